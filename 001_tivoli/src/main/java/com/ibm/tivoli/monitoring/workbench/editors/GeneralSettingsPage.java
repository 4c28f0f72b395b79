package com.ibm.tivoli.monitoring.workbench.editors;

import com.ibm.tivoli.monitoring.ResourceModelPlugin;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.controls.GeneralSettingsControl;
import com.ibm.tivoli.monitoring.workbench.controls.ITMControl;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IFileEditorInput;

/**
 * A settings page that hands its control, markers and global actions on to a single
 * GeneralSettingsControl.
 */
public class GeneralSettingsPage extends ITMControlEditorPage
{
    /**
     * The constructor.
     */
    public GeneralSettingsPage()
    {
    }

    /**
     * Composite is available for subclasses override this method to populate
     * the parent composite with other controls and other controls after this super
     * method is called.
     *
     * @param parent the outer composite
     */
    public void createPartControl(Composite parent)
    {
        // create the top-level composite for this page
        Composite pageComposite = m_widgetFactory.createComposite(parent, SWT.NULL);
        pageComposite.setLayout(new GridLayout(1, true));
        pageComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        // create the banner
        String name = getString("Editor.Settings");
        String desc = getString("Editor.SettingsDesc");
        // This assumes the editor input is an IFileEditorInput. Any other input fails the cast.
        IFile file = ((IFileEditorInput)getEditorInput()).getFile();

        // use the alternate description when the file is not validated
        if (!ResourceModelPlugin.isValidating(file))
            desc = getString("Editor.SettingsDesc2");

        createBanner(pageComposite,
            name, desc, JFaceResources.getImage(ITMWorkbenchImages.GENERAL_SETTINGS_IMAGE.toString()));

        // The control is created only here, so getControl, gotoMarker and performGlobalAction are
        // only valid after createPartControl.
        m_settingsControl = new GeneralSettingsControl(m_model, this);
        m_settingsControl.createControl(pageComposite);
    }

    /**
     * @see ITMControlEditorPage#getControl()
     */
    public ITMControl getControl()
    {
        return m_settingsControl;
    }

    /**
     * Forwards the marker to the settings control.
     */
    public void gotoMarker(IMarker marker)
    {
        m_settingsControl.gotoMarker(marker);
    }

    /**
     * Forwards the global action to the settings control.
     *
     * @param action the global action constant
     */
    public void performGlobalAction(String action)
    {
        m_settingsControl.performGlobalAction(action);
    }

    // private members -------------------------------------------------------------

    private GeneralSettingsControl m_settingsControl = null;
}

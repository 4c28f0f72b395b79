/*
 * Editor page that shows one folding section per threshold in the model and supports pasting
 * thresholds from the clipboard. createPartControl builds a context menu with add and paste
 * entries, a banner, an add button and a FoldingForm filled from m_model.getThresholds().
 * addThreshold wraps each threshold in a ThresholdControl section recorded in the inherited map.
 * performGlobalAction handles paste by renaming clipboard thresholds to unused internal names and
 * adding them to the model, and passes other actions to the focused control. propertyChange keeps
 * sections in step with threshold_added and threshold_removed events and marks the editor dirty.
 */
package com.ibm.tivoli.monitoring.workbench.editors;

import com.ibm.tivoli.monitoring.NameableObject;
import com.ibm.tivoli.monitoring.Threshold;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.actions.AddThresholdAction;
import com.ibm.tivoli.monitoring.workbench.controls.ITMSection;
import com.ibm.tivoli.monitoring.workbench.controls.ThresholdControl;
import com.ibm.tivoli.monitoring.workbench.view.ThresholdDataTransfer;
import com.ibm.tivoli.ui.forms.FoldingForm;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class ThresholdsPage extends SectionEditorPage
{
    /**
     * Created in createPartControl, so addThreshold and propertyChange rely on the page's controls
     * already existing.
     */
    private FoldingForm m_form = null;

    /**
     * Create a new editor page for the threshold list.
     *
     */
    public ThresholdsPage()
    {
        super();
    }

    /**
     * Add a threshold to the list.
     *
     * @param thresh the threshold to add to the list
     */
    private void addThreshold(Threshold thresh)
    {
        ThresholdControl control = new ThresholdControl(this, thresh);
        ITMSection sec = new ITMSection(m_widgetFactory, control);
        m_form.addSection(sec);
        // Keyed by the threshold itself so propertyChange can remove the section and
        // getSectionFromId can find it by internal id.
        m_rmObjectToSectionMap.put(thresh, sec);
    }

    /**
     * {@inheritDoc}
     */
    protected FoldingForm getForm()
    {
        return m_form;
    }

    /**
     * Creates the GUI object.
     *
     * @param parent the parent GUI widget
     */
    public void createPartControl(Composite parent)
    {
        Composite mainPanel = m_widgetFactory.createComposite(parent, SWT.NULL);
        mainPanel.setLayout(new GridLayout(1, true));
        mainPanel.setLayoutData(new GridData(GridData.FILL_BOTH));

        addMenuItem(mainPanel, getString("Editor.AddThreshold"), new Action()
            {
                public void run()
                {
                    // The menu entry and the button both run a new AddThresholdAction tied to this
                    // page through setActiveEditor.
                    AddThresholdAction action = new AddThresholdAction();
                    action.setActiveEditor(null, ThresholdsPage.this);
                    action.run(null);
                }
            });
        addMenuItem(mainPanel, getString("Editor.Paste"), new Action()
            {
                public void run()
                {
                    // Paste from the menu takes the same path as a global paste action, handled by
                    // this class's performGlobalAction.
                    performGlobalAction("paste");
                }
            });

        addMenuListener(mainPanel, new MenuListener()
            {
                public void menuHidden(MenuEvent e)
                {
                }

                public void menuShown(MenuEvent e)
                {
                    Menu m = (Menu)e.widget;
                    // The Paste entry is taken to be the menu's last item, so it must remain the
                    // last one added.
                    MenuItem pasteItem = m.getItem(m.getItemCount() - 1);

                    // A Clipboard is opened each time the menu appears and disposed right after;
                    // Paste is enabled only when it holds a Threshold array.
                    Clipboard clip = new Clipboard(e.display);
                    Object data = clip.getContents(ThresholdDataTransfer.getInstance());
                    pasteItem.setEnabled(data != null && data instanceof Threshold[]);
                    clip.dispose();
                }
            });

        createBanner(
            mainPanel,
            getString("Editor.Thresholds"),
            getString("Editor.ThresholdsDesc"),
            JFaceResources.getImage(ITMWorkbenchImages.THRESHOLD_IMAGE.toString()));

        Button addThresh = m_widgetFactory.createButton(
            mainPanel,
            getString("Editor.AddThreshold"));
        addThresh.addSelectionListener(
            new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    AddThresholdAction action = new AddThresholdAction();
                    action.setActiveEditor(null, ThresholdsPage.this);
                    action.run(null);
                }
            });

        // create sections for all the objects in the RM
        m_form = new FoldingForm(m_widgetFactory, mainPanel, 2);

        // Sections follow the model's threshold order; later ones arrive through propertyChange.
        Threshold[] thresholds = m_model.getThresholds();
        for(int nLoop = 0; nLoop < thresholds.length; ++nLoop)
        {
            addThreshold(thresholds[nLoop]);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void performGlobalAction(String action)
    {
        traceFinest("peformGlobalAction", "ENTER->Action=" + action);

        // The clipboard is read before the action is examined and disposed at the end for every
        // action. Non-paste actions, and paste when the clipboard holds no Threshold array, go to
        // the base class, which passes them to the focused control.
        Clipboard clipboard = new Clipboard(getSite().getShell().getDisplay());
        Object data = clipboard.getContents(ThresholdDataTransfer.getInstance());

        // check for paste
        if("paste".equals(action)
           && data instanceof Threshold[])
        {
            Threshold[] thresholds = (Threshold[])data;

            // need the current list of threshold names
            ArrayList nameList = new ArrayList();
            // Internal names already used in the model seed the list that pasted names must avoid.
            Threshold[] rmThresh = m_model.getThresholds();
            for(int nLoop = 0; nLoop < rmThresh.length; ++nLoop)
            {
                NameableObject obj = (NameableObject)rmThresh[nLoop];
                nameList.add(obj.getInternalName());
            }

            // paste thresholds
            for(int nLoop = 0; nLoop < thresholds.length; ++nLoop)
            {
                int nNextVal = 1;
                NameableObject obj = (NameableObject)thresholds[nLoop];
                String baseName = obj.getInternalName();
                String newName = baseName;
                // Appends 1, 2, and so on to the original name until the name is unused: with cpu
                // and cpu1 taken, pasting cpu tries cpu1 and then settles on cpu2, and pasting
                // cpu1 when cpu1 exists gives cpu11.
                while(nameList.contains(newName))
                {
                    // make a new name
                    newName = baseName + nNextVal;
                    ++nNextVal;
                }
                obj.setInternalName(newName);
                // The new name joins the list so that several pasted thresholds with the same name
                // each get a distinct one; the pasted object is renamed in place before it is
                // added to the model.
                nameList.add(newName);
                m_model.addThreshold(thresholds[nLoop]);
            }
        }
        else
        {
            // case for other actions
            super.performGlobalAction(action);
        }

        clipboard.dispose();
        traceFinest("peformGlobalAction", "EXIT->Action=" + action);
    }

    /**
     * Handle a change in one of the properties that is being monitored.
     *
     * @param evt The event object describing the property change.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        ITMSection sec;

        // Only threshold_removed and threshold_added are handled; the removed threshold comes as
        // the old value, the added one as the new value, and both cases mark the editor dirty.
        if(evt.getProperty().equals("threshold_removed"))
        {
            Threshold thresh = (Threshold)evt.getOldValue();

            traceFinest(
                "propertyChange", //$NON-NLS-1$
                "removing threshold: " + //$NON-NLS-1$
                thresh.getInternalName());

            // Removing the map entry returns the section to drop from the form, which keeps the
            // map and the form in step.
            sec = (ITMSection)m_rmObjectToSectionMap.remove(thresh);
            m_form.removeSection(sec);
            this.setDirty();
        }
        else if(evt.getProperty().equals("threshold_added"))
        {
            Threshold thresh = (Threshold)evt.getNewValue();

            traceFinest(
                "propertyChange", //$NON-NLS-1$
                "adding threshold: " + thresh.getInternalName()); //$NON-NLS-1$

            addThreshold(thresh);
            this.setDirty();
        }
    }
}

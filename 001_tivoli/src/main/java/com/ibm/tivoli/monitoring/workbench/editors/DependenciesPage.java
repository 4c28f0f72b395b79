/*
 * Editor page that shows a banner and one DependencyControl built over the page's model.
 * Navigation to markers, global commands and disposal are all passed on to that control.
 */
package com.ibm.tivoli.monitoring.workbench.editors;

import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.controls.DependencyControl;
import com.ibm.tivoli.monitoring.workbench.controls.ITMControl;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class DependenciesPage						extends BaseEditorPage
{
	/**
	 * Set in createPartControl; gotoMarker, performGlobalAction and dispose all use it, so they
	 * rely on that method having run first.
	 */
	private DependencyControl	m_dependencyControl = null;



// public methods

	public void createPartControl(Composite parent) {
		Composite container = m_widgetFactory.createComposite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, true);
		container.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		container.setLayoutData(gridData);

		createBanner(
			container,
			getString("Editor.Dependencies"),
			getString("Editor.DependenciesDesc"),
			JFaceResources.getImage((ITMWorkbenchImages.DEPENDENCIES_LEFT_IMAGE).toString()));

		m_dependencyControl = new DependencyControl(m_model, this);
		m_dependencyControl.createControl(container);
	}

    public ITMControl getControl() {
        return m_dependencyControl;
    }

	public void gotoMarker(IMarker marker) {
		m_dependencyControl.gotoMarker(marker);
	}

	/**
	 * Reached through ActionBarContributor's global handlers while this page is active, so copy,
	 * cut and paste act on the dependency control.
	 */
	public void performGlobalAction(String aID) {
			m_dependencyControl.performGlobalAction(aID);
	}

	public void dispose() {
		// The control is disposed before super.dispose, which removes this page as a listener on
		// the model.
		m_dependencyControl.dispose();
		super.dispose();
	}

}

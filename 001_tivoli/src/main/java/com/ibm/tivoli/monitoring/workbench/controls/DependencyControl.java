/*
 * Shows a ResourceModel's dependencies in a two-column table of file name and interps, with Add,
 * Remove and Modify buttons. Add and Remove change only the model, and the table follows in
 * propertyChange when the model reports "dependency_added" or "dependency_removed". Modify lets a
 * dialog edit the selected Dependency and then rewrites that row's text directly, without
 * notifying the model. Each row carries its Dependency as item data, and removal looks rows up by
 * that object's identity. The constructor registers this control with the model, and dispose
 * removes that registration.
 */
package com.ibm.tivoli.monitoring.workbench.controls;

import com.ibm.tivoli.monitoring.Dependency;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.dialogs.DependencyDialog;
import com.ibm.tivoli.monitoring.workbench.editors.BaseEditorPage;
import com.ibm.tivoli.ui.forms.WidgetFactory;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * DependencyControl is a composite (base class ITMControl) that is used to
 * edit Dependencys for a ResourceModel.
 */
public class DependencyControl extends ITMControl implements IPropertyChangeListener {

    // our model
    private ResourceModel  m_model           = null;
    private BaseEditorPage m_editor          = null; // our editor

    // stuff that is created
    private WidgetFactory  m_widgetFactory   = null; // our widget factory

    /**
     * One row per Dependency, in model order, with the Dependency stored as the row's data.
     */
    private Table          m_dependencyTable = null;

    public DependencyControl(ResourceModel model, BaseEditorPage editor) {
        m_model = model;
        m_editor = editor;
        m_widgetFactory = editor.getWidgetFactory();
        // Registration happens here, but the events it delivers need the table that createControl
        // builds.
        m_model.addPropertyChangeListener(this);
    }

    public Composite createControl(Composite parent) {
        Composite composite = m_widgetFactory.createComposite(parent, SWT.NULL);
        composite.setLayout(new GridLayout(3, false));
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        m_dependencyTable = m_widgetFactory.createTable(composite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 3;
        m_dependencyTable.setLayoutData(gd);
        m_dependencyTable.setLinesVisible(true);
        m_dependencyTable.setHeaderVisible(true);
        // Default selection, such as a double-click or Enter on a row, opens the same dialog as
        // the Modify button.
        m_dependencyTable.addSelectionListener(new SelectionAdapter() {
            public void widgetDefaultSelected(SelectionEvent e) {
                onModify();
            }
        });
        TableColumn column = new TableColumn(m_dependencyTable, SWT.NONE);
        column.setText(getString("Depen.FileName"));
        column.setWidth(200);
        column = new TableColumn(m_dependencyTable, SWT.NONE);
        column.setText(getString("Depen.Interps"));
        column.setWidth(200);

        m_widgetFactory.createButton(composite, getString("Depen.Add")).addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                onAdd();
            }
        });
        m_widgetFactory.createButton(composite, getString("Depen.Remove")).addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                onRemove();
            }
        });
        m_widgetFactory.createButton(composite, getString("Depen.Modify")).addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                onModify();
            }
        });
        setData();
        return composite;
    }

    final void onAdd() {
        traceFinest("onAdd", "adding a new dependency");
        // The dialog is given the model's platforms; blocking means open returns only after the
        // dialog closes.
        DependencyDialog dialog = new DependencyDialog(m_dependencyTable.getShell(), m_model.getPlatforms());
        dialog.setBlockOnOpen(true);
        if (dialog.open() == Window.OK) {
            Dependency newDependency = dialog.getDependency();
            // No row is added here; the model's "dependency_added" event makes propertyChange add
            // it. Cancel leaves both the model and the table unchanged.
            m_model.addDependency(newDependency);
            m_editor.setDirty();
        }
    }

    final void onModify() {
        traceFinest("onModify", "modifying an existing dependency");
        int sel = m_dependencyTable.getSelectionIndex();
        // With no row selected the index is -1 and nothing happens.
        if (sel == -1) {
            return;
        }
        TableItem item = m_dependencyTable.getItem(sel);
        Dependency dependency = (Dependency) item.getData();
        Window dialog = new DependencyDialog(m_dependencyTable.getShell(), dependency, m_model.getPlatforms());
        dialog.setBlockOnOpen(true);
        // After OK the row text is read back from the same Dependency object, which picks up the
        // dialog's edits; only the editor is marked dirty.
        if (dialog.open() == DependencyDialog.OK) {
            item.setText(0, dependency.getFileName());
            item.setText(1, dependency.getInterpsString());
            m_editor.setDirty();
        }
    }

    /**
     * Event notification.
     */
    public void propertyChange(PropertyChangeEvent event) {
        // Runs for each property change the model reports; properties other than the two named
        // here are ignored.
        if (event.getProperty().equals("dependency_added")) {
            Dependency dep = (Dependency) event.getNewValue();
            TableItem item = new TableItem(m_dependencyTable, SWT.NONE);
            item.setText(0, dep.getFileName());
            item.setText(1, dep.getInterpsString());
            item.setData(dep);
        }
        else if (event.getProperty().equals("dependency_removed")) {
            Dependency dep = (Dependency) event.getOldValue();
            TableItem items[] = m_dependencyTable.getItems();
            for (int i = 0; i < items.length; i++) {
                // Rows are matched by object identity, not equality, and the loop stops at the
                // first match; if no row holds the object, the table is left as it is.
                if (items[i].getData() == dep) {
                    m_dependencyTable.remove(i);
                    break;
                }
            }
        }
    }

    final void onRemove() {
        traceFinest("onRemove", "removing an existing dependency");
        int[] sel = m_dependencyTable.getSelectionIndices();
        // The editor is marked dirty only when something is selected; an empty selection makes
        // both loops run zero times.
        if (sel.length != 0) {
            m_editor.setDirty();
        }
        // Objects are collected before any removal because each removal fires an event that
        // deletes a row and shifts the indices. For example, with rows 1 and 3 selected, removing
        // row 1 moves the old row 3 to index 2.
        Dependency[] deps = new Dependency[sel.length];
        for (int i = 0; i < sel.length; i++) {
            deps[i] = (Dependency) m_dependencyTable.getItem(sel[i]).getData();
        }
        for (int i = 0; i < deps.length; i++) {
            m_model.removeDependency(deps[i]);
        }
    }

    private void setData() {
        // fill the table with the model's dependencies
        Dependency[] deps = m_model.getDependencies();
        // The rows are filled directly from the model's current list, without going through
        // propertyChange.
        for (int i = 0; i < deps.length; i++) {
            TableItem item = new TableItem(m_dependencyTable, SWT.NONE);
            item.setText(0, deps[i].getFileName());
            item.setText(1, deps[i].getInterpsString());
            item.setData(deps[i]);
        }
        m_dependencyTable.update();
    }

    /**
     * Only the model listener is removed here; the table and its rows are not touched.
     */
    public void dispose() {
        m_model.removePropertyChangeListener(this);
    }
}

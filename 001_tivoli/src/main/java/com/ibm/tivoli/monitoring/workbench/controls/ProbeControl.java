/*
 * Builds a read-only form for one SentryMonitor probe inside an ITMSection. The form shows the key
 * as the section heading, labels for name, type, asynchronous flag and description, and a
 * multi-line help text. A group holds a platform combo; choosing an entry fills a text area with
 * that implementation's script mode, DLL flag, shell and code. Combo entries follow the order of
 * m_probe.getImpl(), so a combo index is also an index into that list. Delete, from the heading
 * menu or the section's delete button, removes the probe from the ResourceModel that the editor
 * supplies. createControl needs setITMSection to have been called first.
 */
package com.ibm.tivoli.monitoring.workbench.controls;

import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.mcslparser.Implementation;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitor;
import com.ibm.tivoli.monitoring.workbench.editors.BaseEditorPage;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

// ----------------------------------------------------------------------------
/**
 * This control shows a sentry probe object defined in the mcsl file:
 * its key, name, type, asynchronous flag, description, help message and
 * its implementations, one per set of platforms.
 */
// ============================================================================
public class ProbeControl extends ITMSelectableControl {

	/*
	 *  The resource model the probe is removed from on delete.
	 */
	ResourceModel m_model = null;

	/*
	 *  The probe object that is split into its components and shown 
	 *  in this control.
	 */
	SentryMonitor m_probe = null;
	
    /*
     *  the parent editor for this control
     */
    private BaseEditorPage m_editor = null;

    /*
     *  The delete menu item
     */
    private MenuItem m_deleteItem = null;

    /*
     *  Platform selector and the text of the selected implementation.
     */

    private CCombo m_interpCombo = null;
    private Text m_impl = null;

    /**
     * Only the editor, model and probe are stored here; the section and widget factory are not
     * known until setITMSection runs.
     */
    public ProbeControl(BaseEditorPage editor, SentryMonitor probe) {
        m_editor = editor;
		// The first construction loads the ResourceModel class by name and keeps it in
		// resourceModelClass; later constructions reuse that cached value when asking the editor's
		// getAdapter for the model.
		m_model = (ResourceModel)m_editor.getAdapter((resourceModelClass == null) ? (resourceModelClass = ProbeControl.classForName("com.ibm.tivoli.monitoring.ResourceModel")) : resourceModelClass);
		m_probe = probe;
    }

    /*
     * Wire up the delete menu item and the platform combo.
     */
    // ------------------------------------------------------------------------
    private void addSelectionListeners() {

        // The menu item removes the probe from the model just as deletePressed does; the control
        // does not dispose itself here.
        m_deleteItem.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
            	m_model.removeProbe(m_probe);
            }
        });

        // Each new platform choice rebuilds the implementation text for the matching entry of
        // m_probe.getImpl().
        m_interpCombo.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
               updateImpl();
            }
        });
    }

    // ------------------------------------------------------------------------
    public Composite createControl(Composite parent) {
		traceFiner("createControl", "ENTER->creating probe control called: " + m_probe.getName());

        // m_widgetFactory comes from setITMSection, so this fails if the section was not
        // registered first.
        Composite composite = super.m_widgetFactory.createComposite(parent,SWT.NONE);
        // Two columns: each pair of createLabel calls below fills one row, with the caption on the
        // left and the value on the right.
        composite.setLayout(new GridLayout(2, false));

        Menu menu = new Menu(composite);
        m_deleteItem = new MenuItem(menu, SWT.NONE);
        m_deleteItem.setText(getString("Selectable.Delete"));
        composite.setMenu(menu);
        // The same menu is attached to the section heading, so Delete is offered both there and
        // over the body.
        super.m_section.setHeadingMenu(menu);
        
        /*
         * Add border
         */
        super.m_widgetFactory.handleBorders(composite);

        /*
         * Update ITMSection header with this probe's key.
         */
        this.setDisplayableName(m_probe.getKey());
        
        /*
         * Add internal name, this is a read only field 
         */
        super.m_widgetFactory.createLabel(composite, (getString("Nameable.InternalName")), SWT.NONE);
        super.m_widgetFactory.createLabel(composite, m_probe.getName(), SWT.NONE);

        /*
         * Add type
         */
        super.m_widgetFactory.createLabel(composite, (getString("Probe.Type")), SWT.NONE);
        // Type 0 shows TYPE_STRINGS[0]; any other value, for example 1 or 5, shows
        // TYPE_STRINGS[1].
        String data = RMConstants.TYPE_STRINGS[0];
        if (m_probe.getType() != 0)data = RMConstants.TYPE_STRINGS[1];
        super.m_widgetFactory.createLabel(composite, data, SWT.NONE);
        
        /*
         * Add asynchronous field, shown as yes or no
         */
        super.m_widgetFactory.createLabel(composite, (getString("Probe.Async")), SWT.NONE);
        String value = getString("No");
        if (m_probe.isAsynchronous())value = getString("Yes");        
        super.m_widgetFactory.createLabel(composite, value, SWT.NONE);

        /*
         * Add readable name field, uneditable
         */
        super.m_widgetFactory.createLabel(composite, (getString("Nameable.DescriptiveName")), SWT.NONE);
        super.m_widgetFactory.createLabel(composite, m_probe.getDescription(), SWT.NONE);

        /*
         * Add help field, this supports multi line text
         */
        Control control = super.m_widgetFactory.createText(composite, m_probe.getHelpMessage(), SWT.MULTI | SWT.WRAP | SWT.READ_ONLY | SWT.V_SCROLL);
        // The help text spans both columns. Its size hints come from suggestWidth(control, 50) and
        // suggestHeight(control, 6).
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.widthHint = suggestWidth(control,50);
        gridData.heightHint = suggestHeight(control,6);
        gridData.horizontalSpan = 2;
        control.setLayoutData(gridData);

        /*
         * Add implementation fields for this probe.
         */
        Group group = super.m_widgetFactory.createGroup(composite, getString("Probe.Impl"), SWT.NONE);
        // Inside the group, the platform label and combo share the first row, and the
        // implementation text below spans both columns.
        group.setLayout(new GridLayout(2, false));
        gridData =  new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        group.setLayoutData(gridData);
        super.m_widgetFactory.handleBorders(group);
       
        /*
         * Add the platform list
         */
        super.m_widgetFactory.createLabel(group, (getString("Probe.Platforms")), SWT.NONE);
        m_interpCombo = super.m_widgetFactory.createCombo(group, SWT.READ_ONLY);
        
        // Adds one combo entry per implementation, in list order, which is what lets updateImpl
        // use the combo index directly.
        Iterator iterator = m_probe.getImpl().iterator();
        while (iterator.hasNext()){
        	/*
        	 * Add the platforms to the combo box
        	 */
        	Implementation implementation = (Implementation)iterator.next();
        	// Joins the platforms with commas and no trailing comma. For example, interps [aix,
        	// linux] give "aix,linux", and an empty interps list gives an empty entry.
        	StringBuffer buffer = new StringBuffer();
        	Iterator implIterator = implementation.getInterps().iterator();
        	while (implIterator.hasNext()) {
        		buffer.append(implIterator.next());
        		if (implIterator.hasNext()) {
        			buffer.append(',');
        		}
        	}
            m_interpCombo.add(buffer.toString());  
        }

        /*
         * Add the text group for the implementation code
         */
        m_impl = super.m_widgetFactory.createText(group, "",
        		SWT.MULTI | SWT.WRAP | SWT.READ_ONLY | SWT.V_SCROLL);
        
        /*
         * Attach the pieces
         */
        setHelp();
        // Both calls need widgets created above: the sizes need m_impl and m_interpCombo, and the
        // listeners need m_deleteItem as well.
        setPreferredSizes();
        addSelectionListeners();
        
        
        /*
         * Now populate the related fields
         */
        m_interpCombo.select(0);
        // updateImpl is called directly because a programmatic select in SWT does not fire the
        // selection listener. With no implementations the combo stays at -1 and the text stays
        // empty.
        updateImpl();

		traceFiner("createControl", "EXIT");
		
        return composite;
    }
    
    // ------------------------------------------------------------------------
    protected void deletePressed() {
		traceFinest("deletePressed", "ENTER->delete button pressed on folding section, removing probe from model");
		// Reached through ITMSection.deletePressed when the folding section's delete button is
		// pressed.
		m_model.removeProbe(m_probe);
		traceFinest("deletePressed", "EXIT");
    }
    // ------------------------------------------------------------------------
    private void setHelp() {
    }

    // ------------------------------------------------------------------------
    private void setPreferredSizes() {
    	GridData gridData;
        gridData = new GridData( GridData.FILL_HORIZONTAL );
        // Sizes the implementation text like the help text: width hint from 50, height hint from
        // 6, spanning both group columns.
        gridData.widthHint = suggestWidth(m_impl,50);
        gridData.heightHint = suggestHeight(m_impl,6);
        gridData.horizontalSpan = 2;
        m_impl.setLayoutData( gridData );
        gridData = new GridData( GridData.FILL_HORIZONTAL );
        // The combo's width hint is measured with m_impl as the basis, using 40 instead of 50.
        gridData.widthHint = suggestWidth(m_impl,40);
        m_interpCombo.setLayoutData( gridData );
    }

    // ------------------------------------------------------------------------
    final void updateImpl(){
	    traceFinest("updateImpl", "ENTER");
        // getSelectionIndex returns -1 when nothing is selected, for instance when the probe has
        // no implementations, and the text is then left as it was.
        int index = m_interpCombo.getSelectionIndex();
        if (index != -1){
	        Implementation interpreter = (Implementation)m_probe.getImpl().get(index);
	        StringBuffer buffer = new StringBuffer();
	        // Script modes 0, 1 and 2 map to UseArg, UseStdin and UseFile; any other value adds no
	        // script-mode line.
	        switch (interpreter.getScriptMode()) {
	            case 0:
	                buffer.append(getFormattedString("Probe.ScriptMode", new String[]{"UseArg"})).append('\n');
	                break;
	            case 1:
	                buffer.append(getFormattedString("Probe.ScriptMode", new String[]{"UseStdin"})).append('\n');
	                break;
	            case 2:
	                buffer.append(getFormattedString("Probe.ScriptMode", new String[]{"UseFile"})).append('\n');
	                break;
	        }
	        // The DLL flag appears as the literal true or false after its caption.
	        buffer.append(getString("Probe.WasDll")).append(' ').append(String.valueOf(interpreter.wasDLL())).append('\n');
	        buffer.append(getString("Probe.Shell")).append(' ');
	        // Shell entries are joined with spaces, each followed by one space. For example, [sh,
	        // -c, probeName] with probe name probeName gives "sh -c ", while [sh, other] gives "sh
	        // other ".
	        Iterator keywords = interpreter.getShell().iterator();
	        while (keywords.hasNext()) {
	            String keyword = keywords.next().toString();
	            // a trailing shell entry equal to the probe name is not shown
	            if (keywords.hasNext() || !keyword.equals(m_probe.getName())) {
		            buffer.append(keyword).append(' ');
		        }
	        }
	        buffer.append('\n');
	        buffer.append(getString("Probe.Code")).append("\n");
	        buffer.append(interpreter.getCode()).append('\n');
	        // Replaces the whole text, so switching platforms never leaves parts of the previous
	        // implementation behind.
	        m_impl.setText(buffer.toString());
        }
	    traceFinest("updateImpl", "EXIT");
    }

    /*
     * Loads a class by name for the cached class lookup above.
     */
    static Class classForName(String name) {
        // Turns the checked ClassNotFoundException into a NoClassDefFoundError, an Error, so the
        // constructor needs no throws clause.
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
    
    /**
     * Holds the class once it has been looked up; it stays null until the first ProbeControl is
     * constructed.
     */
    static Class resourceModelClass = null;
}

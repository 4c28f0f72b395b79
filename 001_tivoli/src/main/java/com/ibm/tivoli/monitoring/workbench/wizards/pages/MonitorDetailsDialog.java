/*
 * Shows a modal, read-only window listing a monitor's name, type, asynchronous flag, descriptive
 * name, help text and details of its first implementation. setBlockOnOpen(true) makes open()
 * return only after the window closes. The window listens to its own Close button, whose selection
 * calls close(). createContents builds every widget from the SentryMonitor given to the
 * constructor and only reads from it.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.mcslparser.Implementation;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitor;

import java.util.Iterator;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The window is its own SelectionListener, so the Close button is wired with
 * addSelectionListener(this).
 */
public class MonitorDetailsDialog extends ApplicationWindow implements SelectionListener{

    public static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Corp\n\n" +
        "5724-C04\n\n" + 
        "Copyright Example Corp. 2002 All Rights Reserved\n\n" + 
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
        "restricted by GSA ADP Schedule Contract with Example Corp.\n";

    Button m_closeButton;
    SentryMonitor m_monitor;
    
    private String returnCategory = null;
    

    private int retCode = 0;
    private boolean initialized = true;
    private int preselection = 0;
    
    public MonitorDetailsDialog(Shell parent, SentryMonitor monitor) {
        super(parent);
        // With blocking on, open() runs the event loop until close() is called, so the caller
        // resumes only after the user dismisses the window.
        setBlockOnOpen(true);    
        // The style is a title bar and a border without SWT.CLOSE, which leaves the Close button
        // built in createContents as the provided way to dismiss the window.
        setShellStyle(
                            SWT.TITLE   // shell should have a title bar
                            | SWT.BORDER
        );
        
        m_monitor = monitor;
    }

    /**
     * A default selection event gets no action here; only widgetSelected reacts.
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) { 
        // Compares the event source with m_closeButton, so selection events from any other source
        // are ignored.
        if (e.getSource().equals(m_closeButton)) {
           close();
        }
    }

    protected Control createContents(Composite parent) {
        getShell().setText(
                	"Monitoring Source Details"); //$NON-NLS-1$
        Composite composite = null;
        composite = new Composite(parent, SWT.BORDER);

        GridLayout gl = new GridLayout();
        composite.setLayout(gl);
        composite.setLayoutData(new GridData(
        GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING));

        // Now we will create an inner composite to contain all of the
        // user interface elements
        Composite inner = new Composite(composite, SWT.NONE);
        // The inner two-column grid pairs each caption label with its value. The help text, the
        // implementation group and the Close button sit one per row in the outer single-column
        // grid.
        GridLayout gl2 = new GridLayout();
        gl2.numColumns = 2;
        inner.setLayout(gl2);
        inner.setLayoutData(new GridData(GridData.FILL_BOTH |
            GridData.VERTICAL_ALIGN_BEGINNING));

        Label internalNameL = new Label(inner, SWT.LEFT);
        internalNameL.setText("Internal Name:");
        internalNameL.setLayoutData(new GridData());
        
        Label internalName = new Label(inner, SWT.LEFT);
        internalName.setText(m_monitor.getName());
        internalName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Label typeL = new Label(inner, SWT.LEFT);
        typeL.setText("Type:");
        typeL.setLayoutData(new GridData());
        
        Label type = new Label(inner, SWT.LEFT);
        // A type of 0 shows TYPE_STRINGS[0]; every other value, not only 1, shows TYPE_STRINGS[1].
        type.setText(m_monitor.getType() == 0 ?
            RMConstants.TYPE_STRINGS[0] : RMConstants.TYPE_STRINGS[1]);
        type.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Label isAsyncL = new Label(inner, SWT.LEFT);
        isAsyncL.setText("Is Asynchronous:");
        isAsyncL.setLayoutData(new GridData());
        
        Label isAsync = new Label(inner, SWT.LEFT);
        isAsync.setText(new Boolean(m_monitor.isAsynchronous()).toString());
        isAsync.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Label descL = new Label(inner, SWT.LEFT);
        descL.setText("Descriptive Name:");
        descL.setLayoutData(new GridData());
        
        Label desc = new Label(inner, SWT.LEFT);
        desc.setText(m_monitor.getDescription());
        desc.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        // A read-only, multi-line field with a vertical scrollbar, so long help text scrolls
        // inside the 400 by 60 size hint instead of enlarging the window.
        Text descLabel = new Text(composite, SWT.LEFT | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL
            | SWT.MULTI | SWT.READ_ONLY);
        descLabel.setText(m_monitor.getHelpMessage());
        GridData helpData = new GridData();
        helpData.heightHint = 60;
        helpData.widthHint = 400;
        descLabel.setLayoutData(helpData);
        
        Group implGroup = new Group(composite, SWT.CENTER);
        
        GridLayout implGL = new GridLayout();
        implGL.numColumns = 2;
        implGroup.setLayout(implGL);
        
        
        implGroup.setText("Implementation");
        GridData implGD = new GridData(
            GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
        GridData implGD2 = new GridData(
            GridData.FILL_VERTICAL);
        implGroup.setLayoutData(new GridData());
    
        Label platformsLabel = new Label(implGroup, SWT.LEFT);
        platformsLabel.setText("Platforms:");
        platformsLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Combo platformsCombo = new Combo(implGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
        platformsCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        // Spans both columns of the group, so it sits below the platforms label and combo.
        Text impl = new Text(implGroup, SWT.LEFT | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL
            | SWT.MULTI | SWT.READ_ONLY);
        GridData implGridData = new GridData(GridData.FILL_BOTH);
        implGridData.horizontalSpan = 2;
        implGridData.heightHint = 60;
        implGridData.widthHint = 385;
        impl.setLayoutData(implGridData);
        
        // now, populate the platformsCombo and the impl text widget
        Iterator iter = m_monitor.getImpl().iterator();
        // Only the first implementation returned by getImpl is read; when the list is empty, the
        // combo and the implementation text stay blank.
        if (iter.hasNext()) {
            Implementation i = (Implementation) iter.next();
            StringBuffer sb = new StringBuffer();
            StringBuffer sb2 = new StringBuffer();
            StringBuffer sb3 = new StringBuffer();

            
            Iterator iterator = i.getInterps().iterator();
            
            while (iterator.hasNext()) {
              // Joins the interpreter names with commas into a single combo entry; for example,
              // ["a", "b"] becomes "a,b". select(0) then shows that one entry.
              if (sb.length() > 0) {
                 sb.append(",");
              }
              sb.append((String) iterator.next());
            }
            
            platformsCombo.add(sb.toString());
            platformsCombo.select(0);
            
            iterator = i.getShell().iterator();
            while(iterator.hasNext()) {
                // Joins the shell parts with single spaces; for example, ["sh", "-c"] becomes "sh
                // -c".
                if (sb2.length() > 0) {
                    sb2.append(" ");
                }
                sb2.append((String) iterator.next());
            }
            // Text.DELIMITER is the platform line separator, which puts each summary field on its
            // own line. The scripting-mode line is fixed text and is not read from the
            // implementation.
            sb3.append("Scripting Mode: UseArg" + Text.DELIMITER);
            sb3.append("Uses a DLL: " + new Boolean(i.wasDLL()).toString() +
                Text.DELIMITER);
            sb3.append("Shell: " + sb2.toString() + Text.DELIMITER);
            sb3.append("Code: " + i.getCode());
            
            impl.setText(sb3.toString());
                
        } 
    
    
        m_closeButton = new Button(composite, SWT.CENTER | SWT.PUSH);
        m_closeButton.setText("Close");
        GridData cbGD = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        m_closeButton.setLayoutData(cbGD);
    
        // The listener is attached once the button exists, and giving the button focus lets the
        // keyboard reach Close directly.
        m_closeButton.addSelectionListener(this);
        m_closeButton.setFocus();

        return composite;
        
    }
}

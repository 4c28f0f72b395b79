/*
 * Asks for one MOF file, typed or chosen in a file dialog, and returns it quoted through getFile.
 * Completeness is decided only by the file field's modify listener from whether the trimmed path
 * exists, and a missing path also shows an error message; the page starts incomplete.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MofSyntaxPage extends WizardPage
{
  public static final String COPYRIGHT =
    "\n"+
    "Licensed Materials - Property of Example Vendor\n"+
    "\n"+
    "5724-C04\n"+
    "\n"+
    "Copyright Example Vendor 2002 All Rights Reserved\n"+
    "\n"+
    "US Government Users Restricted Rights - Use, duplication or disclosure\n"+
    "restricted by GSA ADP Schedule Contract with Example Vendor.\n";


  private Text m_fileName;
  private Button m_browseButton;

  private String m_defaultMessage = Messages.getString("mof_syntax_instructions");
  /**
   * Paired by index with m_filterNames; both arrays must stay the same length and order so each
   * filter is labelled correctly in the dialog.
   */
  private String[] m_filterExtensions = { "*.mof", "*.*" };
  private String[] m_filterNames = { "Mof File (*.mof)", "All Files (*.*)" };

  public MofSyntaxPage(String pageName) 
  {
    super(pageName);
    setMessage(m_defaultMessage);
    setTitle(Messages.getString("mof_syntax_title"));
  }

  public void createControl(Composite parent)
  {
    RMEditorsPlugin.traceFinest(getClass().getName(), "createControl", "Entry: " + parent);

    Composite sel;
    GridData gd;
    GridLayout gl;
    String tmp;
    Label label;

    sel = new Composite(parent, SWT.NONE);
    gl = new GridLayout();
    gl.numColumns = 2;
    gl.makeColumnsEqualWidth = false;
    sel.setLayout(gl);
    sel.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING));

    label = new Label(sel, SWT.LEFT);
    tmp = Messages.getString("mof_filename_text");
    label.setText(tmp);

    gd = new GridData();
    gd.horizontalSpan = 2;
    label.setLayoutData(gd);

    m_fileName = new Text(sel, SWT.SINGLE | SWT.BORDER);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.widthHint = 500;
    m_fileName.setLayoutData(gd);

    m_fileName.addModifyListener(new ModifyListener()
    {
      public void modifyText(ModifyEvent e) 
      {
        // Existence alone decides completeness here, so any existing path, including a directory,
        // completes the page; a missing one sets the error message until the text changes to an
        // existing path, which clears it.
        File f = new File(m_fileName.getText().trim());
        if(f.exists())
        {
          setErrorMessage(null);
          setPageComplete(true);
        }
        else
        {
          setErrorMessage(Messages.getString("mof_wizard_file_error"));
          setPageComplete(false);
        }
      }
    });

    m_browseButton = new Button(sel, SWT.PUSH);
    m_browseButton.setText(Messages.getString("mof_wizard_browse_text"));
    m_browseButton.addSelectionListener(new SelectionListener() 
    {
      public void widgetDefaultSelected(SelectionEvent e) {}
      public void widgetSelected(SelectionEvent e) 
      {
        FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
        dialog.setFilterExtensions(m_filterExtensions);
        dialog.setFilterNames(m_filterNames);
        String file = dialog.open();
        // A cancelled dialog returns null and leaves the field as it was; setting the text fires
        // the modify listener, so a chosen file is validated immediately.
        if(file != null && file.length() > 0)
        {
          m_fileName.setText(file);
        }
      }
    });

    setControl(sel);
    // The page stays incomplete until the first edit of the file field makes its path exist.
    setPageComplete(false);
    RMEditorsPlugin.traceFinest(getClass().getName(), "createControl", "Exit");
  }

  public String getFile() 
  {
    // Returns the trimmed path inside double quotes, for example  a.mof  typed with spaces comes
    // back as "a.mof" with the quotes included.
    return "\"" + m_fileName.getText().trim() + "\"";
  }
}

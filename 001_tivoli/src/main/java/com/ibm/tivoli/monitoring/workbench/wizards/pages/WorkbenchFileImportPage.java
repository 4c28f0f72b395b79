package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;

import java.io.File;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page that asks for a .dmws or .dmjsws file to import and passes a matching .vrm or .jrm
 * name to the next page.
 */
public class WorkbenchFileImportPage extends WizardPage implements IWizardPage
{
  public static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5724-C04\n\nCopyright IBM Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

  Text m_fileText = null;

  /**
   * Constructor takes no action but to call super
   */
  public WorkbenchFileImportPage()
  {
    super("page1", Messages.getString("FileImport.SelectFile"),
        ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE);
  }

  /**
   * Result of this page is to get the file name.
   * The page is complete once the text field names an existing file.
   */
  public void createControl(Composite parent)
  {

    // Set up a simple three-column grid layout for this page.
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(3, false));

    // Put up the first line of the page

    Label bulletLabel = new Label(composite, SWT.NONE);

    bulletLabel.setText(Messages.getString("FileImport.ImportFile"));
    
    m_fileText = new Text(composite, SWT.SINGLE | SWT.BORDER);
    
    m_fileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
 
    m_fileText.addModifyListener(new ModifyListener()
    {

      public void modifyText(ModifyEvent e)
      {
        // determine if this is a file
        File myFile = new File(m_fileText.getText().trim());
        // Only an existing regular file completes the page; a directory or a path that does not
        // exist shows an error.
        if (myFile.isFile())
        {
          setPageComplete(true);
          setErrorMessage(null);
        }
        else
        {
          setPageComplete(false);
          setErrorMessage(Messages.getString("FileImport.NoFile"));
        }
      }
    });
    
    final Button browseButton = new Button(composite, SWT.PUSH);
    
    browseButton.setText(Messages.getString("FileImport.Browse"));
    
    browseButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        FileDialog dialog = new FileDialog(m_fileText.getShell(), SWT.OPEN);
        // These filters only limit what the dialog shows; a path typed by hand can have any
        // extension.
        dialog.setFilterExtensions(new String[] { "*.dmws", "*.dmjsws" });
        String fileName = dialog.open();
        if (fileName != null)
        {
          // Calls the modify listener, so a browsed file is checked the same way as a typed one.
          m_fileText.setText(fileName);
        }
      }
    });

    setControl(composite);
    setPageComplete(false);
  }

  public String getFileName()
  {
    return m_fileText.getText();
  }

  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    // Runs when leaving the page, while the text widget still exists. Any other page outcome is
    // handled by assuming the next page is a ResModelFileCreationPage.
    if (!visible && m_fileText != null && !m_fileText.isDisposed())
    {
      ResModelFileCreationPage finalPage = (ResModelFileCreationPage)this.getWizard()
          .getNextPage(this);
      String fileName = getFileName();
      String nameOnly;
      if (fileName.endsWith(".dmws"))
      {
        finalPage.setAllowedExtensions(new String[] { "vrm" });
        // Takes the last backslash; the forward slash is checked only when no backslash is
        // present. After ++, -1 becomes 0, which keeps the whole string.
        int fileNameStart = fileName.lastIndexOf("\\");
        if (fileNameStart == -1)
        {
          fileNameStart = fileName.lastIndexOf("/");
        }
        fileNameStart++;
        // keep the name up to and including the dot
        nameOnly = fileName.substring(fileNameStart, fileName
            .length()
            - 4);
        nameOnly += "vrm";
      }
      else
      {
        finalPage.setAllowedExtensions(new String[] { "jrm" });
        int fileNameStart = fileName.lastIndexOf("\\");
        if (fileNameStart == -1)
        {
          fileNameStart = fileName.lastIndexOf("/");
        }
        fileNameStart++;
        // keep the name up to and including the dot
        int dotIndex = fileName.lastIndexOf('.');
        nameOnly = dotIndex >= fileNameStart ? fileName.substring(fileNameStart, dotIndex + 1)
            : fileName.substring(fileNameStart) + ".";
        nameOnly += "jrm";
      }
      // set the file name in the page to be the name of the file that's
      // being imported, with the correct extension
      finalPage.setFileName(nameOnly);
    }
  }

}

package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.Dependency;
import com.ibm.tivoli.monitoring.codegen.NumericTrigger;
import com.ibm.tivoli.monitoring.codegen.ScriptTriggers;
import com.ibm.tivoli.monitoring.codegen.StringTrigger;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.widgets.ControlLabels;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardFactory;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardUtility;
import com.ibm.tivoli.monitoring.workbench.wizards.ScriptDataSourceWizard;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page that lists the resource model's dependency files, shows the chosen file's text
 * read-only, and records the data source and script type (numeric or string) for the wizard's
 * triggers.
 */
public class ScriptVTreeSelectionPage extends RMBWizardPage
{
  public static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5724-C04\n\nCopyright IBM Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

  private RMBWizardFactory m_factory = RMBWizardFactory.getFactory(this
      .getName());

  private Combo m_depends;

  Text m_src;

  private Button m_numB;

  private Button m_stringB;

  //------------------------------------------------
  private static final String[] m_filterExtensions = new String[] { "*.pl",
      "*.sh", "*.bat", "*.*" };

  private static final String[] m_filterNames = new String[] {
      "Perl Script (*.pl)", "Shell Script (*.sh)", "Batch File (*.bat)",
      "All Files (*.*)" };

  //-------------------------------------------------

  /**
   * Constructor.
   * @param pageName the name of the page
   */
  public ScriptVTreeSelectionPage(String pageName)
  {
    super(pageName);
  }

  /**
   * Default initialization of the settings page
   * 
   */
  public void createControl(Composite parent)
  {
    traceFiner("createControl", "Entry: " + parent);

    setTitle(Messages.getString("ScriptVTreeSelectionPage.Title"));
    setMessage(Messages.getString("ScriptSelectionPage.Message"));
    setImageDescriptor(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE);

    Composite composite = m_factory.createComposite(parent);
    Composite leftComp = m_factory.createColumnComposite(composite, 2);
    GridData viewLayoutData = new GridData(GridData.FILL_HORIZONTAL);
    leftComp.setLayoutData(viewLayoutData);

    Group rightComp1 = m_factory.createGroup(composite, Messages
        .getString("ScriptSelectionPage.Type"));
    rightComp1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    Group rightComp2 = m_factory.createGroup(composite, Messages
        .getString("ScriptSelectionPage.Source"));

    m_factory.createLabel(leftComp, Messages
        .getString("ScriptSelectionPage.Cmd"));

    //------------------------------------------------------------

    m_depends = new Combo(leftComp, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);

    GridLayout layout = new GridLayout();
    m_depends.setLayout(layout);
    GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
        | GridData.FILL_HORIZONTAL);
    m_depends.setLayoutData(layoutData);
    m_depends.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e)
      {
        // each item's dependency is stored under its file name
        Combo combo = (Combo) e.widget;
        // Works only because populateInfo stores each Dependency under its file name; two
        // dependencies with the same file name share one key, so the later one wins.
        Dependency n = (Dependency) combo.getData(combo.getText());
        // see that we have output for the file
        m_src.setText(readDependency(n).toString());
        setPageComplete(true);
        setErrorMessage(null);
      }
    });

    m_stringB = m_factory.createButton(rightComp1, SWT.RADIO, Messages
        .getString("Wiz.String"));
    m_numB = m_factory.createButton(rightComp1, SWT.RADIO, Messages
        .getString("Wiz.Numeric"));
    // Numeric is the default; writeData maps this button to script type 0 and everything else to
    // 1.
    m_numB.setSelection(true);

    m_src = m_factory.createText(rightComp2, SWT.BORDER | SWT.V_SCROLL
        | SWT.WRAP | SWT.READ_ONLY, null);
    GridData layoutData2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
        | GridData.FILL_BOTH);
    m_src.setLayoutData(layoutData2);

    setControl(composite);
    m_depends.setFocus();
    // The page starts incomplete; it becomes complete once setVisible fills the combo.
    setPageComplete(false);
    traceFiner("createControl", "Exit");
  }

  /**
   * Performs the help task.
   */
  public void performHelp()
  {
    RMBWizardUtility.launchHelp("RMBUsersGuide87.htm");
  }

  /**
   * Load the list of dependencies from the resource model.
   */
  private void populateInfo()
  {
    traceFinest("populateInfo", "Entry");

    ScriptDataSourceWizard wiz = (ScriptDataSourceWizard) getWizard();

    Dependency[] deps = wiz.getResourceModel().getDependencies();

    // list each dependency file in the combo, replacing any earlier entries
    m_depends.removeAll();
    // Item order matches the dependency array, so index 0 in the combo is deps[0].
    for (int i = 0; i < deps.length; i++)
    {
      m_depends.add(deps[i].getFileName());
      m_depends.setData(deps[i].getFileName(), deps[i]);
    }

    // select the first dependency and show its contents
    m_depends.select(0);
    m_src.setText(readDependency(deps[0]).toString());

    // mark the page as complete
    setPageComplete(true);
    setErrorMessage(null);

    traceFinest("populateInfo", "Exit");
  }

  /**
   * Returns each line followed by the Text delimiter, so line endings follow the widget's
   * convention and not the file's. On a read error the failure is logged and whatever was read so
   * far is returned, possibly empty.
   */
  final StringBuffer readDependency(Dependency d)
  {
    traceFinest("readDependency", "Entry: " + d.getFileName());

    BufferedReader br;
    StringBuffer sbuf = new StringBuffer();
    try
    {
      // The reader is not closed on any path.
      br = new BufferedReader(new InputStreamReader(d.getInputStream()));

      String line;
      while( (line = br.readLine()) != null)
      {
        sbuf.append(line);
        sbuf.append(Text.DELIMITER);
      }
    } catch (Exception e)
    {
      // output error message to workbench log
      RMEditorsPlugin.logErrors(this, "readDependency", Messages
          .getString("ScriptSelectionPage.ErrorReadingDep"), Messages
          .getString("CTZRME0401E"), new String[] {});
    }

    traceFinest("readDependency", "Exit");

    return sbuf;
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
   */
  public void setVisible(boolean visible)
  {
    traceFinest("setVisible", "Entry: " + visible);

    super.setVisible(visible);
    if (visible)
    {
      // Runs on every show, so the combo and preview are rebuilt and the selection goes back to
      // the first dependency each time the page appears.
      populateInfo();
      setPageComplete(true);
    }

    traceFinest("setVisible", "Exit");
  }

  public void writeData()
  {
    /* Applies the data source selected in the wizard to its trigger object.
     * If triggers already exist for the selected data source, they are used.
     * Otherwise the data source and script type of the wizard's trigger
     * object are set, after confirmation when they change.
     */
    traceFinest("writeData", "Entry");

    ScriptDataSourceWizard wiz = (ScriptDataSourceWizard) getWizard();

    ScriptTriggers[] triggerObject = wiz.getInfoObject()
        .getScriptDataSourceTriggers();

    boolean foundTrigger = false;
    // Relies on a selection existing; populateInfo always selects index 0, but getItem(-1) throws
    // if nothing is selected.
    String dataSource = m_depends.getItem(m_depends.getSelectionIndex());
    int selectedScriptType;

    // 0 = numeric script, 1 = string script
    if (m_numB.getSelection() == true)
      selectedScriptType = 0;
    else
      selectedScriptType = 1;

    // Go through the list of current data sources and see whether
    // one already matches the selection
    for (int i = 0; i < triggerObject.length; i++)
    {
      // An existing ScriptTriggers for this data source wins, and the chosen script type is not
      // applied to it.
      if (triggerObject[i].getDataSource().equals(dataSource) == true)
      {
        traceFinest("writeData", "Using existing ScriptTriggers "
            + "object defined for: " + dataSource);
        // there is a trigger for this data source
        wiz.setTrigger(triggerObject[i]);
        foundTrigger = true;
        break;
      }
    }

    if (foundTrigger == false)
    {
      // trigger for this data source does not exist at this point
      // get the data source that is in the wizard
      String oldDataSource = ((ScriptDataSourceWizard) getWizard())
          .getTriggerObject().getDataSource();
      /* if no name has been specified for the data source, then
       just accept what the user selects*/
      if (oldDataSource.equals("") == true)
      {
        traceFiner("writeData", "Creating new data source for "
            + "ScriptTriggers");
        ((ScriptDataSourceWizard) getWizard()).getTriggerObject()
            .setDataSource(dataSource);
        ((ScriptDataSourceWizard) getWizard()).setScriptType(selectedScriptType);
      }
      else if (oldDataSource.equals(dataSource) == false
          || ((ScriptDataSourceWizard) getWizard()).getScriptType() != selectedScriptType)
      {
        traceFiner("writeData", "Changing existing data source for "
            + "ScriptTriggers");
        // the user has selected a different data source for the
        // triggers they are creating - check to see if they are
        // sure that they want to do this since they might lose
        // some of their existing triggers...
        MessageDialog msgDialog = new MessageDialog(getShell(), Messages
            .getString("Wiz.ChangeDataSource"), null, Messages
            .getString("CTZRME1403W"), MessageDialog.QUESTION, new String[] {
            ControlLabels.getString("SwitchClass"),
            ControlLabels.getString("Cancel") }, 0);
        // Index 0 is the first button (switch); cancel or closing the dialog leaves the trigger
        // object and script type unchanged.
        int index = msgDialog.open();
        if (index == 0)
        {
          // user chose yes
          // change the data source (this will lose any
          // existing triggers in the current object)
        	traceFiner("writeData", "Changing existing data source for "
        		            + "CIMTriggers");
          ((ScriptDataSourceWizard) getWizard())
              .setScriptType(selectedScriptType);

          ScriptTriggers trig = ((ScriptDataSourceWizard) getWizard())
              .getTriggerObject();
          trig.setDataSource(dataSource);
          // remove all existing triggers in the object
          NumericTrigger[] numTrigs = trig.getNumericTriggers();
          StringTrigger[] strTrigs = trig.getStringTriggers();
          for (int i = 0; i < numTrigs.length; i++)
            trig.removeTrigger(numTrigs[i]);
          for (int i = 0; i < strTrigs.length; i++)
            trig.removeTrigger(strTrigs[i]);

        }
      }
    }

    traceFinest("writeData", "Exit");
  }
}

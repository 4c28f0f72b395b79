/*
 * Runs a modal dialog that creates or edits one event trigger on a property, either numeric or
 * string. A new trigger starts from default field values; an existing numeric or string trigger is
 * unpacked into the same fields by its own constructor. createDialogArea builds the controls,
 * fills them from the fields and only then adds the listeners. While the user types, verifyText,
 * canFinish, checkForMessages and validateData together decide whether OK is enabled and which
 * hint to show. okPressed copies the controls back into the fields, which callers read through the
 * getters once the dialog closes.
 */
package com.ibm.tivoli.monitoring.workbench.wizards.pages;

import com.ibm.tivoli.monitoring.RMConstants;
import com.ibm.tivoli.monitoring.codegen.NumericTrigger;
import com.ibm.tivoli.monitoring.codegen.StringTrigger;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.widgets.VerifiedText;
import com.ibm.tivoli.monitoring.workbench.wizards.Messages;
import com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardFactory;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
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

public class TriggerCreationDialog extends TitleAreaDialog implements VerifyListener
{
  public static final String COPYRIGHT = 
	  "\nLicensed Materials - Property of Example Corp\n\n" + 
    "5724-C04" + 
    "\n\n" +
    "Copyright " +
    "Example Corp. 2002 All Rights Reserved" + 
    "\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted" +
    " by GSA ADP Schedule Contract with Example Corp.\n";

	/**
	 * Name passed to RMBWizardFactory.getFactory; each constructor uses it, and the factory builds
	 * the group, labels, column composites and check buttons.
	 */
	private static final String FACTORY_NAME = "CIMFilterFromDialog";
  private Label m_propNameLabel; 
  Label m_andLabel;
  Text m_compare1Text;
  Text m_compare2Text;
  Text m_numOccurrencesText;
  Text m_numHolesText;
  private Combo m_severityCombo;
  private Button m_clearingChk;
  private Button m_sendToTecChk;
  private Button m_sendToTbsmChk;
  private Label m_prop;
  Combo m_conditionCombo;
  private Text m_value;
  private RMBWizardFactory m_factory;
  
  private String m_property; 
	String m_type;
	/**
	 * The flags and values below are defaults for a new trigger: the three flags on, condition
	 * index 0, severity index 0, one occurrence and zero holes.
	 */
	private boolean m_clear = true;			// send a clearing event
  private boolean m_tec = true;			  // send to tec
  private boolean m_tbsm = true;  		// send to tbsm
  
  /**
   * For numeric triggers this is an index of 0 to 12 into RMConstants.EVENT_COMPARE_STRINGS. For
   * string triggers it is 13 or more, the index of the same list with no offset.
   */
  private int m_compare = 0;	            // index of the compare condition
  private int m_sev = 0;                    // severity
  private String m_cond1 = "";              // Compare value 1
	private String m_cond2 = "";	            // Compare value 2
  private int m_occur = 1;	                // number of occurances
	private int m_hole = 0;										// number of holes
  
  /**
   * True only when an existing trigger was passed in. It enables OK from the start and makes
   * populateWithData fill the compare boxes.
   */
  private boolean m_beenSet = false;
  /**
   * Starts false; the first focus gain on the first compare box after the listeners are added only
   * sets it and shows no message.
   */
  boolean m_firstFocus = false;

    
  /**
   * Creates the dialog for a new trigger. The caller supplies the property name and a type that
   * should match one of RMConstants.TYPE_STRINGS, because every later type test compares against
   * those entries.
   */
  public TriggerCreationDialog(Shell shell, String property, String type)
  {
    super(shell);
    m_property = property;
	  m_type = type;
	  m_factory = RMBWizardFactory.getFactory(FACTORY_NAME);
  }

  /**
   * Unpacks an existing numeric trigger and fixes the type to TYPE_STRINGS[0].
   */
  public TriggerCreationDialog(Shell shell, NumericTrigger currentTrigger)
  {
    super(shell);
    RMEditorsPlugin.traceFinest(this.getClass().getName(), "TriggerCreationDialog",
        "Entry: " + shell + " " + currentTrigger);
    m_clear = currentTrigger.m_event.isClearingEvent();
    m_tec = currentTrigger.m_event.isSendToTec();
    m_tbsm = currentTrigger.m_event.isSendToTBSM();
    m_compare = currentTrigger.m_compareCondition;
    m_sev = currentTrigger.m_event.getSeverity();
    
    // Thresholds are stored as their Double text, e.g. 5 becomes "5.0"; populateWithData rounds
    // them back to whole numbers for display.
    m_cond1 = new Double(currentTrigger.m_threshold.getDefaultValue()).toString();
    // m_cond2 keeps its initial empty value unless a second threshold exists; populateWithData
    // shows the second compare box only when it was replaced here.
    if (currentTrigger.m_threshold2 != null)
    {
        m_cond2 = new Double(currentTrigger.m_threshold2.getDefaultValue()).toString();
    }
    
    m_occur = currentTrigger.m_event.getNumOccs();
    m_hole = currentTrigger.m_event.getNumHoles();
    
    m_type = RMConstants.TYPE_STRINGS[0];
    m_property = currentTrigger.m_property;
    m_factory = RMBWizardFactory.getFactory(FACTORY_NAME);
    m_beenSet = true;
    RMEditorsPlugin.traceFinest(this.getClass().getName(), "TriggerCreationDialog", "Exit" );
  }

  /**
   * Unpacks an existing string trigger and fixes the type to TYPE_STRINGS[1]. Only the first
   * parameter value is used, so the trigger's parameter must hold at least one value.
   */
  public TriggerCreationDialog(Shell shell, StringTrigger trigger)
  {
    super(shell);
    RMEditorsPlugin.traceFinest(this.getClass().getName(), "TriggerCreationDialog",
          "Entry: " + shell + " " + trigger);
    m_clear = trigger.m_event.isClearingEvent();
    m_tec = trigger.m_event.isSendToTec();
    m_tbsm = trigger.m_event.isSendToTBSM();
    m_compare = trigger.m_compareCondition;
    m_sev = trigger.m_event.getSeverity();
    
    m_cond1 = trigger.m_parameter.getValues()[0].getValue();
    // String triggers have no second compare value; okPressed later overwrites this with the
    // hidden box's text.
    m_cond2= null;
    
    m_occur = trigger.m_event.getNumOccs();
    m_hole = trigger.m_event.getNumHoles();
    
    m_type = RMConstants.TYPE_STRINGS[1];
    m_property = trigger.m_property;
    m_factory = RMBWizardFactory.getFactory(FACTORY_NAME);
    m_beenSet = true;
    RMEditorsPlugin.traceFinest(this.getClass().getName(), "TriggerCreationDialog", "Exit" );
  }

  /**
   * Called at the end of createDialogArea, after populateWithData, so the values set while filling
   * the controls do not fire these selection and focus handlers.
   */
  private void addListeners()
  {
    RMEditorsPlugin.traceFinest(this.getClass().getName(), "addListeners",
        "Entry");

    // Shows or hides the AND label and the second compare box whenever the condition selection
    // changes.
    m_conditionCombo.addSelectionListener(new SelectionAdapter()
        {
          public void widgetSelected(SelectionEvent e)
          {
            int indx = m_conditionCombo.getSelectionIndex();
            if (m_type.equals(RMConstants.TYPE_STRINGS[0]))
            {
              // numeric condition 12 compares against a second value
              if (indx == 12)
              {
                m_andLabel.setVisible(true);
                m_compare2Text.setVisible(true);
               	// Each time the second box is shown it gets "0", so the field holds a value and
               	// verifyText still runs on the change.
               	m_compare2Text.setText("0");
              }
              else
              {
                m_andLabel.setVisible(false);
                m_compare2Text.setVisible(false);
              }
            }
            else
            {
              m_andLabel.setVisible(false);
              m_compare2Text.setVisible(false);
            }
          }
        });
    // The focus handlers all work the same way: an empty field shows its own hint from
    // validateData, and a filled field hands over to checkForMessages to point at the next empty
    // field.
    m_compare1Text.addFocusListener(new FocusAdapter()
        {
          public void focusGained( FocusEvent e )
          {
            if (m_firstFocus)
            {
              if (m_compare1Text.getText().length() < 1 )
              {
                TriggerCreationDialog.this.setMessage(validateData(m_compare1Text));
              }
              else
              {
                checkForMessages(m_compare1Text);
              }
            }
            else
            {
              m_firstFocus = true;
            }
            
          }

          public void focusLost( FocusEvent e )
          {
          }
        } );
    m_compare2Text.addFocusListener(new FocusAdapter()
        {
          public void focusGained( FocusEvent e )
          {
            // The empty test applies only while the box is shown; a hidden second box falls
            // through to checkForMessages.
            if ( (m_compare2Text.isVisible()) && (m_compare2Text.getText().length() < 1 ))
            {
              TriggerCreationDialog.this.setMessage(validateData(m_compare2Text));
            }
            else
            {
              checkForMessages(m_compare2Text);
            }
          }

          public void focusLost( FocusEvent e )
          {
          }
        } );
    m_numOccurrencesText.addFocusListener(new FocusAdapter()
        {
          public void focusGained( FocusEvent e )
          {
            if (m_numOccurrencesText.getText().length() < 1 )
            {
              TriggerCreationDialog.this.setMessage(validateData(m_numOccurrencesText));
            }
            else
            {
            	checkForMessages(m_numOccurrencesText);
            }
          }

          public void focusLost( FocusEvent e )
          {
          }
        } );
    m_numHolesText.addFocusListener(new FocusAdapter()
        {
          public void focusGained( FocusEvent e )
          {
            if ( m_numHolesText.getText().length() < 1)
            {
              TriggerCreationDialog.this.setMessage(validateData(m_numHolesText));
            }
            else
            {
            	checkForMessages(m_numHolesText);
            }
          }

          public void focusLost( FocusEvent e )
          {
          }
        } );

    RMEditorsPlugin.traceFinest(this.getClass().getName(), "addListeners",
        "Exit");
  }

  /*
   * Determines if the State is such that the OK button should be enabled.
   * The OK button is only enabled when all the fields have something in  them.
   */
  private boolean canFinish(Object source)
  {
    
	  // If text source is 'Compare' field, then all fields cannot be empty
		//    for a finish.
    if (source.equals(m_compare1Text)){
      // Source is the field being edited, and verifyText calls this only for an edit that leaves
      // the source non-empty, so only the other fields are checked. The second compare value
      // counts only while its box is visible.
      if(m_numHolesText.getText().length() > 0 && m_numOccurrencesText.getText().length() > 0){
        if (!m_compare2Text.isVisible()){
	    		return true;		
        }else{
          if(m_compare2Text.getText().length() > 0){
		    		return true;	
          }		
        }
      }	
    } else if (source.equals(m_numHolesText)){
      if( m_compare1Text.getText().length() > 0 && m_numOccurrencesText.getText().length() > 0){
        if (!m_compare2Text.isVisible()){
	    		return true;		
        }else{
          if(m_compare2Text.getText().length() > 0){
		    		return true;	
          }		
        }
      }	
    } else if (source.equals(m_numOccurrencesText)){
      if( m_compare1Text.getText().length() > 0 && m_numHolesText.getText().length() > 0){
        if (!m_compare2Text.isVisible()){
	    		return true;		
        }else{
          if(m_compare2Text.getText().length() > 0){
		    		return true;	
          }		
        }
      }	
    } else if (source.equals(m_compare2Text)){
      // this would require ALL the text fields be filled in.
      if( m_compare1Text.getText().length() > 0 && 
          m_numHolesText.getText().length() > 0 &&
          m_numOccurrencesText.getText().length() > 0){
		    	return true;
      }	
    }
    // Also reached for any source other than the four text fields.
    return false;
  }

  protected void cancelPressed()
	{
    super.cancelPressed();   
	}

  /**
	 * Sets the shell title.
	 */
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText(com.ibm.tivoli.monitoring.workbench.wizards.Messages
				.getString("TriggerCreationDialog.Title"));
	}
  
  /**
   * Check all fields to see if should set up any message
   */
  final void checkForMessages(Text source)
  {
  	// From occurrences or holes the order is first compare, second compare if visible, then the
  	// remaining count field; from the first compare box the order is second compare, occurrences,
  	// holes.
  	if (source.equals(m_numOccurrencesText))
    {
  		if ( m_compare1Text.getText().length() < 1)
	     {
		     setMessage(validateData(m_compare1Text));
	     }
			else if ((m_compare2Text.isVisible()) && ( m_compare2Text.getText().length() < 1))
			{
				setMessage(validateData(m_compare2Text));
			}
	    else if (m_numHolesText.getText().length() < 1)
	    {
		    setMessage(validateData(m_numHolesText));
	    }
		}
		else if (source.equals(m_numHolesText))
    {
      if ( m_compare1Text.getText().length() < 1)
	    {
		    setMessage(validateData(m_compare1Text));
	    }
			else if ((m_compare2Text.isVisible()) && ( m_compare2Text.getText().length() < 1))
			{
				setMessage(validateData(m_compare2Text));
			}
	    else if (m_numOccurrencesText.getText().length() < 1)
	    {
		    setMessage(validateData(m_numOccurrencesText));
	    }
		}
		else if (source.equals(m_compare1Text))
    {
	    if ((m_compare2Text.isVisible()) && ( m_compare2Text.getText().length() < 1))
	    {
		    setMessage(validateData(m_compare2Text));
	    }
			else if ( m_numOccurrencesText.getText().length() < 1)
	    {
		    setMessage(validateData(m_numOccurrencesText));
	    }
	    else if ( m_numHolesText.getText().length() < 1)
	    {
		    setMessage(validateData(m_numHolesText));
	    }
		}
		else if (source.equals(m_compare2Text))
    {
  		if ( m_compare1Text.getText().length() < 1)
	    {
		    setMessage(validateData(m_compare1Text));
	    }
			else if ( m_numOccurrencesText.getText().length() < 1)
	    {
		    setMessage(validateData(m_numOccurrencesText));
	    }
	    else if ( m_numHolesText.getText().length() < 1)
	    {
		    setMessage(validateData(m_numHolesText));
	    }
		}
  }
  
  /**
	 * The OK button starts enabled only when editing an existing trigger.
	 */
	protected Control createButtonBar(Composite parent)
	{
		Control c = super.createButtonBar(parent);
		if (m_beenSet) 
		{
			getButton(IDialogConstants.OK_ID).setEnabled(true); 
		}
		else 
		{
			getButton(IDialogConstants.OK_ID).setEnabled(false); 
		}
		return c;
	}
  /**
   * Lays out one row of five columns: property name, condition combo, first compare box, AND label
   * and second compare box. Below it come occurrences, holes, severity and three check boxes.
   * Verify listeners go on before populateWithData, so the setText calls made while filling also
   * pass through verifyText while OK does not exist yet.
   */
  protected Control createDialogArea(Composite parent)
  {
    RMEditorsPlugin.traceFiner(this.getClass().getName(), "createDialogArea",
        "Entry: " + parent);
    Composite comp = (Composite) super.createDialogArea(parent);

    setMessage(Messages.getString("TriggerCreationDialog.Message"));
    setTitleImage(JFaceResources.getImage(ITMWorkbenchImages.NEWRESMODEL_WIZ_IMAGE.toString()));

    Group group = m_factory.createGroup(comp, null);
    GridLayout gl = new GridLayout();
    gl.verticalSpacing = 10;
    gl.marginHeight = 10;
    gl.makeColumnsEqualWidth = false;
    group.setLayout(gl);

    GridData gd = new GridData(GridData.FILL_BOTH);
    group.setLayoutData(gd);

    //
    // First row
    //
    
    Composite rowComposite = m_factory.createColumnComposite(group, 5);
    
    // create the label for the name of the property being compared
    m_propNameLabel = m_factory.createLabel(rowComposite,
        m_property);
    
    // create the control for the comparison condition
    m_conditionCombo = new Combo(rowComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
    GridData gd0 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
    gd0.widthHint = 150;
    m_conditionCombo.setLayoutData(gd0);

    String condStrings[] = null;
    // Example: a numeric trigger offers entries 0 to 12, and a string trigger offers entries 13 to
    // 15 shown as combo items 0 to 2.
    if (m_type.equals(RMConstants.TYPE_STRINGS[0]))
    {
      // the first 13 conditions are the numeric ones
      condStrings = new String[13];
      System.arraycopy(RMConstants.EVENT_COMPARE_STRINGS, 0, condStrings, 0,
          13);
      m_conditionCombo.setItems(condStrings);
    }
    else
    {
      // the 3 string conditions follow the numeric ones
      condStrings = new String[3];
      System.arraycopy(RMConstants.EVENT_COMPARE_STRINGS,
          13, condStrings, 0,
          3);
      m_conditionCombo.setItems(condStrings);
    }

    // Setup control for value to compare the object property to
    m_compare1Text = new Text(rowComposite, SWT.LEFT | SWT.BORDER);
    GridData gd1 = new GridData(GridData.BEGINNING);
    gd1.widthHint = 125;
    m_compare1Text.setLayoutData(gd1);
    
		m_andLabel = m_factory.createLabel(rowComposite, Messages
				.getString("Wiz.AND"));		    
    m_compare2Text = new Text(rowComposite, SWT.LEFT | SWT.BORDER);
    GridData gd2 = new GridData(GridData.BEGINNING);
    gd2.widthHint = 125;
    m_compare2Text.setLayoutData(gd2);
    
    // The second box starts hidden; populateWithData or the condition handler show it.
    m_andLabel.setVisible( false);
    m_compare2Text.setVisible( false );

    // Setup verification of the compare values
    if (m_type.equals(RMConstants.TYPE_STRINGS[0]))
    {
      m_compare1Text.addVerifyListener(new VerifiedText(m_compare1Text, VerifiedText.UINT32));
      m_compare1Text.addVerifyListener(this);
    	m_compare2Text.addVerifyListener(new VerifiedText(m_compare2Text, VerifiedText.UINT32));
      m_compare2Text.addVerifyListener(this);
    }
    else if (m_type.equals(RMConstants.TYPE_STRINGS[1]))
    {
      m_compare1Text.addVerifyListener(this);
  	}
    
    //next line -  number of occurances  
    m_factory.createLabel(group, Messages.getString("TriggerCreationDlg.Occur"));
    m_numOccurrencesText = new Text(group, SWT.LEFT | SWT.BORDER);
    GridData gd4 = new GridData(GridData.BEGINNING);
    gd4.widthHint = 100;
    m_numOccurrencesText.setLayoutData(gd4);

    m_factory.createLabel(group, Messages.getString("TriggerCreationDlg.Hole"));
    m_numHolesText = new Text(group, SWT.LEFT | SWT.BORDER);
    GridData gd5 = new GridData(GridData.BEGINNING);
    gd5.widthHint = 100;
    m_numHolesText.setLayoutData(gd5);
    // The holes range 0 to 32767 and occurrences range 1 to 32767 match the hint texts returned by
    // validateData for these fields.
    m_numHolesText.addVerifyListener(new VerifiedText(m_numHolesText,
        0, 32767)); 
    m_numHolesText.addVerifyListener(this);
    
    m_numOccurrencesText.addVerifyListener(new VerifiedText(
        m_numOccurrencesText, 1, 32767));
    m_numOccurrencesText.addVerifyListener(this);
    
    m_factory.createLabel(group, Messages
        .getString("TriggerCreationDlg.Severity"));
    m_severityCombo = new Combo(group, SWT.LEFT | SWT.READ_ONLY);
    
    GridData gd6 = new GridData(GridData.BEGINNING);
    gd6.widthHint = 100;
    m_severityCombo.setLayoutData(gd6);
    
    m_severityCombo.setItems(RMConstants.EVENT_SEV_STRINGS);

    m_clearingChk = m_factory.createButton(group, SWT.LEFT | SWT.CHECK, Messages
        .getString("TriggerCreationDlg.Clear"));

    GridData gd7 = new GridData(GridData.BEGINNING);
    m_clearingChk.setLayoutData(gd7);
    
    m_sendToTecChk = m_factory.createButton(group, SWT.LEFT | SWT.CHECK, Messages
        .getString("TriggerCreationDlg.SndTEC"));
    GridData gd8 = new GridData(GridData.BEGINNING);
    m_sendToTecChk.setLayoutData(gd8);

    m_sendToTbsmChk = m_factory.createButton(group, SWT.LEFT | SWT.CHECK, Messages
        .getString("TriggerCreationDlg.SndTBSM"));
    GridData gd9 = new GridData(GridData.BEGINNING);
    m_sendToTbsmChk.setLayoutData(gd9);

    // populateWithData runs before addListeners. It ends by focusing the condition combo, and
    // focus then moves to the first compare box.
    populateWithData();
    m_compare1Text.setFocus();
    addListeners();
    RMEditorsPlugin.traceFiner(this.getClass().getName(), "createDialogArea",
        "Exit" );
    return comp;
  }

  /**
   * These getters return the constructor's values until okPressed runs. okPressed overwrites the
   * fields before it validates, so after a rejected OK they already hold the edited values.
   */
  public boolean getClearEvent()
  {
    return m_clear;
  }

  public int getCompare()
  {
    return m_compare;
  }
  
  public String getCond1()
  {
    return m_cond1;
  }
  
  public String getCond2()
  {
	  return m_cond2;
	}

  public int getHole()
  {
    return m_hole;
  }

  public int getOccur()
  {
    return m_occur;
  }

  public int getSev()
  {
    return m_sev;
  }

  public boolean getTbsm()
  {
    return m_tbsm;
  }

  public boolean getTec()
  {
    return m_tec;
  }

  protected void okPressed()
  {
    RMEditorsPlugin.traceFinest(this.getClass().getName(), "okPressed",
        "Entry");
    m_clear = m_clearingChk.getSelection();
    m_tec = m_sendToTecChk.getSelection();
    m_tbsm = m_sendToTbsmChk.getSelection();
    m_cond1 = m_compare1Text.getText();
    m_cond2 = m_compare2Text.getText();
    // Both counts are parsed as decimal integers, so the number text must be digits that fit an
    // int.
    m_occur = new Integer(m_numOccurrencesText.getText()).intValue();
    m_hole = new Integer(m_numHolesText.getText()).intValue();
    m_sev = m_severityCombo.getSelectionIndex();
    if (m_type.equals(RMConstants.TYPE_STRINGS[0]))
    {
      m_compare = m_conditionCombo.getSelectionIndex();
    }
    else
    {
      // string conditions start after the 13 numeric ones
      m_compare = m_conditionCombo.getSelectionIndex() + 12 + 1;
    }
    
		// An empty compare box, or an empty second box while it is visible, sets the error message
		// and moves focus to that box. The dialog then stays open and super.okPressed is not
		// called.
		if( m_compare1Text.getText().equals("") )
		{
			setErrorMessage(Messages.getString( "Condition.Empty.Msg" ) );
			m_compare1Text.setFocus();
		} // end if( m_compare1Text.getText().equals("") )
		else if( m_compare2Text.isVisible() && (m_compare2Text.getText().equals("") ) )
		{
			setErrorMessage(Messages.getString( "Condition.Empty.Msg" ) );
			m_compare2Text.setFocus();
		} // end else if( m_compare2Text.isVisible() && (m_compare2Text.getText().equals("") ) 
		else
		{
	    super.okPressed();
		} // end else 
    RMEditorsPlugin.traceFinest(this.getClass().getName(), "okPressed",
        "Exit");
  }

  /*
   * Fills the controls in with the data set for this trigger. 
   *
   */
  private void populateWithData()
  {
    RMEditorsPlugin.traceFinest(this.getClass().getName(), "populateWithData",
        "Entry");


    if(m_compare <= 12)
    {
      m_conditionCombo.select(m_compare);      
    }
    else
    {
      m_conditionCombo.select(m_compare - 12 - 1 );      
    }
    
    m_severityCombo.select(m_sev);  	  
    // Counts are written as plain decimal text, e.g. 1 and 0 for a new trigger.
    m_numOccurrencesText.setText(new Integer(m_occur).toString());
    m_numHolesText.setText(new Integer(m_hole).toString());

  	m_sendToTbsmChk.setSelection( m_tbsm );
  	m_sendToTecChk.setSelection( m_tec );
    m_clearingChk.setSelection( m_clear );
    
   	// Compare boxes are filled only when an existing trigger was passed in; a new trigger leaves
   	// the first box empty.
   	if ( m_beenSet )
    {
      if (m_type.equals(RMConstants.TYPE_STRINGS[0])) 
      { 
        Integer num1;
        // The stored Double text is rounded to an int for display. Example: "7.6" shows as 8 and
        // "5.0" as 5, so the UINT32 listener sees whole numbers only.
        num1 = new Integer((int) Math.round(new Double(m_cond1).doubleValue()));
        m_compare1Text.setText( num1.toString());
        if ( m_cond2 != "" ) 
        {
          m_andLabel.setVisible( true );
          m_compare2Text.setVisible( true );
          Integer num2;
          num2 = new Integer((int) Math.round(new Double(m_cond2).doubleValue()));
          m_compare2Text.setText( num2.toString());
			  }
      }
      else
      {
		    m_compare1Text.setText(m_cond1);
		  }
    }
    else
    { 
      if (m_type.equals(RMConstants.TYPE_STRINGS[0])) 
      { 
    		m_compare1Text.setText("");
      }
      else
      {
      	m_compare1Text.setText("");      	
      }
    }

    m_conditionCombo.setFocus();
    RMEditorsPlugin.traceFinest(this.getClass().getName(), "populateWithData",
        "Exit");
    
  }
 
  /**
   * Returns the message that describes the valid input for a field.
   * 
   * @return the message for the given field, or an empty string.
   */
  final String validateData( Text source )
  {
  	
    String msg = "";
    if (source.equals(m_numOccurrencesText))
    {
      msg = Messages.getString("Error_Occurs_Between_1_And_32767");
    }
    else if (source.equals(m_numHolesText))
    {
      msg = Messages.getString("Error_Holes_Between_0_And_32767");
    }
    
	  else if (source.equals(m_compare1Text))
	  {
      if (m_type.equals(RMConstants.TYPE_STRINGS[0])) 
      { 
        msg = Messages.getString("Error_NumProp_Int_Required");
      }
      else if (m_type.equals(RMConstants.TYPE_STRINGS[1]))
      { 
        msg = Messages.getString("Condition.Empty.Msg");
      }
    } 
    else if (source.equals(m_compare2Text))
    {
      msg = Messages.getString("Error_NumProp_Int_Required");
    }
    return msg;
  }

  // @see VerifyListener#verifyText(VerifyEvent)
  public void verifyText(VerifyEvent event)
  {
    Object source = event.getSource();
    if (event.doit == false)
    {
      setErrorMessage(validateData((Text)source));
    }
    else
    {
      // An accepted edit clears any error. The OK handling below is skipped while the button bar
      // does not exist, as during populateWithData.
      setErrorMessage(null);
      if (null != this.getButton( IDialogConstants.OK_ID) )
      {
        // Empty replacement text means a deletion. If the old length is greater than the deleted
        // span, some text remains. Example: deleting one of the two characters of "42" gives 2 >
        // 1, so canFinish decides. Deleting both gives 2 > 2, which is false, so OK is turned off.
        if ( event.text.equals("") )
        { 
          // When text remains but canFinish fails, OK keeps its current state and no message
          // changes.
          if (((Text) source).getText().length() > (event.end - event.start))
          {
            if (canFinish(event.getSource()))
            {
              this.getButton(IDialogConstants.OK_ID).setEnabled(true);
            }
          }
          else
          {
            this.getButton(IDialogConstants.OK_ID).setEnabled(false);
  					setMessage(validateData((Text)source));
  				}
        }
        else if (canFinish(event.getSource()))
        {
          this.getButton(IDialogConstants.OK_ID).setEnabled(true);
          setMessage(Messages.getString("TriggerCreationDialog.Message"));
        }
        else
        {
        	// Otherwise the user is pointed at the first other field that is still empty.
        	checkForMessages((Text)source);
        }
        
      }
    }
  }
}

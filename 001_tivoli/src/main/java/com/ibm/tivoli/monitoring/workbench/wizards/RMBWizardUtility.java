package com.ibm.tivoli.monitoring.workbench.wizards;

import com.ibm.tivoli.monitoring.Event;
import com.ibm.tivoli.monitoring.EventAttribute;
import com.ibm.tivoli.monitoring.Parameter;
import com.ibm.tivoli.monitoring.ParameterValue;
import com.ibm.tivoli.monitoring.Threshold;
import com.ibm.tivoli.monitoring.codegen.AbstractTriggers;
import com.ibm.tivoli.monitoring.codegen.CIMTriggers;
import com.ibm.tivoli.monitoring.codegen.CollectionTriggers;
import com.ibm.tivoli.monitoring.codegen.NumericTrigger;
import com.ibm.tivoli.monitoring.codegen.StringTrigger;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.TMS;
import com.ibm.tivoli.monitoring.workbench.controls.CIMClassControl;
import com.ibm.tivoli.monitoring.workbench.util.WMILib;
import com.ibm.tivoli.monitoring.workbench.wizards.pages.TriggerCreationDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.graphics.Drawable;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * This class is a uitility providing support functions for the wizards.
 *
 */

public class RMBWizardUtility
{
	public final static String COPYRIGHT = "\nLicensed Materials - Property of Example Vendor\n\n5724-C04\n\nCopyright Example Vendor 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n"; //$NON-NLS-1$

    public static final String NAME =
    	"com.ibm.tivoli.monitoring.workbench.wizards.RMBWizardUtility";  //$NON-NLS-1$

	/** Cached reference to this class, loaded lazily through loadClass. */
	static Class cachedClass;

/**
 * Returns true or false based on whether or not there is an open project.
 */
public static boolean areProjectsOpen(Shell shell)
{
    IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
    boolean retVal = false;
    for (int i = 0; i < projects.length; i++)
    {
    	// The loop stops at the first open project, since one is enough.
    	if (projects[i].isOpen())
        {
    		retVal = true;
    		break;
        }
    }
    // Do something if there are no projects
    if (! retVal)
    {
        // Write message to log and show error to user
        String title = TMS.getString("Error.Title");
        String infoText =  Messages.getString("Wizard.NoProjects");  //$NON-NLS-1$
        // cachedClass is resolved the first time it is needed and then reused.
        RMEditorsPlugin.logErrors(
				(cachedClass == null ? (cachedClass = loadClass(NAME)) : cachedClass)
						.getName(), "areProjectsOpen", title, infoText, //$NON-NLS-1$
				new String[] {
						Messages.getString("Wizard.NoProjectsDetail"), //$NON-NLS-1$
						Messages.getString("Wizard.NoProjectsDetail2") } ); //$NON-NLS-1$
    }
    return retVal;
}

/**
 * Launches the help associated with this wizard page.
 * If file is passed, the help associated with it is displayed,
 * otherwise the main help page is displayed.
 *
 * @param filename A filename under help directory without the full path.
 *
 */
public static void launchHelp(String filename)
{
	RMEditorsPlugin.traceFinest(NAME, "launchHelp", "Entry: filename");

	// Launch the help for Resource Model Builder
	if(filename != null && filename.length() > 0)
	{
		StringBuffer buffer = new StringBuffer("/com.ibm.tivoli.monitoring.workbench/help/"); //$NON-NLS-1$
		buffer.append(filename);
		WorkbenchHelp.getHelpSupport().displayHelpResource(buffer.toString());
	}
	else
		WorkbenchHelp.getHelpSupport().displayHelp();

	RMEditorsPlugin.traceFinest(NAME, "launchHelp", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
}

/**
 * Suggest a default width for a label based on font metrics of the parent control.
 */
public static int suggestWidth(Drawable source, int defaultChars)
{
    // get the average char width (dialog font)
    GC gc = new GC(source);
    // get the average char width from the font
    int pxlWidth = gc.getFontMetrics().getAverageCharWidth();
    // release temporary resources
    gc.dispose();

    // For example, 40 characters with an average width of 7 pixels suggests 280 pixels.
    return defaultChars * pxlWidth;
}

/**
 * Receives a Table and a String.
 * The table items text are scaned to find the
 * correct place to insert the specified item
 * base on alphabetical ordering of the item.
 * The result is the index of the first occurency
 * that item matches.
 *
 * @param currentItems Table that is being scaned.
 * @param subItem the string from which the position will
 * be extracted.
 * @return the index of the first occurency of that Item on the Table.
 */
public static int getAlphaIndex(Table currentItems, String subItem)
{
	// The sort runs on lower-cased text from column 0 only, so case never affects the position.
	TableItem items[] = currentItems.getItems();
	Vector vec = new Vector();

	for (int i = 0; i < items.length; i++)
		vec.add(items[i].getText(0).toLowerCase());

	// The new item is added before sorting so that its sorted position can be read back.
	vec.add(subItem.toLowerCase());

	Object arr[] = vec.toArray();
	// Arrays.sort on Strings uses natural order, which is by UTF-16 code units rather than by
	// locale.
	Arrays.sort(arr);
	vec.clear();
	vec.addAll(Arrays.asList(arr));

	// indexOf returns the first match. If an equal item (ignoring case) already exists, the index
	// is that of the first equal entry, which is where the new item would go before it.
	return vec.indexOf(subItem.toLowerCase());
}
/**
 * This method translates the values of the simple wizard into a definition
 * for an event, parameter, and trigger.
 *
 * @param wizardDialog the dialog holding the trigger settings
 * @param className name of the class the trigger belongs to
 * @param propName name of the property the trigger is associated with
 * @param dataSourceType type of the data source
 * @param strategy the triggers of the data source
 */
public static StringTrigger generateStrTrigger(TriggerCreationDialog wizardDialog, String className, String propName, int dataSourceType, AbstractTriggers strategy)
{
	RMEditorsPlugin.traceFinest(NAME, "generateStrTrigger", "Entry: "+wizardDialog+" "+className+" "+propName+" "+dataSourceType); //$NON-NLS-1$ //$NON-NLS-2$
	// Codes 13 to 15 are the string operators, and 0 to 12 are the numeric operators.
	Event evBuffer = generateStringEvent( wizardDialog.getCompare(),
			                              className,
			                              propName,
			                              dataSourceType,
			                              strategy);

	// The same dialog settings are copied onto the event for both string and numeric triggers.
	evBuffer.setIsClearingEvent( wizardDialog.getClearEvent() );
	evBuffer.setSendToTBSM( wizardDialog.getTbsm() );
	evBuffer.setSendToTec( wizardDialog.getTec() );
	evBuffer.setNumOccs( wizardDialog.getOccur());
	evBuffer.setNumHoles( wizardDialog.getHole() );
	evBuffer.setSeverity(wizardDialog.getSev());

	// The string parameter holds only the first condition value. Codes outside 13..15 give a
	// parameter whose name is empty.
	Parameter pBuffer = generateParameter(wizardDialog.getCompare(), className, propName);

	ParameterValue pvBuffer = new ParameterValue();
	pvBuffer.setValue( wizardDialog.getCond1() );
	pBuffer.addValue( pvBuffer );

	RMEditorsPlugin.traceFinest(NAME, "generateStrTrigger", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
	return new StringTrigger( className, evBuffer, pBuffer, wizardDialog.getCompare(), propName );
}
/**
 * This method translates the values of the simple wizard into a definition
 * for an event, thresholds, and trigger.
 *
 * @param wizardDialog the dialog holding the trigger settings
 * @param className name of the class the trigger belongs to
 * @param propName name of the property the trigger is associated with
 * @param dataSourceType type of the data source
 * @param strategy the triggers of the data source
 */
public static NumericTrigger generateNumTrigger(TriggerCreationDialog wizardDialog, String className, String propName, int dataSourceType, AbstractTriggers strategy)
{
	RMEditorsPlugin.traceFinest(NAME, "generateNumTrigger", "Entry: "+wizardDialog+" "+className+" "+propName+" "+dataSourceType); //$NON-NLS-1$ //$NON-NLS-2$
	// Generate the header text
	Event evBuffer = generateNumericEvent(wizardDialog.getCompare(), className, propName, dataSourceType, strategy);

	evBuffer.setIsClearingEvent( wizardDialog.getClearEvent() );
	evBuffer.setSendToTBSM( wizardDialog.getTbsm() );
	evBuffer.setSendToTec( wizardDialog.getTec() );
	evBuffer.setNumOccs( wizardDialog.getOccur());
	evBuffer.setNumHoles( wizardDialog.getHole() );
	evBuffer.setSeverity(wizardDialog.getSev());

	// generate a set of thresholds
	Threshold threshold = null;
	Threshold threshold2 = null;
	ArrayList buffArr = new ArrayList();

	// 12 is the range (bounds) condition, which needs two values
	if(wizardDialog.getCompare() == 12)
		buffArr = (ArrayList)generateThreshold(wizardDialog.getCompare(), className, propName,
												new Double(wizardDialog.getCond1()),
												new Double(wizardDialog.getCond2()) );
	else
		buffArr = (ArrayList)generateThreshold(wizardDialog.getCompare(), className, propName,
												new Double(wizardDialog.getCond1()), null);

	// unpacking the threshold list
	if(buffArr.size() > 1)
	{
		threshold = (Threshold)buffArr.get(0);
		threshold2 = (Threshold)buffArr.get(1);
	}
	else
		threshold = (Threshold)buffArr.get(0);

	// generate a trigger
	NumericTrigger trigger = new NumericTrigger( className, evBuffer, threshold, wizardDialog.getCompare(), propName );
	// The second threshold stays null for every condition but the range.
	trigger.m_threshold2 = threshold2;

	RMEditorsPlugin.traceFinest(NAME, "generateNumTrigger", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$
	return trigger;
}
/**
 * This method returns a threshold reference correspoding to the operator
 * that was set with the cond up the hierarcy.
 *
 * @param cond the operator that was placed in the trigger buffer
 * @param className name of the collection class that is being modified
 * @param attName name of the attribute to which the new threshold and trigger should be associated
 * @param value value of the first part of the condition
 * @param value2 optional value of the second part of the condition
 * @return a list of threshold correspoding to the threshold that this trigger references
 */
protected static List generateThreshold(int cond, String className, String attName, Double value, Double value2)
{
	RMEditorsPlugin.traceFinest(NAME, "generateThreshold", "Entry: "+cond+" "+className+" "+attName+" "+value+" "+value2); //$NON-NLS-1$ //$NON-NLS-2$
	String name = ""; //$NON-NLS-1$
	String label = ""; //$NON-NLS-1$
	String description = ""; //$NON-NLS-1$
	Threshold threshold = null;
	ArrayList list = new ArrayList();

	switch(cond)
	{
		case 0: // greater than
			name = new String("Thr_"+attName+"_gt");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(attName+" upper bound");  //$NON-NLS-1$
			description = new String("When the counter "+attName+ //$NON-NLS-1$
										" exceeds this threshold the event Ev_"+className+"_"+attName+"_too_high is generated");  //$NON-NLS-1$ //$NON-NLS-2$
			break;

		case 1: // lower than
			name = new String("Thr_"+attName+"_lt");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(attName+" lower bound");  //$NON-NLS-1$
			description = new String("When the counter "+attName+ //$NON-NLS-1$
										" is lower than this threshold the event Ev_"+className+"_"+attName+"_too_low is generated");  //$NON-NLS-1$ //$NON-NLS-2$
			break;

		case 2: // equal to
			name = new String("Thr_"+attName+"_eq");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(attName+" matching value");  //$NON-NLS-1$
			description = new String("When the counter "+attName+ //$NON-NLS-1$
										" is equal to this threshold the event Ev_"+className+"_"+attName+"_is_equal is generated");  //$NON-NLS-1$ //$NON-NLS-2$
			break;

		case 3: // not equal to
			name = new String("Thr_"+attName+"_ne");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(attName+" non-matching value");  //$NON-NLS-1$
			description = new String("When the counter "+attName+ //$NON-NLS-1$
										" is different from this threshold the event Ev_"+className+"_"+attName+"_is_different is generated");  //$NON-NLS-1$ //$NON-NLS-2$
			break;

		case 4: // greater than or equal to
			name = new String("Thr_"+attName+"_ge");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(attName+" upper bound (inclusive)");  //$NON-NLS-1$
			description = new String("When the counter "+attName+ //$NON-NLS-1$
										" is higher than or equal to this threshold the event Ev_"+className+"_"+attName+"_is_equal_or_too_high is generated");  //$NON-NLS-1$ //$NON-NLS-2$
			break;

		case 5: // lower than or equal to
			name = new String("Thr_"+attName+"_le");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(attName+" lower bound (inclusive)");  //$NON-NLS-1$
			description = new String("When the counter "+attName+  //$NON-NLS-1$
										" is lower than or equal to this threshold the event Ev_"+className+"_"+attName+"_is_equal_or_too_low is generated");  //$NON-NLS-1$ //$NON-NLS-2$
			break;

		case 6: // increase more than
			name = new String("Thr_"+attName+"_in");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(attName+" max increase allowed");  //$NON-NLS-1$
			description = new String("When the counter "+attName+  //$NON-NLS-1$
										" increases by a value greater than this threshold the event Ev_"+className+"_"+attName+"_grows_too_much is generated");  //$NON-NLS-1$ //$NON-NLS-2$
			break;

		case 7: // percentage increase more than
			name = new String("Thr_"+attName+"_ip");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(attName+" max percentage increase allowed");  //$NON-NLS-1$
			description = new String("When the percentage increase of the counter "+attName+  //$NON-NLS-1$
										" exceeds this threshold the event Ev_"+className+"_"+attName+"_grows_too_much_percent is generated");  //$NON-NLS-1$ //$NON-NLS-2$
			break;

		case 8: // decrease more than
			name = new String("Thr_"+attName+"_de");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(attName+" max decrease allowed");  //$NON-NLS-1$
			description = new String("When the counter "+attName+  //$NON-NLS-1$
										" decreases by a value lower than this threshold the event Ev_"+className+"_"+attName+"_decreases_too_much is generated");  //$NON-NLS-1$ //$NON-NLS-2$
			break;

		case 9: // percentage decrease more than
			name = new String("Thr_"+attName+"_dp");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(attName+" max percentage decrease allowed");  //$NON-NLS-1$
			description = new String("When the percentage decrease of the counter "+attName+  //$NON-NLS-1$
										" exceeds this threshold the event Ev_"+className+"_"+attName+"_decreases_too_much_percent is generated");  //$NON-NLS-1$ //$NON-NLS-2$
			break;

		case 10: // change more than
			name = new String("Thr_"+attName+"_cb"); //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(attName+" max change allowed");  //$NON-NLS-1$
			description = new String("When the counter "+attName+  //$NON-NLS-1$
										" changes by a value higher than this threshold the event Ev_"+className+"_"+attName+"_changes_too_much is generated");  //$NON-NLS-1$ //$NON-NLS-2$
			break;

		case 11: // change equal to
			name = new String("Thr_"+attName+"_ce"); //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(attName+" change");  //$NON-NLS-1$
			description = new String("When the counter "+attName+  //$NON-NLS-1$
										" changes by a value equal to this threshold the event Ev_"+className+"_"+attName+"_change_is_equal is generated");  //$NON-NLS-1$ //$NON-NLS-2$
			break;

		case 12: // range bounds
			String olb_name = new String("Thr_"+attName+"_or_lb");  //$NON-NLS-1$ //$NON-NLS-2$
			String olb_label = new String(attName+" range lower bound");  //$NON-NLS-1$
			// The lower and upper range thresholds share this one description.
			description = new String("When the counter "+attName+  //$NON-NLS-1$
										" is included in the range between '"+attName+" range lower bound' and '"+  //$NON-NLS-1$ //$NON-NLS-2$
										attName+" range upper bound'" +  //$NON-NLS-1$
										"thresholds the event Ev_"+className+"_"+attName+"_outside_range is generated");  //$NON-NLS-1$ //$NON-NLS-2$

			// The lower bound is built before value2 is checked, but it is added to the list only
			// when value2 is present, so a range with no upper value returns an empty list.
			Threshold olb_threshold = new Threshold(olb_name, olb_label, description, value );

			// Setup the second threshold
			name = new String("Thr_"+attName+"_or_ub");  //$NON-NLS-1$ //$NON-NLS-2$
			label =  new String(attName+" range upper bound");  //$NON-NLS-1$

			// A null value2 is logged as an error rather than thrown. The caller receives an empty
			// list.
			if( value2 != null)
			{
				Threshold oub_threshold = new Threshold(name, label, description, value2 );
				list.add(olb_threshold);
				list.add(oub_threshold);
			}
			else
			{
				RMEditorsPlugin.logErrors("RMBWizardUtiltiy","generateThreshold", TMS.getString("Error.Title"), Messages.getString("CTZRME0402E"), new String[] {} ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				RMEditorsPlugin.traceFiner((cachedClass== null?(cachedClass = loadClass( NAME)):cachedClass), "generateThreshold", "A null was used for a second parameter"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			break;
	}

	// Every non-range code, including an unknown one, falls through to a single threshold. A null
	// value throws NullPointerException here.
	if(cond != 12)
	{
		// Unlike the range branch, this passes the unboxed double value.
		threshold = new Threshold(name, label, description, value.doubleValue() );
		list.add(threshold);
	}

	RMEditorsPlugin.traceFinest(NAME, "generateThreshold", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$

	return list;
}

/**
 * This method returns an event reference based on the operator passed to it.
 *
 * @param condition the operator that was placed in the trigger buffer
 * @param className name of the attribute to which the new threshold and trigger should be associated
 * @param propName name of the property to which the new threshold and trigger should be associated
 */
protected static Event generateNumericEvent(int condition, String className, String propName, int dataSourceType, AbstractTriggers strategy)
{
	RMEditorsPlugin.traceFinest(NAME, "generateNumericEvent", "Entry: "+condition+" "+className+" "+propName+" "+dataSourceType); //$NON-NLS-1$ //$NON-NLS-2$
	String name = ""; //$NON-NLS-1$
	String label =""; //$NON-NLS-1$
	String description = ""; //$NON-NLS-1$
	StringBuffer keys = new StringBuffer();
	String msg = ""; //$NON-NLS-1$

	Vector vecLocal = new Vector();

	// 0: WMI source, 1: log source, 2: user block source
	if(dataSourceType == 0)
	{
		if(strategy instanceof CIMTriggers)
		{
			CIMTriggers attrs = (CIMTriggers)strategy;

			// The key properties are fetched here for the message text and fetched again after the
			// switch to add event attributes; both uses read the same namespace and class.
			vecLocal = WMILib.getAllKeyProperties(attrs.getDataSource().getNameSpace(), attrs.getDataSource().getCIMClassName());

			for(int i = 0; i < vecLocal.size(); i++)
			{
				String str = (String)vecLocal.get(i);
				// Each key-property entry is expected as "name,type"; an entry with no comma makes
				// indexOf return -1 and substring throws StringIndexOutOfBoundsException.
				String key = str.substring(0, str.indexOf(','));

				if(keys.length() > 0)
					keys.append("@;@"); //$NON-NLS-1$
				keys.append(key);
			}
		}
	}
	else if(dataSourceType == 1)
	{
		// This replaces the buffer rather than appending, so a log source always yields the bare
		// "@" key and the message shows "(@@@)".
		keys = new StringBuffer("@"); //$NON-NLS-1$
	}
	else if(dataSourceType == 2)
	{
		if(strategy instanceof CollectionTriggers)
		{
			CollectionTriggers colStrategy = (CollectionTriggers)strategy;

			//if a script with no arguments is being run, then we just need the @ destinator char,
			//because there are no instances to be produced.
			if(colStrategy.getDataSource().getArgumentDescriptions().isEmpty())
				keys.append("@"); //$NON-NLS-1$
			else
				keys.append("probe_arg=@probe_arg@");  //$NON-NLS-1$
		}
	}

	switch(condition)
	{
		case 0: // greater than
			name = new String("Ev_"+className+"_"+propName+"_too_high");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(propName+" too high");  //$NON-NLS-1$
			description = new String("This event is generated when the counter "+propName +  //$NON-NLS-1$
										" exceeds the threshold '"+propName+" upper bound'");  //$NON-NLS-1$ //$NON-NLS-2$
			msg = new String("The property "+propName+"(@"+propName+"@)"+" of the instance (@"+keys.toString()+"@)"+ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								" is greater than @UpperBound@");  //$NON-NLS-1$
			break;
		case 1: // lower than
			name = new String("Ev_"+className+"_"+propName+"_too_low");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(propName+" too low");  //$NON-NLS-1$
			description = new String("This event is generated when the counter "+propName+  //$NON-NLS-1$
										" is lower than the threshold '"+propName+" lower bound'");  //$NON-NLS-1$ //$NON-NLS-2$
			msg = new String("The property "+propName+"(@"+propName+"@)"+" of the instance (@"+keys.toString()+"@)"+ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								" is lower than @LowerBound@");  //$NON-NLS-1$
			break;
		case 2: // equal to
			name = new String("Ev_"+className+"_"+propName+"_is_equal");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(propName+" is equal");  //$NON-NLS-1$
			description = new String("This event is generated when the counter "+propName+  //$NON-NLS-1$
										" is equal to the threshold '"+propName+" matching value'");  //$NON-NLS-1$ //$NON-NLS-2$
			msg = new String("The property "+propName+"(@"+propName+"@)"+" of the instance (@"+keys.toString()+"@)"+ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								" is equal to @"+propName+"@");  //$NON-NLS-1$ //$NON-NLS-2$
			break;
		case 3: // not equal to
			name = new String("Ev_"+className+"_"+propName+"_is_differnt");	//$NON-NLS-1$ //$NON-NLS-2$
			label = new String(propName+" is differnt");  //$NON-NLS-1$
			description = new String("This event is generated when the counter "+propName+ //$NON-NLS-1$
										" is different from the threshold '"+propName+" unmatching value'");  //$NON-NLS-1$ //$NON-NLS-2$
			msg = new String("The property "+propName+"(@"+propName+"@)"+" of the instance (@"+keys.toString()+"@)"+ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								" is not equal to @UnmatchingValue@");  //$NON-NLS-1$
			break;
		case 4: // greater than or equal to
			name = new String("Ev_"+className+"_"+propName+"_is_equal_or_too_high");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(propName+" is equal or too high");  //$NON-NLS-1$
			description = new String("This event is generated when the counter "+propName+  //$NON-NLS-1$
										" exceeds or is equal to the threshold '"+propName+" upper bound (inclusive)'");  //$NON-NLS-1$ //$NON-NLS-2$
			msg = new String("The property "+propName+"(@"+propName+"@)"+" of the instance (@"+keys.toString()+"@)"+ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								" is greater or equal to @UpperBound@");  //$NON-NLS-1$
			break;
		case 5: // lower than or equal to
			name = new String("Ev_"+className+"_"+propName+"_is_equal_or_too_low");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(propName+" is equal or too low");  //$NON-NLS-1$
			description = new String("This event is generated when the counter "+propName+  //$NON-NLS-1$
										" is lower than or is equal to the threshold '"+propName+" lower bound (inclusive)'");  //$NON-NLS-1$ //$NON-NLS-2$
			msg = new String("The property "+propName+"(@"+propName+"@)"+" of the instance (@"+keys.toString()+"@)"+ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								" is lower or equal to @LowerBound@");  //$NON-NLS-1$
			break;

		case 6: // increase more than
			name = new String("Ev_"+className+"_"+propName+"_grows_too_much");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(propName+" grows too much");  //$NON-NLS-1$
			description = new String("This event is generated when the counter "+propName+  //$NON-NLS-1$
										" increases by a value greater than the value"+ //$NON-NLS-1$
										" specified by the threshold '"+propName+" max increase allowed'");  //$NON-NLS-1$ //$NON-NLS-2$
			msg = new String("The property "+propName+"(@"+propName+"@)"+" of the instance (@"+keys.toString()+"@)"+ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								" has increased in the last cycle by @Delta@ that is" + //$NON-NLS-1$
								" more than @MaxAllowedDelta@");  //$NON-NLS-1$
			break;
		case 7: // percentage increase more than
			name = new String("Ev_"+className+"_"+propName+"_grows_too_much_percent");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(propName+" percentage growth too high");  //$NON-NLS-1$
			description = new String("This event is generated when the counter "+propName+  //$NON-NLS-1$
										" increases by a value greater than the value"+ //$NON-NLS-1$
										" specified by the threshold '"+propName+" max percentage increase allowed'");  //$NON-NLS-1$ //$NON-NLS-2$
			msg = new String("The property "+propName+"(@"+propName+"@)"+" of the instance (@"+keys.toString()+"@)"+ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								" has increased in the last cycle by @PercentageDelta@" + //$NON-NLS-1$
								"percent that is more than @MaxAllowedPercentageDelta@");  //$NON-NLS-1$
			break;
		case 8: // decrease more than
			name = new String("Ev_"+className+"_"+propName+"_decreases_too_much");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(propName+" descreases too much");  //$NON-NLS-1$
			description = new String("This event is generated when the counter "+propName+  //$NON-NLS-1$
										" decreases by a value greater than the value"+ //$NON-NLS-1$
										" specified by the threshold '"+propName+" max decrease allowed'");  //$NON-NLS-1$ //$NON-NLS-2$
			msg = new String("The property "+propName+"(@"+propName+"@)"+" of the instance (@"+keys.toString()+"@)"+ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								" has decreased in the last cycle by @Delta@ that is" + //$NON-NLS-1$
								" more than @MaxAllowedDelta@");  //$NON-NLS-1$
			break;
		case 9: // percentage decrease more than
			name = new String("Ev_"+className+"_"+propName+"_decreases_too_much_percent");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(propName+" percentage decrease too high");  //$NON-NLS-1$
			description = new String("This event is generated when the counter "+propName+  //$NON-NLS-1$
										" decreases by a value greater than the value"+ //$NON-NLS-1$
										" specified by the threshold '"+propName+" max percentage decrease allowed'");  //$NON-NLS-1$ //$NON-NLS-2$
			msg = new String("The property "+propName+"(@"+propName+"@)"+" of the instance (@"+keys.toString()+"@)"+ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								" has decreased in the last cycle by @PercentageDelta@" + //$NON-NLS-1$
								"percent that is more than @MaxAllowedPercentageDelta@");  //$NON-NLS-1$
			break;
		case 10: // change more than
			name = new String("Ev_"+className+"_"+propName+"_changes_too_much");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(propName+" changes too much");  //$NON-NLS-1$
			description = new String("This event is generated when the counter "+propName+  //$NON-NLS-1$
										" changes by a value greater than the value"+ //$NON-NLS-1$
										" specified by the threshold '"+propName+" max change allowed'");  //$NON-NLS-1$ //$NON-NLS-2$
			msg = new String("The property "+propName+"(@"+propName+"@)"+" of the instance (@"+keys.toString()+"@)"+ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								" has changed in the last cycle by @Delta@ that is"+ //$NON-NLS-1$
								"more than @MaxAllowedDelta@");  //$NON-NLS-1$
			break;
		case 11: // change equal to
			name = new String("Ev_"+className+"_"+propName+"_change_is_equal");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(propName+" change is equal");  //$NON-NLS-1$
			description = new String("This event is generated when the counter "+propName+  //$NON-NLS-1$
										" delta change is equal to the value specified by the"+ //$NON-NLS-1$
										" threshold '"+propName+" change'");  //$NON-NLS-1$ //$NON-NLS-2$
			msg = new String("The property "+propName+"(@"+propName+"@)"+" of the instance (@"+keys.toString()+"@)"+ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								" has changed in the last cycle exactly by @Delta@");  //$NON-NLS-1$
			break;
		case 12: // range bounds
			name = new String("Ev_"+className+"_"+propName+"_outside_range");  //$NON-NLS-1$ //$NON-NLS-2$
			label =  new String(propName+" outside range");  //$NON-NLS-1$
			description = new String("This event is generated when the counter "+propName+  //$NON-NLS-1$
										" is outside the range specified by the thresholds '"+propName+" range lower bound"+  //$NON-NLS-1$ //$NON-NLS-2$
										"' and '"+propName+" range upper bound'");  //$NON-NLS-1$ //$NON-NLS-2$
			msg = new String("The property "+propName+"(@"+propName+"@)"+" of the instance (@"+keys.toString()+"@)"+ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								" is outside the range @LowerBound@-@UpperBound@");  //$NON-NLS-1$
			break;
	}

	//first truncate the Event name down to the maximum allowed of 64 characters.
	if(name.length() > 64)
		name = name.substring(0, 64);

	//pare down the name of the event so that it's not ridiculous with words and
	//underscores ending the name and just doesn't look nice
	while(name.endsWith("_")) //$NON-NLS-1$
	{
		// lastIndexOf finds the trailing underscore because the name ends with one, so each pass
		// removes one underscore. "Ev_a_b__" becomes "Ev_a_b_" and then "Ev_a_b".
		name = name.substring(0,name.lastIndexOf("_")); //$NON-NLS-1$
	}

	// If the condition is outside 0..12, name, label, description and msg stay empty and the event
	// is built with empty strings.
	Event event = new Event(name, label, description);
	event.setMessage(msg);

	// Attributes are added only for CIM strategies, whatever dataSourceType is, so a CIMTriggers
	// strategy passed with a type other than 0 still receives key attributes.
	if(strategy instanceof CIMTriggers)
	{
		CIMTriggers attrs = (CIMTriggers)strategy;
		vecLocal = WMILib.getAllKeyProperties(attrs.getDataSource().getNameSpace(), attrs.getDataSource().getCIMClassName());

		int commaIdx;
		String name2;
		String cimTypeStr;

		for(int i=0; i < vecLocal.size(); i++)
		{
			String str = (String)vecLocal.get(i);
			commaIdx = str.indexOf(',');
			name2 = str.substring(0, commaIdx);
			cimTypeStr = str.substring(commaIdx+1);
			// Every key property becomes an event attribute whose flag is set to true. Its type
			// comes from the text after the first comma, so "Name,string" yields the attribute
			// Name with the type for "string".
			event.addAttribute(new EventAttribute(name2, CIMClassControl.returnCimType(cimTypeStr), true));
		}
	}

	RMEditorsPlugin.traceFinest(NAME, "generateNumericEvent", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$

	return event;
}


/**
 * This method returns a parameter reference corresponding to the operator
 * that was pass to it
 *
 * @param condition  the operator that was placed in the trigger buffer
 * @param className name of the collection class that is being modified
 * @param attName name of the attribute to which the new parameter and trigger should be associated
 * @return a Parameter corresponding to the threshold that this trigger references
 */
protected static Parameter generateParameter(int condition, String className, String attName)
{
	RMEditorsPlugin.traceFinest(NAME, "generateParameter", "Entry: "+condition+" "+className+" "+attName); //$NON-NLS-1$ //$NON-NLS-2$
	String name = ""; //$NON-NLS-1$
	String label = ""; //$NON-NLS-1$
	String description = ""; //$NON-NLS-1$

	switch(condition)
	{
		case 13: // equal to one of the parameter values
			name = new String("Par_"+attName+"_eqs");  //$NON-NLS-1$ //$NON-NLS-2$
			label =  new String(attName+" matching values");  //$NON-NLS-1$
			description = new String("When the property "+attName+  //$NON-NLS-1$
										" is equal to one of the values of this parameter the"+  //$NON-NLS-1$
										" event Ev_"+className+"_"+attName+"_matches is generated");  //$NON-NLS-1$ //$NON-NLS-2$
			break;

		case 14: // different from all parameter values
			name = new String("Par_"+attName+"_nes");  //$NON-NLS-1$ //$NON-NLS-2$
			label =  new String(attName+" non-matching values");  //$NON-NLS-1$
			description = new String("When the property "+attName+  //$NON-NLS-1$
										" is different from all of the values of this parameter"+  //$NON-NLS-1$
										" the event Ev_"+className+"_"+attName+"_does_not_match is generated");  //$NON-NLS-1$ //$NON-NLS-2$
			break;

		case 15: // contains one of the parameter values
			name = new String("Par_"+attName+"_con");  //$NON-NLS-1$ //$NON-NLS-2$
			label =  new String(attName+" contained values");  //$NON-NLS-1$
			description = new String("When the property "+attName+  //$NON-NLS-1$
										" contains one of the values of this parameter"+  //$NON-NLS-1$
										" the event Ev_"+className+"_"+attName+"_contains is generated");  //$NON-NLS-1$ //$NON-NLS-2$
			break;
	}

	RMEditorsPlugin.traceFinest(NAME, "generateParameter", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$

	// 1 is the text parameter type
	return new Parameter(name, label, description, 1);
}

/**
 * This method returns an event reference based on the operator passed to it.
 *
 * @param condition the operator that was placed in the trigger buffer
 * @param className name of the attribute to which the new threshold and trigger should be associated
 * @param propName  name of the property to which the new threshold and trigger should be associated
 */
protected static Event generateStringEvent(int condition, String className, String propName, int dataSourceType, AbstractTriggers strategy)
{
	RMEditorsPlugin.traceFinest(NAME, "generateStringEvent", "Entry: "+condition+" "+className+" "+propName+" "+dataSourceType); //$NON-NLS-1$ //$NON-NLS-2$
	String name = ""; //$NON-NLS-1$
	String label = ""; //$NON-NLS-1$
	String description = ""; //$NON-NLS-1$
	StringBuffer keys = new StringBuffer();
	String msg = ""; //$NON-NLS-1$

	Vector vecLocal = new Vector();

	// 0: WMI source, 1: log source, 2: user block source
	if(dataSourceType == 0)
	{
		if(strategy instanceof CIMTriggers)
		{
			CIMTriggers attrs = (CIMTriggers)strategy;

			vecLocal = WMILib.getAllKeyProperties(attrs.getDataSource().getNameSpace(), attrs.getDataSource().getCIMClassName());

			for(int i = 0; i < vecLocal.size(); i++)
			{
				String str = (String)vecLocal.get(i);
				// Each entry must contain a comma, or substring throws.
				String key = str.substring(0, str.indexOf(','));

				if(keys.length() > 0)
					keys.append("@;@"); //$NON-NLS-1$
				keys.append(key);
			}
		}
	}
	else if(dataSourceType == 1)
	{
		// A log source always uses the bare "@" key.
		keys = new StringBuffer("@"); //$NON-NLS-1$
	}
	else if(dataSourceType == 2)
	{
		// A user block source has keys only when the strategy is a CollectionTriggers. Otherwise
		// keys stay empty and the message shows "(@@)".
		if(strategy instanceof CollectionTriggers)
		{
			CollectionTriggers colStrategy = (CollectionTriggers)strategy;

			//if a script with no arguments is being run, then we just need the @ destinator char,
			//because there are no instances to be produced.
			if(colStrategy.getDataSource().getArgumentDescriptions().isEmpty())
				keys.append("@"); //$NON-NLS-1$
			else
				keys.append("probe_arg=@probe_arg@");  //$NON-NLS-1$
		}
	}

	switch(condition)
	{
		case 13: // equal to one of the parameter values
			name = new String("Ev_"+className+"_"+propName+"_matches");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(propName+" matches");  //$NON-NLS-1$
			description = new String("This event is generated when the property "+propName+  //$NON-NLS-1$
										" is equal to one of the values of the parameter '"+propName+" matching values'");  //$NON-NLS-1$ //$NON-NLS-2$
			msg = new String("The property "+propName+"(@"+propName+"@)"+" of the instance (@"+keys.toString()+"@)"+ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								" is equal to @"+propName+"@");  //$NON-NLS-1$ //$NON-NLS-2$
			break;

		case 14: // different from all parameter values
			name = new String("Ev_"+className+"_"+propName+"_unmatches");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(propName+" does not match");  //$NON-NLS-1$
			description = new String("This event is generated when the property "+propName+  //$NON-NLS-1$
										" is different from all the values of the parameter '"+propName+" non-matching values'");  //$NON-NLS-1$ //$NON-NLS-2$
			msg = new String("The property "+propName+"(@"+propName+"@)"+" of the instance (@"+keys.toString()+"@)"+  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								" is not in the allowed set of values");  //$NON-NLS-1$
			break;

		case 15: // contains one of the parameter values
			name = new String("Ev_"+className+"_"+propName+"_contains");  //$NON-NLS-1$ //$NON-NLS-2$
			label = new String(propName+" contains");  //$NON-NLS-1$
			description = new String("This event is generated when the property "+propName+  //$NON-NLS-1$
										" contains at least one of the values of the parameter '"+propName+" contained values'");  //$NON-NLS-1$ //$NON-NLS-2$
			msg = new String("The property "+propName+"(@"+propName+"@)"+" of the instance (@"+keys.toString()+"@)"+ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
									" contains one of the strings specified"+ //$NON-NLS-1$
									" in the parameter '"+propName+" contained values'"); //$NON-NLS-1$ //$NON-NLS-2$
			break;
	}

	//first truncate the Event name down to the maximum allowed of 64 characters.
	if(name.length() > 64)
		name = name.substring(0, 64);

	//pare down the name of the event so that it's not ridiculous with words and
	//underscores ending the name and just doesn't look nice
	while(name.endsWith("_")) //$NON-NLS-1$
	{
		name = name.substring(0,name.lastIndexOf("_")); //$NON-NLS-1$
	}

	Event event = new Event(name, label, description);
	event.setMessage(msg);

	if(strategy instanceof CIMTriggers)
	{
		CIMTriggers attrs = (CIMTriggers)strategy;
		vecLocal = WMILib.getAllKeyProperties(attrs.getDataSource().getNameSpace(), attrs.getDataSource().getCIMClassName());

		int commaIdx;
		String name2;
		String cimTypeStr;

		for(int i=0; i < vecLocal.size(); i++)
		{
			String str = (String)vecLocal.get(i);
			commaIdx = str.indexOf(',');
			name2 = str.substring(0, commaIdx);
			cimTypeStr = str.substring(commaIdx+1);
			// Key attributes are attached only for CIM strategies, in the order the key properties
			// were returned.
			event.addAttribute(new EventAttribute(name2, CIMClassControl.returnCimType(cimTypeStr), true));
		}
	}

	RMEditorsPlugin.traceFinest(NAME, "generateStringEvent", "Exit"); //$NON-NLS-1$ //$NON-NLS-2$

	return event;
}
    /**
     * Loads the named class, rethrowing a missing class as a NoClassDefFoundError
     * carrying the original message.
     */
    static Class loadClass(String className) {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
        // The checked ClassNotFoundException is turned into an Error, so callers of the lazy
        // cachedClass lookup need no try block.
        throw new NoClassDefFoundError(e.getMessage());
      }
    }

}

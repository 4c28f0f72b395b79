/*
 * Supplies localized user-interface text. A static initializer loads one resource bundle for the
 * default locale into a shared static field. The public string constants are keys into that
 * bundle. Callers pass one of them to getString for plain text, or to getFormattedString to fill
 * placeholders; both are static, so no instance is needed.
 */
package com.ibm.tivoli.monitoring.workbench;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/*
 * TMS retrieves strings from the TMS properties file
 */
public class TMS {

	public static final String COPYRIGHT =
	"\nLicensed Materials - Property of Acme\n\n" +
	"5724-C04\n\n" +
	"Copyright Acme Corp. 2002 All Rights Reserved\n\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure\n"+
	"restricted by GSA ADP Schedule Contract with Acme Corp.\n";
	
	/**
	 * Set once by the static initializer and read by every lookup; it stays null if the bundle
	 * cannot be loaded.
	 */
	static private ResourceBundle m_tmsBundle = null;
	
	public TMS() {
	}

	static {
		try {
			// The bundle base name equals this class's qualified name, and the locale is fixed
			// when the class loads, so a later change of the default locale does not affect the
			// text returned.
			m_tmsBundle = ResourceBundle.getBundle(
					"com.ibm.tivoli.monitoring.workbench.TMS", 
					Locale.getDefault());
		}
		catch(Exception ex) {
			// A load failure is only printed, so class initialization still completes and the
			// constants remain usable.
			ex.printStackTrace();
		}
	}  
	
	//--
	//  -- Generic strings
	//--
	public static final String ErrorTitle   		= "Error.Title";
	public static final String ErrorUnknown 		= "Error.Unknown";
	
	//-- Editor strings
	public static final String BadFile              = "Editor.BadFile";
	public static final String SaveAsErrorMsg       = "Editor.SaveAs";
	public static final String NoScriptEditor	    = "Editor.NoScriptEditor";
    public static final String NoScriptDetails      = "Editor.NoScriptDetails";
    public static final String CreatePagesError     = "Editor.CreatePagesError";
    
    //-- WMI strings
    public static final String WMIDeleteClassFailed   = "WMI.DeleteClassFailed";
    public static final String WMINoClass             = "WMI.MissingClass";
    public static final String WMIRenameFailed        = "WMI.RenameFailed";
    public static final String WMILogonFailureTitle   = "WMI.LogonFailureTitle";
    public static final String WMILogonFailureMsg     = "WMI.LogonFailureMsg";
    public static final String WMIAddClassFailureTitle= "WMI.AddClassFailureTitle";
    public static final String WMIAddClassFailureMsg  = "WMI.AddClassFailureMsg";
    
   //--
	//  -- runtime model action strings
	//--
    public static final String RMXMLFileGenAction       = "Action.RMXMLFileGenAction";                    
    
	//--
	//  -- Add Probes messages
	//--
	public static final String AddProbesErrorTitle = "CTZRME02017E";
	/**
	 * These keys are message identifiers rather than dotted names, but they are resolved by the
	 * same getString lookup.
	 */
	public static final String AddProbesErrorCslImport = "CTZRME02018E";
	public static final String AddProbesErrorColImport = "CTZRME02019E";
    
    //-- File export messages
    public static final String FAMemberError           = "CTZRME02022E";
    public static final String FAMemberErrorMsg        = "CTZRME02023E";
    public static final String FAExportModelErrorMsg   = "CTZRME02024E";
    public static final String FAExportMarkerError     = "CTZRME02025E";
    public static final String FAExportMarkerErrorMsg  = "CTZRME02026E";
    public static final String FAFailed                = "CTZRME02027E";
    public static final String FAFileExistsTitle       = "CTZRME02031I";
    public static final String FAFileExistsMsg         = "CTZRME02030I";
    public static final String FAInvalidFile           = "CTZRME02032I";
    public static final String FAModelErrors           = "CTZRME02033E";
    public static final String FAModelErrorsMsg        = "CTZRME02035E";
    public static final String FAModelErrorsDesc       = "CTZRME02034E";
    public static final String DepExtractError         = "CTZRME02042E";
    

	//--
	//  -- FileAction messages
	//--
	public static final String FAMOFCompFailed = "FileAction.mofCompError";
	public static final String FAProbeExportFailed = "FileAction.probeExportError";
	public static final String FAGenProbesFailed = "FileAction.genProbesError";

    /**
     * This method returns the string associated with the key from the properties file
     * 
     * @param key - name of the key
     * 
     * @return string from resource bundle (in UI locale)
     */
    public static String getString(String key) {
        String val;
        try {
        	// Only a missing key is caught here; any other exception from the lookup propagates to
        	// the caller.
        	val = m_tmsBundle.getString(key);
        }
        catch(MissingResourceException mre) {
        	// A missing entry yields the key wrapped in exclamation marks, for example
        	// "Error.Unknown" becomes "!Error.Unknown!", so absent text shows up in the interface
        	// instead of failing.
        	val = "!" + key + "!";
        }
        return val;
    }


    /**
     * This method returns the string associated with the key from the properties file with message insertion parameters
     */
    public static String getFormattedString(String key, Object[] args) {
        // MessageFormat replaces {0}, {1} and so on with args in order; for example, the text
        // "File {0} exists" with args {"a.xml"} gives "File a.xml exists". Single quotes in bundle
        // text act as escapes here, so a literal apostrophe must be doubled.
        return MessageFormat.format(getString(key), args);
    }


}

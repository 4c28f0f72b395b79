package com.ibm.tivoli.monitoring.workbench.fileactions;

/**
 * Constants used by components in this package.
 */
public interface IFileActionConstants {

	public static final String COPYRIGHT = "\nLicensed Materials - Property of Acme\n\n5724-C04\n\nCopyright Acme Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Corp.\n";

	//Misc
	public static final String PACKAGE_FILE_TYPE = ".tar";
	/**
	 * Evaluates to "*.tar"; PackageGenAction passes it as the save dialog's filter.
	 */
	public static final String PACKAGE_FILTER_FILE_TYPE = "*" + PACKAGE_FILE_TYPE;
	
	//Strings used in the export dialog	
	public static final String EXPORT_NAME = "FileActions.ExportName";
	/**
	 * Like EXPORT_NAME above, these are resource keys; the visible text comes from looking the key
	 * up, as PackageGenAction does with DMUtils.getResource.
	 */
	public static final String EXPORT_WHAT = "FileActions.ExportWhat";
	public static final String EXPORT_WHERE = "FileActions.ExportWhere";
	public static final String EXPORT_DESTINATION = "FileActions.ExportDestination";
	public static final String EXPORT_BROWSE = "FileActions.ExportBrowse";
	public static final String EXPORT_TITLE = "FileActions.ExportTitle";
	public static final String EXPORT_DESC  = "FileActions.ExportDescription";

	
	/*
	 * Representations for the various file types which can be exported
	 */
	public static final int JSCRIPT = 0;
	/**
	 * The codes run from 0 to 6 with no gaps, one per listed type.
	 */
	public static final int VBSCRIPT = 1;
	public static final int HTMLDOC = 2;
	public static final int JAVMSGCAT = 3;
	public static final int MOF = 4;
	public static final int MSGCAT = 5;
	public static final int TEC = 6;
	
	/*
	 * The file extensions associated with the file types
	 */
	public static final String JS_EXTENSTION = ".js"; 
	/**
	 * Each extension includes its leading dot, so the GenericFileAction subclasses that return one
	 * get names such as "name.msg" by appending it, and a filter of "*.msg".
	 */
	public static final String VB_EXTENSTION = ".vba";
	public static final String HTML_EXTENSTION = ".html";
	public static final String JAVCAT_EXTENSTION = ".java";
	public static final String MOF_EXTENSTION = ".mof";
	public static final String CAT_EXTENSTION = ".msg";
	public static final String TEC_EXTENSTION = ".baroc";
	public static final String CONF_EXTENSION = ".conf";

	public static final String JS_PAGENAME = "JSCRIPT";
	public static final String VB_PAGENAME = "VBSCRIPT";
	public static final String HTML_PAGENAME = "HTML";
	public static final String JAVCAT_PAGENAME = "JAVCAT";
	public static final String MOF_PAGENAME = "MOF";
	public static final String CAT_PAGENAME = "CAT";
	public static final String TEC_PAGENAME = "TEC";	
	
	/*
	 * Window titles
	 */	
	public static final String JS_WIN_TITLE = "FileActions.JSWinTitle";
	public static final String VB_WIN_TITLE = "FileActions.VBWinTitle";
	public static final String HTML_WIN_TITLE = "FileActions.HTMLWinTitle";
	public static final String JAVCAT_WIN_TITLE = "FileActions.JavCatWinTitle";
	public static final String MOF_WIN_TITLE = "FileActions.MOFWinTitle";
	public static final String CAT_WIN_TITLE = "FileActions.CatWinTitle";
	public static final String TEC_WIN_TITLE = "FileActions.TecWinTitle";

	/**
	 * Keys for dialog titles; HTMLDocAction, JavaMsgCatAction, MofCompAction and
	 * ITMConfigGenAction each pass one of them to DMUtils.getResource.
	 */
	public static final String HTML_TITLE = "FileActions.HTMLTitle";
	public static final String JAVCAT_TITLE = "FileActions.JavCatTitle";
	public static final String RMXML_TITLE = "FileActions.RMXMLTitle";
	public static final String MOFCOMP_TITLE = "FileActions.CompileMofTitle";
	public static final String EXPPROBES_TITLE = "FileActions.ExportProbesTitle";
	public static final String GENPROBES_TITLE = "FileActions.GenProbesTitle";
	public static final String GENITMCONFIG_TITLE = "FileActions.GenITMConfigTitle";
}

/*
 * Defines string keys that the editor uses to name its build and export operations. Each key is
 * formed by appending a suffix directly to PREFIX.
 */
package com.ibm.tivoli.monitoring.workbench.editors;

public interface IEditorConstants
{
    // the prefix for this file
    public static final String PREFIX = 
        "com.ibm.tivoli.monitoring.workbench.editor";
        
    /**
     * No separator is inserted, so this key ends in "editorBUILD_PACKAGE"; every other key follows
     * the same pattern, so compare against these constants rather than a dotted spelling.
     */
    public static final String BUILD_PACKAGE =
        PREFIX + "BUILD_PACKAGE";    

    public static final String BUILD_BAROC =
        PREFIX + "BUILD_BAROC";    
        
    public static final String BUILD_HTML =
        PREFIX + "BUILD_HTML";    

    public static final String EXPORT_MESSAGE_CAT =
        PREFIX + "EXPORT_MESSAGE_CAT";    

    public static final String EXPORT_JAV_MESSAGE_CAT =
        PREFIX + "EXPORT_JAV_MESSAGE_CAT";    

    public static final String EXPORT_VBSCRIPT =
        PREFIX + "EXPORT_VBSCRIPT";    

    public static final String EXPORT_MOF =
        PREFIX + "EXPORT_MOF";    
        
    // copyright notice
    public static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Corp\n\n5724-C04\n\nCopyright Example Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
}

package com.ibm.tivoli.monitoring.workbench.editors;

import com.ibm.tivoli.monitoring.workbench.IDebugListener;

import org.eclipse.ui.IEditorPart;

/**
 * A script editor page whose code text can be set and read, with debug listeners attached to it.
 */
public interface IScriptEditor extends IEditorPart
{
    /**
     * Sets the code of this editor.
     *
     * @param code the code
     */
    public void setCode(String code);

    /**
     * Retrieves the code of this editor.
     *
     * @return the code
     */
    public String getCode();

    /**
     * Adds a new debug listener.
     *
     * @param listener the debug listener
     */
    public void addDebugListener(IDebugListener listener);

    /**
     * Removes an already added debug listener.
     *
     * @param listener the debug listener
     */
    public void removeDebugListener(IDebugListener listener);

    /**
     * Implemented so that the document provider can indicate that this
     * editor is not dirty.
     *
     * @param dirty true, to mark the editor dirty; false otherwise
     */
    public void setDirty(boolean dirty);

    // copyright notice
    public static final String COPYRIGHT =
        "\nLicensed Materials - Property of Example Corp\n\n5724-C04\n\nCopyright Example Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n";
}

/*
 * Shared base for the workbench dialogs. It makes each dialog's shell resizable and looks up
 * user-visible text in a single DialogMessages resource bundle that is loaded once when the class
 * loads. It also forwards trace messages to the plug-in's tracing, with the dialog itself as the
 * source. Subclasses call getString or getFormattedString for titles and labels, and the trace
 * helpers for entry, exit and diagnostic messages.
 */
package com.ibm.tivoli.monitoring.workbench.dialogs;

import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * A base class for the dialogs containing common utility methods.
 */
public class BaseDialog extends TitleAreaDialog
{
    public static final String COPYRIGHT =
        "\nLicensed Materials - Property of IBM\n\n5724-C04\n\nCopyright IBM Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

    protected final static String ENTRY = "ENTER";
    protected final static String EXIT = "EXIT";


    /**
     * Shared by every subclass and loaded once by the static block below; if loading throws, the
     * stack trace is printed and this stays null.
     */
    private static ResourceBundle m_resBundle = null;

    // load up the resource bundle
    static
    {
        try
        {
            m_resBundle = ResourceBundle.getBundle(
                "com.ibm.tivoli.monitoring.workbench.dialogs.DialogMessages",
                Locale.getDefault());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }



    public BaseDialog(Shell parentShell)
    {
        super(parentShell);
        // Adds SWT.RESIZE to whatever style the parent class sets, keeping its other style bits.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }


    /**
     * Retrieves from the resource bundle the formatted string.
     */
    public static String getFormattedString(String key, Object[] args)
    {
        // Placeholders such as {0} and {1} in the bundle text are replaced from args in order. A
        // missing key yields the !key! marker from getString, which has no placeholders and so
        // comes back unchanged.
        String text = getString(key);
        return MessageFormat.format(text, args);
    }


    /**
     * Retrieves from the resource bundle the key specified.
     */
    public static final String getString(String key)
    {
        String result = null;

        try
        {
            result = m_resBundle.getString(key);
        }
        catch (MissingResourceException ex)
        {
            // A missing key does not throw. The key wrapped in exclamation marks, e.g.
            // !AddParameterValue.Title!, is returned instead, so the gap shows in the UI.
            result = "!" + key + "!";
        }

        return result;
    }


    protected final void traceFinest(String method, String text)
    {
        RMEditorsPlugin.traceFinest(this, method, text);
    }

    protected final void traceFiner(String method, String text)
    {
        RMEditorsPlugin.traceFiner(this, method, text);
    }


    protected final void traceFine(String method, String text)
    {
        RMEditorsPlugin.traceFine(this, method, text);
    }

}

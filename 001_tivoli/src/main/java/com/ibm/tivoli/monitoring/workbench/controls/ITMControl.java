/*
 * Base for editor form controls. It loads one message bundle shared by all subclasses and tracks
 * which widget has focus, so copy, cut and paste can go to a focused Text. It also provides string
 * lookup, a blank-field check, font-based size hints and trace helpers. Subclasses build their
 * widgets in createControl and must register themselves as focus listeners on their text controls
 * for the tracking to work.
 */
package com.ibm.tivoli.monitoring.workbench.controls;

import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.ui.forms.FormEntry;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IMarker;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Drawable;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public abstract class ITMControl implements FocusListener {
    public static final String COPYRIGHT = 
        "\nLicensed Materials - Property of Example Corp\n\n"
            + "5724-C04\n\n"
            + "Copyright Example Corp. 2002 All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Example Corp.\n";
    
    /**
     * Set by focusGained and cleared by focusLost; null means no widget this control listens to
     * has focus.
     */
    protected Widget m_selectedWidget = null;
    
    protected static final String ENTRY = "ENTER";
    protected static final String EXIT = "EXIT";
    /*
     * Resource bundle.
     */
    private static ResourceBundle m_resBundle = null;
    
    /*
     * initialize the resource bundle.
     */
    static {
        // Loaded once for the class; if loading fails, the stack trace is printed and the bundle
        // stays null.
        try {
            m_resBundle = ResourceBundle.getBundle(
                    "com.ibm.tivoli.monitoring.workbench.controls.ControlMessages",
                    Locale.getDefault());
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }

    /**
     * getString supplies the MessageFormat pattern, so {0} in the message is replaced by args[0].
     */
    public static String getFormattedString(final String key, final Object args[]) {
        return MessageFormat.format(getString(key), args);
    } 
    
    public abstract Composite createControl(final Composite parent);
    
    public void focusGained(final FocusEvent e) {
        m_selectedWidget = e.widget;
    }
    
    public void focusLost(final FocusEvent e) {
        m_selectedWidget = null;
    }
    
    public void gotoMarker(final IMarker marker) {
    }
    
   /*
    * Fetches the resource bundle string for the given key.
    */
   public static final String getString(final String key) {
       String ret = null;
       try {
           ret = m_resBundle.getString(key);
       } catch (MissingResourceException e) {
           // A missing key returns the key wrapped in exclamation marks, for example "!Foo!", so
           // the gap shows in the UI instead of throwing.
           ret = "!" + key + "!";
       } 
       return ret;
   } 
    
    public boolean hasWidgetFocus() {
        return (m_selectedWidget != null);
    }
    
    public void performGlobalAction(final String action) {
        // Only Text widgets get these operations, and any action other than copy, cut or paste is
        // ignored.
        if ((m_selectedWidget != null) && (m_selectedWidget instanceof Text)) {
            if ("copy".equals(action)) {
                ((Text) m_selectedWidget).copy();
            } else if ("cut".equals(action)) {
                ((Text) m_selectedWidget).cut();
            } else if ("paste".equals(action)) {
                ((Text) m_selectedWidget).paste();
            }
        }
    }
    
    /**
     * Always fills the entry; a null or empty value also shows the blank-field error, but an
     * earlier error is not cleared here.
     */
    protected void setField(final FormEntry text, final String value)
    {
        text.setValue(value, true);
        if ((value == null) || (value.length() == 0))
        {
            text.showError(getString("FieldBlankError"));
        }
    }

    
    public boolean isValid() {
        return true;
    }
    
    /**
     * Returns the font line height times lines; for example, 15 pixels for 4 lines gives 60. The
     * GC is disposed right after measuring because it holds a native graphics resource.
     */
    public static final int suggestHeight(final Drawable drawable, final int lines) {
        GC gc = new GC(drawable);
        int height = gc.getFontMetrics().getHeight();
        gc.dispose();
        return height * lines;
    }
    
    /**
     * Returns the average character width times chars; for example, 7 pixels for 30 characters
     * gives 210.
     */
    public static final int suggestWidth(final Drawable drawable, final int chars) {
        GC gc = new GC(drawable);
        int width = gc.getFontMetrics().getAverageCharWidth();
        gc.dispose();
        return width * chars;
    }
    
	/**
	 * Trace helpers pass this control as the source, along with the method name and message.
	 */
	protected final void traceFinest(final String method, final String msg) {
		RMEditorsPlugin.traceFinest(this, method, msg);
	}
	
	protected final void traceFiner(final String method, final String msg) {
		RMEditorsPlugin.traceFiner(this, method, msg);
	}
	
	protected final void traceFine(final String method, final String msg) {
		RMEditorsPlugin.traceFine(this, method, msg);
	}
}

/*
 * Builds SWT form widgets with a shared look: black text on a white background, hyperlink colors
 * and a hand cursor. These resources are created once per factory, from the display current when
 * the factory is first requested. Factories are cached per string key in a static table, so
 * getFactory must run on a thread that has a current display. Most create methods build the
 * widget, apply the colors and copy the parent's context menu. Hyperlinks and field borders add
 * listeners that draw straight onto the parent, and dispose releases only the resources the
 * factory allocated itself.
 */
package com.ibm.tivoli.ui.forms;

import java.util.Hashtable;

import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class WidgetFactory {
    /**
     * Created lazily in getFactory; maps each caller-chosen key to one factory, so callers using
     * the same key share the same colors and cursor.
     */
    private static Hashtable m_factories = null;
    /**
     * One painter instance is shared by every composite passed to handleBorders.
     */
    private BorderPainter m_borderPainter = new BorderPainter();
    private Color m_backgroundColor = null;
    private Color m_foregroundColor = null;
    private Color m_linkActiveColor = null;
    private Color m_linkInActiveColor = null;
    /**
     * Package-visible; also returned by getLinkCursor and handed to each ToggleArrow.
     */
    Cursor m_linkCursor = null;
    private Display m_display = null;

    /**
     * On every paint of a composite, outlines each direct Text, Table or CCombo child in the
     * foreground color. For a child at bounds (10,20,100,18), the rectangle spans x 9..110 and y
     * 18..39. The vertical edges touch the control, and one blank row is left above (19) and below
     * (38).
     */
    private class BorderPainter implements PaintListener {
        public void paintControl(PaintEvent ev) {
            Control[] widgets = ((Composite) ev.widget).getChildren();
            for (int i = 0; i < widgets.length; i ++) {
                Control widget = widgets[i];
                if (widget instanceof Text || widget instanceof Table || widget instanceof CCombo ) { 
                    Rectangle r = widget.getBounds();
                    GC gc = ev.gc;
                    gc.setForeground(m_foregroundColor);
                    //TODO: Should the border be 1 pixel above/below the control?
                    gc.drawRectangle(r.x -1, r.y -2, r.width + 1, r.height + 3); 
                }
            }
        }

    }
 
    /**
     * Private, so instances come only from getFactory.
     */
    private WidgetFactory(Display display) {
        m_display = display;
        initializeSystemResources();
    }

    /**
     * Lets a plain control report clicks as selections: any mouse-up, of any button, becomes a
     * widgetSelected call. A null listener is ignored without adding anything.
     */
    public static void addSelectionListener(Control control, SelectionListener listener) {
        if (listener == null) return;
        
        class MyListener extends MouseAdapter { 
            SelectionListener m_listener;
            public MyListener (SelectionListener listener) { 
                m_listener = listener;
            }
            public void mouseUp(MouseEvent e) {
                Event ev = new Event();
                ev.button = e.button; 
                ev.widget = e.widget;
                ev.display = e.display;
                ev.data = e.data;  
                ev.stateMask = e.stateMask;
                SelectionEvent sb = new SelectionEvent(ev);
                // detail carries the mouse button number, so listeners can tell buttons apart.
                sb.detail = e.button;
                m_listener.widgetSelected(sb); 
            }
        }
        control.addMouseListener(new MyListener(listener));
    }

    /**
     * Null or empty text leaves the label unset; unlike the check box, no factory colors are
     * applied.
     */
    public Button createButton(Composite parent, String text) {
        Button result = new Button(parent, SWT.FLAT);
        if (null != text && text.length() > 0) {
            result.setText(text);
        }
       return result;
    }

    public Button createButton(Composite parent, Image image) {
        Button result = new Button(parent, SWT.FLAT);
        if(null != image) {
            result.setImage(image);
        }
       return result;
    }
    
    /**
     * The caller's style bits are ORed with SWT.CHECK, so the result is always a check box.
     */
    public Button createCheckBox(Composite parent, String text, int style) {
        Button result = new Button(parent, SWT.CHECK | style);
        if (null != text) {
            result.setText(text);
        }
        result.setBackground(m_backgroundColor);
        result.setForeground(m_foregroundColor);
        return result;
    }

    public CCombo createCombo(Composite parent, int style) {
        CCombo result = new CCombo(parent, SWT.FLAT | style);
        result.setBackground(m_backgroundColor);
        result.setForeground(m_foregroundColor);
        return  result;    
    }
    
    public Composite createComposite(Composite parent, int style) {
        Composite result = new Composite(parent, style);
        result.setBackground(m_backgroundColor);
        // Pressing on empty space gives focus to the composite itself, pulling it away from a
        // focused field.
        result.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                ((Control)e.widget).setFocus();
                return;
            }
        });
        // The menu is copied once at creation; later changes to the parent's menu do not reach
        // this widget.
        result.setMenu(parent.getMenu());
        return result;  
    }

    public Group createGroup(Composite parent, String text, int style) {
        Group result = new Group(parent, style);
        if (null != text) {
            result.setText(text);
        }
        result.setBackground(m_backgroundColor);
        result.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                ((Control)e.widget).setFocus();
                return;
            }
        });
        result.setMenu(parent.getMenu());
        return result;
    }

    public Label createHyperLink(Composite parent, String text) {
        // The label first gets the normal colors; convertToHyperlink then replaces the foreground
        // with the inactive link color.
        Label result = createLabel(parent, text, 4);
        convertToHyperlink(result);
        return result;
    }
    
    /**
     * On enter, shows the hand cursor and draws the active underline through underline(). On exit,
     * restores the default cursor and repaints the line in the label's background, which erases
     * it.
     */
    public void convertToHyperlink(final Label widget) {
        widget.setForeground(m_linkInActiveColor);     
        widget.addMouseTrackListener(new MouseTrackAdapter() {
            public void mouseEnter(MouseEvent e) {
                Label widget = (Label)e.widget;
                widget.setCursor(m_linkCursor);
                // underline
                underline(widget, true);
                return;
            }
            public void mouseExit(MouseEvent e) {
                Label widget = (Label)e.widget;
                widget.setCursor(null);
                // erase underline
                underline(widget, false);
            }
        });
    }

    public Label createLabel(Composite parent, String text, int style) {
        Label result = new Label(parent, style);
        if (null != text) {
            result.setText(text);
        }
        result.setBackground(m_backgroundColor);
        result.setForeground(m_foregroundColor);
        result.setMenu(parent.getMenu());
        return result;
    }

    /**
     * The image is set as given, with no null check, and no foreground color is applied.
     */
    public Label createLabelImage(Composite parent, Image image) {
        Label result = new Label(parent, SWT.NONE);
        result.setImage(image);
        result.setBackground(m_backgroundColor);        
        result.setMenu(parent.getMenu());
        return result;
    }

    public Button createRadioButton(Composite parent, String text) {
        Button result = new Button(parent, SWT.RADIO | SWT.LEFT);
        if (null != text) {
            result.setText(text);
        }
        result.setBackground(m_backgroundColor);
        result.setForeground(m_foregroundColor);
        return result;
    }

    /**
     * The style argument is unused. The result is a 3-pixel-high bar filled with the active link
     * color; its GridData requires the parent to use a GridLayout.
     */
    public Control createSeparator(Composite parent, int style) {
        Composite result = new Composite(parent, SWT.NONE);
        result.setBackground(m_linkActiveColor);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.heightHint = 3;
        result.setLayoutData(gd);
        result.setMenu(parent.getMenu());
        return result;
    }

    public Text createText(Composite parent,String initialValue, int style) {
        Text result = new Text(parent, style);
        if (null != initialValue) {
            result.setText(initialValue);
        }
        result.setBackground(m_backgroundColor);
        result.setForeground(m_foregroundColor);
        return result;
    }

    public ScrolledComposite createScrolledComposite(Composite parent, int style) {
        ScrolledComposite result = new ScrolledComposite(parent, style);
        result.setBackground(m_backgroundColor);
        result.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                ((Control)e.widget).setFocus();
                return;
            }});
        result.setMenu(parent.getMenu());
        // FillLayout makes the scrolled content fill the viewport, and FILL_BOTH GridData assumes
        // a GridLayout parent.
        result.setLayout(new FillLayout());
        result.setLayoutData(new GridData(GridData.FILL_BOTH));
        return result;
    }

    public Table createTable(Composite parent, int style) {
        Table result = new Table(parent,  style);
        result.setBackground(m_backgroundColor);
        result.setForeground(m_foregroundColor);
        return result;
    }

    public ToggleArrow createToggleArrow(Composite parent, int style) {
        // The link colors and cursor are passed in, so the arrow shares them with this factory.
        ToggleArrow result = new ToggleArrow(parent, style,m_linkActiveColor, m_linkInActiveColor, m_linkCursor);
        result.setBackground(m_backgroundColor);
        result.setForeground(m_foregroundColor);
        result.setMenu(parent.getMenu());
        return result;
    }

    /**
     * Returns the cached factory for the key, or builds one on the current display and stores it.
     * Later calls with an equal key get the same instance.
     */
    public static WidgetFactory getFactory(String key) {
        if (null == m_factories) {
            m_factories = new Hashtable();
        }
        WidgetFactory result = (WidgetFactory) m_factories.get(key);
        if (null == result) {
            // Create the default widget factory
            result = new WidgetFactory(Display.getCurrent());
            m_factories.put(key, result);
        }
        return result;
    }

    public Cursor getLinkCursor() {
        return m_linkCursor;
    }

    /**
     * Borders cover whichever matching children exist when each paint happens, so controls added
     * later are outlined on the next repaint.
     */
    public void handleBorders(Composite composite) { 
        composite.addPaintListener(m_borderPainter);
        return;
    }
    
    private void initializeSystemResources() {
        /*
         * Use specific colors for background, foreground. Should these use
         * system colors?
         */
        m_foregroundColor = new Color(m_display, 0, 0, 0);
        m_backgroundColor = new Color(m_display, 0xFF, 0xFF, 0xFF);
        // Uses Display.getCurrent() rather than m_display; the two are the same when the factory
        // is built through getFactory.
        m_linkActiveColor = JFaceColors.getActiveHyperlinkText(Display
                .getCurrent());
        m_linkInActiveColor = JFaceColors.getHyperlinkText(Display.getCurrent());
        m_linkCursor = new Cursor(m_display, SWT.CURSOR_HAND);
        return;
    }

    /**
     * Draws on a GC for the parent, along the first pixel row below the widget. For bounds
     * (5,10,40,15) the line runs from (5,25) to (45,25). Active mode uses the active link color
     * for both the line and the text. Inactive mode redraws the line in the widget's background
     * and sets the text back to the inactive link color. The line is not part of any paint
     * listener, so a repaint of the parent removes it.
     */
    final void underline(Control widget, boolean active) {
        Color fgColor;
        Color bgColor = null;

        Composite parent = widget.getParent();
        Rectangle wrect = widget.getBounds();
        // create gc
        GC gc = new GC(parent);

        if (active) {
            bgColor = m_linkActiveColor;
            fgColor = bgColor;
        } else {
            bgColor = widget.getBackground();
            fgColor = m_linkInActiveColor;
        }
        gc.setForeground(bgColor);
        gc.drawLine(wrect.x, wrect.y + wrect.height, wrect.x + wrect.width,
                wrect.y + wrect.height);
        widget.setForeground(fgColor);
        // The GC is created on every call and must be released before returning.
        gc.dispose();
        return;
    }

    /**
     * Frees the two colors and the cursor created in initializeSystemResources. The link colors
     * come from JFaceColors and are left alone. The factory stays in the key table, so getFactory
     * can still return it after this call.
     */
    public void dispose() {
        if (null != m_backgroundColor) {
            m_backgroundColor.dispose();
        }
        
        if (null != m_foregroundColor) {
            m_foregroundColor.dispose();
        }
        
        if (null != m_linkCursor) {
            m_linkCursor.dispose();
        }
        return;
    }
}

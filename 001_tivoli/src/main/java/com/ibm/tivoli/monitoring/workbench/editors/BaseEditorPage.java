package com.ibm.tivoli.monitoring.workbench.editors;

import com.ibm.tivoli.monitoring.NotificationObject;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelFactory;
import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;
import com.ibm.tivoli.ui.forms.WidgetFactory;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Base class for all the pages in the resource model editor.
 *
 * This class defines a few convenience methods for dealing with the graphics
 * widgets. It also defines the banner heading on the pages.
 */

public abstract class BaseEditorPage
    extends EditorPart
    implements IPropertyChangeListener {

    public static final String COPYRIGHT =
        "\nLicensed Materials - Property of IBM\n\n"
            + "5724-C04\n\n"
            + "Copyright IBM Corp. 2002 All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    /* The widget factory that subclasses use to create SWT widgets */
    protected WidgetFactory m_widgetFactory;

    /**
     * Set in init from the editor input and used by dispose, so dispose before init fails on a
     * null model.
     */
    protected ResourceModel m_model;

    protected boolean m_isDirty;

    protected final static String ENTRY = "ENTER";
    protected final static String EXIT = "EXIT";

    public BaseEditorPage() {
        super();
        m_widgetFactory = null;
        m_model = null;
        m_isDirty = false;
        // Every page shares the factory registered under this id.
        m_widgetFactory = WidgetFactory.getFactory(
                "com.ibm.tivoli.monitoring.workbench");
    }

    /**
     * Adds an item to the popup menu of a control. This method is used 
     * by the subclasses of the base editor page.
     * @param parent the control whose popup menu receives the item
     * @param caption the caption rendered on the menu item
     * @param action the action that performs some management on the object displayed
     * in the sub-class editor part.
     */
    protected MenuItem addMenuItem(Composite parent, String caption,
            IAction action) {
        // Reuses an existing popup menu so that repeated calls add items to the same menu instead
        // of replacing it.
        Menu m = parent.getMenu();
        if (m == null)
            m = new Menu(parent);
        parent.setMenu(m);

        MenuItem item = new MenuItem(m, SWT.NONE);
        item.setText(caption);
        // The action is stored as the item's data; the shared m_menuHandler reads it back and runs
        // it on selection.
        item.setData(action);
        //Set the widget's data to be the action instance.
        item.addSelectionListener(m_menuHandler);
        return item;
    }

    /**
     * Adds a menu listener to a menu.
     */
    protected final void addMenuListener(Composite control,
            MenuListener listener) {
        // As in addMenuItem, an existing menu is kept so several listeners and items share one
        // popup.
        Menu m = control.getMenu();
        if (m == null)
            m = new Menu(control);
        control.setMenu(m);
        m.addMenuListener(listener);
    }

    /**
     * Creates the 'banner' composite that is drawn at the top of the page.
     */
    protected final void createBanner(final Composite parent, String label,
            String message, Image image) {

        // container
        Composite banner = m_widgetFactory.createComposite(parent, SWT.NONE);
        // BannerLayout lays out the labels created below, so those fields must be set before the
        // banner first lays out.
        banner.setLayout(new BannerLayout());

        // relayout the banner when the parent is resized
        parent.addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent event) {
                // Uses the parent's full width minus a 10-pixel margin; a 400-pixel wide parent
                // gives the banner 390 pixels.
                Rectangle b = ((Composite) event.widget).getBounds();
                int width = b.width;
                redrawBanner(width - 10, BANNER_HEIGHT);
            }
        });

        // title
        m_titleLabel = m_widgetFactory.createLabel(banner, label, SWT.NONE);
        m_titleLabel.setFont(JFaceResources.getHeaderFont());

        // image
        m_imageLabel = new Label(banner, SWT.NONE);
        m_imageLabel.setImage(image);

        // message
        m_messageLabel =
            m_widgetFactory.createLabel(
                banner,
                message,
                SWT.WRAP);
        m_messageLabel.setFont(JFaceResources.getBannerFont());

        // space
        int width = parent.getBounds().width;
        // A horizontal separator under the banner, stretched across the parent's grid.
        Label space =
            m_widgetFactory.createLabel(parent, "", SWT.SEPARATOR | SWT.HORIZONTAL); //$NON-NLS-1$
        space.setLayoutData(
            new GridData(GridData.FILL_HORIZONTAL));
    }

    private class BannerLayout extends Layout {

        protected Point computeSize(
            Composite parent,
            int wHint,
            int hHint,
            boolean flushCache) {
            int width = 0;
            int height = 0;

            // Height is at least BANNER_HEIGHT; title and image are stacked, and the message sits
            // to their right.
            Point ts = m_titleLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
            Point ms =
                m_messageLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
            Point is = m_imageLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
            // Title 20 high plus image 32 high gives 52, so the height is raised to 60; a 70-high
            // message raises it to 70.
            int h = Math.max(BANNER_HEIGHT, ts.y + is.y);
            h = Math.max(h, ms.y);
            // Width is the wider of title and image plus the message width, matching the
            // side-by-side placement in redrawBanner.
            int w = Math.max(ts.x, is.x) + ms.x;
            return new Point(w, h);
        }

        protected void layout(Composite parent, boolean flushCache) {
            // Sizes from the grandparent's width rather than the banner's own, the same width
            // basis the resize listener uses.
            int width = parent.getParent().getBounds().width;
            redrawBanner(width - 10, BANNER_HEIGHT);
        }
    }

    public void dispose() {
        // Detaches from the shared model so it stops notifying a disposed page.
        m_model.removePropertyChangeListener(this);
    }

    public void doSave(IProgressMonitor monitor) {
        // Only clears the flag; writing the model is left to other code.
        m_isDirty = false;
    }

    public void doSaveAs() {
        m_isDirty = false;
	}

	/**
	 * public method exposed to allow a page to respond to global actions (cut/copy/paste).
	 * baseimpl does nothing. sub-classes can implement.
	 */
	public void performGlobalAction(String aID) {
		// do nothing
	}

	/**
	 * Fires PROP_DIRTY only on the clean-to-dirty change, so repeated edits raise one event.
	 */
	public final void setDirty() {
		// this is called from sub-classes. we need an indirect way to set the part dirty
		if (m_isDirty == false){
			m_isDirty = true;
			firePropertyChange(IEditorPart.PROP_DIRTY);
		}
	}

    protected String getString(String key) {
        return DMUtils.getResource(key);
    }

    public WidgetFactory getWidgetFactory() {
        return m_widgetFactory;
    }

    public void gotoMarker(IMarker marker) {
        // implementation provided by subclass
    }

    public void init(IEditorSite site, IEditorInput input)
        throws PartInitException {
        setSite(site);
        setInput(input);
        // The input must be an IFileEditorInput or this cast throws ClassCastException.
        m_model = ResourceModelFactory.getModel((IFileEditorInput) input);
        // Registering here pairs with removal in dispose; propertyChange then receives model
        // events.
        m_model.addPropertyChangeListener(this);
    }

    public boolean isDirty() {
        return m_isDirty;
    }

    public boolean isSaveAsAllowed() {
        return true;
    }

    // implementation supplied by subclass
	public abstract void createPartControl(Composite parent);

	public void propertyChange(PropertyChangeEvent event) {
		// Do nothing. Implement in sub-classes if desired.
	}
	
    public void setFocus() {
    }
	
	/**
	 * Title at the origin, image directly below it, and the message to the right after a 5-pixel
	 * gap, 5 pixels short of the right edge.
	 */
	final void redrawBanner(int width, int height) {
		Point ts = m_titleLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
		Point is = m_imageLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
	
		m_titleLabel.setBounds(0, 0, ts.x, ts.y);  // origin
		m_imageLabel.setBounds(0, ts.y, is.x, is.y);
		  
		// Title 100 wide and image 32 wide give middle 105; at width 390 the message is 280 wide
		// and as tall as title plus image.
		int middle = Math.max(ts.x, is.x) + 5;
		m_messageLabel.setBounds(middle, 0, width - middle - 5, ts.y + is.y);
	}
	
    protected final void traceFinest(String method, String trace) {
        RMEditorsPlugin.traceFinest(this, method, trace);
    }
    protected final void traceFiner(String method, String trace) {
        RMEditorsPlugin.traceFiner(this, method, trace);
    }
    protected final void traceFine(String method, String trace) {
        RMEditorsPlugin.traceFine(this, method, trace);
    }



	// private statics

    private static class MenuActionHandler extends SelectionAdapter {
        public void widgetSelected(SelectionEvent e) {
            final Widget w = e.widget;
            final IAction action = (IAction) (w.getData());
            action.run(); 
        }
    }



	// private data members
	
    private final static int BANNER_HEIGHT = 60;
    private Label m_titleLabel = null;
    private Label m_messageLabel = null;
    private Label m_imageLabel = null;
    /**
     * A single stateless handler shared by all pages, since each item carries its own action as
     * data.
     */
    private static MenuActionHandler m_menuHandler = new MenuActionHandler();

	
    public Object getAdapter(Class adapter) {
        // The class is looked up by name once and cached in a static field; a missing class
        // becomes NoClassDefFoundError.
        final Class c = resourceModelClass != null ? resourceModelClass
                : (resourceModelClass = classForName("com.ibm.tivoli.monitoring.ResourceModel"));
        // Adapting to ResourceModel returns this page's model; every other type goes to
        // EditorPart.
        if (adapter.equals(c)) {
        	return m_model;
        }
        return super.getAdapter(adapter);
    }
    static Class resourceModelClass;

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }
}

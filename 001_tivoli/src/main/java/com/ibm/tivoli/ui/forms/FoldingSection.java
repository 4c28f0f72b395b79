package com.ibm.tivoli.ui.forms;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Widget;

/**
 * A section in the folding form. Users can create new sections by extending
 * this class and implementing the createClientArea method.
 * 
 */
public abstract class FoldingSection
{
	/**
	 * Lays out a header row with the arrow, the heading and an optional Remove button at the right
	 * edge. Below it sit a separator and then, when expanded, the client area.
	 */
	private static final class SectionLayout extends Layout {
		private final FoldingSection section;

		private SectionLayout(FoldingSection section) {
			this.section = section;
		}

		public Point computeSize(Composite composite, int wHint,
				int hHint, boolean flushCache) {
			Point headerSize = section.m_header.computeSize(wHint,hHint,flushCache);
			if (section.m_deleteButton != null) {
				Point deleteSize = section.m_deleteButton.computeSize(wHint,
						hHint, flushCache);
				// The delete button sits beside the heading, so their widths add and the row takes
				// the taller height.
				headerSize.x += deleteSize.x;
				headerSize.y = Math.max(deleteSize.y, headerSize.y);
			}
			
			// Header height plus two gaps plus 3 for the separator, so a 20 pixel header gives 33.
			int height = headerSize.y + V_SPACE + V_SPACE + 3;
			int width = headerSize.x + H_SPACE + H_SPACE;
			if (section.m_clientArea != null) {
				// Collapsed sections measure only the header, which lets the form close the gap.
				if (!section.m_collapsed) {
					Point clientSize = section.m_clientArea.computeSize(
							-1, -1, flushCache);
					height += clientSize.y + V_SPACE + V_SPACE;
					width = Math.max(clientSize.x + H_SPACE + H_SPACE, width);
				}
			}
			return new Point(width, height);
		}

		public void layout(Composite composite, boolean flushCache) {
			int width = ((Scrollable) composite).getClientArea().width;
			int height = ((Scrollable) composite).getClientArea().height;
			int y = V_SPACE;

			Point toggleArrowSize = section.m_toggle.computeSize(-1, -1, flushCache);
			section.m_toggle.setBounds(H_SPACE, V_SPACE, toggleArrowSize.x, toggleArrowSize.y);
			
			Point headerSize = section.m_header.computeSize(-1, -1, flushCache);
			section.m_header.setBounds(H_SPACE + toggleArrowSize.x, V_SPACE, headerSize.x, headerSize.y);
			if (section.m_deleteButton != null) {
				Point deleteSize = section.m_deleteButton.computeSize(-1, -1,flushCache);
				section.m_deleteButton
						.setBounds(width - deleteSize.x, V_SPACE, deleteSize.x, deleteSize.y);
				headerSize.y = Math.max(headerSize.y, deleteSize.y);
			}

			y = Math.max(headerSize.y, toggleArrowSize.y) + V_SPACE;

			// Height 3 here matches the 3 reserved in computeSize.
			Point separatorSize = section.m_separator.computeSize(-1, 3, flushCache);
			section.m_separator.setBounds(H_SPACE, y, width, separatorSize.y);
			y += separatorSize.y + V_SPACE;

			if ((!section.m_collapsed) && section.m_clientArea != null) {
				section.m_clientArea.setBounds(H_SPACE, y+V_SPACE, width-2*H_SPACE, height-V_SPACE-y-separatorSize.y);
			}
		}
	}
	
	/**
	 * A single shared listener. It finds the section stored under KEY on the disposed composite
	 * and calls its dispose hook. This happens whether the composite dies through destroyControl
	 * or through disposal of a parent.
	 */
	private static class CleanupHandler implements DisposeListener
	{
		public void widgetDisposed(DisposeEvent event) 
		{
			Widget parent = event.widget;
			FoldingSection section = (FoldingSection) parent.getData(KEY);
			section.dispose();
		}
	}

    public static final int V_SPACE = 5;
    public static final int H_SPACE = 5;
    
    protected WidgetFactory m_widgetFactory;
    
    private Label m_header;
    private ToggleArrow m_toggle;
    private Button m_deleteButton = null;
    private Control m_separator;
    private Composite m_clientArea;

	boolean m_collapsed = false;
    private boolean m_showDeleteButton = true;

    private static final String KEY = "FoldingSection";
    private static CleanupHandler m_disposeHandler = new CleanupHandler();
    
    
/**
 * Constructs a new <code>FoldingSection</code> instance.
 *
 * @param factory the widget factory which will be used to create widgets in this section
 */
    public FoldingSection(WidgetFactory factory)
        {
        // This constructor hides the delete button, although the field itself defaults to true.
        this(factory, false);
        }
        
/**
 * Constructs a section with the delete button visible unless showDeleteButton
 * is false
 *
 * @param factory			 the widget factory which will be used to create widgets in this section
 * @param showDeleteButton whether the delete button is shown
 */
    public FoldingSection(WidgetFactory factory, boolean showDeleteButton)
        {
        m_widgetFactory = factory;
        m_showDeleteButton = showDeleteButton;
        }
        
/**
 * Collapsed or uncollapsed a section.
 *
 * @param collapse true to collapse the section, false to show its client area
 */
    public void collapse(boolean collapse)
        {
        // Needs createControl to have run, because m_clientArea is null before that. It also
        // throws if createClientArea returned null. The layout is on the grandparent, the form
        // composite, so sections below this one move.
        m_collapsed = collapse;
        m_clientArea.setVisible(!collapse);
        m_clientArea.getParent().getParent().layout();
        m_toggle.select(collapse);
        }
        
	protected abstract Composite createClientArea(Composite parent);
	
/**
 * Creates the client composite for this section
 */
    public final Control createControl(Composite parent)
        {
        Composite composite = m_widgetFactory.createComposite(parent, SWT.NONE);
        composite.setMenu(null);
        composite.setLayout(new SectionLayout(this));
        m_toggle = m_widgetFactory.createToggleArrow(composite, SWT.NONE);
        m_header = m_widgetFactory.createLabel(composite, "", SWT.NONE);
        if (m_showDeleteButton)
            {
            m_deleteButton = m_widgetFactory.createButton(composite, "Remove");
            m_deleteButton.addSelectionListener(
                new SelectionAdapter()
                    {
                    public void widgetSelected(SelectionEvent e)
                        {
                        deletePressed();
                        }
                    });
            }
            
        m_header.setCursor(m_widgetFactory.getLinkCursor());
        m_header.setFont(JFaceResources.getBannerFont());
        
        m_separator = m_widgetFactory.createSeparator(composite, SWT.HORIZONTAL);

		SelectionListener listener = new SelectionAdapter()
			{
			public void widgetSelected(SelectionEvent event)
				{
				if (event.detail == 1)
					{
					collapse(!m_collapsed);
					}
				}
			};
		WidgetFactory.addSelectionListener(m_toggle, listener);
		WidgetFactory.addSelectionListener(m_header, listener);
		
        // The result may be null; SectionLayout then skips the client area.
        m_clientArea = createClientArea(composite);
        
        // Must be set before any disposal, or CleanupHandler cannot find the section.
        composite.setData(KEY, this);
        composite.addDisposeListener(m_disposeHandler);
        
        return composite;
        }

/**
 * Override this method to run code after the delete button is pressed.
 */    
    protected void deletePressed()
        {
        }
        
/**
 * Override this method to free any resources you have created in this section.
 */    
	protected void dispose()
		{
		
		}
		
	final Composite getComposite()
		{
		// The header's parent is the composite made in createControl, so this is valid only after
		// that call.
		return m_header.getParent();
		}
		
	void destroyControl()
		{
		Composite parent = m_header.getParent();
		// Disposing the composite fires CleanupHandler, which calls dispose().
		parent.dispose();
		}
		
    public WidgetFactory getWidgetFactory()
        {
        return m_widgetFactory;
        }
 
/**
 * Gets the heading text currently displayed.
 */       
    public String getHeading()
        {
        return m_header.getText();
        }
        
/**
 * Sets the heading text
 */    
    public void setHeading(String text)
        {
        // A null heading is shown as empty. The section is laid out again because the heading
        // width may change.
        if (text == null)
            {
            text = "";
            }
        m_header.setText(text);
        m_header.getParent().layout();
        }

/**
 * Sets the menu to display on the heading
 */
    public void setHeadingMenu(Menu menu)
        {
        ((Control)m_toggle.getParent()).setMenu(menu);
        m_toggle.setMenu(menu);
        m_header.setMenu(menu);
        m_separator.setMenu(menu);
        }
}

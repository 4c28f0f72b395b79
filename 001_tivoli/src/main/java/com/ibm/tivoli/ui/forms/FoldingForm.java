package com.ibm.tivoli.ui.forms;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Scrollable;

/**
 * This class is a set of folding panels into which inheritors can add
 * panels.  The panels are spaced 5pt vertically and laid out in columns
 * of equal width.
 *
 */

public class FoldingForm 
{

/**
 * This class does the layout of the form
 */
private static class FoldingLayout extends Layout
    {
    private final FoldingForm form;
        
/**
 * Constructs a new <code>FoldingForm.FoldingLayout</code> instance associated
 * with the folding form instance passed in.
 *
 * @param form the folding form
 */
    private FoldingLayout(FoldingForm form)
        {
        this.form = form;
        }

	/**
	 * Returns the hints unchanged when both are given (-1 means no hint). Otherwise child i goes
	 * to column i % m_numCols. The width is m_numCols times the widest child, and the height is
	 * the tallest column. For example, children 20, 30 and 40 high in 2 columns give column 0 =
	 * 5+20+5+40 = 70 and column 1 = 5+30 = 35, so the height is 70.
	 */
	public Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
		{
		int resultX = 0, resultY = 0;
		if (wHint != -1 && hHint != -1)
			{
			return new Point(wHint, hHint);
			}

		int[] heights = new int[form.m_numCols];
		int index = 0;
		Control[] children = composite.getChildren();
		for (int i = 0; i < children.length; i++)
			{
			index = i % form.m_numCols;
			Point size = children[i].computeSize(-1, -1, flushCache);
			heights[index] += FoldingForm.V_SPACE + size.y;
			// Every column gets the width of the widest child, so narrow children never shrink a
			// column.
			resultX = Math.max(resultX, form.m_numCols * size.x);
			}

		for (int i = 0; i < form.m_numCols; i++)
			{
			resultY = Math.max(resultY, heights[i]);
			}

		return new Point(resultX, resultY);
		}

    public void layout(Composite composite, boolean flushCache)
        {
        Rectangle rect = ((Scrollable)composite).getClientArea();
        Control[] children = composite.getChildren();

        // The natural size becomes the scrolled composite's minimum, so scroll bars appear once
        // the client area gets smaller than the content.
        Point size = computeSize(composite, -1, -1, flushCache);
        form.m_scrollForm.setMinWidth(size.x);
        form.m_scrollForm.setMinHeight(size.y);

        int[] verticalPos = new int[form.m_numCols];
        Arrays.fill(verticalPos, FoldingForm.V_SPACE);

        // Columns stretch to fill a wider client area. Integer division drops the remainder, so
        // 305 pixels over 2 columns gives 152 each.
        int colWidth = Math.max(rect.width, size.x) / form.m_numCols;
        int index = 0;
        for (int i = 0; i < children.length; i++)
            {
            // Height is measured at the column width so that wrapping content gets the height it
            // needs there.
            Point childSize = children[i].computeSize(colWidth, -1, flushCache);
            children[i].setBounds(index * colWidth, verticalPos[index], colWidth, childSize.y);
            verticalPos[index] += childSize.y + FoldingForm.V_SPACE;
			// This round-robin must match the i % m_numCols in computeSize, or the measured and
			// placed columns differ.
			index++;
            if (index == form.m_numCols)
                {
				index = 0;
                }
            }
        }
    }
        
    public static final int H_SPACE = 5;
    public static final int V_SPACE = 5;

    private Composite m_form;
    private ScrolledComposite m_scrollForm;
    private WidgetFactory m_widgetFactory;
    private List m_sections = new ArrayList();
    private int m_numCols = 2;
    private boolean m_scrolling = false;
    
/**
 * Constructs a new <code>FoldingForm</code> instance with the given parent and
 * number of columns.
 *
 * @param factory	  the widget factory which will be used to create the controls
 * @param parent  composite which owns the new folding panels
 * @param numCols number of columns to use
 */  
    public FoldingForm(WidgetFactory factory, Composite parent, int numCols)
        {
        m_widgetFactory = factory;
        // numCols must be at least 1. With zero, i % m_numCols throws ArithmeticException during
        // layout.
        m_numCols = numCols;
        m_scrollForm = m_widgetFactory.createScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        m_form = m_widgetFactory.createComposite(m_scrollForm, SWT.NONE);
        m_scrollForm.setContent(m_form);
        m_scrollForm.setExpandHorizontal(true);
        m_scrollForm.setExpandVertical(true);

        m_form.setLayout(new FoldingLayout(this));
        }
        
/**
 * Adds a new folding panel to this composite.
 *
 * @param section The section to add to the form
 */  
    public void addSection(FoldingSection section)
        {
        m_sections.add(section);
        section.createControl(m_form);                  
        m_form.layout();   
        // Showing the vertical bar narrows the client area, so layout runs a second time for the
        // new width. m_scrolling limits this to the first time the bar appears.
        if (((Scrollable)m_scrollForm).getVerticalBar().isVisible()&& !m_scrolling)
            {
            m_scrolling = true;
            m_form.layout();
            }
        }
        
/**
 * Gets an iterator over all folding sections in this folding form
 *
 * @return the iterator over all sections on the form
 */
    public Iterator getSections()
        {
        return m_sections.iterator();
        }
        
        
    public void removeSection(FoldingSection section)
        {
        m_sections.remove(section);
        section.destroyControl();
        m_form.layout();
        // Mirrors addSection: once the bar hides again, the wider area gets one more layout.
        if (!((Scrollable)m_scrollForm).getVerticalBar().isVisible() && m_scrolling)
            {
            m_scrolling = false;
            m_form.layout();
            }
        }
        
    public void showSection(FoldingSection section)
        {
        Point loc = section.getComposite().getLocation();
        // Scrolls so the section's top-left corner sits at the view origin.
        m_scrollForm.setOrigin(loc);
        }
     
    }

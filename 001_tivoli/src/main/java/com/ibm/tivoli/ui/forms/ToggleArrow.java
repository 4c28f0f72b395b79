package com.ibm.tivoli.ui.forms;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * This class is a widget which displays a toggle arrow.  It is used for implementations
 * of the folding panels.
 *
 * @see FoldingForm
 */

public class ToggleArrow extends Canvas
{
	private static final int WIDTH = 9;
	private static final int HEIGHT = 9;
	
	/**
	 * The arrow polygons are x,y pairs in a 9 by 9 box. OFF points down and ON points right. ON's
	 * y of -1 reaches one pixel above the box.
	 */
	private static final int[] OFF_POINTS = new int[] {0, 2, 8, 2, 4, 6};
	private static final int[] ON_POINTS = new int[] {2, -1, 2, 8, 6, 4};
	
	private Color m_activeColor = null;
	private Color m_inActiveColor = null;
	Cursor m_activeCursor = null;
	boolean m_hover = false;
	boolean m_selected = false;
	
/**
 * Constructs a new <code>ToggleArrow</code> instance with the given parent and
 * colors.
 *
 * @param parent composite which owns the new toggle arrow
 * @param style  style of the new toggle arrow
 * @param activeColor color of the arrow when hover inside
 * @param inActiveColor inactive color of the arrow
 * @param activeCursor cursor to use when hovering over the control
 */
	public ToggleArrow(Composite parent, int style, Color activeColor, Color inActiveColor, Cursor activeCursor)
		{
		super(parent, style);

		m_activeColor = activeColor;
		m_inActiveColor = inActiveColor;
		m_activeCursor = activeCursor;
		
		addPaintListener(
			new PaintListener()
				{
				public void paintControl(PaintEvent event)
					{
					paint(event);
					}
				});

		addMouseTrackListener(
			new MouseTrackAdapter()
			{
				public void mouseEnter(MouseEvent e)
					{
					m_hover = true;
					if (m_activeCursor != null)
						{
						setCursor(m_activeCursor);
						}
					redraw();
					
					}
				public void mouseExit(MouseEvent e)
					{
					m_hover = false;
					if (m_activeCursor != null)
						{
						setCursor(null);
						}
					redraw();
					}
				});
		
		// Any selection on the arrow flips its own drawn state.
		WidgetFactory.addSelectionListener(this,
			new SelectionAdapter()
				{
				public void widgetSelected(SelectionEvent event)
					{
					select(!m_selected);
					}
				});
		}
		
	public Point computeSize(int wHint, int hHint, boolean changed)
		{
		int width, height;
		// The default size is 13 by 13, which is the 9 pixel arrow plus a 2 pixel margin on each
		// side.
		if (wHint != -1)
			width = wHint;
		else
			width = ToggleArrow.WIDTH + 4;
			
		if (hHint != -1)
			height = hHint;
		else
			height = ToggleArrow.HEIGHT + 4;
			
		return new Point(width, height);
		}
		
	protected void paint(PaintEvent event)
		{
		GC gc = event.gc;
		
		Point p = getSize();
		
		gc.setFont(getFont());

		// fillPolygon fills with the background colour, so the arrow colour is set there. It uses
		// the active colour on hover and the foreground otherwise.
		if (m_hover && (m_activeColor != null))
			{
			gc.setBackground(m_activeColor);
			}
		else
			{
			gc.setBackground(getForeground());
			}

		// Centres the 9 by 9 box. At 13 by 13 the offset is 2 on each axis.
		int x = (p.x - ToggleArrow.WIDTH) / 2;
		int y = (p.y - ToggleArrow.HEIGHT) / 2;
		int[] points;
		if (m_selected)
			{
			points = translate(ToggleArrow.ON_POINTS, x, y);
			}
		else
			{
			points = translate(ToggleArrow.OFF_POINTS, x, y);
			}
			
		gc.fillPolygon(points);
		}
		
	public void select(boolean flag)
		{
		m_selected = flag;	
		redraw();
		}
		
	/**
	 * Even indexes are x and odd indexes are y, so points must hold whole pairs.
	 */
	private int[] translate(int[] points, int dx, int dy)
		{
		int[] results = new int[points.length];
		for (int i = 0; i < points.length; i+=2) 
			results[i] = points[i] + dx;
		for (int i = 1; i < points.length; i+=2) 
			results[i] = points[i] + dy;
		return results;
		}
}

/*
 * Builds SWT widgets with a shared set of default styles and grid layout data, so wizard pages get
 * uniformly configured labels, tables, buttons, lists, groups, composites and text fields.
 * Instances come only from getFactory, which caches one factory per id in a static table, because
 * the constructor is private. Each short overload supplies the matching default style field and
 * delegates to the full overload. The full overload constructs the widget under the parent, sets
 * any non-null text and attaches layout data. Groups and composites get their own GridLayout with
 * the shared horizontal spacing, so labels and lists created inside them pass the GridLayout check
 * and get layout data.
 */
package com.ibm.tivoli.monitoring.workbench.wizards;

import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class RMBWizardFactory
{
    public static final String COPYRIGHT = "\nLicensed Materials - Property of IBM\n\n5724-C04\n\nCopyright IBM Corp. 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

    /**
     * Factories cached by id
     */
    private static Hashtable m_factories = null;

    private Display m_display;

    // Widget general attributes
    private int GROUP_OPTION_DEFAULT = SWT.SHADOW_NONE;

    /**
     * Default style bits for each widget kind, used by the short overloads; as instance fields,
     * each cached factory holds its own set.
     */
    private int COMPOSITE_OPTION_DEFAULT = SWT.NONE;

    private int LIST_OPTION_DEFAULT =
            SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL;

    private int TABLE_OPTION_DEFAUT =
            SWT.MULTI | SWT.BORDER | SWT.HIDE_SELECTION;

    private int TABLE_COLUMN_OPTION_DEFAULT = SWT.LEFT;

    private int BUTTON_OPTION_DEFAULT = SWT.CENTER;

    private int LABEL_OPTION_DEFAULT = SWT.LEFT;

    /**
     * With these defaults, createText(parent, text) yields read-only, wrapping, scrollable text;
     * pass an explicit option to get an editable field.
     */
    private int TEXT_OPTION_DEFAULT =
            SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER;
    /**
     * Horizontal spacing for every GridLayout this factory gives to groups and composites.
     */
    private int m_groupHSpacing;

    /**
     * Constructor for the RMBWizardFactory object
     *
     * @param display  Display the factory was created on
     */
    private RMBWizardFactory( Display display )
    {
        m_display = display;
        // Must run in the constructor, before any group or composite is built, because those
        // layouts read m_groupHSpacing; it sets 15 pixels between columns.
        initilizeDefaults();
    }


    /**
     * Sets the default layout values
     */
    private void initilizeDefaults()
    {
        m_groupHSpacing = 15;
    }


    // Label methods

    public Label createLabel( Composite parent, String text )
    {
        return createLabel(parent, LABEL_OPTION_DEFAULT, text);
    }


    /**
     * Layout data is attached only when the parent uses a GridLayout; under any other layout the
     * label gets none, and a null text leaves the label empty.
     */
    public Label createLabel( Composite parent, int option, String text )
    {
        Label label = new Label(parent, option);
        if ( text != null )
        {
            label.setText(text);
        }

        if ( parent.getLayout() instanceof GridLayout )
        {
            GridData gd = new GridData(1);
            label.setLayoutData(gd);
        }
        return label;
    }


    // Table methods

    public Table createTable( Composite parent )
    {
        return createTable(parent, TABLE_OPTION_DEFAUT);
    }


    /**
     * Unlike createLabel and createList, this sets GridData without checking the parent's layout,
     * and always turns on headers and grid lines.
     */
    public Table createTable( Composite parent, int option )
    {
        Table table = new Table(parent, option);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        GridData tableLayoutData = new GridData(1809);
        table.setLayoutData(tableLayoutData);
        return table;
    }


    public TableColumn createTableColumn( Table parent, int index, String text, int defaultColumnSize )
    {
        return createTableColumn(parent, TABLE_COLUMN_OPTION_DEFAULT, index, text, defaultColumnSize);
    }


    /**
     * index is the position among the table's existing columns, passed straight to the TableColumn
     * constructor; SWT rejects an index outside 0..current column count. The width is set in
     * pixels from defaultColumnSize.
     */
    public TableColumn createTableColumn( Table parent, int option, int index, String text, int defaultColumnSize )
    {
        TableColumn column = new TableColumn(parent, option, index);
        if ( text != null )
        {
            column.setText(text);
        }
        column.setAlignment(SWT.LEFT);
        column.setWidth(defaultColumnSize);

        return column;
    }


    // Button methods

    public Button createButton( Composite parent, String text )
    {
        return createButton(parent, BUTTON_OPTION_DEFAULT, text);
    }


    public Button createButton( Composite parent, int option, String text )
    {
        Button button = new Button(parent, option);
        if ( text != null )
        {
            button.setText(text);
        }
        if ( parent.getLayout() instanceof GridLayout )
        {
        }
        return button;
    }


    public List createList( Composite parent )
    {
        return createList(parent, LIST_OPTION_DEFAULT);
    }


    /**
     * Like createLabel, grid layout data is set only when the parent uses a GridLayout.
     */
    public List createList( Composite parent, int option )
    {
        List list = new List(parent, option);
        if ( parent.getLayout() instanceof GridLayout )
        {
            GridData gd = new GridData(1809);
            list.setLayoutData(gd);
        }
        return list;
    }


    public Group createGroup( Composite parent, String text )
    {
        return createGroup(parent, text, GROUP_OPTION_DEFAULT);
    }


    /**
     * Delegates with one column, so a plain group stacks its children vertically.
     */
    public Group createGroup( Composite parent, String text, int option )
    {
        return createColumnGroup(parent, text, option, 1);
    }


    public Group createColumnGroup( Composite parent, String text, int ncolumns )
    {
        return createColumnGroup(parent, text, GROUP_OPTION_DEFAULT, ncolumns);
    }


    /**
     * The group gets its own GridLayout, so its children fill cells left to right and wrap:
     * numColumns 2 with four labels gives two rows of two. GridData is set on the group itself
     * without checking the parent's layout.
     */
    public Group createColumnGroup( Composite parent, String text, int option, int numColumns )
    {
        Group group = new Group(parent, option);
        if ( text != null )
        {
            group.setText(text);
        }
        GridLayout layout = new GridLayout();
        layout.horizontalSpacing = m_groupHSpacing;
        layout.numColumns = numColumns;
        group.setLayout(layout);

        GridData layoutData = new GridData(1810);
        group.setLayoutData(layoutData);

        return group;
    }


    public Composite createComposite( Composite parent )
    {
        return createComposite(parent, COMPOSITE_OPTION_DEFAULT);
    }


    public Composite createComposite( Composite parent, int option )
    {
        return createColumnComposite(parent, option, 1);
    }


    public Composite createColumnComposite( Composite parent, int ncolumns )
    {
        return createColumnComposite(parent, COMPOSITE_OPTION_DEFAULT, ncolumns);
    }
    
    /**
     * Same layout setup as createColumnGroup, but on a Composite, so there is no title or group
     * frame.
     */
    public Composite createColumnComposite( Composite parent, int option, int ncolumns )
    {
        Composite group = new Composite(parent, option);
        GridLayout layout = new GridLayout();
        layout.horizontalSpacing = m_groupHSpacing;
        layout.numColumns = ncolumns;
        group.setLayout(layout);

        GridData layoutData = new GridData(1810);
        group.setLayoutData(layoutData);

        return group;
    }


    public Text createText( Composite parent, String text )
    {
        return createText(parent, TEXT_OPTION_DEFAULT, text);
    }


    /**
     * GridData is always attached, and a null text leaves the field empty.
     */
    public Text createText( Composite parent, int option, String text )
    {
        Text txt = new Text(parent, option);
        GridData txtLayoutData = new GridData(1808);
        txt.setLayoutData(txtLayoutData);
        if ( text != null )
        {
            txt.setText(text);
        }
        return txt;
    }


    /**
     * Gets the factory for the given id, creating it on the current display
     * if none exists yet.
     *
     * @param id  Id of the factory
     * @return    The factory
     */
    public static RMBWizardFactory getFactory( String id )
    {
        // The cache table is created on the first lookup.
        if ( m_factories == null )
        {
            m_factories = new Hashtable();
        }
        // Hashtable rejects null keys, so a null id throws NullPointerException here.
        RMBWizardFactory factory = (RMBWizardFactory) m_factories.get(id);

        if ( factory == null )
        {
            // Display.getCurrent() returns the display of the calling UI thread, or null from any
            // other thread. The first caller for an id therefore fixes the factory's display, and
            // later callers reuse that factory from any thread.
            factory = new RMBWizardFactory(Display.getCurrent());
            m_factories.put(id, factory);
        }
        return factory;
    }
}

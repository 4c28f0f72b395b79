/*
 * Lets the user find classes in the navigator's class tree by matching a text against class names,
 * class descriptions from WMILib or property names, and lists each hit in a result list. The
 * Search button builds an option bitmask from the three check boxes and calls doSearch, which
 * walks the whole tree depth first and stores each matching TreeItem as list data keyed by its
 * displayed text. Picking a result looks that item back up, selects it in the navigator's tree and
 * calls the navigator's widgetSelected. Double-clicking a result also closes the dialog.
 */
package com.ibm.tivoli.monitoring.workbench.widgets;

import com.ibm.tivoli.monitoring.workbench.util.DMUtils;
import com.ibm.tivoli.monitoring.workbench.util.WMILib;

import java.util.Iterator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class WMIClassSearch extends Dialog
{
  public static final String COPYRIGHT =
    "\n" +
    "Licensed Materials - Property of IBM\n" +
    "\n" +
    "5724-C04\n" +
    "\n" +
    "Copyright IBM Corp. 2002 All Rights Reserved\n" +
    "\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

  private WMIClassNavigator m_navigator;
  private Text m_searchText;
  private List m_resultList;
  private Button m_byNameButton;
  private Button m_byDescriptionButton;
  private Button m_byPropertiesButton;

  /**
   * Bit flags combined in the Search listener and tested with & in doSearch; for example, ticking
   * name and properties gives 1 | 4 = 5.
   */
  private static final byte BY_NAME = 1;
  private static final byte BY_DESCR = 2;
  private static final byte BY_PROP = 4;

  public WMIClassSearch(WMIClassNavigator navigator)
  {
    super(navigator.getShell());
    // Adds RESIZE to the inherited shell style so the user can enlarge the dialog and its result
    // list.
    setShellStyle(getShellStyle() | SWT.RESIZE);
    m_navigator = navigator;
  }

  protected Control createContents(Composite parent)
  {
    Control ctrl = super.createContents(parent);
    // Keeps the preferred height computed with no size hints (-1, -1) but fixes the width at 300
    // pixels.
    int height = getShell().computeSize(-1, -1).y;
    getShell().setSize(300,height);
    return ctrl;
  }

  protected Control createDialogArea(Composite parent)
  {
    getShell().setText(DMUtils.getResource("ClassSearch.Title"));

    Composite comp = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    comp.setLayout(layout);
    comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));

    Composite searchComp = new Composite(comp, SWT.NONE);
    searchComp.setLayout(new RowLayout());

    Label label = new Label(searchComp, SWT.NONE);
    label.setText(DMUtils.getResource("ClassSearch.ClassName"));
    m_searchText = new Text(searchComp, SWT.BORDER | SWT.SINGLE);

    Button searchButton = new Button(searchComp, SWT.PUSH);
    searchButton.setText(DMUtils.getResource("ClassSearch.Search"));
    searchButton.addSelectionListener(new SelectionListener(){
      public void widgetDefaultSelected(SelectionEvent event)
      {
      }

      public void widgetSelected(SelectionEvent event)
      {
        // The list is cleared before the checks below, so an empty pattern or no ticked option
        // leaves an empty list rather than the previous results.
        m_resultList.removeAll();
        String searchValue = m_searchText.getText();
        byte options = 0x00;
        if (m_byNameButton.getSelection())
          options |= BY_NAME;
        if (m_byDescriptionButton.getSelection())
          options |= BY_DESCR;
        if (m_byPropertiesButton.getSelection())
          options |= BY_PROP;

        // With options 0, doSearch would match nothing but still walk the whole tree, so the
        // search is skipped.
        if (searchValue == null || searchValue.length() == 0 || options == 0)
          return;

        // Passing null items makes doSearch start from the tree's top-level items.
        doSearch(searchValue, null, options);
      }
    });

    Group optionsComp = new Group(comp, SWT.NONE);
    layout = new GridLayout();
    layout.numColumns = 1;
    optionsComp.setLayout(layout);
    optionsComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
    optionsComp.setText(DMUtils.getResource("ClassSearch.Options"));
    m_byNameButton = new Button(optionsComp, SWT.CHECK);
    m_byNameButton.setText(DMUtils.getResource("ClassSearch.ByName"));
    // By name is the only option ticked at first, so a search works without touching the options.
    m_byNameButton.setSelection(true);
    m_byDescriptionButton = new Button(optionsComp, SWT.CHECK);
    m_byDescriptionButton.setText(DMUtils.getResource("ClassSearch.ByDescription"));
    m_byPropertiesButton = new Button(optionsComp, SWT.CHECK);
    m_byPropertiesButton.setText(DMUtils.getResource("ClassSearch.ByProperties"));

    m_resultList = new List(comp, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
    m_resultList.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
    m_resultList.addSelectionListener(new SelectionListener(){
      public void widgetDefaultSelected(SelectionEvent event)
      {
        // Double-click or Enter on a result first selects it in the navigator, then closes the
        // search dialog.
        widgetSelected(event);
        close();
      }

      public void widgetSelected(SelectionEvent event)
      {
        String[] selection = m_resultList.getSelection();
        if (selection != null && selection.length > 0) {
          TreeItem[] items = new TreeItem[1];
          // doSearch stored the TreeItem under its displayed text, so the selected string maps
          // back to the item.
          items[0] = (TreeItem)m_resultList.getData(selection[0]);
          m_navigator.getClassesTree().setSelection(items);
          // The navigator is notified with a null event only after its tree selection has been
          // set.
          m_navigator.widgetSelected(null);
        }
      }
    });

    Shell shell = ((Control)parent).getShell();
    if (shell != null)
      shell.setDefaultButton(searchButton);

    return comp; 
  }

  protected Button createButton(Composite parent,
                                int id,
                                String label,
                                boolean defaultButton)
  {
    // Every button is created as non-default whatever the caller asks. Dialog builds the button
    // bar after the dialog area, so a default OK button would replace the Search button chosen
    // there.
    return super.createButton(parent, id, label, false);
  }

  /**
   * Searches items and, recursively, all their descendants in pre-order. Each matching item's text
   * is added to m_resultList at most once: the name test runs first, and the WMILib description
   * and property lookups run only while no earlier test has matched. Children are always searched,
   * whether or not their parent matched.
   */
  protected void doSearch(String pattern, TreeItem[] items, byte options)
  {
    if (items == null)
      items = m_navigator.getClassesTree().getItems();

    int numItems = items.length;
    for (int i = 0; i < numItems; i++) {
      boolean found = false;
      // Both sides are lower-cased, so the substring test ignores case; for example, "disk"
      // matches "Win32_DiskDrive". The lower-cased item name is also what WMILib receives below.
      String pattern_lc = pattern.toLowerCase();
      String itemName = items[i].getText().toLowerCase();
      if ((options & BY_NAME) != 0 && itemName.indexOf(pattern_lc) != -1) {
        m_resultList.setData(items[i].getText(), items[i]);
        m_resultList.add(items[i].getText());
        found = true;
      }
      if (!found && (options & BY_DESCR) != 0) {
        String description = 
          WMILib.getClassDescription(m_navigator.getNameSpace(),
                                     itemName);
        description = description.toLowerCase();
        if (description.indexOf(pattern_lc) != -1) {
          m_resultList.setData(items[i].getText(), items[i]);
          m_resultList.add(items[i].getText());
          found = true;
        }
      }
      if (!found && (options & BY_PROP) != 0) {
        java.util.List props = WMILib.getAllProperties(m_navigator.getNameSpace(),
                                                       itemName);
        // The first matching property is enough, and break stops the scan so the class is added
        // only once.
        for (Iterator iter = props.iterator(); iter.hasNext(); ) {
          String propName = ((String)iter.next()).toLowerCase();
          if (propName.indexOf(pattern_lc) != -1) {
            m_resultList.setData(items[i].getText(), items[i]);
            m_resultList.add(items[i].getText());
            found = true;
            break;
          }
        }
      }
      doSearch(pattern, items[i].getItems(), options);
    } // for each item
  } // doSearch()
} // WMIClassSearch

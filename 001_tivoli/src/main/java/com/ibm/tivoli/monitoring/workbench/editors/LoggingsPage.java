/*
 * Shows every Logging of the model as a folding section on an editor page, and lets the user add a
 * Logging through a button or context menu or paste copied Loggings from the clipboard.
 * createPartControl lays out the page and builds a section for each Logging already in the model.
 * Later changes arrive through propertyChange, which adds or removes sections and marks the editor
 * dirty. The inherited m_rmObjectToSectionMap links each Logging to its section so that removal
 * can find it.
 */
package com.ibm.tivoli.monitoring.workbench.editors;

import com.ibm.tivoli.monitoring.Logging;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.actions.AddLoggingAction;
import com.ibm.tivoli.monitoring.workbench.controls.ITMSection;
import com.ibm.tivoli.monitoring.workbench.controls.LoggingControl;
import com.ibm.tivoli.monitoring.workbench.view.LoggingDataTransfer;
import com.ibm.tivoli.ui.forms.FoldingForm;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.actions.ActionFactory;

/**
 * <code>BaseEditorPage</code> that displays a set of Loggings.
 * 
 */
public class LoggingsPage extends SectionEditorPage
{
  /**
   * Stays null until createPartControl runs, so addLogging and propertyChange need that call to
   * have happened first.
   */
  private FoldingForm m_form = null; /* <code>FoldingForm</code> to layout Logging sections. */

  // ================================================================
  //    PRIVATE METHODS                                             
  // ================================================================
  private void addLogging(Logging logging)
  {
    // Wraps the Logging in a control and a section, and records the pair in the map so
    // propertyChange can later remove exactly this section.
    LoggingControl control = new LoggingControl(this, logging);
    ITMSection section = new ITMSection(m_widgetFactory, control);
    m_form.addSection(section);
    m_rmObjectToSectionMap.put(logging, section);
  }


  /**
   * Gives the superclass access to the form; returns null before createPartControl.
   */
  protected FoldingForm getForm()
  {
    return m_form;
  }


  /** 
   * Create the page.
   * 
   * @param parent The parent <code>Composite</code> to hold the page.
   */
  public void createPartControl(Composite parent)
  {
    Composite mainComposite = m_widgetFactory.createComposite(parent, SWT.NONE);
    mainComposite.setLayout(new GridLayout(1, true));
    mainComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

    // add context menu items to add and paste loggings.
    addMenuItem(mainComposite, getString("Editor.AddLogging"), new Action()
    {
      public void run()
      {
        // Runs the same add action as the button below, bound to this page with no action or
        // selection.
        AddLoggingAction action = new AddLoggingAction();
        action.setActiveEditor(null, LoggingsPage.this);
        action.run(null);
      }
    });

    // Sends Paste through performGlobalAction with the PASTE id, so the context menu and the
    // global Paste share one path.
    addMenuItem(mainComposite, getString("Editor.Paste"), new Action()
    {
      public void run()
      {
        performGlobalAction(ActionFactory.PASTE.getId());
      }
    });

    addMenuListener(mainComposite, new MenuListener()
    {
      public void menuHidden(MenuEvent arg0)
      {
      }


      public void menuShown(MenuEvent arg0)
      {
        Menu menu = (Menu) arg0.widget;
        // Treats the menu's last item as the Paste entry, so Paste must stay the last item added
        // to this composite's menu.
        MenuItem menuItem = menu.getItem(menu.getItemCount() - 1);
        // A fresh Clipboard is opened each time the menu shows and is disposed below, because SWT
        // clipboards hold native resources.
        Clipboard clipBoard = new Clipboard(arg0.display);
        Object obj = clipBoard.getContents(LoggingDataTransfer.getInstance());
        // Paste is enabled only when the clipboard holds a Logging array in the
        // LoggingDataTransfer format; any other content or an empty clipboard greys it out.
        menuItem.setEnabled(obj != null && obj instanceof Logging[]);
        clipBoard.dispose();
      }
    });

    // create the banner for this page.
    createBanner(mainComposite, getString("Editor.Loggings"), getString("Editor.LoggingsDesc"),
        JFaceResources.getImage(ITMWorkbenchImages.LOGGING_IMAGE.toString()));

    Button addButton = m_widgetFactory.createButton(mainComposite, getString("Editor.AddLogging"));
    addButton.addSelectionListener(new SelectionAdapter()
    {
      // ================================================================
      //    PUBLIC METHODS                                             
      // ================================================================
      public void widgetSelected(SelectionEvent event)
      {
        AddLoggingAction action = new AddLoggingAction();
        action.setActiveEditor(null, LoggingsPage.this);
        action.run(null);
      }
    });

    // Created after the banner and button, so the sections sit below them.
    m_form = new FoldingForm(m_widgetFactory, mainComposite, 2);
    // Builds one section per Logging already in the model; an empty array leaves the form empty.
    Logging loggings[] = m_model.getLoggings();

    for (int i = 0; i < loggings.length; ++i)
    {
      addLogging(loggings[i]);
    }
  }


  /**
   * This is called by the framework when one of the added "Global Actions" is invoked. Pasting
   * loggings is handled here; all other actions are delegated to the superclass.
   * 
   * @param action The name of the action to perform.
   */
  public void performGlobalAction(String action)
  {
    traceFiner("peformGlobalAction", "ENTER->Action=" + action);

    Clipboard clipboard = new Clipboard(getSite().getShell().getDisplay());
    Object obj = clipboard.getContents(LoggingDataTransfer.getInstance());

    // Only a PASTE action with a Logging array on the clipboard takes this branch; every other
    // case goes to the superclass.
    if (ActionFactory.PASTE.getId().equals(action) && obj instanceof Logging[])
    {
      Logging newLoggings[] = (Logging[]) obj;
      ArrayList list = new ArrayList();
      // The full names of existing Loggings form the set of taken names.
      Logging loggings[] = m_model.getLoggings();
      for (int i = 0; i < loggings.length; ++i)
      {
        list.add(loggings[i].getFullName());
      }
      for (int i = 0; i < newLoggings.length; ++i)
      {
        // The candidate is context, underscore, resource; while it is taken, a growing counter is
        // appended. For example, with "ctx_res" and "ctx_res1" taken, counter ends at 2 and
        // newName is "ctx_res2".
        String name = newLoggings[i].getContext() + "_" + newLoggings[i].getResource();
        String newName = name;
        int counter = 0;
        while (list.contains(newName))
        {
          counter++;
          newName = name + counter;
        }
        // Renames only when a clash was found, by appending the counter to the resource: resource
        // "res" becomes "res2" in that example, and the context is kept.
        if (counter != 0)
        {
          newLoggings[i].setResource(newLoggings[i].getResource() + counter);
        }
        // Only the model is changed here; sections are built only in createPartControl and on a
        // "logging_added" event.
        m_model.addLogging(newLoggings[i]);
      }
    }
    else
    {
      super.performGlobalAction(action);
    }

    // Disposed on both branches, after the clipboard contents have been used.
    clipboard.dispose();
    traceFiner("peformGlobalAction", "EXIT->Action=" + action);
  }

  public void propertyChange(PropertyChangeEvent event)
  {
    if (event.getProperty().equals("logging_removed"))
    {
      Logging logging = (Logging) event.getOldValue();
      traceFinest("propertyChange", "removing logging: " + logging.getFullName());
      // Drops the map entry and gets back the section that was stored for this Logging, so the
      // matching section leaves the form.
      ITMSection section = (ITMSection) m_rmObjectToSectionMap.remove(logging);
      m_form.removeSection(section);
      // Marks the editor as modified after a removal, as the added branch does below.
      setDirty();
    }
    else if (event.getProperty().equals("logging_added"))
    {
      Logging logging = (Logging) event.getNewValue();
      traceFinest("propertyChange", "adding logging: " + logging.getFullName());
      addLogging(logging);
      setDirty();
    }
  }
}

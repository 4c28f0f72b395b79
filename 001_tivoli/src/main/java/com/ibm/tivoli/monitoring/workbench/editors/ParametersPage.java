/*
 * Shows every monitor Parameter of the model as a folding section on an editor page, and lets the
 * user add a Parameter through a button or context menu or paste copied Parameters from the
 * clipboard. createPartControl lays out the page and builds a section for each Parameter already
 * in the model. Later changes arrive through propertyChange, which adds or removes sections and
 * marks the editor dirty. The inherited m_rmObjectToSectionMap links each Parameter to its section
 * so that removal can find it.
 */
package com.ibm.tivoli.monitoring.workbench.editors;

import com.ibm.tivoli.monitoring.Parameter;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;
import com.ibm.tivoli.monitoring.workbench.ITMWorkbenchImages;
import com.ibm.tivoli.monitoring.workbench.actions.AddParameterAction;
import com.ibm.tivoli.monitoring.workbench.controls.ITMSection;
import com.ibm.tivoli.monitoring.workbench.controls.ParameterControl;
import com.ibm.tivoli.monitoring.workbench.view.ParameterDataTransfer;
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
 * <code>BaseEditorPage</code> that displays a set of monitor Parameters.
 * 
 */
public class ParametersPage extends SectionEditorPage
{
  /**
   * Stays null until createPartControl runs, so addParameter and propertyChange need that call to
   * have happened first.
   */
  private FoldingForm m_form = null; /* <code>FoldingForm</code> to layout Parameter sections. */

  // ================================================================
  //    PRIVATE METHODS                                             
  // ================================================================
  private void addParameter(Parameter parameter)
  {
    // Wraps the Parameter in a control and a section, and records the pair in the map so
    // propertyChange can later remove exactly this section.
    ParameterControl control = new ParameterControl(parameter, this);
    ITMSection section = new ITMSection(m_widgetFactory, control);
    m_form.addSection(section);
    m_rmObjectToSectionMap.put(parameter, section);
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

    // add context menu items to add and paste parameters.
    addMenuItem(mainComposite, getString("Editor.AddParameter"), new Action()
    {
      public void run()
      {
        // Runs the same add action as the button below, bound to this page with no action or
        // selection.
        AddParameterAction action = new AddParameterAction();
        action.setActiveEditor(null, ParametersPage.this);
        action.run(null);
      }
    });

    addMenuItem(mainComposite, getString("Editor.Paste"), new Action()
    {
      public void run()
      {
        // Sends Paste through performGlobalAction with the PASTE id, so the context menu and the
        // global Paste share one path.
        performGlobalAction(ActionFactory.PASTE.getId());
      }
    });

    addMenuListener(mainComposite, new MenuListener()
    {
      public void menuHidden(MenuEvent arg0)
      {}


      public void menuShown(MenuEvent arg0)
      {
        Menu menu = (Menu) arg0.widget;
        // Treats the menu's last item as the Paste entry, so Paste must stay the last item added
        // to this composite's menu.
        MenuItem menuItem = menu.getItem(menu.getItemCount() - 1);
        // A fresh Clipboard is opened each time the menu shows and is disposed below, because SWT
        // clipboards hold native resources.
        Clipboard clipBoard = new Clipboard(arg0.display);
        Object obj = clipBoard.getContents(ParameterDataTransfer.getInstance());
        // Paste is enabled only when the clipboard holds a Parameter array in the
        // ParameterDataTransfer format.
        menuItem.setEnabled(obj != null && obj instanceof Parameter[]);
        clipBoard.dispose();
      }
    });

    // create the banner for this page.
    createBanner(mainComposite, getString("Editor.Parameters"), getString("Editor.ParametersDesc"),
        JFaceResources.getImage(ITMWorkbenchImages.PARAMETER_IMAGE.toString()));

    Button addButton = m_widgetFactory.createButton(mainComposite, getString("Editor.AddParameter"));
    addButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent event)
      {
        AddParameterAction action = new AddParameterAction();
        action.setActiveEditor(null, ParametersPage.this);
        action.run(null);
      }
    });

    // Created after the banner and button, so the sections sit below them.
    m_form = new FoldingForm(m_widgetFactory, mainComposite, 1);
    // Builds one section per Parameter already in the model; an empty array leaves the form empty.
    Parameter parameters[] = m_model.getParameters();

    for (int i = 0; i < parameters.length; ++i)
    {
      addParameter(parameters[i]);
    }
  }


  /**
   * This is called by the framework when one of the added "Global Actions" is invoked. Pasting
   * parameters is handled here; all other actions are delegated to the superclass.
   * 
   * @param action The name of the action to perform.
   */
  public void performGlobalAction(String action)
  {
    traceFiner("peformGlobalAction", "ENTER->Action=" + action);

    Clipboard clipboard = new Clipboard(getSite().getShell().getDisplay());
    Object obj = clipboard.getContents(ParameterDataTransfer.getInstance());

    // Only a PASTE action with a Parameter array on the clipboard takes this branch; every other
    // case goes to the superclass.
    if (ActionFactory.PASTE.getId().equals(action) && obj instanceof Parameter[])
    {
      Parameter newParameters[] = (Parameter[]) obj;
      ArrayList list = new ArrayList();
      // The internal names of existing Parameters form the set of taken names.
      Parameter parameters[] = m_model.getParameters();
      for (int i = 0; i < parameters.length; ++i)
      {
        list.add(parameters[i].getInternalName());
      }
      for (int i = 0; i < newParameters.length; ++i)
      {
        String name = newParameters[i].getInternalName();
        String newName = name;
        // The suffix starts at 1 and is post-incremented. For example, with "p" and "p1" taken,
        // the loop tries "p1" and then "p2", and stops at "p2".
        int counter = 1;

        while (list.contains(newName))
        {
          newName = name + counter++;
        }

        // The whole internal name is replaced; it is unchanged when there was no clash.
        newParameters[i].setInternalName(newName);
        // Recording the chosen name keeps later Parameters in the same paste from taking it, so
        // two pasted copies of "p" become "p1" and "p2" rather than both "p1".
        list.add(newName);
        // Only the model is changed here; sections are built only in createPartControl and on a
        // "parameter_added" event.
        m_model.addParameter(newParameters[i]);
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
    if (event.getProperty().equals("parameter_removed"))
    {
      Parameter parameter = (Parameter) event.getOldValue();
      traceFinest("propertyChange", "removing parameter: " + parameter.getInternalName());
      // Drops the map entry and gets back the section that was stored for this Parameter, so the
      // matching section leaves the form.
      ITMSection section = (ITMSection) m_rmObjectToSectionMap.remove(parameter);
      m_form.removeSection(section);
      setDirty();
    }
    else if (event.getProperty().equals("parameter_added"))
    {
      Parameter parameter = (Parameter) event.getNewValue();
      traceFinest("propertyChange", "adding parameter: " + parameter.getInternalName());
      addParameter(parameter);
      // Marks the editor as modified after an addition, as the removal branch does above.
      setDirty();
    }
  }
}

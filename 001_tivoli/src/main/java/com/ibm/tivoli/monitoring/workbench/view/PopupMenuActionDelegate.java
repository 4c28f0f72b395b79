/*
 * Reacts to a popup menu action by keeping the workbench part it is attached to and printing that
 * part, and every selection change, to standard output; setActivePart has to be called before run
 * for a non-null part to be printed.
 */
package com.ibm.tivoli.monitoring.workbench.view;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 *  This class is used by popup menu contribution mechanism 
 *  to react on the ResourceView popup menu action.
 */
public class PopupMenuActionDelegate implements IObjectActionDelegate
{

  public static final String COPYRIGHT = "\nLicensed Materials - Property of Samplesoft\n\n5724-C04\n\nCopyright Samplesoft 2002 All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Samplesoft.\n";

  /**
   * Stays null until the workbench calls setActivePart.
   */
  protected IWorkbenchPart m_targetPart = null;

  public void setActivePart(IAction action, IWorkbenchPart targetPart)
  {
    m_targetPart = targetPart;
  }

  public void run(IAction action)
  {
    System.out.println("targetPart = "+m_targetPart);
  }

  public void selectionChanged(IAction action, ISelection selection)
  {
    // Only logs; the action's enabled state is left unchanged.
    System.out.println("SelectionChanged, action = "+action+", selection = "+selection);
  }
}

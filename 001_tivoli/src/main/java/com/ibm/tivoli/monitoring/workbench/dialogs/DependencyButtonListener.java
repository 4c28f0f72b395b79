/*
 * Keeps the "all" checkbox and the per-platform checkboxes of the dependency dialog consistent on
 * each click, then revalidates the dialog.
 */
package com.ibm.tivoli.monitoring.workbench.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class DependencyButtonListener extends SelectionAdapter {
    private final DependencyDialog dialog;

    DependencyButtonListener(DependencyDialog dialog) {
      this.dialog = dialog;
    }

    public void widgetSelected(SelectionEvent e) {
      
      if (e.widget == dialog.m_allPlatformsButton) {
          Button source = (Button) e.widget;
          for (int i = 0; i < dialog.m_platformButton.length; i++) {
              // Checking "all" disables every platform box and unchecking it enables them again;
              // their own checked states are left unchanged.
              dialog.m_platformButton[i].setEnabled(!source.getSelection());
          }
      }
      else {
          // A click on an individual platform box unchecks "all".
          dialog.m_allPlatformsButton.setSelection(false);
      }
      // Runs for either branch, so the error message and validity flag follow the new selection.
      dialog.validateControl();
    }
  }

/*
 * Lets the user pick a file through a native open dialog and copies the chosen path into the
 * dependency dialog's file field.
 */
package com.ibm.tivoli.monitoring.workbench.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

class BrowseButtonListener 
    extends SelectionAdapter {
    
    private final DependencyDialog dialog;    
    BrowseButtonListener(DependencyDialog dialog) {
        this.dialog = dialog;
    }

    public void widgetSelected(SelectionEvent e) {
      String filename = new FileDialog(dialog.m_fileText.getShell(), 
              SWT.OPEN).open();
      // A cancelled dialog yields null, so the field keeps its old text; new text fires the
      // field's modify listener, which revalidates.
      if (filename != null && filename.length() > 0) {
        dialog.m_fileText.setText(filename);
      }
    }
  }

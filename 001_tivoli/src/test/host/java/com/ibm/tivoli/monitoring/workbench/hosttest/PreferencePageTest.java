/*
 * Sets the legacy log file, level, size and stdout flag on the Resource Models preference page by
 * writing straight into its widget fields, presses OK, and reads the stored values back through
 * JNIUtils. A second round with a file name the page refuses must keep the earlier file, still
 * store the new level and size, and show two dialogs.
 */
package com.ibm.tivoli.monitoring.workbench.hosttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

import com.ibm.tivoli.monitoring.workbench.util.JNIUtils;

/** P9: Window > Preferences > Resource Models stores the legacy log settings; a bad file name keeps the old one. */
public class PreferencePageTest {

    /** Opens the page, sets file, level, size and stdout, and presses OK. */
    private static void setAndOk(String file, int level, int size) throws Exception {
        PreferenceDialog d = PreferencesUtil.createPreferenceDialogOn(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
            "com.ibm.tivoli.monitoring.workbench.ITMPreferencePage", null, null);
        // A non-blocking open returns at once, so the page's widgets can be filled while the
        // dialog is up.
        d.setBlockOnOpen(false);
        d.open();
        Object page = d.getSelectedPage();
        ((Text) HostTestUtil.field(page, "m_legacyLogFile")).setText(file);
        Button b = ((Button[]) HostTestUtil.field(page, "m_legacyLevels"))[level];
        // setSelection alone sends no event, so Selection is sent to the chosen level button for
        // the page's listener to record it; level 3 picks the fourth button.
        b.setSelection(true);
        b.notifyListeners(SWT.Selection, new Event());
        ((Slider) HostTestUtil.field(page, "m_legacySizeSlider")).setSelection(size);
        ((Button) HostTestUtil.field(page, "m_legacyLogToStdOut")).setSelection(true);
        // OK is pressed by sending Selection to its button, which makes the page store its values.
        HostTestUtil.button(d.getShell(), "OK").notifyListeners(SWT.Selection, new Event());
    }

    @Test
    public void storesLegacyLogSettings() throws Exception {
        String log = new File(System.getProperty("java.io.tmpdir"), "hjc-legacy.log").getPath();
        setAndOk(log, 3, 2000);
        assertEquals(log, JNIUtils.getLogFile());
        assertEquals(3, JNIUtils.getLoggingLevel());
        assertEquals(2000, JNIUtils.getLogFileSize());
        assertTrue(JNIUtils.logToStdOut());

        // a name RMUtils.isValidFileName refuses: reported, the old file kept, the rest stored
        setAndOk("/no/such/dir/x|y.log", 1, 500);
        // Answering starts after the second OK; the spin lets the dialogs raised for the refused
        // name appear and be answered, and STOP in finally ends the answering even if spinning
        // throws.
        List shown = HostTestUtil.answerDialogs();
        try {
            HostTestUtil.spin(800);
        } finally {
            shown.add(HostTestUtil.STOP);
        }
        assertEquals(log, JNIUtils.getLogFile());
        assertEquals(1, JNIUtils.getLoggingLevel());
        assertEquals(500, JNIUtils.getLogFileSize());
        // The file kept its first value while level and size took the new ones, so a refused name
        // blocks only the file setting.
        assertEquals(2, shown.size());
    }
}

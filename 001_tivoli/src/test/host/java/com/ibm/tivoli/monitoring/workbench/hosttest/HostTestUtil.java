package com.ibm.tivoli.monitoring.workbench.hosttest;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.MultiPageEditorPart;
import com.ibm.tivoli.monitoring.workbench.editors.ResourceModelEditor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

import com.ibm.tivoli.monitoring.Dependency;
import com.ibm.tivoli.monitoring.EventAttribute;
import com.ibm.tivoli.monitoring.Logging;
import com.ibm.tivoli.monitoring.LoggingProperty;
import com.ibm.tivoli.monitoring.Parameter;
import com.ibm.tivoli.monitoring.ParameterValue;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.ResourceModelFactory;
import com.ibm.tivoli.monitoring.Threshold;
import com.ibm.tivoli.monitoring.mcslparser.MCSLParser;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitorCollection;
import com.ibm.tivoli.monitoring.workbench.ReferenceValue;

/** Shared helpers of the in-host tests: a model file, the UI loop, dialogs and menus. */
public class HostTestUtil {
    static {
        // the workbench's part animations run on after their shells are gone, failing a later UI loop
        PlatformUI.getPreferenceStore().setValue(org.eclipse.ui.IWorkbenchPreferenceConstants.ENABLE_ANIMATIONS, false);
    }


    public static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    /** project/name.vrm holding a model named name: an event, threshold, parameter, logging, probe and dependency. */
    public static IFile makeModel(String project, String name) throws Exception {
        // An existing project is reused, and any files already in it stay there.
        IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(project);
        if (!p.exists()) p.create(null);
        p.open(null);
        ResourceModel m = new ResourceModel();
        m.setInternalName(name);
        m.setDescriptiveName(name);
        m.setCategoryInternalName("Disks");
        m.setCategoryDescriptiveName("Disks");
        m.addPlatform("w32-ix86");
        m.setSource("' user code\n");
        com.ibm.tivoli.monitoring.Event e = new com.ibm.tivoli.monitoring.Event("LowSpace", "Low disk space", "A drive is low");
        e.setMessage("Drive @DeviceID@ is low");
        e.addAttribute(new EventAttribute("DeviceID", 1, true));
        m.addEvent(e);
        m.addThreshold(new Threshold("MinFreeMB", "Minimum free MB", null, 100));
        Parameter par = new Parameter("Drives", "Drives to watch", null, 1);
        ParameterValue v = new ParameterValue();
        v.setValue("C:");
        par.addValue(v);
        m.addParameter(par);
        Logging l = new Logging("Disk", "Usage");
        LoggingProperty lp = new LoggingProperty();
        lp.setName("DeviceID");
        lp.setType(1);
        lp.setKey(true);
        l.addProperty(lp);
        m.addLogging(l);
        SentryMonitorCollection coll = new SentryMonitorCollection();
        // Needs the project.root property; the dump must hold a monitor named svcstate.
        MCSLParser.parseDumpedColl(System.getProperty("project.root") + "/001_tivoli/src/test/resources/mcsl/sample.dump", coll, new ReferenceValue());
        m.addProbe(coll.getMonitor("svcstate"));
        // The dependency needs a real file to load; this helper file is never deleted.
        File helper = File.createTempFile("helper", ".cmd");
        FileOutputStream os = new FileOutputStream(helper);
        os.write("echo helper".getBytes());
        os.close();
        Dependency d = new Dependency();
        d.load(helper.getPath());
        d.addInterp("w32-ix86");
        m.addDependency(d);
        IFile f = p.getFile(name + ".vrm");
        // The model is registered under f before it is saved.
        ResourceModelFactory.put(f, m);
        ResourceModelFactory.saveModel(m, null);
        return f;
    }

    public static IEditorPart open(IFile f) throws Exception {
        return IDE.openEditor(page(), f, true);
    }

    /** Closes the editors unsaved and deletes the project. */
    public static void cleanUp(String project) throws Exception {
        page().closeAllEditors(false);
        spin(100);
        ResourcesPlugin.getWorkspace().getRoot().getProject(project).delete(true, true, null);
    }

    /** Runs the UI loop for ms milliseconds. */
    public static void spin(long ms) {
        // Must run on the UI thread, where getCurrent() is not null. It sleeps only when no event
        // is waiting, and it can run past ms by as long as one event takes to dispatch.
        Display d = Display.getCurrent();
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (!d.readAndDispatch()) {
                try { Thread.sleep(10); } catch (InterruptedException e) { }
            }
        }
    }

    public static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only a class's own fields, so the search climbs the superclasses;
        // the most derived field of that name wins.
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) { }
        }
        throw new NoSuchFieldException(name);
    }

    public static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * Answers the dialogs the next actions open: every shell but the workbench window is answered
     * with its default button (OK) or closed; their titles gather in the list returned. stop() ends it.
     */
    public static List answerDialogs() {
        final List titles = new ArrayList();
        final Display d = Display.getCurrent();
        final Shell main = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        // The timer re-arms itself every 100 ms until STOP appears in the list. A shell that stays
        // visible is answered again, and its title is added again, on every tick.
        d.timerExec(100, new Runnable() {
            public void run() {
                if (titles.contains(STOP)) return;
                Shell[] shells = d.getShells();
                for (int i = 0; i < shells.length; i++) {
                    if (shells[i] != main && shells[i].isVisible()) {
                        titles.add(shells[i].getText());
                        Button b = shells[i].getDefaultButton();
                        if (b != null) b.notifyListeners(SWT.Selection, new Event());
                        else shells[i].close();
                    }
                }
                d.timerExec(100, this);
            }
        });
        return titles;
    }

    /**
     * A caller adds this to the list that answerDialogs returned; the timer stops at its next
     * tick.
     */
    public static final String STOP = "<stop>";

    /**
     * Answers the next native (GTK) file or directory dialog with dir and file name (null for a
     * directory dialog): from a timer, which runs in the dialog's own loop.
     */
    public static void answerFileDialog(final String dir, final String name) {
        final Display d = Display.getCurrent();
        // A limit of 15 s. Past it, a chooser that never shows is left unanswered, and one that
        // shows is cancelled.
        final long end = System.currentTimeMillis() + 15000;
        d.timerExec(200, new Runnable() {
            boolean folderSet;
            public void run() {
                // The modal chooser holds the GTK grab; its toplevel is the dialog itself.
                long h = OS.gtk_grab_get_current();
                if (h != 0) h = OS.gtk_widget_get_toplevel(h);
                // The string from g_type_name belongs to GLib and is not freed here; the filename
                // below is a new copy and is freed.
                if (h == 0 || !"GtkFileChooserDialog".equals(cstr(OS.g_type_name(OS.G_OBJECT_TYPE(h)), false))) {
                    if (System.currentTimeMillis() < end) d.timerExec(100, this);
                    return;
                }
                // The folder is set only once; the name is set again on every tick until it reads
                // back.
                if (!folderSet) OS.gtk_file_chooser_set_current_folder(h, bytes(dir));
                folderSet = true;
                if (name != null) OS.gtk_file_chooser_set_current_name(h, bytes(name));
                String want = name == null ? dir : dir + "/" + name;
                // The read-back must match exactly: for dir "/tmp/fa1" and name "doc",
                // "/tmp/fa1/doc". A dir with a trailing slash never matches.
                boolean ready = want.equals(cstr(OS.gtk_file_chooser_get_filename(h), true));
                if (!ready && System.currentTimeMillis() < end) {
                    d.timerExec(100, this);
                    return;
                }
                // Past the limit, the dialog is answered with Cancel so that the blocked action
                // returns instead of hanging.
                OS.g_signal_emit_by_name(h, bytes("response"), ready ? OS.GTK_RESPONSE_OK : OS.GTK_RESPONSE_CANCEL);
            }
        });
    }

    /**
     * The new array is zero-filled, so the extra last byte is the terminating NUL that GTK
     * expects. The default charset is used.
     */
    private static byte[] bytes(String s) {
        byte[] b = s.getBytes();
        byte[] z = new byte[b.length + 1];
        System.arraycopy(b, 0, z, 0, b.length);
        return z;
    }

    private static String cstr(long p, boolean free) {
        if (p == 0) return null;
        // The length comes from strlen, so the result stops at the first NUL.
        byte[] b = new byte[OS.strlen(p)];
        OS.memmove(b, p, b.length);
        if (free) OS.g_free(p);
        return new String(b);
    }

    /** Shows the menu (as a right click does) and selects its item with this text; false if none. */
    public static boolean selectMenuItem(Menu menu, String text) {
        // A Show event lets the menu's listeners fill and enable its items, as a real popup would.
        menu.notifyListeners(SWT.Show, new Event());
        MenuItem[] items = menu.getItems();
        boolean found = false;
        for (int i = 0; i < items.length && !found; i++) {
            // Mnemonic ampersands are dropped and the text is matched as a prefix; the first
            // enabled match is taken.
            if (items[i].getText().replaceAll("&", "").startsWith(text) && items[i].isEnabled()) {
                items[i].notifyListeners(SWT.Selection, new Event());
                found = true;
            }
        }
        // Hide is sent whether or not an item was found.
        menu.notifyListeners(SWT.Hide, new Event());
        return found;
    }

    // ---- driving wizards and dialogs as a user does ----

    /** A step of drive(): true once it has acted, false to be tried again later. */
    public interface Step { boolean run() throws Exception; }

    /**
     * Runs the steps in turn from a timer, so also inside the modal dialogs they open (clicks are
     * sent later through click()). Past timeoutMs, or on an exception, every dialog is closed;
     * returns the error list, empty if every step ran.
     */
    public static List drive(final Step[] steps, long timeoutMs) {
        final List errors = new ArrayList();
        final Display d = Display.getCurrent();
        final long end = System.currentTimeMillis() + timeoutMs;
        // next lives in an array because the anonymous class cannot assign a captured local.
        final int[] next = new int[1];
        // Entry 0 always names where driving stands. The list is emptied only after the last step
        // has run, so the caller checks it after the driven dialog returns.
        errors.add("step 0 not reached");
        d.timerExec(200, new Runnable() {
            public void run() {
                try {
                    // The limit is checked only when the timer ticks; the timer also fires inside
                    // nested modal loops.
                    if (System.currentTimeMillis() > end) throw new Exception("timed out");
                    // A step that returns false is retried on the next tick. An empty steps array
                    // fails here with an index error and is recorded like any failure.
                    if (steps[next[0]].run()) errors.set(0, "step " + ++next[0] + " not reached");
                } catch (Throwable t) {
                    errors.set(0, "step " + next[0] + ": " + t + " on" + pages());
                    System.out.println("drive: " + errors.get(0));
                    // Closing every dialog lets the caller, blocked in one of them, return and
                    // report the error.
                    closeDialogs();
                    return;
                }
                if (next[0] < steps.length) d.timerExec(200, this);
                else errors.clear();
            }
        });
        return errors;
    }

    /** The pages the open wizard dialogs show. */
    public static String pages() {
        // Each page's class name gets a leading space; with no wizard open, the result is empty.
        String s = "";
        Shell[] shells = Display.getCurrent().getShells();
        for (int i = 0; i < shells.length; i++)
            if (shells[i].isVisible() && shells[i].getData() instanceof WizardDialog)
                s += " " + ((WizardDialog) shells[i].getData()).getCurrentPage().getClass().getName();
        return s;
    }

    /** Closes every shell but the workbench window's. */
    public static void closeDialogs() {
        Shell main = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        Shell[] shells = Display.getCurrent().getShells();
        // Disposed shells are skipped because closing a shell disposes its child shells, which can
        // still be in the array.
        for (int i = shells.length - 1; i >= 0; i--)
            if (shells[i] != main && !shells[i].isDisposed()) shells[i].close();
    }

    /** The open wizard dialog showing a page of this class, or null. */
    public static WizardDialog wizard(Class pageClass) {
        Shell[] shells = Display.getCurrent().getShells();
        for (int i = 0; i < shells.length; i++) {
            Object o = shells[i].getData();
            if (shells[i].isVisible() && o instanceof WizardDialog
                    && pageClass.isInstance(((WizardDialog) o).getCurrentPage()))
                return (WizardDialog) o;
        }
        return null;
    }

    /** The widgets of this type under c, in creation order. */
    public static List widgets(Control c, Class type) {
        List l = new ArrayList();
        // Pre-order: c itself comes first, then each child subtree in turn.
        if (type.isInstance(c)) l.add(c);
        if (c instanceof Composite) {
            Control[] cs = ((Composite) c).getChildren();
            for (int i = 0; i < cs.length; i++) l.addAll(widgets(cs[i], type));
        }
        return l;
    }

    /** The button with this label (without its mnemonic) under c. */
    public static Button button(Control c, String label) {
        List l = widgets(c, Button.class);
        for (int i = 0; i < l.size(); i++)
            if (((Button) l.get(i)).getText().replaceAll("&", "").equals(label)) return (Button) l.get(i);
        throw new IllegalStateException("no button " + label);
    }

    /** Sends a click (Selection; DefaultSelection for a double click on an item) later, from the UI loop. */
    public static void click(final Widget w, final Widget item, final boolean twice) {
        // The click is queued rather than sent at once. A click that opens a modal dialog would
        // otherwise block the timer callback that sent it, and with it every later step.
        Display.getCurrent().asyncExec(new Runnable() {
            public void run() {
                Event e = new Event();
                e.item = item;
                w.notifyListeners(twice ? SWT.DefaultSelection : SWT.Selection, e);
            }
        });
    }

    public static void click(Widget w) {
        // A Selection event alone does not change a check or radio button, so its state is set
        // first.
        if (w instanceof Button && (w.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) ((Button) w).setSelection(true);
        click(w, null, false);
    }

    /** Selects the item of the table with this text and double-clicks it. */
    public static void doubleClick(Table t, String text) {
        for (int i = 0; i < t.getItemCount(); i++)
            if (t.getItem(i).getText().equals(text)) {
                // The selection is set first because listeners read the table's selection, not
                // only the event's item.
                t.setSelection(i);
                click(t, t.getItem(i), true);
                return;
            }
        throw new IllegalStateException("no item " + text);
    }

    /** Checks the item of the check table with this text, as a click on its box does. */
    public static void check(Table t, String text) {
        for (int i = 0; i < t.getItemCount(); i++)
            if (t.getItem(i).getText().equals(text)) {
                // Unlike click(), this runs at once; detail CHECK marks the event as a click on
                // the item's box.
                t.getItem(i).setChecked(true);
                Event e = new Event();
                e.item = t.getItem(i);
                e.detail = SWT.CHECK;
                t.notifyListeners(SWT.Selection, e);
                return;
            }
        throw new IllegalStateException("no item " + text);
    }

    /** The visible shell of a window of this class (as getData gives it), or null. */
    public static Shell shell(Class windowClass) {
        Shell[] s = Display.getCurrent().getShells();
        for (int i = 0; i < s.length; i++)
            if (s[i].isVisible() && windowClass.isInstance(s[i].getData())) return s[i];
        return null;
    }

    /** The steps that make a trigger on the Triggers page: a double click on prop, then value and OK in the trigger dialog. */
    public static Step[] triggerSteps(final String prop, final String value) {
        return new Step[] {
            new Step() { public boolean run() {
                WizardDialog d = wizard(com.ibm.tivoli.monitoring.workbench.wizards.pages.TriggerPage.class);
                // This step counts as done only once the wizard is found and the double click is
                // queued.
                if (d != null) doubleClick((Table) widgets(d.getCurrentPage().getControl(), Table.class).get(0), prop);
                return d != null; } },
            new Step() { public boolean run() {
                Shell s = shell(com.ibm.tivoli.monitoring.workbench.wizards.pages.TriggerCreationDialog.class);
                if (s == null) return false;
                ((Text) widgets(s, Text.class).get(0)).setText(value);
                click(button(s, "OK"));
                return true; } },
        };
    }

    /** The steps of the parts, in turn. */
    public static Step[] join(Step[][] parts) {
        List l = new ArrayList();
        for (int i = 0; i < parts.length; i++) l.addAll(java.util.Arrays.asList(parts[i]));
        return (Step[]) l.toArray(new Step[0]);
    }

    /** The tree item with this text, searched at any depth. */
    public static TreeItem item(TreeItem[] items, String text) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].getText().equals(text)) return items[i];
            TreeItem t = item(items[i].getItems(), text);
            if (t != null) return t;
        }
        return null;
    }

    // ---- the resource model editor ----

    /** Shows the editor's page for this page mask (as ResourceModelEditor.getPage reads it) and returns its control. */
    public static Control showPage(ResourceModelEditor ed, int mask) throws Exception {
        ed.showPage(mask, 0);
        // MultiPageEditorPart.getControl(int) is protected, so it is called through reflection
        // with the index that getPage gives for the mask.
        java.lang.reflect.Method m = MultiPageEditorPart.class.getDeclaredMethod("getControl", new Class[] { int.class });
        m.setAccessible(true);
        return (Control) m.invoke(ed, new Object[] { new Integer(ed.getPage(mask)) });
    }

    /** Types text into the field under c that holds old, then leaves the field, which commits it. */
    public static void edit(Control c, String old, String text) {
        List l = widgets(c, Text.class);
        for (int i = 0; i < l.size(); i++) {
            Text t = (Text) l.get(i);
            if (t.getText().equals(old)) {
                t.setText(text);
                // setText alone does not commit the value; the FocusOut event does. Only the first
                // field holding old is changed.
                t.notifyListeners(SWT.FocusOut, new Event());
                return;
            }
        }
        throw new IllegalStateException("no field holding " + old);
    }

    /** The visible dialog (any shell but the workbench window's), or null. */
    public static Shell dialog() {
        Shell main = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        Shell[] shells = Display.getCurrent().getShells();
        // Searched from the end, so the last visible shell in the array is returned.
        for (int i = shells.length - 1; i >= 0; i--)
            if (shells[i] != main && shells[i].isVisible()) return shells[i];
        return null;
    }

    /** Chooses the existing file path in the open native file dialog and accepts it; false while there is none yet. */
    public static boolean chooseFile(String path) {
        long h = OS.gtk_grab_get_current();
        if (h != 0) h = OS.gtk_widget_get_toplevel(h);
        if (h == 0 || !"GtkFileChooserDialog".equals(cstr(OS.g_type_name(OS.G_OBJECT_TYPE(h)), false))) return false;
        byte[] b = bytes(path);
        // The path is copied NUL-terminated into GLib memory for the call and freed right after.
        long p = OS.g_malloc(b.length);
        OS.memmove(p, b, b.length);
        OS.gtk_file_chooser_set_filename(h, p);
        OS.g_free(p);
        // If the chooser does not read the path back, false is returned so that the step is tried
        // again.
        if (!path.equals(cstr(OS.gtk_file_chooser_get_filename(h), true))) return false;
        OS.g_signal_emit_by_name(h, bytes("response"), OS.GTK_RESPONSE_OK);
        return true;
    }

    /** Runs the UI loop until done holds, at most ms milliseconds; returns done's last answer. */
    public static boolean waitFor(java.util.function.BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) spin(50);
        // done is asked once more after the wait, so the answer reflects the state at return.
        return done.getAsBoolean();
    }
}

/*
 * Host tests for the CIM page of the resource model editor: each test makes a model in project
 * hjbCim, opens it, and works the page and its dialogs through HostTestUtil. Work inside a dialog
 * is written as Step objects handed to HostTestUtil.drive with a time limit before the button that
 * opens the dialog is clicked. Each step returns false while the shell or widget it needs is not
 * there yet. The list drive returns is then checked together with the model's CIM classes. The
 * collection test builds CIMClass objects by hand and reads the rows the collection dialog lists.
 */
package com.ibm.tivoli.monitoring.workbench.hosttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.After;
import org.junit.Test;

import com.ibm.tivoli.monitoring.CIMClass;
import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.workbench.dialogs.CIMCollectionDialog;
import com.ibm.tivoli.monitoring.workbench.editors.ResourceModelEditor;
import com.ibm.tivoli.monitoring.workbench.hosttest.HostTestUtil.Step;
import com.ibm.tivoli.monitoring.workbench.widgets.WMIClassNavigator;
import com.ibm.tivoli.monitoring.workbench.widgets.WMILogonDialog;

/** P5a: the CIM page adds a class through the WMI navigator, and the collection test lists the stand-in's instances. */
public class CimPageTest {
    /**
     * Project name shared by makeModel and cleanUp, so tearDown removes whatever each test made.
     */
    static final String P = "hjbCim";

    @After
    public void tearDown() throws Exception {
        // Runs after every test, passed or failed, so a dialog left open by a failed step does not
        // reach the next test.
        HostTestUtil.closeDialogs();
        HostTestUtil.cleanUp(P);
    }

    @Test
    public void addClassThroughNavigator() throws Exception {
        ResourceModelEditor ed = (ResourceModelEditor) HostTestUtil.open(HostTestUtil.makeModel(P, "Cim"));
        ResourceModel m = (ResourceModel) ed.getAdapter(ResourceModel.class);
        // Page 0 is the CIM page; the "Add CIM Class..." button is looked up on it.
        Control page = HostTestUtil.showPage(ed, 0);
        // Final because the anonymous step fills it with the texts of the navigator tree's top
        // items.
        final List top = new ArrayList();
        List errors = HostTestUtil.drive(new Step[] {
            new Step() { public boolean run() {
                Shell s = HostTestUtil.dialog();
                // Stays false until the top dialog holds a WMIClassNavigator.
                if (s == null || HostTestUtil.widgets(s, WMIClassNavigator.class).isEmpty()) return false;
                Tree t = (Tree) HostTestUtil.widgets(s, Tree.class).get(0);
                // Waits for the tree to be filled before its items are read.
                if (t.getItemCount() == 0) return false;
                for (int i = 0; i < t.getItemCount(); i++) top.add(t.getItem(i).getText());
                ((WMIClassNavigator) HostTestUtil.widgets(s, WMIClassNavigator.class).get(0)).selectClass("Win32_Process");
                // OK closes the navigator, which puts the selected class into the model.
                HostTestUtil.click(HostTestUtil.button(s, "OK"));
                return true; } },
        }, 20000);
        // The steps were set up before this click because they act on the dialog it opens.
        HostTestUtil.click(HostTestUtil.button(page, "Add CIM Class..."));
        // Polls for up to 25 seconds until no step failed and the model holds exactly one class.
        assertTrue(HostTestUtil.waitFor(() -> errors.isEmpty() && m.getCIMClasses().length == 1, 25000));
        assertTrue(top.toString(), top.contains("CIM_ManagedSystemElement") && top.contains("ClassA"));
        // The full name is namespace, colon, class name; the backslash is doubled only in the Java
        // literal.
        assertEquals("root\\cimv2:Win32_Process", m.getCIMClasses()[0].getFullName());
    }

    /** A count left blank or holding letters is reported on its field and leaves the class as it was. */
    @Test
    public void countFieldsReportBlankAndLetters() throws Exception {
        ResourceModelEditor ed = (ResourceModelEditor) HostTestUtil.open(HostTestUtil.makeModel(P, "Counts"));
        // The class goes into the model before the page is shown, so the page shows its count 5.
        CIMClass c = new CIMClass();
        c.setNameSpace("root\\cimv2");
        c.setCIMClassName("Win32_Process");
        c.setCollectionType(1);
        c.setNumInstances(5);
        ((ResourceModel) ed.getAdapter(ResourceModel.class)).addCIMClass(c);
        Control page = HostTestUtil.showPage(ed, 0);
        // Finds the field showing "5" and types letters; the next call empties the field showing
        // "1".
        HostTestUtil.edit(page, "5", "ab");
        HostTestUtil.edit(page, "1", "");
        // Neither bad entry reaches the class: the count stays 5 and getEvery stays 1.
        assertEquals(5, c.getNumInstances());
        assertEquals(1, c.getEvery());
        List shown = new ArrayList();
        // Error markers are labels whose tooltip holds the message; only visible ones count.
        for (Iterator i = HostTestUtil.widgets(page, Label.class).iterator(); i.hasNext();) {
            Label l = (Label) i.next();
            if (l.getVisible() && l.getToolTipText() != null) shown.add(l.getToolTipText());
        }
        // Messages come in widget order: the letters in the count field first, then the empty
        // field.
        assertEquals("[Enter a whole number., This field cannot be empty.]", shown.toString());
    }

    /** A namespace the data file marks with a logon: the stand-in opens the logon dialog; a wrong password warns, the right one fills the tree. */
    @Test
    public void logonNamespaceAsksForTheLogon() throws Exception {
        ResourceModelEditor ed = (ResourceModelEditor) HostTestUtil.open(HostTestUtil.makeModel(P, "Logon"));
        ResourceModel m = (ResourceModel) ed.getAdapter(ResourceModel.class);
        Control page = HostTestUtil.showPage(ed, 0);
        final List warnings = new ArrayList();
        List errors = HostTestUtil.drive(new Step[] {
            new Step() { public boolean run() {
                Shell s = HostTestUtil.dialog();
                if (s == null || HostTestUtil.widgets(s, WMIClassNavigator.class).isEmpty()) return false;
                ((WMIClassNavigator) HostTestUtil.widgets(s, WMIClassNavigator.class).get(0)).connectToNameSpace("root\\secaudit");
                return true; } },
            logon("Wrong"),
            new Step() { public boolean run() {
                Shell s = HostTestUtil.shell(MessageDialog.class);
                if (s == null) return false;
                // The message dialog's title is kept for the check that exactly one warning came.
                warnings.add(s.getText());
                HostTestUtil.click(HostTestUtil.button(s, "OK"));
                return true; } },
            logon("Audit-2002"),
            new Step() { public boolean run() {
                Shell s = HostTestUtil.dialog();
                // False while the logon dialog is still open, so the tree is read only after the
                // right password was taken.
                if (s == null || HostTestUtil.shell(WMILogonDialog.class) != null) return false;
                WMIClassNavigator nav = (WMIClassNavigator) HostTestUtil.widgets(s, WMIClassNavigator.class).get(0);
                // Waits for the classes of the new namespace to fill the tree.
                if (nav.getClassesTree().getItemCount() == 0) return false;
                nav.selectClass("AuditLogonRecord");
                HostTestUtil.click(HostTestUtil.button(s, "OK"));
                return true; } },
        }, 30000);
        HostTestUtil.click(HostTestUtil.button(page, "Add CIM Class..."));
        // The errors list is the failure message, so a failing step is shown.
        assertTrue(errors.toString(), HostTestUtil.waitFor(() -> errors.isEmpty() && m.getCIMClasses().length == 1, 35000));
        assertEquals("[Logon Failed]", warnings.toString());
        assertEquals("root\\secaudit:AuditLogonRecord", m.getCIMClasses()[0].getFullName());
    }

    /** Types the password (user auditor) into the logon dialog once it is the top dialog, and logs on. */
    static Step logon(final String pwd) {
        return new Step() { public boolean run() {
            Shell s = HostTestUtil.shell(WMILogonDialog.class);
            // Waits while a message dialog is up, so the second logon does not type before the
            // warning of the first is dismissed.
            if (s == null || HostTestUtil.shell(MessageDialog.class) != null) return false;
            ((Text) HostTestUtil.widgets(s, Text.class).get(0)).setText("auditor");
            ((Text) HostTestUtil.widgets(s, Text.class).get(1)).setText(pwd);
            HostTestUtil.click(HostTestUtil.button(s, "Log On"));
            return true; } };
    }

    @Test
    public void collectionGivesTheInstances() throws Exception {
        CIMClass c = new CIMClass();
        c.setNameSpace("root\\cimv2");
        c.setCIMClassName("Win32_Process");
        c.addNumericProperty("PercentProcessorTime");
        c.addStringProperty("Name");
        List rows = collect(c);
        // Three Win32_Process instances come back, with a dbserver.exe row whose processor time is
        // 87.25.
        assertEquals(3, rows.size());
        assertTrue(rows.toString(), rows.toString().indexOf("dbserver.exe") >= 0 && rows.toString().indexOf("87.25") >= 0);
        // a where clause of the filtering page with another operator than "=", and OR
        c.setWhereClause(" WHERE ThreadCount < 40 OR Name = \"System\" ");
        // Same class with the where clause added; collect runs the collection again and two rows
        // pass.
        assertEquals(2, collect(c).size());
        // a boolean property against the whole number the page offers for it
        CIMClass s = new CIMClass();
        s.setNameSpace("root\\cimv2");
        s.setCIMClassName("Win32_Service");
        s.addStringProperty("Name");
        // The boolean property Started is compared with 1, the whole number the page offers.
        s.setWhereClause(" WHERE Started = 1 ");
        List started = collect(s);
        assertTrue(started.toString(), started.size() == 1 && started.get(0).toString().indexOf("Spooler") >= 0);
    }

    /** The rows that the collection test dialog lists for the class, each as its cells joined by spaces. */
    static List collect(CIMClass c) throws Exception {
        // The dialog is built for the class alone, parented to the workbench window's shell; no
        // editor is needed.
        CIMCollectionDialog d = new CIMCollectionDialog(HostTestUtil.page().getWorkbenchWindow().getShell(), c);
        d.performCollection();
        // Non-blocking, so open returns at once and the test can read the table and close the
        // dialog itself.
        d.setBlockOnOpen(false);
        d.open();
        List rows = new ArrayList();
        try {
            Table t = (Table) HostTestUtil.widgets(d.getShell(), Table.class).get(0);
            for (int i = 0; i < t.getItemCount(); i++) {
                String row = "";
                // Every cell is followed by a space, so a row of "a" and "b" reads "a b ".
                for (int j = 0; j < t.getColumnCount(); j++) row += t.getItem(i).getText(j) + " ";
                rows.add(row);
            }
        } finally {
            // Closed in finally, so a failed table lookup does not leave the dialog open.
            d.close();
        }
        return rows;
    }
}

/*
 * Exercises the resource model in memory: change events fired by ResourceModel, Event and
 * Dependency, deep cloning, a save and load round trip through ResourceModelFactory, and
 * validation by IncrementalRMBuilder. Recorder listeners collect each fired PropertyChangeEvent,
 * so a test can read the newest one after a call. fullModel builds a model with every setting
 * changed. The round trip test hands that model and its reloaded copy to assertSameState, which
 * walks both object graphs field by field by reflection. Each test builds its own objects, so the
 * tests share no state and can run in any order.
 */
package com.ibm.tivoli.monitoring;

import static org.junit.Assert.*;

import com.ibm.tivoli.monitoring.util.IPropertyChangeListener;
import com.ibm.tivoli.monitoring.util.PropertyChangeEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The model through the calls the workbench makes; the factory's file and workspace side runs in the host. */
public class ResourceModelTest {

    /** Records every event; the first one also adds a second listener, as EventSink does. */
    static class Recorder implements IPropertyChangeListener {
        /**
         * Every event received, in firing order; a test compares its size before and after a call
         * to prove that nothing fired.
         */
        List events = new ArrayList();

        public void propertyChange(PropertyChangeEvent event) {
            events.add(event);
        }

        /**
         * Returns the newest event; with an empty list this is get(-1), which throws
         * IndexOutOfBoundsException, so call it only after something has fired.
         */
        PropertyChangeEvent last() {
            return (PropertyChangeEvent) events.get(events.size() - 1);
        }
    }

    @Test
    public void addingAndRemovingChildrenFiresWhatThePagesRead() {
        ResourceModel model = new ResourceModel();
        final Recorder recorder = new Recorder();
        final Recorder late = new Recorder();
        model.addPropertyChangeListener(recorder);
        // This listener adds late to the source on every event it sees, so the test can tell
        // whether a listener added during a delivery also receives that same event.
        model.addPropertyChangeListener(new IPropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                ((NotificationObject) event.getSource()).addPropertyChangeListener(late);
            }
        });

        Event event = new Event("Ev", "Ev d", "Ev text");
        // Adding an event fires event_added with no old value and the event as the new value.
        model.addEvent(event);
        PropertyChangeEvent fired = recorder.last();
        assertSame(model, fired.getSource());
        // The property is compared by identity with the interned literal, so the property name
        // must be an interned constant and listeners may test it with ==.
        assertTrue(fired.getProperty() == "event_added".intern());
        assertNull(fired.getOldValue());
        assertSame(event, fired.getNewValue());
        // late was added while event_added was being delivered, yet it received nothing from that
        // delivery.
        assertTrue(late.events.isEmpty());

        model.removeEvent(event);
        fired = recorder.last();
        assertEquals("event_removed", fired.getProperty());
        assertSame(event, fired.getOldValue());
        // Removal puts the removed event in both the old and the new value.
        assertSame(event, fired.getNewValue());
        // late only takes part in the delivery for removeEvent, so it holds exactly one event.
        assertEquals(1, late.events.size());
        assertEquals(0, model.getEvents().length);

        Threshold threshold = new Threshold("T", "T d", "T text", 5.0);
        model.addThreshold(threshold);
        model.removeThreshold(threshold);
        assertEquals("threshold_removed", recorder.last().getProperty());
        assertSame(threshold, recorder.last().getOldValue());

        CIMClass cimClass = new CIMClass();
        model.addCIMClass(cimClass);
        model.removeCIMClass(cimClass);
        assertEquals("cim_class_deleted", recorder.last().getProperty());
        assertSame(cimClass, recorder.last().getOldValue());

        // The same platform added twice is kept once, as the length check of 1 shows.
        model.addPlatform("w32-ix86");
        model.addPlatform("w32-ix86");
        assertEquals("platform_added", recorder.last().getProperty());
        assertEquals(1, model.getPlatforms().length);
        // Clearing reports the removed platform as the old value, here "w32-ix86".
        model.clearPlatforms();
        assertEquals("platform_removed", recorder.last().getProperty());
        assertEquals("w32-ix86", recorder.last().getOldValue());

        model.setInternalName("Old");
        model.setInternalName("New");
        assertEquals("internal_name_change", recorder.last().getProperty());
        assertEquals("Old", recorder.last().getOldValue());
        assertEquals("New", recorder.last().getNewValue());
        // setInternalName fires with both the old and the new name, but getProfileName still
        // returns "Old", the name set first.
        assertEquals("the profile keeps the first name", "Old", model.getProfileName());

        int count = recorder.events.size();
        // Passing true suppresses script_change, so the count of recorded events stays the same;
        // the one-argument form below fires with the new text.
        model.setSource("from the editor", true);
        assertEquals(count, recorder.events.size());
        model.setSource("generated");
        assertEquals("script_change", recorder.last().getProperty());
        assertEquals("generated", recorder.last().getNewValue());

        // Changes to an event's children are read from a listener registered on the event itself.
        Recorder onEvent = new Recorder();
        event.addPropertyChangeListener(onEvent);
        EventAttribute attribute = new EventAttribute("a", 0, true);
        event.addAttribute(attribute);
        event.removeAttribute(attribute);
        assertEquals("event_attribute_removed", onEvent.last().getProperty());
        // The removal event carries the removed attribute as the new value.
        assertSame(attribute, onEvent.last().getNewValue());
        ProgramAction action = new ProgramAction();
        event.addProgramAction(action);
        assertEquals("event_action_added", onEvent.last().getProperty());
        assertSame(action, onEvent.last().getNewValue());

        Dependency dependency = new Dependency();
        Recorder onDependency = new Recorder();
        dependency.addPropertyChangeListener(onDependency);
        dependency.addInterp("all");
        assertEquals("dependency_interp_added", onDependency.last().getProperty());
        // Dependency fires with itself as the source, so a listener can tell which dependency
        // changed.
        assertSame(dependency, onDependency.last().getSource());
        dependency.clearInterps();
        assertEquals("dependency_interps_cleared", onDependency.last().getProperty());
    }

    @Test
    public void cloneIsDeepWithoutListenersAndWithFreshIds() {
        Event event = new Event("Ev", "Ev d", "Ev text");
        event.addAttribute(new EventAttribute("a", 1, false));
        ProgramAction action = new ProgramAction();
        event.addProgramAction(action);
        Recorder recorder = new Recorder();
        event.addPropertyChangeListener(recorder);

        // The clone copies children deeply but not listeners, and it gives new internal ids both
        // to the copy and to each copied child.
        Event copy = (Event) event.clone();
        assertNotSame(event, copy);
        // The copy does not equal the original, even though it has the same names and children.
        assertFalse(copy.equals(event));
        assertTrue(copy.getInternalId() != event.getInternalId());
        // The copied ProgramAction gets a new id as well.
        assertTrue(copy.getProgramActions()[0].getInternalId() != action.getInternalId());
        // Attributes are copied into new objects with the same values, so removing one from the
        // copy leaves the original's list at one entry.
        assertNotSame(event.getAttributes()[0], copy.getAttributes()[0]);
        assertEquals("a", copy.getAttributes()[0].getName());

        copy.setInternalName("Other");
        copy.removeAttribute(copy.getAttributes()[0]);
        // The recorder is registered only on the original, and the copy's rename and removal reach
        // it with nothing, so listeners are not carried over.
        assertTrue(recorder.events.isEmpty());
        assertEquals("Ev", event.getInternalName());
        assertEquals(1, event.getAttributes().length);

        // a copy read back from the clipboard gets a fresh id too
        CIMClass cimClass = new CIMClass();
        // The test expects the id of a clone to be greater than the id of its source.
        assertTrue(((CIMClass) cimClass.clone()).getInternalId() > cimClass.getInternalId());
    }

    @Test
    public void saveAndLoadKeepEveryPropertyAndTheIds() throws Exception {
        // fullModel leaves no property at its default, so any field that is not saved or not read
        // back shows up as a mismatch in assertSameState.
        ResourceModel model = fullModel();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The model is written to memory and read back from the same bytes, so no file is
        // involved.
        ResourceModelFactory.writeModel(model, bytes);
        ResourceModel loaded = ResourceModelFactory.readModel(new ByteArrayInputStream(bytes.toByteArray()));

        assertNotSame(model, loaded);
        assertSameState(model, loaded, "model");
        // Internal ids survive the round trip, both for the model and for nested children such as
        // a CIMMethodAction.
        assertEquals(model.getInternalId(), loaded.getInternalId());
        assertEquals(model.getEvents()[0].getCIMMethodActions()[0].getInternalId(),
                loaded.getEvents()[0].getCIMMethodActions()[0].getInternalId());
        // A Threshold made after loading must get an id above the loaded model's, so new objects
        // do not reuse an id already held by a loaded one.
        assertTrue(new Threshold("x", "x", "x", 1).getInternalId() > loaded.getInternalId());

        try {
            // Bytes that are not a serialized stream must fail with IOException.
            ResourceModelFactory.readModel(new ByteArrayInputStream("not a model".getBytes()));
            fail("an unreadable file is no model");
        } catch (IOException expected) {
        }
        // a class that no model holds is refused before it is read
        ByteArrayOutputStream other = new ByteArrayOutputStream();
        // javax.management.Attribute is Serializable but is not part of any model, so readModel
        // must refuse it with InvalidClassException.
        new ObjectOutputStream(other).writeObject(new javax.management.Attribute("a", "b"));
        try {
            ResourceModelFactory.readModel(new ByteArrayInputStream(other.toByteArray()));
            fail("a file holding another class is no model");
        } catch (InvalidClassException expected) {
        }
        // suggestType maps a file name to a type code by its extension: "a.JRM" gives 1 and
        // "a.vrm" gives 0.
        assertEquals(1, ResourceModelFactory.suggestType("a.JRM"));
        assertEquals(0, ResourceModelFactory.suggestType("a.vrm"));
    }

    @Test
    public void validationMarksMissingNamesAndCollisionsUntilMended() {
        ResourceModel model = fullModel();
        // fullModel validates with no problems; each change below adds problems, and undoing the
        // change clears them again.
        assertEquals(0, IncrementalRMBuilder.validate(model).size());

        // An empty internal name gives one problem, whose attributes name the marker type, the
        // missing field, the model's id and severity 2.
        model.setInternalName("");
        IncrementalRMBuilder.Problem problem = (IncrementalRMBuilder.Problem) IncrementalRMBuilder.validate(model).get(0);
        assertEquals("com.ibm.tivoli.monitoring.generalSettingsMarker", problem.m_type);
        assertEquals("internalName", problem.m_attributes.get("missingField"));
        assertEquals(new Integer(model.getInternalId()), problem.m_attributes.get("internalId"));
        assertEquals(new Integer(2), problem.m_attributes.get("severity"));
        // After a valid name is restored, the next validate call finds nothing, so problems are
        // worked out afresh on every call.
        model.setInternalName("Model_1");
        assertEquals(0, IncrementalRMBuilder.validate(model).size());

        // twin reuses the internal name of the threshold in fullModel, and the empty
        // ParameterValue has no value set.
        Threshold twin = new Threshold("Thr_load_gt", "twin", "twin", 2);
        model.addThreshold(twin);
        ParameterValue empty = new ParameterValue();
        model.getParameters()[0].addValue(empty);
        List problems = IncrementalRMBuilder.validate(model);
        // These two changes give three problems: the first carries nameCollision, and the third
        // carries the empty value's id as valueId.
        assertEquals(3, problems.size());
        assertEquals(Boolean.TRUE, ((IncrementalRMBuilder.Problem) problems.get(0)).m_attributes.get("nameCollision"));
        assertEquals(new Integer(empty.getInternalId()), ((IncrementalRMBuilder.Problem) problems.get(2)).m_attributes.get("valueId"));

        // An identifier may start with an underscore and hold digits after its first character; a
        // leading digit or a dot is rejected.
        assertTrue(IncrementalRMBuilder.isValidIdentifier("_a1", false));
        assertFalse(IncrementalRMBuilder.isValidIdentifier("1a", false));
        assertFalse(IncrementalRMBuilder.isValidIdentifier("a.b", false));
    }

    /** A model whose every property differs from its default, and which validates clean. */
    static ResourceModel fullModel() {
        ResourceModel model = new ResourceModel();
        model.setInternalName("Model_1");
        model.setDescriptiveName("Model one");
        model.setDescription("watches things");
        model.setType(1);
        model.setCategoryInternalName("Cat");
        model.setCategoryDescriptiveName("Category");
        model.setMajorVersion("2");
        model.setMinorVersion("3");
        model.setCycleTime(new Long(120));
        model.setTBSMEventsEnabled(false);
        model.setSource("function x() {}");
        model.addPlatform("linux-ix86");

        CIMClass cimClass = new CIMClass();
        // The Java literal "root\\cimv2" holds a single backslash.
        cimClass.setNameSpace("root\\cimv2");
        cimClass.setCIMClassName("Win32_Disk");
        cimClass.setAlias("Disk");
        cimClass.addNumericProperty("Load");
        cimClass.addStringProperty("Name");
        cimClass.setCollectionType(3);
        cimClass.setAsyncSortType(2);
        cimClass.setEvery(-1);
        cimClass.setCollectOnDemand(true);
        cimClass.setNumInstances(5);
        cimClass.setSortingField("Load");
        cimClass.setWhereClause(" WHERE Load > 1");
        model.addCIMClass(cimClass);

        Event event = new Event("Ev_Disk_Load_gt", "High load", "load is high");
        event.setMessage("load @Load@");
        event.setSeverity(4);
        event.setParent("TMW_Disk");
        event.setNumOccs(3);
        event.setNumHoles(2);
        event.setIsClearingEvent(true);
        event.setSendToTec(true);
        event.setSendToTBSM(true);
        event.addAttribute(new EventAttribute("Load", 0, true));
        ProgramAction program = new ProgramAction();
        program.setInternalName("Run");
        program.setProgram("notify.sh");
        event.addProgramAction(program);
        CIMMethodAction method = new CIMMethodAction();
        method.setInternalName("Call");
        method.setNameSpace("root\\default");
        method.setCIMClassName("Svc");
        method.setMethodName("Restart");
        method.setIsStatic(Boolean.TRUE);
        method.addInstanceKey("Name", "Name");
        method.addMethodParameter("Delay", "Load");
        event.addCIMMethodAction(method);
        ExpertAdvice advice = new ExpertAdvice("check the disk");
        advice.addTask("defragment");
        event.addExpertAdvice(advice);
        model.addEvent(event);

        // The validation test adds a second threshold with this internal name to force a
        // collision.
        model.addThreshold(new Threshold("Thr_load_gt", "Load", "load limit", new Double(80)));
        Parameter parameter = new Parameter("Par_Name_eqs", "Names", "names to watch", 3);
        ParameterValue value = new ParameterValue();
        value.setValue("C:");
        value.setDescription("drive C");
        value.setIsDefault(true);
        parameter.addValue(value);
        model.addParameter(parameter);

        Logging logging = new Logging("Disk", "Availability");
        LoggingProperty property = new LoggingProperty();
        property.setName("Load");
        property.setType(1);
        property.setKey(true);
        logging.addProperty(property);
        model.addLogging(logging);

        Dependency dependency = new Dependency();
        try {
            // Dependency.load takes a file path, so three bytes are written to a temporary file
            // that is deleted when the JVM exits.
            File file = File.createTempFile("dep", ".dll");
            file.deleteOnExit();
            FileOutputStream out = new FileOutputStream(file);
            out.write(new byte[] { 1, 2, 3 });
            out.close();
            dependency.load(file.getPath());
        } catch (IOException e) {
            // fullModel declares no checked exception and is also called from a test that declares
            // none, so the IOException is wrapped.
            throw new RuntimeException(e);
        }
        dependency.addInterp("w32-ix86");
        model.addDependency(dependency);
        return model;
    }

    /** Compares every saved field of two object graphs (transient fields are not saved). */
    static void assertSameState(Object expected, Object actual, String path) throws Exception {
        // Null, strings, numbers and booleans end the recursion and are compared with equals; a
        // null on only one side fails here.
        if (expected == null || actual == null || expected instanceof String || expected instanceof Number
                || expected instanceof Boolean) {
            assertEquals(path, expected, actual);
            return;
        }
        // The classes must match exactly, so a subclass on one side fails even if its fields
        // match.
        assertEquals(path, expected.getClass(), actual.getClass());
        // Arrays are compared element by element, and the path gains the index, so "model" becomes
        // "model[0]".
        if (expected.getClass().isArray()) {
            assertEquals(path, Array.getLength(expected), Array.getLength(actual));
            for (int i = 0; i < Array.getLength(expected); i++)
                assertSameState(Array.get(expected, i), Array.get(actual, i), path + "[" + i + "]");
        } else if (expected instanceof Collection) {
            // Collections are compared through toArray, so order matters: the same elements in a
            // different order fail.
            assertSameState(((Collection) expected).toArray(), ((Collection) actual).toArray(), path);
        } else if (expected instanceof Map) {
            // For a map, the key sets must be equal, and then each value is compared under its
            // key, with path + "." + key.
            assertEquals(path, ((Map) expected).keySet(), ((Map) actual).keySet());
            for (Iterator i = ((Map) expected).keySet().iterator(); i.hasNext();) {
                Object key = i.next();
                assertSameState(((Map) expected).get(key), ((Map) actual).get(key), path + "." + key);
            }
        } else {
            // Any other object is walked from its own class up through each superclass, stopping
            // before Object, and every declared field is compared; static and transient fields are
            // skipped because serialization neither saves nor restores them.
            for (Class c = expected.getClass(); c != Object.class; c = c.getSuperclass()) {
                Field[] fields = c.getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    int mod = fields[i].getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod))
                        continue;
                    // setAccessible lets reflection read private fields.
                    fields[i].setAccessible(true);
                    assertSameState(fields[i].get(expected), fields[i].get(actual), path + "." + fields[i].getName());
                }
            }
        }
    }
}

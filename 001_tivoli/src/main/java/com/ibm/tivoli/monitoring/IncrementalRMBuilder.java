/*
 * Validates resource models held in project files and turns each problem found into an Eclipse
 * marker on the file. build walks either the whole project or only the changed resources. Each
 * model file goes through validate(IFile), which clears the file's old markers, obtains the model
 * from ResourceModelFactory and asks validate(ResourceModel) for a list of Problem records. The
 * checking methods only append to that one list, so marker order follows the order in which the
 * checks run. validateEvent and validateNames rely on collisions to find internal names shared
 * within one kind of object.
 */
package com.ibm.tivoli.monitoring;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The project builder (id com.ibm.tivoli.monitoring.rmbuilder) that validates the resource
 * models (.vrm, .jrm) of a project and marks their problems on the model file. Each marker is
 * of one of the types com.ibm.tivoli.monitoring.*Marker (all subtypes of problemMarker) and
 * tells the editor where the problem is: "internalId" (the object), "eventId" (the event of an
 * action), "valueId" (a parameter value), "missingField", "nameCollision", "propName".
 */
public class IncrementalRMBuilder extends IncrementalProjectBuilder {
    public static final String BUILDER_ID = "com.ibm.tivoli.monitoring.rmbuilder";
    /**
     * clean and validate(IFile) delete markers with subtypes included, so deleting this base type
     * also removes markers of each specific type declared below it.
     */
    public static final String PROBLEM_MARKER = "com.ibm.tivoli.monitoring.problemMarker";

    static final String GENERAL = "com.ibm.tivoli.monitoring.generalSettingsMarker";
    static final String CIM_NO_PROPERTY = "com.ibm.tivoli.monitoring.cimNoPropertyMarker";
    static final String EVENT = "com.ibm.tivoli.monitoring.eventMarker";
    static final String PROGRAM_ACTION = "com.ibm.tivoli.monitoring.programActionMarker";
    static final String CIM_METHOD_ACTION = "com.ibm.tivoli.monitoring.cimMethodActionMarker";
    static final String THRESHOLD = "com.ibm.tivoli.monitoring.thresholdMarker";
    static final String PARAMETER = "com.ibm.tivoli.monitoring.parameterMarker";
    static final String LOGGING = "com.ibm.tivoli.monitoring.loggingMarker";

    /** One problem of a model: the marker type and the marker's attributes. */
    static class Problem {
        /**
         * The marker type to create; the attribute map is handed whole to IMarker.setAttributes.
         */
        String m_type;
        Map m_attributes = new HashMap();

        /**
         * Every problem carries severity, message, location and the object's internalId. Further
         * keys are added through set.
         */
        Problem(String type, int severity, String message, String location, int internalId) {
            m_type = type;
            m_attributes.put(IMarker.SEVERITY, new Integer(severity));
            m_attributes.put(IMarker.MESSAGE, message);
            m_attributes.put(IMarker.LOCATION, location);
            m_attributes.put("internalId", new Integer(internalId));
        }

        /**
         * Returns this so calls chain, as in new Problem(...).set("nameCollision",
         * TRUE).set("propName", name).
         */
        Problem set(String attribute, Object value) {
            m_attributes.put(attribute, value);
            return this;
        }
    }

    protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
        // Full builds, and incremental builds for which getDelta returns null, revalidate every
        // model file in the project.
        IResourceDelta delta = kind == FULL_BUILD ? null : getDelta(getProject());
        if (delta == null) {
            getProject().accept(new IResourceVisitor() {
                public boolean visit(IResource resource) throws CoreException {
                    if (isModelFile(resource))
                        validate((IFile) resource);
                    // Returning true makes the visitor descend into folders, so nested model files
                    // are found.
                    return true;
                }
            });
        } else {
            delta.accept(new IResourceDeltaVisitor() {
                public boolean visit(IResourceDelta child) throws CoreException {
                    // Removed files are skipped; only added or changed model files are
                    // revalidated. Returning true keeps the walk going into child deltas.
                    if (child.getKind() != IResourceDelta.REMOVED && isModelFile(child.getResource()))
                        validate((IFile) child.getResource());
                    return true;
                }
            });
        }
        // Returning null tells Eclipse this builder asks for deltas of no other project.
        return null;
    }

    protected void clean(IProgressMonitor monitor) throws CoreException {
        // Deleting with subtypes across the whole project removes the base type's markers together
        // with every specific problem type.
        getProject().deleteMarkers(PROBLEM_MARKER, true, IResource.DEPTH_INFINITE);
    }

    private static boolean isModelFile(IResource resource) {
        if (resource.getType() != IResource.FILE)
            return false;
        // Lower-casing makes the extension check case-insensitive, so "Model.VRM" counts as a
        // model file.
        String name = resource.getName().toLowerCase();
        return name.endsWith(".vrm") || name.endsWith(".jrm");
    }

    /**
     * Replaces the problem markers of the model file with those of its shared model.
     */
    public static void validate(IFile file) throws CoreException {
        // Old markers are deleted first, and DEPTH_ZERO limits the deletion to this file. Each run
        // therefore leaves exactly the markers of the current problems.
        file.deleteMarkers(PROBLEM_MARKER, true, IResource.DEPTH_ZERO);
        ResourceModel model = ResourceModelFactory.getModel(file);
        // A file that yields no model gets one error marker of the base type, with no location or
        // internalId, and no further checks run.
        if (model == null) {
            IMarker marker = file.createMarker(PROBLEM_MARKER);
            marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
            marker.setAttribute(IMarker.MESSAGE, file.getName() + " cannot be read as a resource model");
            return;
        }
        List problems = validate(model);
        for (int i = 0; i < problems.size(); i++) {
            Problem problem = (Problem) problems.get(i);
            IMarker marker = file.createMarker(problem.m_type);
            // setAttributes stores every key of the problem's map, including editor hints such as
            // missingField and eventId.
            marker.setAttributes(problem.m_attributes);
        }
    }

    /** The problems of the model, in the order of the editor's pages. */
    static List validate(ResourceModel model) {
        // The checks run in a fixed order: general settings, CIM classes, events, thresholds,
        // parameters, then loggings. Each check appends to this list.
        List problems = new ArrayList();
        validateGeneral(model, problems);

        CIMClass[] classes = model.getCIMClasses();
        for (int i = 0; i < classes.length; i++) {
            // A class is flagged only when both property lists are empty; a single numeric or
            // string property is enough to pass.
            if (classes[i].getNumericProperties().length == 0 && classes[i].getStringProperties().length == 0)
                problems.add(new Problem(CIM_NO_PROPERTY, IMarker.SEVERITY_WARNING,
                        "The CIM class " + classes[i].getFullName() + " collects no property",
                        "CIM class " + classes[i].getAlias(), classes[i].getInternalId()));
        }

        Event[] events = model.getEvents();
        // Collisions are computed per kind, so an event and a threshold may share an internal name
        // without a problem. Every event holding a duplicated name is flagged, not only the later
        // ones.
        HashSet collisions = collisions(events);
        for (int i = 0; i < events.length; i++)
            validateEvent(events[i], collisions.contains(events[i].getInternalName()), problems);

        Threshold[] thresholds = model.getThresholds();
        collisions = collisions(thresholds);
        for (int i = 0; i < thresholds.length; i++)
            validateNames(THRESHOLD, "threshold", thresholds[i],
                    collisions.contains(thresholds[i].getInternalName()), problems);

        Parameter[] parameters = model.getParameters();
        collisions = collisions(parameters);
        for (int i = 0; i < parameters.length; i++) {
            validateNames(PARAMETER, "parameter", parameters[i],
                    collisions.contains(parameters[i].getInternalName()), problems);
            validateValues(parameters[i], problems);
        }

        Logging[] loggings = model.getLoggings();
        HashSet names = new HashSet();
        // Loggings are matched by full name, and HashSet.add returns false only from the second
        // occurrence on. With three loggings of the same full name, the first is not flagged and
        // the other two are.
        for (int i = 0; i < loggings.length; i++)
            validateLogging(loggings[i], !names.add(loggings[i].getFullName()), problems);
        return problems;
    }

    private static void validateGeneral(ResourceModel model, List problems) {
        int id = model.getInternalId();
        String where = "General settings";
        String name = model.getInternalName();
        // An empty name is reported as missing and the identifier check is skipped, so one field
        // yields at most one error.
        if (isEmpty(name))
            problems.add(missing(GENERAL, IMarker.SEVERITY_ERROR, "The resource model has no internal name", where, id, "internalName"));
        else if (!isValidIdentifier(name, false))
            problems.add(missing(GENERAL, IMarker.SEVERITY_ERROR, "The internal name " + name + " is not an identifier", where, id, "internalName"));
        if (isEmpty(model.getDescriptiveName()))
            problems.add(missing(GENERAL, IMarker.SEVERITY_WARNING, "The resource model has no descriptive name", where, id, "descriptiveName"));
        if (isEmpty(model.getDescription()))
            problems.add(missing(GENERAL, IMarker.SEVERITY_WARNING, "The resource model has no description", where, id, "description"));
        if (isEmpty(model.getMajorVersion()))
            problems.add(missing(GENERAL, IMarker.SEVERITY_ERROR, "The resource model has no major version", where, id, "majorVersion"));
        if (isEmpty(model.getMinorVersion()))
            problems.add(missing(GENERAL, IMarker.SEVERITY_ERROR, "The resource model has no minor version", where, id, "minorVersion"));
        String category = model.getCategoryInternalName();
        if (isEmpty(category))
            problems.add(missing(GENERAL, IMarker.SEVERITY_ERROR, "The resource model has no category internal name", where, id, "categoryInternal"));
        else if (!isValidIdentifier(category, false))
            problems.add(missing(GENERAL, IMarker.SEVERITY_ERROR, "The category name " + category + " is not an identifier", where, id, "categoryInternal"));
        if (isEmpty(model.getCategoryDescriptiveName()))
            problems.add(missing(GENERAL, IMarker.SEVERITY_WARNING, "The resource model has no category descriptive name", where, id, "categoryDesctiptive"));
        // Zero counts as invalid, so a cycle of 0 is an error just like a negative one.
        if (model.getCycleTime() <= 0)
            problems.add(missing(GENERAL, IMarker.SEVERITY_ERROR, "The cycle time must be greater than 0", where, id, "cycle"));
        if (model.getPlatforms().length == 0)
            problems.add(missing(GENERAL, IMarker.SEVERITY_ERROR, "The resource model runs on no platform", where, id, "platforms"));
    }

    private static void validateEvent(Event event, boolean collides, List problems) {
        validateNames(EVENT, "event", event, collides, problems);
        int id = event.getInternalId();
        String where = "Event " + event.getInternalName();
        if (isEmpty(event.getMessage()))
            problems.add(missing(EVENT, IMarker.SEVERITY_WARNING, "The event " + event.getInternalName() + " has no message", where, id, "message"));
        String parent = event.getParent();
        if (parent != null && !isValidIdentifier(parent, false))
            problems.add(missing(EVENT, IMarker.SEVERITY_ERROR, "The TEC parent class " + parent + " is not an identifier", where, id, "parent"));

        EventAttribute[] attributes = event.getAttributes();
        if (attributes.length == 0)
            problems.add(missing(EVENT, IMarker.SEVERITY_WARNING, "The event " + event.getInternalName() + " has no attribute", where, id, "eventAttributes"));
        // names holds every attribute name seen so far. reported ensures that a name used three
        // times still gives only one problem, raised at its second use.
        HashSet names = new HashSet();
        HashSet reported = new HashSet();
        for (int i = 0; i < attributes.length; i++) {
            String name = attributes[i].getName();
            if (!names.add(name) && reported.add(name))
                problems.add(new Problem(EVENT, IMarker.SEVERITY_ERROR, "The event " + event.getInternalName()
                        + " has more than one attribute " + name, where, id)
                        .set("nameCollision", Boolean.TRUE).set("propName", name));
        }

        ProgramAction[] programs = event.getProgramActions();
        CIMMethodAction[] methods = event.getCIMMethodActions();
        // Program actions come first in the combined array and CIM-method actions after them. This
        // lets i < programs.length tell the two kinds apart throughout the loop, and lets the
        // duplicate-name check span both kinds.
        RMObject[] actions = new RMObject[programs.length + methods.length];
        System.arraycopy(programs, 0, actions, 0, programs.length);
        System.arraycopy(methods, 0, actions, programs.length, methods.length);
        HashSet collisions = collisions(actions);
        for (int i = 0; i < actions.length; i++) {
            String type = i < programs.length ? PROGRAM_ACTION : CIM_METHOD_ACTION;
            String actionName = actions[i].getInternalName();
            // a CIM-method action has no internal name: it is named by its event
            String at = where + (i < programs.length ? ", action " + actionName : ", CIM-method action");
            int actionId = actions[i].getInternalId();
            Integer eventId = new Integer(id);
            // Only program actions are checked for a missing name. collisions holds only non-empty
            // names, so an empty name never counts as a collision.
            if (i < programs.length && isEmpty(actionName))
                problems.add(missing(type, IMarker.SEVERITY_ERROR, "An action of the event " + event.getInternalName()
                        + " has no internal name", at, actionId, "internalName").set("eventId", eventId));
            else if (collisions.contains(actionName))
                problems.add(new Problem(type, IMarker.SEVERITY_ERROR, "The event " + event.getInternalName()
                        + " has more than one action " + actionName, at, actionId)
                        .set("nameCollision", Boolean.TRUE).set("eventId", eventId));
            // Apart from naming, a program action needs a program, and a CIM-method action needs
            // both a class and a method. Each missing field gives its own problem.
            if (i < programs.length) {
                if (isEmpty(programs[i].getProgram()))
                    problems.add(missing(type, IMarker.SEVERITY_ERROR, "The action " + actionName + " names no program",
                            at, actionId, "program").set("eventId", eventId));
            } else {
                CIMMethodAction method = (CIMMethodAction) actions[i];
                String label = "A CIM-method action of the event " + event.getInternalName();
                if (isEmpty(method.getCIMClass()))
                    problems.add(missing(type, IMarker.SEVERITY_ERROR, label + " names no CIM class",
                            at, actionId, "cimClass").set("eventId", eventId));
                if (isEmpty(method.getMethodName()))
                    problems.add(missing(type, IMarker.SEVERITY_ERROR, label + " names no method",
                            at, actionId, "methodName").set("eventId", eventId));
            }
        }
    }

    /** Internal name (present, an identifier, unique), descriptive name and description. */
    private static void validateNames(String type, String kind, RMObject object, boolean collides, List problems) {
        int id = object.getInternalId();
        String name = object.getInternalName();
        String where = kind + " " + name;
        // The article follows the kind's first letter: "event" gives "An event has no internal
        // name", and "parameter" gives "A parameter has no internal name".
        if (isEmpty(name))
            problems.add(missing(type, IMarker.SEVERITY_ERROR, ("aeiou".indexOf(kind.charAt(0)) < 0 ? "A " : "An ") + kind + " has no internal name", where, id, "internalName"));
        else if (!isValidIdentifier(name, false))
            problems.add(missing(type, IMarker.SEVERITY_ERROR, "The " + kind + " name " + name + " is not an identifier", where, id, "internalName"));
        else if (collides)
            problems.add(new Problem(type, IMarker.SEVERITY_ERROR, "There is more than one " + kind + " " + name, where, id)
                    .set("nameCollision", Boolean.TRUE));
        // The descriptive name and description are checked whatever the internal name's result, so
        // one object can raise up to three problems here.
        if (isEmpty(object.getDescriptiveName()))
            problems.add(missing(type, IMarker.SEVERITY_WARNING, "The " + kind + " " + name + " has no descriptive name", where, id, "descriptiveName"));
        if (isEmpty(object.getDescription()))
            problems.add(missing(type, IMarker.SEVERITY_WARNING, "The " + kind + " " + name + " has no description", where, id, "description"));
    }

    /** Each value present and, but for boolean parameters, different from the others. */
    private static void validateValues(Parameter parameter, List problems) {
        ParameterValue[] values = parameter.getValues();
        HashSet seen = new HashSet();
        String where = "parameter " + parameter.getInternalName();
        for (int i = 0; i < values.length; i++) {
            String value = values[i].getValue();
            String message = null;
            // An empty value is never added to seen, so each empty value is reported as empty
            // rather than as a duplicate. seen.add runs before the type test, so type-2 values are
            // still recorded but their repeats go unreported. For another type, the values x, "",
            // x report the empty one at index 1 and the repeated x at index 2.
            if (isEmpty(value))
                message = "A value of the parameter " + parameter.getInternalName() + " is empty";
            else if (!seen.add(value) && parameter.getType() != 2)
                message = "The parameter " + parameter.getInternalName() + " has the value " + value + " more than once";
            // Each bad value carries its own valueId, so two bad values of one parameter give two
            // separate markers.
            if (message != null)
                problems.add(new Problem(PARAMETER, IMarker.SEVERITY_ERROR, message, where, parameter.getInternalId())
                        .set("valueId", new Integer(values[i].getInternalId())));
        }
    }

    private static void validateLogging(Logging logging, boolean collides, List problems) {
        int id = logging.getInternalId();
        String where = "logging " + logging.getFullName();
        if (isEmpty(logging.getContext()))
            problems.add(missing(LOGGING, IMarker.SEVERITY_ERROR, "A logging has no context", where, id, "context"));
        if (isEmpty(logging.getResource()))
            problems.add(missing(LOGGING, IMarker.SEVERITY_ERROR, "A logging has no resource", where, id, "resource"));
        if (collides)
            problems.add(new Problem(LOGGING, IMarker.SEVERITY_ERROR, "There is more than one logging " + logging.getFullName(), where, id)
                    .set("nameCollision", Boolean.TRUE));
        if (logging.getProperties().length == 0)
            problems.add(missing(LOGGING, IMarker.SEVERITY_WARNING, "The logging " + logging.getFullName() + " logs no property", where, id, "properties"));
    }

    private static Problem missing(String type, int severity, String message, String where, int id, String field) {
        // Every missing-field problem names its field under "missingField", using each key exactly
        // as the caller passed it.
        return new Problem(type, severity, message, where, id).set("missingField", field);
    }

    /** The internal names held by more than one of the objects. */
    private static HashSet collisions(RMObject[] objects) {
        HashSet names = new HashSet();
        HashSet collisions = new HashSet();
        for (int i = 0; i < objects.length; i++) {
            String name = objects[i].getInternalName();
            // Empty names are skipped here because the callers report them as missing instead. For
            // example, names cpu, mem, cpu and "" give {cpu}.
            if (!isEmpty(name) && !names.add(name))
                collisions.add(name);
        }
        return collisions;
    }

    private static boolean isEmpty(String text) {
        // Whitespace-only text counts as empty, so a name of "  " is reported as missing rather
        // than as an invalid identifier.
        return text == null || text.trim().length() == 0;
    }

    /**
     * True when the name is an identifier: an ASCII letter or '_' first, then ASCII letters, digits and '_'.
     * allowDots also allows '.' after the first character.
     */
    public static boolean isValidIdentifier(String name, boolean allowDots) {
        // Null and "" are rejected up front, because the loop alone would accept "" by falling
        // through to true.
        if (name == null || name.length() == 0)
            return false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean letter = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_';
            boolean other = (c >= '0' && c <= '9') || (allowDots && c == '.');
            // A letter or '_' passes at any position, while a digit, or a dot when allowed, passes
            // only after the first character. So "_a1" passes, and "a.b" passes with allowDots.
            // "1a", ".a" and any non-ASCII letter fail.
            if (!letter && (i == 0 || !other))
                return false;
        }
        return true;
    }
}

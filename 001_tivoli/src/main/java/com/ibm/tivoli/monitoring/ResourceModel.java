package com.ibm.tivoli.monitoring;

import com.ibm.tivoli.monitoring.codegen.ICodeGenerator;
import com.ibm.tivoli.monitoring.codegen.JScriptGenerator;
import com.ibm.tivoli.monitoring.codegen.VBScriptGenerator;
import com.ibm.tivoli.monitoring.mcslparser.SentryMonitor;

import java.util.Vector;

/**
 * A resource model: its general settings (type 0 VBScript / 1 JScript, category, versions,
 * cycle time, platforms), its script, and its components: CIM classes, probes, events,
 * thresholds, parameters, loggings and dependencies. Adding or removing a component fires
 * "<component>_added" / "<component>_removed" with the model as source.
 */
public class ResourceModel extends RMObject {
    static final long serialVersionUID = 1L;

    /**
     * Any value but 1 gets a VBScript generator (see getCodeGenerator).
     */
    private int m_type;
    private String m_categoryInternalName;
    private String m_categoryDescriptiveName;
    private String m_majorVersion = "1";
    private String m_minorVersion = "0";
    /**
     * Default cycle: 60 seconds.
     */
    private long m_cycleTime = 60;
    private boolean m_tbsmEventsEnabled = true;
    private String m_profileName;
    /**
     * Starts empty, and setSource stores null as empty, so getSource never returns null.
     */
    private String m_source = "";
    private Vector m_platforms = new Vector();
    private Vector m_cimClasses = new Vector();
    private Vector m_probes = new Vector();
    private Vector m_events = new Vector();
    private Vector m_thresholds = new Vector();
    private Vector m_parameters = new Vector();
    private Vector m_loggings = new Vector();
    private Vector m_dependencies = new Vector();
    /**
     * Transient: a model read from a file or cloned has no veto listeners until they are added
     * again.
     */
    private transient Vector m_vetoListeners;

    public ResourceModel() {
    }

    /** Sets the internal name; the first one the model gets also becomes its profile name. */
    public void setInternalName(String internalName) {
        // Set before the event fires, so listeners of "internal_name_change" already see it. Only
        // the first non-null name counts: naming the model "a" and then "b" leaves the profile
        // name "a".
        if (m_profileName == null)
            m_profileName = internalName;
        super.setInternalName(internalName);
    }

    /**
     * The name the engine runs the model under, and the key of the aggregator views: the
     * model's first internal name, kept when the model is renamed. Null while it has none.
     */
    public String getProfileName() {
        return m_profileName;
    }

    /** 0: VBScript model (.vrm), 1: JScript model (.jrm). */
    public int getType() {
        return m_type;
    }

    public void setType(int type) {
        m_type = type;
    }

    /** A generator for this model's script language. */
    public ICodeGenerator getCodeGenerator() {
        // A new generator on each call, for the type set at that moment.
        if (m_type == 1)
            return new JScriptGenerator(this);
        return new VBScriptGenerator(this);
    }

    public String getCategoryInternalName() {
        return m_categoryInternalName;
    }

    /** Fires "category_internal_name_change". */
    public void setCategoryInternalName(String name) {
        String old = m_categoryInternalName;
        m_categoryInternalName = name;
        firePropertyChange("category_internal_name_change", old, name);
    }

    public String getCategoryDescriptiveName() {
        return m_categoryDescriptiveName;
    }

    /** Fires "category_descriptive_name_change". */
    public void setCategoryDescriptiveName(String name) {
        String old = m_categoryDescriptiveName;
        m_categoryDescriptiveName = name;
        firePropertyChange("category_descriptive_name_change", old, name);
    }

    public String getMajorVersion() {
        return m_majorVersion;
    }

    public void setMajorVersion(String version) {
        m_majorVersion = version;
    }

    public String getMinorVersion() {
        return m_minorVersion;
    }

    public void setMinorVersion(String version) {
        m_minorVersion = version;
    }

    /** Seconds between two cycles of the model. */
    public long getCycleTime() {
        return m_cycleTime;
    }

    public void setCycleTime(long cycleTime) {
        m_cycleTime = cycleTime;
    }

    public void setCycleTime(Long cycleTime) {
        // A null Long throws NullPointerException.
        setCycleTime(cycleTime.longValue());
    }

    public boolean isTBSMEventsEnabled() {
        return m_tbsmEventsEnabled;
    }

    public void setTBSMEventsEnabled(boolean enabled) {
        m_tbsmEventsEnabled = enabled;
    }

    /** The model's script; never null. */
    public String getSource() {
        return m_source;
    }

    /** Sets the script and fires "script_change", so that the script editor shows it. */
    public void setSource(String source) {
        setSource(source, false);
    }

    /**
     * Sets the script. fromEditor true: the text comes from the script editor, which needs no
     * notice; false: fires "script_change" with the new script.
     */
    public void setSource(String source, boolean fromEditor) {
        String old = m_source;
        // The event's new value is the stored text, so a null argument is reported as empty.
        m_source = source == null ? "" : source;
        if (!fromEditor)
            firePropertyChange("script_change", old, m_source);
    }

    public String[] getPlatforms() {
        return (String[]) m_platforms.toArray(new String[m_platforms.size()]);
    }

    /** Fires "platform_added" with the platform; a platform already there is not added again. */
    public void addPlatform(String platform) {
        // Each platform is kept only once, so removePlatform takes it out entirely.
        if (m_platforms.contains(platform))
            return;
        m_platforms.add(platform);
        firePropertyChange("platform_added", null, platform);
    }

    /** Fires "platform_removed" with the platform as old value. */
    public void removePlatform(String platform) {
        // Fires only when the platform was there.
        if (m_platforms.remove(platform))
            firePropertyChange("platform_removed", platform, null);
    }

    /** Removes every platform, firing "platform_removed" for each. */
    public void clearPlatforms() {
        // Walks a copy, because removePlatform changes the list.
        String[] platforms = getPlatforms();
        for (int i = 0; i < platforms.length; i++)
            removePlatform(platforms[i]);
    }

    public CIMClass[] getCIMClasses() {
        return (CIMClass[]) m_cimClasses.toArray(new CIMClass[m_cimClasses.size()]);
    }

    public void addCIMClass(CIMClass cimClass) {
        // Components other than platforms may be added twice. A remove then takes out only the
        // first occurrence and fires once.
        m_cimClasses.add(cimClass);
        firePropertyChange("cim_class_added", null, cimClass);
    }

    public void removeCIMClass(CIMClass cimClass) {
        // The event here is "cim_class_deleted", and listeners must match that name.
        if (m_cimClasses.remove(cimClass))
            firePropertyChange("cim_class_deleted", cimClass, null);
    }

    public SentryMonitor[] getProbes() {
        return (SentryMonitor[]) m_probes.toArray(new SentryMonitor[m_probes.size()]);
    }

    public void addProbe(SentryMonitor probe) {
        m_probes.add(probe);
        firePropertyChange("probe_added", null, probe);
    }

    public void removeProbe(SentryMonitor probe) {
        if (m_probes.remove(probe))
            firePropertyChange("probe_removed", probe, null);
    }

    public Event[] getEvents() {
        return (Event[]) m_events.toArray(new Event[m_events.size()]);
    }

    public void addEvent(Event event) {
        m_events.add(event);
        firePropertyChange("event_added", null, event);
    }

    /** Fires "event_removed" with the event as old and new value (listeners read either). */
    public void removeEvent(Event event) {
        if (m_events.remove(event))
            firePropertyChange("event_removed", event, event);
    }

    public Threshold[] getThresholds() {
        return (Threshold[]) m_thresholds.toArray(new Threshold[m_thresholds.size()]);
    }

    public void addThreshold(Threshold threshold) {
        m_thresholds.add(threshold);
        firePropertyChange("threshold_added", null, threshold);
    }

    public void removeThreshold(Threshold threshold) {
        if (m_thresholds.remove(threshold))
            firePropertyChange("threshold_removed", threshold, null);
    }

    public Parameter[] getParameters() {
        return (Parameter[]) m_parameters.toArray(new Parameter[m_parameters.size()]);
    }

    public void addParameter(Parameter parameter) {
        m_parameters.add(parameter);
        firePropertyChange("parameter_added", null, parameter);
    }

    public void removeParameter(Parameter parameter) {
        if (m_parameters.remove(parameter))
            firePropertyChange("parameter_removed", parameter, null);
    }

    public Logging[] getLoggings() {
        return (Logging[]) m_loggings.toArray(new Logging[m_loggings.size()]);
    }

    /** A data source may have no logging: the wizards then pass null, which adds nothing. */
    public void addLogging(Logging logging) {
        if (logging == null)
            return;
        m_loggings.add(logging);
        firePropertyChange("logging_added", null, logging);
    }

    public void removeLogging(Logging logging) {
        if (m_loggings.remove(logging))
            firePropertyChange("logging_removed", logging, null);
    }

    public Dependency[] getDependencies() {
        return (Dependency[]) m_dependencies.toArray(new Dependency[m_dependencies.size()]);
    }

    public void addDependency(Dependency dependency) {
        m_dependencies.add(dependency);
        firePropertyChange("dependency_added", null, dependency);
    }

    public void removeDependency(Dependency dependency) {
        if (m_dependencies.remove(dependency))
            firePropertyChange("dependency_removed", dependency, null);
    }

    public void addRefreshVetoListener(IRefreshVetoListener listener) {
        if (m_vetoListeners == null)
            m_vetoListeners = new Vector();
        // A listener is held once, so it is asked once per refresh.
        if (!m_vetoListeners.contains(listener))
            m_vetoListeners.add(listener);
    }

    public void removeRefreshVetoListener(IRefreshVetoListener listener) {
        if (m_vetoListeners != null)
            m_vetoListeners.remove(listener);
    }

    /** True when a refresh veto listener keeps the model from being read again. */
    boolean isRefreshVetoed() {
        if (m_vetoListeners == null)
            return false;
        // Walks a copy, so a listener may remove itself while it is asked.
        Object[] listeners = m_vetoListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            // The first veto ends the loop, and later listeners are not asked.
            if (((IRefreshVetoListener) listeners[i]).vetoRefresh(this))
                return true;
        }
        return false;
    }

    /** Tells the listeners that this model has been replaced by the one read again from its file. */
    void fireReferenceChange(ResourceModel newModel) {
        // The old model is the event's source and old value; the new model is its new value.
        firePropertyChange("reference_change", this, newModel);
    }
}

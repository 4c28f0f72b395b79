/*
 * Stores one event's settings and three ordered lists: attributes, program actions and CIM-method
 * actions. It reports changes through the inherited firePropertyChange so views can refresh. Most
 * scalar setters share the property name "event_generic_changed", while the occurrence and hole
 * counts have their own names. List edits fire added or removed names that carry the element
 * itself. The remove methods fire only when the element was actually present, so listeners never
 * see a removal that changed nothing.
 */
package com.ibm.tivoli.monitoring;

import java.util.Vector;

/**
 * An event the resource model sends: message, severity (0..4, an index into
 * RMConstants.EVENT_SEV_STRINGS), TEC parent class (null: the default), aggregation
 * (occurrences, holes, clearing), its attributes, its actions and its expert advice.
 */
public class Event extends RMObject {
    static final long serialVersionUID = 1L;

    private String m_message;
    private int m_severity;
    private String m_parent;
    /**
     * Starts at 1 occurrence, while the hole count starts at 0 as the int default.
     */
    private int m_numOccs = 1;
    private int m_numHoles;
    private boolean m_isClearingEvent;
    private boolean m_sendToTec;
    private boolean m_sendToTBSM;
    private Vector m_attributes = new Vector();
    private Vector m_programActions = new Vector();
    private Vector m_cimMethodActions = new Vector();
    private ExpertAdvice m_expertAdvice;

    public Event(String internalName, String descriptiveName, String description) {
        super(internalName, descriptiveName, description);
    }

    public String getMessage() {
        return m_message;
    }

    public void setMessage(String message) {
        String old = m_message;
        m_message = message;
        firePropertyChange("event_generic_changed", old, message);
    }

    public int getSeverity() {
        return m_severity;
    }

    public void setSeverity(int severity) {
        // The previous value is captured before assignment and boxed, so it can travel as an
        // Object in the change notification.
        int old = m_severity;
        m_severity = severity;
        firePropertyChange("event_generic_changed", new Integer(old), new Integer(severity));
    }

    public String getParent() {
        return m_parent;
    }

    public void setParent(String parent) {
        String old = m_parent;
        m_parent = parent;
        firePropertyChange("event_generic_changed", old, parent);
    }

    public int getNumOccs() {
        return m_numOccs;
    }

    public void setNumOccs(int numOccs) {
        int old = m_numOccs;
        m_numOccs = numOccs;
        // Uses its own property name, unlike the generic setters, so listeners can react to
        // occurrence-count changes alone.
        firePropertyChange("event_numOccs_changed", new Integer(old), new Integer(numOccs));
    }

    public int getNumHoles() {
        return m_numHoles;
    }

    public void setNumHoles(int numHoles) {
        int old = m_numHoles;
        m_numHoles = numHoles;
        firePropertyChange("event_numHoles_changed", new Integer(old), new Integer(numHoles));
    }

    public boolean isClearingEvent() {
        return m_isClearingEvent;
    }

    public void setIsClearingEvent(boolean isClearingEvent) {
        m_isClearingEvent = isClearingEvent;
        // The old value is computed as the opposite of the argument rather than read from the
        // field. As a result the pair passed to listeners always differs, even when the flag
        // already had that value.
        firePropertyChange("event_generic_changed", new Boolean(!isClearingEvent), new Boolean(isClearingEvent));
    }

    public boolean isSendToTec() {
        return m_sendToTec;
    }

    public void setSendToTec(boolean sendToTec) {
        m_sendToTec = sendToTec;
        firePropertyChange("event_generic_changed", new Boolean(!sendToTec), new Boolean(sendToTec));
    }

    public boolean isSendToTBSM() {
        return m_sendToTBSM;
    }

    public void setSendToTBSM(boolean sendToTBSM) {
        m_sendToTBSM = sendToTBSM;
        firePropertyChange("event_generic_changed", new Boolean(!sendToTBSM), new Boolean(sendToTBSM));
    }

    public EventAttribute[] getAttributes() {
        return (EventAttribute[]) m_attributes.toArray(new EventAttribute[m_attributes.size()]);
    }

    /** Fires "event_attribute_added" with the attribute as new value. */
    public void addAttribute(EventAttribute attribute) {
        m_attributes.add(attribute);
        // A null old value marks an addition. The same attribute object can be added more than
        // once, since Vector accepts duplicates.
        firePropertyChange("event_attribute_added", null, attribute);
    }

    /** Fires "event_attribute_removed" with the attribute as old and new value. */
    public void removeAttribute(EventAttribute attribute) {
        // Vector.remove compares with equals and returns false when the attribute is absent; in
        // that case no event fires.
        if (m_attributes.remove(attribute))
            firePropertyChange("event_attribute_removed", attribute, attribute);
    }

    /** Moves the attribute to the given position of the list. */
    public void moveAttribute(EventAttribute attribute, int index) {
        // The attribute is removed first, so the target index is read against the shortened list
        // and then clamped to 0..size. For [a, b, c], moving a to 5 removes a, clamps 5 to 2 and
        // appends, giving [b, c, a]. An index of -1 puts the attribute first.
        if (m_attributes.remove(attribute)) {
            m_attributes.add(Math.max(0, Math.min(index, m_attributes.size())), attribute);
            firePropertyChange("event_generic_changed", null, attribute);
        }
    }

    public ProgramAction[] getProgramActions() {
        return (ProgramAction[]) m_programActions.toArray(new ProgramAction[m_programActions.size()]);
    }

    public void addProgramAction(ProgramAction action) {
        // Program and CIM-method actions share the names "event_action_added" and
        // "event_action_removed". Listeners tell them apart by the class of the value passed.
        m_programActions.add(action);
        firePropertyChange("event_action_added", null, action);
    }

    public void removeProgramAction(ProgramAction action) {
        if (m_programActions.remove(action))
            firePropertyChange("event_action_removed", action, action);
    }

    public CIMMethodAction[] getCIMMethodActions() {
        return (CIMMethodAction[]) m_cimMethodActions.toArray(new CIMMethodAction[m_cimMethodActions.size()]);
    }

    public void addCIMMethodAction(CIMMethodAction action) {
        m_cimMethodActions.add(action);
        firePropertyChange("event_action_added", null, action);
    }

    public void removeCIMMethodAction(CIMMethodAction action) {
        if (m_cimMethodActions.remove(action))
            firePropertyChange("event_action_removed", action, action);
    }

    public ExpertAdvice getExpertAdvice() {
        return m_expertAdvice;
    }

    /** Replaces the expert advice, if any. */
    public void addExpertAdvice(ExpertAdvice advice) {
        // The old advice is passed so listeners see the replacement. Passing null here clears the
        // advice just as removeExpertAdvice does.
        ExpertAdvice old = m_expertAdvice;
        m_expertAdvice = advice;
        firePropertyChange("event_generic_changed", old, advice);
    }

    public void removeExpertAdvice() {
        ExpertAdvice old = m_expertAdvice;
        m_expertAdvice = null;
        firePropertyChange("event_generic_changed", old, null);
    }
}

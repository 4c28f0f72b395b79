package com.ibm.tivoli.monitoring;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An event response that calls a method of a CIM class: the instance to call it on is
 * given by key properties, and the method's parameters, each taken from an event attribute.
 */
public class CIMMethodAction extends RMObject {
    static final long serialVersionUID = 1L;

    /**
     * The Java literal holds one backslash, so the stored default is root\cimv2.
     */
    private String m_nameSpace = "root\\cimv2";
    private String m_cimClassName;
    private String m_methodName;
    private boolean m_isStatic;
    /** key property -> event attribute name, in the order added */
    private Hashtable m_instanceKeys = new Hashtable();
    /**
     * A Hashtable keeps no order, so this Vector holds the keys in insertion order; both must
     * always be changed together.
     */
    private Vector m_instanceKeyOrder = new Vector();
    /** method parameter -> event attribute name, in the order added */
    private Hashtable m_methodParameters = new Hashtable();
    private Vector m_methodParameterOrder = new Vector();

    public CIMMethodAction() {
    }

    public String getNameSpace() {
        return m_nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        m_nameSpace = nameSpace;
    }

    /**
     * Returns the bare class name; getFullCIMClass prefixes the namespace.
     */
    public String getCIMClass() {
        return m_cimClassName;
    }

    public void setCIMClassName(String cimClassName) {
        m_cimClassName = cimClassName;
    }

    /** namespace:class, as CIMClass.getFullName */
    public String getFullCIMClass() {
        return m_nameSpace + ":" + m_cimClassName;
    }

    public String getMethodName() {
        return m_methodName;
    }

    public void setMethodName(String methodName) {
        m_methodName = methodName;
    }

    public boolean isStatic() {
        return m_isStatic;
    }

    public void setIsStatic(Boolean isStatic) {
        // A null Boolean throws NullPointerException on unboxing.
        m_isStatic = isStatic.booleanValue();
    }

    public void addInstanceKey(String keyProperty, String attributeName) {
        // put returns the previous value, so only a new key is appended: re-adding a key replaces
        // its attribute but keeps its place. Hashtable rejects a null key or attribute with
        // NullPointerException.
        if (m_instanceKeys.put(keyProperty, attributeName) == null)
            m_instanceKeyOrder.add(keyProperty);
    }

    /** The event attribute for the key property, or null. */
    public String getInstanceKeyAttribute(String keyProperty) {
        return (String) m_instanceKeys.get(keyProperty);
    }

    public String[] getInstanceKeys() {
        return (String[]) m_instanceKeyOrder.toArray(new String[m_instanceKeyOrder.size()]);
    }

    public void removeAllInstanceKeys() {
        m_instanceKeys.clear();
        m_instanceKeyOrder.clear();
    }

    public void addMethodParameter(String parameter, String attributeName) {
        // Same rule as addInstanceKey: a repeated parameter keeps its first position.
        if (m_methodParameters.put(parameter, attributeName) == null)
            m_methodParameterOrder.add(parameter);
    }

    /** The event attribute for the method parameter, or null. */
    public String getMethodParameterAttribute(String parameter) {
        return (String) m_methodParameters.get(parameter);
    }

    public String[] getMethodParameters() {
        return (String[]) m_methodParameterOrder.toArray(new String[m_methodParameterOrder.size()]);
    }

    public void removeAllMethodParameters() {
        m_methodParameters.clear();
        m_methodParameterOrder.clear();
    }
}

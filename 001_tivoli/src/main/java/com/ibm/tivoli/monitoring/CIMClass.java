/*
 * Holds the settings of one collected class as plain fields with getters and setters, plus two
 * growable lists of property names. Only the alias setter notifies listeners, through the
 * inherited firePropertyChange. Every other setter changes its field silently, so code watching
 * this object sees alias edits and nothing else. Values are stored as given: the codes and counts
 * described below are not range-checked here.
 */
package com.ibm.tivoli.monitoring;

import java.util.Vector;

/**
 * A CIM class data source: namespace and class, the alias the script uses, the numeric and
 * string properties collected, and how instances are collected (collection type 0 no sort,
 * 1 ascending, 2 descending, 3 asynchronous; async sort type 0 create, 1 modify, 2 delete;
 * every N cycles or on demand; top N instances sorted by a field; a where clause).
 */
public class CIMClass extends RMObject {
    static final long serialVersionUID = 1L;

    private String m_nameSpace;
    private String m_cimClassName;
    private String m_alias;
    private Vector m_numericProperties = new Vector();
    private Vector m_stringProperties = new Vector();
    private int m_collectionType;
    private int m_asyncSortType;
    /**
     * Starts at 1, so a newly built class has an interval of one cycle until another value is set.
     */
    private int m_every = 1;
    private boolean m_collectOnDemand;
    private int m_numInstances;
    private String m_sortingField;
    private String m_whereClause;

    public CIMClass() {
    }

    public String getNameSpace() {
        return m_nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        m_nameSpace = nameSpace;
    }

    public String getCIMClassName() {
        return m_cimClassName;
    }

    public void setCIMClassName(String cimClassName) {
        m_cimClassName = cimClassName;
    }

    /** namespace:class */
    public String getFullName() {
        // Joins the two parts with a colon even when one is null. For example, namespace "a\b" and
        // class "C" give "a\b:C", while an unset class gives "a\b:null".
        return m_nameSpace + ":" + m_cimClassName;
    }

    public String getAlias() {
        return m_alias;
    }

    /** Fires "cim_alias_change" (old alias, new alias). */
    public void setAlias(String alias) {
        // The old alias is read before the field is overwritten, so listeners receive both the
        // previous and the new value.
        String old = m_alias;
        m_alias = alias;
        firePropertyChange("cim_alias_change", old, alias);
    }

    public String[] getNumericProperties() {
        // Returns a new array sized to the list, in the order of addition, so callers can change
        // it without touching the stored properties.
        return (String[]) m_numericProperties.toArray(new String[m_numericProperties.size()]);
    }

    public void addNumericProperty(String property) {
        // Duplicates are not rejected: adding the same name twice keeps two entries.
        m_numericProperties.add(property);
    }

    public void removeNumericProperty(String property) {
        // Vector.remove(Object) drops only the first equal entry and does nothing when the name is
        // absent.
        m_numericProperties.remove(property);
    }

    public String[] getStringProperties() {
        return (String[]) m_stringProperties.toArray(new String[m_stringProperties.size()]);
    }

    public void addStringProperty(String property) {
        m_stringProperties.add(property);
    }

    public void removeStringProperty(String property) {
        m_stringProperties.remove(property);
    }

    public int getCollectionType() {
        return m_collectionType;
    }

    public void setCollectionType(int collectionType) {
        m_collectionType = collectionType;
    }

    public int getAsyncSortType() {
        return m_asyncSortType;
    }

    public void setAsyncSortType(int asyncSortType) {
        m_asyncSortType = asyncSortType;
    }

    public int getEvery() {
        return m_every;
    }

    public void setEvery(int every) {
        m_every = every;
    }

    public boolean isCollectOnDemand() {
        return m_collectOnDemand;
    }

    public void setCollectOnDemand(boolean collectOnDemand) {
        m_collectOnDemand = collectOnDemand;
    }

    public int getNumInstances() {
        return m_numInstances;
    }

    public void setNumInstances(int numInstances) {
        m_numInstances = numInstances;
    }

    public String getSortingField() {
        return m_sortingField;
    }

    public void setSortingField(String sortingField) {
        m_sortingField = sortingField;
    }

    public String getWhereClause() {
        return m_whereClause;
    }

    public void setWhereClause(String whereClause) {
        m_whereClause = whereClause;
    }
}

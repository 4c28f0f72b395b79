/*
 * Holds the settings of one CIM class stream in public fields and turns them into text with
 * getStream, which DMWorkbenchImpl.defineCimClassStream loads back as java.util.Properties. Each
 * field becomes one key. The two property lists are joined with commas. Numbers and booleans are
 * written with String.valueOf.
 */
package com.ibm.tivoli.monitoring.workbench;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * The definition of a stream for a one-time collection of a CIM class.
 */
public class CimClassSettings
{
	public String m_nameSpace = "";
	public String m_CIMName = "";
	public String m_mapName = "";
	/**
	 * Names in both lists must not contain commas, because the reader splits the joined list on
	 * commas and trims each name.
	 */
	public Vector m_numericProps = new Vector();
	public Vector m_stringProps = new Vector();
	/** 1 all instances, 2 sorted, 3 asynchronous */
	public int m_collectType = 1;
	public String m_whereClause = "";
	public String m_sortField = "";
	public boolean m_selectTop = false;
	public boolean m_typeFlagTop = false;
	public boolean m_sortAscending = true;
	/**
	 * Applies only to a sorted collection with m_selectTop set, and only when 0 < m_howManyTop <
	 * instance count. For example, with 5 instances and 3, the first 3 after sorting are kept.
	 */
	public int m_howManyTop = 0;
	/** 1..3, for an asynchronous collection */
	public int m_instanceOperationType = 1;

	/**
	 * @return the settings in the stream format that IDMWorkbench.defineCimClassStream takes
	 */
	public String getStream()
	{
		Properties stream = new Properties();
		stream.setProperty("NameSpace", m_nameSpace);
		stream.setProperty("CIMName", m_CIMName);
		stream.setProperty("MapName", m_mapName);
		stream.setProperty("NumericProps", join(m_numericProps));
		stream.setProperty("StringProps", join(m_stringProps));
		stream.setProperty("CollectType", String.valueOf(m_collectType));
		stream.setProperty("WhereClause", m_whereClause);
		stream.setProperty("SortField", m_sortField);
		stream.setProperty("SelectTop", String.valueOf(m_selectTop));
		stream.setProperty("TypeFlagTop", String.valueOf(m_typeFlagTop));
		stream.setProperty("SortAscending", String.valueOf(m_sortAscending));
		stream.setProperty("HowManyTop", String.valueOf(m_howManyTop));
		stream.setProperty("InstanceOperationType", String.valueOf(m_instanceOperationType));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			stream.store(out, null);
		}
		catch (IOException e)
		{
			// cannot happen on a byte array
		}
		return out.toString();
	}

	/**
	 * Joins the elements' strings with commas, for example ["a","b"] to "a,b"; an empty vector
	 * gives "".
	 */
	private static String join(Vector values)
	{
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < values.size(); i++)
		{
			if (i > 0)
			{
				buffer.append(',');
			}
			buffer.append(values.get(i));
		}
		return buffer.toString();
	}
}

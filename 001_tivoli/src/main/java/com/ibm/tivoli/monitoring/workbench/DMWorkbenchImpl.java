package com.ibm.tivoli.monitoring.workbench;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The legacy workbench: reads a legacy workbench file (.dmws with a VBScript script, .dmjsws with a
 * JScript one) for util.Translator.
 *
 * The file is UTF-8 text made of sections. A line "[Name]" opens a section; the lines after it are
 * "Key=Value" pairs, a key may repeat, blank lines and lines starting with ';' or '#' are skipped.
 * The section [Script], which comes last, holds the script itself: every line after it, as it is,
 * to the end of the file. The sections Translator reads are Model, CIMClass, Threshold, Parameter,
 * Event and Script (see Translator for their keys).
 *
 * As IDMWorkbench it is the engine side of the CIM collection test: each stream is collected once
 * through the natives of DMWorkBenchJNI, loaded by RMEditorsPlugin.
 */
public class DMWorkbenchImpl implements IDMWorkbench
{
	/** The sections in file order: each a String[] {name} followed by its String[] {key, value} pairs. */
	private Vector m_sections = new Vector();
	private String m_script = "";

	/** The streams defined, by name: Properties in the format of CimClassSettings.getStream(). */
	private Hashtable m_streams = new Hashtable();
	/** The collections made, by stream name. */
	private Hashtable m_collections = new Hashtable();
	/** The stream of the asynchronous collection that runs, or null. */
	private String m_asyncStream = null;

	/** A one-time collection; its handle (>= 0), or -1 for an unknown class or an unreadable clause. */
	static native int nativeCollect(String namespace, String className, String whereClause, String[] properties);

	/** The number of instances of the collection, -1 for an unknown handle. */
	static native int nativeInstanceCount(int handle);

	/** The value as text; null for an unknown handle or index, a property not collected, or no value. */
	static native String nativeGetProperty(int handle, int instance, String property);

	public DMWorkbenchImpl()
	{
	}

	/**
	 * Reads the legacy file, replacing what was read before. A file that cannot be read, or a line
	 * that is neither a section, a pair nor a comment, gives an IllegalArgumentException naming the
	 * file and line.
	 */
	public void loadFromFile(String path)
	{
		// The earlier content is dropped even when this read then fails partway.
		m_sections = new Vector();
		m_script = "";
		BufferedReader in = null;
		int lineNo = 0;
		try
		{
			in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			Vector section = null;
			String line;
			while ((line = in.readLine()) != null)
			{
				lineNo++;
				String text = line.trim();
				// InputStreamReader keeps a UTF-8 byte order mark as U+FEFF, and trim does not
				// remove it. So it is cut from the first line only, and the text is trimmed again.
				if (lineNo == 1 && text.startsWith("\uFEFF"))
				{
					text = text.substring(1).trim();
				}
				// Comments count only at the start of a trimmed line; a ';' later in a value stays
				// part of it.
				if (text.length() == 0 || text.startsWith(";") || text.startsWith("#"))
				{
					continue;
				}
				if (text.startsWith("[") && text.endsWith("]"))
				{
					String name = text.substring(1, text.length() - 1).trim();
					// The name is compared ignoring case. The following lines are taken untrimmed,
					// blank and comment-like lines included, each ended with '\n'.
					if (name.equalsIgnoreCase("Script"))
					{
						StringBuffer script = new StringBuffer();
						while ((line = in.readLine()) != null)
						{
							script.append(line).append('\n');
						}
						m_script = script.toString();
						// Nothing after [Script] is read as a section.
						break;
					}
					section = new Vector();
					section.add(new String[] {name});
					m_sections.add(section);
				}
				else if (text.indexOf('=') > 0 && section != null)
				{
					// Only the first '=' splits, so "A=b=c" gives key A, value "b=c". A line
					// starting with '=', or a pair before any section, falls through to the error.
					int eq = text.indexOf('=');
					section.add(new String[] {text.substring(0, eq).trim(), text.substring(eq + 1).trim()});
				}
				else
				{
					throw new IllegalArgumentException(path + ", line " + lineNo + ": "
						+ (section == null ? "a [section] line expected" : "Key=Value expected") + ": " + text);
				}
			}
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Cannot read " + path + ": " + e.getMessage());
		}
		finally
		{
			// A failure on close is ignored, since the lines are already read.
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch (IOException e)
			{
				// the data is read already
			}
		}
	}

	/** The number of sections read, the script aside. */
	public int getSectionCount()
	{
		return m_sections.size();
	}

	/** The name of the section at the index, as written between the brackets. */
	public String getSectionName(int index)
	{
		// Element 0 of each section is the one-element name array; the pairs follow it.
		return ((String[]) ((Vector) m_sections.get(index)).get(0))[0];
	}

	/** The values of the key (compared ignoring case) in the section, in file order. */
	public String[] getValues(int index, String key)
	{
		Vector section = (Vector) m_sections.get(index);
		Vector values = new Vector();
		for (int i = 1; i < section.size(); i++)
		{
			String[] pair = (String[]) section.get(i);
			if (pair[0].equalsIgnoreCase(key))
			{
				values.add(pair[1]);
			}
		}
		return (String[]) values.toArray(new String[values.size()]);
	}

	/** The first value of the key in the section, or null. */
	public String getValue(int index, String key)
	{
		String[] values = getValues(index, key);
		return (values.length == 0) ? null : values[0];
	}

	/** The keys of the section in file order, each once per pair. */
	public String[] getKeys(int index)
	{
		Vector section = (Vector) m_sections.get(index);
		// One slot less than the section size, for the name. A key that repeats appears once per
		// pair.
		String[] keys = new String[section.size() - 1];
		for (int i = 1; i < section.size(); i++)
		{
			keys[i - 1] = ((String[]) section.get(i))[0];
		}
		return keys;
	}

	/** The script of the [Script] section, "" without one. */
	public String getScript()
	{
		return m_script;
	}

	/**
	 * Defines (or redefines) the stream; a collection made before under the name is dropped.
	 */
	public void defineCimClassStream(String name, String stream)
	{
		Properties settings = new Properties();
		try
		{
			// store() escapes everything outside ISO 8859-1, so this reads it back unchanged
			settings.load(new ByteArrayInputStream(stream.getBytes("ISO-8859-1")));
		}
		catch (IOException e)
		{
			// cannot happen on a byte array
		}
		m_streams.put(name, settings);
		// Dropping the collection keeps an old handle from being read under the new settings.
		m_collections.remove(name);
	}

	/**
	 * Collects the stream once. Collect type 2 sorts the instances by the sort field (as numbers
	 * when both values are numbers, else as text without case; instances without a value last) and
	 * keeps the top ones. Collect type 3 starts an asynchronous collection of instance operations,
	 * which holds the operations the engine reports until stopAsyncCollection.
	 *
	 * @throws Exception naming the class when the stream is not defined, the class is unknown or
	 *         its where clause cannot be read
	 */
	public void collectClassData(String name) throws Exception
	{
		Properties settings = (Properties) m_streams.get(name);
		if (settings == null)
		{
			throw new Exception("No collection is defined for the CIM class " + name);
		}
		// the CIM name is the class's full name, namespace:class
		String fullName = settings.getProperty("CIMName");
		// The last colon splits the name: "root\cimv2:Win32_Process" gives namespace "root\cimv2",
		// class "Win32_Process". With no colon, NameSpace is used and substring(colon + 1) is the
		// whole name.
		int colon = fullName.lastIndexOf(':');
		String nameSpace = (colon == -1) ? settings.getProperty("NameSpace") : fullName.substring(0, colon);
		int collectType = Integer.parseInt(settings.getProperty("CollectType"));
		String sortField = settings.getProperty("SortField");

		Vector props = split(settings.getProperty("NumericProps"));
		// Numeric names first, then string names; duplicates are passed on as they are.
		props.addAll(split(settings.getProperty("StringProps")));
		if (collectType == 2)
		{
			// the sort field has to be readable even when it is not shown
			props.add(sortField);
		}
		int handle = nativeCollect(nameSpace, fullName.substring(colon + 1), settings.getProperty("WhereClause"),
			(String[]) props.toArray(new String[props.size()]));
		if (handle == -1)
		{
			throw new Exception("The CIM class " + fullName
				+ " could not be collected: the class is unknown or its where clause cannot be read");
		}

		// The stand-in engine's instances do not change while it runs, so an asynchronous
		// collection sees no instance created, modified or deleted.
		int count = (collectType == 3) ? 0 : nativeInstanceCount(handle);
		Vector order = new Vector();
		for (int i = 0; i < count; i++)
		{
			order.add(new Integer(i));
		}
		if (collectType == 2)
		{
			sort(handle, order, sortField, Boolean.valueOf(settings.getProperty("SortAscending")).booleanValue());
			int top = Integer.parseInt(settings.getProperty("HowManyTop"));
			// Trims only when SelectTop is set and 0 < top < count. For example, 10 instances with
			// HowManyTop 3 keep the first 3 in sorted order.
			if (Boolean.valueOf(settings.getProperty("SelectTop")).booleanValue() && top > 0 && top < order.size())
			{
				order.setSize(top);
			}
		}
		else if (collectType == 3)
		{
			m_asyncStream = name;
		}

		int[] instances = new int[order.size()];
		for (int i = 0; i < instances.length; i++)
		{
			instances[i] = ((Integer) order.get(i)).intValue();
		}
		// Replaces any earlier collection of the stream.
		m_collections.put(name, new CollectedData(handle, instances));
	}

	/** Ends the asynchronous collection that runs, if any; what it collected stays readable. */
	public void stopAsyncCollection()
	{
		// The collection stays in m_collections, so getNumOfInst and the getters still read it.
		m_asyncStream = null;
	}

	public String getCimClassNumAttrs(String name)
	{
		Properties settings = (Properties) m_streams.get(name);
		return (settings == null) ? "" : settings.getProperty("NumericProps", "");
	}

	public String getCimClassStrAttrs(String name)
	{
		Properties settings = (Properties) m_streams.get(name);
		return (settings == null) ? "" : settings.getProperty("StringProps", "");
	}

	/** The number of instances collected for the stream, 0 before a collection. */
	public long getNumOfInst(String name)
	{
		CollectedData data = (CollectedData) m_collections.get(name);
		return (data == null) ? 0 : data.m_instances.length;
	}

	/** The value as a number, a boolean as 1 or 0; NaN when the instance has no value or it is not a number. */
	public double getNumProperty(String name, int inst, String prop)
	{
		String value = getValue(name, inst, prop);
		try
		{
			// A boolean is read ignoring case, so "TRUE" gives 1.
			if ("true".equalsIgnoreCase(value))
			{
				return 1;
			}
			if ("false".equalsIgnoreCase(value))
			{
				return 0;
			}
			// parseDouble also takes "NaN", "Infinity" and surrounding blanks.
			return (value == null) ? Double.NaN : Double.parseDouble(value);
		}
		catch (NumberFormatException e)
		{
			return Double.NaN;
		}
	}

	/** The value as text; "" when the instance has no value. */
	public String getStrProperty(String name, int inst, String prop)
	{
		String value = getValue(name, inst, prop);
		return (value == null) ? "" : value;
	}

	/** The value of the inst-th collected instance (in sorted order), or null. */
	private String getValue(String name, int inst, String prop)
	{
		CollectedData data = (CollectedData) m_collections.get(name);
		// An index outside 0..count-1 gives null, which the callers turn into NaN or "".
		if (data == null || inst < 0 || inst >= data.m_instances.length)
		{
			return null;
		}
		return nativeGetProperty(data.m_handle, data.m_instances[inst], prop);
	}

	/** The comma-separated names of the list, trimmed. */
	private static Vector split(String list)
	{
		Vector names = new Vector();
		// StringTokenizer skips empty fields: "A,,B" gives A and B, and an empty list gives none.
		StringTokenizer tokenizer = new StringTokenizer(list, ",");
		while (tokenizer.hasMoreTokens())
		{
			names.add(tokenizer.nextToken().trim());
		}
		return names;
	}

	/** Sorts the instance indices (Integers) of the collection by the field's values. */
	private static void sort(int handle, Vector order, String field, final boolean ascending)
	{
		final String[] values = new String[order.size()];
		for (int i = 0; i < values.length; i++)
		{
			// order still holds 0..n-1 here, so i is both the position and the instance index.
			values[i] = nativeGetProperty(handle, i, field);
		}
		Collections.sort(order, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				String v1 = values[((Integer) o1).intValue()];
				String v2 = values[((Integer) o2).intValue()];
				if (v1 == null || v2 == null)
				{
					// instances without a value come last in either order
					return (v1 == null ? 1 : 0) - (v2 == null ? 1 : 0);
				}
				// Numbers compare by value, so "9" comes before "10"; if either value is not a
				// number, both compare as text, so "10" comes before "abc".
				int result;
				try
				{
					result = Double.compare(Double.parseDouble(v1), Double.parseDouble(v2));
				}
				catch (NumberFormatException e)
				{
					result = v1.compareToIgnoreCase(v2);
				}
				// Only valued pairs are reversed, which keeps the instances without a value last
				// in a descending sort too.
				return ascending ? result : -result;
			}
		});
	}

	/** A collection: its native handle and the indices of its instances in display order. */
	private static class CollectedData
	{
		int m_handle;
		int[] m_instances;

		CollectedData(int handle, int[] instances)
		{
			m_handle = handle;
			m_instances = instances;
		}
	}
}

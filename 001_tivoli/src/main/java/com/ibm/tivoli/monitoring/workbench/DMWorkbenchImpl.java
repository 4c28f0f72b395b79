package com.ibm.tivoli.monitoring.workbench;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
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
 */
public class DMWorkbenchImpl
{
	/** The sections in file order: each a String[] {name} followed by its String[] {key, value} pairs. */
	private Vector m_sections = new Vector();
	private String m_script = "";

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
				if (lineNo == 1 && text.startsWith("\uFEFF"))
				{
					text = text.substring(1).trim();
				}
				if (text.length() == 0 || text.startsWith(";") || text.startsWith("#"))
				{
					continue;
				}
				if (text.startsWith("[") && text.endsWith("]"))
				{
					String name = text.substring(1, text.length() - 1).trim();
					if (name.equalsIgnoreCase("Script"))
					{
						StringBuffer script = new StringBuffer();
						while ((line = in.readLine()) != null)
						{
							script.append(line).append('\n');
						}
						m_script = script.toString();
						break;
					}
					section = new Vector();
					section.add(new String[] {name});
					m_sections.add(section);
				}
				else if (text.indexOf('=') > 0 && section != null)
				{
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
}

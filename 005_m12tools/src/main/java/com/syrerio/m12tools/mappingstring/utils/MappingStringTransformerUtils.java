package com.syrerio.m12tools.mappingstring.utils;

import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class provides methods to help other interfaces of the
 * Mapping String Transformation class do their jobs.
 * @see com.syrerio.m12tools.mappingstring.MappingStringTransformer
 */
        
public class MappingStringTransformerUtils {

/* -- CLASS VARIABLES */

  private final static String COPYRIGHT = " Licensed Materials - Property of Acme\n (C) Copyright Acme Inc. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n \n This module contains Acme Labs CONFIDENTIAL code. -- (Acme\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";

  /**
   * The revision string is not read anywhere in this class.
   */
  private final static String sClassRevision = "$Revision: 1.11 src/com/syrerio/m12tools/mappingstring/utils/MappingStringTransformerUtils.java, wmf_tools, wmf_tools_dev";

  public final static boolean DEBUG = true;

  /**
   * The private constructor prevents instantiation; every member is static.
   */
  private MappingStringTransformerUtils () {
  }
  
  /**
   * This method retrieves a resource from a resource bundle.
   * @param key String name of resource key
   * @param rbName resource bundle name
   * @return String
   * @see java.util.ResourceBundle
   */
  public static String getResource (String key, String rbName) {

	String returnValue = null;
	ResourceBundle rb = null;

	// A null key gives an empty string, while a missing key gives null, so callers must handle
	// both.
	if (key == null)
	    return "";

	try {
	    // rb is always null at this point because it is a local variable, so the bundle is looked
	    // up on every call.
	    if (rb == null) {
		    rb = ResourceBundle.getBundle(rbName);
	    }

	    returnValue = rb.getString(key);
	} catch (MissingResourceException mre) {
        System.err.println("Missing Resource: " + key);
	    mre.printStackTrace(System.err);
	    returnValue = null;
	}

	return returnValue;
  }

  /**
   * This method retrieves a resource from a resource bundle.  This method
   * does not allow passing a resource bundle name.  Use <code>getResource(String, String)</code>
   * @param key String name of resource key
   * @return String
   * @see MappingStringTransformerUtils#getResource(String, String)
   * @see java.util.ResourceBundle
   * @see java.util.Locale
   */
  public static String getResource (String key) {
	// Uses the transformer's default bundle name with the default locale.
	return getResource(key, "com.syrerio.m12tools.mappingstring.MappingStringTransformerRsrc");
  }

  /**
   * <p>
   * This method transforms a set of property names and values into a
   * name and value iteration mapping string.
   * <p>
   * <i>propName0propValue0separator0propName1propVal1separator1propName2propVal2prefix</i>
   * <p>
   * This method will work on the values in a <code>ParameterSet</code> where the Name/Value
   * pair is <i>name=vector</i>.  The vector will contain elements which are Strings,
   * Integers, or Longs.
   * <p>
   * Another possibility this method can handle is an <code>M12PropertySet</code> object
   * where the Name/Value pairs are <i>Name=value</i>.
   *<p>Possible transformations include:
   * <ol><li>no prefix or postfix, only name and value will be included
   *			<p><i>@VALUE</i>
   *<li>no prefix or postfix, only name and value will be included
   *			<p><i>@NAME</i>
   *<li>no prefix or postfix, values will be separated
   *			<p><i>@VALUE(":") @NAME</i>
   *<li>no prefix, but includes postfix, only name and value will be included
   *			<p><i>@VALUE</i>
   *<li>no prefix, but includes postfix, only name and value will be included
   *			<p><i>@NAME</i>
   *<li>no prefix, but includes postfix, values will be separated
   *			<p><i>@VALUE(":") @NAME(" ")</i>
   *<li>includes prefix, but no postfix, only name and value will be included
   *			<p><i>@VALUE</i>
   *<li>includes prefix, but no postfix, only name and value will be included
   *			<p><i>@NAME</i>
   *<li>includes prefix, but no postfix, values will be separated
   *			<p><i>@VALUE(":") @NAME(",")</i>
   *<li>no prefix or postfix, names and values will be separated
   *			<p><i>@VALUE(":") @NAME(" ")</i>
   *<li>no prefix or postfix, names and values will be separated
   *			<p><i>@NAME(" ") @VALUE(":")</i>
   *<li>no prefix or postfix, no separators will be included
   *			<p><i>@NAME @VALUE</i>
   *<li>no prefix or postfix, no separators will be included
   *			<p><i>@VALUE @NAME</i>
   *<li>no prefix or postfix, separators will be included
   *			<p><i>@VALUE(":") @NAME</i>
   *<li>no prefix or postfix, separators will be included
   *			<p><i>@NAME @VALUE(":") @NAME</i>
   *</ol>
   *<p>
   * If an iteration contains NO name and value pairs, then the it will be the empty string or null.
   * <p>
   * No error checking will happen in this method.  The end result might not be what you
   * want.
   *<p>This method depends on a <class>Vector</class> of String elements that contain the
   * information needed for the transformation.  Here is the layout of that <code>Vector</code>
   * and an example iteration string that might come out of this method. Below, the term "ItObj" means 
   * "iteration object" and it is either one of the Vectors below or an Object Array of an above Vector.
   * <pre><i>ItObj[NAME] = \@NAME</i>
   * <i>ItObj[NAME] = \@VALUE;</i> 
   * -or-
   * <i>ItObj[NAME] = String;</i>
   *
   * <i>ItObj[VALUE] = /@VALUE;</i>
   *
   * <i>ItObj[DUPVAL] = /@VALUE;</i>
   * <i>ItObj[DUPVAL]</i>
   *
   * Iteration Example:
   *
   * [/@NAME][/=][/@VALUE;][/,
   * ][/@NAME][/=][/@VALUE]
   *
   * ItObj[NAME0] = propName0;
   * ItObj[VALUE0] = propVal0;
   * ItObj[DUPVAL0] = propVal0;
   * ItObj[DUPVAL1] = " ";
   * ItObj[/@NAME] = propName1;
   *
   * Result:
   * propName0=propVal0;\b,\s
   * propName1=propVal1</pre>
   *
   * @param datalist Object that can contain a Vector of name and value strings
   * @param propenum Enumeration property set enumerator
   * @param params vector list containing routine data
   * @return String
   */
  public static String createPropValIteration (Object datalist, Enumeration propenum,
					       Object[] params) {

	if (datalist == null ||
	    params == null ||
        propenum == null)
                return null;

	// params must be a Vector[] of at least three entries (first, middle and last patterns), or
	// the cast or the indexing throws.
	Vector[] vlist = (Vector[])params;

	StringBuffer buf = new StringBuffer();

	// the three items in the array are optional: the pattern for the first
	// property, the pattern for the remaining properties and the pattern
	// for the last property.
        String lastitem = null;

	// process the first item
	if (vlist[0] != null) {
	    // only the first property name is used with the first pattern
            if (propenum.hasMoreElements()) {
	            Vector first = new Vector(1);
	            first.add( (String) propenum.nextElement());
                buf.append(createNameValPair(datalist, first, vlist[0]));
            }
	}

	// The middle pattern drains the rest of the enumeration, and lastitem records the final name.
	if (vlist[1] != null) {

	    // put remaining elements in a vector
		if (propenum.hasMoreElements()) {
	        Vector iterate = new Vector(5, 5);
	        while (propenum.hasMoreElements()) {
		        lastitem = (String) propenum.nextElement();
		        iterate.add(lastitem);
	        }

		    // if there is a pattern for the last item, the last element
	        // is processed separately below
			if (vlist[2] != null)
				iterate.remove(lastitem);

            buf.append( createNameValPair(datalist, iterate, vlist[1]) );
		}
	}

	// process last item: without a middle pattern it is the last property not used yet, and
	// there is none when the first pattern used the only property
	if (vlist[2] != null) {
	    while (propenum.hasMoreElements())
	        lastitem = (String) propenum.nextElement();
	    Vector last = new Vector(1);
	    last.add(lastitem);
	    if (lastitem != null)
        buf.append(createNameValPair(datalist, last, vlist[2]));
	}

	return buf.toString();
  }

  /**
   * This method builds a name/val string according to the contents of the iterated
   * data.  Look to <code>createPropValIteration(Object, Enumeration, Object[])</code> for
   * more about this method.
   * @param list Object
   * @param propnames Vector
   * @param data Vector
   * @return String
   */
  public static String createNameValPair (Object list, Vector propnames,
					       Vector data) {

	if (list == null ||
        data == null ||
        propnames == null)
                return null;

	StringBuffer buf = new StringBuffer();

    String key = null;

    int namecount = 0;
    // Each name is emitted with the whole data pattern. For example, names [a,b] and data
    // ["@NAME","=","@VALUE",";"] give "a=1;b=2;".
    int namesz = propnames.size();
    Object[] namelist = propnames.toArray();

    int datasz = data.size();
    Object[] odata = data.toArray();

	// for each property name, emit every data item, substituting
	// "@NAME" and "@VALUE" with the property name and value
	while (namecount < namesz) {

	    // get the property name
	    key = (String)namelist[namecount++];

	    for (int i = 0; i < datasz; i++) {

            // Data items must be Strings; any other type throws ClassCastException.
            String item = (String)odata[i];

            // Only exact, case-sensitive "@NAME" and "@VALUE" are substituted; everything else is
            // copied literally.
            if (item.compareTo("@NAME") == 0)
                item = key;
            else if (item.compareTo("@VALUE") == 0)
                item = getObjectPropVal(list, key);

            buf.append(item);
  	    }
    }

	return buf.toString();
  }

    /**
     * This retrieves a property value from the 
     * <code>M12PropertySet</code> or <code>ParameterSet</code>.
     *
     * <p>This method converts the <code>ParameterSet</code> property
     * into a String so it can be used in the
     * <code>createPropValIteration()</code> method.
     *
     * <p>If the <code>ParameterSet</code> property is a Vector, each
     * element will be separated with a comma delimiter by default.
     * The Vector will <b>NOT</b> be sorted.
     *
     * <p>There is a <code>ParameterSet</code> property that can be used to
     * set the delimiter for the Vector.  "_ParameterSubstringDelimiterChar_"
     * will hold the string which would be the delimiter.
     * It defaults to the comma.
     *
     * @param list Object that can be either a <code>ParameterSet</code> or
     * a <code>M12PropertySet</code>.
     * @param key <code>String</code>
     * @return String
     * @see ParameterSet
     * @see M12PropertySet
     */
  public static String getObjectPropVal (Object list, String key) {
      
	if (list == null ||
	    key == null)
		return null;

	String val = null;

	// Depending on what the list is, use the correct routine to get
	// the property value
	if (list instanceof M12PropertySet)
	      val = ((M12PropertySet)list).getProperty(key);
	
	// Any other list type yields null. A ParameterSet is checked after M12PropertySet and wins if
	// list is both.
	if (list instanceof ParameterSet)
	      val = getParameterStringValue((ParameterSet)list, key);

	return val;
  }

    /**
     * This method converts the <code>ParameterSet</code> property
     * value into a <code>String</code> so it can be used to build 
     * name and value property iterations.
     *
     * <p>If the property value is a <code>Vector</code>, its elements
     * are joined with a comma delimiter by default and will <b>NOT</b>
     * be sorted. Any other value is converted with <code>toString()</code>.
     *
     * <p>When a <code>Vector</code> is converted to a "list", the trailing
     * delimiter is removed.
     *
     * <p>There is a <code>ParameterSet</code> property that can be used to
     * set the delimiter for vectors.  <i>"_ParameterSubstringDelimiterChar_"</i>
     * will hold the string which will be the delimiter.
     * It defaults to a comma [<code>,</code>].
     *
     * @param ps <code>ParameterSet</code> for the method or property
     * @param key <code>String</code>
     * @return String
     */
  public static String getParameterStringValue (ParameterSet ps, String key) {

	String val = null;

  	// Delimiter character for array elements
	String separator = null;

	// Is there a separator to use?
	separator = (String)ps.getParam("_ParameterSubstringDelimiterChar_");

	// This is the default delimiter.
	if (separator == null)
	    separator = ",";

	// Get the specific value
        Object o = ps.getParam(key);

	// If there is a value, and it is a vector, then join its elements.
	// All other value types are converted with toString()
        if (o != null) {
		if (o instanceof Vector) {
		    Vector v = (Vector)o;
 
		    int sz = v.size();
		    // An empty Vector falls through and returns null rather than an empty string.
		    if (sz > 0) {
		    StringBuffer buf = new StringBuffer();
			for (int i = 0; i < sz; i++)
                            buf.append(v.elementAt(i).toString() + separator);

			val = buf.toString();
	    
			// get rid of the final separator
	    		val = val.substring(0, val.length() - separator.length());
			return val;
	    	    }
	        } else {
		    val = o.toString();
		}
        }
	return val;
    }

  /** 
   * This method wraps the data into a <code>NameValIterationData</code>
   * object. LOOK at <code>NameValIterationData</code> for details.
   * @param data Vector.
   * @return NameValIterationData
   * @see NameValIterationData
   */
  public static NameValIterationData convertIterationData (Vector data) {

	if (data == null ||
            data.size() == 0)
		return null;

	// Elements are read positionally: 0 prefix, 1 name, 2 separator, 3 value, 4 postfix. Anything
	// past index 4 is ignored.
	Object[] odata = data.toArray();
    
    int sz = odata.length;

    NameValIterationData itdata = new NameValIterationData();

    for (int i = 0; i < sz; i++) {

    	String tmpstr = (String)odata[i];

    	switch (i) {
    	    case 0 :
        		// At index 0, "@NAME" or "@VALUE" sets the flag instead of the prefix. The
        		// comparisons here ignore case, unlike createNameValPair.
        		if (tmpstr.compareToIgnoreCase("@NAME") == 0) {
        			itdata.setUseName(true);
        		} else if (tmpstr.compareToIgnoreCase("@VALUE") == 0) {
        			itdata.setUseVal(true);
        		} else if (tmpstr.length() == 0) {
        			// An empty string is stored as null so callers only need to test for null.
        			itdata.setPrefix(null);
        		} else {
        			itdata.setPrefix(tmpstr);
        		}
        	break;

        	case 1 :
            	// if the name iteration hasn't been started yet,
            	// and tmpstr is @NAME, then prepare to put
                // the name in the prop value pair iteration
    	        if (! itdata.useName() &&
    	                    tmpstr.compareToIgnoreCase("@NAME") == 0) {
    					itdata.setUseName(true);
                }
            break;

    	    case 2 :
    		    if (tmpstr.length() == 0)
    			    itdata.setSeparator(null);
    		    else
    			    itdata.setSeparator(tmpstr);
    		break;

    	    case 3 :
    		    // if the value iteration hasn't been started yet,
    		    // and tmpstr is @VALUE, then prepare to put
    		    // the value in the prop value pair iteration
    		    if (! itdata.useVal() &&
    		        tmpstr.compareToIgnoreCase("@VALUE") == 0) {
                        itdata.setUseVal(true);
            }
    		break;

    	    case 4 :
		    if (tmpstr.length() == 0)
			itdata.setPostfix(null);
		    else
			itdata.setPostfix(tmpstr);
		break;

    	}
    }
    return itdata;
  }

  /**
   * This removes quotes from a string. The following PAIRS
   * of are quote permitted:<br>
   * <code>&quot;quotable string&quot; -or- &apos;quotable string&apos;</code><br><br>
   *
   * A quote preceded immediately by an escape character, which is the
   * backslash character [\] by default, does not end the quoted string.
   * Outside of quotes, the escape character is dropped and the character
   * after it is kept.
   *
   * @param str <code>String</code> containing possibly quoted string.
   * @return String
   */
  public static String removeQuotes (String str) {
      // Uses a backslash as the escape character.
      return removeQuotes(str, ESCAPE_CHAR);
  }

  /**
   * This removes quotes from a string. The following PAIRS
   * of are quote permitted:<br>
   * <code>&quot;quotable string&quot; -or- &apos;quotable string&apos;</code><br><br>
   *
   * A quote preceded immediately by the escape character does not end the
   * quoted string. Outside of quotes, the escape character is dropped and
   * the character after it is kept.
   *
   * @param str <code>String</code> the containing possibly quoted string.
   * @param escaper <code>String</code> the escape character
   * @return String
   */
  public static String removeQuotes (String str, String escaper) {

	StringBuffer buf = new StringBuffer();

	// A null str throws NullPointerException.
	int sz = str.length();

        int start = 0;

        int i = 0;

        boolean keeplooking = true;

        int stop = 0;
        Character c = null;

	while (i < sz) {

	    String cTos = new Character(str.charAt(i)).toString();

	    String tmpstr = cTos;

	    // get token inside quotes
	    if (cTos.compareTo("\"") == 0 ||
		    cTos.compareTo("\'") == 0) {

		    start = i+1;
		    stop = start;
		    keeplooking = true;

			while (keeplooking) {

			    // Searches for the same quote character that opened the token, so a single quote
			    // inside double quotes does not close the token.
			    int j = str.indexOf(cTos, stop);

			    if (j == -1) {
					// An unmatched quote is skipped and scanning resumes after it; tmpstr below
					// becomes the empty substring at start.
					stop = start;
					keeplooking = false;
					break;
			    }

			    // j is at least start (i+1), so j-1 is never negative. A closing quote right after
			    // the opening quote is compared with the opening quote itself.
			    c = new Character(str.charAt(j-1));

			    // The escape character is compared as a whole string against one char, so only
			    // single-character escapers can match.
			    if (c.toString().compareTo(escaper) != 0) {
					stop = j;
					i = j;
					keeplooking = false;
					break;
			    }

			    // increment index for next search by implied length of quote
			    stop = j+1;

		    }

		    // grab from start of to just before ending quote
		    tmpstr = str.substring(start, stop);

            // get escaped char
        } else if (cTos.compareTo(escaper) == 0) {
                // A trailing escape character with nothing after it throws
                // StringIndexOutOfBoundsException.
                tmpstr = new Character(str.charAt(++i)).toString();
            }

	    buf.append(tmpstr);

	    // After a quoted token, i sits on the closing quote, so this step moves past it.
	    i++;
	}

	return buf.toString();
  }

  /**
   * This converts a <code>Enumeration</code> object into a <code>Vector</code> object.
   * @param enumeration Enumeration containing Objects.
   * @return Vector
   */
  public static Vector enumToVector (Enumeration enumeration) {

	Vector v = new Vector(5, 5);
    
	while (enumeration.hasMoreElements())
            v.add(enumeration.nextElement());

	// Trims the spare capacity left by the growth increment of 5.
	v.trimToSize();

	return v;
  }

  /**
   * The purpose of this method is to place either the list of names or values
   * inside a self-defined set of brackets.  The list is a set of {name=value} 
   * pair lists, where each name=value pair is separated with by the separator
   * char.
   *     <p>
   * The type determines whether the names or the values are listed.
   *    
   * @param type			String -- ["@NAME" or "@VALUE"]
   * @param params 		Object[] -- separator, prefix and postfix
   * @param datalist 		Object -- an M12PropertySet or a ParameterSet holding the values
   * @param propenum		Enumeration -- property names
   * @return String		String interation defined by the incoming parameters
   *@see MappingStringTransformerUtils
   */
  public static String doIterateKeysOrVals (String type, Object[] params, Object datalist, 
								Enumeration propenum) {

	if (datalist == null ||
	   propenum == null)
		return null;

	String prefix = null;
	String postfix = null;

	if (params != null) {
		// params must have at least three slots when non-null: separator, prefix and postfix.
		if (params[1] != null)
			prefix = (String)params[1];
		if (params[2] != null)
			postfix = (String)params[2];
	}

	// layout: prefix, name, separator, value, postfix
	Vector v = new Vector(5);

	v.add("");

	if (type.compareTo("@NAME") == 0) {
		v.add("@NAME");
	} else {
		v.add("");
	}

	if (params != null && params[0] != null) {
		v.add(params[0]);
	} else {
		// The default separator is ":".
		v.add(":");
	}

	if (type.compareTo("@VALUE") == 0) {
		v.add("@VALUE");
	} else {
		v.add("");
	}
	v.add("");

	StringBuffer buf = new StringBuffer();

	if (prefix != null)
		buf.append(prefix);

	Vector propnames = MappingStringTransformerUtils.enumToVector(propenum);
	// The enumeration is fully consumed here.
	String plist = MappingStringTransformerUtils.createNameValPair(
					datalist, propnames, v);
	// drop the extra separator
	if (type.compareTo("@NAME") == 0) {
		// it is always at the end
		int idx = plist.lastIndexOf((String)v.elementAt(2));
		if (idx >= 0)
			buf.append(plist.substring(0,idx));
	} else {
		// it is always at the beginning
		String lastbit = (String)v.elementAt(2);
		// Only the leading separator is removed. For example, ":1:2" becomes "1:2".
		if (plist.length() >= lastbit.length())
			buf.append(plist.substring(lastbit.length()));
	}

	if (postfix != null)
		buf.append(postfix);

	return buf.toString();
  }

  /* -- CLASS VARIABLES */

    /**
     * Prefix index of Vector
     */
    public final static int PREFIX = 0;

    /**
     * Name index of Vector
     */    
    public final static int NAME = 1;

    /**
     * Separator index of Vector
     */    
    public final static int SEPARATOR = 2;

    /**
     * Value index of Vector
     */    
    public final static int VAL = 3;

    /**
     * Postfix index of Vector
     */    
    public final static int POSTFIX = 4;

    /**
     * Character used to escape a quote
     */    
    public static final String ESCAPE_CHAR = "\\";
                
    /**
     * Not referenced in this class.
     */
    public static final int INFINITE = -1;
    
}

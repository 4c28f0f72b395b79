/*
 * Numbers the tokens of the mapping-string language and gives each number a printable image. Each
 * int constant is a token kind, and tokenImage is indexed by that kind, so tokenImage[kind] is the
 * text used to show a token. For example, tokenImage[FORMAT] is the quoted @FORMAT.
 */
package com.syrerio.m12tools.mappingstring.parser;

public interface MSParserConstants {

  /**
   * Kinds run from 0 to 61 without gaps, and tokenImage must keep the same order, since a lookup
   * by kind depends only on position.
   */
  int EOF = 0;
  int WS = 1;
  int IDENTITY = 2;
  int IDENT = 3;
  int INIT = 4;
  int INITIAL = 5;
  int INITIALIZATION = 6;
  int PROPNAME = 7;
  int PROPERTYNAME = 8;
  int PROPVALUE = 9;
  int PROPERTYVALUE = 10;
  int PROPERTYSETITERATE = 11;
  int PROPERTYSETNAMES = 12;
  int PROPERTYSETVALUE = 13;
  int PROPERTYSETVALUES = 14;
  int PARAMETERVALUE = 15;
  int METHODNAME = 16;
  int CLASSNAME = 17;
  int OBJECTREFERENCE = 18;
  int IF = 19;
  int USERDATAITERATE = 20;
  int USERDATANAMES = 21;
  int USERDATAVALUES = 22;
  int USERDATAVALUE = 23;
  int PROPERTY_LOOKUP = 24;
  int PROP_LOOKUP = 25;
  int FORMAT = 26;
  int N = 27;
  int NULLVALUE = 28;
  int BOOLEANVALUE = 29;
  int STANDARD = 30;
  int NAME = 31;
  int VALUE = 32;
  int ELSEIF = 33;
  int ELSE = 34;
  int FIRST = 35;
  int ITERATE = 36;
  int LAST = 37;
  int DOT = 38;
  int COMMA = 39;
  int OPENPAREN = 40;
  int CLOSEPAREN = 41;
  int OPENCURLY = 42;
  int CLOSECURLY = 43;
  int EQUALS = 44;
  int EQ = 45;
  int NEQ = 46;
  int SEMICOLON = 47;
  int LETTER = 48;
  int ABSOLUTEDECIMALVALUE = 49;
  int DECIMALVALUE = 50;
  int POSITIVEDECIMALDIGIT = 51;
  int DECIMALDIGIT = 52;
  int HEXDIGIT = 53;
  int HEXVALUE = 54;
  int IDENTIFIER = 55;
  int AT = 56;
  int ESC = 57;
  int SINGLEQUOTESTRINGVALUE = 58;
  int DOUBLEQUOTESTRINGVALUE = 59;
  int COMMENT = 60;
  int NONWHITESPACE = 61;

  /**
   * Not a token kind, although it shares the value 0 with EOF.
   */
  int DEFAULT = 0;

  /**
   * Quoted entries are fixed text, while angle-bracketed ones name tokens matched by a pattern.
   * The final entry, a quoted !, sits at index 62 and has no named constant.
   */
  String[] tokenImage = {
    "<EOF>",
    "<WS>",
    "\"@IDENTITY\"",
    "\"@IDENT\"",
    "\"@INIT\"",
    "\"@INITIAL\"",
    "\"@INITIALIZATION\"",
    "\"@PROP_NAME\"",
    "\"@PROPERTY_NAME\"",
    "\"@PROP_VALUE\"",
    "\"@PROPERTY_VALUE\"",
    "\"@PROPERTYSET_ITERATE\"",
    "\"@PROPERTYSET_NAMES\"",
    "\"@PROPERTYSET_VALUE\"",
    "\"@PROPERTYSET_VALUES\"",
    "\"@PARAMETER_VALUE\"",
    "\"@METHOD_NAME\"",
    "\"@CLASS_NAME\"",
    "\"@OBJECT_REFERENCE\"",
    "\"@IF\"",
    "\"@USERDATA_ITERATE\"",
    "\"@USERDATA_NAMES\"",
    "\"@USERDATA_VALUES\"",
    "\"@USERDATA_VALUE\"",
    "\"@PROPERTY_LOOKUP\"",
    "\"@PROP_LOOKUP\"",
    "\"@FORMAT\"",
    "\"@N\"",
    "\"@NULL\"",
    "<BOOLEANVALUE>",
    "\"@STANDARD\"",
    "\"@NAME\"",
    "\"@VALUE\"",
    "\"@ELSEIF\"",
    "\"@ELSE\"",
    "\"@FIRST\"",
    "\"@ITERATE\"",
    "\"@LAST\"",
    "\".\"",
    "\",\"",
    "\"(\"",
    "\")\"",
    "\"{\"",
    "\"}\"",
    "\"=\"",
    "\"==\"",
    "\"!=\"",
    "\";\"",
    "<LETTER>",
    "<ABSOLUTEDECIMALVALUE>",
    "<DECIMALVALUE>",
    "<POSITIVEDECIMALDIGIT>",
    "<DECIMALDIGIT>",
    "<HEXDIGIT>",
    "<HEXVALUE>",
    "<IDENTIFIER>",
    "\"@\"",
    "\"\\\\\"",
    "<SINGLEQUOTESTRINGVALUE>",
    "<DOUBLEQUOTESTRINGVALUE>",
    "<COMMENT>",
    "<NONWHITESPACE>",
    "\"!\"",
  };

}

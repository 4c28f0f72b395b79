/*
 * Shared constants for the wizards: page-name strings, keys for trigger source changes, a selector
 * for the three data-source kinds, filter token codes, and comparison-operator codes paired with
 * the operator text each one selects. The interface has no behavior of its own. Classes use these
 * values by implementing or referencing it.
 */
package com.ibm.tivoli.monitoring.workbench.wizards;

public interface IWizardConstants {

/****************************
   Globally accessible IDs
*****************************/
   public static final String SELECTIONPAGE_NAME = "Data Source Selection Page";
   public static final String CIMPAGE1_NAME = "CIM Page 1";
   public static final String CIMPAGE2_NAME = "CIM Page 2";
   public static final String CIMPAGE3_NAME = "CIM Page 3";
   public static final String TRIGGERPAGE_NAME = "Trigger Page";
   public static final String LOGGINGPAGE_NAME = "Logging Page";
   public static final String CIMBROSWER_NAME = "CIM Browser Page";
   public static final String SUMMARYPAGE_NAME = "Summary Page";
   public static final String CYCLEPAGE_NAME = "Cycle Time Page";
   public static final String FILEPAGE_NAME = "File Creation Page";
   public static final String COLPAGE1_NAME = "Collection Selection Page";
   public static final String COLPAGE2_NAME = "Collection Property Selection Page";
   public static final String COLVTREEPAGE1_NAME = "Collection Vtree Page1";
   public static final String SCRPAGE1_NAME = "Script Page 1";
   public static final String SCRVTREEPAGE1_NAME = "Script Vtree Page 1";
   /**
    * The key text has a double underscore, unlike the constant name, so comparisons should use the
    * constant rather than retyped text.
    */
   public static final String CIM_TRIGGER_SOURCE_CHANGED = "CIM_TRIGGER__SOURCE_CHANGED";
   public static final String SCR_TRIGGER_SOURCE_CHANGED = "SCR_TRIGGER__SOURCE_CHANGED";
   public static final String MODELTYPEPAGE_NAME = "Model Type Selection";

   /**IDs to determine select type.
    * 
    */
   static final public int CIM_TYPE = 0;
   /**
    * Together with CIM_TYPE above, these give the three data-source kinds the distinct values 0, 1
    * and 2.
    */
   static final public int SCR_TYPE = 1;
   static final public int COL_TYPE = 2;

/*****************
   Constants
******************/

   static final public String ENTRY = "Entry";
   /**
    * EXIT pairs with ENTRY as trace messages; the MOF wizards pass the same "Entry" and "Exit"
    * text as literals rather than using these constants.
    */
   static final public String EXIT = "Exit";

   static final public int LASTNUMTRIGGER = 12;
   
   /**
    * Filter token codes run from 1 to 6, so 0 is never a token code.
    */
   public static final int FILTER_AND  = 1;
   public static final int FILTER_OR   = 2;
   public static final int FILTER_NOT  = 3;
   public static final int FILTER_RP   = 4;
   public static final int FILTER_LP   = 5;
   public static final int FILTER_TXT  = 6;

   
     /**
      * Each comparison code is the index of its operator text in FILTER_COMPARE_STRINGS; for
      * example, FILTER_COMPARE_GTE = 3 selects ">=".
      */
     public static final int FILTER_COMPARE_EQUAL       = 0;
     public static final int FILTER_COMPARE_NOT_EQUAL   = 1;
     public static final int FILTER_COMPARE_GT          = 2;
     public static final int FILTER_COMPARE_GTE         = 3;
     public static final int FILTER_COMPARE_LT          = 4;
     public static final int FILTER_COMPARE_LTE         = 5;
     /**
      * NOTNULL is declared before NULL but takes 7, so NULL at 6 picks "IS NULL" and NOTNULL at 7
      * picks "IS NOT NULL", matching the array order.
      */
     public static final int FILTER_COMPARE_NOTNULL     = 7;
     public static final int FILTER_COMPARE_NULL        = 6;
         
     /**
      * The array order is fixed by the codes above; inserting or reordering an entry would shift
      * every later operator onto the wrong code.
      */
     public static final String[] FILTER_COMPARE_STRINGS = 
         {"=",
          "<>",
          ">",
          ">=",
          "<",
          "<=",
          "IS NULL",
          "IS NOT NULL"};
   
   //subset of comparison options for string-type properties
     
     public static final int FILTER_STR_COMPARE_EQUAL       = 0;
     /**
      * The string subset renumbers from 0, so its codes index FILTER_STR_COMPARE_STRINGS, not the
      * full array: FILTER_STR_COMPARE_NULL = 2 gives "IS NULL", whereas index 2 of the full array
      * is ">".
      */
     public static final int FILTER_STR_COMPARE_NOT_EQUAL   = 1;
     public static final int FILTER_STR_COMPARE_NULL        = 2;
     public static final int FILTER_STR_COMPARE_NOTNULL     = 3;
         
     /**
      * Four entries, one for each string comparison code from 0 to 3.
      */
     public static final String[] FILTER_STR_COMPARE_STRINGS = 
         {"=",
          "<>",
          "IS NULL",
          "IS NOT NULL"
          };

      public static final String COPYRIGHT =
         "\nLicensed Materials - Property of IBM\n\n"
       + "5724-C04\n\n"
       + "Copyright IBM Corp. 2002 All Rights Reserved\n\n"
       + "US Government Users Restricted Rights"
       + " - Use, duplication or disclosure\n"
       + "restricted by GSA ADP Schedule Contract"
       + " with IBM Corp.\n";

}

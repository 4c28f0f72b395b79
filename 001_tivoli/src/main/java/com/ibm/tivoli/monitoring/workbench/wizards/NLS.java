/*
 * Holds identifiers for wizard warning and error messages, not the message texts.
 */
package com.ibm.tivoli.monitoring.workbench.wizards;

public interface NLS {

   //  message ids for NLS messages
      public static final String COPYRIGHT =
         "\nLicensed Materials - Property of IBM\n\n"
       + "5724-C04\n\n"
       + "Copyright IBM Corp. 2002 All Rights Reserved\n\n"
       + "US Government Users Restricted Rights"
       + " - Use, duplication or disclosure\n"
       + "restricted by GSA ADP Schedule Contract"
       + " with IBM Corp.\n";
       
      /**Note:  Constants are organized by level (Warning, Error)
       */
     
      public static final String DeleteDataSource_Msg = "CTZRME1401W";
      /**
       * Warning ids share one prefix, run from 1401 to 1407 in declaration order and end in W.
       */
      public static final String DeleteTrigger_Msg = "CTZRME1402W";
      public static final String ChangeDataSourceMsg = "CTZRME1403W";
      public static final String ChangeCollectionMsg = "CTZRME1404W";
      public static final String RemoveSentryMonitorMsg = "CTZRME1405W";
      public static final String Error_Overwrite_Trigger_Choice = "CTZRME1406W";
      public static final String RemoveCIMPropertyMsg = "CTZRME1407W";
      
      /**
       * Error ids use the same prefix, run from 0401 to 0404 and end in E, so the last letter
       * alone tells the level.
       */
      public static final String ErrorReadingDepMsg = "CTZRME0401E";
      public static final String ErrorNullThresh = "CTZRME0402E";
      public static final String ErrorWritingToModel = "CTZRME0403E";
      public static final String ErrorAddingDep = "CTZRME0404E";
}

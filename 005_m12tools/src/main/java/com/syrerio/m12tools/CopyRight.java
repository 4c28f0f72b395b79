package com.syrerio.m12tools;

/**
 * This class is essentially a placeholder to hold static variables which contain the
 * pertinent, various copyright data for the Tools program.
 *
 */
final public class CopyRight {
    // ----------------------------------------------------------------------
    // Constant Data Definitions                                              
    // ----------------------------------------------------------------------
    public static final String COPYRIGHT =
    	" Licensed Materials - Property of Acme\n" + 
    	" (C) Copyright Acme Inc. 2001, 2002\n" + 
		" All Rights Reserved\n" + 
		" US Government Users Restricted Rights - Use, duplication or\n" + 
		" disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n" +
		" \n" +  
		" This module contains Zenith Labs CONFIDENTIAL code. -- (Acme\n" +
		" Confidential Restricted when combined with the aggregated\n" + 
		" modules for this product)\n" + 
		" OBJECT CODE ONLY SOURCE MATERIALS\n" ;

 	private CopyRight() {} 	

}

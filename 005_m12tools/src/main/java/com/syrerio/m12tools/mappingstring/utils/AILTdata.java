package com.syrerio.m12tools.mappingstring.utils;

import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;
import com.syrerio.dmunix.ep.touchpoint.cimom.client.CIMOMHandle;

/**
 * Instances of this class hold information needed by a Mapping String Transformer.
 */
public abstract class AILTdata {

/* -- CLASS VARIABLES */

  private final static String COPYRIGHT = " Licensed Materials - Property of Acme\n (C) Copyright Acme Inc. 2001, 2002\n All Rights Reserved\n US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Inc.\n \n This module contains Acme Labs CONFIDENTIAL code. -- (Acme\n Confidential Restricted when combined with the aggregated\n modules for this product)\n OBJECT CODE ONLY SOURCE MATERIALS\n";

  /**
   * The revision string is never read in this class; it only records the source revision for
   * tooling that scans class files.
   */
  private final static String sClassRevision = "$Revision: 1.8 src/com/syrerio/m12tools/mappingstring/utils/AILTdata.java, wmf_tools, wmf_tools_dev";

/* -- INSTANCE VARIABLES */

  // ILT class name
  private String iltClassName_;

  // Parameters passed by the caller for the ILT method or property name
  private ParameterSet paramSet_;

  // Array of identity elements
  private M12IdentityElement[] idElements_;

  // CIMOMHandle object
  private CIMOMHandle cimomHandle_;

  /**
   * Sets the ILT class name.
   * @param name ILT class name
   */
  public void setILTClassName (String name) {
      // No check is made here, so the name may be null and getIltClassName then returns null.
      iltClassName_ = name;
  }

  /**
   * Retrieves the ILT class name.
   * @return String
   */
  public String getIltClassName () {
      return iltClassName_;
  }

  /**
   * Sets the ParameterSet.
   * @param paramSet Parameter set
   */
  public void setParamSet (ParameterSet paramSet) {
      paramSet_ = paramSet;
  }

  /**
   * Retrieves the ParameterSet.
   * @return ParameterSet
   */
  public ParameterSet getParamSet () {
      return paramSet_;
  }

  /**
   * Sets the identity elements.
   * @param ids M12IdentityElement
   */
  public void setIdElements (M12IdentityElement[] ids) {
      // The array is stored by reference, so later changes the caller makes to its elements show
      // through getIdElements.
      idElements_ = ids;
  }

  /**
   * Retrieves the identity elements.
   * @return M12IdentityElement[]
   */
  public M12IdentityElement[] getIdElements () {
      return idElements_;
  }

  /**
   * Sets the CIMOMHandle.
   * @param handle CIMOMHandle
   * @see CIMOMHandle
   */
  public void setCimomHandle (CIMOMHandle handle) {
      // The handle is held as given and may stay null if this setter is never called.
      cimomHandle_ = handle;
  }

  /**
   * Retrieves the CIMOMHandle.
   * @return CIMOMHandle
   */
  public CIMOMHandle getCimomHandle () {
      // Returns null until setCimomHandle has been called.
      return cimomHandle_;
  }
}

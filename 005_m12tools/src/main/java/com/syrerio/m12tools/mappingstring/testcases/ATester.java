/*
 * Supplies the shared fixture for the mapping string testers. It holds static names and values, a
 * parameter set, two property sets and two object identities, which each subclass feeds to an
 * evaluator before running its own list of strings through runTests. All fields are public, static
 * and mutable, so a change made by one tester is seen by every other tester loaded in the same
 * JVM.
 */
package com.syrerio.m12tools.mappingstring.testcases;

import com.syrerio.dmunix.ep.touchpoint.base.M12IdentityElement;
import com.syrerio.dmunix.ep.touchpoint.base.M12ObjectIdentity;
import com.syrerio.dmunix.ep.touchpoint.base.M12PropertySet;
import com.syrerio.dmunix.ep.touchpoint.base.ParameterSet;

public abstract class ATester
{
    private static final String sClassRevision =
     "$Revision: 1.3 src/com/syrerio/m12tools/mappingstring/testcases/ATester.java, wmf_tools, wmf_tools_dev"; 

    public static String objPath_ =  "root\\cimv2\\Win32_ComputerSystem\\PrimaryName";
    public static String cimClassName_ = "Win32_ComputerSystem";
    public static String propName_ = "PrimaryOwnerName";
    public static String propName2_ = "Name";
    public static String propVal_ = "21";
    public static String propVal2_ = "7";
    public static String methodName_ = "goFlyAKiteMethod";
    public static String nameSpace_ = "root\\cimv2";
    public static ParameterSet paramSet_ = new ParameterSet();
    public static M12PropertySet propertySet_ = new M12PropertySet();
    public static M12PropertySet propertySet2_ = new M12PropertySet();
    /**
     * One-slot and two-slot arrays; the static block fills every slot, so neither identity is
     * built over a null element.
     */
    public static M12IdentityElement []idelements_ = new M12IdentityElement[1]; 
    public static M12IdentityElement []idelements2_ = new M12IdentityElement[2]; 
    public static M12ObjectIdentity objid_ = null;
    public static M12ObjectIdentity objid2_ = null;
    
    /**
     * Runs when the class is first initialised, before any subclass static block or instance code,
     * so the subclasses can read the sets and identities from their own initialisers and from
     * runTests.
     */
    static
    {
        paramSet_.setParam("paramprop1", "paramVal1");
        paramSet_.setParam("paramprop2", "paramVal2");
        paramSet_.setParam("paramprop3", "paramVal3");
        
        propertySet_.setProperty("propSet1", "propSetVal1");
        propertySet_.setProperty("propSet2", "propSetVal2");
        propertySet_.setProperty("propSet3", "propSetVal3");
        
        propertySet2_.setProperty("a","1");
        propertySet2_.setProperty("b","2");
        propertySet2_.setProperty("c","3");

        idelements_[0] = new M12IdentityElement(cimClassName_, nameSpace_, propertySet_);
        idelements2_[0] = new M12IdentityElement(cimClassName_, nameSpace_, propertySet_);
        idelements2_[1] = new M12IdentityElement(cimClassName_, nameSpace_, propertySet2_);
        objid_ = new M12ObjectIdentity(idelements_);
        objid2_ = new M12ObjectIdentity(idelements2_);

    }
    
    public abstract void runTests(boolean runalltests);
}

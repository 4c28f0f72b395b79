/*
 * Defines int codes for the nodes of a resource model tree and for the items under them, built as
 * bit masks. Node kinds use single bits from 1 to 512, and the traits use 1024, 2048 and 4096.
 * Each item code ORs ITEM_TYPE with its node bit and any traits.
 */
package com.ibm.tivoli.monitoring.workbench.view;

public interface IResourceModelType
{

    public static final String COPYRIGHT = "\n"
            + "Licensed Materials - Property of IBM\n\n"
            + "5724-C04\n\n"
            + "Copyright IBM Corp. 2002 All Rights Reserved\n\n"
            + "US Government Users Restricted Rights - "
            + "Use, duplication or disclosure\nrestricted "
            + "by GSA ADP Schedule Contract with IBM Corp.\n";

    // component type, based on bit values so they can be or'd together
    public static final int CIM_CLASSES_NODE = 0;
    public static final int PROBES_NODE = 1;
    public static final int EVENTS_NODE = 2;
    public static final int THRESHOLDS_NODE = 4;
    public static final int PARAMETERS_NODE = 8;
    public static final int LOGGINGS_NODE = 16;
    public static final int DEPENDENCIES_NODE = 32;
    public static final int SOURCE_NODE = 64;
    public static final int GENERAL_NODE = 128;
    public static final int PLATFORM_NODE = 256;
    public static final int FILE_NODE = 512;

    // characteristics are also or'd together
    public static final int DELETEABLE_TYPE = 1024;
    public static final int COPYABLE_TYPE = 2048;
    public static final int RENAMEABLE_TYPE = 4096;

    // item types
    public static final int ITEM_TYPE = 9216;
    public static final int CIM_CLASS_ITEM = ITEM_TYPE | CIM_CLASSES_NODE;
    public static final int PROBE_ITEM = ITEM_TYPE | PROBES_NODE;
    /**
     * Worked value: 9216 | 2048 | 2 | 4096 = 15362. Masking it with EVENTS_NODE gives 2, and
     * masking it with COPYABLE_TYPE gives 2048.
     */
    public static final int EVENT_ITEM = ITEM_TYPE | COPYABLE_TYPE | EVENTS_NODE | RENAMEABLE_TYPE;
    public static final int THRESHOLD_ITEM = ITEM_TYPE | COPYABLE_TYPE | THRESHOLDS_NODE | RENAMEABLE_TYPE;
    public static final int PARAMETER_ITEM = ITEM_TYPE | COPYABLE_TYPE | PARAMETERS_NODE | RENAMEABLE_TYPE;
    /**
     * Equals 11280. It is copyable but, unlike events, thresholds and parameters, it lacks
     * RENAMEABLE_TYPE.
     */
    public static final int LOGGING_ITEM = ITEM_TYPE | COPYABLE_TYPE | LOGGINGS_NODE;
    public static final int DEPENDENCY_ITEM = ITEM_TYPE | DEPENDENCIES_NODE;

}

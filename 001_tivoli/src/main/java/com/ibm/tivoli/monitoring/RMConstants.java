package com.ibm.tivoli.monitoring;

/**
 * Labels of the model's coded values; each array is indexed by the code.
 */
public final class RMConstants {
    /** Types of properties and attributes: 0 numeric, 1 string, 2 unsupported. */
    public static final String[] TYPE_STRINGS = { "Numeric", "String", "Unsupported" };

    /** Types of parameters 0..3, as the generated files name them. */
    public static final String[] PARAMETER_TYPE_STRINGS = { "numeric", "string", "boolean", "choice" };

    /**
     * Event severities 0..4. The editor lists them in the order 2, 3, 4, 0, 1, that is
     * from the least to the most severe.
     */
    public static final String[] EVENT_SEV_STRINGS = { "CRITICAL", "FATAL", "HARMLESS", "WARNING", "MINOR" };

    /** Trigger compare conditions: 0..12 numeric, 13..15 string. */
    public static final String[] EVENT_COMPARE_STRINGS = {
        "Greater than",
        "Less than",
        "Equal to",
        "Not equal to",
        "Greater than or equal to",
        "Less than or equal to",
        "Increase greater than",
        "% increase greater than",
        "Decrease greater than",
        "% decrease greater than",
        "Change greater than",
        "Change equal to",
        "Outside range",
        "Equal to one of",
        "Different from all",
        "Contains one of" };

    /** Platforms (interps) a resource model can run on; the first is the only one of VBScript models. */
    public static final String[] PLATFORMS = {
        "w32-ix86", "aix4-r1", "hpux10", "solaris2", "linux-ix86", "linux-s390" };

    /**
     * Only labels, and never instantiated. Stored models hold the codes, not the labels, so a new
     * label goes at the end of its array; inserting one would make every later code name another
     * label. A code past the last index throws ArrayIndexOutOfBoundsException.
     */
    private RMConstants() {
    }
}

package com.syrerio.m12tools.mappingstring;

/**
 * Contract for evaluators that resolve one substitution operation of a mapping string, chosen by
 * an integer token, into replacement text.
 */
public interface IParamEvaluator  {
    /*
     * GLOBAL CONSTANTS
     */
    // the substitution prefix -the mapping string needs to start with this
    static  final public String SUBST_PREFIX = "%EVAL";
    // the restrictive scope for this substitution must start with this
    static  final public String RESTRICTIVE_SCOPE = "@N";
    // the property name tag -specific to evaluator
    static final public String BNF_NAME_TAG  = "@NAME";
    // the property value tag -specific to evaluator
    static final public String BNF_VAL_TAG   = "@VALUE";
    // the default separator between multiple property values (e.g. NIC MAC addr)
    static final public String DEFAULT_SEPARATOR = ":";
    // the token identifying the spot where the values/args get formatted into the string
    static final public String FORMAT_MARKER = "%s";
    // value evaluators
    static final public String EQ_EVALUATOR = "==";
    /**
     * The two comparison operators recognised in if/else evaluations; both are two characters
     * long.
     */
    static final public String NEQ_EVALUATOR = "!=";
    
    // if/then/else index positions for evaluation
    static final public int IF_IDX = 0;
    /**
     * Positions of the if, else-if and else branches in an evaluation's argument array, so the
     * order is fixed at 0, 1, 2.
     */
    static final public int ELSEIF_IDX = 1;
    static final public int ELSE_IDX = 2;

    // the possible operations the sub-classes will implement
    // client supplies param with these coresponding values to tell evaluator what we want
    // these values are all static
    public static final int IDENTITY                            = 0;
    /**
     * Each int operation code pairs with the lowercase name of the same suffix below, for example
     * PROP_VAL = 5 with "prop_val"; a new operation needs both values kept in step.
     */
    public static final int IDENTITY_PROPVAL                    = 1;
    public static final int IDENTITY_CLASSNAME                  = 2;
    public static final int INITIALIZATION_VAL                  = 3;
    public static final int PROP_NAME                           = 4;
    public static final int PROP_VAL                            = 5;
    public static final int PROP_SET_ITERATE                    = 6;
    public static final int PROP_SET_NAMES                      = 7;
    public static final int PROP_SET_VAL                        = 8;
    public static final int PROP_SET_VALS                       = 9;
    public static final int PARAM_VAL                           = 10;
    public static final int METHOD_NAME                         = 11;
    public static final int CLASS_NAME                          = 12;
    public static final int OBJ_REF                             = 13;
    public static final int IF_ELSE                             = 14;
    public static final int FORMAT                              = 15;
    public static final int PROP_LOOKUP                         = 16;
    public static final int USERDATA_ITERATE                    = 17;
    public static final int USERDATA_NAMES                      = 18;
    public static final int USERDATA_VAL                        = 19;
    public static final int USERDATA_VALS                       = 20;
    /**
     * WMI_PROP_LOOKUP and TSL_PROP_LOOKUP have no matching string name, so they are reachable only
     * by their int code.
     */
    public static final int WMI_PROP_LOOKUP                     = 21;
    public static final int TSL_PROP_LOOKUP                     = 22;

    // client supplies the param with these coresponding values to tell the evaluator what we want
    // these values are all static
    public static final String sIDENTITY                        = "id";
    /**
     * Names are lowercase with underscores and must stay unique, since a client passes one to
     * choose the operation.
     */
    public static final String sIDENTITY_PROPVAL                = "id_prop_val";
    public static final String sIDENTITY_CLASSNAME              = "id_classname";
    public static final String sINITIALIZATION_VAL              = "init_val";
    public static final String sPROP_NAME                       = "prop_name";
    public static final String sPROP_VAL                        = "prop_val";        
    public static final String sPROP_SET_ITERATE                = "prop_set_iterate";
    public static final String sPROP_SET_NAMES                  = "prop_set_names";
    public static final String sPROP_SET_VAL                    = "prop_set_val";
    public static final String sPROP_SET_VALS                   = "prop_set_vals";
    public static final String sPARAM_VAL                       = "param_val";
    public static final String sMETHOD_NAME                     = "method_name";
    public static final String sCLASS_NAME                      = "class_name";
    public static final String sOBJ_REF                         = "obj_ref";      
    public static final String sIF_ELSE                         = "if_else";
    public static final String sFORMAT                          = "format";
    public static final String sPROP_LOOKUP                     = "prop_lookup";
    public static final String sUSERDATA_ITERATE                = "userdata_iterate";
    public static final String sUSERDATA_NAMES                  = "userdata_names";
    public static final String sUSERDATA_VAL                    = "userdata_val";
    public static final String sUSERDATA_VALS                   = "userdata_vals";
    
    /**
     * token is one of the int operation codes above; parameterArray carries the arguments for that
     * operation. Failures are reported as VariableSubstitutionException.
     */
    public abstract String evalParam(final int token, Object[] parameterArray)
        throws VariableSubstitutionException;
    
 }  // end of interface IParamEvaluator

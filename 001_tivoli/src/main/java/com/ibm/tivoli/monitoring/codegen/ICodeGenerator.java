package com.ibm.tivoli.monitoring.codegen;

import java.io.IOException;

/**
 * Writes the script of a resource model; ResourceModel.getCodeGenerator() gives the one
 * for the model's type (VBScriptGenerator for 0, JScriptGenerator for 1).
 */
public interface ICodeGenerator {
    /**
     * The whole script for the model and the triggers gathered by the wizards; when the model has a
     * script already, that script with the new checks added.
     */
    String generateScript(TriggerInfo info) throws IOException;

    /** The script of an empty model. */
    String generateSkeleton() throws IOException;

    /**
     * The model's script with the model-derived sections in sectionMask written again and the user's
     * code kept: bit 1 data sources, 2 events, 4 thresholds, 8 parameters, 16 logging.
     */
    String update(int sectionMask);

    /** What the last update could not do; never null. */
    String[] getErrors();
}

package com.ibm.tivoli.monitoring.codegen;

import java.io.IOException;

/**
 * Writes the script of a resource model; ResourceModel.getCodeGenerator() gives the one
 * for the model's type.
 */
public interface ICodeGenerator {
    /** The whole script for the model and the triggers gathered by the wizards. */
    String generateScript(TriggerInfo info) throws IOException;

    /** The script of an empty model. */
    String generateSkeleton() throws IOException;

    /** The model's script with the model-derived sections in sectionMask regenerated. */
    String update(int sectionMask);

    /** What the last update could not do; never null. */
    String[] getErrors();
}

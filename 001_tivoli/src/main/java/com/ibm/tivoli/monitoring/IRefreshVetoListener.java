package com.ibm.tivoli.monitoring;

/**
 * Asked before a resource model is read again from its file; true keeps the model as it is.
 */
public interface IRefreshVetoListener {
    /**
     * False lets the model be read again.
     */
    boolean vetoRefresh(ResourceModel model);
}

package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.monitoring.ResourceModel;

/**
 * Aggregator whose sinks are LogSinks, as chosen by createNewSink.
 */
public class LogAggregator extends Aggregator
{
    public static final String COPYRIGHT = "\n" +
       "Licensed Materials - Property of IBM\n\n" +
       "5724-C04\n\n" +
       "Copyright IBM Corp. 2002 All Rights Reserved\n\n" +
       "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
       "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
    
    /**
     * Create a new LogSink when the Aggregator sees that we want to collect
     * new data.
     * 
     * @param rm The ResourceModel of this agent.
     * @return A new LogSink.
     */
    protected Sink createNewSink(ResourceModel rm)
    {
        return new LogSink();
    }
    
    /**
     * Pass along all the results to the sink of the profile.
     * 
     * @param profileName The profile name that logged this instrumentation.
     * @param sourceName Passed on as the first argument of the sink.
     * @param context The logger context.
     * @param resource The logging resource from the 'provide' section of the 
     *                 roc file.
     * @param keys The key Strings encoded as one String.
     * @param metrics The metrics encoded as one String.
     * @param categories The discrete string values that the metrics were broken
     *                   up into.
     */
    private final void onLogInst(String profileName, String sourceName,
                                 String context, String resource, String keys,
                                 String metrics, String categories)
    {
        // With no sink registered for the profile, the log entry is dropped silently. The cast
        // fails if another Sink type is registered.
        LogSink sink = (LogSink)super.m_profileToSinkMap.get(profileName);
        if (sink != null)
        {
            // resource is passed before context, which differs from this method's own order but
            // matches logInst(profileName, resource, context, ...).
            sink.logInst(sourceName, resource, context, keys, metrics, categories);
        }
    }
    
    /**
     * Native method to start this sink for this profile.
     */
    protected native void nativeStart();
    
    /**
     * Native method to stop this sink for this profile.
     */
    protected native void nativeStop();
}

package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.monitoring.ResourceModel;

/**
 * Aggregator whose sinks are IndicationSinks, as chosen by createNewSink.
 */
public class IndicationAggregator extends Aggregator 
{
    public static final String COPYRIGHT = "\n" +
       "Licensed Materials - Property of IBM\n\n" +
       "5724-C04\n\n" +
       "Copyright IBM Corp. 2002 All Rights Reserved\n\n" +
       "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
       "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
    
    /**
     * Forwards an indication to the sink registered for the given profile.
     */
    private final void onSendEvent(String profileName, String sourceName, String eventName,
                    String intParm, String stringParm, long programNumber)
    {
        // An indication for a profile with no registered sink is dropped silently. The cast fails
        // if the map holds another Sink type for this profile.
        IndicationSink sink = (IndicationSink)super.m_profileToSinkMap.get(profileName);
        if (sink != null)
        {
            // sourceName lands in the sink's profileName parameter, which the sink leaves out of
            // its row.
            sink.sendEvent(sourceName, eventName, intParm, stringParm, programNumber);
        }
    }
    
    protected native void nativeStart();
    
    protected native void nativeStop();

    /**
     * Just a bridge to ensure that the correct Sink class is created
     * by the Aggregator.
     * 
     * @param rm The ResourceModel to be used.
     * @return A new IndicationSink.
     */
    protected Sink createNewSink(ResourceModel rm)
    {
        return new IndicationSink();  
    }
}

package com.ibm.tivoli.monitoring.workbench.view;

import com.ibm.tivoli.monitoring.ResourceModel;
import com.ibm.tivoli.monitoring.workbench.RMEditorsPlugin;

import java.util.Iterator;

/**
 * The event aggregator displays events in table format.
 */
public class EventAggregator extends Aggregator
{
	/**
	 * create a new sink extended for events displays
	 * (EventSink extends Sink)
	 * @param model the active resource model
	 * @return Sink a handle to an EventSink instance
	 */
	protected Sink createNewSink(ResourceModel model)
	{
		return new EventSink(model);
	}

	/**
	 * if change was made require a restart
	 * @param sink the sink (EventSink) to query
	 */
	protected void onScriptStarted(Sink sink)
	{
		// The native sink is restarted only when the model changed after it was started. A restart
		// also empties the event table.
		EventSink eSink = (EventSink)sink;
		if(eSink.changed())
		{
			eSink.restart();
		}
	}

	/**
	 * does nothing in this implementation
	 * @param sink the sink to get details from
	 */
	protected void onScriptStopped(Sink sink)
	{
	}

	/**
	 * close sink
	 * @param profile_name name of profile to look at and close
	 * @param closedSink the sink to look at and close
	 */
	protected void onSinkClose(String profile_name, Sink closedSink)
	{
		// The sink's dispose also stops its native sink for the profile.
		RMEditorsPlugin.traceFiner(this,"onSinkClose","ENTER->profile: "+profile_name);
		EventSink sink = (EventSink)closedSink;
		sink.dispose();
		RMEditorsPlugin.traceFiner(this,"onSinkClose","EXIT->profile: "+profile_name);
	}

	/**
	 * does nothing in this implementation
	 */
	protected void nativeStart()
	{

	}

	/**
	 * does nothing in this implementation
	 */
	protected void nativeStop()
	{
	}

	/**
	 * does nothing in this implementation
	 */
	public void start()
	{
	}

	/**
	 * dispose the sinks of all profiles
	 */
	public void stop()
	{
		// Disposes every sink but leaves the map entries in place.
		for(Iterator iter=m_profileToSinkMap.keySet().iterator(); iter.hasNext();)
		{
			String key = (String)iter.next();
			EventSink sink = (EventSink)m_profileToSinkMap.get(key);
			RMEditorsPlugin.traceFiner(this,"stop","stopping: "+key);
			sink.dispose();
		}
	}
}

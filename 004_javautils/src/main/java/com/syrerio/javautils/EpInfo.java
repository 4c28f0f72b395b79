/*
 * Reports details of the running endpoint: its label, IP address and process id, drawn from system
 * properties, a local host lookup and a pid file. The static ipAddress and pid fields keep the
 * last value found, which later calls return when a lookup fails.
 */
package com.syrerio.javautils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;

public class EpInfo {
	private static String epLabel = null;
	private static String pid = null;
	private static String	ipAddress = null;
	private static final String COPYRIGHT = Copyright.getCopyright();

	
	public static String getEpLabel() {
		
		return System.getProperties().getProperty("LCF_EPLABEL");
	}

	public static String getIpAddress() {
		// First check to see if we have an IP address specified in the properties
		Properties props = System.getProperties();
		// A non-null IP_ADDRESS system property takes precedence over the host lookup.
		if(props.getProperty("IP_ADDRESS") != null)
		{
			ipAddress = props.getProperty("IP_ADDRESS");
		}
		else
		{
			try
			{
				ipAddress = InetAddress.getLocalHost().getHostAddress();
			}
			catch (IOException io)
			{
				// On failure ipAddress keeps any value from an earlier call, so a later failure
				// still returns the old address.
				io.printStackTrace();
			}
		}
	
		// Reached with null only when no call has yet found an address.
		if(ipAddress == null)
			ipAddress = "UNKNOWN";

		return ipAddress;
	}

	public static String getEpPid() {
		/**
		 * Read the engine PID from data/engine.pid (last line wins)
		*/
		try
		{	
			// The path is resolved against the working directory.
			FileReader fr = new FileReader("data/engine.pid");
		
			BufferedReader br = new BufferedReader(fr);
			boolean isEOF = false;

			// An empty file leaves pid at its earlier value, or null if nothing was ever read.
			while (!isEOF)
			{
				String line = br.readLine();
				if( line == null)
					isEOF = true;
				else
					pid = line;
			}

			br.close();
		}
		catch (IOException io)
		{
			io.printStackTrace();
		}	
			
		
		return pid;
	}

}

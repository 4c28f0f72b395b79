package com.syrerio.javautils;

import java.util.ResourceBundle;

/**
 * This class is a generic class to perform message and trace logging
 * It is a wrapper for the Serviceability class, and is implemented as a singleton
 *
 */
public class Trace {
  private static Trace trace = null;
	private Serviceability svc = null;
	private static String component = "";
	private static String productID = "";
	private static String server = "";
	private static String productInstance = "";
	private static String dir = ".";
	private static String name = "product";
	private static ResourceBundle resMsgs = null;

	private static final String COPYRIGHT = Copyright.getCopyright();

	/**
	 * Instantiation is restricted to getTraceInstance()
	 */

	private Trace() {
		// A failure to create the Serviceability instance ends the process instead of returning an
		// unusable Trace.
		try {
			svc = Serviceability.createServiceability(dir,name);
			svc.setItems(component,productID,server,productInstance);
		}catch(ServiceabilityException e){
			e.printStackTrace();
			System.exit(1);
		}
	}


  /**
   * Takes effect only if called before the first getTraceInstance, because the values are read
   * once in the constructor.
   */
  public static synchronized void setConfig ( String component , String productID , String server , String productInstance , String dir , String name , ResourceBundle resMsgs){
	    	Trace.component=component;
				Trace.productID=productID;
				Trace.server=server;
				Trace.productInstance=productInstance;
				Trace.dir=dir;
				Trace.name=name;
				Trace.resMsgs = resMsgs;
	    }

	/**
	* This methods return a singleton instance of class Trace;
	*/
  public final static synchronized Trace getTraceInstance() {
	    if (trace == null) {
		    trace = new Trace();
			}
			return trace;
		}

  public synchronized void setProperties(int l,int tr) {
    // The first value is used for both the log and the trace size, each halved by Serviceability.
    svc.setProperties(l,l,tr);
	}

	public synchronized boolean isLogging(int tstLvl) {
    return tstLvl <= svc.getDebugLevel();
	}

	public synchronized void entry(int lvl, String className, String methodName) {
    if ( isLogging(lvl) ) {
      svc.trace(lvl,className,methodName+": Entry");
		}
	}

	public synchronized void entry(int lvl, String className, String methodName, Object[] params) {
    if ( isLogging(lvl) ) {
      StringBuffer logMsg = new StringBuffer(methodName+": Entry");
      // A null params array throws here.
      if ( params.length > 0 ) {
		  	logMsg.append(" [ ");
 			  for ( int i = 0; i < params.length; i++ )
	  	    logMsg.append("Param" + i+": " + params[i] + " , ");

        // Removes the trailing ", " after the last parameter; for two parameters the text ends
        // with "Param1: Hello ]".
        logMsg.delete(logMsg.length() - 2, logMsg.length() );
			  logMsg.append("]");
		  }

	    svc.trace(lvl,className,logMsg.toString());
		}
	}

	public synchronized void exit(int lvl, String className, String methodName) {
    if ( isLogging(lvl) )
	    svc.trace(lvl,className,methodName+": Exit");
	}

	public synchronized void exit(int lvl, String className, String methodName, Object result) {
    if ( isLogging(lvl) ) {
			svc.trace(lvl,className,methodName+": Exit [ result = " + result+" ]");
		}
	}

	  /**
	  * This method sends a trace message
	  * @param lvl trace level
	  * @param className name of the class
	  * @param message message to be traced
	*/
	public synchronized void log(int lvl, String className, String message) {
	    svc.trace(lvl,className,message);
	}

	public synchronized void log(int lvl, String className, String methodName, String message) {
	    svc.trace(lvl,className,methodName+": "+message);
	}

	public synchronized void exception(String className, String message, Throwable t) {
 		svc.trace(0,className,message,t);
	}

	public synchronized void logMsg(String msgId, String[] params) {
		// resMsgs must be set through setConfig first; a null bundle throws here, and an unknown
		// msgId throws MissingResourceException.
		FormatParameterMessages formatMsg = new FormatParameterMessages( resMsgs.getString(msgId), params );
		svc.log(msgId, formatMsg.getMessage());
	}

	public synchronized void logMsg(String msgId) {
		svc.log(msgId, resMsgs.getString(msgId));
	}

  public static void main(String[] args) {
	 	//The component name -- serves as classname
	 	Trace tracer;
		String component = "Trace.java";
		String tmpdir = System.getProperty("java.io.tmpdir");
	 	System.out.println("Path to trace file directory: " + tmpdir);
	 	// Set the configuration parameters
	 	Trace.setConfig (component, "AMW", "EndpointLabel", "PID", tmpdir, "TraceUnitTest", null);
	    // Instantiate the singleton tracer
	    tracer = getTraceInstance();
	    // With debug level 4, the level 3 calls below are written as well.
	    tracer.setProperties(Integer.MAX_VALUE, 4);
	    // Exercise all of the public methods
	    // * no params
	    tracer.entry(2, component, "method1()");
	    tracer.log(3, component, "method1()", "Inside method1");
	    tracer.exit(2, component, "method1()");
	    // * no params with return
	    tracer.entry(2, component, "method2()");
	    tracer.log(3, component, "Inside method2");
	    tracer.exit(2, component, "method2()", new Integer(3));
	    // * with params
	    Object[] params = new Object[2];
		params[0] = new Integer(54);
		params[1] = "Hello";
	    tracer.entry(2, component, "method3(int, String)", params);
	    tracer.log(3, component, "Inside method3");
	    tracer.exit(2, component, "method3()", "RETURN_VALUE");
    	System.exit(0);
	}

 }

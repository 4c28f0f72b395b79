package com.syrerio.javautils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class is a generic class that a Java prouct can use as base for
 * serviceability functions.
 * It currently provides trace and logging capabilites
 * This is a singleton class prohibiting instantiation via constructor.
 * Instances are obtained through createServiceability() and getServiceability().
 *
 */
public class Serviceability {

	  /**
	  * Copyright statement.
	  */
          private static final String COPYRIGHT = "";
	  /**
	  * Default component
	  */
	  private static final String DEFAULTCOMP = "DMWHealtConsole";

	  /**
	  * Date format pattern
	  */
	  private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss z";
	  
	  /**
		* max # of lines read before size-check on trace file is performed
		*/
	  private static final int TRCFIL_SZCHK_LINS = 20;

          /** max # of lines read before size-check on trace file is performed */
          private static int lines_to_sizecheck;
	  
	  /**
	  * file name for trace.
	  */
	  private String traceFileName = "TRCxxx.log";
	  /**
	  * file name for log.
	  */
	  private String logFileName = "MSGxxx.log";
	  /**
	  * max size in bytes for trace files.
	  */
	  private int maxTraceSize = 5000000;
	  /**
	  * max size in bytes for log files.
	  */
	  private int maxLogSize = 5000000;
	 
	  /**
	  * current trace file
	  */
	  private File curTraceFile;
	  /**
	  * trace file used for rollover
	  */
	  private File oldTraceFile;
	  /**
	  * current log file
	  */
	  private File curLogFile;
	  /**
	  * log file used for rollover
	  */
	  private File oldLogFile;
	  /**
	  * file ouput stream to write trace to.
	  */
	  private FileOutputStream traceFileStream;
	  /**
	  * print writer used to format trace data.
	  */
	  private PrintWriter tracePrintWriter;
	  /**
	  * file output stream to write log to
	  */
	  private FileOutputStream logFileStream;
	  /**
	  * print writer used to format log data
	  */
	  private PrintWriter logPrintWriter;
	  
	  /**
	  * singleton Serviceability object
	  */
	  private static Serviceability serviceabilityObject = null;
 

	 /**
	 * Constructor that creates the trace directory and opens the trace and log files in append mode.
	 * If the directory path exists as a regular file, the process exits.
	 *
	 * @param directory absolute path to trace file directory
	 * @param productId A small product identifier
	 * @throws Exception if the files cannot be opened
	 */
	 private Serviceability(String directory, String productId) throws Exception {
		 
		 // A trailing separator is added so the file names built below can be formed by plain
		 // concatenation.
		 if (!directory.endsWith(File.separator)) directory = directory + File.separator; 
 		 //Check if the configured trace directory exists
	 	 File traceDir = new File(directory);
	 	 // An existing directory is used as is; a missing one is created, and a path held by a
	 	 // regular file ends the process.
	 	 if (!traceDir.isDirectory()) {
	 		//create trace subdir if it does not exist; fail if it exists only as regular file
       if (!traceDir.exists()) {
       	// The result of mkdirs is not checked, so a failure here shows up only when the file
       	// streams below fail to open.
       	traceDir.mkdirs();
       } else {
       	System.err.println("Cannot create directory "+directory);
       	System.exit(1);
	 		}
	 	 }
	   //Create trace and msg file name
	   traceFileName = directory + "trace" + "_" + productId + ".log" ;
	   logFileName = directory + "msg" + "_" + productId + ".log";    
	   
	 	 // The .old file is the single rollover target, so at most two generations of each file
	 	 // exist on disk.
	 	 curLogFile = new File(logFileName);
	 	 oldLogFile = new File(logFileName + ".old");
	 	 
	 	 // Opened in append mode so records from earlier runs are kept until the size limit forces
	 	 // a rollover.
	 	 logFileStream = new FileOutputStream(logFileName,true);
	 	 // Autoflush is on, so every println flushes the buffered writer.
	 	 logPrintWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(logFileStream)),true);
	   
	 	 curTraceFile = new File(traceFileName);
	 	 oldTraceFile = new File(traceFileName + ".old");
		
	 	 traceFileStream = new FileOutputStream(traceFileName,true);//set append mode
	   tracePrintWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(traceFileStream)),true);
	
	 }
		
	/**
	 * creates a single Serviceability instance
	 * @param directory absolute path to trace file directory
	 * @param productId A small product identifier
	 * @throws ServiceabilityException
	 */
	 public static final synchronized Serviceability createServiceability(String directory, String productId) throws ServiceabilityException {
		//if the serviceability object does not exist, create it and assign to the static member
		if (serviceabilityObject == null){
			try {
				serviceabilityObject = new Serviceability(directory, productId);
			} catch (Exception e) {
				e.printStackTrace();
				throw (new ServiceabilityException("unable to create singleton instance [" + e.toString() + "]"));
			}
		}
	 	//return the static member
	 	return serviceabilityObject;
	 }
	
	/**
	 * get the singleton serviceability object, meant to be used as method call
	 * it is assumed that the object already exists.
	 */
	 public static final Serviceability getServiceability() throws ServiceabilityException{
	   if (serviceabilityObject == null ){
	 		throw (new ServiceabilityException("serviceability singleton instance not created"));
	 	}
	 	return serviceabilityObject;
	 }
		
  /**
	 * write a trace to trace file
	 * @param level trace level
	 * @param className class in which trace occurs
	 * @param line trace line
	 */	
	public synchronized void trace(int level, String className, String line) {
		// Only the total length of this buffer is used, to estimate the record size for the
		// rollover check; the record itself is written token by token below.
		StringBuffer traceLine = new StringBuffer();

	 	// Higher levels are more detailed; a call is written only when its level does not exceed
	 	// the configured debug level.
	 	if (level <= debugLevel) {
	 		String threadInformation = Thread.currentThread().toString();
	 		// This replaces an unset component with the default permanently, so later log calls
	 		// see it as well.
	 		if (component == null) component= DEFAULTCOMP;
	 		String componentNYI = className;
	 		String threadIDNYI = "";
	 		String traceLevelNYI = "";
			// Levels 0 to 2 map to MIN, MID and MAX; any other value, including a negative one, is
			// written as OTHER.
			switch (level) {
		  case 0 : traceLevelNYI = "MIN";
           				break;
      case 1 : traceLevelNYI = "MID";
           				break;
      case 2 : traceLevelNYI = "MAX";
           				break;
      default : traceLevelNYI = "OTHER";
			}
		  traceLine.append(Long.toString(System.currentTimeMillis()));
	    traceLine.append(dateToStore());
	    if (productId != null) traceLine.append(productId);
	    if (component != null) traceLine.append(component);
      if (server != null) traceLine.append(server);
	    if (productInstance != null) traceLine.append(productInstance);
      if (traceLevelNYI != null) traceLine.append(traceLevelNYI);
	    if (componentNYI != null) traceLine.append(componentNYI);
	    if (threadIDNYI != null) traceLine.append(threadIDNYI);
	    if (threadInformation != null) traceLine.append(threadInformation);
	    if (line != null) traceLine.append(line);
	    traceLine.append("None");//add missing failure class

	    //write line to file
	    checkTraceSize(traceLine.toString().getBytes().length + 9 * 2 + 18); //The 9*2 account for the tokens and 18 for date/time and severity
	    

      // Two line breaks separate records; every field after them is prefixed with the <F> marker.
      tracePrintWriter.println();
	    tracePrintWriter.println();
			// Write failures are swallowed, so a trace call never throws to its caller.
			try {
        printToken(tracePrintWriter, Long.toString(System.currentTimeMillis()));
        printToken(tracePrintWriter, dateToStore());
        printToken(tracePrintWriter, productId);
        printToken(tracePrintWriter, component);
        printToken(tracePrintWriter, server);
        printToken(tracePrintWriter, productInstance);
        printToken(tracePrintWriter, traceLevelNYI);
				printToken(tracePrintWriter, componentNYI);
				printToken(tracePrintWriter,threadIDNYI);
				printToken(tracePrintWriter,threadInformation);
				printToken(tracePrintWriter,line);
        printToken(tracePrintWriter,"None");
		    tracePrintWriter.flush();
		    traceFileStream.flush();
	    } catch (Exception e) {
		  //discard
		  }
	  }//end log debug
	}
	
	/**
	 * Method that writes a trace to the local file.
	 * @param level trace level
	 * @param className class in which trace occurs
	 * @param line trace line
	 * @param t exception
	 */
	public synchronized void trace(int level, String className, String line, Throwable t){
	  	StringBuffer traceLine = new StringBuffer();
		if (level <= debugLevel){
			String threadInformation = Thread.currentThread().toString();
			if (component == null) component= DEFAULTCOMP;
			String componentNYI = className;
			String threadIDNYI = "";
			String traceLevelNYI = "";
			switch (level) {
			case 0 : traceLevelNYI = "MIN";
				break;
			case 1 : traceLevelNYI = "MID";
				break;
			case 2 : traceLevelNYI = "MAX";
				break;
			default : traceLevelNYI = "OTHER";
			}
      traceLine.append(Long.toString(System.currentTimeMillis()));
      traceLine.append(dateToStore());
      if (productId != null) traceLine.append(productId);
      if (component != null) traceLine.append(component);
      if (server != null) traceLine.append(server);
      if (productInstance != null) traceLine.append(productInstance);
      if (traceLevelNYI != null) traceLine.append(traceLevelNYI);
      if (componentNYI != null) traceLine.append(componentNYI);
      if (threadIDNYI != null) traceLine.append(threadIDNYI);
      if (threadInformation != null) traceLine.append(threadInformation);
      if (line != null) traceLine.append(line);
      // The throwable message is counted in the size estimate, but its stack trace is not, so a
      // record can exceed the estimate.
      if (t != null) {
				traceLine.append(Thread.currentThread().toString()+"\t");
				if (t.getMessage() != null ) {
					traceLine.append(t.getMessage());
				} 
			}
	    //write line to file
			checkTraceSize(traceLine.toString().getBytes().length + 9 * 2 + 18); //The 9*2 account for the tokens and 18 for date/time and severity
			
      tracePrintWriter.println();
      tracePrintWriter.println();
			try {
        printToken(tracePrintWriter,Long.toString(System.currentTimeMillis()));
        printToken(tracePrintWriter,dateToStore());
        printToken(tracePrintWriter,productId);
        printToken(tracePrintWriter,component);
        printToken(tracePrintWriter,server);
        printToken(tracePrintWriter,productInstance);
        printToken(tracePrintWriter,traceLevelNYI);
        printToken(tracePrintWriter,componentNYI);
        printToken(tracePrintWriter,threadIDNYI);
        printToken(tracePrintWriter,threadInformation);
        printToken(tracePrintWriter,line);
				printToken(tracePrintWriter,t);
      	tracePrintWriter.flush();
				traceFileStream.flush();
			} catch (Exception e) {
				//discard
			}
		}//end log debug
	}

  /**
   * A new formatter is created on each call because SimpleDateFormat is not thread safe.
   */
  private String dateToStore() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);
		Date date = new Date();
	  return dateFormat.format(date);
	}
	
	/**
	 * Rollover happens only when the file is non-empty, so a single record larger than the limit
	 * is still written to an empty file instead of looping.
	 */
	private void checkTraceSize(long bytesToAdd){
	  long size = curTraceFile.length();
		// Example: with a limit of 5000000, a size of 4999990 and 30 bytes to add, the file is
		// renamed to .old and a new file is started.
		if ( (size+bytesToAdd > maxTraceSize)&& (size>0) ) {
			try {
				// The old generation is deleted first so the rename below has a free target.
				oldTraceFile.delete();
				tracePrintWriter.close();
				traceFileStream.close();
				// The rename result is not checked; if it fails, createTraceFile truncates the
				// current file.
				curTraceFile.renameTo(oldTraceFile);
				createTraceFile(curTraceFile);
			}catch ( Exception e ) {
				  e.printStackTrace();
					System.exit(1);
				}
			}
			else if(size==0){
			   createTraceFile(curTraceFile);
			}
	}

	/**
	 * Same rollover rules as checkTraceSize, applied to the message log.
	 */
	private void checkLogSize(long bytesToAdd){
	  long size = curLogFile.length();
		if ( (size+bytesToAdd > maxLogSize) && (size > 0) ) {
			try {
				oldLogFile.delete();
				logPrintWriter.close();
				logFileStream.close();
				curLogFile.renameTo(oldLogFile);
				createLogFile(curLogFile);
			}catch ( Exception e ) {
				e.printStackTrace();
				System.exit(1);
				}
			}
			else if (size==0) {
				//This can occur when the file is deleted ..
				createLogFile(curLogFile);
			}
	}
	
	/**
	 * Opens without append, so an existing file at this path is truncated.
	 */
	private void createLogFile(File f) {
		try {
			f.createNewFile();
			logFileStream = new FileOutputStream(f);
			logPrintWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(logFileStream)),true);
		}
		catch (Exception e ) {e.printStackTrace();System.exit(1);}
	}

	/**
	 * Opens without append, so an existing file at this path is truncated.
	 */
	private void createTraceFile(File f) {
		try {
			f.createNewFile();
  			traceFileStream = new FileOutputStream(f);
			tracePrintWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(traceFileStream)),true);
  		}
		catch (Exception e ) {e.printStackTrace();System.exit(1);}
	}

	/**
	 * set trace/log properties
	 * @param size log max size in bytes (half of it is used)
	 * @param maxsize trace max size in bytes (half of it is used)
	 * @param debuglevel trace debuglevel
	 */
	public synchronized void setProperties(int size,int maxsize, int debuglevel) {
	   this.debugLevel = debuglevel;
		 // The debug level is always updated, even when this early return skips the size changes.
		 if (this.maxSize < 0 ) return;
		 int newmax1=size/2;
		 int newmax2=maxsize/2;

		// Set new sizes for serviceability and adjust files if necessary.
		//
		int max1 = maxLogSize;
 		maxLogSize = newmax1;
		// The files are checked again only when a limit shrinks; a larger limit takes effect at
		// the next write.
		if ( newmax1 < max1 ) { //Size of log file has been reduced.
			checkLogSize(0); // Just check here for size of log file.
		}

		int max2 = maxTraceSize;
		maxTraceSize = newmax2;
		if ( newmax2 < max2 ) { //Size of trace file has been reduced.
			checkTraceSize(0); // Just check here for size of trace file.
		}
	}
	/**
	 * set items and productId used to uniquely identify trace and log
	 * @param component name of the component
	 * @param productId short name of the product
	 * @param server server (hostname, IP,...) that identifies the component instance
	 * @param productInstance productInstance
	 */
	public void setItems(String component, String productId, String server, String productInstance) {
	  this.component = component;
	  this.productId = productId;
		this.server = server;
		this.productInstance = productInstance;
	}
	
  public void log(String msgId, String line) {
  	  log(component,msgId,line);	
  }
	
	/**
	 * Severity is worked out from the last letter of msgId, but it is not written to the record; a
	 * null msgId throws here.
	 */
	public synchronized void log(String component, String msgId, String line) {
		StringBuffer tMsgLine = new StringBuffer();
	  if (component == null) component = DEFAULTCOMP;
	  String severity = "";
	  if (msgId.endsWith("E")) severity = "ERROR";
	  else if (msgId.endsWith("I")) severity = "INFO";
	  else if (msgId.endsWith("W")) severity = "WARNING";
	  else severity = "OTHER";
	  tMsgLine.append(Long.toString(System.currentTimeMillis()));
	  tMsgLine.append(dateToStore());
	  if (productId != null ) tMsgLine.append(productId);
	  if (component != null ) tMsgLine.append(component);
	  if (server != null ) tMsgLine.append(server);
	  if (productInstance != null ) tMsgLine.append(productInstance);
		if (msgId != null ) tMsgLine.append(msgId);
	  if (line != null ) tMsgLine.append(line);
	  // Character count is used here while trace uses byte count, so multi-byte text is
	  // underestimated.
	  checkLogSize(tMsgLine.toString().length() + 6 * 2 + 10 + 2);  //The 6 account for number of tokens, the two accounts for the \n and the \r, plus 10 = severity
		try {
		 	logPrintWriter.println();
		 	logPrintWriter.println();
		 	printToken(logPrintWriter,Long.toString(System.currentTimeMillis()));
		 	printToken(logPrintWriter,dateToStore());
		 	printToken(logPrintWriter,productId);
		 	printToken(logPrintWriter,component);
		 	printToken(logPrintWriter,server);
		 	printToken(logPrintWriter,productInstance);
		 	printToken(logPrintWriter,msgId);
		 	printToken(logPrintWriter,line);
		  logPrintWriter.flush();
		  logFileStream.flush();
		}
	  catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * A null token is written as the literal text null, so the field count of a record stays
	 * fixed.
	 */
	private void printToken(PrintWriter pwTrc, String sToken) throws Exception {
	        if (sToken != null) {
                    pwTrc.print(new StringBuffer().append("<F>").append(sToken).toString());
                }
                else {
                    pwTrc.print("<F>null");
                }
            }

	private void printToken(PrintWriter pwTrc, int nToken) throws Exception {
                        pwTrc.print(new StringBuffer().append("<F>").append(nToken).toString());
	}

	/**
	 * The stack trace is written inside the same field, so this field can span several lines.
	 */
	private void printToken(PrintWriter pwTrc, Throwable t) throws Exception {
                       pwTrc.print("<F>");
                       if (t != null) {
                               pwTrc.print((Thread.currentThread().toString()+"\t"));
                               if (t.getMessage() != null ) {
                                      pwTrc.println(t.getMessage());
                               }
                               t.printStackTrace(pwTrc);
                       }
	 }

	  public int getDebugLevel() {
	  	return debugLevel;
	  }
	  
	 /**
	  * Only its sign is checked in setProperties; a negative value disables size changes.
	  */
	 private int maxSize = 26214400;
	 private int debugLevel = 0;
	 private String date = "";
	 private String productId = "";
	 private String component = "";
	 private String server = "";
	 private String productInstance = "";
}

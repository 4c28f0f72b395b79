package com.ibm.tivoli.monitoring.workbench;

/**
 * Communicates with the local engine: defines a stream of a CIM class, collects it once and reads
 * the collected instances.
 */
public interface IDMWorkbench
{
	/**
	 * In DMWorkbenchImpl the stream text is read as CimClassSettings.getStream() writes it.
	 */
	void defineCimClassStream(String name, String stream);

	void collectClassData(String name) throws Exception;

	void stopAsyncCollection();

	/** @return the numeric properties of the stream, separated by commas */
	String getCimClassNumAttrs(String name);

	/** @return the string properties of the stream, separated by commas */
	String getCimClassStrAttrs(String name);

	long getNumOfInst(String name);

	/**
	 * inst counts from 0 to getNumOfInst(name) - 1.
	 */
	double getNumProperty(String name, int inst, String prop);

	String getStrProperty(String name, int inst, String prop);
}

/*
 * Saves the resource model's settings as an XML file. These overrides give GenericFileAction the
 * dialog title, the .xml extension and the code that writes the stream. saveFile builds a DOM with
 * RMSettingsXML from the model supplied by getModel, then writes it with the Xerces XMLSerializer.
 */
package com.ibm.tivoli.monitoring.workbench.fileactions;

import com.ibm.tivoli.monitoring.ResourceModelException;
import com.ibm.tivoli.monitoring.util.RMSettingsXML;
import com.ibm.tivoli.monitoring.workbench.util.DMUtils;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.xml.serialize.BaseMarkupSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

/**
 *  File action for generating RM XML settings.
 *
 */
public class RMXmlAction extends GenericFileAction
{

	// PUBLIC VARIABLES ***************************************************************************************************

	public final static String COPYRIGHT =
		"\nLicensed Materials - Property of IBM\n" +
		"\n5724-C04\n" +
		"\nCopyright IBM Corp. " + "2002" + " All Rights Reserved\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
		"\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";


	// CONSTRUCTORS *******************************************************************************************************

	public RMXmlAction()
	{
		super();
	}

	// PUBLIC METHODS *****************************************************************************************************

	public String getDialogTitle()
	{
		return DMUtils.getResource("FileActions.RMXMLTitle");
	}

	public String getDialogExtension()
	{
		return ".xml";
	}


	public void saveFile(OutputStream out) throws ResourceModelException, IOException
	{
		RMSettingsXML obj = new RMSettingsXML(getModel());
		Document document = obj.getSettings();

		// The third argument turns on indenting, and the text is written in UTF-8 encoding.
		OutputFormat format = new OutputFormat(document, "UTF-8", true);		// indented output
		BaseMarkupSerializer serializer = new XMLSerializer(out, format);

		serializer.asDOMSerializer();
		// Only the root element and its subtree are passed in. The stream is neither flushed nor
		// closed here, and errors from building the settings or from writing surface as
		// ResourceModelException or IOException.
		serializer.serialize(document.getDocumentElement());
	}

}

package com.elronor.docgen;

/**
 * The settings of EDI generation as entered in the settings window. Like XmlParams, every field
 * is raw text set within the package; controlNumber is set by the document writer.
 */
public class DocumentSettings implements DocumentSource2
{
	String sender, receiver, outputDir, inputTemplate, controlId, docsPerInterval, docSize, interval;

	/** The control number of the document being written. */
	String controlNumber;

	/** A template document to fill in, or null to build the document from fixed segments. */
	String templateFile;

	/** The document size in kilobytes. */
	String size;
}

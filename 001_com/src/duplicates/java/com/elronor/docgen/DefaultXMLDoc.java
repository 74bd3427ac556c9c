package com.elronor.docgen;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;

/**
 * BizTalk XML Document Generator
 * 
 * @see DocumentWritable
 */
class DefaultXMLDoc
  implements DocumentWritable
{
    /**
     * Written as-is; only the {0} templates below go through MessageFormat.
     */
    private static final String XML_DECL = "<?xml version=\"1.0\"?>\n";
    private static final String DOC_ROOT_BEGIN = "<BizTalk xmlns=\"urn:schemas-biztalk-org:BizTalk/biztalk-0.81.xml\">\n";
    private static final String DOC_ROOT_END = "</BizTalk>\n";
    private static final String ROUTE_BEGIN = "<Route>\n";
    private static final String ROUTE_END = "</Route>\n";
    /**
     * {0} is filled with the escaped receiver id. The template has no single quotes, which
     * MessageFormat would treat as quoting.
     */
    private static final String TO = "<To locationID=\"{0}\" locationType=\"DUNS\" process=\"DocGen\" route=\"\" handle=\"00\"/>\n";
    private static final String FROM = "<From locationID=\"{0}\" locationType=\"DUNS\" process=\"DocGen\" route=\"\" handle=\"00\"/>\n";
    private static final String BODY_BEGIN = "<Body>\n";
    private static final String BODY_END = "</Body>\n";
    private static final String FILLER_BEGIN = "<FILLER>\n";
    private static final String FILLER_END = "</FILLER>\n";
    private static final String FILLER_ID = "<ID>{0}</ID>\n";
    /**
     * These filler records are written directly, never through MessageFormat, so the apostrophe in
     * the title is kept as-is.
     */
    private static final String FILLER_1 = "<Title>Reilly's Luck</Title>\n<Quantity>1</Quantity>\n<UnitPrice>$5.00</UnitPrice>\n";
    private static final String FILLER_2 = "<Title>Rapid Development</Title>\n<Quantity>1</Quantity>\n<UnitPrice>$20.00</UnitPrice>\n";
    private static final String FILLER_3 = "<Title>The newest XML Buzz</Title>\n<Quantity>1</Quantity>\n<UnitPrice>$50.00</UnitPrice>\n";
    private static final String FILLER_4 = "<Title>Software Engineering</Title>\n<Quantity>1</Quantity>\n<UnitPrice>$75.00</UnitPrice>\n";
	private XmlParams params;

	/**
	 *  Creates a document of the requested size with the given parameters
	 *  
	 *  @param params the sending and receiving parties 
	 */
	public DefaultXMLDoc(DocumentSource2 params) 
	{
		// The caller must pass an XmlParams; any other DocumentSource2 throws ClassCastException
		// here.
		this.params = (XmlParams)params;
	}

	
	/**
	 * Writes an BizTalk document to the specified OutputStream
	 * 
	 * @param out the target of the generator
	 * @throws IOException if an IO error occurs while writing to OutputStream
	 */
	public void writeTo(OutputStream out) 
		throws IOException 
	{
		// DataOutputStream counts the bytes written through it, and size() drives the filler loop.
		// getBytes uses the platform default charset, so the count is in encoded bytes.
		DataOutputStream stream = new DataOutputStream(out);
		
		// begin root header
		stream.write(XML_DECL.getBytes());
		stream.write(DOC_ROOT_BEGIN.getBytes());
		
		// begin Route section
		stream.write(ROUTE_BEGIN.getBytes());
		// The receiver goes in To and the sender in From, both escaped first. A null id throws
		// NullPointerException inside replace.
		stream.write(getTagWithValue(TO, convertXmlId(params.receiver)).getBytes());
		stream.write(getTagWithValue(FROM, convertXmlId(params.sender)).getBytes());
		stream.write(ROUTE_END.getBytes());
		
		// begin body section
		stream.write(BODY_BEGIN.getBytes());
		stream.write(FILLER_BEGIN.getBytes());

		int ctr = 0;
		// Parsed only after the header is written, so a bad size leaves a partial header in out
		// before the exception.
		int desiredSize = getDesiredSize();
		
		// The size is checked only after each whole record, and the header counts toward it. The
		// document therefore ends at or past the target, by up to one record plus the closing
		// tags.
		while (!(stream.size() >= desiredSize))
		{
			// MessageFormat formats the Integer with the locale's number format, so ids from 1000
			// up get grouping, e.g. "1,000" in English locales.
			stream.write(getTagWithValue(FILLER_ID, new Integer(ctr)).getBytes());
			stream.write(FILLER_1.getBytes());
			stream.write(FILLER_2.getBytes());
			stream.write(FILLER_3.getBytes());
			stream.write(FILLER_4.getBytes());
			ctr++;
		}
		
		// Goes straight to out, bypassing the counter. DataOutputStream holds no buffer, so these
		// still land after the filler.
		out.write(FILLER_END.getBytes());
		out.write(BODY_END.getBytes());
		out.write(DOC_ROOT_END.getBytes());
	}
	
	/*
	 * Helper method to escape invalid xml chars
	 */
	private String convertXmlId(String str)
	{
		// replace {&, <, >, ', "} with xml equiv.
		str = replace(str, '&', "&#38;");
		// Must run after the '&' pass; in the other order the '&' of this entity would be escaped
		// again, giving "&#38;#60;".
		str = replace(str, '<', "&#60;");
		str = replace(str, '>', "&#62;");
		str = replace(str, '\'', "&#39;");
		str = replace(str, '\"', "&#34;");
		return str;
	}
	
	/**
	 * Returns str with every occurrence of c replaced by seq; an empty string comes back empty.
	 */
	private String replace(String str, char c, String seq)
	{
		StringBuffer sb = new StringBuffer(str);
		StringBuffer newSb = new StringBuffer();
    	
    	for (int i = 0; i < sb.length(); i++)
    	{
    		char ch = sb.charAt(i);
    		if (ch == c) 
				newSb.append(seq);
    		else
    			newSb.append(ch);
    	}
		return newSb.toString();
	}
    
	/*
	 * Helper method to create xml document, and insert parties info
	 */
	private String getTagWithValue(String xmlTag, Object value)
	{
		return MessageFormat.format(xmlTag, value);
	}
	
    /* 
     * Retrieve the size of the document
     */
    private int getDesiredSize() 
    {
    	int returnValue = 1;
		try 
		{ 
			returnValue = Integer.parseInt(params.size); 
		}
		catch (NumberFormatException e) 
		{ 
			// Also reached for a null size, since parseInt(null) throws NumberFormatException. The
			// original message is replaced.
			throw new NumberFormatException(DocGenMessages.ERR_DOC_SIZE); 
		}
		if (returnValue < 1) 
			throw new NumberFormatException(DocGenMessages.ERR_DOC_SIZE);
		// The size is in kilobytes, so "4" gives 4096 bytes. Values above 2097151 overflow int.
		return returnValue *= 1024;
    }	
}

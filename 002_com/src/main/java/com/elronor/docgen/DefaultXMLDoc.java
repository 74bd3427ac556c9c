package com.elronor.docgen;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;

/**
 * This is a class that knows how to create a BizTalk XML message.  It
 * is constructed with a recipient DUNS nunmber, a sender's DUNS number,
 * and an approximate desired size.  To do its work, the caller should
 * simply invoke writeTo(OutputStream).
 *
 * The body of the document is sized filler content.
 */
class DefaultXMLDoc implements DocumentWriter {

	/**
	 * XML declaration tag.
	 */
    	private final static String XML_DECL = "<?xml version=\"1.0\"?>\n";
	/**
	 * Root element of BizTalk tag.
	 */
    	private final static String DOC_ROOT_BEGIN = "<BizTalk xmlns=\"urn:schemas-biztalk-org:BizTalk/biztalk-0.81.xml\">\n";
	/**
	 * Ending tag for the document root.
	 */
    	private final static String DOC_ROOT_END = "</BizTalk>\n";
	/**
	 * Starting tag of route element.
	 */
    	private final static String ROUTE_BEGIN = "<Route>\n";
	/**
	 * Ending tag of route element.
	 */
    	private final static String ROUTE_END = "</Route>\n";
    
    	/**
    	 * The {0} placeholder receives the DUNS number through MessageFormat. The To and From
    	 * lines are written but never added to bytesWritten.
    	 */
    	private final static String TO = "<To locationID=\"{0}\" locationType=\"DUNS\" process=\"DocGen\" route=\"\" handle=\"00\"/>\n";
    	private final static String FROM = "<From locationID=\"{0}\" locationType=\"DUNS\" process=\"DocGen\" route=\"\" handle=\"00\"/>\n";
    
	/**
	 * Starting tag of the Body element.
	 */
    	private final static String BODY_BEGIN = "<Body>\n";
	/**
	 * Ending tag of the Body element.
	 */
    	private final static String BODY_END = "</Body>\n";
	/**
	 * Starting tag of the Filler element.
	 */
    	private final static String FILLER_BEGIN = "<FILLER>\n";
	/**
	 * Ending tag of the Filler element.
	 */
    	private final static String FILLER_END = "</FILLER>\n";
    
	/**
	 * The ID element with its value placeholder.
	 */
    	private final static String FILLER_ID = "<ID>{0}</ID>\n";
    
	/**
	 * Filler element #1.
	 */
    	private final static String FILLER_1 = "<Title>Reilly's Luck</Title>\n<Quantity>1</Quantity>\n<UnitPrice>$5.00</UnitPrice>\n";
	/**
	 * Filler element #2.
	 */
    	private final static String FILLER_2 = "<Title>Rapid Development</Title>\n<Quantity>1</Quantity>\n<UnitPrice>$20.00</UnitPrice>\n";
	/**
	 * Filler element #3.
	 */
    	private final static String FILLER_3 = "<Title>The newest XML Buzz</Title>\n<Quantity>1</Quantity>\n<UnitPrice>$50.00</UnitPrice>\n";
	/**
	 * Filler element #4.
	 */
    	private final static String FILLER_4 = "<Title>Software Engineering</Title>\n<Quantity>1</Quantity>\n<UnitPrice>$75.00</UnitPrice>\n";
    

    	/**
    	 * Never null after construction; a null argument is stored as an empty string.
    	 */
    	private String sender;
    	private String recipient;
    	private int size;
    

    	/**
     	* Construct an XML document generator using the specified
     	* parameters.  The recipient and sender will be used in the
     	* header documentation of the BizTalk message.
     	*
     	* @param  sender      The sender's DUNS number of the document
	* @param  recipient   The recipient's DUNS number of the document
	* @param  size        The size that the new document should come in at
     	**/
    	public DefaultXMLDoc(String sender, String recipient, int size) {
		// Without this, MessageFormat would write the text "null" into the locationID attribute.
		if (sender == null) {
	   		this.sender = "";
		} else {
			this.sender = sender;
		}
		if (recipient == null) {
	   		this.recipient = "";
		} else {
			this.recipient = recipient;
		}
		// Not validated. A zero or negative size still writes the full envelope, just with an
		// empty FILLER element.
		this.size = size;
    	}
    
	/**
	 * Returns the assigned sender of this document.
	 *
	 * @return the assigned sender of this document.
	 */
    	public String getSender() {
		return this.sender;
    	}
    
	/**
	 * Returns the assigned recipient of this document.
	 *
	 * @return the assigned recipient of this document.
	 */
    	public String getRecipient() {
		return this.recipient;
    	}
    
	/**
	 * Returns the approximate desired size of this document.
	 *
	 * @return the approximate desired size of this document.
	 */
    	public int getDesiredSize() {
		return this.size;
    	}
    
	/**
	 * Writes this object to the specified OutputStream.
	 * This will write a properly formatted BizTalk version 0.81 XML
	 * document, containing 'filler' content.  The length of the
	 * XML document will be approximately what was requested user
	 * the constructor.
	 *
	 * @param os  The outputstream that this document should be
	 *            written to.
	 */
    	public void writeTo(OutputStream os) throws IOException {
		// the FILLER tags are counted where they are written
		int bytesWritten = 0;
		
		bytesWritten += XML_DECL.length();
		os.write(XML_DECL.getBytes());
		
		bytesWritten += DOC_ROOT_BEGIN.length();
		os.write(DOC_ROOT_BEGIN.getBytes());  	
		
		bytesWritten += ROUTE_BEGIN.length();
		os.write(ROUTE_BEGIN.getBytes());
		
		os.write(getTagWithValue(TO, this.getRecipient()).getBytes());
		
		os.write(getTagWithValue(FROM, this.getSender()).getBytes());
		
		bytesWritten += ROUTE_END.length();
		os.write(ROUTE_END.getBytes());
		
		bytesWritten += BODY_BEGIN.length();
		os.write(BODY_BEGIN.getBytes());
	
		bytesWritten += FILLER_BEGIN.length();
		os.write(FILLER_BEGIN.getBytes());
	
		// Length of one group of four filler records, not counting its ID tag. FILLER_1 alone is
		// 29 + 23 + 29 = 81 chars.
		int oneLoop = FILLER_1.length();
		oneLoop += FILLER_2.length();
		oneLoop += FILLER_3.length();
		oneLoop += FILLER_4.length();
	
		int i = 0;
		// A group starts only while at least oneLoop chars remain below the desired size. The
		// finished body therefore ends within roughly one group plus one ID tag of the target. The
		// ID counter starts at 0.
		for (; bytesWritten < (this.getDesiredSize() - oneLoop); i++) {
			// MessageFormat formats Integer values with locale grouping, so ID 1000 becomes
			// "1,000" in an English locale. That changes the tag length counted here.
			String fillerId = getTagWithValue(FILLER_ID, new Integer(i));
			bytesWritten += fillerId.length();
			os.write(fillerId.getBytes());
			
			// All filler constants are ASCII, so the char counts used for bytesWritten match the
			// bytes that getBytes writes.
			bytesWritten += FILLER_1.length();
			os.write(FILLER_1.getBytes());
			
			bytesWritten += FILLER_2.length();
			os.write(FILLER_2.getBytes());
			
			bytesWritten += FILLER_3.length();
			os.write(FILLER_3.getBytes());
			
			bytesWritten += FILLER_4.length();
			os.write(FILLER_4.getBytes());
		}
	
		bytesWritten += FILLER_END.length();
		os.write(FILLER_END.getBytes());
		
		bytesWritten += BODY_END.length();
		os.write(BODY_END.getBytes());
		
		bytesWritten += DOC_ROOT_END.length();
		os.write(DOC_ROOT_END.getBytes());
    	}
    
	/**
	 * This is used to replace the embedded values of the
	 * constant strings.
	 */
    	private String getTagWithValue(String tag, Object value) {
		// MessageFormat treats a single quote in the pattern as a quoting character. Templates
		// passed here must not contain apostrophes.
		return MessageFormat.format(tag, value);
    	}
	
	/**
	 * Enable the usage of this Class as stand alone application.
	 */
    	public static void main(String arg[]) {
		String sender = "aSender";  	
		String recipient = "aRecipient"; 
		int size = 1000;
		
		FilterOutputStream bos = null;
		
		int i = 0;
		while (i < arg.length) {
	    		String a = arg[i];
	    	
	    		// Unrecognised arguments are skipped without any message.
	    		if (a.startsWith("-") && a.equals("-to")) {
				if (i == arg.length-1) {
					System.err.println(ORMLib.getText("cyc_id_7_2"));
					System.exit(1);
		    		}
		    		recipient = arg[++i];
	    		}
	    	
	    		else if (a.startsWith("-") && a.equals("-from")) {
				if (i == arg.length-1) {
					System.err.println(ORMLib.getText("cyc_id_7_3"));
					System.exit(1);
		    		}
		    		sender = arg[++i];
	    		}
	    	
	    		else if (a.startsWith("-") && a.equals("-size")) {
				if (i == arg.length-1) {
					System.err.println(ORMLib.getText("cyc_id_7_4"));
					System.exit(1);
		    		}
					// A non-numeric size throws NumberFormatException outside the try block, which
					// ends main.
					size = Integer.parseInt(arg[++i]);
	    		}
	    	
	    		i++;
		}	
	
		try {
	    		System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_7_8"),ORMUtil.getLocale(), sender));
	    		System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_7_9"),ORMUtil.getLocale(), recipient));
	    		System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_7_10"), ORMUtil.getLocale(), new Integer(size)));
	
			long timeNow = System.currentTimeMillis();
			DocumentWriter xmlDoc = new DefaultXMLDoc(sender, recipient, size * 1024);
			// The file goes to the working directory. An existing file of the same name is
			// truncated and overwritten.
			String fileName = sender+"_TO_"+recipient+".xml";	     	
			FileOutputStream fos = new FileOutputStream(fileName);
			bos = new BufferedOutputStream(fos);
			xmlDoc.writeTo(bos);
			bos.close();
			// Cleared after a successful close so the finally block does not close the stream a
			// second time.
			bos = null;
			// The timing includes the close, so buffered bytes are flushed before elapsed time is
			// measured.
			double elapsedSecs = (System.currentTimeMillis() - timeNow) / 1000.0;
	    		System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_7_7"), ORMUtil.getLocale(), new Double(elapsedSecs)));
			
			File file = new File(fileName);
			if (file.exists()) {
		    		System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_7_6"), ORMUtil.getLocale(), file.getAbsolutePath(),new Long(file.length())));
			} else {
		    		System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_7_5"), ORMUtil.getLocale(),fileName));
			}
			
			
		} catch (Exception e) {
	    		e.printStackTrace();
		} finally {
	    		try { 
				if (bos != null) {
					bos.close();
				}
			} catch (IOException me) {
			}
		}
    	}

}

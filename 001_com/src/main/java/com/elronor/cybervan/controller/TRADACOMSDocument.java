package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.DocumentType;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.util.CharacterFormatInputStream;
import com.elronor.util.VirtualData;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**

Parses the header segment of a TRADACOMS formatted file
The contents of the file are not parsed. 

 */
public class TRADACOMSDocument extends AbstractEDIDocument 
  implements ControllerConstants2, Serializable {

    /** segment terminator */
	  private static final int segmentTerminator = (byte) '\'';

    /** element separator */
	  private static final int elementSeparator = (byte) '+';

    /** component separator */
	  private static final int componentSeparator = (byte) ':';

    /** escape character */
	  private static final int escapeChar = (byte) '?';
  
  /** senders companyCode */
    private String senderCode;

  /** senders name */
    private String senderName;

  /** receivers companyCode */
    private String receiverCode;
    
  /** receiver name */
    private String receiverName;

  /** auxiliary reference name */
    private String auxiliaryRef;
    
  /** document id */
    private String documentId;
    

	/**
	 *
	 * Constructor for a new document
	 *
	 * @param s the session of the user creating the document
	 * @param input InputStream to use to construct document
	 * @param originalName original document name
	 * @param trxQueue optional transaction queue defined by rule
	 */
	public TRADACOMSDocument(Company s, InputStream input, String originalName, String trxQueue)
		throws ParseException2, Exception {
			super();
			initialize(s, input, originalName, trxQueue);
		}
  
	/**
	 * Read a segment from a CharacterFormatInputStream.
	 *
	 * @param formatInputStream the stream to read from
	 * @param originalBytes vitual data to write to
	 * @return a TRADACOMS segment as a string
	 * @throws IOException
	 */
	private String readSegment(CharacterFormatInputStream formatInputStream, VirtualData originalBytes)
		throws IOException {
			// This reads up to a segment terminator that is not directly preceded by the escape
			// character. Like copyRemainder, it stores readLastOriginal() in originalBytes rather
			// than the read() value. EOF before the terminator raises IOException, so the
			// returned string always ends with the terminator.
			StringBuffer buf = new StringBuffer();
			int value = 0;
			//Read segment, ends with segmentTerminator
			//unless delimited by the escape char
			int lastValue = 0;
			do {
				lastValue = value;
				if ((value = formatInputStream.read()) == -1) {
					throw new IOException("Unexpected EOF");
				}
				originalBytes.write(formatInputStream.readLastOriginal());
				buf.append((char)value);
			} while ( (value != segmentTerminator) || (lastValue == escapeChar));
			return buf.toString();
		}

	/**
	 *
	 * Parse a TRADACOMS string segment.
	 *
	 * @param sSegment the segment to parse
	 * @exception ParseException2 the string could not be parsed
	 */
	private void parseSegment(String sSegment) throws ParseException2 {
		
    int valciom;
    int valdnm;
    int valciot;
    int valdon;
    int vallrf;
    int valoff;
    
    // The first element is skipped. Sender and receiver elements are split at a component
    // separator into code and name; without one inside the element, the whole element is the code.
    // For "STX=A:1+S1:N1+R1+D+ID+X+AUX'" the sender code is S1 and its name N1, the receiver code
    // is R1, D is skipped, documentId is ID, X is skipped, and auxiliaryRef is AUX.
    valciom= indexOfUnescaped(sSegment,elementSeparator,0);
    valdnm= indexOfUnescaped(sSegment,componentSeparator,valciom+1);
    valciot= indexOfUnescaped(sSegment,elementSeparator,valciom+1);
    if (valciot == -1) {
      throw new ParseException2("Unable to parse sender ID or Name");
    }

    
  //Possible that there's no name
    if (valdnm>valciot || valdnm ==-1) {
      this.senderCode = sSegment.substring(valciom+1,valciot);
    
    }else{
      this.senderCode = sSegment.substring(valciom+1,valdnm);
      this.senderName = sSegment.substring(valdnm+1,valciot);
    }
        
      //get Receiver Code Values
    valciom = valciot;
    valdnm = indexOfUnescaped(sSegment,componentSeparator,valciom+1);
    valciot = indexOfUnescaped(sSegment,elementSeparator,valciom+1);
    if (valciot == -1) {
      throw new ParseException2("Unable to parse receiver ID or Name");
    }
        
  //Possible that there's no name
    if (valdnm>valciot || valdnm == -1) {
      this.receiverCode = sSegment.substring(valciom+1,valciot);
    }else{
      this.receiverCode = sSegment.substring(valciom+1,valdnm);
      this.receiverName = sSegment.substring(valdnm+1,valciot);
    }
        
      //get document id
    valdon = indexOfUnescaped(sSegment,elementSeparator,valciot+1);
    vallrf = indexOfUnescaped(sSegment,elementSeparator,valdon+1);
    if (vallrf==-1) {
      // When documentId is the last element, length()-1 drops the trailing segment terminator.
      this.documentId = sSegment.substring(valdon+1, sSegment.length()-1);
      return;
    } else {
      this.documentId = sSegment.substring(valdon+1,vallrf);
    }
        
    valoff = indexOfUnescaped(sSegment,elementSeparator,vallrf+1);
        //if's not there that's ok
    if (valoff==-1) {
      return;
    } else {
      vallrf= valoff;
      valoff = indexOfUnescaped(sSegment, elementSeparator, vallrf+1);
      if (valoff==-1) {
        // As with documentId, length()-1 drops the terminator when this is the last element.
        this.auxiliaryRef = sSegment.substring(vallrf+1, sSegment.length()-1);
        return;
      } else {
        this.auxiliaryRef = sSegment.substring(vallrf+1,valoff);
        return;
      }
    }
  }

	/**
	 *
	 * Find the index of a character, ignoring characters which
	 * are escaped (preceded by an escape).
	 *
	 * @param s the string
	 * @param character the character to find
	 * @param fromIndex the index to start searching from
	 * @return the index of the first unescaped occurrence, or -1
	 */
	private int indexOfUnescaped(String s, int character, int fromIndex) {	
		int index = 0;
		do {
			index = s.indexOf((char)character, fromIndex);
			// The literal '?' must stay equal to escapeChar. A match at index 0 is never treated
			// as escaped.
			if (index > 0 && s.charAt(index-1) == '?') {
				fromIndex = index + 1;
			} else {
				break;
			}
		} while (true);
		return index;
	}

	/**
	 * Copy the remainder of a stream.
	 *
	 * @param formatInputStream the stream to read from
	 * @param originalBytes vitual data to write to
	 */
	private void copyRemainder(CharacterFormatInputStream formatInputStream, VirtualData originalBytes)
		throws IOException {
			while (formatInputStream.read() != -1) {
				originalBytes.write(formatInputStream.readLastOriginal());
			}
		}

	/**
	 * Parses the header segment from the input, copying the whole input
	 * into <var>originalBytes</var>, and sets the sender and receiver EDI ids.
	 *
	 * @param input the incoming stream
	 * @param originalBytes virtual data the bytes read are copied to
	 * @exception Exception if the document cannot be read or parsed
	 */		
	public void readInto(InputStream input, VirtualData originalBytes)
		throws Exception 
	{
		CharacterFormatInputStream formatInputStream = getFormatInputStream(input, originalBytes);
		//Read segment
		parseSegment(readSegment(formatInputStream, originalBytes));
		//Copy the remainder of stream
		copyRemainder(formatInputStream, originalBytes);
		//Check missing ids
		if (receiverCode == null || receiverCode.trim().length() <= 0) {
			// The receiver falls back to its name when the code is blank, and both blank is an
			// error, raised only after the whole input was copied. The sender falls back to its
			// name without such a check.
			if (receiverName == null || receiverName.trim().length() <= 0) {
        		receiverId = "";
				throw new ParseException2("Unable to parse receiver ID or Name");
			} else {
				receiverId = receiverName;
			}
		} else {
			receiverId = receiverCode;
		}
		if (senderCode == null || senderCode.trim().length() <= 0) {
			senderId = senderName;
		} else {
			senderId = senderCode;
		}
        
        super.setSenderEdiId(senderId);
        getSenderId().setTrueId(senderId);
        super.setReceiverEdiId(receiverId);
        getReceiverId().setTrueId(receiverId);
	}

	/**
	 * Configure the document part for the TRADACOMS document.
     *
     * @param part DocumentEnvelope
	 */
	protected void configurePart(DocumentEnvelope part) {
        
		DocumentType mime = new DocumentType();
		mime.setType("MIME");
		part.setDocumentType(mime);
		// The part is typed MIME with an EDI subtype, while getType reports TRADACOMS; the
		// description is documentId.
		part.setType("MIME");
		part.setSubtype("application/EDI-Consent");
		part.setDescription(documentId);
	}

	/**
	 *
	 * Instantiate an input stream wrapped with a FormatInputStream
	 *
	 * @param input InputStream to use to construct document
	 * @param originalBytes virtual data the header bytes are copied to
	 */
	private CharacterFormatInputStream getFormatInputStream(InputStream input, VirtualData originalBytes)
		throws ParseException2 {
			// "STX=" selects mode 0 and the other four-byte prefix selects mode 1. Any exception
			// while checking is logged and replaced by the same ParseException2 as an unknown
			// prefix, so splitDocument treats the file as not TRADACOMS.
			try {
				//The header array
				byte[] haystack = new byte[4];
				//Read first 4 bytes of file
				int count = 0;
				int n;
				while (count < haystack.length
						&& (n = input.read(haystack, count, haystack.length - count)) != -1) {
					count += n;
				}
				//Check for valid TRADACOMS header
				if ( (haystack[0] == (byte)'S') && (haystack[1] == (byte)'T') 
						&& (haystack[2] == (byte)'X') && (haystack[3] == (byte)'=')) {
					//store original buffer data in VirtualData input stream
					originalBytes.write(haystack);
					//New format stream with ascii
					return new CharacterFormatInputStream(input, 0);
				} else if ( (haystack[0] == (byte)0xE2) && (haystack[1] == (byte)0xE3) 
						&& (haystack[2] == (byte)0xE7) && (haystack[3] == (byte)'~')) {
					//store original buffer data in VirtualData input stream
					originalBytes.write(haystack);
					return new CharacterFormatInputStream(input, 1);
				}
			} catch (Exception e) {
				EventLogger.logEvent(session,null,EventConstants.SOURCE_EDIDOCUMENT,
						"TRADACOMSDocument","getFormatInputStream",EventConstants.EVENT_UNABLE_TO_CONSTRUCT,
						7010,"Check validity of TRADACOMS document format", null, e, true); 
			}
			throw new ParseException2(ORMLib.getText("cyc_id_2_167"));
		}

	/**
	 *
	 * Get the document type of this document. 
	 * <p>
	 * @return the type of document
	 */
	public DocumentType getType() {
		DocumentType t = new DocumentType();
		t.setType("TRADACOMS");
		// The extension is taken from the original name, not from the content.
		t.setFileExt(DocumentUtils.getFileExtension(getOriginalName()));
		return t;
	}

	/** 
     * finalize super method
     */
	protected void finalize()
	{  
		super.finalize();   
	}

}

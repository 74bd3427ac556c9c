package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.CharacterFormatInputStream;
import com.elronor.util.VirtualData;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.Serializable;
import java.util.Vector;

/**

A class which detects and parses UN/EDIFACT and UNG/EDIFACT
documents.

 */
public class EDIFACTDocument extends AbstractEDIDocument 
  implements ControllerConstants2, Serializable {

	/**
	 * These are the default EDIFACT service characters; readUna replaces them when the file opens
	 * with a UNA segment. The element separator is an int and is compared with read() results
	 * directly, while the other two are compared after a byte cast.
	 */
	private byte componentSeparator = (byte)':';
	private int elementSeparator = (int)'+';
	private byte segmentTerminator = (byte)'\'';
	
	/**
	 * This is false unless the five-argument constructor sets it. When true, parsing stops after
	 * the interchange reference and originalBytes holds only the header bytes read so far.
	 */
	private boolean skipTrailing;

	private String interchangeReference;
  
	/**
	 *
	 *Constructor for a new document
	 *
	 *@param s the session of the user creating the document
	 *@param input InputStream to use to construct document
	 *@param originalName original document name
	 *@param trxQueue optional transaction queue defined by rule
	 *@exception ParseException2, Exception
	 */
	public EDIFACTDocument(Company s, InputStream input, String originalName, String trxQueue)
		throws ParseException2, Exception {
			super();
			initialize(s, input, originalName, trxQueue);
		}
    
    /**
	 *
	 *Constructor for a new document
	 *
	 *@param session the session of the user creating the document
	 *@param input InputStream to use to construct document
	 *@param originalName original document name
	 *@param trxQueue optional transaction queue defined by rule
	 *@param skipTrailing toggles skipping of trailing characters
	 *@exception ParseException2, Exception
	 */
    public EDIFACTDocument(Company session, InputStream input, String originalName, String trxQueue, boolean skipTrailing)
    	throws ParseException2, Exception {
    		super();
    		// It is assigned before initialize so the flag is already in place for any parsing
    		// that initialize starts.
    		this.skipTrailing = skipTrailing;
    		initialize(session, input, originalName, trxQueue);
    	}
    
	/**
	 * Set the DocumentPart type, description, and subtype for this object.
	 */
	protected void configurePart(DocumentEnvelope part) {
		part.setType("EDIFACT");
		// The description carries the interchange date-time as read, at most 14 characters; the
		// subtype carries the interchange reference.
		part.setDescription(interchangeDateTime);
		part.setSubtype(interchangeReference);
	}
    
	/**
	 * Split EDIFACTDocument files.
	 *
	 * @param s session of creator
	 * @param results vector to write results/errors from
	 * @param sourceFile source filepath
	 * @param source packager or consumer 
	 * @param trxQueue optional transaction queue defined by rule
	 * @throws ParseException2
	 */
	public static void splitFile(Company s, Vector results, String sourceFile, String source, String trxQueue)
		throws ParseException2 {
			FileInputStream rawInputStream = null;
			PushbackInputStream s2 = null;
			String filePath = null;
			try {
				rawInputStream = new FileInputStream(sourceFile);
				s2 = new PushbackInputStream(rawInputStream);
				// An empty file is rejected before any output path is allocated, so nothing needs
				// deleting.
				if (rawInputStream.available() == 0) {
					throw new ParseException2(ORMLib.getText("cyc_id_1_208"));
				}
				if (source.equals(EventConstants.SOURCE_PACKAGER)) {
					// Unlike the helpers in AbstractEDIDocument, this path is not checked against
					// existing files.
					filePath = s.outboundName();
				} else {
					filePath = s.inboundName();
				} 
				results.addElement(new EDIFACTDocument(s, s2, filePath, trxQueue));
				s2.close();
				rawInputStream.close();
			} catch (ParseException2 ex1) {
				Toolbox.printStackTraceIfDebugMode(ex1);
				try {
					// On a parse failure both streams are closed and the allocated output path is
					// removed, then the exception is rethrown so the caller can try another
					// format.
					rawInputStream.close();
					s2.close();
					if (filePath != null) {
						new java.io.File(filePath).delete();
					}   
				} catch (IOException ex2) {
					Toolbox.printStackTraceIfDebugMode(ex1);
				} //end try/catch
				throw ex1;
			} catch (Exception ex3) {
				// Any other failure is logged and swallowed, and results gains no element.
				try {
					if (rawInputStream != null) {
						rawInputStream.close();
					}
				} catch (IOException ex4) {
					Toolbox.printStackTraceIfDebugMode(ex4);
				}
				EventLogger.logEvent(s, null, 
						EventConstants.SOURCE_EDIFACTDOCUMENT,"EDIFACTDocument","split",
						EventConstants.EVENT_UNABLE_TO_SPLIT,7005,"Check validity of document format",null,ex3,true);
			}    
		}

    	/**
	 *
	 *Instantiate an input stream wrapped with a FormatInputStream
	 *
	 *@param input InputStream to use to construct document
	 *@param originalBytes an instance of VirtualData to store the bytes read
	 *@return InputStream InputStream wrapped with a FormatInputStream
	 *@exception ParseException2, IOException
	 */
	private CharacterFormatInputStream getFormatInputStream(InputStream input, VirtualData originalBytes)
		throws ParseException2, IOException {
			        //This is the header array
        byte[] haystack = new byte[3];
        //Read first 3 bytes of file
        input.read(haystack);
        // The first three bytes are read straight from input, so they are copied to originalBytes
        // by hand before the format stream takes over. "UN" selects mode 0 (ASCII) and the other
        // prefix selects mode 1 (EBCDIC); a third byte of A marks a UNA segment. Any other prefix
        // is rejected, which lets splitDocument move on to TRADACOMS.
        CharacterFormatInputStream formatInputStream = null;
        //Check for the "UN" character sequence
        //which starts the UNA or UNB segment
        if ( (haystack[0] == 'U') && (haystack[1] == 'N') ) {
            //store original buffer data in VirtualData input stream
            originalBytes.write(haystack);
            //New format stream with ascii
            formatInputStream = new CharacterFormatInputStream(input, 0);
            //Check for UNA segment
            if (haystack[2] == 'A') {
                // UNA is read first because it may change the separators that every later step
                // matches on. skipHeaderMarker then consumes everything up to the next header
                // marker.
                readUna(formatInputStream, originalBytes);
                skipHeaderMarker(formatInputStream, originalBytes);
            }
        } else if ( (haystack[0] == (byte)0xE4) && (haystack[1] == (byte)0xD5) ) {
            //store original buffer data in VirtualData input stream
            originalBytes.write(haystack);
            //New format stream with EBCDIC
            formatInputStream = new CharacterFormatInputStream(input, 1);
            //Check for UNA segment
            if (haystack[2] == (byte)0xC1) {
                readUna(formatInputStream, originalBytes);
                skipHeaderMarker(formatInputStream, originalBytes);
            }
        } else {
            throw new ParseException2(ORMLib.getText("cyc_id_1_209"));
        }
        //Start to read segment
        //and determine separator characters
        readToSeparator(formatInputStream, originalBytes);
        // At this point the stream sits just past the first separator after the prefix or marker.
        return formatInputStream;
    }

	/**
	 *
	 *Start to parse EDIFACT document
	 *
	 *@param formatInputStream FormatInputStream
	 *@param originalBytes VirtualData document contents
	 *@exception ParseException2
	 */
	private void parseInterchange(CharacterFormatInputStream formatInputStream, VirtualData originalBytes)
		throws ParseException2, IOException {
			//Read header tag
			readHeaderTag(formatInputStream, originalBytes);
			//Read Element Separator
			readElementSeparator(formatInputStream, originalBytes);
			//Read sender ID
			readSender(formatInputStream, originalBytes);
			//Read receiver ID
			readReceiver(formatInputStream, originalBytes);
			//Skip
			skipElements(formatInputStream, originalBytes);
			//Read Date Time
			readDateTime(formatInputStream, originalBytes);
			//Skip
			skipSegmentElement(formatInputStream, originalBytes);
			//Read interchange reference
			readInterchangeReference(formatInputStream, originalBytes);
			//Copy the rest of document
            if (skipTrailing == false){
                // Every reader above consumes up to and including one separator, so their order
                // decides which field each one sees. When skipTrailing is set the remainder is
                // never read.
                copyRemainder(formatInputStream, originalBytes);
            } 
		}

	/**
	 *
	 *Read the UNA segment this contains separator information
	 *
	 *@param formatInputStream FormatInputStream
	 *@param originalBytes VirtualData document contents
	 *@exception ParseException2
	 */
	private void readUna(CharacterFormatInputStream formatInputStream, VirtualData originalBytes)
		throws ParseException2, IOException {
			//UNA Segment will contain information
			//on how to identify various
			//document parts.
			componentSeparator = (byte)formatInputStream.read();
			// The six UNA characters are read in fixed order. Decimal notation, release character
			// and padding are read only to keep the position and are not stored. originalBytes
			// receives readLastOriginal(), not the read() value.
			originalBytes.write(formatInputStream.readLastOriginal());
			elementSeparator = formatInputStream.read();
			originalBytes.write(formatInputStream.readLastOriginal());
			byte decimalNotation = (byte)formatInputStream.read();
			originalBytes.write(formatInputStream.readLastOriginal());
			byte releaseCharacter = (byte)formatInputStream.read();
			originalBytes.write(formatInputStream.readLastOriginal());
			byte padding = (byte)formatInputStream.read();
			originalBytes.write(formatInputStream.readLastOriginal());
			segmentTerminator = (byte)formatInputStream.read();
			originalBytes.write(formatInputStream.readLastOriginal());
		}

	/**
	 *
	 *Copy the rest of document
	 *
	 *@param formatInputStream FormatInputStream
	 *@param originalBytes VirtualData document contents
	 *@exception IOException
	 */
	private void copyRemainder(CharacterFormatInputStream formatInputStream, VirtualData originalBytes)
		throws IOException {
			// This copies every remaining byte up to EOF; nothing after the header is parsed.
			while (formatInputStream.read() != -1) {
				originalBytes.write(formatInputStream.readLastOriginal());
			}
		}

	/**
	 *
	 *Read interchange date time
	 *
	 *@param formatInputStream FormatInputStream
	 *@param originalBytes VirtualData document contents
	 *@exception ParseException2
	 */
	private void readDateTime(CharacterFormatInputStream formatInputStream, VirtualData originalBytes)
		throws ParseException2, IOException {
			// The field is capped at 14 characters and ends at EOF or at any of the three
			// separators. EOF is an error even after some characters were read.
			int value = -1;
			int max = 14;
			byte[] dt = new byte[max];
			int i = 0;
			//Parse the date time
			while (i < max && (value = formatInputStream.read()) != -1
					&& value != elementSeparator
					&& (byte)value != componentSeparator
					&& (byte)value != segmentTerminator) {
				originalBytes.write(formatInputStream.readLastOriginal());
				dt[i++] = (byte)value;
			}
			if (value == -1) {
				throw new ParseException2(ORMLib.getText("cyc_id_1_210"));
			}
			// If 14 characters filled the buffer, the rest of the field is consumed and dropped,
			// so a 16-character field keeps its first 14. Otherwise the separator that stopped the
			// loop is copied here. Either way the stream ends just past one separator.
			if (i == max) {
				value = readToSeparator(formatInputStream, originalBytes);
			} else {
				originalBytes.write(formatInputStream.readLastOriginal());
			}
			interchangeDateTime = new String(dt, 0, i, Toolbox.getEncodingName());
		}

	/**
	 *
	 *Read interchange reference number
	 *
	 *@param formatInputStream FormatInputStream
	 *@param originalBytes VirtualData document contents
	 *@exception ParseException2
	 */
	private void readInterchangeReference(CharacterFormatInputStream formatInputStream, VirtualData originalBytes)
		throws ParseException2, IOException {
			// This follows the same rules as readDateTime with a 14-character cap, and the value
			// is also stored as reference 1.
			int value = -1;
			int max = 14;
			byte[] ir = new byte[max];
			int i = 0;
			//Parse the interchange reference number
			while (i < max && (value = formatInputStream.read()) != -1
					&& value != elementSeparator
					&& (byte)value != componentSeparator
					&& (byte)value != segmentTerminator) {
				originalBytes.write(formatInputStream.readLastOriginal());
				ir[i++] = (byte)value;
			}
			if (value == -1) {
				throw new ParseException2(ORMLib.getText("cyc_id_1_211"));
			}
			if (i == max) {
				value = readToSeparator(formatInputStream, originalBytes);
			} else {
				originalBytes.write(formatInputStream.readLastOriginal());
			}
			interchangeReference = new String(ir, 0, i, Toolbox.getEncodingName());
			//Set first identifier
			setReference(1, interchangeReference);
		}

	/**
	 *
	 *Skip the rest of segment element
	 *
	 *@param formatInputStream FormatInputStream
	 *@param originalBytes VirtualData document contents
	 *@exception ParseException2
	 */
	private void skipSegmentElement(CharacterFormatInputStream formatInputStream, VirtualData originalBytes)
		throws ParseException2, IOException {
			readToSeparator(formatInputStream, originalBytes);
		}

	/**
	 *
	 *Skip elements
	 *
	 *@param formatInputStream FormatInputStream
	 *@param originalBytes VirtualData document contents
	 *@exception ParseException2
	 */
	private void skipElements(CharacterFormatInputStream formatInputStream, VirtualData originalBytes)
		throws ParseException2, IOException {
			// The receiver reader already ends just past the element separator before the date-time.
		}

	/**
	 *
	 *Read receiver
	 *
	 *@param formatInputStream FormatInputStream
	 *@param originalBytes VirtualData document contents
	 *@exception ParseException2
	 */
	private void readReceiver(CharacterFormatInputStream formatInputStream, VirtualData originalBytes)
		throws ParseException2, IOException {
			// The id takes up to 35 characters and is trimmed. A component separator after it
			// means a qualifier of up to 4 characters follows; the qualifier is read into the same
			// buffer and is not trimmed. Any further component after the qualifier is skipped.
			int value = -1;
			int i = 0;
			int max = 35;
			byte[] receiver = new byte[max];
			while (i < max && (value = formatInputStream.read()) != -1
					&& value != elementSeparator
					&& (byte)value != componentSeparator
					&& (byte)value != segmentTerminator) {
				originalBytes.write(formatInputStream.readLastOriginal());
				receiver[i++] = (byte)value;
			}
			if (value == -1) {
				throw new ParseException2(ORMLib.getText("cyc_id_1_212"));
			}
			if (i == max) {
				value = readToSeparator(formatInputStream, originalBytes);
			} else {
				originalBytes.write(formatInputStream.readLastOriginal());
			}
			receiverId = new String(receiver, 0, i, Toolbox.getEncodingName()).trim();
			// value is the separator that ended the id, including the one returned by
			// readToSeparator when the id was truncated.
			if ((byte)value == componentSeparator) {
				//Contains a receiver qualifier
				i = 0;
				max = 4;
				while (i < max && (value = formatInputStream.read()) != -1
						&& value != elementSeparator
						&& (byte)value != componentSeparator
						&& (byte)value != segmentTerminator) {
					originalBytes.write(formatInputStream.readLastOriginal());
					receiver[i++] = (byte)value;
				}
				if (value == -1) {
					throw new ParseException2(ORMLib.getText("cyc_id_1_213"));
				}
				if (i == max) {
					value = readToSeparator(formatInputStream, originalBytes);
				} else {
					originalBytes.write(formatInputStream.readLastOriginal());
				}
				receiverQualifier = new String(receiver, 0, i, Toolbox.getEncodingName());
				if (value == componentSeparator) {
					//Skip
					readToSeparator(formatInputStream, originalBytes);
				}
			}
		}

	/**
	 *
	 *Read sender
	 *
	 *@param formatInputStream FormatInputStream
	 *@param originalBytes VirtualData document contents
	 *@exception ParseException2
	 */
	private void readSender(CharacterFormatInputStream formatInputStream, VirtualData originalBytes)
		throws ParseException2, IOException {
			// This has the same layout as readReceiver: a sender id of up to 35 characters and an
			// optional qualifier of up to 4.
			int value = -1;
			int i = 0;
			int max = 35;
			byte[] sender = new byte[max];
			while (i < max && (value = formatInputStream.read()) != -1
					&& value != elementSeparator
					&& (byte)value != componentSeparator
					&& (byte)value != segmentTerminator) {
				originalBytes.write(formatInputStream.readLastOriginal());
				sender[i++] = (byte)value;
			}
			if (value == -1) {
				throw new ParseException2(ORMLib.getText("cyc_id_1_214"));
			}
			if (i == max) {
				value = readToSeparator(formatInputStream, originalBytes);
			} else {
				originalBytes.write(formatInputStream.readLastOriginal());
			}
			senderId = new String(sender, 0, i, Toolbox.getEncodingName()).trim();
			if ((byte)value == componentSeparator) {
				//Contains a sender qualifier
				i = 0;
				max = 4;
				while (i < max && (value = formatInputStream.read()) != -1
						&& value != elementSeparator
						&& (byte)value != componentSeparator
						&& (byte)value != segmentTerminator) {
					originalBytes.write(formatInputStream.readLastOriginal());
					sender[i++] = (byte)value;
				}
				if (value == -1) {
					throw new ParseException2(ORMLib.getText("cyc_id_1_219"));
				}
				if (i == max) {
					value = readToSeparator(formatInputStream, originalBytes);
				} else {
					originalBytes.write(formatInputStream.readLastOriginal());
				}
				senderQualifier = new String(sender, 0, i, Toolbox.getEncodingName());
				if (value == componentSeparator) {
					//Skip
					readToSeparator(formatInputStream, originalBytes);
				}
			}
		}

	/**
	 *
	 *Read the element separator
	 *
	 *@param formatInputStream FormatInputStream
	 *@param originalBytes VirtualData document contents
	 *@exception ParseException2
	 */
	private void readElementSeparator(CharacterFormatInputStream formatInputStream, VirtualData originalBytes)
		throws ParseException2, IOException {
			int i = 0;
			int value = 0;
			// One character is consumed and then the stream skips to the next separator;
			// elementSeparator itself is not changed here.
			if ((value = formatInputStream.read()) != -1) {
				originalBytes.write(formatInputStream.readLastOriginal());
			} else {
				throw new ParseException2(ORMLib.getText("cyc_id_1_215"));
			}
			//Skip to the next element separator
			readToSeparator(formatInputStream, originalBytes);
		}

	/**
	 *
	 *Read to the next separator
	 *As this determines header tag
	 *
	 *@param formatInputStream FormatInputStream
	 *@param originalBytes VirtualData document contents
	 *@exception ParseException2
	 */
	private void readHeaderTag(CharacterFormatInputStream formatInputStream, VirtualData originalBytes)
		throws ParseException2, IOException {
			//Simply read the first four characters
			int value = -1;
			int i = 0;
			int max = 4;
			// Exactly four characters are read without checking for separators; EOF before the
			// fourth is an error.
			while (i < max && (value = formatInputStream.read()) != -1) {
				originalBytes.write(formatInputStream.readLastOriginal());
				i++;
			}
			if (value == -1) {
				throw new ParseException2(ORMLib.getText("cyc_id_1_216"));
			}
			//Skip
			readToSeparator(formatInputStream, originalBytes);
		}

	/**
	 *
	 *Skip the three-character document header marker,
	 *ignoring line breaks
	 *
	 *@param formatInputStream FormatInputStream
	 *@param originalBytes VirtualData document contents
	 *@exception ParseException2
	 */
	private void skipHeaderMarker(CharacterFormatInputStream formatInputStream, VirtualData originalBytes)
		throws ParseException2, IOException {
			int value = -1;
			int expectedMarker = 0;
			int max = 3;
			//Parse the document header marker
			while (expectedMarker < max && (value = formatInputStream.read()) != -1) {
				originalBytes.write(formatInputStream.readLastOriginal());
				if ((byte)value != (byte)'\n' && (byte)value != (byte)'\r') {
					byte c = (byte)value;
					switch (expectedMarker) {
						case 0:
							if (c== ORMLib.getChar("cyc_id_1_220")) {
								expectedMarker = 1;
							}
							break;
						case 1:
							if (c == ORMLib.getChar("cyc_id_1_221")) {
								expectedMarker = 2;
							} else {
								expectedMarker = 0;
							}
							break;
						case 2:
							if (c == ORMLib.getChar("cyc_id_1_222")) {
								expectedMarker = 3;
							} else {
								expectedMarker = 0;
							}
							break;
						default:
						break;
						}
				}
			}
			if (value == -1) {
				throw new ParseException2(ORMLib.getText("cyc_id_1_217"));
			}
		}

	/**
	 *
	 *Read to the next separator
	 *
	 *@param formatInputStream FormatInputStream
	 *@param originalBytes VirtualData document contents
	 *@exception ParseException2
	 */
	private byte readToSeparator(CharacterFormatInputStream formatInputStream, VirtualData originalBytes)
		throws ParseException2, IOException {
			int value = -1;
			// Reading stops at any of the three separators. The separator is copied and returned,
			// so callers can tell an element end from a component or segment end.
			while ((value = formatInputStream.read()) != -1
					&& value != elementSeparator
					&& (byte)value != componentSeparator
					&& (byte)value != segmentTerminator) {
				originalBytes.write(formatInputStream.readLastOriginal());
			}
			if (value == -1) {
				throw new ParseException2(ORMLib.getText("cyc_id_1_218"));
			}
			originalBytes.write(formatInputStream.readLastOriginal());
			return (byte)value;
		}

	/**
	 *Calls super.finalize()
	 */
	protected void finalize() { super.finalize(); } //end finalize()

	/**
	 *Return the source EventConstant.
	 *
	 *@return the source from which method was called
	 */
	protected String getEventSource(){
		return EventConstants.SOURCE_EDIFACTDOCUMENT;
	}

	/**
	 Parses the interchange header from the input, copying the bytes read
	 into <var>originalBytes</var>, and sets the sender and receiver EDI ids.
	 @param input the <var>InputStream</var>.
	 @param originalBytes a <var>VirtualData</var>.
	 @exception Exception if the document cannot be read or parsed.
	 */
	public void readInto(InputStream input, VirtualData originalBytes) 
		throws Exception {
			CharacterFormatInputStream formatInputStream = getFormatInputStream(input, originalBytes);
			//Start reading document
			parseInterchange(formatInputStream, originalBytes);
			formatInputStream.close();
			//Set EDI entities
			super.setSenderEdiId(new StringBuffer().append(senderQualifier).append(senderId).toString());
			super.setReceiverEdiId(new StringBuffer().append(receiverQualifier).append(receiverId).toString());
			getSenderId().setTrueId(new StringBuffer().append(senderQualifier).append(senderId).toString());
			getReceiverId().setTrueId(new StringBuffer().append(receiverQualifier).append(receiverId).toString());
		} //end readInto

}

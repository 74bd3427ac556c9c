package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.CharacterFormatInputStream;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * This class holds a single document and its
 * metadata.  It is constructed from a Company object and
 * an input stream.
 */
public class X12Document extends EDIDocument implements Serializable, ControllerConstants
{

    /** Character format code of an ASCII stream */
    private static final int ASCII_FORMAT = 0;
	/** The tag for the interchange envelope */
    private static final String ISA_TAG = "ISA";
	/** Minimum number of characters in interchange envelope */
    private static final int MIN_HEADER_LENGTH = 4;
	/** Holds the authorization qualifier */
    private String authorizationQualifier = null;
	/** Holds the authorization info */
    private String authorizationInfo = null;
	/** Holds the security qualifier */
    private String securityQualifier = null;
	/** Holds the security info */
    private String securityInfo = null;
	/** Holds the interchange date */
    private String interchangeDate = null;
	/** Holds the interchange time */
    private String interchangeTime = null;
	/** Holds the repetition separator */
    private String repetitionSeparator = null;
	/** Holds the interchange version number */
    private String interchangeVersion = null;
	/** Holds the ack code */
    private String acknowledgementRequested = null;
	/** Holds the usage code */
    private String usageIndicator = null;
    /** Holds the segment terminator */
    private byte[] segmentTerminator = {'*'};
	/** The element separator */
    private byte elementSeparator;
	/** The transaction set type */
    private String transactionSetType = null;
	/** The document type */
    private String documentType = null;
	/** Holds the line break flag */
    private boolean ignoreLineBreaks = false;
	/** Flag indicating that we intend to read the whole document */
    private boolean readToEnd;
    /** ASCII carriage return */
    private final static byte CARRIAGE_RETURN = 0x0D;
    /** ASCII line feed */
    private final static byte LINE_FEED = 0x0A;

    /** Flag that indicates that the document body should not be read.
        Instead, the document assumes that the entire ISA has already
        been read, so it should attempt to interpret it. */
    private boolean skipBody;

    /**
     * Constructor.  Expects to be handed an opened inputStream,
     * rather than opening it itself.
     * @param company - the company object
     * @param inputStream - the inputstream
     * @param partnerId - the company ID
     * @param readToEnd - indicates to read to the end of file
     * @param vanName - van name for this document.
     * @exception - any problem that might be encountered
     */
    public X12Document(
        Company company,
        InputStream inputStream,
        String partnerId,
        boolean readToEnd,
        String vanName)
        throws Exception
    {
        // Both constructors set the parsing flags before initDocument gets the stream. With
        // readToEnd false, parsing stops after the IEA segment, which lets one spool file hold
        // several interchanges.
        super();

        this.readToEnd = readToEnd;

        initialize(company, inputStream, partnerId, vanName);
    }

    /**
     * Constructor.  Expects to be handed an opened inputStream,
     * rather than opening it itself.
     * @param company - the company object
     * @param inputStream - the inputstream
     * @param partnerId - the company ID
     * @param readToEnd - indicates to read to the end of file
     * @param vanName - van name for this document.
     * @param skipBody - flag indicates whether or not to read beyond the ISA
     * @exception - any problem that might be encountered
     */
    public X12Document(
        Company company,
        InputStream inputStream,
        String partnerId,
        boolean readToEnd,
        String vanName,
        boolean skipBody)
        throws Exception
    {
        super();

        this.readToEnd = readToEnd;
        // With skipBody true, readInto stops after the ISA fields and the ST type and copies
        // no body.
        this.skipBody = skipBody;

        initialize(company, inputStream, partnerId, vanName);
    }

    /**
     * Fills in the envelope information of the document part.
     * @param part - the document part
     */
    protected void configurePart(DocumentEnvelope part)
    {

		part.setType("X12");
		part.setSubtype(transactionSetType);
		part.setDescription(interchangeDateTime);

    } /* configurePart */

    /**
     * Method to read the rest of the file.
     * @param cis - the inputstream
     * @param virtualData - the virtualData
     * @exception IOException
     */
    private void copyRemaining(CharacterFormatInputStream cis, VirtualData virtualData)
    throws IOException {
        // Copies in chunks of 40960 bytes (10240 * 4) until read returns 0 or -1. The ISA header
        // is already in virtualData, so only the rest of the stream is added.
        byte[] buff = new byte[10240 * 4];
 	    int amountRead = 0;

		while ((amountRead = cis.read(buff)) > 0)
        {
            virtualData.write(buff, 0, amountRead);
        }

    } /* copyRemaining */

	/**
	 * Splits a spool file into individual X12 documents and adds them to the vector.
     * @param company - the company object
     * @param filesCreated - the vector of files created
     * @param completePathSpoolFile - the fully qualified path to the file
     * @param originSourceString - the origin of the document
     * @param vanName - van name for this document.
     * @exception ParseException2 - any problem that arises
	 */
    public static void splitDocument(Company company,
                                         Vector filesCreated,
                                         String completePathSpoolFile,
                                         String originSourceString,
                                         String vanName)
        throws ParseException2 {
        FileInputStream fInputStreama = null;
    	PushbackInputStream fInputStream = null;
    	String newPartnerId = null;

    	try {
    		fInputStreama = new FileInputStream(completePathSpoolFile);
    		fInputStream = new PushbackInputStream(fInputStreama);

    		// An empty file and a file of fewer than MIN_HEADER_LENGTH (4) bytes raise different
    		// errors.
    		if (fInputStreama.available() == 0){
    			throw new ParseException2(ORMLib.getText("cyc_id_2_139"));
    		}
            if (fInputStreama.available() < MIN_HEADER_LENGTH){
                throw new ParseException2(ORMLib.getText("cyc_id_2_140"));
            }

    		X12Document tradingPartnerDoc = null;

    		// Each pass parses one interchange. The loop runs while more than 4 bytes remain, so a
    		// tail of 4 or fewer bytes is never parsed.
    		while (fInputStream.available() > MIN_HEADER_LENGTH){
    			int i = 0;
                byte fByte = 0;

    			if (originSourceString.equals(EventConstants.SOURCE_PACKAGER)){
    	    			newPartnerId = company.outboundName();
    			} else {
    	    			newPartnerId = company.inboundName();
    			}

      			// readToEnd is false so the document stops after its IEA segment and leaves the
      			// stream at the bytes that follow.
      			tradingPartnerDoc = new X12Document(company, (InputStream)fInputStream, newPartnerId, false, vanName);

    			//Now we try to find an ISA to start the next document
    			while ( (i = fInputStream.read()) != 'I' &&
    					   i != 0xC9 &&
    					 i != -1) {

    			} //while
    			// The scan above stops at 'I' or 0xC9, the first byte of the ISA tag in ASCII or
    			// EBCDIC. Pushing that byte back lets the next document's format check read all
    			// three tag bytes. At end of file nothing is pushed back.
    			if ( i != -1 ){
    				fByte = (byte)i;
    				fInputStream.unread(fByte);
    			}

    			// A document is added only after it was built without an exception.
    			filesCreated.addElement(tradingPartnerDoc);

    		} //while

			// we're done. Cleanup
			fInputStream.close();
			fInputStreama.close();

            tradingPartnerDoc = null;
    	} catch (ParseException2 splitE) {
    			Toolbox.printStackTraceIfDebugMode(splitE);
    			try {
       				fInputStreama.close();
    				fInputStream.close();

    				// The file named by the spool file name is deleted before the ParseException2
    				// is rethrown.
    				if (newPartnerId != null) {
    				    File f = new File(newPartnerId);
    				    f.delete();
                  } //if
    			} catch (IOException ioException){
    				Toolbox.printStackTraceIfDebugMode(splitE);
    			}
    			//Rethrow the exception to the caller.
    			throw splitE;

    		} catch (Exception e) {
    			try {
    				if (fInputStream != null)
    					fInputStream.close();
    				else if (fInputStreama != null)
    					fInputStreama.close();
    			} catch (IOException ioException){
    				Toolbox.printStackTraceIfDebugMode(ioException);
    			}

                // Other exceptions are logged and not rethrown, so the caller keeps the documents
                // split so far.
                EventLogger.logEvent(company, null,
                    EventConstants.SOURCE_X12DOCUMENT,
                    "X12Document",
                    "split",
                    EventConstants.EVENT_UNABLE_TO_SPLIT,
                    7005,
                    "Check validity of X12 document format",
                    null, e, true);

    		}

    } /* split */

    /**
     * Determine the format of the file.
     * @param inputStream - the inputStream
     * @param virtualData - virtual data
     * @exception ParseException2
     */
    private CharacterFormatInputStream openFormatStream(InputStream inputStream, VirtualData virtualData)
        throws ParseException2
    {
        try
        {
            byte[] bytes = new byte[3];

            inputStream.read(bytes);

            // The first three bytes must be the ISA tag, either in ASCII (0x49 0x53 0x41) or in
            // EBCDIC (0xC9 0xE2 0xC1).
            if( ((bytes[0] == 0x49) &&
                 (bytes[1] == 0x53) &&
                 (bytes[2] == 0x41)) )
            {
                // The tag goes into virtualData here because the returned stream begins after it.
                virtualData.write(bytes);
                return new CharacterFormatInputStream(inputStream, ASCII_FORMAT);
            }
            else
            {
                if( ((bytes[0] == (byte)0xc9) &&
                     (bytes[1] == (byte)0xe2) &&
                     (bytes[2] == (byte)0xc1)) )
                {
                    virtualData.write(bytes);
                    // EBCDIC format
                    return new CharacterFormatInputStream(inputStream, 1);
                }
            }
        } catch (Exception e)
        {

            EventLogger.logEvent(session, null,
                EventConstants.SOURCE_X12DOCUMENT,
                "X12Document",
                "getFormatInputStream",
                EventConstants.EVENT_UNABLE_TO_CONSTRUCT,
                7010,
                "Check validity of X12 document format",
                null, e, true);

        }
        // Any other header, and any exception (already logged above), ends in ParseException2.
        throw new ParseException2(ORMLib.getText("cyc_id_2_141"));
    }

    /**
     * Delegates to the superclass finalizer.
     */
    protected void finalize()
    {
        super.finalize();
    }

    /**
     * Reads past the IEA segment.  This method is only called if we
     * do not intend to read the rest of the file by calling the
     * copyRemaining() of this object.
     * @param cis - the inputstream
     * @param data - the virtual data
     */
    private void copyToIea(CharacterFormatInputStream cis, VirtualData data) {
        try
        {
            // s counts how much of "IEA" plus the element separator has matched; at 4 the trailer
            // tag has been found.
            int s = 0;
            int inTemp;
            byte inByte = 0;

            // Read to first segment terminator.
            skipPastTerminator(cis, data);

            while ( s<4 && (inTemp = cis.read()) != -1)
            {
                inByte = (byte) inTemp;

                data.write(cis.readLastOriginal());

                // Unless line breaks are part of the terminator, CR and LF between segments are
                // copied but never matched.
                if(!ignoreLineBreaks &&
                   (inByte == CARRIAGE_RETURN || inByte == LINE_FEED))
                {
                    continue;
                }

                char trigger = '\0';

                switch (s)
                {
                    case 0:
                        trigger = 'I';
                        break;
                    case 1:
                        trigger = 'E';
                        break;
                    case 2:
                        trigger = 'A';
                        break;
                    case 3:
                        if (inByte == elementSeparator) {
                            s += 1;
                        } else {
                            s = 0;
                            skipPastTerminator(cis, data);
                        }
                        continue;
                }

                // After a partial match fails, the rest of the segment is skipped so matching
                // resumes after a terminator. While s is 0, non-matching bytes are just passed
                // over.
                if (inByte == trigger) {
                    s += 1;
                } else if (s > 0) {
                    s = 0;
                    skipPastTerminator(cis, data);
                }

            } /* while */

            // We've got the IEA.
            if( s==4 )
            {
                // After the tag, 12 more bytes are copied. CR and LF count toward the 12 only when
                // the terminator holds line breaks. The stream is left right after them.
                int s2 = 0;

                while( s2<12 && (inTemp = cis.read()) != -1 )
                {
                    byte b = (byte) inTemp;

                    if (ignoreLineBreaks ||
                        (b != CARRIAGE_RETURN && b != LINE_FEED))
                    {
                        s2 += 1;
                    }

                    data.write(cis.readLastOriginal());

                } /* while */
            }
        } catch (Exception e) {

           // Errors are logged and not rethrown, including end of stream raised by
           // skipPastTerminator. The document keeps whatever was copied.
           EventLogger.logEvent(session, null,
               EventConstants.SOURCE_X12DOCUMENT,
               "X12Document",
               "findIEA",
               EventConstants.EVENT_UNABLE_TO_CONSTRUCT,
               7010,
               "Check validity of X12 document format",
               null, e, true);

       }
    } /* copyToIea */

    /**
     * Skip past the segment terminator
     * @param stream - input stream.
     * @param data - virtual data
     * @exception ParseException2 - raised when error occurs reading stream.
     * @exception IOException - raised when error occurs reading stream.
     */
    private void skipPastTerminator(CharacterFormatInputStream stream, VirtualData data)
        throws ParseException2, IOException {
        // i counts how many bytes of the possibly multi-byte terminator have matched in a row. For
        // example, with "~\r\n" the loop ends once '~', CR and LF arrive in sequence. A
        // zero-length terminator returns at once without reading.
        int i = 0;
        int j = 0;
        int inTmp = 0;
            // Read to first segment terminator.
        while ((i<segmentTerminator.length) && (inTmp = stream.read()) != -1)
        {
            byte inByte = (byte)inTmp;

            data.write(stream.readLastOriginal());

            if (inByte == segmentTerminator[i])
            {
                i += 1;
            }
            else
            {
                i = 0;
            }

        } /* while */

        // Reaching end of stream before a full terminator is an error.
        if (inTmp == -1) {
            throw new ParseException2(ORMLib.getText("cyc_id_2_142"));
        }

    } /* end skipPastTerminator */

    /**
     * Get the set id by reading the ST segment.
     * @param stream - the inputstream
     * @param data - virtual data.
     * @exception ParseException2 - relayed from skipPastTerminator()
     */
    private void readTransactionSet(
        CharacterFormatInputStream stream,
        VirtualData data)
        throws ParseException2, IOException
    {
        // s counts how much of "ST" plus the element separator has matched.
        int j = 0;
        int inTmp = 0;
        byte inByte = 0;
        int s = 0;
        // Read to first segment terminator.
        skipPastTerminator(stream, data);

        // The skip above finishes the segment whose first byte readIsaFields consumed when it
        // found the end of the last ISA field.
        while (s < 3 && (inTmp = stream.read()) != -1)
        {
            inByte = (byte)inTmp;
            data.write(stream.readLastOriginal());

            if (!ignoreLineBreaks &&
               (inByte == CARRIAGE_RETURN || inByte == LINE_FEED))
            {
                continue;
            }

            char trigger = '\0';

            switch (s)
            {
                case 0:
                    trigger = 'S';
                    break;
                case 1:
                    trigger = 'T';
                    break;
                case 2:
                    if (inByte == elementSeparator)
                    {
                        s += 1;
                    }
                    else
                    {
                        s = 0;
                        skipPastTerminator(stream, data);
                    }
                    continue;
            }

            if (inByte == trigger)
            {
                s += 1;
            }
            else if (s > 0)
            {
                s = 0;
                skipPastTerminator(stream, data);
            }
        }

        // End of stream came before an ST segment was found.
        if (inTmp == -1) {
            throw new ParseException2(ORMLib.getText("cyc_id_2_143"));
        }

        // ST01 is gathered up to the next element separator, dropping spaces and (unless
        // significant) line breaks. With separator '*', "ST*850*0001" gives "850". At most 512
        // bytes are kept.
        byte[] context = new byte[512];
        int len = 0;

        while ((inTmp = stream.read()) != -1 && inTmp != elementSeparator)
        {
            if (len >= context.length)
            {
                throw new ParseException2(ORMLib.getText("cyc_id_2_144"));
            }

            context[len] = (byte)inTmp;

            data.write(stream.readLastOriginal());

            if (context[len] != ' ' &&
                (ignoreLineBreaks ||
                 (context[len] != CARRIAGE_RETURN && context[len] != LINE_FEED)))
            {
                len += 1;
            }
        }

        if (inTmp == -1) {
            throw new ParseException2(ORMLib.getText("cyc_id_2_144"));
        }
        // The separator that ended ST01 is copied as well.
        data.write(stream.readLastOriginal());

        transactionSetType = new String(context, 0, len, Toolbox.getEncodingName());
    }

    /**
     * Read the ISA segment and store the data we need from it.
     * @param stream - the inputstream
     * @param data - the virtual data
     * @exception ParseException2 -
     * @exception IOException -
     */
    private void readIsaFields(
        CharacterFormatInputStream stream,
        VirtualData data)
        throws ParseException2, IOException
    {
        // We've found the word ISA! so lets read the rest of the envelope.
        int lastIsaField = 16;
        // i counts down from 16, so case 16 is the first field after the tag and case 1 the last.
        // Each field ends at the element separator. CR and LF inside fields are dropped, because
        // ignoreLineBreaks is still false here. A field longer than 512 bytes, or end of stream,
        // raises ParseException2.
        byte[] context = new byte[512];

        for (int i = lastIsaField; i > 0; )
        {
            int len = 0;
            boolean parsed = false;

            do
            {
                if (len >= context.length)
                {
                    throw new ParseException2(ORMLib.getText("cyc_id_2_145"));
                }

                int inTemp = stream.read();

                context[len] = (byte)inTemp;

                if (inTemp == -1)
                {
                    throw new ParseException2(ORMLib.getText("cyc_id_2_145"));
                }

                data.write(stream.readLastOriginal());

                if (context[len] == elementSeparator)
                {
                    parsed = true;
                }
                else if (i == 1 && len != 0)
                {
                    // The last field has no separator after it. Its first byte is the value and
                    // the second byte is always kept. After that, CR and LF are kept, and the
                    // first other byte ends the field; that byte opens the next segment and is
                    // consumed here. For example, ">~\r\nG" ends with len 4, and 'G' is read but
                    // not kept.
                    if (len == 1)
                    {
                        len += 1;
                    }
                    else if (ignoreLineBreaks ||
                             (context[len] != CARRIAGE_RETURN &&
                              context[len] != LINE_FEED))
                    {
                        parsed = true;
                    }
                    else
                    {
                        len += 1;
                    }
                }
                else if (ignoreLineBreaks ||
                         (context[len] != CARRIAGE_RETURN &&
                          context[len] != LINE_FEED))
                {
                    len += 1;
                }
            } while (!parsed);

            switch(i)
            {
                case 16:
                    authorizationQualifier = new String(
                        context, 0, len, Toolbox.getEncodingName()).trim();
                    break;
                case 15:
                    authorizationInfo =new String(
                        context, 0, len, Toolbox.getEncodingName()).trim();
                    break;
                case 14:
                    securityQualifier =new String(
                        context, 0, len, Toolbox.getEncodingName()).trim();
                    break;
                case 13:
                    securityInfo =new String(
                        context, 0, len, Toolbox.getEncodingName()).trim();
                    break;
                case 12:
                    // Unlike the ids, the qualifiers are not trimmed. readInto prefixes each
                    // qualifier to its id to form the addresses.
                    senderQualifier = new String(context, 0, len,
                        Toolbox.getEncodingName());
                    break;
                case 11:
                    senderId = new String(context, 0, len,
                        Toolbox.getEncodingName()).trim();
                    break;
                case 10:
                    receiverQualifier = new String(context, 0, len,
                        Toolbox.getEncodingName());
                    break;
                case 9:
                    receiverId = new String(context, 0, len,
                        Toolbox.getEncodingName()).trim();
                    break;
                case 8:
                    interchangeDate =new String(
                        context, 0, len, Toolbox.getEncodingName()).trim();
                    break;
                case 7:
                    interchangeTime = new String(
                        context, 0, len, Toolbox.getEncodingName()).trim();
                    break;
                case 6:
                    repetitionSeparator =new String(
                        context, 0, len, Toolbox.getEncodingName()).trim();
                    break;
                case 5:
                    interchangeVersion =new String(
                        context, 0, len, Toolbox.getEncodingName()).trim();
                    break;
                case 4:
                    interchangeDateTime =new String(
                        context, 0, len, Toolbox.getEncodingName()).trim();
                    setReference(1, interchangeDateTime);
                    break;
                case 3:
                    acknowledgementRequested = new String(
                        context, 0, len, Toolbox.getEncodingName()).trim();
                    break;
                case 2:
                    usageIndicator = new String(
                        context, 0, len, Toolbox.getEncodingName()).trim();
                    break;
                case 1:
                    if (len > 0)
                    {
                        // The terminator is everything after the one-byte value. In the example
                        // above, ">~\r\n" gives the terminator "~\r\n". A field that ended at a
                        // separator yields an empty terminator.
                        segmentTerminator = new byte[len-1];
                        System.arraycopy(context, 1, segmentTerminator, 0, len-1);

                        for (int cs = 0; cs < (len-1); cs += 1)
                        {
                            if ((segmentTerminator[cs] == CARRIAGE_RETURN ||
                                 segmentTerminator[cs] == LINE_FEED))
                            {
                                // When the terminator contains CR or LF, line breaks become
                                // significant and the later scans stop skipping them.
                                ignoreLineBreaks = true;
                            }
                        }
                    }
                    else
                    {
                        segmentTerminator = new byte[0];
                    }
                    break;
            } /* switch */

            i--;

        } /* for.. lastIsaField */

    } /* end readIsaFields */

    /**
     * Parses the X12 document.
     * @param inputStream - the input stream to be parsed.
     * @param virtualData - the virtual data to be written.
     * @exception Exception - relayed from called methods.
     */
    public void readInto(InputStream inputStream, VirtualData virtualData)
        throws Exception {
        // openFormatStream has consumed the ISA tag. The next byte becomes the element separator
        // used by every later comparison.
        CharacterFormatInputStream cis = openFormatStream(
            inputStream, virtualData);

        /* virtual data is already initialized during format check */

        elementSeparator = (byte)cis.read();
        virtualData.write(cis.readLastOriginal());

        readIsaFields(cis, virtualData);

        try
        {
            readTransactionSet(cis, virtualData);

        }
        catch(ParseException2 se)
        {
            // If the ST segment is missing or unreadable, the subtype falls back to "X12". The
            // stream stays where the failure stopped, and any body copy continues from there.
            Toolbox.printStackTraceIfDebugMode(se);
            transactionSetType = "X12";
        }

        // When skipBody is set, the stream is left right after the ST type.
        if ( !skipBody )
        {
            if (readToEnd)
            {
                copyRemaining(cis, virtualData);
            }
            else
            {
                copyToIea(cis, virtualData);
            }
        }

        // Addresses are qualifier followed by id, for example "ZZ" + "SENDER1" gives "ZZSENDER1".
        setSenderEdiId(senderQualifier + senderId);
        setReceiverEdiId(receiverQualifier + receiverId);
        getSenderId().setTrueId(senderQualifier + senderId);
        getReceiverId().setTrueId(receiverQualifier + receiverId);
    } /* end readInto */

} /* end X12Document */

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
 * The X12Document class contains information from an X12 Document.
 */
public class X12Document extends AbstractEDIDocument implements
		Serializable, ControllerConstants2 {

	private static final int ZERO = 0;

	private static final String ISA_TAG = "ISA";
	private static final int ISA_FIELD_COUNT = 4;

	private String description2 = null;
	private String reference = null;
	private String authorizationQualifier = null;
	private String securityQualifier = null;
	private String interchangeControlStandard = null;
	private String interchangeVersion = null;
	private String senderIdQualifier = null;
	private String receiverIdQualifier = null;
	private String senderId2 = null;
	private String authorizationInfo = null;

	/**
	 * Default segment terminator is ASCII 42 (*).
	 **/
	private byte[] segmentTerminatorBytes = new byte[] { 42 };
	private int elementSeparator;

	private String transactionSetType = null;
	private String unusedField = null;
	// set when line breaks belong to the segment terminator
	private boolean ignoreLineBreaks = false;

	private boolean useFullParse;

	private static final byte CR = 13;
	private static final byte LF = 10;
	// skip looking for X12 framing information (e.g., for headers and trailers)
	private boolean skipFraming;

	/**
	 * Configures the document.
	 *
	 * @param user a <code>Company</code> object
	 * @param is an <code>InputStream</code> object
	 * @param fileName a <code>String</code> object
	 * @param pUseFullParse whether to parse the entire file, or not
	 * @param disposition     The receipt disposition string
	 * @exception Exception if an error occurs
	 */
	public X12Document( Company user, InputStream is, String fileName, boolean pUseFullParse,String disposition )
	throws Exception
	{
		useFullParse = pUseFullParse;
		initialize(user, is, fileName, disposition);
	}

    /**
     * Configures the document.
     *
     * @param user a <code>Company</code> object
     * @param is an <code>InputStream</code> object
     * @param fileName a <code>String</code> object
     * @param pUseFullParse whether to parse the entire file, or not
     * @param disposition     The receipt disposition string
     * @param pSkipFraming whether or not the interchange is framed or unframed
     * @exception Exception if an error occurs
     */
    public X12Document( Company user, InputStream is, String fileName, boolean pUseFullParse,String disposition, boolean pSkipFraming )
    throws Exception
    {
        useFullParse = pUseFullParse;
        skipFraming = pSkipFraming;
        initialize(user, is, fileName, disposition);
    }

	/**
	 * Inserts the <code>format</code>, <code>transactionSet</code>
	 * and interchange date/time attributes into the given part.
	 * @param part          A reference to the portion of the message on disk.
	 */
    protected void configurePart(DocumentPart part)
    {
        part.setFormat("X12");
        part.setTransactionSet(transactionSetType);
        part.setDateTime(interchangeDateTime);
    }
    
    // Copies the rest of the stream into the data
    private void copyStream(CharacterFormatInputStream is, VirtualData elm)
        throws IOException
    {
    // Copying stops on end of stream, and also if a read returns 0.
    byte[] data = new byte[1024];
    int numBytes =0;

        while((numBytes = is.read(data))>0)
        {
            elm.write(data,0,numBytes);
        }
    }

	/**
	 * Splits a file of X12 interchanges into documents.
	 * @param user a <code>Company</code> object
	 * @param storePaths a <code>Vector</code> receiving the documents
	 * @param subdir path of the file to split
	 * @param source a <code>String</code> object
	 * @param disposition     The receipt disposition string
	 * @exception ParseException2 if an error occurs
	 */
	public static void split( Company user, Vector storePaths,
		String subdir, String source, String disposition )
		throws ParseException2
	{
		FileInputStream fis = null;
		X12Document document;
		PushbackInputStream pos = null;
		String partStorePath = null;
		byte b;
		int bInt=0;

		try
		{
			fis = new FileInputStream( subdir );

			pos = new PushbackInputStream( fis );

			// An empty file and a file shorter than 4 bytes ("ISA" plus the separator) are
			// rejected with different messages.
			if(fis.available() == 0)
				throw new ParseException2( ORMLib.getText("cyc_id_2_139") );
			else if(fis.available() < 4)
				throw new ParseException2( ORMLib.getText("cyc_id_2_140") );

			// A trailing remainder of 4 bytes or less is ignored.
			while (pos.available() > 4)
			{
				if (source.equals(EventConstants.SOURCE_PACKAGER))
					partStorePath = user.createPackagerStorePath();
				else
					partStorePath = user.createStorePath();
				// Passing false for full parse makes each document stop at its IEA trailer,
				// leaving pos at the next interchange.
				document = new X12Document( user, pos, partStorePath, false, disposition );

				// skip to the start of the next interchange ('I' in ASCII or EBCDIC)
				while (((b = (byte) (bInt=pos.read())) != 'I') && (b!=(byte)0xC9) && (bInt!=-1))
				{
				}

				if (bInt!= -1)
				{
					// The 'I' is pushed back so the next document's header check sees "ISA".
					pos.unread(b);
				}

				storePaths.addElement( document );
			}

			pos.close();
			fis.close();
		} catch (ParseException2 pe) {
			Toolbox.printStackTraceIfDebugMode(pe);
			try
			{
				fis.close();
				pos.close();
				//  Delete temporary cyberfile storage file.
				if (partStorePath != null )
				{ (new File( partStorePath )).delete();  }
			} catch (IOException ioe) {
				Toolbox.printStackTraceIfDebugMode(pe);
			}
			throw pe;
		} catch (Exception e) {
			try
			{
				if (pos != null)
					pos.close();
				else if (fis != null)
					fis.close();
			} catch (IOException ioe) {
				Toolbox.printStackTraceIfDebugMode(ioe);
			}
			ErrorReporter.report ( user, null, EventConstants.SOURCE_X12DOCUMENT,
				  "X12Document", "split",
				  EventConstants.EVENT_UNABLE_TO_SPLIT,
				  7005, "Check validity of X12 document format",
				  null, e, true );
		}
	}

	/**
	 * Get a new FormatInputStream for the given input stream. This
	 * distinguishes between ASCII and EBCDIC encoded X12.
	 *
	 * @param is an <code>InputStream</code> object
	 * @param elm the data receiving the bytes read
	 * @return a <code>CharacterFormatInputStream</code> object
	 * @exception ParseException2 if an error occurs
	 */
	private CharacterFormatInputStream openFormatStream( InputStream is, VirtualData elm )
		throws ParseException2
	{
		// Only a stream starting "ISA" in ASCII or in EBCDIC is accepted. Those three bytes are
		// written to elm, because they have already been consumed. Anything else, including a read
		// failure, ends in a ParseException2.
		try {
			byte[] sequence = new byte[3];

			is.read( sequence );

			if (sequence[ZERO] == 'I' && sequence[1] == 'S' && sequence[2] == 'A')
			{
				elm.write( sequence );
				// 0: ASCII
				return new CharacterFormatInputStream( is, 0 );
			}
			else if (sequence[ZERO] == (byte)0xC9 && sequence[1] == (byte)0xE2 && sequence[2]==(byte)0xC1)
			{
				elm.write( sequence );
				// 1: EBCDIC
				return new CharacterFormatInputStream( is, 1 );
			}
		} catch (Exception e) {
			ErrorReporter.report( this.user, null, EventConstants.SOURCE_X12DOCUMENT,
				  "X12Document", "getFormatInputStream",
				  EventConstants.EVENT_UNABLE_TO_CONSTRUCT,
				  7010, "Check validity of X12 document format",
				  null, e, true );
		}

		throw new ParseException2( ORMLib.getText("cyc_id_2_141") );
	}

	protected void finalize()
	{
		super.finalize();
	}

	/**
	 * Copies bytes into elm up to and including the segment holding "IEA" followed by the element
	 * separator. Errors, including end of stream inside a segment, are reported here rather than
	 * thrown.
	 */
	private void skipToTrailer( CharacterFormatInputStream is, VirtualData elm )
	{
		try
		{
			byte b;
			int status = 0; // 1='I', 2='IE', 3="IEA", 4="IEA"+delim

			skipSegmentTerminator( is, elm );

			int bInt = -1;
			while ((status < 4) && (bInt = is.read()) != -1)
			{
				b = (byte) bInt;

				elm.write(is.readLastOriginal() );
				// check to see if ignoring free format linebreaks and its insertion
				if ( (!ignoreLineBreaks) && ((b==CR)|| (b==LF)) )
					continue;  // skip to next character

				switch( status ) {
				case 0:
					if( b == 'I' )
						status = 1;
					break;
				case 1:
					if( b == 'E' )
						status = 2;
					else {
						status = 0;
						skipSegmentTerminator( is, elm );
					}
					break;
				case 2:
					if( b == 'A' )
						status = 3;
					else {
						status = 0;
						skipSegmentTerminator( is, elm );
					}
					break;
				case 3:
					if( b == (byte) elementSeparator )
						status = 4;
					else {
						status = 0;
						skipSegmentTerminator( is, elm );
					}
					break;
				}
			}

			// Finishing the trailer segment leaves the stream at the start of whatever follows the
			// interchange.
			if( status == 4 )
				skipSegmentTerminator( is, elm );
		} catch (Exception e) {
			ErrorReporter.report( this.user, null, EventConstants.SOURCE_X12DOCUMENT,
				  "X12Document", "findIEA",
				  EventConstants.EVENT_UNABLE_TO_CONSTRUCT,
				  7010, "Check validity of X12 document format",
				  null, e, true );
		}
	}

	/**
	 * Copies bytes into elm until the full terminator sequence has been seen. On a mismatch,
	 * matching restarts at the first terminator byte. Throws if the stream ends first.
	 */
	private void skipSegmentTerminator( CharacterFormatInputStream is, VirtualData elm )
		throws ParseException2, IOException
	{
		int bInt = 0;
		byte b;
		int segmentIndex = 0;  // index into segmentTerminator bytes

		while((segmentIndex < segmentTerminatorBytes.length) && ((bInt=is.read())!= -1))
		{
			b = (byte) bInt;

			elm.write(is.readLastOriginal() );

			if( b == segmentTerminatorBytes[segmentIndex] )
				segmentIndex++;
			else
				segmentIndex = 0;
		}

		if( bInt == -1 )
			throw new ParseException2( ORMLib.getText("cyc_id_2_142") );
	}

	/**
	 * Skips to a segment starting "ST" followed by the separator, then reads the transaction set
	 * type up to the next separator. For example, "ST*850*0001~" gives "850".
	 */
	private void readStHeader( CharacterFormatInputStream is, VirtualData elm )
		throws ParseException2, IOException
	{
		int bInt = 0;
		byte b;
		int status = 0; // 1='S', 2='ST', 3="ST"+delim

		skipSegmentTerminator( is, elm );

		while ((status < 3) && (bInt = is.read()) != -1)
		{
			b = (byte) bInt;
			elm.write(is.readLastOriginal() );

			// check to see if ignoring free format linebreaks and its insertion
			if ( (!ignoreLineBreaks) && ((b==CR)|| (b==LF)) )
				continue;  // skip to next character

			switch( status ) {
			case 0:
				if( b == 'S' )
					status = 1;
				break;
			case 1:
				if(b == 'T')
					status = 2;
				else {
					status = 0;
					skipSegmentTerminator( is, elm );
				}
				break;
			case 2:
				if( b == (byte) elementSeparator )
					status = 3;
				else {
					status = 0;
					skipSegmentTerminator( is, elm );
				}
				break;
			}
		}

		if( bInt == -1 )
			throw new ParseException2( ORMLib.getText("cyc_id_2_143") );

		byte[]   transactionSetTypeBytes = new byte[512];
		int      transactionSetTypeLen = 0;

		while( (bInt = is.read()) != -1 && bInt!=elementSeparator)
		{
			transactionSetTypeBytes = ensureCapacity( transactionSetTypeBytes, transactionSetTypeLen );
			transactionSetTypeBytes[transactionSetTypeLen] = (byte) bInt;

			elm.write(is.readLastOriginal() );

			// blanks, and line breaks unless they are significant,
			// are left out of the type
			if ( (transactionSetTypeBytes[transactionSetTypeLen] !=' ') &&
				(ignoreLineBreaks ||
				((transactionSetTypeBytes[transactionSetTypeLen]!=CR) &&
				 (transactionSetTypeBytes[transactionSetTypeLen]!=LF)) ))
			{
				transactionSetTypeLen++;
			}
		}

		if( bInt == -1 )
		{
			throw new ParseException2( ORMLib.getText("cyc_id_2_144") );
		}

		// The separator that ended the type is written to elm as well.
		elm.write(is.readLastOriginal() );


		transactionSetType = new String( transactionSetTypeBytes, ZERO, transactionSetTypeLen
										 , Toolbox.getEncodingName() );
	}

	// returns the given buffer, or a larger copy of it if index lies beyond its end
	private static byte[] ensureCapacity( byte[] buf, int index )
	{
		if( index < buf.length )
			return buf;
		byte[] larger = new byte[Math.max( buf.length * 2, index + 1 )];
		System.arraycopy( buf, ZERO, larger, ZERO, buf.length );
		return larger;
	}

	private void readIsaHeader( CharacterFormatInputStream is, VirtualData elm )
		throws ParseException2, IOException
	{
		byte[] buffer = new byte[512];
		int i = 0;
		byte b;
		boolean delimSeen = false;
		int bInt;
		int  field = 16;

		// ISA elements are counted down, so field 16 is the first element after the separator and
		// field 1 is the last one, which is followed by the segment terminator.
		while( field > 0 )
		{
			delimSeen = false;
			i = 0;
			while( !delimSeen )
			{
				bInt = is.read();
				buffer = ensureCapacity( buffer, i );
				buffer[i] = (byte) bInt;
				if(bInt == -1)
				{
					throw new ParseException2( ORMLib.getText("cyc_id_2_145") );
				}

				elm.write(is.readLastOriginal() );

				if( buffer[i] == (byte) elementSeparator )
				{
					delimSeen = true;
					continue;
				}

				// the last field holds one byte followed by the segment terminator
				if( field == 1 && i != ZERO )
				{
					// the second byte always belongs to the terminator
					if( i == 1 )
					{
						i++;
					}       
					// line breaks belong to the terminator
					else if (!ignoreLineBreaks && ((buffer[i] == CR) || (buffer[i] == LF)))
					{
						i++;
					}       
					else
					{
						delimSeen = true; // terminator found, handled below
					}
				}
				// check to see if ignoring free format linebreaks and its insertion
				else if( !(ignoreLineBreaks) && ((buffer[i] == CR) || (buffer[i] == LF)) )
					continue;  // skip to next character
				else
				{
					i++;
				}
			}

			switch( field )
			{
			// An empty terminator makes skipSegmentTerminator return at once without reading or
			// throwing.
			case 1: // what we call the segment terminator (fixed field as well)
				if( i > ZERO )
				{
					segmentTerminatorBytes = new byte[i-1];
					System.arraycopy( buffer, 1, segmentTerminatorBytes, ZERO, i-1 );

					// line breaks in the terminator make them significant
					for( int xxx = 0; xxx < i-1 ; xxx++ )
					{
						if ((segmentTerminatorBytes[xxx] == CR) || (segmentTerminatorBytes[xxx] == LF))
							ignoreLineBreaks = true;
					}

				}
				else //Handle bad files
				{
					segmentTerminatorBytes = new byte[ZERO];
				}
				break;

			case 2: // what we call the authorization info value
				authorizationInfo = new String( buffer, ZERO, i, Toolbox.getEncodingName() ).trim();
				break;

			case 3: // what we call sender id
				senderId2 = new String( buffer, ZERO, i, Toolbox.getEncodingName() ).trim();
				break;

			case 4: // date/time we call interchange date/time
				interchangeDateTime = new String( buffer, ZERO, i, Toolbox.getEncodingName() ).trim();
				reference = interchangeDateTime;
				setReference(1, reference);
				break;

			case 5:
				receiverIdQualifier = new String( buffer, ZERO, i, Toolbox.getEncodingName() ).trim();
				break;

			case 6:
				senderIdQualifier = new String( buffer, ZERO, i, Toolbox.getEncodingName() ).trim();
				break;

			case 7:
				interchangeVersion = new String( buffer, ZERO, i, Toolbox.getEncodingName() ).trim();
				break;

			case 8:
				interchangeControlStandard = new String( buffer, ZERO, i, Toolbox.getEncodingName() ).trim();
				break;

			case 9:  //receiver ID
				receiverId = new String( buffer, ZERO, i, Toolbox.getEncodingName() ).trim();
				break;

			// Unlike the other fields, the qualifiers are not trimmed, so any padding carries into
			// the combined ids built in readInto.
			case 10: //receiver qualifier
				receiverQualifier = new String( buffer, ZERO, i, Toolbox.getEncodingName() );
				break;

			case 11: //sender ID
				senderId = new String( buffer, ZERO, i, Toolbox.getEncodingName() ).trim();
				break;

			case 12: //sender qualifier
				senderQualifier = new String( buffer, ZERO, i, Toolbox.getEncodingName() );
				break;

			case 13:
				securityQualifier = new String( buffer, ZERO, i, Toolbox.getEncodingName() ).trim();
				break;

			case 14: // what we call authorization qualifier
				authorizationQualifier = new String( buffer, ZERO, i, Toolbox.getEncodingName() ).trim();
				break;

			case 15:
				reference = new String( buffer, ZERO, i, Toolbox.getEncodingName() ).trim();
				break;

			case 16:
				description2 = new String( buffer, ZERO, i, Toolbox.getEncodingName() ).trim();
				break;
			}

			--field;
		}
	}

	public void readInto(InputStream is, VirtualData elm)
		throws Exception
	{
	CharacterFormatInputStream checkedIs = openFormatStream(is,elm);

		// The byte right after "ISA" is the element separator. It must be read before
		// readIsaHeader, which splits fields on it.
		elementSeparator = checkedIs.read();

			elm.write(checkedIs.readLastOriginal() );

		readIsaHeader( checkedIs, elm );

		// If no ST segment is found, the type falls back to "X12" and the document is still built.
		try
		{
			readStHeader( checkedIs, elm );
		} catch (ParseException2 pe) {
			Toolbox.printStackTraceIfDebugMode(pe);
			transactionSetType = "X12";
		}

		// With full parse the rest of the stream goes into this document. Otherwise reading stops
		// after the IEA trailer, so the stream is left at the next interchange.
		if (!skipFraming)
		{
		if (useFullParse)
			copyStream(checkedIs, elm);
		else
			skipToTrailer( checkedIs, elm );
		}

		setSenderEdiId(senderQualifier + senderId);
		setReceiverEdiId(receiverQualifier + receiverId);
		(getSenderId()).setTrueId(senderQualifier + senderId);
		(getReceiverId()).setTrueId(receiverQualifier + receiverId);
	}
}

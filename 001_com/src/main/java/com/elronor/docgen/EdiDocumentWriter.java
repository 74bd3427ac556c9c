/*
 * Produces one EDI document into a stream. Either it builds the document from fixed segment
 * strings plus repeated line items until a size in kilobytes is reached, or it copies a template
 * file with the sender/receiver and control number fields replaced. The settings object supplies
 * sender, receiver, size and template path, and the constructor stamps the control number into it.
 * headerVariant persists across writeTo calls, so repeated writes on one instance alternate the
 * transaction header.
 */
package com.elronor.docgen;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EdiDocumentWriter implements DocumentWriter
{
	// Constants
	private static final int SENDER_PAD_WIDTH 		= 15;
	private static final int RECEIVER_PAD_WIDTH 		= 15;
	private static final int CONTROL_NUMBER_WIDTH 	= 9;
	private static final int HEADER_FIELDS_COPIED 	= 5;
	private static final int HEADER_FIELDS_SKIPPED 	= 4;
	private static final char FIELD_SEPARATOR 		= '*';

	// private static member variables
	private static String
	isaSegment 				= "ISA*00*          *01*XXXXXX    *",
	dateTimeSegment		  	= "*961106*2106",
	gsSegment				= "*U*00302*",
	gsFunctionSegment 		= "*0*P*>&GS*DX*5555550100*5555550199*961106*2106*666*X*003020UC",
	stHeaderSegment			= "S&ST*894*6300001",
	stHeaderSegmentAlt		= "S&ST*878*6300001",
	bigSegmentPrefix 		= "&G82*D*4046252*007924756*0185*004180022*001180*961111&LS*100&G",
	lineItem1 = "83*1*72.000*EA*001810006587****.4750**GREETING CARD&G83*2*120.000*EA*00181003301",
	lineItem2 = "1****1.0000**CARDS&G83*3*120.000*EA*001810033691****1.7500**CARDS&G83*4*24.000*E",
	lineItem3 = "A*001810033751****.8750**CARDS&G83*5*204.000*EA*001810041405****1.4750**CARDS&G8",
	lineItem4 = "3*6*8.000*EA*001810044612****1.9750**CARDS&G83*7*60.000*EA*001810045218****1.125",
	lineItem5 = "0**CARDS&G83*8*12.000*EA*001810057869****.6250**CARDS&G83*9*126.000*EA*001810059",
	lineItem6 = "319****1.4250**CARDS&G83*10*12.000*EA*001810038620****1.9750**TY-WALLPAPER&G83*1",
	lineItem7 = "1*18.000*EA*001810058072****1.7500**TY-BEAR HOLDING HEAR&G83*12*54.000*EA*001810",
	lineItem8 = "028746****.9750**CARDS&G83*13*12.000*EA*001810059988****1.7500**TY-CUTE BEAR REL",
	lineItem9 = "EASI&G83*14*12.000*EA*001810029756****.4450**GE-WHITE ROSES PHOTO&G83*15*12.000*";

	// private member variables
	private DocumentSettings settings;
	/**
	 * Holds 0 or 1 and is flipped after each generated document.
	 */
	private int headerVariant = 0;

	public EdiDocumentWriter( DocumentSource2 params, int controlNbr )
	{
		// The cast requires params to be a DocumentSettings; the control number is written into
		// that same object, so other holders of it see the change.
		this.settings = (DocumentSettings) params;
		this.settings.controlNumber = String.valueOf( controlNbr );
	}

	public void writeTo( OutputStream outStream ) throws IOException
	{
		DataOutputStream dataStream = new DataOutputStream( outStream );

		// Without a template, generate from scratch, else fill in template
		if( this.settings.templateFile == null )
		{
			// Writes ISA preamble segment
			dataStream.writeBytes( this.isaSegment );
			int customDataLength = this.isaSegment.length();
			dataStream.writeBytes( buildSenderReceiver() );
			dataStream.writeBytes( this.dateTimeSegment );
			dataStream.writeBytes( this.gsSegment );

			// Add control ID to group segments, and remember it for ending
			// group segments:
			String controlID = formatControlNumber();

			// The same padded number is repeated in the IEA trailer, so header and trailer carry
			// matching control numbers.
			dataStream.writeBytes( controlID );
			dataStream.writeBytes( this.gsFunctionSegment );

			// Alternate between two transaction set headers:
			if( this.headerVariant == 0 )
				dataStream.writeBytes( this.stHeaderSegment );
			else
				dataStream.writeBytes( this.stHeaderSegmentAlt );
			// Subtracting from 1 flips 0 to 1 and 1 to 0.
			this.headerVariant = 1-this.headerVariant;

			// Write big segment
			dataStream.writeBytes( this.bigSegmentPrefix );

			int targetSize = computeTargetSize();

			// size() counts every byte written through this new wrapper, headers included. Only
			// whole nine-piece blocks are written, so output can pass the target by up to one
			// block: size "1" gives 1024, and the loop stops after the first block that crosses
			// 1024 bytes.
			while( dataStream.size()<targetSize )
			{
				dataStream.writeBytes( this.lineItem1 );
				dataStream.writeBytes( this.lineItem2 );
				dataStream.writeBytes( this.lineItem3 );
				dataStream.writeBytes( this.lineItem4 );
				dataStream.writeBytes( this.lineItem5 );
				dataStream.writeBytes( this.lineItem6 );
				dataStream.writeBytes( this.lineItem7 );
				dataStream.writeBytes( this.lineItem8 );
				dataStream.writeBytes( this.lineItem9 );
			}

			// Close off the tail:
			dataStream.writeBytes( "&SE*2591*6300001" );
			dataStream.writeBytes( "&GE*1*666" );

			// Write the closing segments out, with the group control #:
			dataStream.writeBytes( "&IEA*01*"+controlID+'&' );
		}

		else
		{
			// Get the raw bytes for the template:
			byte buf[] = readTemplateFile();

			// Most of those bytes remain the same.  However, we need to fill
			// in
			// the sender/receiver and control number fields.
			buf = fillTemplate( buf );

			// Write the buffer to the data stream:
			dataStream.write( buf );
		}
	}

	private byte[] readTemplateFile() throws IOException
	{
		FileInputStream in = new FileInputStream( this.settings.templateFile );
		byte[] buf = new byte[ in.available() ];

		in.read( buf );
		in.close();

		return buf;
	}

	/**
	 * Walks the template on '*': copies 5 fields, inserts the new sender/receiver text, drops the
	 * next 4 fields, copies 4 more, then puts the control number in place of the following field
	 * and copies the rest unchanged. If a separator is missing, indexOf gives -1, which appends
	 * nothing and leaves the remaining text as is.
	 */
	private byte[] fillTemplate( byte in[] )
	{
		String senderReceiver = buildSenderReceiver();
		String controlNumber = formatControlNumber();
		String inCopy = new String( in );
		StringBuffer outCopy = new StringBuffer();

		// Copy the leading fields up to the sender/receiver id pairs:
		for( int i = 0; i<HEADER_FIELDS_COPIED; i++ )
		{
			int fieldTerminator = inCopy.indexOf( FIELD_SEPARATOR );
			outCopy.append( inCopy.substring( 0,
			                fieldTerminator+1 )
			              );
			inCopy = inCopy.substring( fieldTerminator+1 );
		}

		outCopy.append( senderReceiver ).append( FIELD_SEPARATOR );

		// Skip the sender and receiver encapsulated in the input file:
		for( int i = 0; i<HEADER_FIELDS_SKIPPED; i++ )
		{
			int fieldTerminator = inCopy.indexOf( FIELD_SEPARATOR );
			inCopy = inCopy.substring( fieldTerminator+1 );
		}

		// Go to the group control ID:
		for( int i = 0; i<4; i++ )
		{
			int fieldTerminator = inCopy.indexOf( FIELD_SEPARATOR );
			outCopy.append( inCopy.substring( 0,
			                fieldTerminator+1 )
			              );
			inCopy = inCopy.substring( fieldTerminator+1 );
		}

		outCopy.append( controlNumber );

		// Move off the control number:
		int fieldTerminator = inCopy.indexOf( FIELD_SEPARATOR );

		inCopy = inCopy.substring( fieldTerminator+1 );

		// And copy all the rest:
		outCopy.append( FIELD_SEPARATOR ).append( inCopy.substring
			( 0 )
		                                                                );

		return outCopy.toString().getBytes();
	}

	private String formatControlNumber()
	{
		int zerosNeeded;
		StringBuffer rv = new StringBuffer();
		String controlNbr = settings.controlNumber;

		// Left-pads with zeros to 9 characters, so "42" becomes "000000042"; a number longer than
		// 9 characters is left as is.
		for( zerosNeeded = 0; zerosNeeded<
				CONTROL_NUMBER_WIDTH-controlNbr.length(); zerosNeeded++ )
			rv.append( "0" );
		rv.append( controlNbr );

		return rv.toString();
	}

	private String buildSenderReceiver()
	{
		StringBuffer rv = new StringBuffer();
		int padding;

		// The first two characters are the qualifier and the rest is the ID, padded with spaces to
		// 15: sender "01ABC123" gives "01*ABC123" followed by 9 spaces. A sender or receiver
		// shorter than two characters makes substring throw.
		rv.append( this.settings.sender.substring( 0, 2 ) );
		rv.append( "*" );
		rv.append( this.settings.sender.substring( 2,     			//ISA06 Sender ID.
				this.settings.sender.length() ) );
		for( padding = 0; padding<
				SENDER_PAD_WIDTH-(
					this.settings.sender.length()-2 ); padding++ )
			rv.append( " " );
		rv.append( "*" );
		rv.append( this.settings.receiver.substring( 0, 2 ) );	//ISA08 Receiver ID.
		rv.append( "*" );
		rv.append( this.settings.receiver.substring( 2,
		                                             this.settings.receiver
				.length()
		                                                     ) );
		for( padding = 0; padding<
				RECEIVER_PAD_WIDTH-(
					this.settings.receiver
					.length()-2 ); padding++ )
			rv.append( " " );

		return rv.toString();
	}

	private int computeTargetSize()
	{
		int theSize = 0;
		try
		{
			// A non-numeric size, or one below 1, is rethrown with the invalid-size message; "64"
			// gives 65536 bytes.
			theSize = Integer.parseInt( this.settings.size );
			if( theSize<1 )
			{
				throw new NumberFormatException(
					GeneratorMessages.msgInvalidMaxSize );
			}
		}
		catch( NumberFormatException nfe )
		{
			throw new NumberFormatException( GeneratorMessages.msgInvalidMaxSize );
		}
		return 1024*theSize;
	}
}

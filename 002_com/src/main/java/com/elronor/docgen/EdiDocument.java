/*
 * Generates a sized EDI interchange from fixed header segments, repeated line-item text and
 * closing segments, with '*' between elements and '&' between segments. writeTo builds the header
 * from the sender, recipient and zero-padded control number, then writes whole groups of item
 * chunks until the counted length reaches the desired size, then the trailer. The object keeps one
 * piece of state across calls: a toggle that switches the ST header on each write.
 */
package com.elronor.docgen;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class EdiDocument implements DocumentWriter {

     /**
      * Fixed header literals; the date, time and GS identifiers are not computed, so every
      * document carries the same values.
      */
     static private String isaHeader = "ISA*00*          *01*XXXXXX    *";
     static private String isaDateTime = "*961106*210";
     static private String isaTrailer  = "6*U*00302*";
     static private String gsHeader = "*0*P*>&GS*DX*5555550100*5555550111*961106*2106*666*X*003020UC";
     static private String stHeaderEven= "S&ST*894*6300001"; 
     static private String stHeaderOdd = "S&ST*878*6300001"; 
     static private String itemsPrefix  = "&G82*D*4046252*007924756*0185*004180022*001180*961111&LS*100&G";
     static private String itemChunk1 = "83*1*72.000*EA*001810006587****.4750**GREETING CARD&G83*2*120.000*EA*00181003301";
     static private String itemChunk2 = "1****1.0000**CARDS&G83*3*120.000*EA*001810033691****1.7500**CARDS&G83*4*24.000*E";
     static private String itemChunk3 = "A*001810033751****.8750**CARDS&G83*5*204.000*EA*001810041405****1.4750**CARDS&G8";
     static private String itemChunk4 = "3*6*8.000*EA*001810044612****1.9750**CARDS&G83*7*60.000*EA*001810045218****1.125";
     static private String itemChunk5 = "0**CARDS&G83*8*12.000*EA*001810057869****.6250**CARDS&G83*9*126.000*EA*001810059";
     static private String itemChunk6 = "319****1.4250**CARDS&G83*10*12.000*EA*001810038620****1.9750**TY-WALLPAPER&G83*1";
     static private String itemChunk7 = "1*18.000*EA*001810058072****1.7500**TY-BEAR HOLDING HEAR&G83*12*54.000*EA*001810";
     static private String itemChunk8 = "028746****.9750**CARDS&G83*13*12.000*EA*001810059988****1.7500**TY-CUTE BEAR REL";
     static private String itemChunk9 = "EASI&G83*14*12.000*EA*001810029756****.4450**GE-WHITE ROSES PHOTO&G83*15*12.000*";
    
     private String unusedName;
     private String sender;
     private String recipient;
     private int controlNumber;
     private int desiredSize;
     /**
      * Flips between 0 and 1 on each writeTo call: the first call uses stHeaderEven, the second
      * stHeaderOdd, and so on.
      */
     private int stToggle = 0;


  /**
   * No null or length checks here; writeTo needs a sender and a recipient of at least two
   * characters each.
   */
  public EdiDocument(String sender, String recipient, int desiredSize, int controlNumber) {
     this.sender = sender;
     this.recipient = recipient;
     this.desiredSize = desiredSize;
     this.controlNumber = controlNumber;
  }


  public void writeTo(OutputStream os) throws IOException {
     int bytesWritten = 0;	
	 // writeBytes emits only the low byte of each char, so the bytes written equal the string
	 // lengths summed into bytesWritten.
	 DataOutputStream dos = new DataOutputStream(os);	 	

     String controlNoStr = formatControlNumber(controlNumber);
	
     dos.writeBytes(isaHeader);
     bytesWritten += isaHeader.length();
     String senderReceiver = formatSenderReceiver(sender, recipient);
     dos.writeBytes(senderReceiver);
     bytesWritten += senderReceiver.length();
     dos.writeBytes(isaDateTime);
     bytesWritten += isaDateTime.length();
     dos.writeBytes(isaTrailer);
     bytesWritten += isaTrailer.length();
     dos.writeBytes(controlNoStr);
     bytesWritten += controlNoStr.length();		
     dos.writeBytes(gsHeader);
     bytesWritten += gsHeader.length();

     // alternate the ST header between successive documents
     if (stToggle == 0) {
        dos.writeBytes(stHeaderEven);
        bytesWritten += stHeaderEven.length();
     } else {
        dos.writeBytes(stHeaderOdd);
        bytesWritten += stHeaderOdd.length();
     }
     stToggle = 1-stToggle;
     dos.writeBytes(itemsPrefix);
     bytesWritten += itemsPrefix.length();
   
     // Writes whole nine-chunk groups only, and the chunks split segments mid-text, so they must
     // stay in this order. The result overshoots desiredSize by up to one group less one byte, and
     // the trailer below is not counted. If the header alone reaches desiredSize, no items are
     // written.
     while (bytesWritten < desiredSize) {
  	    dos.writeBytes(itemChunk1);
  		bytesWritten += itemChunk1.length();
  	    dos.writeBytes(itemChunk2);
  		bytesWritten += itemChunk2.length();
   	    dos.writeBytes(itemChunk3);
  		bytesWritten += itemChunk3.length();
   	    dos.writeBytes(itemChunk4);
  		bytesWritten += itemChunk4.length();
   	    dos.writeBytes(itemChunk5);
  		bytesWritten += itemChunk5.length();
   	    dos.writeBytes(itemChunk6);
  		bytesWritten += itemChunk6.length();
   	    dos.writeBytes(itemChunk7);
  		bytesWritten += itemChunk7.length();
   	    dos.writeBytes(itemChunk8);
  		bytesWritten += itemChunk8.length();
   	    dos.writeBytes(itemChunk9);
  		bytesWritten += itemChunk9.length();
     }

     // Closing segments; the IEA repeats the same nine-character control number as the ISA header.
     dos.writeBytes("&SE*2591*6300001");
     dos.writeBytes("&GE*1*666");
     dos.writeBytes("&IEA*01*"+controlNoStr+'&');
  }


  /**
   * Left-pads with zeros to nine characters, e.g. 42 gives "000000042"; a number already nine or
   * more digits long is returned unchanged.
   */
  private static String formatControlNumber (int controlNumber) {
    String s = (new Integer(controlNumber)).toString();
    String id = "";

    int difference = 9 - s.length();

    for(int j=0; j<difference; j++)
      id = id + "0";

    id = id + s;

    return id;
  }
	
  /**
   * Each ID's first two characters become its qualifier, then '*', then the rest padded with
   * spaces to 15. E.g. "01ABC" and "ZZXY" give "01*ABC" plus 12 spaces, '*', then "ZZ*XY" plus 13
   * spaces. An ID shorter than two characters throws StringIndexOutOfBoundsException, and one
   * longer than 17 gets no padding.
   */
  private static String formatSenderReceiver (String sender, String recipient) {
    String senderAndRecipient = "";

    senderAndRecipient = senderAndRecipient 
		+ sender.substring(0,2) + "*";
	senderAndRecipient = senderAndRecipient 
		+ sender.substring(2,sender.length());
	 
	 int difference = 15 - (sender.length() - 2);
	 for(int j=0; j<difference; j++)
	    senderAndRecipient = senderAndRecipient + " ";  

	senderAndRecipient = senderAndRecipient + "*";
	 	
	senderAndRecipient = senderAndRecipient 
		+ recipient.substring(0,2) + "*";
	senderAndRecipient = senderAndRecipient 
		+ recipient.substring(2,recipient.length());
	 
	 difference = 15 - (recipient.length() - 2);
	 for(int j=0; j<difference; j++)
	    senderAndRecipient = senderAndRecipient + " ";  

     return senderAndRecipient;
  }	
}

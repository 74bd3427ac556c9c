package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.CharacterFormatInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Class for handling EDIFACT documents.
 */
public class EDIFACTDocument extends EDIDocument
   implements ControllerConstants,
              Serializable {
  /**
   * Defaults in force when the document has no UNA segment; readUna replaces them with the
   * separators the document declares.
   */
  private byte         componentSeparator   = ':';
  private byte         elementSeparator     = '+';
  private byte         segmentTerminator    = '\'';
  /**
   * When set, parsing stops after the control reference and the rest of the input is not copied to
   * the output.
   */
  private boolean      skipTrailer;
  private String       controlReference;

  /**
   * Creates and parses EDIFACTDocument instance from the input stream.
   * @exception com.elronor.cybervan.controller.SplitException if document
   *          cannot be parsed, e.g., because it's not EDIFACT
   * @exception java.lang.Exception if error occured in reading from input stream or writing to output file
   */
  public EDIFACTDocument(Company c, InputStream input, String outputFile, String outputFolder) throws SplitException, Exception {
    super();
    initialize(c, input, outputFile, outputFolder);
  }

  public EDIFACTDocument(Company c, InputStream input, String outputFile, String outputFolder, boolean stripOutterEnvelope) throws SplitException, Exception {
    super();
    this.skipTrailer = stripOutterEnvelope;
    initialize(c, input, outputFile, outputFolder);
  }

  /**
   * Fill document header from syntax dependent pieces of information.
   * @param   h header to be filled in
   */
  protected void fillHeader(WorkingDocument h) {
    h.setType("EDIFACT");
    h.setTradingPartnerId(this.interchangeDateTime);
    h.setSubtype(this.controlReference);
  }

  public static void splitEdifactFile(Company c, Vector docs, String inFile, String callerType, String title) throws SplitException {
    String outputFile = null;
    FileInputStream fin =null;
    PushbackInputStream pfin = null;
    try {
      fin = new FileInputStream(inFile);
      pfin = new java.io.PushbackInputStream(fin);

      // An empty file is rejected before any output name is drawn.
      if (fin.available() == 0) {
        throw new SplitException(ORMLib.getText("cyc_id_1_208"));
      }

      outputFile =
             callerType.equals(EventConstants.SOURCE_PACKAGER)?c.createPackagerOutputFileName():c.createOutputFileName();
      
      docs.addElement(
              new EDIFACTDocument(
                  c,
                  pfin,
                  outputFile, title));
      pfin.close();
      fin.close();
    }
    catch (SplitException e) {
      // A SplitException can only arise after both streams are open, so neither is null here; the
      // partly written output file is removed before rethrowing.
      Toolbox.printStackTraceIfDebugMode(e);
      try{
        fin.close();
        pfin.close();
        if(outputFile != null) (new File(outputFile)).delete();
      }
      catch(IOException ex) {
        Toolbox.printStackTraceIfDebugMode(e);
      }
      throw (e);
    }  
    catch(Exception e) { 
      // Any other exception, including a missing input file, is logged and not rethrown, and no
      // document is added.
      EventLogger.logEvent(
              c, null, EventConstants.SOURCE_EDIFACTDOCUMENT, "EDIFACTDocument", "split", 
              EventConstants.EVENT_UNABLE_TO_SPLIT, 7005, 
              "Check validity of document format", null, e, true);
      try {
        if (pfin != null) pfin.close();
        if (fin != null) fin.close();
      }
      catch(IOException ex) {
        Toolbox.printStackTraceIfDebugMode(ex);
      }
	}
  }


  /**
   * Picks ASCII or EBCDIC from the first three bytes and copies them to data. It handles an
   * optional UNA and leaves the stream just past the first delimiter. Any other start throws
   * SplitException.
   */
  private CharacterFormatInputStream detectSyntax(InputStream input, com.elronor.util.VirtualData data )
     throws SplitException, java.io.IOException
  {
     CharacterFormatInputStream  tmpDin = null;
     byte[]  buffer = new byte[3];

     input.read(buffer);
     tmpDin = null;
     if (buffer[0] == 'U'  &&  buffer[1] == 'N') {
        // EDIFACT ASCII:  UNA or UNB
        data.write(buffer);
        tmpDin = new CharacterFormatInputStream(input, 0);
        // A third byte other than 'A' is taken as the start of the interchange header, and the
        // default separators stay in force.
        if (buffer[2] == 'A') {
           // First 3-characters of document were UNA; read marker; look for UNB
           readUna(tmpDin, data);
           skipToUnbTag(tmpDin, data);
        }
     }
     else {
     if (buffer[0] == (byte)228  &&  buffer[1] == (byte)213) {
        // EDIFACT EBCDIC:  UNA or UNB
        data.write(buffer);
        tmpDin = new CharacterFormatInputStream(input, 1);
        if (buffer[2] == (byte)193) {
           // First 3-characters of document were UNA; read marker; look for UNB
           readUna(tmpDin, data);
           skipToUnbTag(tmpDin, data);
        }
     }
     else {
        // Unrecognized format
        throw new SplitException(ORMLib.getText("cyc_id_1_209"));
     }  }

     // The format is known now; read on up to the next delimiter.
     readUntilDelimiter(tmpDin, data);

     return tmpDin;
  }




  /**
   * Fields are read strictly in this order, each reader starting right after the delimiter the
   * previous one consumed. The order is: four characters, one character plus the rest of its
   * field, two ids, the field stored as interchangeDateTime, one skipped field, then the control
   * reference.
   */
  private void parseInterchange( CharacterFormatInputStream tmpDin,
                          com.elronor.util.VirtualData data)  throws SplitException, java.io.IOException  {
     readSegmentTag(tmpDin, data);
     skipSegmentTail(tmpDin, data);
     // readReceiverIds fills senderId and readSenderIds fills receiverId, so swapping these two
     // calls swaps the parties.
     readReceiverIds(tmpDin, data);
     readSenderIds(tmpDin,data);
     skipTwoElements(tmpDin, data);
     readDateTime(tmpDin, data);
     skipOptionalElement(tmpDin, data);
     readControlReference(tmpDin, data);

     if (!this.skipTrailer) {
        copyRemainder(tmpDin, data);
     }
  }


  /**
   * Reads the six UNA characters in fixed order. Only the component separator, element separator
   * and segment terminator are kept; the other three are only copied.
   */
  private void readUna(CharacterFormatInputStream dfi, com.elronor.util.VirtualData vd)
          throws SplitException, java.io.IOException {

    this.componentSeparator = (byte) dfi.read();
    vd.write(dfi.readLastOriginal());
    this.elementSeparator = (byte) dfi.read();
    vd.write(dfi.readLastOriginal());
    byte b = (byte) dfi.read();  // decimal notation
    vd.write(dfi.readLastOriginal());
    b = (byte) dfi.read(); // release character
    vd.write(dfi.readLastOriginal());
    b = (byte) dfi.read(); // reserved for future use
    vd.write(dfi.readLastOriginal());
    this.segmentTerminator = (byte) dfi.read();
    vd.write(dfi.readLastOriginal());
  }


  /**
   * Copies everything left in the stream until end of stream.
   */
  private void copyRemainder(CharacterFormatInputStream dfi,
                             com.elronor.util.VirtualData vd)
                             throws java.io.IOException
  {
    int willGet;

    while ((willGet = dfi.read()) != -1) {
      vd.write(dfi.readLastOriginal());
    }
  }

  /**
   * Reads up to 14 characters up to the next delimiter and stores them
   * as interchangeDateTime.
   */
  private void readDateTime(CharacterFormatInputStream dfi, com.elronor.util.VirtualData vd)
          throws SplitException, java.io.IOException {
    byte[]  buffer = new byte[14];
    int     i      = 0;
    int     current = -1;

    // At most 14 characters are kept. Example: a 20-character field stores its first 14, and
    // readUntilDelimiter copies the other 6 and the delimiter without storing them.
    for (int willGet = 14; i < willGet; i++) {
      if ((((current = dfi.read()) == -1))
                             ||
            ((byte) current == elementSeparator)
                             ||
            ((byte) current == componentSeparator)
                             ||
            ((byte) current == segmentTerminator)) {
        break;
      }

      vd.write(dfi.readLastOriginal());
      buffer[i] = (byte) current;
    }

    // End of stream before a delimiter is a parse failure, even if some characters were read.
    if (current == -1) {
      throw new SplitException(ORMLib.getText("cyc_id_1_210"));
    }

    if (i == 14) {
      readUntilDelimiter(dfi, vd);
    }
    else {
      // The loop stopped on a delimiter it has not yet copied; it is written here so the output
      // misses no byte.
      vd.write(dfi.readLastOriginal());
    }

    this.interchangeDateTime = new String(buffer, 0, i, com.elronor.cybervan.helper.Toolbox.getEncodingName());
  }

  private void readControlReference(CharacterFormatInputStream dfi, com.elronor.util.VirtualData vd)
          throws SplitException, java.io.IOException {
    byte[]  buffer = new byte[14];
    int     i      = 0;
    int     current = -1;

    for (int willGet = 14; i < willGet; i++) {
      if ((((current = dfi.read()) == -1))
                             ||
            ((byte) current == elementSeparator)
                             ||
            ((byte) current == componentSeparator)
                             ||
            ((byte) current == segmentTerminator)) {
        break;
      }

      vd.write(dfi.readLastOriginal());
      buffer[i] = (byte) current;
    }

    if (current == -1) {
      throw new SplitException(ORMLib.getText("cyc_id_1_211"));
    }

    if (i == 14) {
      readUntilDelimiter(dfi, vd);
    }
    else {
      vd.write(dfi.readLastOriginal());
    }

    this.controlReference = new String(buffer, 0, i, com.elronor.cybervan.helper.Toolbox.getEncodingName());
    // The control reference is also stored as reference 1.
    this.setReference(1, this.controlReference);
  }

  /**
   * Skip ahead past the next delimiter.
   */
  private void skipOptionalElement(CharacterFormatInputStream dfi, com.elronor.util.VirtualData vd)
          throws SplitException, java.io.IOException {
    readUntilDelimiter(dfi, vd);
  }

  /**
   * The receiver reader already ends just past the element separator before the date-time.
   */
  private void skipTwoElements(CharacterFormatInputStream dfi, com.elronor.util.VirtualData vd)
          throws SplitException, java.io.IOException {
  }

  /**
   * Reads an id of up to 35 characters into receiverId and, if a component
   * separator follows, a qualifier of up to 4 characters into receiverQualifier.
   */
  private void readSenderIds(CharacterFormatInputStream dfi, com.elronor.util.VirtualData vd)
          throws SplitException, java.io.IOException {
    int     current = -1;
    byte[]  buffer = new byte[35];
    int     i      = 0;

    // Read up to 35 characters, stopping at any delimiter

    for (int willGet = 35; i < willGet; i++) {
      if ((((current = dfi.read()) == -1))
                             ||
            ((byte) current == elementSeparator)
                             ||
            ((byte) current == componentSeparator)
                             ||
            ((byte) current == segmentTerminator)) {
        break;
      }

      vd.write(dfi.readLastOriginal());
      buffer[i] = (byte) current;
    }

    if (current == -1) {
      throw new SplitException(ORMLib.getText("cyc_id_1_212"));
    }

    // An id longer than 35 characters is cut to 35, and the rest is copied but not stored. current
    // now holds the delimiter returned here, so the qualifier check below sees it.
    if (i == 35) {
      current = readUntilDelimiter(dfi, vd);
    }
    else {
      vd.write(dfi.readLastOriginal());
    }

    // The id is trimmed, the qualifier is not.
    this.receiverId = new String(buffer, 0, i, com.elronor.cybervan.helper.Toolbox.getEncodingName()).trim();

    // If next character is the componentSeparator, read and save the qualifier
    // which will be up to 4 characters, then skip one more component if present.
    if ((((byte)current == componentSeparator)))
    {
      // The qualifier keeps at most 4 characters, reusing the start of the same buffer. Example:
      // "RECV:14+" gives receiverId "RECV" and receiverQualifier "14".
      for (i = 0; i < 4; i++) {
        if ((((current = dfi.read()) == -1))
                               ||
              ((byte) current == elementSeparator)
                               ||
              ((byte) current == componentSeparator)
                               ||
              ((byte) current == segmentTerminator)) {
          break;
        }

        vd.write(dfi.readLastOriginal());
        buffer[i] = (byte) current;
      }

      if (current == -1) {
        throw new SplitException(ORMLib.getText("cyc_id_1_213"));
      }

      if (i == 4) {
        current = readUntilDelimiter(dfi,vd);
      }
      else {
        vd.write(dfi.readLastOriginal());
      }

      this.receiverQualifier = new String(buffer, 0, i, com.elronor.cybervan.helper.Toolbox.getEncodingName());

      // A further component after the qualifier is copied and skipped, leaving the stream after
      // its delimiter.
      if (current == componentSeparator) {
        readUntilDelimiter(dfi, vd);
      }
    }
  }

  /**
   * Reads an id of up to 35 characters into senderId and, if a component
   * separator follows, a qualifier of up to 4 characters into senderQualifier.
   */
  private void readReceiverIds(CharacterFormatInputStream dfi, com.elronor.util.VirtualData vd)
          throws SplitException, java.io.IOException {
    int     current = -1;
    byte[]  buffer = new byte[35];
    int     i      = 0;

    // Read up to 35 characters, stopping at any delimiter

    for (int willGet = 35; i < willGet; i++) {
      if ((((current = dfi.read()) == -1))
                             ||
            ((byte) current == elementSeparator)
                             ||
            ((byte) current == componentSeparator)
                             ||
            ((byte) current == segmentTerminator)) {
        break;
      }

      vd.write(dfi.readLastOriginal());
      buffer[i] = (byte) current;
    }

    if (current == -1) {
      throw new SplitException(ORMLib.getText("cyc_id_1_214"));
    }

    if (i == 35) {
      current = readUntilDelimiter(dfi, vd);
    }
    else {
       vd.write(dfi.readLastOriginal());
    }

    // The first id field of the header lands in senderId here.
    this.senderId = new String(buffer, 0, i, com.elronor.cybervan.helper.Toolbox.getEncodingName()).trim();

    // If next character is the componentSeparator, read and save the qualifier
    // which will be up to 4 characters, then skip one more component if present.
    if ((((byte)current == componentSeparator)))
    {
      i = 0;
      for (int willGet = 4; i < willGet; i++) {
        if ((((current = dfi.read()) == -1))
                               ||
              ((byte) current == elementSeparator)
                               ||
              ((byte) current == componentSeparator)
                               ||
              ((byte) current == segmentTerminator)) {
          break;
        }

        vd.write(dfi.readLastOriginal());
        buffer[i] = (byte) current;
      }

      if (current == -1) {
        throw new SplitException(ORMLib.getText("cyc_id_1_219"));
      }

      if (i == 4) {
        current = readUntilDelimiter(dfi, vd);
      }
      else {
        vd.write(dfi.readLastOriginal());
      }

      this.senderQualifier = new String(buffer, 0, i, com.elronor.cybervan.helper.Toolbox.getEncodingName());

      if (current == componentSeparator) {
        readUntilDelimiter(dfi, vd);
      }
    }
  }

  /**
   * Skip one character and then ahead past the next delimiter.
   */
  private void skipSegmentTail (CharacterFormatInputStream dfi, com.elronor.util.VirtualData vd)
          throws SplitException, java.io.IOException {
    int willGet = -1;

    // One character is taken whatever its value, then the rest of the field; end of stream at
    // either step throws.
    if ((willGet = dfi.read()) == -1) {
      throw new SplitException(ORMLib.getText("cyc_id_1_215"));
    }

    vd.write(dfi.readLastOriginal());
    readUntilDelimiter(dfi,vd);
  }

  /**
   * Read four characters and then ahead past the next delimiter.
   */
  private void readSegmentTag(CharacterFormatInputStream dfi,
                              com.elronor.util.VirtualData vd)
          throws SplitException, java.io.IOException {
    int willGet = -1;

    // Four characters are taken without checking for delimiters, then the rest up to the next
    // delimiter.
    for (int i = 0; i < 4 && (willGet = dfi.read()) != -1; ++i) {
      vd.write(dfi.readLastOriginal());
    }

    if (willGet == -1) {
      throw new SplitException(ORMLib.getText("cyc_id_1_216"));
    }

    readUntilDelimiter(dfi, vd);
  }

  /**
   * Used to advance through document until the start of the interchange segment
   * is found; throws SplitException if end-of-file is reached first.
   * Line breaks are copied but otherwise ignored.
   */
  private void skipToUnbTag(CharacterFormatInputStream dfi,
                            com.elronor.util.VirtualData vd)
          throws SplitException, java.io.IOException {
    int willGet = -1;

    // stateIndex counts how many characters of the three-character tag have matched in a row; a
    // mismatch resets it to 0.
    int stateIndex = 0;
    byte symbol;
    while (stateIndex < 3 && (willGet = dfi.read()) != -1) {
      vd.write(dfi.readLastOriginal());

      // CR and LF neither advance nor reset the match, so a tag split by line breaks still
      // matches.
      if ((byte)willGet == 10 || (byte)willGet == 13) {
        continue;  // skip ahead to next character
      }

      symbol = (byte) willGet;

      switch (stateIndex) {
      case 0:
        if (symbol == ORMLib.getChar("cyc_id_1_220"))
          stateIndex = 1;
        break;
      case 1:
        if (symbol == ORMLib.getChar("cyc_id_1_221"))
          stateIndex = 2;
        else
          stateIndex = 0;
        break;
      case 2:
        if (symbol == ORMLib.getChar("cyc_id_1_222"))
          stateIndex = 3;
        else
          stateIndex = 0;
        break;
      default:
        // do nothing
      }  // end switch
    }

    // willGet is -1 only if the stream ended before all three characters matched; after a match
    // the loop exits before reading again.
    if (willGet == -1) {
      throw new SplitException(ORMLib.getText("cyc_id_1_217"));
    }
  }

  /**
   *    Read stream up until delimiter character, returning the delimiter value;
   *    throws SplitException if end-of-file is reached.
   *    @param  dfi  input stream of data
   *    @return delimiter value encountered
   */
  private byte readUntilDelimiter(CharacterFormatInputStream dfi, com.elronor.util.VirtualData vd)
          throws SplitException, java.io.IOException
  {
    int willGet;

    // All three separators end a field, so a component separator inside an element also stops
    // here.
    while (
            ((willGet = dfi.read()) != -1)
                               &&
            ((byte) willGet != this.elementSeparator)
                               &&
            ((byte) willGet != this.componentSeparator)
                               &&
            ((byte) willGet != this.segmentTerminator)) {
      // Tests use the value from read(), while the copy writes readLastOriginal(); this holds for
      // every reader in this class.
      vd.write(dfi.readLastOriginal());
    }

    if (willGet == -1) {
      throw new SplitException(ORMLib.getText("cyc_id_1_218"));
    }

    vd.write(dfi.readLastOriginal());

    return (byte) willGet;
  }

  protected void finalize() {
     super.finalize();
  }
   
  protected String getDocumentType() {
     return EventConstants.SOURCE_EDIFACTDOCUMENT; 
  }   
   

  /**
   * Parses the interchange header of the document and writes
   * the data read to the given VirtualData.
   * @param input is InputStream to read data from
   * @param data is VirtualData to which the data is written
   * @exception com.elronor.cybervan.controller.SplitException if document
   *          cannot be parsed, e.g., because it's not EDIFACT
   * @exception java.lang.Exception if error occured in reading from input stream or writing to output file
   */     
  public void parse(InputStream input, com.elronor.util.VirtualData data ) throws Exception {
    // detectSyntax must run first, because it sets the separators that every later field read
    // depends on.
    CharacterFormatInputStream  tmpDin = detectSyntax(input, data);
    parseInterchange(tmpDin, data);
    tmpDin.close();
    
    // Full ids are qualifier + id, e.g. qualifier "14" and id "ABC" give "14ABC"; without a
    // qualifier the id stands alone.
    setSenderFullId(senderQualifier + senderId);
    setReceiverFullId(receiverQualifier + receiverId);

    getSenderId().setTrueId(senderQualifier + senderId);
    getReceiverId().setTrueId(receiverQualifier + receiverId);
  }

}

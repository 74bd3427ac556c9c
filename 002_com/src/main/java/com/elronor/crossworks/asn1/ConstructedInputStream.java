package com.elronor.crossworks.asn1;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream over the contents of a constructed ASN.1 object, such as a
 * constructed OCTET STRING.  Only the data of the contained components is
 * returned; their tags and lengths are skipped.
 */
public class ConstructedInputStream extends InputStream {
  protected Asn1InputStream input;
  protected int tag;
  /**
   * remaining counts the content bytes still unread, tag and length octets included, and is only
   * checked when unlimited is false.
   */
  protected int remaining;
  protected int elementLength;
  protected boolean sawIndefinite;
  protected boolean unlimited;
  protected boolean finished = false;

  /** 
   * Create a new ConstructedInputStream
   * @param input the data source for this ASN.1 stream.
   * @param tag The expected tag for the components within the constructed
   * object.  If any other tag is encountered, an IOException will be thrown
   * the next time the data is read.
   * @param length The length of the constructed content, or -1 if it is
   * indefinite.
   */
  public ConstructedInputStream(Asn1InputStream input, int tag, int length) {
    this.input = input;
    this.tag = tag;
    remaining = length;
    if(length == -1)
      unlimited = true;
    else
      unlimited = false;
    // -1 means no component header has been read yet, so the first read() goes straight to
    // readHeader().
    elementLength = -1;
    sawIndefinite = false;
  }

  /**
   * Read a single byte from the constructed stream, not including any of the data 
   * tag or element lengths.
   * @returns a single byte on success or -1 at end of file.
   * @throws java.io.IOException if an underlying Asn1InputStream can't be read
   * for some reason.
   */
  public int read() throws IOException {
    if(finished)
      return -1;

    // Zero or less means the current component's data is used up (or none was started), so the
    // next header must be read first.
    if(elementLength <= 0) {
      int data = readHeader();
      if(data == -1) {
        finished = true;
        // The source is closed once, at the end; after that the finished flag answers every read()
        // with -1.
        input.close();
        return data;
      }
    }
    // an empty component: move on to the next one
    if(elementLength == 0)
      return read();

    int data = input.read();
    remaining--;
    elementLength--;
    return(data);
  }

  /**
   * Read the tag and length of the next component.
   * @return 0 on a valid state, -1 if we are unable to continue at this time.
   * @throws java.io.IOException tag doesn't agree with the expected tag.  Also thrown
   * if an Asn1InputStream read() throws an exception or the component has an
   * indefinite length.
   */
  protected int readHeader() throws IOException {
    // With a definite length, no bytes left means no more components.
    if(remaining <= 0 && !unlimited)
      return -1;

    int tag = input.readTagNumber();
    if(tag == -1)
      return -1;

    if(tag != this.tag) {
      // The tag is pushed back so a caller catching the exception can still read it from the
      // input.
      input.unread(tag);
      throw new IOException("Unexpected ASN.1 tag read from constructed input stream: "+tag);
    }
    remaining--;

    // Peeked, not read, so readLength() below still sees the first length octet.
    int lenCount = input.peekOctet();
    if(lenCount <= 0x80)
      remaining--;
    else
      remaining -= (lenCount & 0x7f);
    // read the length of the component's data
    elementLength = input.readLength();

    if(elementLength == -1) {
      // The flag is set before throwing so the state shows why reading stopped.
      sawIndefinite = true;
      throw new IOException("Read indefinite length components from constructed stream is not supported.");
    }
    return 0;
  }
}

package talletix;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
Sends all data through a BlockCipher and writes it to the output
stream. Allows for transparent encrypting (and decrypting) so
you can write an object out.
*/
public class BlockCipherOutputStream extends FilterOutputStream {
  /**
  Constants for the mode.
  */
  public static final int
    MODE_DECRYPT = 0,
    MODE_ENCRYPT = 1;
  /**
  Number indicating whether it should encrypt or decrypt the stream.
  */
  protected int mode;
  /**
  The block cipher we are going to use.
  */
  protected BlockCipher cipher;
  /**
  Block that it gets passed to the cipher, and the result is written
  to the stream.
  */
  protected byte[] block;
  /**
  Index in the block buffer where the next byte will get written to.
  */
  protected int blockPos;
  
  public BlockCipherOutputStream (OutputStream stream, BlockCipher c) {
    super(stream);
    // setup the stuff
    cipher = c;
    block = new byte[cipher.getBlockSize()];
    blockPos = 0;
    mode = MODE_ENCRYPT;
  }
  
  /**
  You have to set the cipher before writing to the stream.
  */
  public BlockCipherOutputStream (OutputStream stream) {
    super(stream);
    mode = MODE_ENCRYPT;
  }
  
  /**
  If you use the constructor with no Cipher parameter, then
  you must use this method right away.
  */
  public void setCipher (BlockCipher c) {
    cipher = c;
    block = new byte[cipher.getBlockSize()];
    blockPos = 0;
  }
  
  /**
  Gets the Cipher that we are using.
  */
  public BlockCipher getCipher () {
    return cipher;
  }
  
  /**
  Gets the current mode (MODE_DECRYPT or MODE_ENCRYPT).
  */
  public int getMode () {
    return mode;
  }
  
  /**
  Sets the current mode (MODE_DECRYPT or MODE_ENCRYPT).
  */
  public void setMode (int m) {
    mode = m;
  }
  
  synchronized public void write (int x) throws IOException {
    block[blockPos ++] = (byte)x; // set the next byte in the block
    try { // check whether we're done yet
      if (blockPos == cipher.getBlockSize()) { // yes; write it out and reset the counter
        blockPos = 0;
        if (mode == MODE_ENCRYPT)
          out.write(cipher.encryptBlock(block));
        else
          out.write(cipher.decryptBlock(block));
      }
    }
    catch (IOException iox) { // pass it on
      throw iox;
    }
    catch (CryptoException cx) {
      throw new IOException(cx.toString());
    }
  }
  
  public void write (byte[] buffer, int offset, int length) throws IOException {
    for (int i = offset; i < offset +length; ++ i)
      this.write(buffer[i]);
  }
  
  synchronized public void flush () throws IOException {
    if (blockPos != 0) // data length has been violated
      throw new IOException("Data length not multiple of block size");
    
    out.flush();
  }
  
} // BlockCipherOutputStream

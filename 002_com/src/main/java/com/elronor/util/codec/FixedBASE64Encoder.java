package com.elronor.util.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
* <p>A BASE64Encoder that ends its lines with the platform line separator
* and can optionally encode without any line suffix.</p>
*/ 

public class FixedBASE64Encoder {

    /**
     * Read once when the class loads; every instance uses the same separator.
     */
    protected static final String lineSeparator = System.getProperty("line.separator");
    /**
     * The WithoutLineSuffix methods flip this flag for the length of a call, so one instance
     * should be used by one thread at a time.
     */
    protected boolean useLineSuffix = true;          //  use line separator.

    /**
     * Bytes encoded on one line: 57 bytes give 76 Base64 characters.
     */
    protected static final int bytesPerLine = 57;


/**
* Write the platform line separator to the encoder's print stream,
* unless line suffixes are turned off.
*
* @param xOut The output stream being encoded to.
* 
*/
    protected void encodeLineSuffix(OutputStream xOut) throws IOException {

        byte [] outb;

        if (useLineSuffix) {
            try {
                // ISO8859_1 turns each separator character into exactly one byte.
                outb = lineSeparator.getBytes("ISO8859_1"); 
                xOut.write(outb, 0, outb.length);
            } catch (java.io.UnsupportedEncodingException e) {
                // ISO8859_1 is available on every Java platform, so reaching this point means a
                // broken runtime, not bad input.
                throw new java.lang.Error("FixedBase64Encoder error: unsupported encoding exception");
            }
        }
    }


/**
* Encode the buffer in base64 and return it as a string.
*
* @param binaryData A byte array containing binary data to be encoded as Base64 characters.
*
* @return String containing Base64 characters.
* 
*/
    public String encodeBuffer(byte[] binaryData) {

        ByteArrayOutputStream output;
        ByteArrayInputStream input;

        output = new ByteArrayOutputStream();
        input = new ByteArrayInputStream(binaryData);

        try {
            encodeBuffer(input, output) ;

            // Base64 output is pure ASCII, so ISO8859_1 maps each byte back to the same character.
            return output.toString("ISO8859_1");

        }catch(Exception e){
            // Both streams are in-memory, so any failure here is reported as an Error rather than
            // a checked exception.
            throw new java.lang.Error("ChracterEncoder::encodeBuffer internal error");
        }
    }


/**
* Encode the buffer in base64 and return it as a string without a line suffix character.
*
* @param binaryData A byte array containing binary data to be encoded as Base64 characters, without a line suffix character.
*
* @return String containing Base64 characters.
* 
*/
    public String encodeBufferWithoutLineSuffix(byte[] binaryData) {
        boolean stat;       //  the old state of the line feed flag 
                            //  whenever making an encoder that does
                            //  *not* append a line feed.
        String retval;      //  the return value

        // The old value is restored in finally, so the flag returns to its earlier state even if
        // encoding throws.
        stat = useLineSuffix;
        try {
            useLineSuffix = false;
            retval=encodeBuffer(binaryData);
        } 
        finally {
            useLineSuffix = stat;
        }
        return (retval);
    }


    
/**
* Encode bufin in base64 and write it out
* to the OutputStream without a trailing line suffix character
*
* @param xInStream An input stream of binary data to be encoded as Base64 characters.
*
* @param xOutStream An output stream to which the Base64 characters are written
* 
*/
    public void encodeBufferWithoutLineSuffix(InputStream xInStream, OutputStream xOutStream) throws IOException {
        boolean stat;       //  the state of the line feed flag 
                            //  whenever making an encoder that does
                            //  *not* append a line feed.

        stat = useLineSuffix;
        try {
            useLineSuffix = false;
            encodeBuffer(xInStream, xOutStream);
        } 
        finally {
            useLineSuffix = stat;
        }
    }

    

/**
* Encode bufin in base64 and write it out
* to the OutputStream without a trailing line suffix character
*
* @param binaryData A byte array of binary data to be encoded as Base64 characters.
*
* @param xOutStream An output stream to which the Base64 characters are written
* 
*/
    public void encodeBufferWithoutLineSuffix(byte [] binaryData, OutputStream xOutStream) throws IOException {
        boolean stat;       //  the state of the line feed flag 
                            //  whenever making an encoder that does
                            //  *not* append a line feed.

        stat = useLineSuffix;
        try {
            useLineSuffix = false;
            encodeBuffer(binaryData, xOutStream);
        } 
        finally {
            useLineSuffix = stat;
        }
    }

/**
* Encode the stream in base64, 57 bytes a line, each line followed by the line suffix.
*
* @param xInStream An input stream of binary data to be encoded as Base64 characters.
*
* @param xOutStream An output stream to which the Base64 characters are written
* 
*/
    public void encodeBuffer(InputStream xInStream, OutputStream xOutStream) throws IOException {
        byte [] line = new byte[bytesPerLine];
        int numBytes;

        do {
            numBytes = 0;
            for (int n; numBytes < bytesPerLine && (n = xInStream.read(line, numBytes, bytesPerLine - numBytes)) > 0; ) {
                numBytes += n;
            }
            if (numBytes == 0) {
                break;
            }
            byte [] outb = java.util.Base64.getEncoder().encode(numBytes == bytesPerLine ? line : java.util.Arrays.copyOf(line, numBytes));
            xOutStream.write(outb, 0, outb.length);
            encodeLineSuffix(xOutStream);
        } while (numBytes == bytesPerLine);
    }


/**
* Encode the buffer in base64 and write it out to the OutputStream.
*
* @param binaryData A byte array of binary data to be encoded as Base64 characters.
*
* @param xOutStream An output stream to which the Base64 characters are written
* 
*/
    public void encodeBuffer(byte [] binaryData, OutputStream xOutStream) throws IOException {
        encodeBuffer(new ByteArrayInputStream(binaryData), xOutStream);
    }

    
} // FixedBASE64Encoder()

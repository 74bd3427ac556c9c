package com.elronor.util.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
* Collection of normalized Base64 functions
*/
public abstract class Base64 {

/**
* Converts a Base64 stream into bytes and decodes
*
* @param base64stream The Base64 stream that needs to be decoded
* @return An byte array of the decoded data
* @exception IOException if invalid data is encountered
* @see com.elronor.util.codec.Base64#decode(java.io.InputStream, java.io.OutputStream)
* @see com.elronor.util.codec.Base64#decode(java.lang.String)
* @see com.elronor.util.codec.Base64#encode(byte[])
* @see com.elronor.util.codec.Base64#encode(java.io.InputStream, java.io.OutputStream)
* @see com.elronor.util.codec.Base64#encodeWithoutLineSuffix(byte[])
* @see com.elronor.util.codec.Base64#encodeWithoutLineSuffix(java.io.InputStream, java.io.OutputStream)
*/
    public static byte[] decode(InputStream base64stream) throws IOException{
        // A new decoder is created per call, so concurrent calls share no decoder state.
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
        // The whole decoded result is built in memory before it is returned.
        decode(base64stream, output);
        return output.toByteArray();
    }

/**
* Reads an InputStream of Base64 encoded data and decodes into an OutputStream
*
* @param base64InputStream The stream of Base64 characters that need to be decoded
* @param output The stream to put decoded data
* @exception IOException if invalid data is encountered
* @see com.elronor.util.codec.Base64#decode(java.io.InputStream)
* @see com.elronor.util.codec.Base64#decode(java.lang.String)
* @see com.elronor.util.codec.Base64#encode(byte[])
* @see com.elronor.util.codec.Base64#encode(java.io.InputStream, java.io.OutputStream)
* @see com.elronor.util.codec.Base64#encodeWithoutLineSuffix(byte[])
* @see com.elronor.util.codec.Base64#encodeWithoutLineSuffix(java.io.InputStream, java.io.OutputStream)
*/
    public static void decode(InputStream base64InputStream, OutputStream output) throws IOException{
        // Line breaks and other characters outside the alphabet are skipped.
        InputStream decoder = java.util.Base64.getMimeDecoder().wrap(base64InputStream);
        // Decoded bytes are written to output as they are produced, without collecting the whole
        // result first.
        byte[] buffer = new byte[4096];
        for (int n; (n = decoder.read(buffer)) > 0; ) {
            output.write(buffer, 0, n);
        }
    }

/**
* Decodes a String of Base64
*
* @param base64string String of base64 characters to be decoded
* @exception IOException if invalid data is encountered
* @see com.elronor.util.codec.Base64#decode(java.io.InputStream)
* @see com.elronor.util.codec.Base64#decode(java.io.InputStream, java.io.OutputStream)
* @see com.elronor.util.codec.Base64#encode(byte[])
* @see com.elronor.util.codec.Base64#encode(java.io.InputStream, java.io.OutputStream)
* @see com.elronor.util.codec.Base64#encodeWithoutLineSuffix(byte[])
* @see com.elronor.util.codec.Base64#encodeWithoutLineSuffix(java.io.InputStream, java.io.OutputStream)
*/
    public static byte[] decode(String base64string) throws IOException{
        // The string is decoded in memory in one pass.
        try {
            return java.util.Base64.getMimeDecoder().decode(base64string);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }

/**
* Encodes byte[] data into base64 characters with lines separated by the platform line separator
*
* @param base64data Binary data to be encoded
* @return base64 characters
* @see com.elronor.util.codec.Base64#decode(java.io.InputStream)
* @see com.elronor.util.codec.Base64#decode(java.io.InputStream, java.io.OutputStream)
* @see com.elronor.util.codec.Base64#decode(java.lang.String)
* @see com.elronor.util.codec.Base64#encode(java.io.InputStream, java.io.OutputStream)
* @see com.elronor.util.codec.Base64#encodeWithoutLineSuffix(byte[])
* @see com.elronor.util.codec.Base64#encodeWithoutLineSuffix(java.io.InputStream, java.io.OutputStream)
*/
    public static String encode(byte[] base64data) throws IOException{
        // FixedBASE64Encoder ends each line with the platform line separator, so the encoded text
        // differs between platforms (CRLF on Windows, LF elsewhere).
        FixedBASE64Encoder base64encoder = new FixedBASE64Encoder();
        // A separator also follows the last line, so the returned string ends with a line
        // separator.
        String encodedString = base64encoder.encodeBuffer(base64data);
        return encodedString;
    }

/**
* Reads an InputStream of data of and encodes to Base64 encoded data into an OutputStream with lines separated by the platform line separator
*
* @param input InputStream with data to be encoded
* @param output OutputStream to receive encoded data
* @see com.elronor.util.codec.Base64#decode(java.io.InputStream)
* @see com.elronor.util.codec.Base64#decode(java.io.InputStream, java.io.OutputStream)
* @see com.elronor.util.codec.Base64#decode(java.lang.String)
* @see com.elronor.util.codec.Base64#encode(byte[])
* @see com.elronor.util.codec.Base64#encodeWithoutLineSuffix(byte[])
* @see com.elronor.util.codec.Base64#encodeWithoutLineSuffix(java.io.InputStream, java.io.OutputStream)
*/
    public static void encode(InputStream input, OutputStream output) throws IOException{
        // A new encoder is created per call, so its line-suffix flag is never shared between
        // calls.
        FixedBASE64Encoder base64encoder = new FixedBASE64Encoder();
        base64encoder.encodeBuffer(input, output);
    }

/**
* Encodes byte[] data into base64 characters without line separators
*
* @param base64data Binary data to be encoded
* @return base64 characters
* @see com.elronor.util.codec.Base64#decode(java.io.InputStream)
* @see com.elronor.util.codec.Base64#decode(java.io.InputStream, java.io.OutputStream)
* @see com.elronor.util.codec.Base64#decode(java.lang.String)
* @see com.elronor.util.codec.Base64#encode(byte[])
* @see com.elronor.util.codec.Base64#encode(java.io.InputStream, java.io.OutputStream)
* @see com.elronor.util.codec.Base64#encodeWithoutLineSuffix(java.io.InputStream, java.io.OutputStream)
*/
    public static String encodeWithoutLineSuffix(byte[] base64data) {
        // With the line suffix turned off, the encoder's lines run together into one unbroken
        // string with no trailing separator.
        return (new FixedBASE64Encoder().encodeBufferWithoutLineSuffix(base64data));
    }

/**
* Reads an InputStream of data of and encodes to Base64 encoded data into an OutputStream without line separators
*
* @param input InputStream with data to be encoded
* @param output OutputStream to receive encoded data
* @see com.elronor.util.codec.Base64#decode(java.io.InputStream)
* @see com.elronor.util.codec.Base64#decode(java.io.InputStream, java.io.OutputStream)
* @see com.elronor.util.codec.Base64#decode(java.lang.String)
* @see com.elronor.util.codec.Base64#encode(byte[])
* @see com.elronor.util.codec.Base64#encode(java.io.InputStream, java.io.OutputStream)
* @see com.elronor.util.codec.Base64#encodeWithoutLineSuffix(byte[])
*/
    public static void encodeWithoutLineSuffix(InputStream input, OutputStream output) throws IOException {
        // Same as the byte-array variant but streaming; nothing is appended after the last encoded
        // group.
        new FixedBASE64Encoder().encodeBufferWithoutLineSuffix(input, output);
    }
} /* Base64() */

package com.elronor.util.codec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * This class support the rules of RFC2047 encoding.<br>
 * The scope of this class' functionality is very limited.
 */
public abstract class RFC2047EncodedWord {

    /**
     * Matched ignoring case; encodeWord treats any value other than "b" as quoted-printable.
     */
    public static String CONTENT_ENCODING_BASE64 = "b";
    public static String CONTENT_ENCODING_QUOTED_PRINTABLE = "q";

    /**
     * This is the length to read in bytes such that the max line
     * length is 72 (RFC).
     *
     */
    private final static int READ_LENGTH = 30;

    /**
     * This is the maximum length of a line (RFC).
     */
    private final static int MAX_LINE_LENGTH = 72;

    /**
     * Compared ignoring case with Locale.getLanguage().
     */
    public final static String JAPAN_LANGUAGE_CODE = "JA";

    public final static String JAPAN_CHARSET_IANA_CODE = "ISO-2022-JP";

    public final static String KOREAN_LANGUAGE_CODE = "KO";

    public final static String KOREAN_CHARSET_IANA_CODE = "ISO-2022-KR";

    public final static String CHINESE_LANGUAGE_CODE = "ZH";

    public final static String CHINESE_CHARSET_IANA_CODE = "ISO-2022-CN";

    /**
     * This is the main method for encoding.
     * The character set is chosen by {@link #getDefaultCharacterSet()}.
     * This attempts to break the string into words such that there are
     * no more than 72 characters on any one line.
     * @param subject The string that should be encoded.
     * @return The encoded string
     * @exception IOException
     * @exception UnsupportedEncodingException
     * @exception RFC2047EncodeException
     * @see #encode(java.lang.String,java.lang.String)
     */
    public static String encode(String subject)
        throws IOException,
               UnsupportedEncodingException,
               RFC2047EncodeException
    {
        // The charset may be null for a locale that is not Japanese, Korean or Chinese, and then
        // the text is returned unencoded.
        return encode(subject,getDefaultCharacterSet(),CONTENT_ENCODING_BASE64);
    }

    /**
     * If no charset is explicitly specifyed then we'll attempt to guess based on
     * the jvm local and if the local is japanese, korean, or chinese then use the
     * correct IANA character set.
     * @return The guessed IANA character set name, or null if we just don't care.
     * @see #encode(java.lang.String, java.lang.String)
     */
    public static String getDefaultCharacterSet() {
        Locale l = Locale.getDefault();
        if( l.getLanguage().equalsIgnoreCase(JAPAN_LANGUAGE_CODE)){
            return JAPAN_CHARSET_IANA_CODE;
        }
        if( l.getLanguage().equalsIgnoreCase(KOREAN_LANGUAGE_CODE)){
            return KOREAN_CHARSET_IANA_CODE;
        }
        if( l.getLanguage().equalsIgnoreCase(CHINESE_LANGUAGE_CODE)){
            return CHINESE_CHARSET_IANA_CODE;
        }
        // Every encode overload returns its input unchanged when the charset is null.
        return null;
    }

    /**
     * Same as {@link #encode(String)} except that the caller must specify
     * the character set to use.
     */
    public static String encode(String text, String charset)
        throws IOException,
               UnsupportedEncodingException,
               RFC2047EncodeException
    {
        if( charset == null )
        {
            return text;
        }
        return encode(text,charset,CONTENT_ENCODING_BASE64);
    }

    /**
     * Same as {@link #encode(String, String)} except that the caller
     * must specify the content transfer encoding to use.
     */
    public static String encode(String text,
                                String charset,
                                String ContentTransferEncoding)
        throws IOException,
               UnsupportedEncodingException,
               RFC2047EncodeException
    {
        if( (charset == null)
            || (ContentTransferEncoding == null)
            )
        {
            return text;
        }

        StringBuffer encodedText;
        String   word;
        String   encodedWord;
        // Chunks start at 30 characters and shrink by 10 on each overflow, so only 30, 20 and 10
        // are tried.
        int  bytesToRead=READ_LENGTH;

        encodedText = new StringBuffer();

        int length = text.length();
        int start = 0;

        //This is 30 initially (defined by the READ_LENGTH
        //constant
        while( start < length ){
            //Read a certain number of bytes from the string
            word = text.substring(start, Math.min(start+bytesToRead, length));
            // Chunks are counted in characters, not bytes, so the encoded length depends on the
            // content and the charset, not just the chunk size.
            encodedWord = RFC2047EncodedWord.encodeWord(word, charset, ContentTransferEncoding);
            //Then check if this exceeds the maximum line length constraint.
            if( encodedWord.length() > MAX_LINE_LENGTH )
            {
                //If it fails then start over again with a smaller number of bytesToRead bytes per string to read.
                bytesToRead -= 10;
                // Example: 30, then 20, then 10; if a 10-character chunk is still too long, the
                // next size is 0 and the method throws.
                if( bytesToRead <=0 )
                {
                    //but this should not happen. Data is arbitrary, but it still must be written.
                    throw new RFC2047EncodeException("Cannot encode data into maximum line length");
                }
                // Any overflow restarts the whole text with the smaller size, so every word in the
                // result uses the same chunk size.
                start = 0;
                encodedText.setLength(0);
            } else {
                //Okay we have successfully encoded this piece, append it to the encodedText
                encodedText.append(encodedWord);
                start += word.length();
                // CRLF plus a space folds the header so each encoded word sits on its own line;
                // decodeEx splits on whitespace, so the fold disappears when decoding.
                if( start < length )
                {
                    //Put some separator in for multiple line segments
                    encodedText.append("\r\n ");
                }
            }
        }
        return encodedText.toString();
    }

    /**
     * Encodes a single word of text.
     * This assumes that the valid value for the ContentTransferEncoding
     * are "b" (Base 64) or "q"(Quoted Printable).
     */
    private static String encodeWord(String text,String charset, String ContentTransferEncoding)
        throws IOException, UnsupportedEncodingException
    {
        StringBuffer encodedText;

        encodedText = new StringBuffer();
        //put the word delimeters at the start (=?)
        encodedText.append("=?"+charset +"?" );

        //If the caller has specified Base Encoding then use the supporting method for that.
        if( ContentTransferEncoding.equalsIgnoreCase(CONTENT_ENCODING_BASE64) )
        {
            // The Base64 branch passes the charset name through EncodingName.toJava before
            // getBytes; the quoted-printable branch below passes the name to getBytes unchanged.
            String s = Base64.encodeWithoutLineSuffix( text.getBytes(EncodingName.toJava(charset)) );
            encodedText.append("b?");
            encodedText.append(s );
        }
        else //This must be Quoted Printable, or is the caller doing something silly like attempting to use uuencode...
        {
	 	    byte ba[] = ( text.getBytes(charset) );
			byte[] b = QuotedPrintable.encode( ba );
			encodedText.append("q?");
			// The escaped output is ASCII, so the platform default charset gives the same
			// characters. An encoded word holds no white space, '?' or '_' (RFC 2047 4.2).
			encodedText.append(new String(b).replace(" ", "=20").replace("\t", "=09").replace("?", "=3F").replace("_", "=5F"));
        }
        encodedText.append("?=");
        return encodedText.toString();
    }

    /**
     * Convienience method.
     * Basically just calls decodeEx and then returns the decoded text.
     * @see #decodeEx(java.lang.String)
     */
    public static String decode(String encodedText)
        throws IOException,
               UnsupportedEncodingException,
               RFC2047DecodeException
    {
        return decodeEx(encodedText).getDecodedText();
    }

    /**
     * This decodes a string that has been encoded using the RFC2047 specification.
     * As in it looks something like =?ISO-2022-JP?b?....=?
     * @return An object that represents the fields of the RFC2047 encoding, as well as
     *         the decoded text of course.
     */
    public static RFC2047Fields decodeEx(String encodedText)
        throws IOException,
               UnsupportedEncodingException,
               RFC2047DecodeException
    {
        StringBuffer decodedText;
        StringTokenizer st;
        String word;
        RFC2047Fields ef;
        String charset=null;
        String encoding=null;

        decodedText = new StringBuffer();
        // The default delimiters are whitespace, so folded lines are joined and whitespace between
        // encoded words is dropped.
        st = new StringTokenizer(encodedText);
        while( st.hasMoreTokens() ){
            word = st.nextToken();
            ef = decodeWord(word);
            decodedText.append(ef.getDecodedText());
            // The first word fixes the charset and encoding; each later word must match them
            // exactly, case included, or decodeEx throws.
            if( (charset == null) || (encoding == null))
            {
                charset = ef.getCharacterSet();
                encoding = ef.getEncoding();
            }
            else
            {
                if( charset.equals(ef.getCharacterSet()) && encoding.equals(ef.getEncoding()))
                {
                    //This is okay, i.e the encoding is the same across words.
                }
                else
                {
                    //Mixed character sets or encodings are not supported.
                    throw new RFC2047DecodeException("Cannot have different encodings within a single RFC2047 encoded string.");
                }
            }
        }//While there are more words.
        // Input with no tokens gives empty text with a null charset and a null encoding.
        ef = new RFC2047Fields( decodedText.toString(),charset, encoding );
        return ef;
    }

    /**
     * Decodes a given word, (accounting for it being in RFC2047 format).
     */
    private static RFC2047Fields decodeWord(String word)
        throws IOException,
               UnsupportedEncodingException,
               RFC2047DecodeException
    {
        RFC2047Fields ef;
        StringTokenizer st;
        String x, charset, encoding, encodedText, StartDelimiter;
        byte[] decodedBytes;
        // Example: "=?ISO-2022-JP?b?TEXT?=" splits into "=", "ISO-2022-JP", "b", "TEXT", "=".
        // Empty tokens are skipped, so in "=?cs?b??=" the closing "=" moves into the text slot and
        // the word fails with "Missing end delimeter".
        st = new StringTokenizer(word,"?");
        if( st.hasMoreTokens() ){
            StartDelimiter = st.nextToken();
        }else {
            throw new RFC2047DecodeException("Missing start delimeter");
        }
        if( StartDelimiter.equals("=") == false )
        {
            throw new RFC2047DecodeException("Invalid start delimeter");
        }
        if( st.hasMoreTokens() ){
            charset = st.nextToken();
        }else {
            throw new RFC2047DecodeException("Missing charset");
        }

        if( st.hasMoreTokens() ){
            encoding = st.nextToken();
        }else {
            throw new RFC2047DecodeException("Missing encoding");
        }

        if( st.hasMoreTokens() ){
            encodedText = st.nextToken();
        }else {
            throw new RFC2047DecodeException("Missing encoded text");
        }

        if( !st.hasMoreTokens() ){
            throw new RFC2047DecodeException("Missing end delimeter");
        }

        if( st.nextToken().equals("=") == false ){
            throw new RFC2047DecodeException("Invalid end delimeter");
        }

        // Any encoding other than b or B is decoded as quoted-printable.
        if( encoding.equalsIgnoreCase(CONTENT_ENCODING_BASE64) ){
            // Base64 text is ASCII, so the platform default charset yields the same bytes.
            decodedBytes = Base64.decode(new ByteArrayInputStream(encodedText.getBytes()));
            x = new String(decodedBytes,EncodingName.toJava(charset) );
            ef = new RFC2047Fields( x,charset, encoding );
            return ef;
        }else {
            decodedBytes = QuotedPrintable.decode(encodedText.replace("_", "=20").getBytes());
            x = new String(decodedBytes,EncodingName.toJava(charset) );
            ef = new RFC2047Fields(x,charset, encoding );
            return ef;
        }

    }

    /**
    * Main method for testing purposes only.
    */
    public static void main(String args[]){
        // Expects at least one argument; without one, the ArrayIndexOutOfBoundsException is caught
        // below and printed. Each string is round-tripped through ISO-2022-JP with both b and q
        // encoding.
        try{
            //Try base64 encoding
            System.out.println("Encoding"+args[0]);
            String x = RFC2047EncodedWord.encode(args[0],JAPAN_CHARSET_IANA_CODE);
            System.out.println("Encoded "+x);
            x = decode(x);
            System.out.println("Decoded "+x);
            if( x.equals(args[0]) ){
                System.out.println("It works!");
            }else {
                System.out.println("Failure!");
            }
            System.out.println(RFC2047EncodedWord.encode(args[0]));

            //TRy Quoted Printable encoding
            System.out.println("Encoding QP"+args[0]);
            x = RFC2047EncodedWord.encode(args[0],JAPAN_CHARSET_IANA_CODE,CONTENT_ENCODING_QUOTED_PRINTABLE);
            System.out.println("Encoded "+x);
            x = decode(x);
            System.out.println("Decoded "+x);
            if( x.equals(args[0]) ){
                System.out.println("It works!");
            }else {
                System.out.println("Failure!");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
} /* class RFC2047EncodedWord */

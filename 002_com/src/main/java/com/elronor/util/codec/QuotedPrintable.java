package com.elronor.util.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
* Static QuotedPrintable(RFC 2045) enc/decode utility routines.
*/

public abstract class QuotedPrintable {

    /**
    * hex characters to use to build strings
    */

    protected static final char[] hexCharacters = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
    

    /**
    * Quoted-printable encode a byte array
    *
    * @param dataToEncode the bytes to encode
    *
    * @return The encoded bytes or null if dataToEncode == null
    * 
    * @exception IOException if an IO error occurs
    */

    public static byte[] encode(byte[] dataToEncode) throws IOException {
        // null in gives null out; an empty array gives an empty array.
        if (dataToEncode == null) return null;
        int dataLength = dataToEncode.length;;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(dataLength);

        for ( int i = 0 ; i < dataLength ; i++ ) {
            // Java bytes are signed, so 0x80 to 0xFF are negative, fail every range test and are
            // escaped. '=' (0x3D) lies outside both ranges and is always escaped. CR and LF are
            // escaped too and no soft line breaks are added, so the output is a single line.
            if( ( dataToEncode[i] >= 0x21 && dataToEncode[i] <= 0x3C )
             || ( dataToEncode[i] >= 0x3E && dataToEncode[i] <= 0x7E )
             || ( dataToEncode[i] == 0x20 )
             || ( dataToEncode[i] == 0x09 ) ) {
             bos.write(dataToEncode[i]);
         }
            else {
                // Example: 0x3D becomes "=3D", and byte -23 (0xE9) becomes "=E9".
                bos.write(("=" + hexString( dataToEncode[i] ) ).getBytes() ); 
            }
        }
        return bos.toByteArray(); 
    }


    /**
    * Decode quoted-printable data.
    * @param dataToDecode the encoded data.
    * @return the decoded data.
    */

    public static byte[] decode(byte[] dataToDecode) {
        byte two[] = new byte[2];
        int dataLength = dataToDecode.length;
        // Sized for the worst case; each three-byte escape yields one byte, so the output is never
        // longer than the input.
        byte bout[] = new byte[dataLength];
        int bPos = 0;
        for( int i = 0; i < dataLength; i++ ) {
            if( dataToDecode[i] == 0x3D ) { //The escape character for quoted-printable
                if( (i + 2) < dataLength ) {
                    two[0] = dataToDecode[++i];
                    two[1] = dataToDecode[++i];
                    bout[bPos++] = byteValue( two );
                }
                else {
                    ++i;
                }
            }
            else {
                // No check for valid characters is done
                bout[bPos++] = dataToDecode[i];
            }
        }
        byte[] m = new byte[bPos];
        System.arraycopy(bout, 0, m, 0,  bPos);
        return m; 
    }

    protected static byte byteValue( byte b[] ) {
        // Example: "3D" gives (3 << 4) | 13 = 0x3D.
        return (byte) ( (nibbleValue( b[ 0 ] ) << 4) | (nibbleValue( b[ 1 ] )));
    }

    protected static String hexString( byte b ) {
        StringBuffer s = new StringBuffer(2);
        // Masking with 240 (0xF0) before the shift avoids sign extension: -23 & 240 = 224, and 224
        // >> 4 = 14, which is 'E'.
        s.append( hexCharacters[ (b & 240) >> 4 ] );
        s.append( hexCharacters[ b & 0xF ] );
        return s.toString();
    }

    protected static int nibbleValue( byte b ) {
        // Accepts lower-case as well as upper-case hex digits.
        return ( b >= '0' && b <= '9' ) ? b - '0' :
               ( b >= 'a' ) ? b - 'a' + 10: b - 'A' + 10;
    }
}

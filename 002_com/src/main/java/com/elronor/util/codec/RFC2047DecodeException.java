/*
 * Checked exception, with an optional message, thrown by RFC2047EncodedWord for malformed encoded
 * words or mixed encodings.
 */
package com.elronor.util.codec;

public class RFC2047DecodeException extends Exception
{
    public RFC2047DecodeException(){
        super();
    }
    public RFC2047DecodeException(String s){
        super(s);

    }
}

/*
 * Checked exception, with an optional message, thrown by RFC2047EncodedWord when text cannot fit
 * the line length.
 */
package com.elronor.util.codec;

public class RFC2047EncodeException extends Exception
{
    public RFC2047EncodeException(){
        super();
    }
    public RFC2047EncodeException(String s){
        super(s);

    }
}

package com.elronor.util.codec;

/**
 * The fields of an RFC2047 encoded string: the decoded text, the charset and the content
 * transfer encoding ("b" or "q") that it was encoded with.
 */
public class RFC2047Fields
{
    private String decodedText;
    private String characterSet;
    private String encoding;

    public RFC2047Fields(String decodedText, String characterSet, String encoding){
        this.decodedText = decodedText;
        this.characterSet = characterSet;
        this.encoding = encoding;
    }

    public String getDecodedText(){
        return decodedText;
    }

    public String getCharacterSet(){
        return characterSet;
    }

    public String getEncoding(){
        return encoding;
    }
}

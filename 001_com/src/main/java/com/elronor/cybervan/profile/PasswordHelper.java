/*
 * Reads passwords from PasswordElement nodes, decrypting them with StringCipher and a fixed key
 * when the element is marked encrypted, and encrypts plain passwords with the same key.
 */
package com.elronor.cybervan.profile;

import com.elronor.crossworks.util.StringCipher;
import com.elronor.idk.profile.tree.cop.PasswordElement;
import com.elronor.util.StringUtil;

import org.dom4j.tree.DefaultElement;

public abstract class PasswordHelper
{

    protected static final String ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER";

    public static String getPassword(PasswordElement passwordElement)
    {
        // The element must be a dom4j DefaultElement; a null element or null text gives null.
        if(passwordElement == null || ((DefaultElement)passwordElement).getText() == null)
            return null;
        String passwordText = ((DefaultElement)passwordElement).getText();
        if(passwordElement.isEncrypted())
        {
            StringCipher ce = StringCipher.getInstance();
            return ce.decrypt("ENCRYPTION_KEY_PLACEHOLDER", passwordText);
        } else
        {
            return passwordText;
        }
    }

    public static String encryptPassword(String password)
    {
        // Null or empty input is returned unchanged rather than encrypted.
        if(StringUtil.isNullOrEmpty(password))
            return password;
        StringCipher ce = StringCipher.getInstance();
        return ce.encrypt("ENCRYPTION_KEY_PLACEHOLDER", password);
    }

}

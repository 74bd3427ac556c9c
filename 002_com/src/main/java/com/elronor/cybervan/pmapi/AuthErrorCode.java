/*
 * Defines a fixed set of authentication error constants, each pairing a numeric code string with a
 * localized message read from the shared resource bundle. Each constructor call registers its
 * instance in a static map keyed by code, so fromCode can turn a code string back into its
 * constant.
 */
package com.elronor.cybervan.pmapi;

import com.elronor.cybervan.helper.Toolbox;

import java.util.HashMap;
import java.util.ResourceBundle;

public class AuthErrorCode
{
    /**
     * Static fields initialize in textual order, so this map and the bundle must stay above the
     * constants; if they moved below, the constants would be built while both are still null.
     */
    private static HashMap BY_CODE = new HashMap();

    private static ResourceBundle bundle = Toolbox.getResourceBundle();

    private String code = null;
    private String message = null;

    public static AuthErrorCode AUTHENTICATION_FAILED =
        new AuthErrorCode("102", bundle.getString("PMAPI_AUTH_AUTHENTICATION_FAILED"));

    public static AuthErrorCode UNABLE_TO_DECODE_SIGNED_MESSAGE =
        new AuthErrorCode("103", bundle.getString("PMAPI_AUTH_UNABLE_TO_DECODE_SIGNED_MESSAGE"));

    public static AuthErrorCode INVALID_TOKEN =
        new AuthErrorCode("104", bundle.getString("PMAPI_AUTH_INVALID_TOKEN"));

    public static AuthErrorCode INVALID_TIMESTAMP =
        new AuthErrorCode("105", bundle.getString("PMAPI_AUTH_INVALID_TIMESTAMP"));

    public static AuthErrorCode ORGANIZATION_NOT_FOUND =
        new AuthErrorCode("106", bundle.getString("PMAPI_AUTH_ORGANIZATION_NOT_FOUND"));

    public static AuthErrorCode INVALID_SIGNATURE_CERT =
        new AuthErrorCode("107", bundle.getString("PMAPI_AUTH_INVALID_SIGNATURE_CERT"));

    public static AuthErrorCode METHOD_NOT_IMPLEMENTED =
        new AuthErrorCode("108", bundle.getString("PMAPI_AUTH_METHOD_NOT_IMPLEMENTED"));

    /**
     * Only the constants below call this; a second constant with the same code would replace the
     * first in BY_CODE.
     */
    private AuthErrorCode(String code, String message)
    {
        this.code = code;
        this.message = message;
        BY_CODE.put(code, this);
    }

    public String getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }

    /**
     * Matches either a plain code string such as "104" or another AuthErrorCode with the same
     * code; any other type, including null, gives false.
     */
    public boolean equals(Object o)
    {
        if (o instanceof String)
        {
            return code.equals((String)o);
        }
        else if (o instanceof AuthErrorCode)
        {
            AuthErrorCode e = (AuthErrorCode)o;
            return code.equals(e.getCode());
        }

        return false;
    }

    public String toString()
    {
        return getMessage();
    }

    /**
     * Returns null for a code with no constant, for example "101".
     */
    public static AuthErrorCode fromCode(String code)
    {
        return (AuthErrorCode)BY_CODE.get(code);
    }
}

package com.elronor.idk.authentication;

/**
 * Encapsulates and indicates an error with the Authentication
 * process.
 *
 *
 */
public class AuthenticationException
    extends Exception
{
    /**
     * Stays null unless the two-argument constructor supplies it.
     */
    private String reasonCode = null;
    /**
     * Constructs a AuthenticationException without a detail message,
     * reason code, or an initial cause.
     */
    public AuthenticationException()
    {
    }

    /**
     * Constructs a AuthenticationException with the given detail message,
     * but without a reason code, or an initial cause.
     */
    public AuthenticationException(String message)
    {
        super(message);
    }

    /**
     * Constructs a AuthenticationException with the given detail message and
     * reason code, but without an initial cause.
     */
    public AuthenticationException(String message, String rCode)
    {
        super(message);
        reasonCode = rCode;
    }

    /**
     * Returns the reason code for the failure
     *
     * @return the reason code for the failure
     */
    public String getReasonCode()
    {
        return reasonCode;
    }
}

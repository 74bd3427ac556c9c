package com.elronor.cybervan.helper;

/** Static helper reporting whether MCD transactions are allowed or
  * blocked based on the current license and protocol settings.
  * The data members are not thread-safe!
  */
public class ProtocolStatus {
     
    /**
     * Read once when the class loads. setSession replaces it for every later call, and nothing
     * synchronizes the field.
     */
    private static com.elronor.cybervan.helper.License theSession = com.elronor.cybervan.helper.License.getInstance();
     
	// Replaces the license instance used by this class.
	protected static void setSession(com.elronor.cybervan.helper.License myBoolean) {
		theSession = myBoolean;
	}

	/** Default constructor.
	  * Since all methods are static, make this private to prevent instantiations.
	  */
	private ProtocolStatus() {
	}

    /** Returns whether MCD transactions are allowed: premium and PKI must be
      * enabled and outbound MCD must not be required.
      * @return True if transactions are allowed.
      */
    public static boolean isAllowed() {
        boolean returnStatus = false;
        // When premium or PKI is off, the result is false without reading the protocol settings.
        if ( theSession.isPremiumEnabled() && theSession.isPkiEnabled() ) {
            returnStatus = !getProtocol().getRequireOutboundMcd();
        }
        return(returnStatus);
    }
    
    /** Returns whether MCD transactions are blocked, as given by the
      * protocol's generate inbound MCD setting.
      * @return True if transactions are blocked.
      */
    public static boolean isBlocked() {
        return(getProtocol().getGenerateInboundMcd());
    }
    
    /** Returns the protocol settings instance used by this class.
      * @return McdSettings instance used by this class.
      */
    private static com.elronor.cybervan.controller.businessprotocol.McdSettings getProtocol() {
        // Fetched again on every call, so each check uses whatever getInstance returns at that
        // moment.
        return(com.elronor.cybervan.controller.businessprotocol.McdSettings.getInstance());
    }
}

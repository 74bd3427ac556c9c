/*
 * Stand-in for the IAIK-JCE provider class (iaik.security.provider.IAIK), which no registry
 * serves.  A plain JCE provider named "IAIK" that registers no algorithms of its own: the
 * algorithms the program asks for are served by the JDK's providers and by Crossworks' own.
 */
package iaik.security.provider;

import java.security.Provider;

public class IAIK extends Provider {

    public IAIK() {
        super("IAIK", "1.0", "Stand-in for the IAIK JCE provider");
    }
}

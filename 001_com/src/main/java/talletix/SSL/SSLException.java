package talletix.SSL;

/**
 * Generic Exception class used to flag any condition which
 * arises due to any of the following two problem conditions:
 * <ul>
 * <li>1. Invalid parameters have been handed to a class method of the Security Classes.</li>
 * <li>2. A protocol error has occurred.</li>
 * </ul>
 */
public class SSLException extends Exception {
    /**
     * Adds no state of its own; both constructors only pass through to Exception.
     */
    public SSLException() {
        super();
    }

    public SSLException(String s) {
        super(s);
    }
}

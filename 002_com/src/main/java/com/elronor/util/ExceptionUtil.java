package com.elronor.util;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

/**
 * Utility class for using Exceptions.
 */
public class ExceptionUtil {


    /**
     * Convert a Throwable's stack trace to a String.  This is useful when
     * storing the stack trace to a datastore or sending as text through email.
     *
     * @param e The Throwable to convert.
     * @return A textual representation of the Throwable's stack trace.
     */
    public static String stackTrace2String(Throwable e) {
        if (e == null) {
            return "";
        }
        CharArrayWriter cw = new CharArrayWriter(200);
        PrintWriter pw = new PrintWriter(cw);
        e.printStackTrace(pw);
        String result = cw.toString();
        return result;
    }


    /**
     * Get a Throwable stack trace that is appropriate for debugging.  This
     * differs from stackTrace2String by alternating the method call direction
     * indicator at each step in the stack.
     * <p>This is better represented by an example.  The string that would
     * be produced by calling {@link #stackTrace2String} would look like the
     * following:
     * <pre>
     * example.SomeException: This is the error
     *    at example.Sample.method3(Sample.java:161)
     *    at example.Sample.method2(Sample.java:156)
     *    at example.Sample.method1(Sample.java:151)
     *    at example.Sample.main(Sample.java:139)
     * </pre>
     * <p>The string produced by calling this method would resemble the
     * following:
     * <pre>
     * example.SomeException: This is the error
     *  / example.Sample.method3(Sample.java:161)
     *  \ example.Sample.method2(Sample.java:156)
     *  / example.Sample.method1(Sample.java:151)
     *  \ example.Sample.main(Sample.java:139)
     * </pre>
     *
     * @param e The Throwable to convert.
     * @return The textual representation of the Throwable's stack trace.
     */
    public static String toDebugStackTrace(Throwable e) {
        boolean down = true;
        StringBuffer buf = new StringBuffer(stackTrace2String(e));

        for (int i = 0; i < (buf.length() - 2); ++i) {
            if ((buf.charAt(i) == '\t') &&
                    (buf.charAt(i + 1) == 'a') &&
                    (buf.charAt(i + 2) == 't')) {
                buf.replace(i, i + 3, down ? " / " : " \\ ");
                down = !down;
            }
        }
        return buf.toString();
    }


    /**
     * Rethrow a Throwable if it is an instance of RuntimeException or Error.
     *
     * @param e The Throwable to test.
     * @exception RuntimeException If e is a RuntimeException.
     * @exception Error If e is an Error.
     */
    public static void rethrowIfRuntime(Throwable e)
                                 throws RuntimeException, Error {
        if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        } else if (e instanceof Error) {
            throw (Error) e;
        }
    }


    /**
     * Get a message string for the specified Throwable based on the message of
     * the Throwable itself as well as subsequent Exceptions in the chain.  This
     * is most useful if the chain should be used to provide a simple,
     * human-readable single-line error message (though the Throwable's stack
     * trace should still be logged as a debug item).
     * <p>For example:
     * <BLOCKQUOTE><PRE><CODE>
     * try {
     *     ...
     * } catch (Throwable e) {
     *     String msg = ExceptionUtil.getRecursiveMessage(e);
     *     JOptionPane.showMessageDialog(frame, msg, "Error", JOptionPane.ERROR_MESSAGE);
     * }
     * </CODE></PRE></BLOCKQUOTE>
     *
     * @param e An instance of Throwable.
     * @return A simple, human-readable message indicating what went wrong.
     */
    public static String getRecursiveMessage(Throwable e) {
        return getRecursiveMessage(e, false);
    }


    /**
     * Get a message string for the specified Throwable based on the message of
     * the Throwable itself as well as subsequent Exceptions in the chain.  This
     * is most useful if the chain should be used to provide a simple,
     * human-readable single-line error message (though the Throwable's stack
     * trace should still be logged as a debug item).
     * <p>For example:
     * <BLOCKQUOTE><PRE><CODE>
     * try {
     *     ...
     * } catch (Throwable e) {
     *     String msg = ExceptionUtil.getRecursiveMessage(e);
     *     JOptionPane.showMessageDialog(frame, msg, "Error", JOptionPane.ERROR_MESSAGE);
     * }
     * </CODE></PRE></BLOCKQUOTE>
     *
     * @param e An instance of Throwable.
     * @param includeClassName Wether or not to include the class name of the
     *        instance of the Exception.
     * @return A simple, human-readable message indicating what went wrong.
     */
    public static String getRecursiveMessage(Throwable e,
                                             boolean includeClassName) {
        if (e == null) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();
        String msg = e.getMessage();
        if (!StringUtil.isNullOrEmpty(msg)) {
            if (includeClassName) {
                buffer.append(e.getClass().getName()).append(": ");
            }
            buffer.append(msg);
        }
        if (e instanceof WrappedException) {
            e = ((WrappedException) e).getCause();
            while (e != null) {
                msg = e.getMessage();
                if (!StringUtil.isNullOrEmpty(msg)) {
                    if (buffer.length() > 0) {
                        buffer.append("; Caused by: ");
                    }
                    if (includeClassName) {
                        buffer.append(e.getClass().getName()).append(": ");
                    }
                    buffer.append(msg);
                }
                if (e instanceof WrappedException) {
                    e = ((WrappedException) e).getCause();
                } else {
                    e = null;
                }
            }
        }

        return buffer.toString();
    }


    /**
     * Get the first cause in the exception chain.  If the specified Throwable
     * is an instance of WrappedException, then it, and any of it's children
     * are interogated.  The innermost Throwable of the chain is returned: the
     * first one that is not a WrappedException, or the last WrappedException
     * whose cause is null.
     *
     * @param e The Throwable to process.
     * @return The result of interogating the trace or the original Throwable
     *         if it was not an instance of WrappedException.
     */
    public static Throwable getFirstCause(Throwable e) {
        while (e instanceof WrappedException) {
            Throwable exc = ((WrappedException) e).getCause();
            if (exc == null) {
                return e;
            }
            e = exc;
        }
        return e;
    }
}

package com.elronor.crossworks.util;

import java.io.File;
import java.io.IOException;

/**
 * Implements the <code>Lockable</code> interface for dealing with
 * files.<p>
 *
 */
public class LockFile implements Lockable {

    /** The file used as the lock. */
    private File lockFile;

    /** Whether the resource is currently locked. */
    private boolean held;

    /** The path of the file used as the lock. */
    private String path;

    /**
     * Creates a new <code>LockFile</code> object using the default path.
     * The user may call {@link #setPath} to choose another lock file.
     */
    public LockFile() {
        super();
        // The default path is relative, so it resolves against the working directory.
        path = getDefaultPath();
        held = false;
    }

    /**
     * Creates a new <code>LockFile</code> object set to use the specified path
     * for its lock file.
     *
     * @param path path of the lock file to use.
     */
    public LockFile(String path) {
        super();
        this.path = path;
        held = false;
    }

    /**
     * Acquires the lock.<p>
     * Simple blocking algorithm waits for lock, then acquires it
     * by creating a lock file.
     *
     * @throws com.elronor.crossworks.util.CrossWorksException when the lock cannot be acquired.
     *
     */
    public final synchronized void acquire() throws CrossWorksException {
        try {
            // wait releases this object's monitor so release can run meanwhile. The one-second
            // timeout also re-checks for a file removed by another process or another LockFile.
            while (new File(getPath()).exists())
                wait(1000);
            createLockFile();
            held = true;
        } catch (InterruptedException ie) {
            throw new CrossWorksException(ie);
        }
    }

    /**
     * Releases the lock by deleting the file.
     *
     * @throws com.elronor.crossworks.util.CrossWorksException when the lock cannot be released.
     *
     */
    public final synchronized void release() throws CrossWorksException {
        held = false;
        deleteLockFile();
        // Wakes threads waiting in acquire on this same object.
        notifyAll();
    }

    /**
     * Indicates whether this lock is currently locked.
     *
     * @return whether this lock is currently locked.
     *
     */
    public final synchronized boolean isLocked() {
        return held;
    }

    /**
     * Gets the path to the lock file.
     *
     * @return the path to the lock file.
     *
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets this LockFile object to use the specified path for its
     * lock file.  Note: the lock file is only created from the path
     * the first time a lock is acquired.
     *
     * @param newPath The path of the lock file to use.
     *
     */
    public void setPath(String newPath) {
        path = newPath;
    }

    /**
     * Actually creates the lock file.
     *
     * @exception com.elronor.crossworks.util.CrossWorksException when the file could not be created.
     *
     */
    protected final synchronized void createLockFile()
        throws CrossWorksException {

        try {
            // The File is built once, so a later setPath does not change it. createNewFile returns
            // false when the file already exists, which means another holder has the lock.
            if (lockFile == null)
                lockFile = new File(getPath());
            if (!lockFile.createNewFile())
                throw new CrossWorksException(new IOException("Lock file already exists: " + lockFile));
        } catch (IOException ioe) {
            throw new CrossWorksException(ioe);
        }
    }

    /**
     * Actually deletes the lock file.
     *
     */
    protected final synchronized void deleteLockFile() {
        lockFile.delete();
    }

    /**
     * Returns the default path for the lock file if the user
     * does not set the path explicitly.
     *
     * @return the default path to the lock file.
     *
     */
    protected String getDefaultPath() {
        return "file.lck";
    }

}

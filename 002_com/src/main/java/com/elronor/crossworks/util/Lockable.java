package com.elronor.crossworks.util;

/**
 * A lock identified by a path. Callers pair each acquire with a release.
 */
public interface Lockable {

    /**
     * Acquires the lock.
     * @throws CrossWorksException when the lock cannot be acquired.
     */
    public abstract void acquire() throws CrossWorksException;

    /**
     * Releases the lock.
     * @throws CrossWorksException when the lock cannot be released.
     */
    public abstract void release() throws CrossWorksException;

    public abstract boolean isLocked();

    public abstract String getPath();

    public abstract void setPath(String path);

}

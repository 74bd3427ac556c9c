package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.util.DebugFlags;

/**
 * Base for a Runnable task whose state is read from the thread linked by setThread. A stop request
 * is recorded once in isStopping, and a new setThread call clears it.
 */
public abstract class ManagedTask implements Runnable, ControllerConstants {
    public static final int STATE_NOT_STARTED = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_TERMINATED = 2;
    private Thread linkedThread = null;
    private String name = null;
    private volatile boolean isStopping = false;

    public void setName(String taskName) {
        name = taskName;
    }

    public String getName() {
        return name;
    }

    public void stop() {
        stopThread(true);
    }

    /**
     * Only the first call acts until setThread links a new thread. onStop therefore runs once per
     * stop. With interrupt false, the thread is not disturbed and has to poll isStopped itself.
     */
    public void stopThread(boolean interrupt) {
        if (isStopping) {
            return;                   // this task was stopped once already.
        }
        isStopping = true;
        if (linkedThread != null && interrupt) {
            linkedThread.interrupt();
        }
        onStop();
    }

    /**
     *
     * @return true  if this class's stop() has been called and the linked thread,
     *               if there is one, has not died yet.
     */
    public boolean isStopped() {
        // Once the linked thread has died, this returns false even if stop was called.
        if (linkedThread != null && !linkedThread.isAlive()) {
            return false;
        }
        return isStopping;
    }

    /**
     *
     * @return            0 = the underlying thread object has never been set.
     *                    1 = the thread is running.
     *                    2 = the thread object was set but is not alive.
     */
    public int getState() {
        if (linkedThread == null) {
            return STATE_NOT_STARTED;
        } else {
            return linkedThread.isAlive() ? STATE_RUNNING : STATE_TERMINATED;
        }
    }

    protected void onStop() {
        // override this.
    }

    public ManagedThread start2() {
        return startNamed(null);
    }

    public ManagedThread startNamed(String name) {
        ManagedThread thread = this.createThread(name);
        thread.start();
        return thread;
    }

    public ManagedThread startInGroup(ThreadGroup inGroup) {
        return startInGroup(inGroup, null);
    }

    /**
     * Unlike startNamed, this stores the name and logs the start before the thread begins.
     */
    public ManagedThread startInGroup(ThreadGroup inGroup, String name) {
        ManagedThread thread = createThread(inGroup, name);
        setNameAndLog(name);
        thread.start();
        return thread;
    }

    public ManagedThread createThread() {
        return createThread((String)null);
    }

    /**
     * This only builds the thread and does not start it. The task name is overwritten, set to null
     * when no name is given.
     */
    public ManagedThread createThread(String name) {
        ManagedThread thread = null;
        if (name == null) {
            thread = new ManagedThread(this);
        } else {
            thread = new ManagedThread(this, name);
        }
        this.name = name;
        return thread;
    }


    public ManagedThread createThread(ThreadGroup parent) {
        return createThread(parent, null);
    }

    public ManagedThread createThread(ThreadGroup parent, String name) {
        ManagedThread thread = null;
        if (name == null) {
            thread = new ManagedThread(parent, this);
        } else {
            thread = new ManagedThread(parent, this, name );
        }
        this.name = name;
        return thread;
    }


    /**
     * Sets the thread that will execute this task. A different thread can only
     * be set once the current one is null or no longer alive.
     *
     */
    public void setThread(Thread thread) {
        // Relinking the same live thread is allowed. Linking a thread clears isStopping so the new
        // run can be stopped again.
        if (linkedThread == null || !linkedThread.isAlive()) {
            // this thread object is null or has terminated, so use this one.
            linkedThread = thread;
            this.isStopping = false;
        } else if (linkedThread != thread) {
            throw new IllegalArgumentException("Current thread is already set.");
        }
    }

    public Thread getThread() {
        return linkedThread;
    }

    public void logStart() {
        // Output appears only when debug level 1 is enabled.
        if (DebugFlags.isEnabled(1)) {
            System.out.println("[debugtemp] "
                + ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_203"),
                                           ORMUtil.getLocale(), name));
        }
    }

    public void setNameAndLog(String name) {
        this.name = name;
        logStart();
    }

    public void logEnd() {
        if (DebugFlags.isEnabled(1)) {
            System.out.println("[debugtemp]"
                + ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_205"),
                                           ORMUtil.getLocale(), name));
        }
    }

    protected void finalize() throws java.lang.Throwable {
        linkedThread = null;
        super.finalize();
    }

    public abstract void run();
};

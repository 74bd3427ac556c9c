package com.galnetia.Util;

/** A task run by a ServiceThread, which hands out the task's result.
 */
public interface ServiceTask extends Runnable {

    public Object getResult();
}

package com.galnetia.Util;

/** Extension to Thread that keeps its attached task.
 * The task's result and a running flag can be queried
 * through the thread.
 */
public class ServiceThread extends Thread{	

    ServiceTask task;
    boolean running=true;

    public ServiceThread(Runnable task) {		
	super(task);
	this.task = (ServiceTask) task;
    }

    public String toString() {
	return task.toString();
    }
    
    public Object getResult() {
	return task.getResult();
    }
    
    public void setRunning(boolean run) {
	running = run;
    }
    
    public boolean getRunning() {
	return running;
    }
}

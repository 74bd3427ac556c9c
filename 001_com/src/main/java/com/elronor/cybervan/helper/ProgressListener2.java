/*
 * Callbacks for reporting busy state, progress, status text, completion and errors.
 */
package com.elronor.cybervan.helper;

public interface ProgressListener2 {
  public void onBusyChanged(boolean busy);
  public void onProgressChanged(int progress);
  public void onStatusChanged(String status);
  public void notifyComplete();
  public void notifyError(String status);
}

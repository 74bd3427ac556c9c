/*
 * Supplies empty implementations of every ProgressListener2 callback, so subclasses override only
 * the ones they need.
 */
package com.elronor.cybervan.helper;

public abstract class ProgressAdapter implements ProgressListener2 {
  @Override
  public void onBusyChanged(boolean busy) {}

  @Override
  public void onStatusChanged(String status) {}

  @Override
  public void notifyError(String status) {}

  @Override
  public void onProgressChanged(int progress) {}

  @Override
  public void notifyComplete() {}
}

/*
 * Captures a URL, path, certificate, user name, password and community entry. In the background
 * part of the task it passes all of them unchanged to PostRequestDialog.startPostInBackground.
 * compute returns null, so the task yields no result.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.pmapi.CommunityEntry;
import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;
import java.net.URL;

class ConnectionTaskAction extends ModalBackgroundTask {
  private final ActivatorDialog activator;

  private final PostRequestDialog postDialog;

  private final URL url;

  private final String path;

  private final CrossworksCertificate certificate;

  private final String user;

  /**
   * The password is held as a String for as long as this task object lives and is handed on as is.
   */
  private final String password;

  private final CommunityEntry entry;

  ConnectionTaskAction(ActivatorDialog activator, PostRequestDialog postDialog, URL url, String path, CrossworksCertificate certificate, String user, String password, CommunityEntry entry, Component component) {
    super(component);
    this.activator = activator;
    this.postDialog = postDialog;
    this.url = url;
    this.path = path;
    this.certificate = certificate;
    this.user = user;
    this.password = password;
    this.entry = entry;
  }

  public Object compute() {
    this.postDialog.startPostInBackground(this.url, this.path, this.certificate, this.user, this.password, this.entry);
    return null;
  }
}

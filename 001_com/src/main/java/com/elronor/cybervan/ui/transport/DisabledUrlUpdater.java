/*
 * Keeps the disabled URL field of a BundledHttpsTransportDialog current: on each change to the
 * watched document, here the port field's, it rebuilds the URL and writes it into that field.
 */
package com.elronor.cybervan.ui.transport;

import javax.swing.event.DocumentEvent;

class DisabledUrlUpdater
    extends com.elronor.ui.DocumentChangeListener
{
  private final BundledHttpsTransportDialog owner;

  DisabledUrlUpdater(BundledHttpsTransportDialog owner)
  {
    this.owner = owner;
  }

  //----------------------------------------------------------------------------

  public void onDocumentChange(DocumentEvent modificationEvent)
  {
    BundledHttpsTransportDialog.getDisabledUrlField(owner)
        .setText(BundledHttpsTransportDialog.getUrlText(owner));
  }
}

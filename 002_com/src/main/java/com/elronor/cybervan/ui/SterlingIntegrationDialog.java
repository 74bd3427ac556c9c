/*
 * Edits two mailbox text fields that the validator binds to fields 14849 and 14850 of an
 * ExchangeList session document. That document is created lazily from the connection URL, user
 * name and server name, then becomes the dialog's target and the source of its metadata. Saving
 * commits the fields, marks the partner store modified, and closes the dialog once the session
 * document loads. The constructor must store the three strings before initialize, which reaches
 * getSessionDocument.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.ExchangeList;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ValueLabel;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class SterlingIntegrationDialog
  extends BaseDialog
  implements Persistable
{
  private ChangeTrackingTextField ediMailboxField;
  private ChangeTrackingTextField binaryMailboxField;
  private PartnerStore partnerStore;
  private String ownerName;
  private String serverName;
  private String connectionUrl;
  private ExchangeList sessionDocument;
  
  public SterlingIntegrationDialog(JFrame owner, JDialog parent, DocumentBase document, String userName, String connectUrl, String serverName)
  {
    super(owner, parent, bundle.getString("DLG_STERLING_INT_TITLE"), document);
    ownerName = userName;
    connectionUrl = connectUrl;
    this.serverName = serverName;
    // initialize runs before partnerStore is assigned, so nothing on its path can use
    // partnerStore.
    initialize();
    partnerStore = ((PartnerStore)document);
    if (document.loadRecord(false)) {
      // The session document is locked only when the passed document's loadRecord succeeds.
      getSessionDocument().lockDocument();
    }
  }
  
  protected void initialize()
  {
    IndentedForm content = new IndentedForm();
    content.addRowDefault(new ValueLabel(bundle.getString("DLG_STERLING_INT_EDI_MBOX")), 
      ediMailboxField = new ChangeTrackingTextField(14));
    
    content.addRowDefault(new ValueLabel(bundle.getString("DLG_STERLING_INT_BIN_MBOX")), 
      binaryMailboxField = new ChangeTrackingTextField(14));
    
    loadMailboxes();
    
    IndentedRowPanel dialogContent = new PaddedRowPanel();
    dialogContent.add(content, 3);
    dialogContent.add(createButtonPanel(), 2);
    getContentPane().add(dialogContent);
  }
  
  private void loadMailboxes()
  {
    DocumentBase document = getSessionDocument();
    validator.register(ediMailboxField, 14849, document, TextBinding.getInstance());
    
    validator.register(binaryMailboxField, 14850, document, TextBinding.getInstance());
    
    // An empty EDI mailbox receives the default named by DLG_SERVER_GENTRAN_APP.
    if (document.getString3(14849).length() == 0) {
      document.setStringValue(14849, bundle.getString("DLG_SERVER_GENTRAN_APP"));
    }
  }
  
  protected boolean saveAndClose()
  {
    // The dialog closes here only when the commit succeeds and the session document loads.
    // Otherwise the base class decides the result.
    if (validator.commit())
    {
      partnerStore.setModified(true);
      if (getSessionDocument().loadRecord(false))
      {
        hideOrDispose();
        return true;
      }
    }
    return super.saveAndClose();
  }
  
  protected ExchangeList getSessionDocument()
  {
    // The session document is built on the first call only, and setTarget runs only then.
    if (sessionDocument == null)
    {
      sessionDocument = new ExchangeList(Toolbox.getDbConnection(), connectionUrl, ownerName, serverName);
      setTarget(sessionDocument);
    }
    return sessionDocument;
  }
  
  protected MetaStore createMeta()
  {
    return getSessionDocument().getDefinition();
  }
}

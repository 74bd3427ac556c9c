package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.document.Document2;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.PostProcessingConfigDocument;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.StackPanel;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * <code>PostProcessDialog</code> edits post processing configuration
 * information.
 *
 */
public class PostProcessDialog extends BaseDialog implements DataListener {
  private ChangeTrackingTextField postProcField;

  // Used for applying changes
  private DocumentServer document4;

  private String docKey;

  private String ownerKey;

  private String typeKey;

  private PostProcessingConfigDocument postProcDocument;

  /**
   * Create a dialog that with the given document a data model.
   *
   * @param owner Parent frame.
   * @param parent Optional parent dialog.
   * @param doc Document that serves as a data model.
   * @param docKey Key of the edited settings.
   * @param typeKey Type of the edited settings.
   * @param ownerKey Owner of the edited settings.
   * @param title Dialog title.
   */
  public PostProcessDialog(JFrame owner, JDialog parent, Document2 doc,
      String docKey, String typeKey, String ownerKey, String title) {
    super(owner, parent, title, doc);
    // The keys are assigned before initComponents because binding there builds the config document
    // from them.
    this.docKey = docKey;
    this.typeKey = typeKey;
    this.ownerKey = ownerKey;
    initComponents();
    // document4 is assigned only after binding, so nothing reached from initComponents may use it.
    document4 = (DocumentServer) doc;
    // Unsaved changes in the passed document are carried over to the config document, which
    // applyOk later checks with isModified(false).
    if (doc.isModified(false)) {
      getDocument4().markModified();
    }
  }

  /**
   * Initialize dialog components.
   */
  protected void initComponents() {
    IndentedFormPanel form = new IndentedFormPanel();
    CheckableLabel label = new CheckableLabel(resourceBundle
        .getString("DLG_POST_PROC_LABEL"));
    postProcField = new ChangeTrackingTextField(25);
    form.addPair(label, postProcField);
    StackPanel stackPanel = new PaddedPanel();
    stackPanel.add(form, 3);
    stackPanel.add(createDefaultButtonBar(), 2);
    getContentPane().add(stackPanel);
    // Binding calls getDocument4, which creates the config document at this point.
    bindPostProcField();
  }

  // Bind component model.
  private void bindPostProcField() {
    PostProcessingConfigDocument document = getDocument4();
    buttons.addField(postProcField, 16387,
        document, TextFieldBinder.getInstance());
  }

  /**
   * Triggered when user accepts changes made in dialog.
   *
   * @return <code>true</code> if OK was applied; otherwise
   *         <code>false</code>.
   */
  protected boolean applyOk() {
    // When the bound field changed, the server document is flagged dirty. If the config document
    // is then modified, the dialog closes without running the base apply.
    if (buttons.isChanged()) {
      document4.setDirty(true);
      if (getDocument4().isModified(false)) {
        closeDialog();
        return true;
      }
    }
    return super.applyOk();
  }

  /**
   * @return Returns the document to edit.
   */
  protected PostProcessingConfigDocument getDocument4() {
    // Created once, on first use, from the type, document and owner keys, then handed to the base
    // dialog as user data.
    if (postProcDocument == null) {
      postProcDocument = new PostProcessingConfigDocument(
          Toolbox.getDbConnection(), typeKey, docKey, ownerKey);
      setUserData(postProcDocument);
    }
    return postProcDocument;
  }

  /**
   * Set field metadata.
   *
   * @return New empty metadata.
   */
  protected MetaSettings getMetaData() {
    // Returns a new, empty settings object on each call rather than null.
    return new MetaSettings();
  }
}

/*
 * Edits the post-processing value for one binary of a partner. The value is held in a lazily
 * created PostProcessingConfiguration built from the binary's path, name and arguments. The
 * constructor stores these before building the UI, since binding the field creates the document
 * from them. Saving commits the field and marks the partner store modified. It then closes
 * directly when the configuration's loadRecord succeeds, and otherwise defers to the base save.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.document.PostProcessingConfiguration;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ValueLabel;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class BinPostProcDialog extends BaseDialog implements Persistable {
    private ChangeTrackingTextField postProcField;
    private PartnerStore binDocument;
    private String binaryName;
    private String binaryPath;
    private String binaryArgs;
    private PostProcessingConfiguration postProcDocument;

    public BinPostProcDialog(JFrame jframe, JDialog jdialog, DocumentBase documentbase, String s, String s1, String s2)
    {
        super(jframe, jdialog, bundle.getString("DLG_BIN_POST_PROC_TITLE"), documentbase);
        // These must be set before buildUi, which creates the configuration document from them.
        binaryName = s;
        binaryPath = s1;
        binaryArgs = s2;
        buildUi();
        // The passed document must be a PartnerStore, or this cast throws ClassCastException.
        binDocument = (PartnerStore)documentbase;
        // The configuration is locked only when the partner document's loadRecord(false) returns
        // true.
        if(documentbase.loadRecord(false))
            getPostProcDocument().lockDocument();
    }

    protected void buildUi()
    {
        IndentedForm indentedform = new IndentedForm();
        indentedform.addRowDefault(new ValueLabel(bundle.getString("DLG_BIN_POST_PROC_LABEL")), postProcField = new ChangeTrackingTextField(25));
        IndentedRowPanel paddedrowpanel = new PaddedRowPanel();
        paddedrowpanel.add(indentedform, 3);
        paddedrowpanel.add(createButtonPanel(), 2);
        getContentPane().add(paddedrowpanel);
        loadPostProcValue();
    }

    private void loadPostProcValue()
    {
        PostProcessingConfiguration postprocessingconfiguration = getPostProcDocument();
        validator.register(postProcField, 16387, postprocessingconfiguration, TextBinding.getInstance());
    }

    protected boolean saveAndClose()
    {
        if(validator.commit())
        {
            // After a successful commit the partner store is flagged as modified, even when the
            // dialog closes right here.
            binDocument.setModified(true);
            if(getPostProcDocument().loadRecord(false))
            {
                // A successful loadRecord closes the dialog without the base save. If either the
                // commit or loadRecord fails, super.saveAndClose runs instead.
                hideOrDispose();
                return true;
            }
        }
        return super.saveAndClose();
    }

    protected PostProcessingConfiguration getPostProcDocument()
    {
        if(postProcDocument == null)
        {
            postProcDocument = new PostProcessingConfiguration(Toolbox.getDbConnection(), binaryPath, binaryName, binaryArgs);
            setTarget(postProcDocument);
        }
        return postProcDocument;
    }

    protected MetaStore createMeta()
    {
        // Each call returns a new, empty MetaStore.
        return new MetaStore();
    }
}

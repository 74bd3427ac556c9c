/*
 * Edits the post-processing class name for a partner through a single text field. The field is
 * bound to field 16387 of a PostProcessingConfiguration built from the input file, class name and
 * output file. That document is created lazily on first access and set as the dialog's target. On
 * save, the validator commits, the partner document is marked modified, and the dialog closes when
 * the post-processing record loads; otherwise the base save runs.
 */
package com.elronor.cybervan.ui;

import javax.swing.JDialog;
import javax.swing.JFrame;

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

public class XmlPostProcDialog extends BaseDialog implements Persistable {
	private ChangeTrackingTextField postProcField;

	private PartnerStore partnerDocument;

	private String postProcClass;

	private String outputFile;

	private String inputFile;

	private PostProcessingConfiguration postProcDocument;

	/**
	 * Constructs a new XmlPostProcDialog.
	 * 
	 * @param owner the owning frame
	 * @param parent the dialog's parent dialog, this may be null if one does
	 * not exist
	 * @param current the current document
	 * @param postProcClass name of the post processing class
	 * @param inputFile name of input file
	 * @param outputFile name of output file
	 */
	public XmlPostProcDialog(JFrame owner, JDialog parent, DocumentBase current, String postProcClass, String inputFile, String outputFile) {
		super(owner, parent, bundle.getString("DLG_XML_POST_PROC_TITLE"), current);
		// These values must be stored before buildLayout, because binding the field creates the
		// post-processing document from them.
		this.postProcClass = postProcClass;
		this.inputFile = inputFile;
		this.outputFile = outputFile;
		buildLayout();
		// The current document must be a PartnerStore; any other type throws ClassCastException
		// here.
		partnerDocument = (PartnerStore) current;
		// The post-processing document is locked only if the current record loads.
		if (current.loadRecord(false)) {
			getPostProcDocument().lockDocument();
		}
	}

	protected void buildLayout() {
		IndentedForm panel2 = new IndentedForm();
		panel2.addRowDefault(new ValueLabel(bundle.getString("DLG_XML_POST_PROC_LABEL")),
				postProcField = new ChangeTrackingTextField(25));
		IndentedRowPanel panel1 = new PaddedRowPanel();
		panel1.add(panel2, 3);
		panel1.add(createButtonPanel(), 2);
		getContentPane().add(panel1);
		bindPostProcField();
	}

	private void bindPostProcField() {
		PostProcessingConfiguration ppDocument = getPostProcDocument();
		validator.register(postProcField,
				16387,
				ppDocument,
				TextBinding.getInstance());
	}

	protected boolean saveAndClose() {
		// commit moves the field value into the post-processing document before anything is
		// marked.
		if (validator.commit()) {
			// Marks the partner document modified, so saving the partner also covers this change.
			partnerDocument.setModified(true);
			if (getPostProcDocument().loadRecord(false)) {
				hideOrDispose();
				return true;
			}
		}
		// Reached when the commit fails or the record does not load.
		return super.saveAndClose();
	}

	protected PostProcessingConfiguration getPostProcDocument() {
		// Created once and set as target on first access; later calls reuse it.
		if (postProcDocument == null) {
			postProcDocument = new PostProcessingConfiguration(Toolbox.getDbConnection(),
					inputFile,
					postProcClass,
					outputFile);
			setTarget(postProcDocument);
		}
		return postProcDocument;
	}

	protected MetaStore createMeta() {
		// Returns a new, empty MetaStore.
		return new MetaStore();
	}
}

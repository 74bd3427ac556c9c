/*
 * Provides a modal Swing dialog base that builds a ControlBinder from the subclass's createMeta()
 * and works on an optional target object, which is saved or rolled back on close when it is a
 * DocumentBase. Showing the dialog reloads the binder, packs, centres the dialog over its owner
 * and keeps it on screen. showDialog() blocks and returns result, which only notifyListenerSaved()
 * turns back to RESULT_OK. Closing runs through saveAndClose() or closeDialog()/cancelAndClose(),
 * each ending in hideOrDispose() and, when a DialogListener is set, a receiveOK or receiveCancel
 * call.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.RecordAccessor;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.FormPanel;
import com.elronor.ui.ValueButton;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public abstract class BaseDialog extends JDialog
{
    protected static ResourceBundle bundle = Toolbox.getResourceBundle();
    /** The same bundle under the name the 001 dialogs use. */
    protected static ResourceBundle resourceBundle = bundle;
    protected static final int BUTTON_HEIGHT = 35;
    protected static final int ROW_HEIGHT = 25;
    protected static final int FIELD_COLUMNS = 14;
    protected static final int GAP = 5;
    private DocumentBase document;
    /**
     * The object being edited; it also decides isDocumentModified() when it is a RecordAccessor.
     */
    private Object target;
    private DialogListener listener;
    protected ControlBinder validator;
    /**
     * hideOnClose picks setVisible(false) over dispose() in hideOrDispose(), so the same dialog
     * can be shown again; closeWithoutPrompt, true by default, makes closeDialog() skip the save
     * prompt.
     */
    private boolean hideOnClose = false;
    private boolean closeWithoutPrompt = true;
    /**
     * Kept apart from the owner because the dialog-owned constructors pass the parent dialog to
     * super, yet show() still repaints this frame.
     */
    private JFrame frame;

    /** Value indicating that dialog was cancelled */
    public static final int RESULT_CANCEL = 2;
    /** Value indicating that dialog was accepted */
    public static final int RESULT_OK = 0;

    /** Dialog's final result; defaults to RESULT_OK. */
    protected int result = RESULT_OK;

    public BaseDialog(JFrame f, String s)
    {
        this(f, s, null);
    }

    public BaseDialog(JFrame f, String s, Object o)
    {
        super(f, s, true);
        target = o;
        frame = f;
        initComponents();
    }

    public BaseDialog(JFrame f, JDialog d, String s)
    {
        this(f, d, s, null);
    }

    public BaseDialog(JFrame f, JDialog d, String s, Object o)
    {
        // Owned by d, so centerOnParent() centres over that dialog rather than over the frame.
        super(d, s, true);
        target = o;
        frame = f;
        initComponents();
    }

    private void initComponents()
    {
        setResizable(false);
        // Only a DocumentBase target is exposed through getDocument(); otherwise document stays
        // null, and saving and rollback do nothing.
        if ((target != null) && (target instanceof DocumentBase)) {
            document = (DocumentBase)target;
        }
        // createMeta() is called from this constructor, so a subclass override runs before that
        // subclass's own field initialisers and must not rely on them.
        validator = new ControlBinder();
        validator.setMetadata(createMeta());
        addWindowListener(new WindowCloseListener(this));
        // Both key actions are registered with condition 2, WHEN_IN_FOCUSED_WINDOW, so they fire
        // from any focused control in the dialog.
        HelpActionListener help = new HelpActionListener(this);
        // F1
        getRootPane().registerKeyboardAction(help,
                                             KeyStroke.getKeyStroke(112,
                                             0), 2);
        CloseActionListener lcl = new CloseActionListener(this);
        // Escape
        getRootPane().registerKeyboardAction(lcl,
                                             KeyStroke.getKeyStroke(27,
                                             0), 2);
    }

    /**
     * Example: parent at (100,50) sized 800x600 and dialog 400x300 gives x=(800-400)/2+100=300 and
     * y=(600-300)/2+50=200; a result past the screen's right or bottom edge is pulled back so the
     * dialog ends at that edge.
     */
    protected void centerOnParent()
    {
        Rectangle parent = getParent().getBounds();
        Dimension dim = getSize();
        int x = (parent.width - dim.width) / 2;
        int y = (parent.height - dim.height) / 2;
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        x += parent.x;
        y += parent.y;
        if (x < 0) {
            x = 0;
        } else if (x + dim.width > screen.width) {
            x = screen.width - dim.width;
        }
        if (y < 0) {
            y = 0;
        } else if (y + dim.height > screen.height) {
            y = screen.height - dim.height;
        }
        setLocation(x, y);
    }

    public void show()
    {
        // Each display reloads binder values and clears dirty flags; pack() must come before
        // centerOnParent() because centring reads getSize().
        clearValidation();
        validator.setAllDirty(false);
        pack();
        centerOnParent();
        super.show();
        // For a modal dialog super.show() blocks, so this repaint happens after the dialog is
        // closed.
        getFrame().repaint();
    }

    /**
     * Shows a modal dialog.
     *
     * @return result of the dialog
     */
    public int showDialog()
    {
        setModal(true);
        // Preset to cancel, so any close that does not pass through notifyListenerSaved() returns
        // RESULT_CANCEL, including an OK with an unmodified document.
        result = RESULT_CANCEL;
        show();
        return result;
    }

    protected final void setHideOnClose(boolean b)
    {
        hideOnClose = b;
    }

    protected final void setCloseWithoutPrompt(boolean b)
    {
        closeWithoutPrompt = b;
    }

    public void clearValidationState()
    {
        validator.loadValues();
    }

    public void showValidationState()
    {
        validator.saveValues();
    }

    public final JFrame getFrame()
    {
        return frame;
    }

    protected DocumentBase getDocument()
    {
        return document;
    }

    public Object getTarget()
    {
        return target;
    }

    public void setTarget(Object o)
    {
        // Unlike the constructor, this also clears document when the new target is not a
        // DocumentBase, so an earlier document is no longer saved or rolled back.
        target = o;
        if (target instanceof DocumentBase) {
            document = (DocumentBase)target;
        } else {
            document = null;
        }
    }

    public void setListener(DialogListener l)
    {
        listener = l;
    }

    public DialogListener getListener()
    {
        return listener;
    }

    protected abstract MetaStore createMeta();

    protected void clearValidation()
    {
        validator.loadValues();
    }

    protected void showValidation()
    {
        validator.saveValues();
    }

    protected boolean validateInput()
    {
        return checkValidator(validator);
    }

    protected boolean checkValidator(ControlBinder v)
    {
        // On failure the binder's error message is shown over this dialog before false is
        // returned.
        boolean isOkay = v.validate();
        if (!isOkay) {
            MessageDialogs.showMessage(this, v.getErrorMessage(), 0);
        }
        return isOkay;
    }

    protected FocusableComponent getValidator()
    {
        return validator.getCurrentControl();
    }

    protected boolean canSave()
    {
        return true;
    }

    protected boolean isDocumentModified()
    {
        boolean isModified = false;
        // Only RecordAccessor targets can report changes; any other target, null included, counts
        // as unmodified, which sends saveAndClose() down the cancel path.
        if (target instanceof RecordAccessor) {
            RecordAccessor accessor = (RecordAccessor)target;
            isModified = accessor.isAnyModified();
        }
        return isModified;
    }

    protected boolean saveAndClose()
    {
        // True only after a successful save; invalid input or a false canSave() leaves the dialog
        // open, no changes closes it via cancelAndClose() with false, and a failed save shows a
        // message and stays open.
        boolean saved;
        saved = false;
        if (validateInput()) {
            showValidation();
            if (!isDocumentModified()) {
                cancelAndClose();
            } else {
                boolean canSave = canSave();
                if (canSave) {
                    saved = saveDocument();
                    if (saved) {
                        // The dialog is hidden or disposed before the listener receives receiveOK.
                        hideOrDispose();
                        notifyListenerSaved();
                    } else {
                        MessageDialogs.showMessage(this,
                                                   bundle.getString(
                                                   "DLG_BASE_NOSAVE_MSG"),
                                                   1);
                    }
                }
            }
        }
        return saved;
    }

    /**
     * Notifies the listener that the document has been saved.
     */
    protected void notifyListenerSaved()
    {
        result = RESULT_OK;
        if (listener != null) listener.receiveOK(this);
    }

    protected boolean saveDocument()
    {
        // With no DocumentBase there is nothing to persist, so the save counts as successful.
        if (getDocument() != null) {
            return getDocument().saveDocument();
        }
        return true;
    }

    protected void onClose()
    {
        closeDialog(true);
    }

    protected void closeDialog(boolean saveIfModified)
    {
        // The prompt appears only after closeWithoutPrompt was set false; a 0 from the confirm
        // dialog hands over to saveAndClose(), which can keep the dialog open, while any other
        // answer or no changes discards and closes.
        if ((saveIfModified) && (!closeWithoutPrompt)) {
            showValidation();
            if (isDocumentModified()) {
                int confirm = MessageDialogs.showConfirmDialog(this, bundle.getString("DLG_BASE_SAVE_MSG"), bundle.getString("DLG_BASE_CLOSE_TITLE"));
                if (confirm == 0) {
                    saveAndClose();
                    return;
                }
            }
        }
        cancelAndClose();
    }

    protected void cancelAndClose()
    {
        // Rolls back before hiding, then notifies receiveCancel; result is left as it was.
        discardChanges();
        hideOrDispose();
        if (listener != null) {
            listener.receiveCancel(this);
        }
    }

    protected void discardChanges()
    {
        if (getDocument() != null) {
            getDocument().rollbackDocument();
        }
    }

    protected void hideOrDispose()
    {
        if (hideOnClose) {
            setVisible(false);
        } else {
            dispose();
        }
    }

    /**
     * Creates a button panel with an OK button and a CANCEL button.
     */
    protected com.elronor.ui.ButtonPanel createDefaultButtonBar()
    {
        return createButtonBar(true);
    }

    /**
     * Creates a button panel with an OK button and a CANCEL button; OK is the default button.
     *
     * @param indented flag passed to the button panel
     */
    protected com.elronor.ui.ButtonPanel createButtonBar(boolean indented)
    {
        com.elronor.ui.ButtonPanel panel = new com.elronor.ui.ButtonPanel(indented);
        ValueButton ok = new ValueButton(bundle.getString("OK_BUTTON"));
        panel.add(ok);
        // Makes Enter press OK; calling either button builder again replaces the default with the
        // newer OK button.
        getRootPane().setDefaultButton(ok);
        ok.addActionListener(new FocusFirstFieldListener(this));
        ValueButton cancel = new ValueButton(bundle.getString("CANCEL_BUTTON"));
        panel.add(cancel);
        cancel.addActionListener(new ReloadActionListener(this));
        return panel;
    }

    protected FormPanel createButtonPanel()
    {
        // Same OK and Cancel wiring as createButtonBar(), but placed in a FormPanel.
        FormPanel panel = new FormPanel();
        ValueButton ok = new ValueButton(bundle.getString("OK_BUTTON"));
        panel.add(ok);
        getRootPane().setDefaultButton(ok);
        ok.addActionListener(new FocusFirstFieldListener(this));
        AbstractButton cancel = new ValueButton(bundle.getString("CANCEL_BUTTON"));
        panel.add(cancel);
        cancel.addActionListener(new ReloadActionListener(this));
        return panel;
    }
}

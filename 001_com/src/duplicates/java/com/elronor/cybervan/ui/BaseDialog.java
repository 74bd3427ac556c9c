package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.AttributeStore;
import com.elronor.cybervan.document.Document2;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * Abstract base class for all dialogs.
 * 
 * @noinspection UnusedDeclaration
 */
public abstract class BaseDialog extends com.elronor.ui.StandardDialog
{
  /** Resource bundle for retrieving locale-sensitive strings */
  protected static ResourceBundle resourceBundle = Toolbox.getResourceBundle();

  /** Standard large margin between sections */
  protected static final int MARGIN_LARGE = 35;
  /** Default columns to specify for text fields */
  protected static final int FIELD_COLUMNS = 25;
  /** Standard small margin between sections */
  protected static final int MARGIN_SMALL = 14;
  /** Tiny amount of spacing between components in a group */
  protected static final int SPACING_TINY = 5;

  /** Document that backs this dialog. May be null if not available. */
  private Document2 document;
  /** Object associated with the dialog. If this is a Document2 then the document field is filled. */
  private Object userData;

  /** Listener to notify when the document is saved or the dialog is cancelled */
  private ChangeObserver listener;

  /**
   * Registry of the components bound on this dialog.
   */
  protected PanelRegistry buttons;

  /** True if dialog should be hidden instead of disposed */
  private boolean hideOnClose = false;

  /** Owner frame the dialog is associated with */
  private JFrame ownerFrame;

  /** Value indicating that dialog was cancelled */
  public static final int RESULT_CANCEL = 0;
  /** Value indicating that dialog was accepted */
  public static final int RESULT_OK = 1;

  /** Dialog's final result; defaults to RESULT_OK. */
  protected int result = RESULT_OK;

  /**
   * Creates an unassociated dialog with no user data.
   * 
   * @param owner
   *          frame to associate with dialog
   * @param title
   *          window title
   */
  public BaseDialog(JFrame owner, String title)
  {
    this(owner, title, null);
  }

  /**
   * Creates an unassociated dialog with user data.
   * <p>
   * If <code>userData</code> is a {@link Document2 document} then the document field is also set to the
   * <code>userData</code> object.
   * 
   * @param owner
   *          frame to associate with dialog
   * @param title
   *          window title
   * @param userData
   *          object to associate with dialog
   */
  public BaseDialog(JFrame owner, String title, Object userData)
  {
    // Passes true to the superclass. showDialog() also sets modality explicitly before showing.
    super(owner, title, true);

    // userData must be assigned before initialize(), because initialize() derives the document
    // field from it.
    this.userData = userData;
    ownerFrame = owner;

    initialize();
  }

  /**
   * Creates an associated dialog with no user data.
   * 
   * @param owner
   *          frame to associate with dialog
   * @param parent
   *          dialog to associate with dialog
   * @param title
   *          window title
   */
  public BaseDialog(JFrame owner, JDialog parent, String title)
  {
    this(owner, parent, title, null);
  }

  /**
   * Creates an associated dialog with user data.
   * 
   * @param owner
   *          frame to associate with dialog
   * @param parent
   *          dialog to associate with dialog
   * @param title
   *          window title
   * @param userData
   *          object to associate with dialog
   */
  public BaseDialog(JFrame owner, JDialog parent, String title, Object userData)
  {
    super(parent, title, true);

    this.userData = userData;
    ownerFrame = owner;

    initialize();
  }

  /**
   * Initializes common dialog components.
   * <p>
   * Called by all worker constructors.
   */
  private void initialize()
  {
    setResizable(false);

    // The document stays null unless the user data is a Document2. A null userData also leaves it
    // null.
    if (userData != null && userData instanceof Document2)
      document = (Document2) userData;

    // The registry must exist before getMetaData() is called, and before any subclass registers
    // fields in its own buildUi().
    buttons = new PanelRegistry();
    // getMetaData() is abstract and runs here, inside the superclass constructor. An override
    // therefore sees subclass fields before the subclass's initializers and constructor body have
    // run.
    buttons.setMetadata(getMetaData());

    addWindowListener(new WindowCloseListener(this));

    // help (F1) event handler
    HelpActionListener helpListener = new HelpActionListener(this);
    // WHEN_IN_FOCUSED_WINDOW makes F1 work whichever child component has focus.
    getRootPane().registerKeyboardAction(helpListener, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
        JComponent.WHEN_IN_FOCUSED_WINDOW);

    // ESC event handler
    ForwardActionListener forwardListener = new ForwardActionListener(this);
    // ESC is bound the same way, so it reaches the forward listener from any focused component.
    getRootPane().registerKeyboardAction(forwardListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  /**
   * Centers the dialog on top of its parent.
   * <p>
   * If that doesn't fit on the screen then the dialog is shifted to fit.
   */
  protected void centerOnParent()
  {
    // Centering is relative to the parent's size, then shifted by its origin. For a parent of
    // 800x600 at (100,50) and a dialog of 400x300, the offset is (200,150) and the result is
    // (300,200). A dialog larger than its parent gets a negative offset.
    Rectangle parentBounds = getParent().getBounds();
    Dimension dialogSize = getSize();
    int dialogX = (parentBounds.width - dialogSize.width) / 2;
    int dialogY = (parentBounds.height - dialogSize.height) / 2;

    // get OS screen bounds for final "fit" check
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    // start as desired; convert to full screen coordinates
    int finalX = dialogX + parentBounds.x;
    // The left/top test comes before the right/bottom test, and only one of the two corrections is
    // applied per axis.
    int finalY = dialogY + parentBounds.y;

    // verify is on screen
    if (finalX < 0)
      finalX = 0;
    else if (finalX + dialogSize.width > screenSize.width)
      finalX = screenSize.width - dialogSize.width;

    // Same clamping rule as for x, applied to the vertical axis.
    if (finalY < 0)
      finalY = 0;
    else if (finalY + dialogSize.height > screenSize.height)
      finalY = screenSize.height - dialogSize.height;

    setLocation(finalX, finalY);
  }

  /**
   * Opens the dialog.
   * <p>
   * {@inheritDoc}
   */
  public void show()
  {
    // beginBusy() applies the registry before all registered components are disabled. Subclasses
    // overriding beginBusy() keep this ordering.
    beginBusy();

    buttons.setAllEnabled(false);

    // pack to final size before centering
    pack();

    // center before show()
    centerOnParent();

    // open
    super.show();

    // one last repaint on owner frame
    getOwnerFrame().repaint();
  }

  /**
   * Shows a modal dialog.
   * 
   * @return result of the dialog
   */
  public int showDialog()
  {
    // With modality set, show() blocks until the dialog is hidden or disposed. The returned result
    // therefore reflects how it was closed.
    setModal(true);
    show();

    // Defaults to RESULT_OK unless something assigned result while the dialog was open.
    return result;
  }

  /**
   * Marks the dialog as one to be used several times.
   * <p>
   * If the dialog is closed in this mode it is hidden instead of disposed.
   * 
   * @param val
   *          true if dialog should be hidden on close
   */
  protected final void setHideOnClose(boolean val)
  {
    hideOnClose = val;
  }

  /** Applies the registry of the dialog */
  public void enableButtons()
  {
    buttons.apply();
  }

  /** Reverts the registry of the dialog */
  public void disableButtons()
  {
    buttons.revert();
  }

  /**
   * Returns the owner frame to this dialog.
   * 
   * @return owner frame
   */
  public final JFrame getOwnerFrame()
  {
    return ownerFrame;
  }

  /**
   * Returns the document this dialog is associated with.
   * <p>
   * This field is filled with the <code>userData</code> object ONLY if it is a {@link Document2} object.
   * 
   * @return document this dialog is associated with; may be <tt>null</tt>
   */
  protected final Document2 getDocument9()
  {
    return document;
  }

  /**
   * Returns the object associated with this dialog.
   * 
   * @return user data object; may be <tt>null</tt>
   */
  public Object getUserData()
  {
    return userData;
  }

  /**
   * Set the user object that this dialog is associated with.
   * 
   * @param obj
   *          object to associate with this dialog
   */
  public void setUserData(Object obj)
  {
    // Keeps document in step with userData. Replacing a Document2 with any other object, or with
    // null, clears document, so save and revert become no-ops.
    userData = obj;

    // set document if it is one; otherwise clear it
    if (userData instanceof Document2)
      document = (Document2) userData;
    else
      document = null;
  }

  /**
   * Sets the listener that should be notified when the document is saved or the dialog is cancelled.
   * 
   * @param obs
   *          listener that is notified
   */
  public void setListener(ChangeObserver obs)
  {
    listener = obs;
  }

  /**
   * Returns the listener of the dialog.
   * 
   * @return listener that is notified on save and cancel
   */
  public ChangeObserver getListener()
  {
    return listener;
  }

  /**
   * Returns the metadata for the bound fields of the dialog.
   * 
   * @return registered metadata for the document; could be null
   */
  protected abstract MetaSettings getMetaData();

  /**
   * Called before the dialog is shown.
   */
  protected void beginBusy()
  {
    buttons.apply();
  }

  /**
   * Called after the form has been validated.
   */
  protected void endBusy()
  {
    buttons.revert();
  }

  /**
   * Checks if data is valid.
   * 
   * @return <tt>true</tt> if data is valid
   */
  protected boolean validateForm()
  {
    return checkButtons(buttons);
  }

  /**
   * Validates the given registry and tells the user its error message on failure.
   * 
   * @param manager
   *          registry to check
   * @return <tt>true</tt> if data is valid
   */
  protected boolean checkButtons(PanelRegistry manager)
  {
    boolean valid = manager.validate();

    // inform user of failure
    if (!valid)
      Dialogs.showMessage(this, manager.getErrorMessage(), 0);

    return valid;
  }

  /**
   * Returns the active panel of the registry.
   * 
   * @return active panel of this dialog
   */
  protected com.elronor.ui.Toggleable getButtonPanel()
  {
    return buttons.getActivePanel();
  }

  /**
   * Returns whether the document should be saved at this point.
   * <p>
   * Default returns true.
   * 
   * @return <tt>true</tt> if the document needs saving
   */
  protected boolean shouldSave()
  {
    return true;
  }

  /**
   * Returns if the document is modified and ought to be saved.
   * <p>
   * This calls the user object dirty status method.
   * 
   * @return <tt>true</tt> if document is dirty
   */
  protected boolean isDocumentModified()
  {
    boolean modified = false;

    // Only an AttributeStore can report changes. Any other user data, including null, counts as
    // unmodified, which applyOk() turns into a cancel.
    if (userData instanceof AttributeStore)
    {
      AttributeStore instance = (AttributeStore) userData;
      modified = instance.isModified();
    }

    return modified;
  }

  /**
   * Processes OK-like clicks through validation and into saving.
   * <p>
   * If the document has no changes the dialog is cancelled. If data is valid and changed the document is
   * saved, the dialog closed and the listener notified. If saving fails the dialog stays open.
   * 
   * @return <tt>true</tt> if document is saved
   */
  protected boolean applyOk()
  {
    boolean saved = false;

    // Nothing happens on invalid data. checkButtons() has already shown the registry's error, and
    // the dialog stays open.
    if (validateForm() == true)
    {
      // endBusy() reverts the registry before any of the three outcomes below: cancel, save, or a
      // failed save.
      endBusy();

      // if no changes were made then "process" a cancel
      if (isDocumentModified() == false)
      {
        // An unchanged document still goes through revert, close and notifyRemoved. applyOk() then
        // returns false.
        cancelAction();
      }
      else
      {
        // When shouldSave() returns false, the dialog stays open and false is returned, with no
        // message.
        if (shouldSave())
        {
          saved = saveDocument();

          // The dialog is closed before the listener is notified, so the listener sees a closed
          // dialog.
          if (saved)
          {
            // close up shop
            closeDialog();

            // notify owner
            notifyListenerSaved();
          }
          else
          {
            // alert the user but STAY OPEN
            Dialogs.showMessage(this, resourceBundle.getString("DLG_BASE_NOSAVE_MSG"), 0);
          }
        }
      }
    }

    return saved;
  }

  /**
   * Actually saves the document.
   * <p>
   * This method is called in {@link #applyOk()} if the document is modified and {@link #shouldSave()}
   * returns <tt>true</tt>.
   * <p>
   * The default version calls the document's {@link Document2#save()} method.
   * 
   * @return <tt>true</tt> if the document is saved
   * @see #applyOk()
   */
  protected boolean saveDocument()
  {
    // With no Document2 there is nothing to write. Saving then counts as success, so such dialogs
    // still close on OK.
    if (getDocument9() != null)
      return getDocument9().save();
    else
      return true;
  }

  /**
   * Processes a Cancel-like button press.
   * <p>
   * Reverts the document changes and closes the dialog. Notifies any listeners.
   */
  protected void cancelAction()
  {
    // discard the changes in the document
    revertDocument();

    // close dialog
    closeDialog();

    // notify any listeners
    if (listener != null)
      listener.notifyRemoved(this);
  }

  /**
   * Notifies registered listeners that the document has been saved.
   * <p>
   * This method is called after {@link #closeDialog()}.
   */
  protected void notifyListenerSaved()
  {
    if (listener != null)
      listener.notifyAdded(this);
  }

  /**
   * Reverts the document of this dialog.
   * <p>
   * This method is called in {@link #cancelAction()}.
   * <p>
   * The default version calls the document's {@link Document2#revert()} method.
   * 
   * @see #cancelAction()
   */
  protected void revertDocument()
  {
    if (getDocument9() != null)
      getDocument9().revert();
  }

  /**
   * Closes the dialog.
   * <p>
   * If hideOnClose is true then the dialog is hidden. Otherwise the dialog is disposed.
   */
  protected void closeDialog()
  {
    // Hiding keeps the dialog reusable for another show(). Disposing releases it, so hide-on-close
    // dialogs must be disposed by whoever owns them.
    if (hideOnClose)
      setVisible(false);
    else
      dispose();
  }

  /**
   * Creates a button panel with an OK button and a CANCEL button.
   * 
   * @return button panel with OK and CANCEL buttons
   */
  protected com.elronor.ui.ButtonPanel createDefaultButtonBar()
  {
    return createButtonBar(true);
  }

  /**
   * Creates a button panel with an OK button and a CANCEL button.
   * <p>
   * OK is made the default button.
   * 
   * @param indented
   *          flag passed to the button panel
   * @return button panel with OK and CANCEL buttons
   */
  protected com.elronor.ui.ButtonPanel createButtonBar(boolean indented)
  {
    com.elronor.ui.ButtonPanel bPanel = new com.elronor.ui.ButtonPanel(indented);

    // create ok and make it the default button
    com.elronor.ui.Button btnOkay;
    // AddTransportDialog looks this button up by the same OK_BUTTON text, so the label and the
    // lookup must stay in step.
    bPanel.add(btnOkay = new com.elronor.ui.Button(resourceBundle.getString("OK_BUTTON")));
    // As the default button, OK is triggered by Enter.
    getRootPane().setDefaultButton(btnOkay);

    // OK button handler
    btnOkay.addActionListener(new FocusActionListener(this));

    // create cancel button
    com.elronor.ui.Button btnCancel;
    bPanel.add(btnCancel = new com.elronor.ui.Button(resourceBundle.getString("CANCEL_BUTTON")));
    // Cancel gets its own listener, separate from OK's.
    btnCancel.addActionListener(new ConfirmActionListener(this));

    return bPanel;
  }

}

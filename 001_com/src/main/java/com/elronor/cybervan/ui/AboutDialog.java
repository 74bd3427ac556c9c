package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * Displays a modal About box with a splash image.
 */
public class AboutDialog extends BaseDialog implements ActionListener
{
  /** Raw splash image */
  protected Image aboutImage;
  /** Panel showing the splash image */
  private CreditsPanel splashPanel;

  /** Reusable string buffer */
  private StringBuffer buffer = new StringBuffer();

  /** Thread that animates the panel */
  private RepaintThread animator = null;

  /**
   * Creates an about dialog.
   * 
   * @param owner
   *          frame that the dialog belongs to
   */
  public AboutDialog(JFrame owner)
  {
    // BaseDialog's constructor finishes, including initialize() with null metadata, before
    // buildUi() adds the splash panel.
    super(owner, resourceBundle.getString("DLG_ABOUT_TITLE"));

    // build client-side gadgets
    buildUi();
  }

  /** Builds UI components. */
  protected void buildUi()
  {
    aboutImage = Toolbox.getImage(resourceBundle.getString("DLG_ABOUT_SPLASH")).getImage();

    // create main panel
    splashPanel = new CreditsPanel(this);

    // capture key strokes
    addKeyListener(new KeySequenceListener(this));

    // mouse capture on the splash panel
    splashPanel.addMouseListener(new MousePressActionForwarder(this));

    // stack panel with margins of zero
    com.elronor.ui.StackPanel sPanel = new com.elronor.ui.StackPanel();
    // With zero margins the splash panel fills the dialog.
    sPanel.setMargins(0);
    sPanel.add(splashPanel, 1);

    // put in content frame
    getContentPane().add(sPanel);
  }

  /**
   * {@inheritDoc}
   */
  public void actionPerformed(ActionEvent e)
  {
    // Every action routes to cancelAndClose(). With no document, this only closes the dialog and
    // notifies the listener of removal.
    cancelAndClose();
  }

  /**
   * Stops the animation and closes the dialog
   */
  protected void hideOrDispose()
  {
    // Clearing the running flag lets the animation thread stop before the window goes away. The
    // null check covers an animation that was never started.
    if (animator != null)
      animator.running = false;

    super.hideOrDispose();
  }

  /** {@inheritDoc} */
  protected MetaSettings createMeta()
  {
    // The About box binds no fields, so the registry is given null metadata.
    return null;
  }

  static StringBuffer getBuffer(AboutDialog dialog)
  {
    return dialog.buffer;
  }

  static CreditsPanel getSplashPanel(AboutDialog dialog)
  {
    return dialog.splashPanel;
  }

  static RepaintThread getAnimator(AboutDialog dialog)
  {
    return dialog.animator;
  }

  static void setAnimator(AboutDialog dialog, RepaintThread thread)
  {
    dialog.animator = thread;
  }
}

package com.elronor.ui;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.SwingUtilities;

/**
 * Runnable that installs the root pane's glass pane of a component as the
 * blocking component of a modal task, with listeners and a wait cursor.
 */
class GlassPaneInstaller implements Runnable{
  private final Component component;
  private final ModalBackgroundTask task;
  
  GlassPaneInstaller( ModalBackgroundTask owner, Component component ){
    task = owner;
    this.component = component;
  }

  public void run() {
    // The component must already have a root pane ancestor; otherwise getRootPane returns null and
    // this throws.
    ModalBackgroundTask.assignComponent( task, SwingUtilities.getRootPane( component ).getGlassPane() );
    // With listeners attached, the visible glass pane receives mouse and key events instead of the
    // components underneath.
    ModalBackgroundTask.componentOf( task ).addMouseListener( 
        new GlassPaneMouseHandler( this ) );
    ModalBackgroundTask.componentOf( task ).addKeyListener(
        new GlassPaneKeyHandler( this ) );
    ModalBackgroundTask.componentOf( task ).setCursor( 
        Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
    // Shown last, once its listeners and wait cursor are in place.
    ModalBackgroundTask.componentOf( task ).setVisible( true );
  }
}

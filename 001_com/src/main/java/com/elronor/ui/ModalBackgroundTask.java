package com.elronor.ui;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * <code>ModalBackgroundTask</code> defines a background task that, while
 * it runs, shows the glass pane of the component's root pane with a wait
 * cursor so that user input to the application is intercepted.
 * 
 * When implementing subclasses, the <code>compute()</code> 
 * method should be overriden. The
 * <code>compute()</code> method should complete its job and
 * return a result. This result is ignored unless you want to factor
 * the result into the <code>done()</code> method.
 * 
 * The <code>done()</code> method will execute
 * in the Event Dispatching Thread when the job has completed, after which
 * the glass pane is hidden again.
 */
public abstract class ModalBackgroundTask extends BackgroundTask{
  private Component component;

  /**
   * Constructs a new <tt>ModalBackgroundTask</tt> from the specified
   * <tt>component</tt> for the background and, through the <tt>RootPane</tt>,
   * assigns the <tt>GlassPane</tt> to intercept events while the task
   * is working.
   * @param component The component to use when the background processor
   * is executing.
   */
  public ModalBackgroundTask( Component component ){
    // Replaces the DoneRunnable set by the superclass, so that done() is followed by hiding the
    // glass pane.
    completion = new HideTaskRunnable( this );
    // Queued to the Event Dispatching Thread; the completion is queued there too, later and in
    // order, so the glass pane is installed before it is hidden.
    SwingUtilities.invokeLater( new GlassPaneInstaller( this, component ) );
  }

  /**
   * Returns <tt>null</tt> by default. Subclasses can override this to do
   * the work of the task.
   */
  public Object compute(){
    return null;
  }

  /**
   * Hides the glass pane that is hiding the rest of the application while
   * the task is running.
   */
  public void hideComponent(){
    // Null before installation or after an earlier hide, so repeated calls do nothing.
    if ( null != component ){
      component.setVisible( false );
      // Dropping the reference makes any later call a no-op.
      component = null;
    }
  }
  
  static Component assignComponent( ModalBackgroundTask task, Component component ){
    task.component = component;
    // Returns the component just assigned.
    return task.component;
  }
  
  static Component componentOf( ModalBackgroundTask task ){
    return task.component;
  }
}

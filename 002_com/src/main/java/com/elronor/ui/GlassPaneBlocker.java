package com.elronor.ui;

import java.awt.Cursor;

/**
 * Blocks user input on the glass pane of a component's root pane
 * while work is performed.
 */
public abstract class GlassPaneBlocker {
    /** This is called to perform the work once the blocker is in place */
    public abstract void doWork();
 
    /** The scope of GlassPane blocking   */
    private java.awt.Component glassPane;

    /** The mouse listener installed on the glass pane */
    private java.awt.event.MouseListener mouseListener;

    /** 
     * Uses the root pane of the parameter component
     * to obtain the glass pane, installs a mouse listener
     * and a wait cursor on it and shows it.
     * @param  component The parent component or window
     */
    public GlassPaneBlocker(java.awt.Component component) {
        // Install the glass pane that prevents the user from responding
        // while the work is being done
        glassPane = javax.swing.SwingUtilities.getRootPane(component).getGlassPane();
        // A visible glass pane intercepts mouse events only while it has a mouse listener, so
        // adding one blocks clicks to the components underneath.
        mouseListener = new OwnedMouseAdapter(this);
        glassPane.addMouseListener(mouseListener);
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The component must lie inside a JRootPane. Otherwise getRootPane returns null and the
        // line that fetches the glass pane throws NullPointerException.
        glassPane.setVisible(true);
    }

    /**
     * Public access to perform the work, and hide glass pane
     */
    public void execute() {
        // doWork runs on the calling thread. The glass pane is hidden after it returns or throws.
        try {
            doWork();
        } finally {
            hide();
        }
    }

    /**
     * Hides the glass pane and drops the reference to it
     */
    private void hide() {
        // Hide the blocking glass pane
        glassPane.setVisible(false);
        glassPane.removeMouseListener(mouseListener);
        // Because the reference is dropped here, execute() may be called only once per blocker.
        glassPane = null;
    }
}

/*
 * Certificate tree pane that keeps CertificatePane's behaviour but loads the tree with
 * CertificateTreeLoader instead of the base loader task. Its toolbar override lays out the same
 * buttons as the base class.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;

public class CertificatePaneLegacy extends CertificatePane implements DataListener
{
    public CertificatePaneLegacy(FrameAdmin frame)
    {
        super(frame);
    }
    
    /**
     * Add the buttons to the toolbar.
     */
    protected void addToolbarButtons()
    {
        // The base constructor calls addToolbarButtons, so this version fills the toolbar during
        // super(frame).
        toolBar.addAction(actions.getItem("New"));
        toolBar.addAction(actions.getItem("Open"));
        toolBar.addAction(actions.getItem("Delete"));
        
        toolBar.addSeparator();
        
        toolBar.addAction(actions.getItem("Refresh"));
        
        toolBar.addSeparator();
        
        toolBar.addAction(AdminMenuManager.getInstance().getItem("Help"));
    }
    
    /**
     * Initializes the data for this pane.
     */
    public void initialize() {
        if (!isActive()) {
            setStatusMessage(recordCountMessage());
            return;
        }
        
        setStatusMessage(resources.getString("PANE_CERT_LOADING"));
        // Loading is set before the loader starts, so tree selection changes do not refresh the
        // actions in the meantime.
        setLoading(true);
        new CertificateTreeLoader(this, frame).start();
    }
}

package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;

/**
 * This subclass changes only the toolbar and which loader fills the tree.
 */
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
        // This runs from the CertificatePane constructor, before this class is fully constructed.
        toolBar.addAction(actions.getAction("New"));
        toolBar.addAction(actions.getAction("Open"));
        toolBar.addAction(actions.getAction("Delete"));
        
        toolBar.addSeparator();
        
        toolBar.addAction(actions.getAction("Refresh"));
        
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
        // Unlike the parent, this fills the tree with CertificateTreeLoader.
        new CertificateTreeLoader(this, frame).start();
    }
}

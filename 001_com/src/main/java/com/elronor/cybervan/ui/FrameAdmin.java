package com.elronor.cybervan.ui;

import com.elronor.cybervan.StartupBase;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.config.AdminConfig;
import com.elronor.cybervan.ui.config.ConfigException;
import com.elronor.cybervan.ui.config.ToolbarConfig;
import com.elronor.ui.ActionToolBar;

import java.awt.Dimension;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * The main window used to administer CyberVAN configuration settings.
 */
public class FrameAdmin extends MultiPageFrame implements DataListener
{
  /**
   * Title, icon and pane setup all read their strings from this bundle.
   */
  private static final ResourceBundle resBundle = Toolbox.getResourceBundle();

  /**
   * Returned by getMinimumSize: 640 by 510 pixels.
   */
  private final static Dimension MINIMUM_FRAME_SIZE = new Dimension (640, 510);

  private AdminConfig adminConfig = AdminConfig.getInstance();

  private StartupBase startBase;


  /**
   * Public constructor
   *
   * @param startBase         the startup object notified when the frame shuts down
   */
  public FrameAdmin (StartupBase startBase)
  {
    super ();

    this.startBase = startBase;

    // Registered with Toolbox before the panes are created and before the registration check, so
    // anything they reach through Toolbox already finds this frame.
    Toolbox.setAdminFrame(this);

    resetTitle();

    loadImages();

    // initPanes is overridable and runs inside this constructor, so an override runs before the
    // subclass's own field initializers and must not rely on them.
    initPanes();

    // Packing after the panes exist sizes the frame from getPreferredSize, and the pack override
    // then moves it to the saved position.
    pack();

    getRegistrationNumber();

    selectFirstPage();

    // The frame is visible once construction returns, so callers get a window that is already
    // shown.
    show();
  }


  /**
   * Moves the frame to its saved location after packing.
   */
  public void pack ()
  {
    super.pack();

    // Restores the position that saveConfigSettings wrote at the last shutdown.
    setLocation (adminConfig.getMainFrame().getX(),
                 adminConfig.getMainFrame().getY());
  }


  /**
   * Public method added to program control over the titlebar text for this
   * window.
   */
  public void resetTitle ()
  {
    // Placeholder 0 receives the program name and placeholder 1 the product name.
    setTitle (MessageFormat.format (resBundle.getString("FRM_ADMIN_TITLE"), new Object[] {
             Toolbox.getProgramName (), Toolbox.getProductName()}));
  }


  /**
   * Initializes each admin pane.  Overridden in subclasses to add/remove panes.
   */
  protected void initPanes ()
  {
    /* Create the admin panes */

    // Order of panes to be added
    CompaniesPaneFactory.create (this);    // companies
    PanelFactory.create (this);
    OptionalPanelFactory.create (this);
    CertificatesPaneFactory.create (this); // certificates

    // The created object is not kept; constructing it with this frame is all that happens here.
    new ServerDialogOwner (this);
  }


  /**
   *
   * @return              the preferred size, taken from the saved
   *                      main frame settings.
   */
  public Dimension getPreferredSize ()
  {
    // The size comes from saved config, so the first pack restores the last window size.
    return new Dimension (adminConfig.getMainFrame().getWidth(),
                          adminConfig.getMainFrame().getHeight());
  }


  /**
   *
   * @return              the smallest size for this window.
   */
  public Dimension getMinimumSize
    ()
  {
    return MINIMUM_FRAME_SIZE;
  }


  /**
   * Overridden <code>MultiPageFrame.shutdown</code> to add code to
   * save configuration settings
   *
   */
  protected void shutdown ()
  {
    // Settings are saved after the superclass shutdown and before the startup object is asked to
    // close, so the stored size and position are those at shutdown.
    super.shutdown();

    saveConfigSettings();

    startBase.requestClose();
  }


  /**
   * Save main frame configuration information.
   */
  private void saveConfigSettings ()
  {
    // Store Java look and feel
    adminConfig.setLookAndFeel(UIManager.getLookAndFeel().getClass().getName());

    // Store window dimensions and location
    ToolbarConfig toolbar = adminConfig.getMainFrame();
    toolbar.setHeight(this.getHeight());
    toolbar.setWidth(this.getWidth());
    toolbar.setX(this.getX());
    toolbar.setY(this.getY());
    if (toolBar instanceof ActionToolBar)
    {
      toolbar.setDisplayText(((ActionToolBar) toolBar).isTextVisible());
    }
    try
    {
      // A failed save is reported to the user but does not stop shutdown; requestClose still runs.
      adminConfig.save();
    }
    catch (ConfigException ex)
    {
      ex.printStackTrace();

      // Display dialog that says that there was a problem writing the configuration.
      Dialogs.showMessage(this,
                          resBundle.getString("FRM_ADMIN_CONFIG_WRITE_ERROR"),
                          JOptionPane.ERROR_MESSAGE);
    }
  }


  /**
   * Loads the system settings, fills in the host name if it is missing and
   * activates or deactivates the registration.
   */
  private void getRegistrationNumber ()
  {

    SystemSettings settings = SystemSettings.getInstance();
    boolean isRegistered = false;

    // Defaults are loaded first so the host name check below sees the stored value.
    settings.loadDefaults();

    // Set hostname if it hasn't been set previously
    try
    {
      String s = settings.getSetting6166();
      if (s == null || s.trim().length() == 0)
      {
        // Only filled in when missing or blank. Any failure during the lookup is ignored and the
        // frame still opens.
        settings.setSetting6166(InetAddress.getLocalHost().getHostName());
      }
    }
    catch (Exception ex)
    {
      // do nothing
    }

    // The registration state is applied on every startup, whether registered or not.
    isRegistered = settings.saveDocument();

    if (isRegistered)
    {
      DocumentBase.setNotifyEnabled(true);
    }
    else
    {
      DocumentBase.setNotifyEnabled(false);
    }
  }


  private void loadImages ()
  {
    /* Get other images used by CyberVAN and Admin */
    Toolbox.setActiveImage(Toolbox.getImage(resBundle.getString("ACTIVE_GIF")));
    Toolbox.setInactiveImage(Toolbox.getImage(resBundle.getString("INACTIVE_GIF")));
    setIconImage(Toolbox.getImage(resBundle.getString("FRAME_ICON_ADMIN_GIF")).getImage());
  }


  public void createCertificateForCompany (String orgName)
  {
    // The page under the certificates title is cast to CertificatePane; when there is no such page
    // nothing happens.
    CertificatePane pane = (CertificatePane) getPage(CertificatePane.certificatesTitle);
    if (null != pane)
    {
      pane.viewCertificate(orgName);
    }
  }


  public void setCertificatesPaneDirty (boolean dirty)
  {
    AdminMenuPanel pane = getPage(CertificatePane.certificatesTitle);
    if (null != pane)
    {
      pane.setActive(true);
    }
  }


  public void setPartnersPaneDirty (boolean dirty)
  {
    AdminMenuPanel pane = getPage(PartnerProfilesPane.TITLE);
    if (null != pane)
    {
      pane.setActive(true);
    }
  }


  public void setCompaniesPaneDirty (boolean dirty)
  {
    AdminMenuPanel pane = getPage(ServerPane.companyProfilesTitle);
    if (null != pane)
    {
      pane.setActive(true);
    }
  }


  public void refreshCompaniesPane ()
  {
    AdminMenuPanel pane = getPage(ServerPane.companyProfilesTitle);

    if (null != pane)
    {
      // Re-initializes the companies page in place; nothing happens when it is absent.
      pane.initialize();
    }
  }
}

package com.elronor.cybervan.ui;

import com.elronor.cybervan.StartupBase;

/**
 * Admin frame variant that creates the panes without the server dialog.
 */
public final class FrameAdminActivator extends FrameAdmin
{
  public FrameAdminActivator (StartupBase startBase)
  {
    super(startBase);
  }


  /**
   * Same panes in the same order as the parent, but no ServerDialogOwner is created.
   */
  protected void initPanes ()
  {
    CompaniesPaneFactory.create(this);
    PanelFactory.create(this);
    OptionalPanelFactory.create(this);
    CertificatesPaneFactory.create(this);
  }
}

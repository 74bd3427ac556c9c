package com.elronor.cybervan.controller;

/**
 * This class stores information relevant to retrieving Non-EDI information.
 */
public class NonEdiInfo {
  /**
   * Primary id of partner.
   */
  public String partnerId;

  /**
   * Secondary id of partner.
   */
  public String secondaryId;

  /**
   * Directory.
   */
  public String directory;

  public String companyName;

  /**
   * Writes the three public fields to standard output; unset fields print as "null".
   */
  public void printDebugInfo() {
    System.out.println("NonEDIInfo debug info:");//$NON-NLS-1$
    System.out.println("   sPartnerId=" + partnerId);//$NON-NLS-1$
    System.out.println("   sSecondaryId=" + secondaryId);//$NON-NLS-1$
    System.out.println("   sDirectory=" + directory);//$NON-NLS-1$
  }
}

/*
 * Builds a file name for a PackagingDocument from its global unique id, or from a name the
 * document supplies, as chosen by the flags below.
 */
package com.elronor.transport;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packaging.PackagingDocument;

public class TransportFileName
{
  private PackagingDocument document = null;
  private boolean isIntegrationDocument = false;
  /**
   * Public static and shared by every instance; when set, names become the id plus the document's
   * file extension instead of its original name.
   */
  public static boolean disableClearTextFileNames = false;

  public TransportFileName(PackagingDocument pDocument)
  {
    this.document = pDocument;
  }

  public TransportFileName(PackagingDocument pDocument, boolean isIntegrationDocument) {
    this.document = pDocument;
    this.isIntegrationDocument = isIntegrationDocument;
  }

  /**
   * Prefixes "a" when the first character is not a letter, so "7f3c" becomes "a7f3c". The id must
   * be non-empty, since charAt(0) throws otherwise.
   */
  private String fixGlobalUniqueId(String globalUniqueId)
  {
    String validName = globalUniqueId;
    if (!Character.isLetter(validName.charAt(0))) {
      validName = new StringBuffer().append("a").append(validName).toString();
    }
    return validName;
  }

  private boolean getTrueClearTextMode()
  {
    boolean trueClearTextEnabled = false;
    try {
      // Any failure reading the mode counts as off, so getName keeps the id.
      trueClearTextEnabled = this.document.isTrueClearText();
    }
    catch (Exception e) {
      Toolbox.printStackTraceIfDebugMode(e);
    }
    return trueClearTextEnabled;
  }

  /**
   * Precedence: an integration document takes its persisted name, then the global switch appends
   * the extension, then true clear-text mode takes the original name; otherwise the fixed id is
   * returned as is.
   */
  public String getName()
  {
    String name = fixGlobalUniqueId(this.document.getGlobalUniqueId());

    if (this.isIntegrationDocument)
      name = this.document.getPersistedName();
    else if (disableClearTextFileNames)
      name = name.concat(this.document.getFileExt());
    else if (getTrueClearTextMode())
      name = this.document.getOriginalName();

    return name;
  }

  public static void setDisableClearTextFileNames(boolean flag)
  {
    disableClearTextFileNames = flag;
  }
}

/*
 * Holds one catalog entry: a secondary id with its path and file name, set and read through plain
 * accessors with no checks, so each may be null.
 */
package com.elronor.cybervan.document;

public class DocumentEntry
{
/*
  PRIVATE STATE
*/
  private String secondaryId = null;
  private String path = null;
  private String fileName = null;

/*
  PUBLIC METHODS
*/
  public String getSecondaryId()
  {
    return secondaryId;
  }

  public void setSecondaryId( String s )
  {
    secondaryId = s;
  }

  public String getPath()
  {
    return path;
  }

  public void setPath( String s )
  {
    path = s;
  }

  public String getFileName()
  {
    return fileName;
  }

  public void setFileName( String s )
  {
    fileName = s;
  }
}

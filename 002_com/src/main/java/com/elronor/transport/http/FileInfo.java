/*
 * Holds the name, size and date last recorded for one listed remote file, together with the client
 * that recorded it. The owner is fixed at construction, while the other three are updated in place
 * between listings.
 */
package com.elronor.transport.http;

class FileInfo
{
  private String fileURL;
  private long   fileSize;
  private long   fileDate;
  /**
   * Final, and compared by identity when pending entries are pruned per client.
   */
  private final IndirectHTTPClient owner;
  
  public FileInfo(IndirectHTTPClient owner, String fileURL, long fileSize, long fileDate)
  {
    this.owner = owner;
    this.fileURL = fileURL;
    this.fileSize = fileSize;
    this.fileDate = fileDate;
  }
  
  IndirectHTTPClient getOwner()
  {
    return this.owner;
  }
  
  public void setURL(String fileURL)
  {
    this.fileURL = fileURL;
  }
  
  public String getURL()
  {
    return this.fileURL;
  }
  
  public void setSize(long fileSize)
  {
    this.fileSize = fileSize;
  }
  
  public long getSize()
  {
    return this.fileSize;
  }
  
  public void setDate(long fileDate)
  {
    this.fileDate = fileDate;
  }
  
  public long getDate()
  {
    return this.fileDate;
  }
  
}

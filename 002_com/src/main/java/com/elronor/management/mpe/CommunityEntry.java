package com.elronor.management.mpe;

import com.elronor.management.util.StatusColor;

import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.Date;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * Counts of a community's organizations by status color from their latest heartbeat.
 */
class CommunityEntry {
  int onlineCount;
  int unknownCount;
  int offlineCount;
  String name;
  String cachedXml;
  private final CommunityList owner;

  /**
   * Increment the proper counter.
   *
   * @param   ts  Date
   */
  public void recordStatus(Date ts) {
    // Any color other than green or yellow, red included, counts as offline.
    String color = StatusColor.colorOf(ts);
    if (color.equals("green")) {
      onlineCount++;
    }
    else if (color.equals("yellow")) {
      unknownCount++;
    }
    else {
      offlineCount++;
    }
  }

  /**
   * Returns total number of Interchanges that are in this community.
   *
   * @return int
   */
  public int getTotal() {
    // Every recorded status lands in exactly one counter, so this equals the number of
    // recordStatus calls unless the setters were used.
    return getOnlineCount()
      + getUnknownCount()
      + getOfflineCount();
  }

  /**
   * Determines the number of online Interchanges.
   *
   * @return int
   */
  public int getOnlineCount() {
    return onlineCount;
  }

  /**
   * Sets the number of online Interchange.
   *
   * @param   newOnlineCount  int
   */
  public void setOnlineCount(int newOnlineCount) {
    onlineCount = newOnlineCount;
  }

  /**
   * Determines the number of Interchanges with unknown status.
   *
   * @return int
   */
  public int getUnknownCount() {
    return unknownCount;
  }

  /**
   * Sets the number of Interchanges with unknown status.
   *
   * @param   unknownCount  int
   */
  public void setUnknownCount(int unknownCount) {
    this.unknownCount = unknownCount;
  }

  /**
   * Determines the number of offline Interchanges.
   *
   * @return int
   */
  public int getOfflineCount() {
    return offlineCount;
  }

  /**
   * Sets the number of offline Interchanges.
   *
   * @param   newOfflineCount  int
   */
  public void setOfflineCount(int newOfflineCount) {
    offlineCount = newOfflineCount;
  }

  /**
   * Get the name of the community.
   *
   * @return   java.lang.String
   */
  public java.lang.String getName() {
    return name;
  }

  /**
   * Get the name of the community with spaces replaced by
   * URLEncoder friendly characters.
   *
   * @return   java.lang.String
   */
  public java.lang.String getEncodedName() {
    // The one-argument encode uses the platform default encoding and turns spaces into '+'.
    return URLEncoder.encode(name);
  }

  /**
   * Sets the name of the community.
   *
   * @param   newName  java.lang.String
   */
  public void setName(java.lang.String newName) {
    name = newName;
  }

  /**
   * Returns an xml representation of the Community.
   *
   * @return java.lang.String
   */
  public String toXml() {
    // Built once and cached. Later changes to name or counts do not show in the returned XML.
    if (cachedXml == null) {
      Document doc = new Document(new Element("Community"));
      Element root = doc.getRootElement();
      root.setAttribute("name", this.name);
      root.setAttribute("encodedName",
                        getEncodedName());

      Element online = new Element("online");
      online.setText(Integer.toString(onlineCount));
      root.addContent(online);

      Element offline = new Element("offline");
      offline.setText(Integer.toString(offlineCount));
      root.addContent(offline);

      Element unknown = new Element("unknown");
      unknown.setText(Integer.toString(unknownCount));
      root.addContent(unknown);

      Element total = new Element("total");
      total.setText(Integer.toString(getTotal()));
      root.addContent(total);

      StringWriter writer = new StringWriter();
      XMLOutputter output = new XMLOutputter();
      try {
        output.output(doc,
                      writer);
      }
      catch (Exception e) {
        // On an output failure the cache keeps whatever was written, possibly empty, and is never
        // rebuilt.
        CommunityList.getLogger().error(e);
      }
      cachedXml = writer.toString();
    }

    return cachedXml;
  }

  /**
   * Creates a CommunityEntry with the provided name and community list.
   *
   * @param   owner  CommunityList
   * @param   name   java.lang.String
   */
  CommunityEntry(CommunityList owner,
                 String name) {
    this.owner = owner;
    this.name = name;
  }
}

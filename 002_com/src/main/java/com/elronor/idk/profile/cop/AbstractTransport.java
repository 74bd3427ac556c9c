package com.elronor.idk.profile.cop;

import java.util.List;

/**
 * <p>Title: AbstractTransport</p>
 * <p>Description: Base class for all transports</p>
 */
public abstract class AbstractTransport {
  /**
   * All three start null and are stored as given, not copied. COPBuilder writes the id only when
   * it is non-empty and treats null or empty lists as absent. The lists are raw, and the builder
   * casts their elements to Comment and Schedule, so any other element type fails with
   * ClassCastException.
   */
  private String m_transportId = null;
  private List m_comments = null;
  private List m_schedules = null;

  /**
   * Sets the Transport Id
   * @param transportId is the Transport Id
   */
  public void setTransportId(String transportId) {
    m_transportId = transportId;
  }
  /**
   * Returns the Transport Id
   * @return String
   */
  public String getTransportId() {
    return m_transportId;
  }
  /**
   * Sets the List of Comment objects
   * @param comments is the List of Comment objects
   */
  public void setComments(List comments) {
    m_comments = comments;
  }
  /**
   * Returns the List of Comment objects
   * @return List
   */
  public List getComments() {
    return m_comments;
  }
  /**
   * Sets the List of Schedule objects
   * @param schedules is the List of Schedule objects
   */
  public void setSchedules(List schedules) {
    m_schedules = schedules;
  }
  /**
   * Returns the List of Schedule objects
   * @return List
   */
  public List getSchedules() {
    return m_schedules;
  }
}

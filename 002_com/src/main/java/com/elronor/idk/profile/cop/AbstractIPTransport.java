package com.elronor.idk.profile.cop;

/**
 * <p>Title: AbstractIPTransport</p>
 * <p>Description: Base class for all IP based transports</p>
 */
public class AbstractIPTransport extends AbstractTransport {
  /**
   * Both start null and stay null until set. COPBuilder's buildFirewall and buildSocketSecurity
   * return null for a null value, so an unset field produces no element.
   */
  private Firewall  m_firewall = null;
  private SocketSecurity m_socketSecurity = null;

  /**
   * Sets the Firewall
   * @param firewall is the Firewall
   */
  public void setFirewall(Firewall firewall) {
    m_firewall = firewall;
  }
  /**
   * Returns the Firewall
   * @return Firewall
   */
  public Firewall getFirewall() {
    return m_firewall;
  }

  /**
   * Sets the SocketSecurity
   * @param socketSecurity is the SocketSecurity
   */
  public void setSocketSecurity(SocketSecurity socketSecurity) {
    m_socketSecurity = socketSecurity;
  }
  /**
   * Returns the SocketSecurity
   * @return SocketSecurity
   */
  public SocketSecurity getSocketSecurity() {
    return m_socketSecurity;
  }
}

/*
 * Base for typed string ids whose value starts with a subclass-specific prefix. A new id gets a
 * GUID from one shared generator; an id built from a string is checked for blankness and for the
 * prefix. Equality and hashing use the string value and require the exact same class.
 */
package com.elronor.crossworks.certmgmt;

import com.elronor.util.GUIDGenerator;
import com.elronor.util.StringUtil;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * An abstract class representing a security-related ID.
 */
public abstract class SecurityId implements Serializable {

  protected String value;

  protected abstract String getPrefix();
  protected static GUIDGenerator guidGenerator;

  public SecurityId() {
    this.value = generateGuid();
  }

  public SecurityId(String value) {
    if (StringUtil.isNullEmptyOrBlank(value)) {
      throw new IllegalArgumentException(
          new StringBuffer()
          .append("Bad string from which to generate a SecurityId: \"")
          .append(value)
          .append("\"").toString());
    }
    // The prefix must start the string: for CertificateId, "C12" passes, while "XC12" gives
    // indexOf 1 and is rejected.
    if (value.indexOf(getPrefix()) != 0) {
      throw new IllegalArgumentException(
          new StringBuffer()
          .append("String used to generate a SecurityId does not contain expected prefix: \"")
          .append(value)
          .append("\", \"")
          .append(getPrefix())
          .append("\"").toString());
    }
    this.value = value;
  }

  protected String generateGuid() {
      return getGuidGenerator().getGUID(getPrefix());
  }

  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    // An exact class match means ids of different subclasses never compare equal, including as
    // HashMap keys.
    if (!obj.getClass().equals(this.getClass())) {
      return false;
    }
    return value.equals(((SecurityId) obj).value);
  }

  public String toString() {
    return value;
  }

  public int hashCode() {
    return value.hashCode();
  }
  
  protected GUIDGenerator getGuidGenerator() {
      if (guidGenerator == null) {
          guidGenerator = GUIDGenerator.getInstance();
          try {
          // Any failure looking up the local host name is swallowed, and the location stays as it
          // was.
          if (StringUtil.isNullEmptyOrBlank(guidGenerator.getLocation())) {
              guidGenerator.setLocation((InetAddress.getLocalHost()).getHostName());
          }
          } catch (Exception e)  {
              // could not find location, don't set it.
          }
      }
    return guidGenerator;
}


}

package com.elronor.cybervan.document;

import com.elronor.idk.profile.cop.IPostalAddress;

import java.util.List;
import java.util.StringTokenizer;

/**
 * An implementation of IPostalAddress that wraps an OrganizationProfileData.
 *
 */
public class PostalAddressAdapter implements IPostalAddress
{
  /** The organization profile data. */
  private OrganizationProfileData profileData = null;

  /**
   * Creates an adapter over the profile data.
   *
   * @param profileData The profile data object.
   */
  public PostalAddressAdapter(OrganizationProfileData profileData)
  {
    this.profileData = profileData;
  }

  /**
   * Constructor copies the data from a postal address into an
   * organization profile data object.
   *
   * @param profileData The profile data object.
   * @param pa The postal address.
   */
  public PostalAddressAdapter(OrganizationProfileData profileData, IPostalAddress pa)
  {
    this.profileData = profileData;
    setCity(pa.getCity());
    setCountry(pa.getCountry());
    setPostalCode(pa.getPostalCode());
    setStateProv(pa.getStateProv());
    setStreet(pa.getStreet());
  }

  /**
   * Sets the street address.
   *
   * @param s The street address.
   */
  public void setStreet(String s)
  {
    if (s == null)
    {
      profileData.setStreet1(null);
      profileData.setStreet2(null);
      return;
    }

    StringTokenizer st = new StringTokenizer(s, "\n");
    if (st.hasMoreElements())
    {
      profileData.setStreet1((String) st.nextElement());
    }
    else
    {
      profileData.setStreet1(null);
    }
    if (st.hasMoreElements())
    {
      profileData.setStreet2((String) st.nextElement());
    }
    else
    {
      profileData.setStreet2(null);
    }
  }

  /**
   * Gets the street address.
   *
   * @return The street address.
   */
  public String getStreet()
  {
    String part1 = profileData.getStreet1();
    String part2 = profileData.getStreet2();
    if ((part2 == null) || (part2.length() <= 0))
    {
      return part1;
    }
    return (part1 + "\n" + part2);
  }

  /**
   * Sets the city.
   *
   * @param s The city.
   */
  public void setCity(String s)
  {
    profileData.setCity(s);
  }

  /**
   * Gets the city.
   *
   * @return The city.
   */
  public String getCity()
  {
    return profileData.getCity();
  }

  /**
   * Sets the state / province.
   *
   * @param s The state / province.
   */
  public void setStateProv(String s)
  {
    profileData.setState(s);
  }

  /**
   * Gets the state / province.
   *
   * @return The state / province.
   */
  public String getStateProv()
  {
    return profileData.getState();
  }

  /**
   * Sets the postal code.
   *
   * @param s The postal code.
   */
  public void setPostalCode(String s)
  {
    profileData.setPostalCode(s);
  }

  /**
   * Gets the postal code.
   *
   * @return The postal code.
   */
  public String getPostalCode()
  {
    return profileData.getPostalCode();
  }

  /**
   * Sets the country.
   *
   * @param s The country.
   */
  public void setCountry(String s)
  {
    profileData.setCountry(s);
  }

  /**
   * Gets the country.
   *
   * @return The country, "US" if none is set.
   */
  public String getCountry()
  {
    String retVal = profileData.getCountry();
    if ((retVal == null) || (retVal.length() == 0))
    {
      retVal = "US";
    }
    return retVal;
  }

  /**
   * Sets the comments.  Comments are not supported by this interface.
   *
   * @param s The comments.
   */
  public void setComments(List s)
  {
  }

  /**
   * Gets the comments.  Comments are not supported by this interface.
   *
   * @return null.
   */
  public List getComments()
  {
    return null;
  }
}

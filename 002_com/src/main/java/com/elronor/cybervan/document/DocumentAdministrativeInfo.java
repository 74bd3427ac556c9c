/*
 * Presents an OrganizationProfileData as IAdministrativeInfo: the organization name is read and
 * written straight through the profile, while the contact and postal address are wrapper objects
 * built over that same profile. Setters given null clear the current wrapper's fields in place,
 * and other values replace the wrapper. Only one contact is ever held.
 */
package com.elronor.cybervan.document;

import com.elronor.idk.profile.cop.IAdministrativeInfo;
import com.elronor.idk.profile.cop.IContact;
import com.elronor.idk.profile.cop.IPostalAddress;

import java.util.List;
import java.util.Vector;

public class DocumentAdministrativeInfo implements IAdministrativeInfo
{
/*
  PRIVATE STATE
*/
  private OrganizationProfileData profile = null;
  private DocumentContact contact = null;
  private PostalAddressAdapter postalAddress = null;

/*
  CONSTRUCTORS
*/
  public DocumentAdministrativeInfo( OrganizationProfileData profile )
  {
    this.profile = profile;

    contact = new DocumentContact( profile );
    postalAddress = new PostalAddressAdapter( profile );
  }

  public DocumentAdministrativeInfo( OrganizationProfileData profile,
    IAdministrativeInfo adminInfo )
  {
    this.profile = profile;

    // Both wrappers must exist before setPostalAddress runs, because a null address from adminInfo
    // clears fields on the existing adapter.
    contact = new DocumentContact( profile );
    postalAddress = new PostalAddressAdapter( profile );

    setOrganizationName( adminInfo.getOrganizationName() );
    setPostalAddress( adminInfo.getPostalAddress() );
  }

/*
  PUBLIC ADMINISTRATIVE INFO METHODS
*/
  public void setOrganizationName( String organizationName )
  {
    profile.setOrganizationName( organizationName );
  }

  public String getOrganizationName()
  {
    return profile.getOrganizationName();
  }

  public void setPostalAddress( IPostalAddress postalAddress )
  {
    // A non-null address gets a new adapter over the profile; null keeps the adapter and blanks
    // each of its five fields.
    if ( postalAddress != null )
    {
      this.postalAddress = new PostalAddressAdapter( profile,
        postalAddress );
    }
    else
    {
      this.postalAddress.setCity( null );
      this.postalAddress.setCountry( null );
      this.postalAddress.setPostalCode( null );
      this.postalAddress.setStateProv( null );
      this.postalAddress.setStreet( null );
    }
  }

  public IPostalAddress getPostalAddress()
  {
    return this.postalAddress;
  }

  public void setContacts( List contacts )
  {
    if ( contacts != null && !contacts.isEmpty() )
    {
      // Only the first contact is kept; a list of three keeps element 0 and drops the rest.
      IContact contactInfo = ( IContact )contacts.get( 0 );
      contact = new DocumentContact( profile, contactInfo );
    }
    else
    {
      contact.setDepartment( null );
      contact.setEmailList( null );
      contact.setPersonName( null );
      contact.setPhoneList( null );
      contact.setPostalAddress( null );
      contact.setTitle( null );
    }
  }

  public List getContacts()
  {
    // Always a one-element list, even after the contact was cleared.
    Vector contacts = new Vector( 1 );
    contacts.add( contact );

    return contacts;
  }

  public IContact createContact()
  {
    // Hands back the single held contact rather than building a new one.
    return contact;
  }
}

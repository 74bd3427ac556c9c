/*
 * Exposes the contact fields of an organization profile through the contact interface and keeps
 * none of its own. Name, title, department, email and phone calls read and write the profile
 * directly. Id, type, postal address and comments are ignored on set and null on get. The copying
 * constructor pushes another contact's fields through the setters. Email and phone lists are
 * folded into at most two profile fields each and rebuilt from them on read.
 */
package com.elronor.cybervan.document;

import com.elronor.idk.profile.cop.ContactEmail;
import com.elronor.idk.profile.cop.ContactPhone;
import com.elronor.idk.profile.cop.IContact;
import com.elronor.idk.profile.cop.IPostalAddress;

import java.util.List;
import java.util.Vector;

public class DocumentContact implements IContact, Cloneable
{
/*
  PRIVATE STATE
*/
  private OrganizationProfileData profile = null;

/*
  CONSTRUCTORS
*/
  public DocumentContact( OrganizationProfileData profile )
  {
    this.profile = profile;
  }

  public DocumentContact( OrganizationProfileData profile,
    IContact contact )
  {
    this.profile = profile;

    setId( contact.getId() );
    setDepartment( contact.getDepartment() );
    setEmailList( contact.getEmailList() );
    setPersonName( contact.getPersonName() );
    setPhoneList( contact.getPhoneList() );
    setTitle( contact.getTitle() );
    setType( contact.getType() );
  }

/*
  CONTACT INTERFACE METHODS
*/
  public void setId( String id )
  {
    // nothing to do
  }

  public String getId()
  {
    return null;
  }

  public void setType( String type )
  {
    // nothing to do
  }

  public String getType()
  {
    return null;
  }

  public void setPersonName( String personName )
  {
    profile.setPersonName( personName );
  }

  public String getPersonName()
  {
    return profile.getPersonName();
  }

  public void setPostalAddress( IPostalAddress postalAddress )
  {
    // nothing to do
  }

  public IPostalAddress getPostalAddress()
  {
    return null;
  }

  public void setTitle( String title )
  {
    profile.setContactTitle( title );
  }

  public String getTitle()
  {
    return profile.getContactTitle();
  }

  public void setDepartment( String department )
  {
    profile.setContactDepartment( department );
  }

  public String getDepartment()
  {
    return profile.getContactDepartment();
  }

  public void setEmailList( List emails )
  {
    // Each email overwrites the same profile field, so with two non-alert entries only the last
    // survives; an alert type goes to the document tag only for an exchange profile. Null or empty
    // clears the contact email but leaves the document tag.
    if ( emails != null && !emails.isEmpty() )
    {
      int size = emails.size();
      ContactEmail email = null;
      String type = null;

      for ( int i = 0; i < size; ++i )
      {
        email = ( ContactEmail )emails.get( i );
        type = email.getType();

        if ( profile instanceof ExchangeProfile )
        {
          if ( type != null && type.equalsIgnoreCase( "alert" ) )
          {
            ( ( ExchangeProfile )profile ).setDocumentTag( email.getEmail() );
          }
          else
          {
            profile.setContactEmail( email.getEmail() );
          }
        }
        else
        {
          profile.setContactEmail( email.getEmail() );
        }
      }
    }
    else
    {
      profile.setContactEmail( null );
    }
  }

  public List getEmailList()
  {
    // Rebuilt on each call: notify comes first, then alert, and a null or empty field adds
    // nothing, so the list holds zero to two entries. Any non-alert type written comes back as
    // notify.
    Vector emails = new Vector( 2 );
    String notify = profile.getContactEmail();
    String alert = null;

    if ( profile instanceof ExchangeProfile )
    {
      alert = ( ( ExchangeProfile )profile ).getDocumentTag();
    }

    if ( notify != null && notify.length() > 0 )
    {
      emails.add( new ContactEmail( "notify", notify ) );
    }
    if ( alert != null && alert.length() > 0 )
    {
      emails.add( new ContactEmail( "alert", alert ) );
    }

    return emails;
  }

  public ContactEmail createEmail()
  {
    return new ContactEmail();
  }

  public void setPhoneList( List phones )
  {
    // A fax type, matched without case, sets the fax field and any other type sets the phone
    // field, later entries overwriting earlier ones; null or empty clears the phone but not the
    // fax.
    if ( phones != null && !phones.isEmpty() )
    {
      int size = phones.size();
      ContactPhone phone = null;
      String type = null;

      for ( int i = 0; i < size; ++i )
      {
        phone = ( ContactPhone )phones.get( i );
        type = phone.getType();

        if ( type != null && type.equalsIgnoreCase( "fax" ) )
        {
          profile.setContactFax( phone.getPhone() );
        }
        else
        {
          profile.setContactPhone( phone.getPhone() );
        }
      }
    }
    else
    {
      profile.setContactPhone( null );
    }
  }

  public List getPhoneList()
  {
    // Voice comes before fax and a null or empty field is left out, so a phone written with a type
    // such as mobile reads back as voice.
    Vector phones = new Vector( 2 );
    String voice = profile.getContactPhone();
    String fax = profile.getContactFax();

    if ( voice != null && voice.length() > 0 )
    {
      phones.add( new ContactPhone( "voice", voice ) );
    }
    if ( fax != null && fax.length() > 0 )
    {
      phones.add( new ContactPhone( "fax", fax ) );
    }

    return phones;
  }

  public ContactPhone createPhone()
  {
    return new ContactPhone();
  }

  public void setComments( List comments )
  {
    // nothing to do
  }

  public List getComments()
  {
    return null;
  }
}

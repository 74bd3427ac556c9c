package com.elronor.idk.profile.pmapi;

import com.elronor.idk.bapi.BaseAPIConstant;
import com.elronor.xml.jdomutils.ElementBuilder;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * The ProfileManagementBuilder builds XML Constructs for ProfileManagement 
 * API calls.  It extends the JdomBuilder class, 
 * using a JDOM tree instead of a DOM tree.
 */
public class ProfileManagementBuilder
extends ElementBuilder {

  /**
   * Build the QueryResult Construct that is returned from
   * the ProfileManagement findOrganizations API call.
   * @param qr The QueryResult object to build into a QueryResult element
   * @return Element that contains the QueryResult element
   */
  public Element buildQueryResult( QueryResult qr ) {
    // This namespace has no prefix, so QueryResult and its organizationId children are written in
    // the default namespace rather than with the pmapi prefix.
    Namespace nsPMAPI = Namespace.getNamespace(PMAPIConstant.URL_PMAPI.getValue());

    Element qrElem = createElement( PMAPIConstant.QUERY_RESULT, nsPMAPI );
    // Both declarations sit on the root, so the Cursor child, written in the BaseAPI namespace,
    // needs no declaration of its own.
    qrElem.addNamespaceDeclaration( BaseAPIConstant.NS_XSI );
    qrElem.addNamespaceDeclaration( BaseAPIConstant.NS_BAPI );

    // add all of the organizationIds. 
    List orgIds = qr.getOrganizationIds();

    // A null or empty Id list yields a QueryResult with no organizationId children. The cursor is
    // still added if one is present.
    if ( orgIds != null && !orgIds.isEmpty() ) {
      for ( int i = 0, isz = orgIds.size(); i < isz; i++ ) {
        String orgId = (String)orgIds.get( i );
        addTextElement( qrElem, PMAPIConstant.ORGANIZATION_ID, orgId, nsPMAPI );
      }
    }

    // finally, add the cursor, if needed
    String cursor = qr.getCursor();

    // An empty cursor string is treated like null, and no Cursor element is written.
    if ( cursor != null && cursor.length() > 0 ) {
      addTextElement( qrElem, BaseAPIConstant.CURSOR, cursor, BaseAPIConstant.NS_BAPI );
    }

    return qrElem;
  }

  /**
   * Build the OrganizationDataOutputList that is returned from
   * the ProfileManagement API calls.
   * @param odol List of IOrganizationDataOutput objects that describe 
   *   each profile (or disposition element when no profile was available)
   * @return Element that represents the OrganizationDataOutputList Element
   */

  public Element buildOrganizationOutputList( List odol ) {
    // One OrganizationDataOutput child is produced for every list entry, in list order, whatever
    // the entry holds.
    Namespace nsPMAPI = Namespace.getNamespace(PMAPIConstant.URL_PMAPI.getValue());

    Element odolElem =
      createElement( PMAPIConstant.ORGANIZATION_DATA_OUTPUT_LIST, nsPMAPI );
    odolElem.addNamespaceDeclaration( BaseAPIConstant.NS_XSI );

    // add all of the organization data outputs
    if ( odol != null && !odol.isEmpty() ) {
      int sz = odol.size();
      Element nextElem = null;
      for ( int i = 0; i < sz; i++ ) {
        nextElem = createElement( PMAPIConstant.ORGANIZATION_DATA_OUTPUT, nsPMAPI );
        IOrganizationDataOutput odoObject =
          (IOrganizationDataOutput)odol.get( i );

        // set the profile Id attribute
        nextElem.setAttribute(
          PMAPIConstant.ORGANIZATION_ID.getValue(),
          odoObject.getOrganizationId() );
        List extraNS = odoObject.getAdditionalNamespaces();

        // The extra declarations go on the entry before its content is attached, so any prefixes
        // they define are in scope for the profile or disposition.
        if ( extraNS != null ) {
          Iterator namespaces = extraNS.iterator();

          while ( namespaces.hasNext() ) {
            nextElem.addNamespaceDeclaration(( Namespace )namespaces.next() );
          }
        }

        // build either the profile or the disposition
        Element profileElem = odoObject.getProfile();

        // A profile takes precedence. The disposition is looked at only when the profile is null.
        if ( profileElem != null ) {
          // it is a profile - add it as is
          addChild( nextElem, profileElem );
        } else {
          // it is a disposition; if it is null too, the output node stays empty
          Disposition disposition = odoObject.getDisposition();

          if ( disposition != null ) {
            // The BaseAPI namespace is declared only on entries that hold a disposition, because
            // this list's root declares just XSI.
            nextElem.addNamespaceDeclaration( BaseAPIConstant.NS_BAPI );
            Element dispElem =
              createElement(
                BaseAPIConstant.DISPOSITION,
                BaseAPIConstant.NS_BAPI );
            List extraNamespaces = disposition.getAdditionalNamespaces();

            if ( extraNamespaces != null ) {
              for ( Iterator it = extraNamespaces.iterator(); it.hasNext(); ) {
                dispElem.addNamespaceDeclaration(( Namespace )it.next() );
              }
            }
            dispElem.setAttribute(
              BaseAPIConstant.ID.getValue(),
              disposition.getDispositionId() );
            dispElem.setAttribute(
              BaseAPIConstant.TITLE.getValue(),
              disposition.getTitle() );

            // If there's a child, attach it.
            Element child = disposition.getChild();
            
            if ( child != null ) {
              addChild( dispElem, child );
            }

            addChild( nextElem, dispElem );
          }
        }

        // either way, add the entry to the Output List
        addChild( odolElem, nextElem );
      }
    }

    return odolElem;
  }
}

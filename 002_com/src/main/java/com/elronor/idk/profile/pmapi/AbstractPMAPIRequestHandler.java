package com.elronor.idk.profile.pmapi;

import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.InvalidQueryException;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.xml.XmlException;
import com.elronor.xml.jdomutils.XmlUtils;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Abstract base class for an implementation of the Interactive Profile Management API 
 * Request Handler.  This class knows nothing about the specific data repository, and relies on 
 * the Query Handler to fulfill queries, and the Output Handler to retrieve or manage the data 
 * records represented by each organization.
 */
public abstract class AbstractPMAPIRequestHandler {

  /**
   * Returns the handler used to run organization queries.
   */
  protected abstract IOrganizationQueryHandler getQueryHandler();

  /**
   * Returns the handler used to retrieve, store or remove organization data.
   */
  protected abstract IOrganizationDataOutputHandler getOutputHandler();

  /**
   * Handles a PMAPI findOrganizations call, by parsing the incoming
   * request, using the query handler to retrieve the specific organizations,
   * and then builds the output document.
   *
   * @param   request             The PMAPI findOrganizations request.
   * @return Element Returns the XML response
   */
  public Element findOrganizations( Element request )
  throws AuthenticationException, InvalidQueryException, ServerException {
    // A fresh parser and builder are made on every call, so no parse or build state is shared
    // between requests served by the same handler instance.
    ProfileManagementParser parser = new ProfileManagementParser();
    ProfileManagementBuilder builder = new ProfileManagementBuilder();

    // parse request
    QueryResult qResult = parser.parseFindOrganizations( getQueryHandler(), request );

    // build response
    org.jdom.Element qrElem = builder.buildQueryResult( qResult );

    // The response is built as a JDOM tree and turned into a DOM element only here. A conversion
    // failure reaches the caller as a ServerException that carries only the message.
    try {
      return XmlUtils.toDomElement( qrElem );
    } catch ( XmlException e ) {
      e.printStackTrace();
      throw new ServerException( e.getMessage() );
    }
  }

  /**
   * Handles a getOrganizationData API call, by parsing the incoming
   * request, using the output handler to retrieve the specific organizations profiles
   * or dispositions, and then building the output document.
   *
   * @param   request             The getOrganizationData request.
   * @param   URL                 The full URL called before the path information
   * @return Element Returns the XML response
   */
  public Element getOrganizationData( Element request, String URL )
  throws AuthenticationException, InvalidFormatException, ServerException {
    // The URL is handed to the output handler unchanged, which uses it to build disposition
    // responses.
    ProfileManagementParser parser = new ProfileManagementParser();
    ProfileManagementBuilder builder = new ProfileManagementBuilder();

    // parse request
    List orgDataOutputList = parser.parseGetOrganizationData( getOutputHandler(), request, URL );

    // build response
    org.jdom.Element odolElem =
      builder.buildOrganizationOutputList( orgDataOutputList );

    // When the request holds no organization Ids the parser returns null, and the builder turns
    // null into an empty OrganizationDataOutputList.
    try {
      return XmlUtils.toDomElement( odolElem );
    } catch ( XmlException e ) {
      throw new ServerException( e.getMessage() );
    }
  }

  /**
   * Handles a removeOrganization API call, by parsing the incoming
   * request, using the output handler to remove the specific organizations,
   * and then building the output document.
   *
   * @param   request             The removeOrganization request.
   * @return Element Returns the XML response
   */
  public Element removeOrganization( Element request )
  throws AuthenticationException, InvalidFormatException, ServerException {
    // The parser calls removeOrganizations itself. The removals have therefore already happened
    // before the response is built, and a later ServerException does not undo them.
    ProfileManagementParser parser = new ProfileManagementParser();
    ProfileManagementBuilder builder = new ProfileManagementBuilder();

    // parse request
    List orgDataOutputList = parser.parseRemoveOrganization( getOutputHandler(), request );

    // build response
    org.jdom.Element odolElem =
      builder.buildOrganizationOutputList( orgDataOutputList );

    try {
      return XmlUtils.toDomElement( odolElem );
    } catch ( XmlException e ) {
      throw new ServerException( e.getMessage() );
    }
  }

  /**
   * Handles a setOrganizationData API call, by parsing the incoming
   * request, using the output handler to store or update the information and then building 
   * the output document.
   *
   * @param   request             The setOrganizationData request.
   * @return Element Returns the XML response
   */
  public Element setOrganizationData( Element request )
  throws AuthenticationException, InvalidFormatException, ServerException {
    // The data is stored or merged by the handler during parsing, before the response is built. A
    // later ServerException does not roll those changes back.
    ProfileManagementParser parser = new ProfileManagementParser();
    ProfileManagementBuilder builder = new ProfileManagementBuilder();

    // parse request
    List orgDataOutputList = parser.parseSetOrganizationData( getOutputHandler(), request );

    // build response
    org.jdom.Element odolElem =
      builder.buildOrganizationOutputList( orgDataOutputList );

    try {
      return XmlUtils.toDomElement( odolElem );
    } catch ( XmlException e ) {
      throw new ServerException( e.getMessage() );
    }
  }

}

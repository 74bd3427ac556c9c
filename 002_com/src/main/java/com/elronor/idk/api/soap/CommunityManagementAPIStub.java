/*
 * Client-side proxy that sends three community-management operations as SOAP RPC calls, each
 * passing one DOM element as literal XML and returning the DOM element the server sends back. Each
 * method builds a fresh Call aimed at the same service URN with a new mapping registry, lets the
 * inherited validateCall check it against the session, invokes it at the session's server URL, and
 * turns a fault into a throwable through convertFault. The methods share the session and a lazily
 * loaded Element class, and differ only in operation name, parameter name and which declared
 * checked exceptions they pass through.
 */
package com.elronor.idk.api.soap;

import com.elronor.idk.api.CommunityManagementAPI;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.InvalidQueryException;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.soap.SOAPMappingRegistry;
import com.elronor.idk.soap.client.ClientSession;
import com.elronor.idk.soap.client.ClientStub;

import java.util.Vector;

import org.apache.soap.Fault;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;

public class CommunityManagementAPIStub extends ClientStub implements CommunityManagementAPI {

  /**
   * Message of the ServerException that replaces any exception not declared by the called method.
   */
  private static final String UNKNOWN_EXCEPTION = "The server returned an unexpected or unknown exception";
  /**
   * Target object URI set on every Call, so all three operations go to the same server-side
   * service.
   */
  private static final String SERVICE_URN = "urn:elronor.CommunityManagementAPI";

  /**
   * Shared by all calls; each invocation reads the server URL from it and hands it to
   * validateCall.
   */
  ClientSession _session = null;

  /**
   * The stub keeps the given session for its whole life; the constructor does no checking of it.
   */
  public CommunityManagementAPIStub(ClientSession session) {
    _session = session;
  }

  public org.w3c.dom.Element findSubscriptions(org.w3c.dom.Element subscriptionQuery) throws AuthenticationException,InvalidQueryException,ServerException {
    org.w3c.dom.Element repValue = null;
    try {
      Vector params = new Vector();

      // The parameter type is resolved once through loadClass and cached in the static
      // elementClass, so later calls reuse the same Class object.
      params.addElement(new Parameter("subscriptionQuery", (elementClass == null ? (elementClass = CommunityManagementAPIStub.loadClass("org.w3c.dom.Element")) : elementClass), subscriptionQuery, "http://xml.apache.org/xml-soap/literalxml"));

      Call call = new Call();
      call.setTargetObjectURI(SERVICE_URN);
      call.setMethodName("findSubscriptions");
      call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
      // A new registry per call, so no mapping state carries over between invocations.
      call.setSOAPMappingRegistry(new SOAPMappingRegistry());
      call.setParams(params);
      validateCall(call, _session);

      // The empty string is passed as the SOAPAction value; the endpoint comes from the session at
      // call time.
      Response resp = call.invoke(_session.getServerURL(), "");
      if (resp.generatedFault()) {
        Fault fault = resp.getFault();
        Throwable throwable = convertFault(fault);
        // When convertFault yields null, no exception is raised here and the code goes on to read
        // the return value of the faulted response.
        if (throwable != null) {
          // Resets the stack trace to this point in the client.
          throwable.fillInStackTrace();
          // errors propagate unchanged; exceptions go through the handler below
          if (throwable instanceof Error) {
            throw (Error) throwable;
          }
          throw (Exception) throwable;
        }
      }

      Parameter result = resp.getReturnValue();
      // A return value that is not an Element causes a ClassCastException, and a missing one a
      // NullPointerException; both reach the catch below and become a ServerException.
      repValue = (org.w3c.dom.Element) result.getValue();
    } catch (Exception e) {
      // Only the checked exceptions declared for this method pass through unchanged. Everything
      // else is replaced by a ServerException carrying UNKNOWN_EXCEPTION.
      if (e instanceof AuthenticationException) {
        throw (AuthenticationException) e;
      } else if (e instanceof InvalidQueryException) {
        throw (InvalidQueryException) e;
      } else if (e instanceof ServerException) {
        throw (ServerException) e;
      } else {
        // The original exception is printed before being replaced, since its details are not
        // carried into the ServerException.
        e.printStackTrace();
        throw new ServerException(UNKNOWN_EXCEPTION);
      }
    }

    return repValue;
  }

  /**
   * Same request, fault and exception handling as findSubscriptions, with only the operation and
   * parameter names changed.
   */
  public org.w3c.dom.Element findCommunities(org.w3c.dom.Element communityQuery) throws AuthenticationException,InvalidQueryException,ServerException {
    org.w3c.dom.Element repValue = null;
    try {
      Vector params = new Vector();

      params.addElement(new Parameter("communityQuery", (elementClass == null ? (elementClass = CommunityManagementAPIStub.loadClass("org.w3c.dom.Element")) : elementClass), communityQuery, "http://xml.apache.org/xml-soap/literalxml"));

      Call call = new Call();
      call.setTargetObjectURI(SERVICE_URN);
      call.setMethodName("findCommunities");
      call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
      call.setSOAPMappingRegistry(new SOAPMappingRegistry());
      call.setParams(params);
      validateCall(call, _session);

      Response resp = call.invoke(_session.getServerURL(), "");
      if (resp.generatedFault()) {
        Fault fault = resp.getFault();
        Throwable throwable = convertFault(fault);
        if (throwable != null) {
          throwable.fillInStackTrace();
          // errors propagate unchanged; exceptions go through the handler below
          if (throwable instanceof Error) {
            throw (Error) throwable;
          }
          throw (Exception) throwable;
        }
      }

      Parameter result = resp.getReturnValue();
      repValue = (org.w3c.dom.Element) result.getValue();
    } catch (Exception e) {
      // As in findSubscriptions, only the three declared checked exceptions are rethrown as they
      // are; any other exception becomes a ServerException.
      if (e instanceof AuthenticationException) {
        throw (AuthenticationException) e;
      } else if (e instanceof InvalidQueryException) {
        throw (InvalidQueryException) e;
      } else if (e instanceof ServerException) {
        throw (ServerException) e;
      } else {
        e.printStackTrace();
        throw new ServerException(UNKNOWN_EXCEPTION);
      }
    }

    return repValue;
  }

  /**
   * Unlike the two find methods, this one passes InvalidFormatException through instead of
   * InvalidQueryException.
   */
  public org.w3c.dom.Element setSubscriptions(org.w3c.dom.Element subscriptionList) throws AuthenticationException,InvalidFormatException,ServerException {
    org.w3c.dom.Element repValue = null;
    try {
      Vector params = new Vector();

      params.addElement(new Parameter("subscriptionList", (elementClass == null ? (elementClass = CommunityManagementAPIStub.loadClass("org.w3c.dom.Element")) : elementClass), subscriptionList, "http://xml.apache.org/xml-soap/literalxml"));

      Call call = new Call();
      call.setTargetObjectURI(SERVICE_URN);
      call.setMethodName("setSubscriptions");
      call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
      call.setSOAPMappingRegistry(new SOAPMappingRegistry());
      call.setParams(params);
      validateCall(call, _session);

      Response resp = call.invoke(_session.getServerURL(), "");
      if (resp.generatedFault()) {
        Fault fault = resp.getFault();
        Throwable throwable = convertFault(fault);
        if (throwable != null) {
          throwable.fillInStackTrace();
          // errors propagate unchanged; exceptions go through the handler below
          if (throwable instanceof Error) {
            throw (Error) throwable;
          }
          throw (Exception) throwable;
        }
      }

      Parameter result = resp.getReturnValue();
      repValue = (org.w3c.dom.Element) result.getValue();
    } catch (Exception e) {
      if (e instanceof AuthenticationException) {
        throw (AuthenticationException) e;
      } else if (e instanceof InvalidFormatException) {
        throw (InvalidFormatException) e;
      } else if (e instanceof ServerException) {
        throw (ServerException) e;
      } else {
        e.printStackTrace();
        throw new ServerException(UNKNOWN_EXCEPTION);
      }
    }

    return repValue;
  }

  /**
   * Parameter class, looked up by name on first use.
   */
  static Class elementClass;

  /**
   * Used only to resolve org.w3c.dom.Element for the parameter type.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException cnf) {
      // Rethrown as an Error, so it is not caught by the catch (Exception) blocks in the callers
      // and propagates unchanged.
      throw new NoClassDefFoundError(cnf.getMessage());
    }
  }

}

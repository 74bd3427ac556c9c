package com.elronor.cybervan.api;

import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.api.InvalidQueryException;
import com.elronor.idk.api.ServerException;
import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.soap.SOAPMappingRegistry;
import com.elronor.idk.soap.client.ClientSession;
import com.elronor.idk.soap.client.ClientStub;

import java.util.Vector;

import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.RPCMessage;
import org.apache.soap.rpc.Response;
import org.w3c.dom.Element;

/**
 * Client-side SOAP stub for ConfigurationApi. Every method builds a fresh Call against SERVICE_URN
 * and sends it to the session's server URL. A server fault is mapped back to the method's declared
 * exceptions, and any other failure becomes a ServerException with UNKNOWN_EXCEPTION.
 */
public class ConfigurationApiStub extends ClientStub implements ConfigurationApi {
    /**
        This message is used for the ServerException thrown when a call fails with an exception that is not one of
    the declared exception types.
    
     */
    private static final String UNKNOWN_EXCEPTION = "The server returned an unexpected or unknown exception";
    
    /**
        This is the fully qualified URN name that is associated with this client stub.
    
     */
    private static final String SERVICE_URN = "urn:elronor.ConfigurationApi";
    /**
     * Storage for the ClientSession associated with this stub object.
     */ 
    ClientSession _session = null;

    /**
        This constructor saves a reference to the session it is given; that session is used for all calls made by
    this stub.
    
        @param session The ClientSession to associate with this stub.
    
     */
    public ConfigurationApiStub (ClientSession session) {
        // The session is stored without a null check. A null session only shows up on the first
        // call, inside that call's try block.
        _session = session;
    }
    /**
        This public method is called by a client to find all companies that meet a specified search criteria.
    
        @param companyQuery This is a company query document in XML format, which specifies the search parameters.
        @exception AuthenticationException If there is a failure in the user authentication.
        @exception InvalidQueryException If the query parameters are rejected by the server.
        @exception ServerException If any other problem arises. The stack trace of an unexpected exception is
    printed before this exception is thrown.
    
        @return The result of findCompanies() as an XML element.
    
     */
    public Element findCompanies(Element companyQuery) throws AuthenticationException, InvalidQueryException, ServerException {
        // The whole exchange sits inside one try block, so every checked or runtime failure leaves
        // through the catch below as a declared type. Errors are not Exceptions, so they pass
        // through untouched.
        try {
            Vector _params = new Vector();
            // The Element class is looked up once and cached in a static field. Two threads may
            // both look it up, but Class.forName gives the same Class either way. The literalxml
            // style sends the DOM element as raw XML rather than encoding it.
            _params.addElement(new Parameter("companyQuery", (elementClass == null) ? (elementClass = klassForName("org.w3c.dom.Element")) : (elementClass), companyQuery, "http://xml.apache.org/xml-soap/literalxml"));
            Call _call = new Call();
            _call.setTargetObjectURI(SERVICE_URN);
            _call.setMethodName("findCompanies");
            // The call-level encoding style is literal XML. The returned value is cast to Element
            // below, so the method depends on this setting.
            _call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
            // Each call gets a new registry, so no mapping state is shared between calls or stub
            // instances.
            _call.setSOAPMappingRegistry(new SOAPMappingRegistry());
            _call.setParams(_params);
            // validateCall runs before invoke, so a call it rejects is never sent to the server.
            this.validateCall(_call, _session);
            Response _resp = _call.invoke(_session.getServerURL(), "");
            if (_resp.generatedFault()) {
                // If convertFault returns null, no exception is thrown here and execution falls
                // through to reading the return value.
                Throwable _throwable = this.convertFault(_resp.getFault());
                if (_throwable != null) {
                    // This resets the stack trace to this client call site instead of where
                    // convertFault created the object.
                    _throwable.fillInStackTrace();
                    // The converted throwable is thrown exactly as it is, even if checked. The
                    // catch below then passes declared types through unchanged and wraps
                    // everything else.
                    throw rethrowUnchecked(_throwable);
                }
            }
            // If there is no return parameter, or it is not an Element, the resulting runtime
            // exception is caught below. It then becomes the generic ServerException.
            return (Element) _resp.getReturnValue().getValue();
        } catch (Exception _ex) {
            // If an internal exception is already this type, don't start nesting them!
            if (_ex instanceof AuthenticationException) {
                throw (AuthenticationException) _ex;
            }
            if (_ex instanceof InvalidQueryException) {
                throw (InvalidQueryException) _ex;
            }
            if (_ex instanceof ServerException) {
                throw (ServerException) _ex;
            }
            // The printed trace is the only record of the real cause, because the ServerException
            // thrown next carries only the fixed message.
            _ex.printStackTrace();
            throw new ServerException(UNKNOWN_EXCEPTION);
        }
    }
    /**
        This public method is called by a client to find all partners that meet a specified search criteria.
    
        @param partnerQuery This is a partner query document in XML format, which specifies the search parameters.
        @exception AuthenticationException If there is a failure in the user authentication.
        @exception InvalidQueryException If the query parameters are rejected by the server.
        @exception ServerException If any other problem arises. The stack trace of an unexpected exception is
    printed before this exception is thrown.
    
        @return The result of findPartners() as an XML element.
    
     */
    public Element findPartners(Element partnerQuery) throws AuthenticationException, InvalidQueryException, ServerException {
        try {
            Vector _params = new Vector();
            // Same request shape as findCompanies; only the parameter name and method name differ.
            _params.addElement(new Parameter("partnerQuery", (elementClass == null) ? (elementClass = klassForName("org.w3c.dom.Element")) : (elementClass), partnerQuery, "http://xml.apache.org/xml-soap/literalxml"));
            Call _call = new Call();
            _call.setTargetObjectURI(SERVICE_URN);
            _call.setMethodName("findPartners");
            _call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
            _call.setSOAPMappingRegistry(new SOAPMappingRegistry());
            _call.setParams(_params);
            this.validateCall(_call, _session);
            Response _resp = _call.invoke(_session.getServerURL(), "");
            if (_resp.generatedFault()) {
                Throwable _throwable = this.convertFault(_resp.getFault());
                if (_throwable != null) {
                    _throwable.fillInStackTrace();
                    throw rethrowUnchecked(_throwable);
                }
            }
            return (Element) _resp.getReturnValue().getValue();
        } catch (Exception _ex) {
            // If an internal exception is already this type, don't start nesting them!
            if (_ex instanceof AuthenticationException) {
                throw (AuthenticationException) _ex;
            }
            if (_ex instanceof InvalidQueryException) {
                throw (InvalidQueryException) _ex;
            }
            if (_ex instanceof ServerException) {
                throw (ServerException) _ex;
            }
            _ex.printStackTrace();
            throw new ServerException(UNKNOWN_EXCEPTION);
        }
    }
    /**
        This public method is called by a client to get back a set of company profiles.
    
        @param companyIdList An XML element listing the companies whose information you want to retrieve.
        @param formatName This is a String that identifies the format you want the company profiles to be returned
    in.
        @exception AuthenticationException If there is a failure in the user authentication.
        @exception InvalidFormatException If the server rejects the input arguments or the format you specified.
        @exception ServerException If any other problem arises. The stack trace of an unexpected exception is
    printed before this exception is thrown.
    
        @return The result of getCompanyProfiles() as an XML element.
    
     */
    public Element getCompanyProfiles(Element companyIdList, String formatName) throws AuthenticationException, InvalidFormatException, ServerException {
        try {
            Vector _params = new Vector();
            _params.addElement(new Parameter("companyIdList", (elementClass == null) ? (elementClass = klassForName("org.w3c.dom.Element")) : (elementClass), companyIdList, "http://xml.apache.org/xml-soap/literalxml"));
            // formatName is sent with SOAP section encoding as a plain string. This per-parameter
            // style overrides the call's literal XML style, which applies to the element
            // parameter.
            _params.addElement(new Parameter("formatName", (stringClass == null) ? (stringClass = klassForName("java.lang.String")) : (stringClass), formatName, "http://schemas.xmlsoap.org/soap/encoding/"));
            Call _call = new Call();
            _call.setTargetObjectURI(SERVICE_URN);
            _call.setMethodName("getCompanyProfiles");
            _call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
            _call.setSOAPMappingRegistry(new SOAPMappingRegistry());
            _call.setParams(_params);
            this.validateCall(_call, _session);
            Response _resp = _call.invoke(_session.getServerURL(), "");
            if (_resp.generatedFault()) {
                Throwable _throwable = this.convertFault(_resp.getFault());
                if (_throwable != null) {
                    _throwable.fillInStackTrace();
                    throw rethrowUnchecked(_throwable);
                }
            }
            return (Element) _resp.getReturnValue().getValue();
        } catch (Exception _ex) {
            // If an internal exception is already this type, don't start nesting them!
            if (_ex instanceof AuthenticationException) {
                throw (AuthenticationException) _ex;
            }
            // The InvalidFormatException check replaces the InvalidQueryException check used by
            // the find methods.
            if (_ex instanceof InvalidFormatException) {
                throw (InvalidFormatException) _ex;
            }
            if (_ex instanceof ServerException) {
                throw (ServerException) _ex;
            }
            _ex.printStackTrace();
            throw new ServerException(UNKNOWN_EXCEPTION);
        }
    }
    /**
        This public method is called by a client to get back a set of partner profiles.
    
        @param partnerIdList An XML element listing the partners whose information you want to retrieve.
        @param formatName This is a String that identifies the format you want the partner profiles to be returned
    in.
        @exception AuthenticationException If there is a failure in the user authentication.
        @exception InvalidFormatException If the server rejects the input arguments or the format you specified.
        @exception ServerException If any other problem arises. The stack trace of an unexpected exception is
    printed before this exception is thrown.
    
        @return The result of getPartnerProfiles() as an XML element.
    
     */
    public Element getPartnerProfiles(Element partnerIdList, String formatName) throws AuthenticationException, InvalidFormatException, ServerException {
        try {
            Vector _params = new Vector();
            _params.addElement(new Parameter("partnerIdList", (elementClass == null) ? (elementClass = klassForName("org.w3c.dom.Element")) : (elementClass), partnerIdList, "http://xml.apache.org/xml-soap/literalxml"));
            _params.addElement(new Parameter("formatName", (stringClass == null) ? (stringClass = klassForName("java.lang.String")) : (stringClass), formatName, "http://schemas.xmlsoap.org/soap/encoding/"));
            Call _call = new Call();
            _call.setTargetObjectURI(SERVICE_URN);
            _call.setMethodName("getPartnerProfiles");
            _call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
            _call.setSOAPMappingRegistry(new SOAPMappingRegistry());
            _call.setParams(_params);
            this.validateCall(_call, _session);
            Response _resp = _call.invoke(_session.getServerURL(), "");
            if (_resp.generatedFault()) {
                Throwable _throwable = this.convertFault(_resp.getFault());
                if (_throwable != null) {
                    _throwable.fillInStackTrace();
                    throw rethrowUnchecked(_throwable);
                }
            }
            return (Element) _resp.getReturnValue().getValue();
        } catch (Exception _ex) {
            // If an internal exception is already this type, don't start nesting them!
            if (_ex instanceof AuthenticationException) {
                throw (AuthenticationException) _ex;
            }
            if (_ex instanceof InvalidFormatException) {
                throw (InvalidFormatException) _ex;
            }
            if (_ex instanceof ServerException) {
                throw (ServerException) _ex;
            }
            _ex.printStackTrace();
            throw new ServerException(UNKNOWN_EXCEPTION);
        }
    }
    /**
        This public method is called by a client to remove the companies that match a set of IDs that you provide.
    
        @param companyIdList An XML element listing the companies you want to remove.
        @exception AuthenticationException If there is a failure in the user authentication.
        @exception InvalidFormatException Declared by the interface.
        @exception ServerException If any other problem arises. The stack trace of an unexpected exception is
    printed before this exception is thrown.
    
        @return The result of removeCompanies() as an XML element.
    
     */
    public Element removeCompanies(Element companyIdList) throws AuthenticationException, InvalidFormatException, ServerException {
        // AuthenticationException, InvalidFormatException and ServerException pass through
        // unchanged. Any other exception is printed and replaced by the generic ServerException.
        try {
            Vector _params = new Vector();
            _params.addElement(new Parameter("companyIdList", (elementClass == null) ? (elementClass = klassForName("org.w3c.dom.Element")) : (elementClass), companyIdList, "http://xml.apache.org/xml-soap/literalxml"));
            Call _call = new Call();
            _call.setTargetObjectURI(SERVICE_URN);
            _call.setMethodName("removeCompanies");
            _call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
            _call.setSOAPMappingRegistry(new SOAPMappingRegistry());
            _call.setParams(_params);
            this.validateCall(_call, _session);
            Response _resp = _call.invoke(_session.getServerURL(), "");
            if (_resp.generatedFault()) {
                Throwable _throwable = this.convertFault(_resp.getFault());
                if (_throwable != null) {
                    _throwable.fillInStackTrace();
                    throw rethrowUnchecked(_throwable);
                }
            }
            return (Element) _resp.getReturnValue().getValue();
        } catch (Exception _ex) {
            // If an internal exception is already this type, don't start nesting them!
            if (_ex instanceof AuthenticationException) {
                throw (AuthenticationException) _ex;
            }
            if (_ex instanceof InvalidFormatException) {
                throw (InvalidFormatException) _ex;
            }
            if (_ex instanceof ServerException) {
                throw (ServerException) _ex;
            }
            _ex.printStackTrace();
            throw new ServerException(UNKNOWN_EXCEPTION);
        }
    }
    /**
        This public method is called by a client to remove the partners that match a set of IDs that you provide.
    
        @param partnerIdList An XML element listing the partners you want to remove.
        @exception AuthenticationException If there is a failure in the user authentication.
        @exception InvalidFormatException Declared by the interface.
        @exception ServerException If any other problem arises. The stack trace of an unexpected exception is
    printed before this exception is thrown.
    
        @return The result of removePartners() as an XML element.
    
     */
    public Element removePartners(Element partnerIdList) throws AuthenticationException, InvalidFormatException, ServerException {
        // Same exception handling as removeCompanies.
        try {
            Vector _params = new Vector();
            _params.addElement(new Parameter("partnerIdList", (elementClass == null) ? (elementClass = klassForName("org.w3c.dom.Element")) : (elementClass), partnerIdList, "http://xml.apache.org/xml-soap/literalxml"));
            Call _call = new Call();
            _call.setTargetObjectURI(SERVICE_URN);
            _call.setMethodName("removePartners");
            _call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
            _call.setSOAPMappingRegistry(new SOAPMappingRegistry());
            _call.setParams(_params);
            this.validateCall(_call, _session);
            Response _resp = _call.invoke(_session.getServerURL(), "");
            if (_resp.generatedFault()) {
                Throwable _throwable = this.convertFault(_resp.getFault());
                if (_throwable != null) {
                    _throwable.fillInStackTrace();
                    throw rethrowUnchecked(_throwable);
                }
            }
            return (Element) _resp.getReturnValue().getValue();
        } catch (Exception _ex) {
            // If an internal exception is already this type, don't start nesting them!
            if (_ex instanceof AuthenticationException) {
                throw (AuthenticationException) _ex;
            }
            if (_ex instanceof InvalidFormatException) {
                throw (InvalidFormatException) _ex;
            }
            if (_ex instanceof ServerException) {
                throw (ServerException) _ex;
            }
            _ex.printStackTrace();
            throw new ServerException(UNKNOWN_EXCEPTION);
        }
    }
    /**
        This public method is called by a client to send a set of company profiles to the server.
    
        @param companyData This is a company profile document in XML format.
        @exception AuthenticationException If there is a failure in the user authentication.
        @exception InvalidFormatException If the server rejects the input arguments.
        @exception ServerException If any other problem arises. The stack trace of an unexpected exception is
    printed before this exception is thrown.
    
        @return The result of setCompanyProfiles() as an XML element.
    
     */
    public Element setCompanyProfiles(Element companyData) throws AuthenticationException, InvalidFormatException, ServerException {
        try {
            Vector _params = new Vector();
            _params.addElement(new Parameter("companyData", (elementClass == null) ? (elementClass = klassForName("org.w3c.dom.Element")) : (elementClass), companyData, "http://xml.apache.org/xml-soap/literalxml"));
            Call _call = new Call();
            _call.setTargetObjectURI(SERVICE_URN);
            _call.setMethodName("setCompanyProfiles");
            _call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
            _call.setSOAPMappingRegistry(new SOAPMappingRegistry());
            _call.setParams(_params);
            this.validateCall(_call, _session);
            Response _resp = _call.invoke(_session.getServerURL(), "");
            if (_resp.generatedFault()) {
                Throwable _throwable = this.convertFault(_resp.getFault());
                if (_throwable != null) {
                    _throwable.fillInStackTrace();
                    throw rethrowUnchecked(_throwable);
                }
            }
            return (Element) _resp.getReturnValue().getValue();
        } catch (Exception _ex) {
            // If an internal exception is already this type, don't start nesting them!
            if (_ex instanceof AuthenticationException) {
                throw (AuthenticationException) _ex;
            }
            if (_ex instanceof InvalidFormatException) {
                throw (InvalidFormatException) _ex;
            }
            if (_ex instanceof ServerException) {
                throw (ServerException) _ex;
            }
            _ex.printStackTrace();
            throw new ServerException(UNKNOWN_EXCEPTION);
        }
    }
    /**
        This public method is called by a client to send a set of partner profiles to the server.
    
        @param partnerData This is a partner profile document in XML format.
        @exception AuthenticationException If there is a failure in the user authentication.
        @exception InvalidFormatException If the server rejects the input arguments.
        @exception ServerException If any other problem arises. The stack trace of an unexpected exception is
    printed before this exception is thrown.
    
        @return The result of setPartnerProfiles() as an XML element.
    
     */
    public Element setPartnerProfiles(Element partnerData) throws AuthenticationException, InvalidFormatException, ServerException {
        try {
            Vector _params = new Vector();
            _params.addElement(new Parameter("partnerData", (elementClass == null) ? (elementClass = klassForName("org.w3c.dom.Element")) : (elementClass), partnerData, "http://xml.apache.org/xml-soap/literalxml"));
            Call _call = new Call();
            _call.setTargetObjectURI(SERVICE_URN);
            _call.setMethodName("setPartnerProfiles");
            _call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
            _call.setSOAPMappingRegistry(new SOAPMappingRegistry());
            _call.setParams(_params);
            this.validateCall(_call, _session);
            Response _resp = _call.invoke(_session.getServerURL(), "");
            if (_resp.generatedFault()) {
                Throwable _throwable = this.convertFault(_resp.getFault());
                if (_throwable != null) {
                    _throwable.fillInStackTrace();
                    throw rethrowUnchecked(_throwable);
                }
            }
            return (Element) _resp.getReturnValue().getValue();
        } catch (Exception _ex) {
            // If an internal exception is already this type, don't start nesting them!
            if (_ex instanceof AuthenticationException) {
                throw (AuthenticationException) _ex;
            }
            if (_ex instanceof InvalidFormatException) {
                throw (InvalidFormatException) _ex;
            }
            if (_ex instanceof ServerException) {
                throw (ServerException) _ex;
            }
            _ex.printStackTrace();
            throw new ServerException(UNKNOWN_EXCEPTION);
        }
    }
    // Cached class objects for the two parameter types we pass. //
    static Class elementClass;
    static Class stringClass;
    // We'll need this to help implement Class.forName() calls. //
    static Class klassForName(String klassName) {
        try {
            return Class.forName(klassName);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    // Throws the given throwable unchanged, without the compiler requiring it to be declared. //
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Because of erasure, the cast to T is never checked, so any throwable is rethrown as-is.
        // The method never returns normally. Its return type lets callers write "throw
        // rethrowUnchecked(...)" so the compiler treats that branch as ending.
        throw (T) thrown;
    }
}

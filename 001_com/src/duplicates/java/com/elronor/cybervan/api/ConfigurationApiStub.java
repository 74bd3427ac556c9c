/*
 * Client-side SOAP RPC proxy for a remote configuration service that queries, fetches, removes and
 * stores company and partner records, each exchanged as DOM Elements. Each remote method follows
 * the same path: it builds a Vector of Parameters, configures an Apache SOAP Call for the service
 * URN, passes it to ClientStub.validateCall with the held session, invokes it at the session's
 * server URL, and either returns the response's value cast to Element or converts a fault into an
 * exception. A catch block in each method narrows every failure to the exception types that method
 * declares. The session is supplied at construction and shared by all calls until close is
 * invoked.
 */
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
 * Every remote method shares one template, so a change to fault handling or call setup must be
 * repeated in all eight copies to keep their behaviour aligned.
 */
public class ConfigurationApiStub extends ClientStub implements ConfigurationApi {

    /**
     * Standard SOAP section-encoding URI, applied only to String parameters; Element parameters
     * and the call itself use the literal-XML encoding instead.
     */
    private static final String DEFAULT_ENCODING_STYLE_URI = "http://schemas.xmlsoap.org/soap/encoding/";
    /**
     * Message for the ServerException that replaces any failure not matching a method's declared
     * exception types.
     */
    private static final String UNKNOWN_EXCEPTION = "The server returned an unexpected or unknown exception";
    /**
     * Target object URI set on every Call so the server routes each request to the same service.
     */
    private static final String SERVICE_URN = "urn:elronor.ConfigurationApi";

    /**
     * Supplies the server URL for every invoke and is passed to validateCall; it is never
     * reassigned after construction, so all calls and close work on the same session.
     */
    ClientSession _session = null;

    /**
     * Lazily filled Class caches shared by all instances; the first parameter of each type
     * resolves the class through classForName and later calls reuse the stored value.
     */
    static Class elementClass;
    static Class stringClass;

    /**
     * The session is stored as given with no null check; a null session leads to failures at
     * validateCall or getServerURL, which the catch blocks turn into ServerException.
     */
    public ConfigurationApiStub(ClientSession session) {
        _session = session;
    }

    /**
     * Sends the query Element as the single literal-XML parameter and returns the server's Element
     * result. With an InvalidQueryException fault the caller receives that same type, whereas the
     * profile and removal methods declare InvalidFormatException instead.
     */
    public Element findCompanies(Element companyQuery) throws AuthenticationException, InvalidQueryException, ServerException {
        try {
            Vector _params = new Vector();
            // The ternary assigns the cache only when it is still null, so Class.forName runs at
            // most once per field while it stays set.
            _params.addElement(new Parameter("companyQuery", elementClass == null ? (elementClass = classForName("org.w3c.dom.Element")) : elementClass, companyQuery, "http://xml.apache.org/xml-soap/literalxml"));

            Call call = new Call();
            call.setTargetObjectURI(SERVICE_URN);
            call.setMethodName("findCompanies");
            // Literal XML is the call's default encoding, while each Parameter carries its own
            // encoding URI, which is how String parameters can use SOAP encoding in the same call.
            call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
            // A fresh mapping registry is created for every call, so no type mappings carry over
            // from one request to the next.
            call.setSOAPMappingRegistry(new SOAPMappingRegistry());
            call.setParams(_params);
            
            // Validation must come before invoke so the session can check or prepare the call
            // before anything is sent; any exception it raises is handled by the same catch as a
            // network failure.
            ClientStub.validateCall(call, _session);
            
            // The empty second argument is the SOAPAction value sent with the request.
            Response _response = call.invoke(_session.getServerURL(), "");

            // A fault response carries no usable return value, so it is turned into an exception
            // here before the result is read.
            if (_response.generatedFault()) {
                // When convertFault returns null, execution falls through to reading the return
                // value as if the call had succeeded, and any exception from that read becomes a
                // ServerException below.
                Throwable _t = ClientStub.convertFault(_response.getFault());

                if (_t != null) {
                    // Resets the stack trace of the converted exception to the current point in
                    // this stub.
                    _t.fillInStackTrace();
                    // Because this throw sits inside the try, the converted exception reaches the
                    // catch below: a declared type passes through unchanged, any other Exception
                    // becomes ServerException, and an Error escapes both.
                    throw sneakyThrow(_t);
                }
            }

            Element _ret = null;
            // Throws ClassCastException if the server returns something other than an Element, or
            // NullPointerException if there is no return value; the catch turns either into
            // ServerException.
            _ret = (Element) _response.getReturnValue().getValue();

            return _ret;
        } catch (Exception cce) {
            if (cce instanceof AuthenticationException) {
                throw (AuthenticationException) cce;
            } else if (cce instanceof InvalidQueryException) {
                throw (InvalidQueryException) cce;
            } else if (cce instanceof ServerException) {
                throw (ServerException) cce;
            } else {
                // Prints the original exception before it is replaced, since the new
                // ServerException carries only the fixed message and not the original as its
                // cause.
                cce.printStackTrace();
                throw new ServerException(UNKNOWN_EXCEPTION);
            } 
        }
    }

    /**
     * Same template as findCompanies, sending partnerQuery under the remote method name
     * findPartners.
     */
    public Element findPartners(Element partnerQuery) throws AuthenticationException, InvalidQueryException, ServerException {
        try {
            Vector _params = new Vector();
            _params.addElement(new Parameter("partnerQuery", elementClass == null ? (elementClass = classForName("org.w3c.dom.Element")) : elementClass, partnerQuery, "http://xml.apache.org/xml-soap/literalxml"));

            Call call = new Call();
            call.setTargetObjectURI(SERVICE_URN);
            call.setMethodName("findPartners");
            call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
            call.setSOAPMappingRegistry(new SOAPMappingRegistry());
            call.setParams(_params);
            
            ClientStub.validateCall(call, _session);
            
            Response _response = call.invoke(_session.getServerURL(), "");

            if (_response.generatedFault()) {
                Throwable _t = ClientStub.convertFault(_response.getFault());

                if (_t != null) {
                    _t.fillInStackTrace();
                    throw sneakyThrow(_t);
                }
            }

            Element _ret = null;
            _ret = (Element) _response.getReturnValue().getValue();
            
            return _ret;
        } catch (Exception cce) {
            if (cce instanceof AuthenticationException) {
                throw (AuthenticationException) cce;
            } else if (cce instanceof InvalidQueryException) {
                throw (InvalidQueryException) cce;
            } else if (cce instanceof ServerException) {
                throw (ServerException) cce;
            } else {
                cce.printStackTrace();
                throw new ServerException(UNKNOWN_EXCEPTION);
            }
        }
    }

    /**
     * Delegates with a null certPassword, so the three-parameter request is still sent, with that
     * parameter holding null.
     */
    public Element getCompanyProfiles(Element companyIdList, String formatName) throws AuthenticationException, InvalidFormatException, ServerException {
        return getCompanyProfiles(companyIdList, formatName, null);
    }

    /**
     * Sends the id list as literal XML and formatName and certPassword as SOAP-encoded strings;
     * the server receives all three named parameters in this order.
     */
    public Element getCompanyProfiles(Element companyIdList, String formatName, String certPassword) throws AuthenticationException, InvalidFormatException, ServerException {
        try {
            Vector _params = new Vector();
            _params.addElement(new Parameter("companyIdList", elementClass == null ? (elementClass = classForName("org.w3c.dom.Element")) : elementClass, companyIdList, "http://xml.apache.org/xml-soap/literalxml"));
            // Both String parameters share the stringClass cache, so only the first of them
            // resolves the class and the second reuses it.
            _params.addElement(new Parameter("formatName", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, formatName, DEFAULT_ENCODING_STYLE_URI));
            _params.addElement(new Parameter("certPassword", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, certPassword, DEFAULT_ENCODING_STYLE_URI));

            Call call = new Call();
            call.setTargetObjectURI(SERVICE_URN);
            call.setMethodName("getCompanyProfiles");
            call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
            call.setSOAPMappingRegistry(new SOAPMappingRegistry());
            call.setParams(_params);
            
            ClientStub.validateCall(call, _session);
            
            Response _response = call.invoke(_session.getServerURL(), "");

            if (_response.generatedFault()) {
                Throwable _t = ClientStub.convertFault(_response.getFault());

                if (_t != null) {
                    _t.fillInStackTrace();
                    throw sneakyThrow(_t);
                }
            }

            Element _ret = null;
            _ret = (Element) _response.getReturnValue().getValue();
            
            return _ret;
        } catch (Exception cce) {
            if (cce instanceof AuthenticationException) {
                throw (AuthenticationException) cce;
            } else if (cce instanceof InvalidFormatException) {
                throw (InvalidFormatException) cce;
            } else if (cce instanceof ServerException) {
                throw (ServerException) cce;
            } else {
                cce.printStackTrace();
                throw new ServerException(UNKNOWN_EXCEPTION);
            }
        }        
    }

    /**
     * Unlike getCompanyProfiles, this sends only the id list and formatName, with no certPassword
     * parameter and no overload.
     */
    public Element getPartnerProfiles(Element partnerIdList, String formatName) throws AuthenticationException, InvalidFormatException, ServerException {
        try {
            Vector _params = new Vector();
            _params.addElement(new Parameter("partnerIdList", elementClass == null ? (elementClass = classForName("org.w3c.dom.Element")) : elementClass, partnerIdList, "http://xml.apache.org/xml-soap/literalxml"));
            _params.addElement(new Parameter("formatName", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, formatName, DEFAULT_ENCODING_STYLE_URI));

            Call call = new Call();
            call.setTargetObjectURI(SERVICE_URN);
            call.setMethodName("getPartnerProfiles");
            call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
            call.setSOAPMappingRegistry(new SOAPMappingRegistry());
            call.setParams(_params);

            ClientStub.validateCall(call, _session);
            
            Response _response = call.invoke(_session.getServerURL(), "");

            if (_response.generatedFault()) {
                Throwable _t = ClientStub.convertFault(_response.getFault());

                if (_t != null) {
                    _t.fillInStackTrace();
                    throw sneakyThrow(_t);
                }
            }

            Element _ret = null;
            _ret = (Element) _response.getReturnValue().getValue();
            
            return _ret;
        } catch (Exception cce) {
            if (cce instanceof AuthenticationException) {
                throw (AuthenticationException) cce;
            } else if (cce instanceof InvalidFormatException) {
                throw (InvalidFormatException) cce;
            } else if (cce instanceof ServerException) {
                throw (ServerException) cce;
            } else {
                cce.printStackTrace();
                throw new ServerException(UNKNOWN_EXCEPTION);
            }
        }
    }

    /**
     * Sends the id list as its only parameter and returns the server's Element reply;
     * InvalidFormatException faults reach the caller under that type.
     */
    public Element removeCompanies(Element companyIdList) throws AuthenticationException, InvalidFormatException, ServerException {
        try {
            Vector _params = new Vector();
            _params.addElement(new Parameter("companyIdList", elementClass == null ? (elementClass = classForName("org.w3c.dom.Element")) : elementClass, companyIdList, "http://xml.apache.org/xml-soap/literalxml"));

            Call call = new Call();
            call.setTargetObjectURI(SERVICE_URN);
            call.setMethodName("removeCompanies");
            call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
            call.setSOAPMappingRegistry(new SOAPMappingRegistry());
            call.setParams(_params);

            ClientStub.validateCall(call, _session);
            
            Response _response = call.invoke(_session.getServerURL(), "");

            if (_response.generatedFault()) {
                Throwable _t = ClientStub.convertFault(_response.getFault());

                if (_t != null) {
                    _t.fillInStackTrace();
                    throw sneakyThrow(_t);
                }
            }

            Element _ret = null;
            _ret = (Element) _response.getReturnValue().getValue();
            
            return _ret;
        } catch (Exception cce) {
            if (cce instanceof AuthenticationException) {
                throw (AuthenticationException) cce;
            } else if (cce instanceof InvalidFormatException) {
                throw (InvalidFormatException) cce;
            } else if (cce instanceof ServerException) {
                throw (ServerException) cce;
            } else {
                cce.printStackTrace();
                throw new ServerException(UNKNOWN_EXCEPTION);
            }
        }
    }
    
    /**
     * Mirrors removeCompanies for partner ids, differing only in the parameter name and remote
     * method name.
     */
    public Element removePartners(Element partnerIdList) throws AuthenticationException, InvalidFormatException, ServerException {
        try {
            Vector _params = new Vector();
            _params.addElement(new Parameter("partnerIdList", elementClass == null ? (elementClass = classForName("org.w3c.dom.Element")) : elementClass, partnerIdList, "http://xml.apache.org/xml-soap/literalxml"));

            Call call = new Call();
            call.setTargetObjectURI(SERVICE_URN);
            call.setMethodName("removePartners");
            call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
            call.setSOAPMappingRegistry(new SOAPMappingRegistry());
            call.setParams(_params);

            ClientStub.validateCall(call, _session);
            
            Response _response = call.invoke(_session.getServerURL(), "");

            if (_response.generatedFault()) {
                Throwable _t = ClientStub.convertFault(_response.getFault());

                if (_t != null) {
                    _t.fillInStackTrace();
                    throw sneakyThrow(_t);
                }
            }

            Element _ret = null;
            _ret = (Element) _response.getReturnValue().getValue();
            
            return _ret;
        } catch (Exception cce) {
            if (cce instanceof AuthenticationException) {
                throw (AuthenticationException) cce;
            } else if (cce instanceof InvalidFormatException) {
                throw (InvalidFormatException) cce;
            } else if (cce instanceof ServerException) {
                throw (ServerException) cce;
            } else {
                cce.printStackTrace();
                throw new ServerException(UNKNOWN_EXCEPTION);
            }
        }
    }

    /**
     * Delegates with a null certPassword, so the two-parameter request is still sent.
     */
    public Element setCompanyProfiles(Element companyData) throws AuthenticationException, InvalidFormatException, ServerException {
        return setCompanyProfiles(companyData, null);
    }

    /**
     * Sends the company data as literal XML and certPassword as a SOAP-encoded string, then
     * returns the server's Element reply.
     */
    public Element setCompanyProfiles(Element companyData, String certPassword) throws AuthenticationException, InvalidFormatException, ServerException {
        try {
            Vector _params = new Vector();
            _params.addElement(new Parameter("companyData", elementClass == null ? (elementClass = classForName("org.w3c.dom.Element")) : elementClass, companyData, "http://xml.apache.org/xml-soap/literalxml"));
            // certPassword is attached even when null, so the request always has the same two
            // named parameters.
            _params.addElement(new Parameter("certPassword", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, certPassword, DEFAULT_ENCODING_STYLE_URI));

            Call call = new Call();
            call.setTargetObjectURI(SERVICE_URN);
            call.setMethodName("setCompanyProfiles");
            call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
            call.setSOAPMappingRegistry(new SOAPMappingRegistry());
            call.setParams(_params);

            ClientStub.validateCall(call, _session);
            
            Response _response = call.invoke(_session.getServerURL(), "");

            if (_response.generatedFault()) {
                Throwable _t = ClientStub.convertFault(_response.getFault());

                if (_t != null) {
                    _t.fillInStackTrace();
                    throw sneakyThrow(_t);
                }
            }

            Element _ret = null;
            _ret = (Element) _response.getReturnValue().getValue();
            
            return _ret;
        } catch (Exception cce) {
            if (cce instanceof AuthenticationException) {
                throw (AuthenticationException) cce;
            } else if (cce instanceof InvalidFormatException) {
                throw (InvalidFormatException) cce;
            } else if (cce instanceof ServerException) {
                throw (ServerException) cce;
            } else {
                cce.printStackTrace();
                throw new ServerException(UNKNOWN_EXCEPTION);
            }
        }        
    }

    /**
     * Sends only partnerData, with no certPassword parameter and no overload.
     */
    public Element setPartnerProfiles(Element partnerData) throws AuthenticationException, InvalidFormatException, ServerException {
        try {
            Vector _params = new Vector();
            _params.addElement(new Parameter("partnerData", elementClass == null ? (elementClass = classForName("org.w3c.dom.Element")) : elementClass, partnerData, "http://xml.apache.org/xml-soap/literalxml"));

            Call call = new Call();
            call.setTargetObjectURI(SERVICE_URN);
            call.setMethodName("setPartnerProfiles");
            call.setEncodingStyleURI("http://xml.apache.org/xml-soap/literalxml");
            call.setSOAPMappingRegistry(new SOAPMappingRegistry());
            call.setParams(_params);

            ClientStub.validateCall(call, _session);
            
            Response _response = call.invoke(_session.getServerURL(), "");

            if (_response.generatedFault()) {
                Throwable _t = ClientStub.convertFault(_response.getFault());

                if (_t != null) {
                    _t.fillInStackTrace();
                    throw sneakyThrow(_t);
                }
            }

            Element _ret = null;
            _ret = (Element) _response.getReturnValue().getValue();
            
            return _ret;
        } catch (Exception cce) {
            if (cce instanceof AuthenticationException) {
                throw (AuthenticationException) cce;
            } else if (cce instanceof InvalidFormatException) {
                throw (InvalidFormatException) cce;
            } else if (cce instanceof ServerException) {
                throw (ServerException) cce;
            } else {
                cce.printStackTrace();
                throw new ServerException(UNKNOWN_EXCEPTION);
            }
        }
    }

    /**
     * Closes the shared session when one is present; the field is not cleared, so later remote
     * calls and repeat closes still use the same session object.
     */
    public void close() {
        if(_session != null) {
            _session.close();
        }
    }
    
    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError so it can be used inside
     * the ternary field initialisers without a throws clause.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // Being an Error, this passes through every remote method's catch of Exception rather
            // than becoming a ServerException.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Rethrows any throwable without the compiler requiring it to be declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(...), which marks the
        // branch as ending without a return.
        throw (T) thrown;
    }
}

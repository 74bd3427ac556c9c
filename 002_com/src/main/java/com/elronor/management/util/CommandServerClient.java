/*
 * Sends SOAP RPC calls to one endpoint URL and target object URI. Calls go either directly through
 * invokeMethod or, as a Runnable on another thread, with a method name and parameters fixed at
 * construction. Each call is built with the standard SOAP encoding style, validated against an
 * anonymous client session, then sent, and any failure comes back as a null response. run() turns
 * null responses and faults into log4j errors, but only once configureLogging has set the shared
 * static logger.
 */
package com.elronor.management.util;

import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.soap.SOAPMappingRegistry;
import com.elronor.idk.soap.client.ClientSession;
import com.elronor.idk.soap.client.ClientStub;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.RPCMessage;
import org.apache.soap.rpc.Response;

public class CommandServerClient
extends com.elronor.idk.soap.client.ClientStub implements Runnable {
    /**
     * Static and shared by every instance; it stays null until configureLogging runs, which is why
     * run() checks it before each log call.
     */
    private static Category log;
    
    private static String configFile;
    
    private URL url;
    private String targetUri;
    private String methodName;
    private Vector params;

    /**
    * Configure log4j from the given file and enable error logging for asynchronous invocations.
    */
    public static void configureLogging(String configFile) {
        CommandServerClient.configFile = configFile;
        PropertyConfigurator.configure(configFile);
        log = Category.getInstance(CommandServerClient.class.getName());
    }
    
    public Response invokeMethod (String methodName, Vector params) {
        Call message = buildCall(methodName, params);
        // Stored so that invokeCurrent() and run() reuse this method name and the log message in
        // run() can name it.
        this.methodName = methodName;
        return sendCall(message);
    }
    
    /**
     * Replaces the stored method name, so a later invokeCurrent() or run() repeats this method
     * with the stored parameters.
     */
    public Response invokeWithParams(String methodName) {
        this.methodName = methodName;
        return invokeMethod(methodName, this.params);
    }
    
    public Response invokeCurrent() {
        return invokeMethod(this.methodName, this.params);
    }
    
    private Call buildCall (String methodName, Vector params) {
        Call call = new Call();
        call.setTargetObjectURI(this.targetUri);
        call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
        call.setSOAPMappingRegistry(new SOAPMappingRegistry());
        call.setMethodName(methodName);
        call.setParams(params);
        return call;
    }
    
    private Response sendCall(Call call) {
        System.out.println("invoking " + call.getMethodName() + " on " + this.url);
        URL destinationURL = this.url;
        Response resp = null;
        try {
            // Validation uses an anonymous session for the same URL; an AuthenticationException
            // from either this step or the send is reported as the node being unreachable.
            ClientStub.validateCall(call, ClientSession.createSession("Anonymous", destinationURL));
            resp = call.invoke(destinationURL, "");
        } catch (Exception e) {
            // Every exception yields null instead of propagating, so callers must test for null
            // before reading the response.
            resp = null;
            if (e instanceof AuthenticationException) {
                System.out.println("unable to connect to " + this.url + ".  This node may be offline.");
            }
            else {
                System.out.println(e);
            }
        }
        return resp;
    }
    
    public void run() {
        Response resp = invokeCurrent();
        if (resp == null) {
            if (log != null) {
                log.error("no response from invocation of " + this.methodName + " on " + this.url);
            }
            return;
        }
        if (resp.generatedFault()) {
            if (log != null) {
                log.error(resp.getFault().getFaultString());
            }
        }
    }
    
    
    public CommandServerClient (String targetUri, URL url)
    throws MalformedURLException {
        super();
        this.url = url;
        this.targetUri = targetUri;
    }

    public CommandServerClient (String targetUri, URL url, String methodName) 
    throws MalformedURLException {
        this(targetUri, url);        
        this.methodName = methodName;
    }
    
    public CommandServerClient (String targetUri, URL url, String methodName, Vector params)
    throws MalformedURLException {
        this(targetUri, url, methodName);
        this.params = params;
    }
    
    
}

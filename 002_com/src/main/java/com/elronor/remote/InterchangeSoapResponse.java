package com.elronor.remote;

import org.apache.soap.rpc.Response;

/**
 * Wrapper around a SOAP RPC Response that provides some type safety
 * for the returned value.
 */
public class InterchangeSoapResponse
{
	Response resp;

	public InterchangeSoapResponse(Response resp)
		{this.resp=resp;}

	public boolean booleanValue()
		{return ((Boolean)resp.getReturnValue().getValue()).booleanValue();}
	public String toString()
		{return (String)resp.getReturnValue().getValue();}
	public byte [] getBytes()
		{return (byte [])resp.getReturnValue().getValue();}
	public byte [][] getBytesBytes()
		{return (byte [][])resp.getReturnValue().getValue();}
}

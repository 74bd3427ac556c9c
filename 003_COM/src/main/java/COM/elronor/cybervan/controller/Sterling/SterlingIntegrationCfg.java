/*
 * Holds one Sterling integration's settings: a company name, a vector of supported document types
 * and two routing target strings. The Gentran base, out and in directory paths are derived from
 * ControllerState on each call.
 */
package com.elronor.cybervan.controller.Sterling;

import com.elronor.cybervan.controller.ControllerState;

import java.util.Vector;

/**
 * Directories come from ControllerState.basePath. With root "/r" and "/" they are
 * "/r/Gentran_Docs", ".../out" and ".../in".
 */
public class SterlingIntegrationCfg
{
	private String		company;
	private Vector supportedDocTypes;
	private String      routingTarget;
	private String      outboundTarget;
  
  	private static final String gentranFolderName = "Gentran_Docs";
    
	/**
	 * Stores the given vector reference as is, so later changes by the caller show through
	 * getSupportedDocTypes.
	 */
	public SterlingIntegrationCfg( String company, Vector supportedDocTypes )
	{
		this.company = company;
		this.supportedDocTypes = supportedDocTypes;
	}
	
	
	public String toString()
	{
		return  "SterlingIntegrationCfg\n" +
				"Settings " +
				"\n\tCompany " + company + "\n" + 
				"\tSupported doc types " + supportedDocTypes;
	}
	
	
	public String getCompany()
	{
		return company;
	}
	
	
	public Vector getSupportedDocTypes()
	{
		return supportedDocTypes;
	}
	
	
	public void setRoutingTarget( String target )
	{
		routingTarget = target;
	}
	
	
	public String getRoutingTarget()
	{
		return routingTarget;
	}
	
	
	public void setOutboundTarget( String target )
	{
		outboundTarget = target;
	}
	
	
	/**
	 * Returns the value stored by setOutboundTarget, not by setRoutingTarget, and is null until
	 * that setter is called.
	 */
	public String getDefaultRoutingTarget()
	{
		return outboundTarget;
	}
	
	
	/**
	 * Recomputed on every call, so a change to ControllerState.basePath or fileSeparator is seen
	 * by all three directory getters.
	 */
	public String getBaseDirectory()
	{
		return ControllerState.basePath + 
                               ControllerState.fileSeparator +
                               gentranFolderName;
	}


    public String getOutDirectory()
    {
        return getBaseDirectory() +
                                ControllerState.fileSeparator +
                               "out"; 
    }


    public String getInDirectory()
    {
        return getBaseDirectory() +
                               ControllerState.fileSeparator +
                               "in"; 
    }
}

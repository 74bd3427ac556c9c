/*
 * Holds one error found in a RosettaNet message: the offending component, a description and an
 * acknowledgement type, all settable after construction. toString renders it as "component value:
 * description", dropping the prefix when no component is set, and toStatusInfo copies the
 * description and component into a StatusInfo marked as an exception-type grammar validation
 * error.
 */
package com.elronor.rosettanet.packager;

import com.elronor.businessprotocol.mcd.document.StatusInfo;
import com.elronor.rosettanet.constants.AcknowledgementType;
import com.elronor.rosettanet.constants.ComponentConstant;

import java.io.Serializable;

public class ErrorInfo implements Serializable
{
	private ComponentConstant component;
	private String description;
    private AcknowledgementType type;
	
    public static String ERROR_INFO_TAG = "ROSETTANET_ERROR_INFO";
    

	public ErrorInfo(ComponentConstant component,String description,
					 AcknowledgementType type)
	{
		super();
		this.component = component;
		this.description = description;
        this.type = type;
	}

	public ComponentConstant getComponent()
	{
		return component;
	}

	public void setComponent(ComponentConstant component)
	{
		this.component = component;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String string)
	{
		description = string;
	}
    
    public AcknowledgementType getType()
    {
        return type;
    }
    
    public void setType(AcknowledgementType type)
    {
        this.type = type;
    }
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		if (component != null) {
		   sb.append(component.getValue());
		   sb.append(": ");
		}
		// A null description is appended as the text "null".
		sb.append(this.description);
		return sb.toString();
	}
	
	public com.elronor.businessprotocol.mcd.document.StatusInfo toStatusInfo()
	{
		StatusInfo info = new StatusInfo();
		// The type field is not carried over, so every StatusInfo built here gets the same fixed
		// classification and status type.
		info.setErrorClassification("Grammar Validation Error");
		info.setErrorDescription(getDescription());
		info.setStatusType("Exception");
		if (getComponent() != null) {
		  info.setOffendingMessageComponent(getComponent().getValue());
		}
		return info;
	}
}

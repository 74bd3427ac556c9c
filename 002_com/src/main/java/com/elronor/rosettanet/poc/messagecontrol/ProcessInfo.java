/*
 * Holds five strings about a process and writes them through toXml as an indented ProcessInfo
 * element with CRLF line endings. The fields start empty; three of them are always written and two
 * are optional.
 */
package com.elronor.rosettanet.poc.messagecontrol;

public class ProcessInfo {

	private String pipIndicatorCode = "";
	private String pipVersion = "";
	private String pipInstanceId = "";
	private String description = "";
	private String pipPayloadBindingId = "";

	public void setPipIndicatorCode(String pipIndicatorCode) {
		this.pipIndicatorCode = pipIndicatorCode;
	}

	public String getPipIndicatorCode() {
		return pipIndicatorCode;
	}

	public void setPipVersion(String pipVersion) {
		this.pipVersion = pipVersion;
	}

	public String getPipVersion() {
		return pipVersion;
	}

	public void setPipInstanceId(String pipInstanceId) {
		this.pipInstanceId = pipInstanceId;
	}

	public String getPipInstanceId() {
		return pipInstanceId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setPipPayloadBindingId(String pipPayloadBindingId) {
		this.pipPayloadBindingId = pipPayloadBindingId;
	}

	public String getPipPayloadBindingId() {
		return pipPayloadBindingId;
	}

	/**
	 * Indentation is two spaces per level with children one step deeper, so level 3 puts the
	 * wrapper at 6 spaces and its children at 8.
	 */
	public String toXml(int level) {
		StringBuffer returnString = new StringBuffer();
		String indent = "";
		String endTagString = "";

		for (int i = 0; i < level; i++) {
			indent += "  ";
		}

		String tagIndent = indent + "  ";

		returnString.append(indent + "<ProcessInfo>\r\n");

		// These three elements appear in this order even when empty, and a null value is
		// concatenated as the text null.
		returnString.append(tagIndent + "<PIPIndicatorCode>" + this.pipIndicatorCode + "</PIPIndicatorCode>\r\n");
		returnString.append(tagIndent + "<PIPVersion>" + this.pipVersion + "</PIPVersion>\r\n");
		returnString.append(tagIndent + "<PIPInstanceID>" + this.pipInstanceId + "</PIPInstanceID>\r\n");

		// Description and payload binding ID are dropped when null or empty. Only the description
		// goes through TransactionInfo.escapeXml; the binding ID is inserted as given.
		if ((this.description != null) && (this.description.length() > 0)) {
			returnString.append(tagIndent + "<Description>" + TransactionInfo.escapeXml(this.description) + "</Description>\r\n");
		}

		if ((this.pipPayloadBindingId != null) && (this.pipPayloadBindingId.length() > 0)) {
			returnString.append(
				tagIndent
					+ "<PIPPayloadBindingID>"
					+ this.pipPayloadBindingId
					+ "</PIPPayloadBindingID>\r\n");
		}

		// The closing tag reuses the wrapper's indent so it lines up with the opening tag.
		returnString.append(indent + "</ProcessInfo>\r\n");

		return returnString.toString();
	}

}

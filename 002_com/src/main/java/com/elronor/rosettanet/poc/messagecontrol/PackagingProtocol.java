/*
 * Holds a standard, version and usage and renders them as a PackagingProtocol XML element, which
 * MessageControlDocument.writeTo places first inside the root. All three children are always
 * written; because the fields start empty, an unset one shows as an empty element. Indentation is
 * two spaces per level with CRLF line ends.
 */
package com.elronor.rosettanet.poc.messagecontrol;

public class PackagingProtocol {

	private String standard = "";
	private String version = "";
	private String usage = "";

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getStandard() {
		return standard;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	public String getUsage() {
		return usage;
	}

	public String toXml(int level) {
		StringBuffer returnString = new StringBuffer();
		String indent = "";
		String endTagString = "";

		for (int i = 0; i < level; i++) {
			indent += "  ";
		}

		String tagIndent = indent + "  ";

		returnString.append(indent + "<PackagingProtocol>\r\n");

		returnString.append(tagIndent + "<Standard>" + this.standard + "</Standard>\r\n");
		returnString.append(tagIndent + "<Version>" + this.version + "</Version>\r\n");
		returnString.append(tagIndent + "<Usage>" + this.usage + "</Usage>\r\n");

		returnString.append(indent + "</PackagingProtocol>\r\n");

		return returnString.toString();
	}

}

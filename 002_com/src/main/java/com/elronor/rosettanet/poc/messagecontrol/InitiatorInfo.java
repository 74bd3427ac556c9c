/*
 * Holds five strings and renders them as an InitiatorInfo XML element. Known and PartnerID are
 * always written; Domain, LocationID and URL only when they are non-null and non-empty.
 */
package com.elronor.rosettanet.poc.messagecontrol;

public class InitiatorInfo {

	/**
	 * All fields start empty, so an unset Known or PartnerID still appears as an empty element
	 * while the other three are left out.
	 */
	private String known = "";
	private String partnerId = "";
	private String domain = "";
	private String locationId = "";
	private String url = "";

	public void setKnown(String known) {
		this.known = known;
	}

	public String getKnown() {
		return known;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getDomain() {
		return domain;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Indents two spaces per level and ends each line with CRLF. At level 3 the enclosing tags get
	 * 6 spaces and the children get 8.
	 */
	public String toXml(int level) {
		StringBuffer returnString = new StringBuffer();
		String indent = "";
		String endTagString = "";

		for (int i = 0; i < level; i++) {
			indent += "  ";
		}

		String tagIndent = indent + "  ";

		returnString.append(indent + "<InitiatorInfo>\r\n");

		returnString.append(tagIndent + "<Known>" + this.known + "</Known>\r\n");
		returnString.append(tagIndent + "<PartnerID>" + this.partnerId + "</PartnerID>\r\n");

		// Setting any of these three values to null or empty drops its element. The order Domain,
		// LocationID, URL is fixed here.
		if ((this.domain != null) && (this.domain.length() > 0)) {
			returnString.append(
				tagIndent + "<Domain>" + this.domain + "</Domain>\r\n");
		}

		if ((this.locationId != null) && (this.locationId.length() > 0)) {
			returnString.append(
				tagIndent
					+ "<LocationID>"
					+ this.locationId
					+ "</LocationID>\r\n");
		}

		if ((this.url != null) && (this.url.length() > 0)) {
			returnString.append(
				tagIndent + "<URL>" + this.url + "</URL>\r\n");
		}

		returnString.append(indent + "</InitiatorInfo>\r\n");

		return returnString.toString();
	}

}

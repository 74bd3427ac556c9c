/*
 * Builds the alerts status page as one HTML string from the table, link, refresh and vendor pieces
 * of AbstractStatusServlet, with the alert list itself coming from getAlerts.
 */
package com.elronor.transport.http.servlet;

import com.elronor.I18n.ORMLib;

/**
 * HTTP based alerts page.
 */

public class Alerts extends AbstractStatusServlet
{

	protected StringBuffer getBodyContent
	(
		int refresh,
		boolean refreshOnOff
		)
	{
		StringBuffer buffer = new StringBuffer();

		// Html structure
		buffer.append("<html>");

		// Page header:
		buffer.append("<head>");
		buffer.append(getJavaScript());
		// The meta refresh and the refresh button both point back at /status/alerts.html with the
		// same interval, so the page keeps reloading itself.
		buffer.append(getMetaRefresh(host,
			"/status/alerts.html", refresh));
		buffer.append(getMetaContentType());
		buffer.append("<title>" +
			AbstractStatusServlet.docParameters.getString3(6173) +
			" Server Diagnostics</title>");
		buffer.append(getStyle());
		buffer.append("</head>");

		// Page body:
		buffer.append("<body bgcolor=\"#336699\" link=\"#FF0033\" " +
			"vlink=\"#336699\" alink=\"#336699\">");
		buffer.append("<center>");
		buffer.append("<table width=\"600\" border=\"0\" bgcolor=\"#ffffff\" " +
			"cellpadding=\"0\" cellspacing=\"0\">");
		buffer.append(getProductName());
		buffer.append(getPageName(ORMLib.getText(ORMLib.cyc_id_1_591)));
		buffer.append(getLinks(host, refresh));
		buffer.append(getAlerts());
		buffer.append(getRefreshButton(host, "/status/alerts.html", refresh));
		buffer.append(getVendorInfo());
		buffer.append("</table></center>");

		// html structure close
		buffer.append("</html>");

		return buffer;
	}

}

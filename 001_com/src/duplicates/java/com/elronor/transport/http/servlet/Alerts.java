package com.elronor.transport.http.servlet;

import com.elronor.I18n.ORMLib;

/**
 * The view the user gets when they select the "Alerts" link from the parent menu
 * on the status page.
 */
public class Alerts extends AbstractStatusServlet
{
	/**
	 *	Method to get the actual body for this page.
	 */
	protected StringBuffer getBodyContent(int refreshSconds, boolean userDidNotClickRefresh)
	{
	
        // Tags are appended in document order; the opening table tag and the table and center end
        // tags further down must stay paired.
        StringBuffer body = new StringBuffer();


	    body.append("<html>");
	    body.append("<head>");


	    body.append(getJavaScript());
	    // Reloads this same page every refreshSconds seconds.
	    body.append(getMetaRefresh(host, "/status/alerts.html", refreshSconds));
	    body.append(getMetaContentType());

	    body.append("<title>" + brandProductName + " Server Diagnostics</title>");

	    body.append(getStyle());

	    body.append("</head>");

	    body.append("<body bgcolor=\"#336699\" link=\"#FF0033\" vlink=\"#336699\" alink=\"#336699\">");
	    body.append("<center>");
	    body.append("<table width=\"600\" border=\"0\" bgcolor=\"#ffffff\" cellpadding=\"0\" cellspacing=\"0\">");

	    body.append(getProductName());
	    body.append(getPageName(ORMLib.getText(ORMLib.cyc_id_1_591)));

	    body.append(getLinks(host, refreshSconds));
	    // The link bar is appended before the alerts so it stays at the top of the page.
	    body.append(getAlerts());

	    body.append(getRefreshButton(host, "/status/alerts.html", refreshSconds));
	    
	    body.append(getVendorInfo());

	    body.append("</table></center>");

	    body.append("</html>");

	    
        return body;

	}
}

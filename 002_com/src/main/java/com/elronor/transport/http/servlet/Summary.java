/*
 * Renders the server summary page: the summary statistics plus reset and refresh buttons,
 * navigation links and vendor information, all pointing back at /status/summary.html. The page
 * pieces come from AbstractStatusServlet helpers; this class only orders them and decides whether
 * to clear the counters first.
 */
package com.elronor.transport.http.servlet;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.util.ServerStats;

/** This Servlet is responsible for 
 * the HTML server summary page.
 *
 * This servlet has the ability to reset
 * the statistics on the ui.
 */

public class Summary extends AbstractStatusServlet
{
	public Summary() {}

	protected StringBuffer getBodyContent(int refreshTime, boolean reset)
	{
		StringBuffer buffer = new StringBuffer();
					
		buffer.append("<html>");
			buffer.append("<head>");
			buffer.append(getJavaScript());

			if (reset)
			{
				// The reset happens while the head is built, before getSummary is appended further
				// down. A reset request also gets the four-argument meta refresh instead of the
				// usual one.
				ServerStats.resetCounters();
				buffer.append(getMetaRefresh(super.host ,"/status/summary.html", 1, refreshTime));
			}
			else
			{
				buffer.append(getMetaRefresh(super.host ,"/status/summary.html",refreshTime));
			}

			
			buffer.append(getMetaContentType());
		  	buffer.append("<title>" + docParameters.getString(6173) + " Server Diagnostics</title>");
			buffer.append(getStyle());
			buffer.append("</head>");

			buffer.append("<body bgcolor=\"#336699\" link=\"#FF0033\" vlink=\"#336699\" alink=\"#336699\">");
				buffer.append("<center>");
				buffer.append("<table width=\"600\" border=\"0\" bgcolor=\"#ffffff\" cellpadding=\"0\" cellspacing=\"0\">");
						buffer.append(getProductName());
						buffer.append(getPageName(ORMLib.getText(ORMLib.cyc_id_1_606)));
						buffer.append(getLinks(super.host,refreshTime));

						//summary
						buffer.append(getSummary());
						//summary

						buffer.append(getResetButton(super.host ,"/status/summary.html", refreshTime));
						// Both buttons target this same page, so reset and refresh keep the user
						// on the summary view.
						buffer.append(getRefreshButton(super.host ,"/status/summary.html", refreshTime));

						//Vendor Info
						buffer.append(getVendorInfo());
					

				buffer.append("</table></center>");
			buffer.append("</html>");
		
		return buffer;
	}

}

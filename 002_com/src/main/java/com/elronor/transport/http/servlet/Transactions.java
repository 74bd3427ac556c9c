/*
 * Renders the transactions status page: the transactions table from the shared
 * AbstractStatusServlet helpers, framed by product name, page title, links, a refresh button and
 * vendor information. The page refreshes itself through /status/transactions.html at refreshTime.
 */
package com.elronor.transport.http.servlet;

import com.elronor.I18n.ORMLib;

/** This Servlet is responsible for 
 * the HTML transactions status page.
 */

public class Transactions extends AbstractStatusServlet
{
	public Transactions() {}

	/**
	 * The reset flag is ignored here, so unlike Summary this page never clears the server
	 * counters.
	 */
	protected StringBuffer getBodyContent(int refreshTime, boolean reset)
	{
		StringBuffer buffer = new StringBuffer();
	
		buffer.append("<html>");
			buffer.append("<head>");
			buffer.append(getJavaScript());
			buffer.append(getMetaRefresh(super.host ,"/status/transactions.html",refreshTime));
			buffer.append(getMetaContentType());
		  	buffer.append("<title>" + docParameters.getString(6173) + " Server Diagnostics</title>");
			buffer.append(getStyle());
			buffer.append("</head>");
			buffer.append("<body bgcolor=\"#336699\" link=\"#FF0033\" vlink=\"#336699\" alink=\"#336699\">");
				buffer.append("<center>");
				buffer.append("<table width=\"600\" border=\"0\" bgcolor=\"#ffffff\" cellpadding=\"0\" cellspacing=\"0\">");
						buffer.append(getProductName());
						buffer.append(getPageName(ORMLib.getText(ORMLib.cyc_id_1_603)));
						buffer.append(getLinks(super.host,refreshTime));
						//Transactions
						buffer.append(getTransactions());
						//Transactions
						buffer.append(getRefreshButton(super.host ,"/status/transactions.html", refreshTime));
						//Vendor Info
						buffer.append(getVendorInfo());
				buffer.append("</table></center>");
			buffer.append("</html>");

		return buffer;
	}

}

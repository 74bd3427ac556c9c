package com.elronor.transport.http.servlet;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.util.ServerStats;

/** This Servlet is responsible for 
 * the HTML server status page.
 *
 * This includes the summary, agents,
 * transactions, alerts, RMI port and
 * JAR version.
 *
 * This servlet has the ability to reset
 * the statistics on the ui.
 */

public class Status extends AbstractStatusServlet
{
	public Status() {}

	protected StringBuffer getBodyContent(int refreshTime, boolean reset)
	{
		StringBuffer buffer = new StringBuffer();
					
		buffer.append("<html>");
			buffer.append("<head>");
			buffer.append(getJavaScript());

			if (reset)
			{
				ServerStats.resetCounters();
				buffer.append(getMetaRefresh(super.host ,"/status.html", 1, refreshTime));
			}
			else
			{
				buffer.append(getMetaRefresh(super.host ,"/status.html",refreshTime));
			}

			
			buffer.append(getMetaContentType());
		  	buffer.append("<title>" + docParameters.getString(6173) + " Server Diagnostics</title>");
			buffer.append(getStyle());
			buffer.append("</head>");

			buffer.append("<body bgcolor=\"#336699\" link=\"#FF0033\" vlink=\"#336699\" alink=\"#336699\">");
				buffer.append("<center>");
				buffer.append("<table width=\"600\" border=\"0\" bgcolor=\"#ffffff\" cellpadding=\"0\" cellspacing=\"0\">");
						buffer.append(getProductName());
						buffer.append(getPageName(ORMLib.getText(ORMLib.cyc_id_1_605)));
						buffer.append(getLinks(super.host,refreshTime));

						//summary
						buffer.append(getSummary());
						//summary
						buffer.append(getResetButton(super.host ,"/status.html", refreshTime));

						//Agent Information
						buffer.append(getTableTitle(ORMLib.getText(ORMLib.cyc_id_1_592)));
						buffer.append(getAgents());
						//Agent Information

						//Transactions
						buffer.append(getTableTitle(ORMLib.getText(ORMLib.cyc_id_1_593)));
						buffer.append(getTransactions());
						//Transactions

						//Alerts
						buffer.append(getTableTitle(ORMLib.getText(ORMLib.cyc_id_1_594)));
						buffer.append(getAlerts());
						//Alerts

						//RMI port
						buffer.append(getRMIPort());
						//RMI port

						//JAR Version
						buffer.append(getJARVersion());
						//JAR Version

						buffer.append(getRefreshButton(super.host ,"/status.html", refreshTime));

						//Vendor Info
						buffer.append(getVendorInfo());
					
				buffer.append("</table></center>");
			buffer.append("</html>");
			
		return buffer;
	}


}

package com.elronor.transport.http.servlet;

import com.elronor.I18n.ORMLib;

/**
* <p>Servlet returning the status page with the agents listed by the monitor lists.</p>
* @see AbstractStatusServlet
*/

public class Agents extends AbstractStatusServlet{

    /**
    * Builds the agents page.
    *
    * @param refreshRate the refresh rate of the page in seconds
    * @param flag A reset flag
    * @return StringBuffer buffer containing the content of the page.
    */
    protected StringBuffer getBodyContent(
        int refreshRate,
        boolean flag)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<html>");
        buffer.append("<head>");
        buffer.append(getJavaScript());
	buffer.append(getMetaRefresh(super.host, URL_INTERCHANGE_STATUS_AGENTS, refreshRate));
        buffer.append(getMetaContentType());
        buffer.append(new StringBuffer().append("<title>").
                    append(docParameters.getString3(6173)).
                    append(" Server Diagnostics</title>").toString());
        buffer.append(getStyle());
        buffer.append("</head>");
        buffer.append(
        "<body bgcolor=\"#336699\" link=\"#FF0033\" vlink=\"#336699\" alink=\"#336699\">");
        buffer.append("<center>");
        buffer.append(
        "<table width=\"600\" border=\"0\" bgcolor=\"#ffffff\" cellpadding=\"0\" cellspacing=\"0\">");
        buffer.append(getProductName());
        buffer.append(getPageName(ORMLib.getText(ORMLib.cyc_id_1_604)));
        buffer.append(getLinks(super.host,refreshRate));
        buffer.append(getAgents());
        buffer.append(getRefreshButton(super.host, URL_INTERCHANGE_STATUS_AGENTS, refreshRate));
        buffer.append(getVendorInfo());
        buffer.append("</table></center>");
        buffer.append("</html>");

        return buffer;
    }
}

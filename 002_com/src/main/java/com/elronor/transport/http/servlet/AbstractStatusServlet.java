package com.elronor.transport.http.servlet;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.ControllerLog;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.SocketTimeoutConfiguration;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.VersionDialog;
import com.elronor.cybervan.util.ServerStats;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;


/**
 * Base class for the HTTP servlets that render the server status pages
 * (summary, agents, transactions, alerts, server log).
 * <p>
 * Subclasses supply the page body through {@link #getBodyContent(int, boolean)};
 * this class provides the shared HTML building blocks (header, style, links,
 * refresh and reset forms, vendor information).
 * The page refresh rate is read from the request parameter named by
 * {@link #REFRESH_RATE_TAG}.
 */
public abstract class AbstractStatusServlet extends HttpServlet implements Persistable
{

    /** Main status page.
     */
    public static final String URL_INTERCHANGE_STATUS = "/status.html";

    /** Summary page.
     */
    public static final String URL_INTERCHANGE_STATUS_SUMMARY = "/status/summary.html";

    /** Agents page.
     */
    public static final String URL_INTERCHANGE_STATUS_AGENTS = "/status/agents.html";

    /** Transactions page.
     */
    public static final String URL_INTERCHANGE_STATUS_TRANSACTIONS = "/status/transactions.html";

    /** Alerts page.
     */
    public static final String URL_INTERCHANGE_STATUS_ALERTS = "/status/alerts.html";

    /** Company logo image.
     */
    public static final String URL_INTERCHANGE_STATUS_LOGO = "/images/small_company_logo.jpg";

    /** Server log page.
     */
    public static final String URL_INTERCHANGE_STATUS_SERVERLOG = "/status/serverlog.html";

    /* Shared document parameters, created by the first instance */
    protected static SocketTimeoutConfiguration docParameters = null;

    protected static ResourceBundle resBundle = Toolbox.getResourceBundle();


    /** Name of the request parameter holding the page refresh rate.
    */
    protected static final String REFRESH_RATE_TAG = ORMLib.getText(ORMLib.cyc_id_1_582);

    /** Formats the date/time shown on the pages, using the DATE_TIME_FORMAT
    * pattern of the resource bundle.
    */
    protected static final DateFormat dateFormatter =
            new SimpleDateFormat(
                    Toolbox.getResourceBundle().getString("DATE_TIME_FORMAT"));


    protected static final int DEFAULT_REFRESH_RATE = 60;


    /* <table> column definitions */
    protected static final int WIDTH_BEGIN_1 = 5;
    protected static final int WIDTH_END_1 = 90;
    protected static final int WIDTH_BEGIN_2 = 80;
    protected static int WIDTH_END_2 = 100 - WIDTH_BEGIN_2;


    protected static final int WIDTH_COL_1 = 40;
    protected static final int WIDTH_COL_2 = 10;
    protected static final int WIDTH_COL_3 = 40;
    protected static final int WIDTH_COL_4 = 10;

    protected String host = null;

    /**
    * Creates the shared document parameters on first use.
    */
    public AbstractStatusServlet()
    {
        if (null == docParameters) {
	    docParameters = new SocketTimeoutConfiguration(Toolbox.getDbConnection());
        }
    }

    /**
    * Writes the page content to the response.
    * The "flag" parameter set to "Y" requests a reset; the refresh rate is taken
    * from the REFRESH_RATE_TAG parameter (default 60). Any exception is written
    * to the response together with its stack trace.
    *
    * @see HttpServletResponse
    * @see com.elronor.cybervan.helper.Toolbox#printStackTraceIfDebugMode
    */
    protected void doGet(HttpServletRequest req, HttpServletResponse res)
	    throws ServletException, IOException
    {
        res.setContentType("text/html");
        PrintWriter out = res.getWriter();
	this.host = new StringBuffer().append(req.getServerName()).append(":").append(req.getServerPort()).toString();
        try {
            boolean reset = false;
            String flag = req.getParameter("flag");
            if (flag != null && flag.equals("Y")) {
                reset = true;
            }

            int p = DEFAULT_REFRESH_RATE; // refresh rate
            if (req.getParameter(REFRESH_RATE_TAG) != null) {
                try {
                    p = Integer.parseInt(req.getParameter(REFRESH_RATE_TAG));
                } catch (NumberFormatException nfe) {
                    Toolbox.printStackTraceIfDebugMode(nfe);
                }
            }

	    out.println(getBodyContent(p, reset));
        }

        catch (Exception ex) {
            Toolbox.printStackTraceIfDebugMode(ex);
            out.println(ex.getMessage());
            ex.printStackTrace(out);
        }
    }

    /**
    * Builds the page content of the concrete servlet.
    *
    * @param refreshRate Refresh rate in seconds used for the meta refresh in the HTML header.
    * @param reset Whether a reset was requested.
    *
    * @return The buffer to send back in the http response.
    */
    protected abstract StringBuffer getBodyContent(int refreshRate, boolean reset);

    /**
    * Returns the JavaScript that sets the reset flag and submits the form.
    *
    * @see AbstractStatusServlet#doGet
    * @return The script block.
    */
    protected String getJavaScript()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<script language=javascript>");
        buffer.append("function enableReset(f)");
        buffer.append("{");
        buffer.append("   f.flag.value = \"Y\";");
        buffer.append("   f.submit();");
        buffer.append("}");
        buffer.append("</script>");
        return buffer.toString();
    }

    /**
     * Returns the META tag to refresh the page, using the same rate in the URL.
     * @param host String
     * @param url String
     * @param refreshRate Integer.
     * @return The meta refresh tag.
     */
    protected String getMetaRefresh(String host, String url , int refreshRate)
    {
        return getMetaRefresh(host, url, refreshRate, refreshRate);
    }

    /**
     * Returns the META tag to refresh the page.
     * @param host String
     * @param url String
     * @param refreshRate Integer.
     * @param p Refresh rate passed in the target URL.
     * @return The meta refresh tag.
     */
    protected String getMetaRefresh(String host, String url , int refreshRate, int p)
    {
        StringBuffer header = new StringBuffer();
        header.append("<meta http-equiv=REFRESH CONTENT=\"").append(refreshRate).append("; URL=http://").append(escapeHtml(host));
	header.append(escapeHtml(url)).append("?").append("RefreshRate=").append(p).append("\">");
        return header.toString();
    }

    /**
     * Encodes the characters that have a meaning in HTML markup and attributes.
     * @param s The text to encode, may be null.
     * @return The encoded text, or null if s is null.
     */
    private static String escapeHtml(String s)
    {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
    * Returns the META tag for the Content-Type: Shift_JIS when the default
    * locale is Japanese, ISO-8859-1 otherwise.
    *
    * @return The content type meta tag.
    */
    protected String getMetaContentType()
    {
        if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.
                equals(Locale.getDefault())) {
            return new StringBuffer().append(
                    "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=shift_jis\">").
                    toString();
        } else {
            return new StringBuffer().append(
                    "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">").
                    toString();
        }

    }

    /**
    * Returns the embedded style sheet defining the fonts used by the pages.
    *
    * @return The style block.
    */
    protected String getStyle()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<style type=\"text/css\">");
        buffer.append("<!--");
        buffer.append(
                ".redInfo {  font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 10pt; font-weight: normal; color: #FF0033}");
        buffer.append(
                ".info {  font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 10pt; color: #336699}");
        buffer.append(
                ".head {  font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 14pt; font-weight: bold; color: #336699}");
        buffer.append(
                ".head2 {  font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12pt; font-weight: bold; color: #336699}");
        buffer.append(
                ".head3 {  font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 8pt; color: #336699}");
        buffer.append(
                ".links {  font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 10pt; color: #FF0033}");
        buffer.append(
                ".cyclone {  font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 10pt; font-weight: bold; color: #CCCCCC}");
        buffer.append(
                ".tm {  font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 4pt; color: #CCCCCC}");
        buffer.append("-->");
        buffer.append("</style>");
        return buffer.toString();
    }


    /**
    * Returns the product name row.
    *
    * @return The HTML table row.
    */
    protected String getProductName()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<tr>");
        buffer.append("<td align=\"center\" width=\"5%\" colspan=\"3\"><br>");
        buffer.append(new StringBuffer().append("<span class=\"cyclone\">").append(docParameters.getString3(6173)).append("</span>")
                .append("<span class=\"tm\">TM</span><br>").
                toString());
        buffer.append(
                new StringBuffer().append("<span class=\"head\">").
		append(Toolbox.getProductName()).
                append(" Server Monitor</span>").toString());
        buffer.append("</td></tr>");
        return buffer.toString();
    }

    /**
    * Returns the rows holding the page name and the current date/time.
    *
    * @param title The page title.
    * @return The HTML table rows.
    */
    protected String getPageName(String title)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<tr>");
        buffer.
                append(
                "<td align=\"center\" width=\"5%\" colspan=\"3\">");
        buffer.append(
                new StringBuffer().append("<span class=\"head2\">").append(title).
                append("</span>").toString());
        buffer.append("</td></tr>");
        buffer.append("<tr>");
        buffer.
                append(
                "<td align=\"center\" width=\"5%\" colspan=\"3\">");
        String now;
        synchronized (dateFormatter) {
            now = dateFormatter.format(new Date());
        }
        buffer.append(
            new StringBuffer().append("<span class=\"head3\">").
            append(now).
            append("</span>").toString());
        buffer.append("</td></tr>");
        return buffer.toString();
    }

    /**
     * Returns the links to the status pages.
     * @param host String
     * @param refreshRate Integer
     * @return The HTML rows with the links.
     */
    protected String getLinks(String host, int refreshRate)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(blankRow());
        buffer.append("<tr>");
        buffer.append(blankCell());
        buffer.append("<td>");
        buffer.append(
                "<table border=\"0\" cols=5 width=\"100%\" bgcolor=\"#ffffff\" cellpadding=\"0\" cellspacing=\"0\">");
        buffer.append("<tr>");
        buffer.append("<td align=\"center\">");
        buffer.append(new StringBuffer().append("<a href=\"").append(URL_INTERCHANGE_STATUS_SUMMARY).append("?")
                .append("RefreshRate=").append(refreshRate)
                .append("\" class=\"links\">").append(ORMLib.getText(ORMLib.cyc_id_1_606)).append("</a>").
                toString());
        buffer.append("</td>");
        buffer.append("<td align=\"center\">");
        buffer.append(new StringBuffer().append("<a href=\"").append(URL_INTERCHANGE_STATUS_AGENTS).append("?")
                .append("RefreshRate=").
                append(refreshRate)
                .append("\" class=\"links\">").append(ORMLib.getText(ORMLib.cyc_id_1_604)).
                append("</a>").toString());
        buffer.append("</td>");
        buffer.append("<td align=\"center\">");
        buffer.append(new StringBuffer().append("<a href=\"").append(URL_INTERCHANGE_STATUS_TRANSACTIONS).append("?")
                .append("RefreshRate=").
                append(refreshRate)
                .append("\" class=\"links\">").append(ORMLib.getText(ORMLib.cyc_id_1_603)).
                append("</a>").toString());
        buffer.append("</td>");
        buffer.append("<td align=\"center\">");
        buffer.append(new StringBuffer().append("<a href=\"").append(URL_INTERCHANGE_STATUS_ALERTS).append("?")
                .append("RefreshRate=").append(refreshRate)
                .append("\" class=\"links\">").append(ORMLib.getText(ORMLib.cyc_id_1_591)).append("</a>").
                toString());
        buffer.append("</td>");
        buffer.append("<td align=\"center\">");
        buffer.append(new StringBuffer().append("<a href=\"").append(URL_INTERCHANGE_STATUS).append("?")
                .append("RefreshRate=").append(refreshRate)
                .append("\" class=\"links\">").append(ORMLib.getText(ORMLib.cyc_id_1_605)).append("</a>").
                toString());
        buffer.append("</td>");
        buffer.append("<td align=\"center\">");
        buffer.append(new StringBuffer().append("<a href=\"").append(URL_INTERCHANGE_STATUS_SERVERLOG).append("?")
                .append("RefreshRate=").append(refreshRate)
                .append("\" class=\"links\">").append(ORMLib.getText(ORMLib.cyc_id_1_607)).append("</a>")
                .
                toString());
        buffer.append("</td>");
        buffer.append("</tr>");
        buffer.append("</table>");
        buffer.append("</td>");
        buffer.append(blankCell());
        buffer.append("</tr>");
        return buffer.toString();
    }

    /**
     * Returns an empty row.
     * @return The row content.
     */
    protected String blankRow()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<tr>");
        buffer.append(blankCell());
        buffer.append("<td>&nbsp;</td>");
        buffer.append(blankCell());
        buffer.append("</tr>");
        return buffer.toString();
    }

    /**
     * Returns an empty cell used as spacer.
     * @return Spacer content.
     */
    protected String blankCell()
    {
        return "<td align=\"center\" width=\"5%\">&nbsp;</td>";
    }

    /**
    * Returns the summary rows: the server uptime and a table of the server
    * statistics counters.
    *
    * @see com.elronor.cybervan.helper.Toolbox#getTimeStarted
    * @see ServerStats
    *
    * @return The summary HTML rows.
    */
    protected String getSummary()
    {
        StringBuffer buffer = new StringBuffer();
        long time = 0;
        long upSince = Toolbox.getTimeStarted();
        time = System.currentTimeMillis() - upSince;
        int days = (int)(time / 86400000);
        int hours = (int)(time / 3600000 % 24);
        int minutes = (int)(time / 60000 % 60);
        int seconds = (int)(time / 1000 % 60);

        buffer.append(blankRow());
        buffer.append("<tr>");
        buffer.append(blankCell());
        buffer.append("<td>");
        buffer.append(
                new StringBuffer().append(
                "<span class=\"redInfo\">").
                append(
                ORMStrUtil.formatMessage(ORMLib.getText(ORMLib.cyc_id_1_583),
        ORMUtil.getLocale(), new Integer(days), new Integer(hours),
        new Integer(minutes), new Integer(seconds))).
                append("</span>").toString());
        buffer.append("</td>");
        buffer.append(blankCell());
        buffer.append("</tr>");
        buffer.append(blankRow());
        buffer.append("<tr>");
        buffer.append(blankCell());
        buffer.append("<td>");
        buffer.append(
                "<table border cols=4 cellpadding=\"2\" width=\"100%\" bgcolor=\"#ffffff\">");
        buffer.append("<tr>");
        buffer.append(
                new StringBuffer().append("<td width=").append(WIDTH_COL_1).append("%><span class=\"info\">").
                append(ORMLib.getText(ORMLib.cyc_id_1_584)).
                append("</span></td>").toString());
        buffer.append(
                new StringBuffer().append("<td width=").append(WIDTH_COL_2).append("%><span class=\"info\">").
                append(ServerStats.getThreadCount()).append("</span></td>").
                toString());
        buffer.append(
                new StringBuffer().append("<td width=").append(WIDTH_COL_3).append("%><span class=\"info\">").
                append(ORMLib.getText(ORMLib.cyc_id_1_588)).
                append("</span></td>").toString());
        buffer.append(
                new StringBuffer().append("<td width=").append(WIDTH_COL_4).append("%><span class=\"info\">").
                append(ServerStats.getQueryCount()).
                append("</span></td>").toString());
        buffer.append("</tr>");
        buffer.append("<tr>");
        buffer.append(
                new StringBuffer().append("<td width=").append(WIDTH_COL_1).append("%><span class=\"info\">").
                append(ORMLib.getText(ORMLib.cyc_id_1_585)).
                append("</span></td>").toString());
        buffer.append(
                new StringBuffer().append("<td width=").append(WIDTH_COL_2).append("%><span class=\"info\">").
                append(ServerStats.getRequestCount()).
                append("</span></td>").toString());
        buffer.append(
                new StringBuffer().append("<td width=").append(WIDTH_COL_3).append("%><span class=\"info\">").
                append(ORMLib.getText(ORMLib.cyc_id_1_589)).
                append("</span></td>").toString());
        buffer.append(
                new StringBuffer().append("<td width=").append(WIDTH_COL_4).append("%><span class=\"info\">").
                append(ServerStats.getCommitCount()).
                append("</span></td>").toString());
        buffer.append("</tr>");
        buffer.append("<tr>");
        buffer.append(
                new StringBuffer().append("<td width=").append(WIDTH_COL_1).append("%><span class=\"info\">").
                append(ORMLib.getText(ORMLib.cyc_id_1_586)).
                append("</span></td>").toString());
        buffer.append(
                new StringBuffer().append("<td width=").append(WIDTH_COL_2).append("%><span class=\"info\">").
                append(ServerStats.getEventCount()).
                append("</span></td>").toString());
        buffer.append(
                new StringBuffer().append("<td width=").append(WIDTH_COL_3).append("%><span class=\"info\">").
                append(ORMLib.getText(ORMLib.cyc_id_1_590)).
                append("</span></td>").toString());
        buffer.append(
                new StringBuffer().append("<td width=").append(WIDTH_COL_4).append("%><span class=\"info\">").
                append(ServerStats.getRollbackCount()).
                append("</span></td>").toString());
        buffer.append("</tr>");
        buffer.append("<tr>");
        buffer.append(
                new StringBuffer().append("<td width=").append(WIDTH_COL_1).append("%><span class=\"info\">").
                append(ORMLib.getText(ORMLib.cyc_id_1_587)).
                append("</span></td>").toString());
        buffer.append(
                new StringBuffer().append("<td width=").append(WIDTH_COL_2).append("%><span class=\"info\">").
                append(ServerStats.getErrorCount()).
                append("</span></td>").toString());
        buffer.append(
                new StringBuffer().append("<td width=").append(WIDTH_COL_3).append("%><span class=\"info\">").
                append(ORMLib.getText(ORMLib.cyc_id_1_591)).
                append("</span> </td>").toString());
        buffer.append(
                new StringBuffer().append("<td width=").append(WIDTH_COL_4).append("%><span class=\"info\">").
                append(ServerStats.getMessageCount()).
                append("</span> </td>").toString());
        buffer.append("</tr>");
        buffer.append("</table>");
        buffer.append("</td>");
        buffer.append(blankCell());
        buffer.append("</tr>");
        return buffer.toString();
    }

    /**
     * Returns the agent entries, three cells per row.
     * @return The HTML rows with the agent table.
     * @see ControllerLog#getStatusRows
     */
    protected String getAgents()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(blankRow());
        buffer.append("<tr>");
        buffer.append(blankCell());
        buffer.append("<td>");
        buffer.append(
                "<table border cols=3 cellpadding=\"0\" width=\"100%\" bgcolor=\"#ffffff\">");
        String[] externalPresArr = ControllerLog.getStatusRows();
        if (externalPresArr.length != 0) {
            int i = 0;
            for (; i < externalPresArr.length; i += 3) {
                buffer.append("<tr>");
                for (int j = 0; j < 3 && i + j < externalPresArr.length; j++) {
                    buffer.append(
                            new StringBuffer().append("<td width=\"33%\"><span class=\"info\">").
                            append(externalPresArr[i + j]).
                            append("</span></td>").toString());
                }

                buffer.append("</tr>");
            }

        } else {
            buffer.append(
                    "<tr><td>&nbsp;</td></tr>");
        }

        buffer.append("</table>");
        buffer.append("</td>");
        buffer.append(blankCell());
        buffer.append("</tr>");
        return buffer.toString();
    }

    /**
    * Returns the transaction entries, one per row.
    * @return The HTML rows with the transaction table.
    * @see ControllerLog#getRecentLines
    */
    protected String getTransactions()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(blankRow());
        buffer.append("<tr>");
        buffer.append(blankCell());
        buffer.append("<td>");
	String[] externalPresArr = ControllerLog.getRecentLines();
        if (externalPresArr.length > 0) {
            buffer.append(
                    "<table border cols=4 cellpadding=\"2\" width=\"100%\" bgcolor=\"#ffffff\">");
            for (int i = 0; i < externalPresArr.length; i++) {
                buffer.append("<tr>");
                buffer.append(
                        new StringBuffer().append("<td><span class=\"info\">").
                        append(externalPresArr[i]).append("</span></td>").
                        toString());
                buffer.append("</tr>");
            }

            buffer.append("</table>");
        } else {
            buffer.append(
                    "&nbsp");
        }
        buffer.append("</td>");
        buffer.append(blankCell());
        buffer.append("</tr>");
        return buffer.toString();
    }

    /**
    * Returns the alert entries, one per row.
    * @return The HTML rows with the alert table.
    * @see ControllerLog#getRecentEvents
    */
    protected String getAlerts()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(blankRow());
        buffer.append("<tr>");
        buffer.append(blankCell());
        buffer.append("<td>");
		String[] externalPresArr = ControllerLog.getRecentEvents();
        if (externalPresArr.length > 0) {
            buffer.append(
                    "<table border cols=4 cellpadding=\"2\" width=\"100%\" bgcolor=\"#ffffff\">");
            for (int i = 0; i < externalPresArr.length; i++) {
                buffer.append("<tr>");
                buffer.append(
                        new StringBuffer().append("<td><span class=\"info\">").
                        append(externalPresArr[i]).append("</span></td>").
                        toString());
                buffer.append("</tr>");
            }

            buffer.append("</table>");
        } else {
            buffer.append(
                    "&nbsp");
        }
        buffer.append("</td>");
        buffer.append(blankCell());
        buffer.append("</tr>");
        return buffer.toString();
    }

    /**
    * Returns the RMI port row.
    * @see com.elronor.cybervan.helper.Toolbox#getRMIPort
    * @return The HTML rows with the RMI port.
    */
    protected String getRMIPort()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(blankRow());
        buffer.append("<tr>");
        buffer.append(blankCell());
        buffer.append("<td>");
        buffer.append("<b><font size=+2></font></b>");
        buffer.append(
                new StringBuffer().append("<p><b>").append(ORMLib.getText(ORMLib.cyc_id_1_598)).
                append("</b>").toString());
        buffer.append(
		new StringBuffer().append("&nbsp; ").
                append(Toolbox.getRMIPort()).toString());
        buffer.append("</td>");
        buffer.append(blankCell());
        buffer.append("</tr>");
        return buffer.toString();
    }

    /**
    * Returns the row with the version and build number.
    *
    * @return The HTML row.
    * @see ListPanel
    */
    protected String getJARVersion()
    {
        StringBuffer buffer = new StringBuffer();
	String version = VersionDialog.getVersionProperty("Version", ServerStats.getVersion());
        String build = VersionDialog.getVersionProperty("BuildNumber", ORMLib.getText("cyc_id_1_378"));
        buffer.append("<tr>");
        buffer.append(blankCell());
        buffer.append("<td>");
        buffer.append("<b><font size=+2></font></b>");
        buffer.append(
                new StringBuffer().append("<p><b>Version:</b>&nbsp;&nbsp;").append(version).
                append("&nbsp;- build&nbsp;").append(build).toString());
        buffer.append("</td>");
        buffer.append(blankCell());
        buffer.append("</tr>");
        return buffer.toString();
    }

    /**
    * Returns the row with the company logo and the vendor link taken from
    * the document parameters.
    *
    * @return The HTML row.
    * @see SocketTimeoutConfiguration
    */
    protected String getVendorInfo()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<tr>");
        buffer.append(blankCell());
        buffer.append("<td align=\"center\">");
        buffer.append(
                new StringBuffer().append("<img src=\"").
                append(URL_INTERCHANGE_STATUS_LOGO).append("\" width=\"150\"").
                append(" height=\"37\" border=\"0\" alt=\"Company Logo\">").
                append("<br>")
                .append("<a href=\"http://").append(docParameters.getString3(6175))
                .append("\" class=\"links\">")
                .append("http://").append(docParameters.getString3(6175))
                .append("</a><br><br>").toString()
                );
        buffer.append("</td>");
        buffer.append(blankCell());
        buffer.append("</tr>");
        return buffer.toString();
    }

    /**
    * Returns the form used to change the refresh rate of a page.
    *
    * @param host The host and port.
    * @param page The URI requested.
    * @param refreshRate The current refresh rate.
    * @return The HTML row with the form.
    */
    protected String getRefreshButton(String host, String page, int refreshRate)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<tr>");
        buffer.append(blankCell());
        buffer.append("<td>");
        buffer.append("<br>");
        buffer.append(
                new StringBuffer().append("<form method=GET action=\"http://").
	    		append(escapeHtml(host)).append(escapeHtml(page)).append("\">").toString());
        buffer.append(ORMLib.getText(ORMLib.cyc_id_1_596));
        buffer.append(
                new StringBuffer().append("<input type=text name=").append(REFRESH_RATE_TAG).
                append(" size=4 maxlength=4 value=\"").append(refreshRate).
                append("\">&nbsp&nbsp").toString());
        buffer.append(ORMLib.getText(ORMLib.cyc_id_1_597));
        buffer.append("</form>");
        buffer.append("</td>");
        buffer.append(blankCell());
        buffer.append("</tr>");
        return buffer.toString();
    }

    /**
    * Returns the form with the reset button.
    *
    * @param host The host and port.
    * @param page The URI requested.
    * @param refreshRate The current refresh rate.
    * @return The HTML row with the form.
    */
    protected String getResetButton(String host, String page, int refreshRate)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<tr>");
        buffer.append(blankCell());
        buffer.append("<td>");
        buffer.append(
                new StringBuffer().append("<form method=GET action=\"http://")
			  .append(escapeHtml(host)).append(escapeHtml(page)).append("\">").toString());
        buffer.append(
                new StringBuffer().append("<input type=hidden name=RefreshRate value=\"").
                append(refreshRate).append("\">").toString());
        buffer.append("<input type=hidden name=flag value=\"N\">");
        buffer.append(
                new StringBuffer().append(
                "<input type=\"button\" value=\"").
                append(resBundle.getString("RESET_BUTTON")).
                append("\"").
                append(" onClick=\"enableReset(form)\">").toString());
        buffer.append("</form>");
        buffer.append("</td>");
        buffer.append(blankCell());
        buffer.append("</tr>");
        return buffer.toString();
    }

    /**
    * Returns a table title row.
    *
    * @param title The title text.
    * @return The HTML rows with the title.
    */
    protected String getTableTitle(String title)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(blankRow());
        buffer.append("<tr>");
        buffer.append(blankCell());
        buffer.append("<td>");
        buffer.append(new StringBuffer().append("<p><b>").append(title).
                append("</b>").toString());
        buffer.append("</td>");
        buffer.append(blankCell());
        buffer.append("</tr>");
        return buffer.toString();
    }

}

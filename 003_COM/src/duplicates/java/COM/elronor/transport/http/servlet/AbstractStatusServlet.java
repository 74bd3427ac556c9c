/*
 * Base for servlets that render a server-monitor status page as HTML. doGet reads a reset flag and
 * a refresh rate from the query, records the request's host and port, then hands off to the
 * subclass's getBodyContent and prints the returned buffer. If anything throws, it prints the
 * escaped message and stack trace instead. The protected helpers each return a fragment of table
 * rows, mostly shaped as a 5% blank cell, a content cell and another 5% blank cell, so a subclass
 * can concatenate them inside one table. Statics shared by all instances are the lazily created
 * DocParameters, the resource bundle and a date formatter that is used under a lock.
 */
package com.elronor.transport.http.servlet;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.controller.SystemDatabase;
import com.elronor.cybervan.controller.ControllerLog;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.document.DocParameters;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.FieldFormatter;
import com.elronor.cybervan.util.DbStats;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractStatusServlet extends HttpServlet implements
		DbConstants {
	/**
	 * Paths of the monitor pages and logo; getLinks builds its navigation bar from the page paths
	 * and getVendorInfo uses the logo path.
	 */
	public static final String URL_INTERCHANGE_STATUS = "/status.html";
	public static final String URL_INTERCHANGE_STATUS_SUMMARY = "/status/summary.html";
	public static final String URL_INTERCHANGE_STATUS_AGENTS = "/status/agents.html";
	public static final String URL_INTERCHANGE_STATUS_TRANSACTIONS = "/status/transactions.html";
	public static final String URL_INTERCHANGE_STATUS_ALERTS = "/status/alerts.html";
	public static final String URL_INTERCHANGE_STATUS_LOGO = "/images/small_company_logo.jpg";
	public static final String URL_INTERCHANGE_STATUS_SERVERLOG = "/status/serverlog.html";
	/**
	 * Shared by every subclass instance; it stays null until the first constructor runs.
	 */
	protected static DocParameters docParameters;
	protected static ResourceBundle resBundle = Toolbox.getResourceBundle();
	/**
	 * Query parameter name that doGet reads the refresh rate from and that getRefreshButton uses
	 * as its input name, so both sides resolve the same localized text.
	 */
	protected static final String REFRESH_RATE_TAG = ORMLib
			.getText(ORMLib.cyc_id_1_582);
	/**
	 * SimpleDateFormat is not thread-safe and this single instance serves all requests, so
	 * getPageName formats only while holding its lock. The pattern comes from the bundle key
	 * DATE_TIME_FORMAT.
	 */
	protected static final DateFormat dateFormatter = new SimpleDateFormat(
			Toolbox.getResourceBundle().getString("DATE_TIME_FORMAT"));
	protected static final int DEFAULT_REFRESH_RATE = 60;
	protected static final int WIDTH_BEGIN_1 = 5;
	protected static final int WIDTH_END_1 = 90;
	protected static final int WIDTH_BEGIN_2 = 80;
	protected static int WIDTH_END_2 = 20;
	/**
	 * The 40/10/40/10 column split matches the literal widths that getSummary writes for label and
	 * value cells.
	 */
	protected static final int WIDTH_COL_1 = 40;
	protected static final int WIDTH_COL_2 = 10;
	protected static final int WIDTH_COL_3 = 40;
	protected static final int WIDTH_COL_4 = 10;
	/**
	 * Server name and port of the latest request, such as "localhost:8080", written by doGet just
	 * before getBodyContent runs.
	 */
	protected String host = null;

	/**
	 * The first instance built creates the shared DocParameters from SystemDatabase.dbConnection,
	 * so that connection must already exist when the servlet is constructed; later instances reuse
	 * it.
	 */
	public AbstractStatusServlet() {
		if (docParameters == null)
			docParameters = new DocParameters(SystemDatabase.dbConnection);
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// The content type is set before getWriter, since the writer's encoding is fixed once the
		// writer is obtained.
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		host = request.getServerName() + ":" + request.getServerPort();
		try {
			boolean initReset = false;
			// Only the exact value "Y" turns on reset; a missing flag, "N" or "y" leaves it false.
			// The reset form's script is what sets "Y".
			String reset = request.getParameter("flag");
			if (reset != null && reset.equals("Y"))
				initReset = true;
			// Defaults to the same 60 as DEFAULT_REFRESH_RATE. A non-numeric value such as "abc"
			// is logged in debug mode and leaves 60, while "0" or a negative number is accepted as
			// is.
			int refreshRate = 60;
			if (request.getParameter(REFRESH_RATE_TAG) != null)
				try {
					refreshRate = Integer.parseInt(request
							.getParameter(REFRESH_RATE_TAG));
				} catch (NumberFormatException nfe) {
					Toolbox.printStackTraceIfDebugMode(nfe);
				}
			// The page is printed only after getBodyContent returns, so a failure while building
			// it leaves no partial page ahead of the error text.
			StringBuffer content = getBodyContent(refreshRate, initReset);
			out.println(content);
		} catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
			out.println(escapeHtml(e.getMessage()));
			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			out.println(escapeHtml(trace.toString()));
		}
	}

	/**
	 * Replaces the five HTML-special characters with entities and copies all others unchanged. For
	 * example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null value becomes the text "null"
	 * through String.valueOf. The buffer starts at the input length and grows as entities lengthen
	 * the output.
	 */
	private static String escapeHtml(String value) {
		String text = String.valueOf(value);
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&#39;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Receives the parsed refresh rate and reset flag and must return the whole HTML page; the
	 * helpers below supply its pieces.
	 */
	protected abstract StringBuffer getBodyContent(int i, boolean flag);

	/**
	 * Defines enableReset, which sets the form's hidden flag field to "Y" and submits it. The
	 * button from getResetButton calls this, so both must appear on the same page for reset to
	 * work.
	 */
	protected String getJavaScript() {
		StringBuffer content = new StringBuffer();
		content.append("<script language=javascript>");
		content.append("function enableReset(f)");
		content.append("{");
		content.append("   f.flag.value = \"Y\";");
		content.append("   f.submit();");
		content.append("}");
		content.append("</script>");
		return content.toString();
	}

	/**
	 * Uses one value both as the reload delay and as the RefreshRate carried in the reload URL.
	 */
	protected String getMetaRefresh(String addr, String page, int refreshRate) {
		return getMetaRefresh(addr, page, refreshRate, refreshRate);
	}

	protected String getMetaRefresh(String addr, String page, int refreshRate,
			int refreshPeriod) {
		return "<meta http-equiv=REFRESH CONTENT=\"" + refreshRate
				+ "; URL=http://" + escapeHtml(addr + page) + "?" + "RefreshRate="
				+ refreshPeriod + "\">";
	}

	/**
	 * The charset follows the JVM default locale, not the request. Shift_JIS is used only when the
	 * default equals ja_JP or plain ja, and ISO-8859-1 is used for every other locale.
	 */
	protected String getMetaContentType() {
		if (Locale.JAPAN.equals(Locale.getDefault())
				|| Locale.JAPANESE.equals(Locale.getDefault()))
			return "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=shift_jis\">";
		else
			return "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">";
	}

	/**
	 * CSS classes the helpers refer to: redInfo for uptime, info for table values,
	 * head/head2/head3 for titles, links for navigation, and cyclone/tm for the product line. The
	 * rules sit inside HTML comment markers.
	 */
	protected String getStyle() {
		StringBuffer content = new StringBuffer();
		content.append("<style type=\"text/css\">");
		content.append("<!--");
		content
				.append(".redInfo {  font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 10pt; font-weight: normal; color: #FF0033}");
		content
				.append(".info {  font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 10pt; color: #336699}");
		content
				.append(".head {  font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 14pt; font-weight: bold; color: #336699}");
		content
				.append(".head2 {  font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 12pt; font-weight: bold; color: #336699}");
		content
				.append(".head3 {  font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 8pt; color: #336699}");
		content
				.append(".links {  font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 10pt; color: #FF0033}");
		content
				.append(".cyclone {  font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 10pt; font-weight: bold; color: #CCCCCC}");
		content
				.append(".tm {  font-family: Verdana, Arial, Helvetica, sans-serif; font-size: 4pt; color: #CCCCCC}");
		content.append("-->");
		content.append("</style>");
		return content.toString();
	}

	/**
	 * A full-width centered row: document parameter 6173 with a small TM suffix, then the product
	 * name from ControllerState followed by " Server Monitor".
	 */
	protected String getProductName() {
		StringBuffer content = new StringBuffer();
		content.append("<tr>");
		content
				.append("<td align=\"center\" width=\"5%\" colspan=\"3\"><br>");
		content.append("<span class=\"cyclone\">"
				+ docParameters.getParameter(6173)
				+ "</span><span class=\"tm\">TM</span><br>");
		content.append("<span class=\"head\">" + ControllerState.productName
				+ " Server Monitor</span>");
		content.append("</td></tr>");
		return content.toString();
	}

	/**
	 * Two centered rows, the caller's page title and below it the current time formatted with the
	 * shared pattern.
	 */
	protected String getPageName(String page) {
		StringBuffer content = new StringBuffer();
		content.append("<tr>");
		content
				.append("<td align=\"center\" width=\"5%\" colspan=\"3\">");
		content.append("<span class=\"head2\">" + page + "</span>");
		content.append("</td></tr>");
		content
				.append("<tr><td align=\"center\" width=\"5%\" colspan=\"3\">");
		String now;
		synchronized (dateFormatter) {
			now = dateFormatter.format(new Date());
		}
		content.append("<span class=\"head3\">"
				+ now + "</span>");
		content.append("</td></tr>");
		return content.toString();
	}

	/**
	 * One row holding a nested table of six links. Each link appends the current rate as
	 * RefreshRate, so the chosen rate carries over when moving between pages. The labels come from
	 * ORMLib.
	 */
	protected String getLinks(String status, int refreshRate) {
		StringBuffer content = new StringBuffer();
		content.append(blankRow());
		content.append("<tr>");
		content.append(blankCell());
		content.append("<td>");
		content.append("<table border=\"0\" cols=5 width=\"100%\" bgcolor=\"#ffffff\" cellpadding=\"0\" cellspacing=\"0\">");
		content.append("<tr>");
		content.append("<td align=\"center\">");
		content.append("<a href=\"" + URL_INTERCHANGE_STATUS_SUMMARY
				+ "?RefreshRate=" + refreshRate + "\" class=\"links\">"
				+ ORMLib.getText(ORMLib.cyc_id_1_606) + "</a>");
		content.append("</td>");
		content.append("<td align=\"center\">");
		content.append("<a href=\"" + URL_INTERCHANGE_STATUS_AGENTS
				+ "?RefreshRate=" + refreshRate + "\" class=\"links\">"
				+ ORMLib.getText(ORMLib.cyc_id_1_604) + "</a>");
		content.append("</td>");
		content.append("<td align=\"center\">");
		content.append("<a href=\"" + URL_INTERCHANGE_STATUS_TRANSACTIONS
				+ "?RefreshRate=" + refreshRate + "\" class=\"links\">"
				+ ORMLib.getText(ORMLib.cyc_id_1_603) + "</a>");
		content.append("</td>");
		content.append("<td align=\"center\">");
		content.append("<a href=\"" + URL_INTERCHANGE_STATUS_ALERTS
				+ "?RefreshRate=" + refreshRate + "\" class=\"links\">"
				+ ORMLib.getText(ORMLib.cyc_id_1_591) + "</a>");
		content.append("</td>");
		content.append("<td align=\"center\">");
		content.append("<a href=\"" + URL_INTERCHANGE_STATUS + "?RefreshRate="
				+ refreshRate + "\" class=\"links\">"
				+ ORMLib.getText(ORMLib.cyc_id_1_605) + "</a>");
		content.append("</td>");
		content.append("<td align=\"center\">");
		content.append("<a href=\"" + URL_INTERCHANGE_STATUS_SERVERLOG
				+ "?RefreshRate=" + refreshRate + "\" class=\"links\">"
				+ ORMLib.getText(ORMLib.cyc_id_1_607) + "</a>");
		content.append("</td>");
		content.append("</tr>");
		content.append("</table>");
		content.append("</td>");
		content.append(blankCell());
		content.append("</tr>");
		return content.toString();
	}

	/**
	 * A spacer row with the same three-cell layout as content rows, so columns stay aligned with
	 * the rows around it.
	 */
	protected String blankRow() {
		StringBuffer content = new StringBuffer();
		content.append("<tr>");
		content.append(blankCell());
		content.append("<td>&nbsp;</td>");
		content.append(blankCell());
		content.append("</tr>");
		return content.toString();
	}

	protected String blankCell() {
		return "<td align=\"center\" width=\"5%\">&nbsp;</td>";
	}

	/**
	 * Renders server uptime and then a four-row table of label/value pairs, where labels are
	 * localized and values come from DbStats.
	 */
	protected String getSummary() {
		StringBuffer content = new StringBuffer();
		long secs = 0L;
		long duration = System.currentTimeMillis()
				- Toolbox.getTimeStarted();
		// Uptime since Toolbox.getTimeStarted is split into whole units. For example, 90061000 ms
		// gives 1 day, 1 hour (3600000 ms), 1 minute and 1 second, and each unit is taken modulo
		// its parent.
		int days = (int) (duration / 86400000L);
		int hours = (int) (duration / 3600000L % 24L);
		int mins = (int) (duration / 60000L % 60L);
		int secs2 = (int) (duration / 1000L % 60L);
		content.append(blankRow());
		content.append("<tr>");
		content.append(blankCell());
		content.append("<td>");
		// The localized pattern is filled with the four counts in the order days, hours, minutes,
		// seconds, using the locale from ORMUtil.
		content.append("<span class=\"redInfo\">"
				+ ORMStrUtil.formatMessage(
						ORMLib.getText(ORMLib.cyc_id_1_583), ORMUtil
								.getLocale(), new Integer(days), new Integer(
								hours), new Integer(mins), new Integer(secs2))
				+ "</span>");
		content.append("</td>");
		content.append(blankCell());
		content.append("</tr>");
		content.append(blankRow());
		content.append("<tr>");
		content.append(blankCell());
		content.append("<td>");
		// Each row pairs a 40% label cell with a 10% value cell, twice, and the last pair shows
		// the alert count.
		content.append("<table border cols=4 cellpadding=\"2\" width=\"100%\" bgcolor=\"#ffffff\">");
		content.append("<tr>");
		content.append("<td width=" + 40 + "%>" + "<span class=\"info\">"
				+ ORMLib.getText(ORMLib.cyc_id_1_584) + "</span>" + "</td>");
		content
				.append("<td width=" + 10 + "%>" + "<span class=\"info\">"
						+ DbStats.firstLeftSummaryValue() + "</span>" + "</td>");
		content.append("<td width=" + 40 + "%>" + "<span class=\"info\">"
				+ ORMLib.getText(ORMLib.cyc_id_1_588) + "</span>" + "</td>");
		content
				.append("<td width=" + 10 + "%>" + "<span class=\"info\">"
						+ DbStats.firstRightSummaryValue() + "</span>" + "</td>");
		content.append("</tr>");
		content.append("<tr>");
		content.append("<td width=" + 40 + "%>" + "<span class=\"info\">"
				+ ORMLib.getText(ORMLib.cyc_id_1_585) + "</span>" + "</td>");
		content
				.append("<td width=" + 10 + "%>" + "<span class=\"info\">"
						+ DbStats.secondLeftSummaryValue() + "</span>" + "</td>");
		content.append("<td width=" + 40 + "%>" + "<span class=\"info\">"
				+ ORMLib.getText(ORMLib.cyc_id_1_589) + "</span>" + "</td>");
		content
				.append("<td width=" + 10 + "%>" + "<span class=\"info\">"
						+ DbStats.secondRightSummaryValue() + "</span>" + "</td>");
		content.append("</tr>");
		content.append("<tr>");
		content.append("<td width=" + 40 + "%>" + "<span class=\"info\">"
				+ ORMLib.getText(ORMLib.cyc_id_1_586) + "</span>" + "</td>");
		content
				.append("<td width=" + 10 + "%>" + "<span class=\"info\">"
						+ DbStats.thirdLeftSummaryValue() + "</span>" + "</td>");
		content.append("<td width=" + 40 + "%>" + "<span class=\"info\">"
				+ ORMLib.getText(ORMLib.cyc_id_1_590) + "</span>" + "</td>");
		content
				.append("<td width=" + 10 + "%>" + "<span class=\"info\">"
						+ DbStats.thirdRightSummaryValue() + "</span>" + "</td>");
		content.append("</tr>");
		content.append("<tr>");
		content.append("<td width=" + 40 + "%>" + "<span class=\"info\">"
				+ ORMLib.getText(ORMLib.cyc_id_1_587) + "</span>" + "</td>");
		content
				.append("<td width=" + 10 + "%>" + "<span class=\"info\">"
						+ DbStats.fourthLeftSummaryValue() + "</span>" + "</td>");
		content.append("<td width=" + 40 + "%>" + "<span class=\"info\">"
				+ ORMLib.getText(ORMLib.cyc_id_1_591) + "</span> " + "</td>");
		content
				.append("<td width=" + 10 + "%>" + "<span class=\"info\">"
						+ DbStats.alertCount() + "</span> " + "</td>");
		content.append("</tr>");
		content.append("</table>");
		content.append("</td>");
		content.append(blankCell());
		content.append("</tr>");
		return content.toString();
	}

	/**
	 * Agent names from ControllerLog are escaped and laid out three cells per row.
	 */
	protected String getAgents() {
		StringBuffer content = new StringBuffer();
		content.append(blankRow());
		content.append("<tr>");
		content.append(blankCell());
		content.append("<td>");
		content.append("<table border cols=3 cellpadding=\"0\" width=\"100%\" bgcolor=\"#ffffff\">");
		String agentList[] = ControllerLog.getAgentList();
		if (agentList.length != 0) {
			// entries are laid out three to a row
			for (int i = 0; i < agentList.length; i += 3) {
				content.append("<tr>");
				// The i + j bound stops at the end of the array, so 7 agents give rows of 3, 3 and
				// 1 cells with no padding cells.
				for (int j = 0; j < 3 && i + j < agentList.length; j++)
					content
							.append("<td width=\"33%\">" + "<span class=\"info\">"
									+ escapeHtml(agentList[i + j]) + "</span>" + "</td>");

				content.append("</tr>");
			}

		} else {
			// An empty agent list still gets one blank row, so the table is never empty.
			content.append("<tr><td>&nbsp;</td></tr>");
		}
		content.append("</table>");
		content.append("</td>");
		content.append(blankCell());
		content.append("</tr>");
		return content.toString();
	}

	/**
	 * Each transaction from ControllerLog gets its own escaped row. With no transactions, no table
	 * is emitted and the cell holds only a spacer.
	 */
	protected String getTransactions() {
		StringBuffer content = new StringBuffer();
		content.append(blankRow());
		content.append("<tr>");
		content.append(blankCell());
		content.append("<td>");
		String transactionList[] = ControllerLog.getTransactionList();
		if (transactionList.length > 0) {
			content.append("<table border cols=4 cellpadding=\"2\" width=\"100%\" bgcolor=\"#ffffff\">");
			for (int i = 0; i < transactionList.length; i++) {
				content.append("<tr>");
				content
						.append("<td>" + "<span class=\"info\">"
								+ escapeHtml(transactionList[i]) + "</span>" + "</td>");
				content.append("</tr>");
			}

			content.append("</table>");
		} else {
			content.append("&nbsp");
		}
		content.append("</td>");
		content.append(blankCell());
		content.append("</tr>");
		return content.toString();
	}

	/**
	 * Same layout as getTransactions, using the alert list from ControllerLog instead.
	 */
	protected String getAlerts() {
		StringBuffer content = new StringBuffer();
		content.append(blankRow());
		content.append("<tr>");
		content.append(blankCell());
		content.append("<td>");
		String alertList[] = ControllerLog.getAlertList();
		if (alertList.length > 0) {
			content.append("<table border cols=4 cellpadding=\"2\" width=\"100%\" bgcolor=\"#ffffff\">");
			for (int i = 0; i < alertList.length; i++) {
				content.append("<tr>");
				content
						.append("<td>" + "<span class=\"info\">" + escapeHtml(alertList[i])
								+ "</span>" + "</td>");
				content.append("</tr>");
			}

			content.append("</table>");
		} else {
			content.append("&nbsp");
		}
		content.append("</td>");
		content.append(blankCell());
		content.append("</tr>");
		return content.toString();
	}

	/**
	 * A row with a localized bold label followed by the port from Toolbox.getRMIPort.
	 */
	protected String getRMIPort() {
		StringBuffer content = new StringBuffer();
		content.append(blankRow());
		content.append("<tr>");
		content.append(blankCell());
		content.append("<td>");
		content.append("<b><font size=+2></font></b>");
		content.append("<p>" + "<b>" + ORMLib.getText(ORMLib.cyc_id_1_598)
				+ "</b>");
		content.append("&nbsp; " + Toolbox.getRMIPort());
		content.append("</td>");
		content.append(blankCell());
		content.append("</tr>");
		return content.toString();
	}

	/**
	 * Version and build are each looked up through FieldFormatter.valueOrDefault with a key and a
	 * fallback: DbStats.defaultVersion for the version and a localized text for the build. Unlike
	 * most helpers, no spacer row precedes it.
	 */
	protected String getJARVersion() {
		StringBuffer content = new StringBuffer();
		String version = FieldFormatter.valueOrDefault("Version", DbStats.defaultVersion());
		String buildNumber = FieldFormatter.valueOrDefault("BuildNumber", ORMLib
				.getText("cyc_id_1_378"));
		content.append("<tr>");
		content.append(blankCell());
		content.append("<td>");
		content.append("<b><font size=+2></font></b>");
		content.append("<p>" + "<b>Version:</b>");
		content.append("&nbsp;&nbsp;" + version);
		content.append("&nbsp;- build&nbsp;");
		content.append(buildNumber);
		content.append("</td>");
		content.append(blankCell());
		content.append("</tr>");
		return content.toString();
	}

	protected String getVendorInfo() {
		StringBuffer content = new StringBuffer();
		content.append("<tr>");
		content.append(blankCell());
		content.append("<td align=\"center\">");
		content
				.append("<img src=\""
						+ URL_INTERCHANGE_STATUS_LOGO
						+ "\" width=\"150\" height=\"37\" border=\"0\" alt=\"Company Logo\"><br>");
		content.append("<a href=\"http://"
				+ docParameters.getParameter(6175)
				+ "\" class=\"links\">http://"
				+ docParameters.getParameter(6175)
				+ "</a><br><br>");
		content.append("</td>");
		content.append(blankCell());
		content.append("</tr>");
		return content.toString();
	}

	/**
	 * A GET form that posts back to the same address and page. Its single text input, limited to 4
	 * characters and prefilled with the current rate, is named with REFRESH_RATE_TAG so doGet
	 * parses the new value. With no submit button, the form is sent by pressing Enter in the
	 * field.
	 */
	protected String getRefreshButton(String addr, String page, int refreshRate) {
		StringBuffer content = new StringBuffer();
		content.append("<tr>");
		content.append(blankCell());
		content.append("<td>");
		content.append("<br>");
		content.append("<form method=GET action=\"http://" + escapeHtml(addr + page)
				+ "\">");
		content.append(ORMLib.getText(ORMLib.cyc_id_1_596));
		content.append("<input type=text name=" + REFRESH_RATE_TAG
				+ " size=4 maxlength=4 value=\"" + refreshRate + "\">&nbsp&nbsp");
		content.append(ORMLib.getText(ORMLib.cyc_id_1_597));
		content.append("</form>");
		content.append("</td>");
		content.append(blankCell());
		content.append("</tr>");
		return content.toString();
	}

	/**
	 * A GET form that keeps the current rate in a hidden field and starts with flag "N". Its
	 * button calls enableReset from getJavaScript, which switches flag to "Y", so doGet passes
	 * initReset true to getBodyContent.
	 */
	protected String getResetButton(String addr, String page, int refreshRate) {
		StringBuffer content = new StringBuffer();
		content.append("<tr>");
		content.append(blankCell());
		content.append("<td>");
		content.append("<form method=GET action=\"http://" + escapeHtml(addr + page)
				+ "\">");
		content.append("<input type=hidden name=RefreshRate value=\""
				+ refreshRate + "\">");
		content.append("<input type=hidden name=flag value=\"N\">");
		content.append("<input type=\"button\" value=\""
				+ resBundle.getString("RESET_BUTTON")
				+ "\" onClick=\"enableReset(form)\">");
		content.append("</form>");
		content.append("</td>");
		content.append(blankCell());
		content.append("</tr>");
		return content.toString();
	}

	/**
	 * A spacer row followed by a row holding the caller's text in bold.
	 */
	protected String getTableTitle(String str) {
		StringBuffer content = new StringBuffer();
		content.append(blankRow());
		content.append("<tr>");
		content.append(blankCell());
		content.append("<td>");
		content.append("<p><b>" + str + "</b>");
		content.append("</td>");
		content.append(blankCell());
		content.append("</tr>");
		return content.toString();
	}
}

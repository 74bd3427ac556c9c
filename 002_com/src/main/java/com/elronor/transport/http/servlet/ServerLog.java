/*
 * Renders an HTML status page listing the most recent non-empty lines of ./logs/server.log. doGet
 * settles how many lines to show, from the NumLines request parameter, into the numLines field
 * before passing on to the superclass. getBodyContent, serverLog and getLengthButton then build
 * the page, with getServerLog scanning the log file backwards one byte at a time. numLines is a
 * per-instance field, so a value set by one request carries over to later requests on the same
 * servlet instance.
 */
package com.elronor.transport.http.servlet;

import com.elronor.I18n.ORMLib;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This Servlet is responsible for 
 * the HTML page showing the last lines of the server log.
 */
public class ServerLog extends AbstractStatusServlet
{

	private static	final	String LINES_TAG 		= "NumLines";
	private static	final	int DEFAULT_NUM_LINES	= 10;
	private static	final	int SKIP_BOTTOM_COUNT	= 4;

	/**
	 * Lines to show; it stays 0 until the first doGet, which replaces 0 or 255 with
	 * DEFAULT_NUM_LINES.
	 */
	private	int numLines;


	public ServerLog() {}


	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException 
	{
		// Check numLines
		if ((numLines == 0) || (numLines == 255))
		{
			numLines = DEFAULT_NUM_LINES;
		}


		if (req.getParameter(LINES_TAG) != null)
		{
			try {
				// An unparsable value leaves numLines at whatever it held before; for example,
				// NumLines=abc on a fresh instance keeps 10.
				numLines = Integer.parseInt(req.getParameter(LINES_TAG));
			}
			catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}


		super.doGet(req,res);
	}


	/**
	 * The reset flag is not used on this page; refreshTime only feeds the meta refresh and the
	 * navigation links.
	 */
	protected StringBuffer getBodyContent(int refreshTime, boolean reset)
	{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("<html>");
			buffer.append("<head>");
			buffer.append(getJavaScript());
			buffer.append(getMetaRefresh(super.host ,"/status/serverlog.html",refreshTime));
			buffer.append(getMetaContentType());
		  	buffer.append("<title>" + docParameters.getString(6173) + " Server Diagnostics</title>");
			buffer.append(getStyle());
			buffer.append("</head>");
			buffer.append("<body bgcolor=\"#336699\" link=\"#FF0033\" vlink=\"#336699\" alink=\"#336699\">");
				buffer.append("<center>");
				buffer.append("<table width=\"600\" border=\"0\" bgcolor=\"#ffffff\" cellpadding=\"0\" cellspacing=\"0\">");
						buffer.append(getProductName());
						buffer.append(getPageName(ORMLib.getText(ORMLib.cyc_id_1_607)));
						buffer.append(getLinks(super.host,refreshTime));
						buffer.append(serverLog());
				buffer.append("</table></center>");
			buffer.append("</html>");
	
		return buffer;
	}


	
	/**
 	*@return the server log table
 	*/

	private String serverLog()
	{
		StringBuffer	buffer = new StringBuffer();
		Vector	logData;

		buffer.append("<tr><td>&nbsp;</td></tr>");

		buffer.append("<tr>");
		buffer.append(blankCell());
			buffer.append("<td>");
			buffer.append("<table border cols=1 cellpadding=\"2\" width=\"100%\" bgcolor=\"#ffffff\">");
				buffer.append("<tr>");
				buffer.append("<td>");
				
				try 
				{
					logData = getServerLog();
					// getServerLog returns the newest line first, so walking the vector from its
					// end prints the collected lines oldest first.
					for (int i=logData.size()-1; i>-1; i--)
						buffer.append((String)logData.get(i) + "<br>");
				}
				catch (Exception ex){ex.printStackTrace();}


				buffer.append("</td>");
				buffer.append("</tr>");
			buffer.append("</table>");
			buffer.append("</td>");
		buffer.append(blankCell());
		buffer.append("</tr>");
	
		buffer.append("<tr><td>&nbsp;</td></tr>");
	
		buffer.append(getLengthButton(super.host, "/status/serverlog.html", numLines));

		return buffer.toString();
	}


	
	/**
 	*@return the form for changing the number of shown lines
 	*/

	private String getLengthButton(String hostName, String cgiName, int numLines)
	{
		StringBuffer buffer = new StringBuffer();

			buffer.append("<tr>");
			buffer.append(blankCell());
			  	buffer.append("<td>");
					buffer.append("<br>");
					buffer.append("<form method=GET action=\"http://" + hostName + cgiName + "\">");
						buffer.append(ORMLib.getText(ORMLib.cyc_id_1_608));
						// The field name matches LINES_TAG, so submitting the form sends the new
						// count back through doGet.
						buffer.append("<input type=text name=NumLines size=4 maxlength=4 value=\"" + numLines + "\">&nbsp&nbsp");
						buffer.append(ORMLib.getText(ORMLib.cyc_id_1_609));
					buffer.append("</form>");
			  	buffer.append("</td>");
			buffer.append(blankCell());
		buffer.append("</tr>");

		return buffer.toString();
	}


	

	/**
 	*@return true if char is carriage return/line feed
 	*/

	private boolean isNewLine(int ch)
	{
		boolean newLine = false;

		if (ch == 13 || ch == 10)
		{
			newLine = true;
		}

		return newLine;
	}



	/**
 	*@return last server log records
 	*/

	private Vector getServerLog()
	{
		Vector	vector = new Vector();
		String		line   = null;

		byte []	buffer = null;
		int			counter = 0;
		int			ch = 0;


		long		fSize;

		try 
		{
			// The path is relative to the process working directory; if the file is missing or
			// shorter than SKIP_BOTTOM_COUNT bytes, the seek or open throws, the exception is
			// swallowed below and an empty vector is returned.
			RandomAccessFile	raf = new RandomAccessFile("./logs/server.log", "r");

			// The backward scan starts SKIP_BOTTOM_COUNT bytes before the end, so those last bytes
			// are never examined.
			fSize = raf.length() - SKIP_BOTTOM_COUNT;

			raf.seek(fSize);

			// walk backwards through the file, collecting the line after each line break
			while (true) 
			{
				if (numLines == counter)
				{
					break;
				}
					
				ch = raf.read();
				
				if ( isNewLine(ch) )
				{
					try {
						// After reading a CR or LF byte the file pointer sits just past it, so
						// readLine returns the text that follows the break. For a CR LF pair the
						// CR hit yields an empty line, which the length check drops, and the LF
						// hit yields the real line.
						line = raf.readLine().trim();
							if (line.length() > 0)
							{
								vector.addElement(line);
								counter++;
						}
					}
					catch (Throwable th){}
				}

				// The scan stops before reading offset 0. Because each readLine moved the pointer
				// forward, the seek restores the backward position on every pass.
				if ((--fSize) == 0)
				{
					break;
				}
				else
				{
					raf.seek(fSize);
				}
			}
			raf.close();
		}
		catch (Exception ex)
		{
		}

		return vector;

	}

	

	



	



}

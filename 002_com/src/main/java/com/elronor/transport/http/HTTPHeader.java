/*
 * Reads an HTTP request head from a BufferedReader and keeps it both as a table and as raw text.
 * The constructor parses the request line into method, URI and version, then stores each "name:
 * value" line in the inherited Hashtable under its upper-cased, trimmed name. Every non-empty line
 * read is also appended to the raw header string that toString and getHeader return. A read
 * failure is caught in getNextLine, kept in readError, and rethrown by the constructor after the
 * request line and again after the header loop.
 */
package com.elronor.transport.http;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.transport.Server;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

public final class HTTPHeader extends Hashtable implements Constants
{
    private String request;
    private String uri;
    private String version;
    private String header = "";
    private Server    server;
    private IOException readError;

    public HTTPHeader (BufferedReader reader,Server c_server) throws IOException
    {
        server = c_server;
        String header        = getNextLine(reader);
        if (readError != null)
        {
           throw readError;
        }
        if (header == null)
        {
           throw new IOException ("Invalid HTTP Request line.");
        }
        // Tokens are split on single spaces only, so "GET /x HTTP/1.0" gives three entries; a
        // tab-separated line would arrive as fewer tokens and be rejected below.
        String [] request    = parseRequestLine(header);

        // A first line starting with REQUEST:POST is taken as a POST request
        // without URI and version.
        if (request.length > 0 && request[0].toUpperCase().startsWith("REQUEST:POST"))
        {
            // In this branch uri and version stay null, which makes getDirectory fall back to the
            // Directory-Alias header.
            this.request = POST_REQUEST;
        }

        else if (request.length < 3)
        {
           throw new IOException ("Invalid HTTP Request line.");
        }

        else
        {
        this.request = request[0];
        this.uri = request[1];
        this.version = request[2];
        }

        while ((header = getNextLine(reader))!= null)
        {
            // The blank line that ends the head has length 0 and stops the loop here; any line of
            // one or two characters stops it too.
            if (header.length() < 3)
                break;

            String[] pair = parseHeaderLine(header);

            // lines without a name: value pair are skipped
            if( pair != null && pair.length == 2)
            {
                put(pair[0].toUpperCase().trim(), pair[1].trim());
            }
        }

        if (readError != null)
        {
           throw readError;
        }
    }


    public String toString()
    {
        return this.header;
    }

    public int getContentLength()
    {
        int     length  = 0;
        // The table key is upper-cased because the constructor stored names that way.
        String  temp    = (String) get(CONTENT_LENGTH.toUpperCase());

        if (temp == null)
        {
            return 0;
        }

        else
        {
            try
            {
                length = new Integer (temp).intValue();
            }

            catch (NumberFormatException nfe)
            {
        // An unparsable value such as "abc" is only logged, so the method returns 0, the same as a
        // missing header.
        Toolbox.printStackTraceIfDebugMode(nfe);
            }
        }

        return length;
    }

    public String getContentType()
    {
        return (String) get(CONTENT_TYPE.toUpperCase());
    }

    public String getFileName()
    {
        return (String) get(RECIPIENT_ADDRESS.toUpperCase());
    }

    public String getDirectory()
    {
        /*  Use the request URI if there is one, otherwise the
            Directory-Alias header.
        */
        if (this.uri != null)
        {
            return this.uri;
        }

        return (String) get(DIRECTORY_ALIAS.toUpperCase());
    }

	public String getTempDir()
	{
        return server.getTempDir();
	}

	public String getHeader()
	{
		// The extra CRLF supplies the blank line that terminates a head, since getNextLine never
		// records empty lines.
		return this.header + "\r\n";
	}

    private String[] parseRequestLine (String line)
    {
        String delim= " "; // token separator
        int i       = 0;
        StringTokenizer tokens = new StringTokenizer (line, delim);
        String [] request= new String [tokens.countTokens()];

        while (tokens.hasMoreTokens())
        {
            request[i++] = tokens.nextToken();
        }

        return request;
    }

    private String[] parseHeaderLine (String line)
    {
        String delim = ":"; // header name separator
        String[] i   = new String[2];

        // Only the first colon splits, so "Host: a:80" yields the name "Host" and the value
        // "a:80".
        int colon = line.indexOf(':');

        if (colon == -1) return null;

        i[0] = line.substring(0, colon);
        i[1] = line.substring(colon + 1).trim();

        return i;
    }

    public synchronized Object get(Object objKey)
    {
        //'objKey' must be a String of some kind...
        if (((String) objKey).equals(REQUEST))
        {
            // "Request" and "URI" must match exactly here; other keys are upper-cased, so lookups
            // ignore case.
            return (this.request);
        }

        else if (((String) objKey).equals(URI))
        {
            return (this.uri);
        }

        else
        {
            return super.get(((String) objKey).toUpperCase());
        }
    }

    private String getNextLine( BufferedReader reader)
    {
        String line = null;

        try
        {
            line = reader.readLine();

            if (line != null && line.length() > 0)
            {
                    // Lines are stored with CRLF whatever ending the stream used, since readLine
                    // strips it.
                    this.header = this.header + line + "\r\n";
            }
        }

        catch (IOException ioe)
        {
        Toolbox.printStackTraceIfDebugMode(ioe);
        readError = ioe;
        }

        return line;
    }

    public void addHeaderLine (String key, String value)
    {
        // The line goes only into the raw text; it is not added to the table, so get will not find
        // it.
        this.header = this.header+ key + ": " + value + "\r\n";
    }
}

package com.elronor.crossworks.pki;

/** This class represents an HTTP status line and can get the numeric status value and the textual
 *  reason phrase out of it.
 */
class HttpStatusLine {

    /** The original line read from the data stream. */
    String statusLine;
    
    /** The parsed status code. */
    int statusCode;
    
    /** The parsed status reason. */
    String reason;
    
    /** Construct from the line read from a stream.
     * @param line The HTTP status line. e.g. "HTTP/1.0 404 Not Found"
     */
    HttpStatusLine(String line){
        statusLine = line;
        parseStatusLine(line);
    }
    
    
    /** This method parses an HTTP status line to get the status code and reason.
     */
    public void parseStatusLine(String line){
        // Stays -1 if the line is null, has no space, or has no numeric code. All parse exceptions
        // are swallowed.
        statusCode = -1;
        try {
            int start = line.indexOf(' ');
            while(line.charAt(start) == ' '){
                start++;
            }
            int endOfStatus = start;
            // For example, with "HTTP/1.0 404 Not Found", start is 9, the status is "404", and the
            // reason begins at index 13 ("Not Found").
            String status = line.substring(endOfStatus, endOfStatus + 3 );
            statusCode = Integer.parseInt( status );
            // reason stays null whenever parsing fails before this point.
            reason = line.substring(start+4).trim();
        } catch (Exception ex){}
    }

    
    /** This method returns the HTTP response reason.
     * @return String The response reason.
     */
     public String getReason(){
        return reason;
     }

    /** This method returns the HTTP response code.
     * @return int The response code.
     */
     public int getStatusCode(){
        return statusCode;
    }
    public String toString(){
        return statusLine;
    }
}

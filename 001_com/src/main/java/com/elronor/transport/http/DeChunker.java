package com.elronor.transport.http;

import com.elronor.util.StringUtil;
import com.elronor.util.VirtualData;

import java.io.IOException;

import org.apache.log4j.Logger;

public class DeChunker {
	/** transfer encoding static string */
    private static final String TRANSFER_ENCODING = "TRANSFER-ENCODING:";
	/** chunked static string */
    private static final String CHUNKED = "CHUNKED";
	/** CRLF static string */
    private static final String CRLF = "\r\n";
	/** length of content when all data has been dechunked */
    private int contentLength;
	/** target VirtualData to which the dechunked data will be sent */
    private VirtualData target;
	/** source VirtualData containing data from the server */
    private VirtualData source;
    
    private VirtualData body;
    
    /** logger */
    private static Logger logger
		= Logger.getLogger(
			"com.elronor.tradingengine.transport.http.HttpClientBase");

    /**
     * convenience method for dechunking returned data.  The VirtualData returned 
     * is the same VirtualData passed in if the data is not chunked.
     * @param result VirtualData returned from server
     * @return VirtualData containing dechunked data
     */
    public VirtualData dechunk(VirtualData result) throws IOException
    {
    	/* source and target VirtualData objects for accessing our data */
        source = result;
        target = new VirtualData();
        
        /* if the data is not chunked we want to return the same VirtualData passed in,
         * so we free our target VirtualData.
         */
        if(!isChunked())
        {
            target.free();
            source.setReadPosMarker(0);
            return source;
        }
        logger.debug("Chunked encoding detected");
        contentLength = 0;
        body = new VirtualData();
        
        /* walk through each chunk of data, leaving the actual data untouched */
        int chunkSize = 0;
        boolean chunksRead = false;
        try
        {
            while((chunkSize = getChunkSize()) > 0)
            {
                readChunk(chunkSize);
            }
            chunksRead = true;
        }
        finally
        {
            if(!chunksRead)
            {
                body.free();
                target.free();
            }
        }

        /* we have read all the chunks, now we need to update the content length
         *  header, stripping out any extra headers from the encoding step
         */
        String contentLengthHeader = new String(
            Constants.CONTENT_LENGTH + Constants.COLON 
            + Constants.SPACE + contentLength + CRLF);
        target.write(contentLengthHeader.getBytes());
        
        /* we need to add an empty line to indicate the end of the headers */
        target.write(CRLF.getBytes());
        
        /* and finally, copy all of the remaining (clean) data */
        target.write(body);
        
        /* we've now copied everything that we are interested in,
         * so free the VirtualData objects that we read from
         */
        body.free();
        source.free();
        target.setReadPosMarker(0);

        return target;
    }
    
    /**
     * parses the next chunk size from the source VirtualData
     * @return size of the next chunk to read
     * @throws IOException if there is an error reading the chunk size
     */
    private int getChunkSize() throws IOException
    {
    	/* data associated with chunk being read */
        byte[] line = source.readByteLine();
        if(line == null)
        {
            throw new IOException("Unexpected end of file "
                + "while attempting to read chunk size");
        }
        
        /* chunk size headers are not necessarily precisely formatted,
         * so we want to take that into consideration when parsing.
         * We are not currently looking at chunk extensions
         */
        String lineString = new String(line, StringUtil.getEncodingName());
        int index = lineString.indexOf(";");
        if(index != -1)
        {
            lineString = lineString.substring(0, index);
        }
        
        /* return the size of the next chunk to read */
        return Integer.parseInt(lineString.trim(), 16);
    }
    
    /**
     * this method reads actual data from the source VirtualData object and
     * writes it to the body VirtualData
     * @param size number of bytes to read from the chunk
     * @throws IOException if the chunk cannot be read completely
     */
    private void readChunk(int size) throws IOException
    {
        byte[] buffer = new byte[Math.min(size, Constants.BUFFER_SIZE)];
        int remaining = size;
        while(remaining > 0)
        {
            int length = Math.min(remaining, buffer.length);
            if(length != buffer.length)
            {
                buffer = new byte[length];
            }
            int bytesRead = source.read(buffer);
            if(bytesRead != length)
            {
                throw new IOException("Tried to read chunk of size " 
                        + size + ", but found only " 
                        + (size - remaining + Math.max(bytesRead, 0)) + " bytes");
            }
            
            /* copy the data to the output buffer */
            body.write(buffer);
            remaining -= length;
        }
        
        /* keep a running total of our content */
        contentLength += size;
        
        /* don't forget that each chunk ends with CRLF */
        source.readByteLine();
    }
    
    /**
     * parses our headers to determine if the data is chunked.
     * Headers other than the chunked encoding header are copied to the target VirtualData.
     * @return true if the data is chunked
     */
    private boolean isChunked() throws IOException
    {
        boolean isChunked = false;
        
        /* headers that we are copying into our target VirtualData */
        byte[] line;
        
        while((line = source.readByteLine()) != null)
        {
            String lineString 
                = new String(line, StringUtil.getEncodingName());
            
            /* an empty line indicates we have read all the headers and we can stop looking */
            if(lineString.equals("\r"))
            {
                break;
            }
            
            /* are we chunked?  Once we see syntax that indicates we are chunked, we don't need to keep looking */
            if(!isChunked && isTransferEncodingChunkedHeader(lineString))
            {
                isChunked = true;
            }
            else
            {
                target.write(line);
                target.write(10);
            }
        }
        return isChunked;
    }
    
    /**
     * parses the header passed in to determine if the chunked encoding is present
     * @param header String header that may include chunked encoding
     * @return true if the chunked header syntax is in the string passed in
     */
    private boolean isTransferEncodingChunkedHeader(String header)
    {
    	/* Convert to all upper case */
        String headerCheck = header.toUpperCase();
        
        return headerCheck.startsWith(TRANSFER_ENCODING)
               && headerCheck.indexOf(CHUNKED) != -1
               && headerCheck.indexOf(";") == -1;
    }
}

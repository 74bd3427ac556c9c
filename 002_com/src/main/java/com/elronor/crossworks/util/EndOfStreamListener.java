package com.elronor.crossworks.util;

import java.io.IOException;
import java.util.EventListener;

/**
 * Used by the NotifyingInputStream class.
 * 
 *
 */
public interface EndOfStreamListener
  extends EventListener {
  
    /**
     * Notifies implementations that the end of a stream has been reached.
     */
    public void onEndOfStream() throws IOException;
  
  
}

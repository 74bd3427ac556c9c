/*
 * Keeps a shared map from session id to the Exchange servlet waiting on a synchronous reply, so
 * callers can look it up and answer it. Exchange registers itself before waiting and removes
 * itself once the wait ends.
 */
package com.elronor.transport.http.servlet;

import com.elronor.cybervan.util.DebugFlags;

import java.util.Hashtable;

public final class ExchangeCleanup
{
    private static Hashtable exchangeServlets = new Hashtable();
    
    public static void registerExchangeServlet(String sessionId, Exchange exchangeServlet)
    {
        if (DebugFlags.isEnabled(256))
        {
            System.out.println("Registering exchange servlet: " + sessionId);
        }
        
        synchronized (exchangeServlets)
        {
            // A second put under the same id replaces the earlier servlet.
            exchangeServlets.put(sessionId, exchangeServlet);
        }
    }
    
    public static Exchange getExchangeServlet(String sessionId)
    {
        Exchange exchangeServlet = null;
        synchronized (exchangeServlets)
        {
            // Returns null when nothing is registered under the id; Hashtable throws
            // NullPointerException for a null id.
            exchangeServlet = (Exchange)exchangeServlets.get(sessionId);
        }
        
        return exchangeServlet;
    }
    
    public static void removeExchangeServlet(String sessionId)
    {
        // ignore bogus input
        if (null == sessionId)
        {
            return;
        }
        
        if (DebugFlags.isEnabled(256))
        {
            System.out.println("Removing exchange servlet: " + sessionId);
        }
        
        synchronized (exchangeServlets)
        {
            // Removing an id that is not registered does nothing.
            exchangeServlets.remove(sessionId);
        }
    }
}

/*
 * Holds one correlation record: a correlation id plus an optional message id, referenced message
 * id, timestamp, direction and message payload. Every accessor, equals and toString first calls
 * checkStatus. Once the package's manager marks the entry killed after storing it, any further use
 * throws IllegalStateException. The manager also reads and writes the package-private fields
 * directly, both when inserting and when rebuilding entries from query rows, which bypasses that
 * check.
 */
package com.elronor.businessprotocol.ebxml.correlation;

import com.elronor.businessprotocol.correlation.CorrelationEntryException;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.util.VirtualData;

import java.util.Date;

public final class CorrelationEntryImpl implements ICorrelationEntry
{

    /**
     * Package-private, so entries can only be constructed inside this package. Every other field
     * starts as null, zero or false; message ids, timestamp and data are filled in later by the
     * setters or directly by the manager.
     */
    CorrelationEntryImpl(String correlationId, Direction direction)
    {
        this._correlationId = null;
        this._messageId = null;
        this._refToMessageId = null;
        this._timeStamp = 0L;
        this._direction = null;
        this._data = null;
        this._killed = false;
        this._correlationId = correlationId;
        this._direction = direction;
    }

    public String getCorrelationId()
        throws CorrelationEntryException
    {
        checkStatus();
        return _correlationId;
    }

    public String getMessageId()
        throws CorrelationEntryException
    {
        checkStatus();
        return _messageId;
    }

    public void setMessageId(String string)
        throws CorrelationEntryException
    {
        checkStatus();
        _messageId = string;
    }

    public String getRefToMessageId()
        throws CorrelationEntryException
    {
        checkStatus();
        return _refToMessageId;
    }

    public void setRefToMessageId(String string)
        throws CorrelationEntryException
    {
        checkStatus();
        _refToMessageId = string;
    }

    public Direction getDirection()
        throws CorrelationEntryException
    {
        checkStatus();
        return _direction;
    }

    public void setDirection(Direction direction)
        throws CorrelationEntryException
    {
        checkStatus();
        _direction = direction;
    }

    public VirtualData getMessageData()
        throws CorrelationEntryException
    {
        checkStatus();
        return _data;
    }

    public void setMessageData(VirtualData virtualdata)
        throws CorrelationEntryException
    {
        checkStatus();
        _data = virtualdata;
    }

    public long getTimestamp()
        throws CorrelationEntryException
    {
        checkStatus();
        return _timeStamp;
    }

    public void setTimestamp(long l)
        throws CorrelationEntryException
    {
        checkStatus();
        _timeStamp = l;
    }

    /**
     * Equality covers the correlation id, message id, referenced message id and payload, but not
     * direction or timestamp. For example, two entries with ids "A" and "M1", no referenced id and
     * no data are equal even when their directions or timestamps differ. Calling this on a stored
     * entry throws, while the other object's killed state is never checked.
     */
    public boolean equals(Object obj)
    {
        checkStatus();
        if(!(obj instanceof CorrelationEntryImpl))
            return false;
        CorrelationEntryImpl correlationentryimpl = (CorrelationEntryImpl)obj;
        return areEqual(correlationentryimpl._correlationId, _correlationId) && areEqual(correlationentryimpl._messageId, _messageId) && areEqual(correlationentryimpl._refToMessageId, _refToMessageId) && sameVDO(correlationentryimpl._data, _data);
    }

    public int hashCode()
    {
        // Built from a subset of the fields compared in equals, so equal entries hash alike.
        int h = 17;
        h = 31 * h + (_correlationId != null ? _correlationId.hashCode() : 0);
        h = 31 * h + (_messageId != null ? _messageId.hashCode() : 0);
        h = 31 * h + (_refToMessageId != null ? _refToMessageId.hashCode() : 0);
        return h;
    }

    /**
     * Null-aware payload comparison: two missing payloads match, exactly one missing does not
     * match, and otherwise VirtualData.equals decides.
     */
    private boolean sameVDO(VirtualData virtualdata, VirtualData virtualdata1)
    {
        if(virtualdata == null && virtualdata1 == null)
            return true;
        if(virtualdata == null || virtualdata1 == null)
            return false;
        else
            return virtualdata.equals(virtualdata1);
    }

    /**
     * The timestamp is passed to java.util.Date, so it is read as milliseconds since the epoch; a
     * value of 0 prints the epoch instant in the local time zone. The payload is summarized by its
     * byte length, or "not set", rather than printed.
     */
    public String toString()
    {
        checkStatus();
        return (new StringBuffer()).append("correlationId = ").append(_correlationId).append(", messageId = ").append(_messageId).append(", refToMessageId = ").append(_refToMessageId).append(", timestamp = ").append(new Date(_timeStamp).toString()).append(", data = ").append(_data != null ? (new StringBuffer()).append(_data.length()).append(" bytes.").toString() : "not set").toString();
    }

    protected boolean isNullOrEmpty(String s)
    {
        if(s == null)
            return true;
        else
            return s.equals("");
    }

    /**
     * Null-safe comparison used by equals: null equals only null, and otherwise String.equals
     * decides.
     */
    protected boolean areEqual(String s, String s1)
    {
        if(s == null)
            return s1 == null;
        else
            return s.equals(s1);
    }

    protected boolean areEqualIgnoreCase(String s, String s1)
    {
        if(s == null)
            return s1 == null;
        else
            return s.equalsIgnoreCase(s1);
    }

    protected String emptyIfNull(String s)
    {
        return s != null ? s : "";
    }

    // Entries become unusable once they have been stored
    private void checkStatus()
    {
        // The flag is set only by the manager after a successful insert, and nothing in this class
        // clears it again.
        if(_killed)
            throw new IllegalStateException("This object has been persisted and can no longer be used");
        else
            return;
    }

    /**
     * Package-private so the manager can populate and read them without going through the status
     * check.
     */
    String _correlationId;
    String _messageId;
    String _refToMessageId;
    long _timeStamp;
    Direction _direction;
    VirtualData _data;
    boolean _killed;
}

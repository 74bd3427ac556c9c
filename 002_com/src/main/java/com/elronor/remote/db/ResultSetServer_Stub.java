/*
 * Client-side proxy that forwards every IResultSet call to a server object, passing the long rsKey
 * that selects the server-held result set on each call. The static initializer decides once, when
 * the class loads, which of two paths all methods take. If RemoteRef has the reflective invoke and
 * every IResultSet method resolves, calls send boxed arguments plus a per-method hash. Otherwise
 * each method opens a RemoteCall by its position in operations, writes its arguments in order,
 * invokes, reads the typed reply and calls done. Every method sends failures through one catch
 * chain, so callers see only runtime exceptions, RemoteException subclasses, SQLException or
 * UnexpectedException.
 */
package com.elronor.remote.db;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.sql.SQLException;

/**
 * An RMI stub for ResultSetServer. Each {@link IResultSet} method is
 * forwarded to the remote server, either through the reflective
 * {@code RemoteRef.invoke} when available or through the older
 * operation-number protocol.
 *
 * @see ResultSetServer
 */
public final class ResultSetServer_Stub extends RemoteStub implements IResultSet, Remote {
    /**
     * Passed to every old-protocol newCall so the server side can tell whether both ends agree on
     * the interface. It plays no part on the reflective path, where each method supplies its own
     * hash instead.
     */
    private static final long interfaceHash = -6671781778860376639L;

    /**
     * Fixes the serialized form of the stub, which travels between JVMs whenever the remote
     * reference is passed along. The receiving side must load a class with the same value or
     * deserialization of the stub fails.
     */
    private static final long serialVersionUID = 2L;

    /**
     * Operation table for the old protocol. Each method passes its own position here to newCall,
     * so the 45 entries run from clearWarnings at 0 to wasNull at 44, in the same order as the
     * methods below. Inserting, removing or reordering an entry shifts every later operation
     * number, and the server dispatches by those numbers. The signature strings only describe each
     * operation; the index is what is sent.
     */
    private static final Operation[] operations = { 
	new Operation("void clearWarnings(long)"),
	new Operation("void clientFinalize(long)"),
	new Operation("void close(long)"),
	new Operation("int findColumn(long, java.lang.String)"),
	new Operation("java.util.Vector getAllData(long, int, int[], boolean)"),
	new Operation("java.io.InputStream getAsciiStream(long, int)"),
	new Operation("java.io.InputStream getAsciiStream(long, java.lang.String)"),
	new Operation("java.math.BigDecimal getBigDecimal(long, int, int)"),
	new Operation("java.math.BigDecimal getBigDecimal(long, java.lang.String, int)"),
	new Operation("java.io.InputStream getBinaryStream(long, int)"),
	new Operation("java.io.InputStream getBinaryStream(long, java.lang.String)"),
	new Operation("boolean getBoolean(long, int)"),
	new Operation("boolean getBoolean(long, java.lang.String)"),
	new Operation("byte getByte(long, int)"),
	new Operation("byte getByte(long, java.lang.String)"),
	new Operation("byte getBytes(long, int)[]"),
	new Operation("byte getBytes(long, java.lang.String)[]"),
	new Operation("java.lang.String getCursorName(long)"),
	new Operation("java.sql.Date getDate(long, int)"),
	new Operation("java.sql.Date getDate(long, java.lang.String)"),
	new Operation("double getDouble(long, int)"),
	new Operation("double getDouble(long, java.lang.String)"),
	new Operation("float getFloat(long, int)"),
	new Operation("float getFloat(long, java.lang.String)"),
	new Operation("int getInt(long, int)"),
	new Operation("int getInt(long, java.lang.String)"),
	new Operation("long getLong(long, int)"),
	new Operation("long getLong(long, java.lang.String)"),
	new Operation("long getMetaData(long)"),
	new Operation("java.lang.Object getObject(long, int)"),
	new Operation("java.lang.Object getObject(long, java.lang.String)"),
	new Operation("short getShort(long, int)"),
	new Operation("short getShort(long, java.lang.String)"),
	new Operation("java.lang.String getString(long, int)"),
	new Operation("java.lang.String getString(long, java.lang.String)"),
	new Operation("java.sql.Time getTime(long, int)"),
	new Operation("java.sql.Time getTime(long, java.lang.String)"),
	new Operation("java.sql.Timestamp getTimestamp(long, int)"),
	new Operation("java.sql.Timestamp getTimestamp(long, java.lang.String)"),
	new Operation("java.io.InputStream getUnicodeStream(long, int)"),
	new Operation("java.io.InputStream getUnicodeStream(long, java.lang.String)"),
	new Operation("java.sql.SQLWarning getWarnings(long)"),
	new Operation("java.util.Vector loadColumnMetaData(long)"),
	new Operation("boolean next(long)"),
	new Operation("boolean wasNull(long)")
    };
	
    /**
     * {@inheritDoc}.
     */
    public void clearWarnings(long rsKey)
	throws RemoteException, SQLException {
	// The try wraps both paths, so an exception from either one passes through the same filter at
	// the end of the method.
	try {
	    // useNewInvoke is fixed by the static initializer before any instance can exist, so every
	    // call in this JVM takes the same branch.
	    if (useNewInvoke) {
		// rsKey is boxed because the reflective invoke takes an Object[] whose order must match
		// the Method's parameter list. The long literal is the method hash the RMI runtime sends
		// to identify clearWarnings(long). The void call returns nothing useful, so the result is
		// discarded.
		ref.invoke(this, clearWarningsMethod, new Object[] { new Long(rsKey) }, 2301193951830627353L);
	    } else {
		// Old protocol: operation 0 selects the first entry of operations, and interfaceHash is
		// sent along with it.
		RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
		try {
		    // Arguments go out in parameter order, each with the write that matches its type,
		    // because the server reads them back in exactly that sequence. Here the only argument
		    // is the rsKey long.
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		} catch (java.io.IOException e) {
		    // A write failure becomes a MarshalException that keeps the IOException as its cause.
		    // MarshalException is a RemoteException, so the matching clause below rethrows it
		    // unchanged.
		    throw new MarshalException("error marshalling arguments", e);
		}
		// Sends the call and blocks until the server replies. An exception raised on the server is
		// rethrown from here, either as itself or wrapped by the runtime.
		ref.invoke(call);
		// With no return value to read, done follows invoke directly and lets the reference clean
		// up or reuse the connection.
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    // RuntimeException is caught first so that unchecked failures, such as a
	    // ClassCastException from a reply of the wrong type, are not wrapped by the final
	    // Exception clause.
	    throw e;
	} catch (RemoteException e) {
	    // Covers the MarshalException and UnmarshalException raised in this method, as well as
	    // transport failures from invoke.
	    throw e;
	} catch (SQLException e) {
	    // SQLException is declared by the interface, so a database error thrown by the server
	    // object reaches the caller as itself.
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    // Whatever remains is a checked exception the signature cannot carry. Wrapping it keeps
	    // the original as the cause while satisfying the throws clause.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public void clientFinalize(long rsKey)
    	throws RemoteException, SQLException {
	// Same two-path shape as clearWarnings; only the Method handle, the hash and the operation
	// number differ.
	try {
	    if (useNewInvoke) {
		// clientFinalizeMethod and its hash identify the call on the reflective path; the void
		// result is ignored.
		ref.invoke(this, clientFinalizeMethod, new Object[] { new Long(rsKey) }, 2165200878228121014L);
	    } else {
		// Operation 1, the second entry of operations.
		RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		// Reached only after invoke has returned normally; a void call has no reply to read before
		// releasing the call.
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public void close(long rsKey)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// closeMethod with its own hash; like the other void calls, nothing is read back.
		ref.invoke(this, closeMethod, new Object[] { new Long(rsKey) }, 1302080289645435009L);
	    } else {
		// Operation 2, matching the third entry of operations.
		RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		// The caller stays blocked until the server has finished the close, so any SQLException
		// from the server surfaces from this line.
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public int findColumn(long rsKey, String name)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// The column name is placed in the argument array as is, next to the boxed rsKey, in the
		// same order as findColumn's parameters.
		Object result = ref.invoke(this, findColumnMethod, new Object[] { new Long(rsKey), name }, 4694153347754252233L);
		// The reflective path returns the int boxed as an Integer, so it is unboxed here. A null
		// reply would throw NullPointerException, which the RuntimeException clause passes on.
		return ((Integer) result).intValue();
	    } else {
		// Operation 3.
		RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // rsKey uses writeLong while the String uses writeObject; the server reads them with
		    // the matching calls in the same order.
		    out.writeLong(rsKey);
		    out.writeObject(name);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    // The old protocol sends the int as a raw primitive, so readInt takes the place of the
		    // cast used on the reflective path.
		    return call.getInputStream().readInt();
		} catch (java.io.IOException e) {
		    // Reading a primitive never loads classes, so only IOException needs handling here,
		    // unlike the methods that call readObject.
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    // finally runs done whether the read succeeds or throws, including when the
		    // UnmarshalException above is on its way out.
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}
     * @see ResultSetServer#getAllData(long, int, int[], boolean) ResultSetServer.getAllData
     */
    public java.util.Vector getAllData(long rsKey, int maxRows, int[] colsToReturn, boolean useHTML)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// The four arguments are boxed in parameter order: Long, Integer, the int[] unchanged
		// since arrays are already objects, and Boolean.
		Object result = ref.invoke(this, getAllDataMethod, new Object[] { new Long(rsKey), new Integer(maxRows), colsToReturn, new Boolean(useHTML) }, -6310682273682487213L);
		// The server's Vector arrives typed as Object and is cast. A reply of another type would
		// throw ClassCastException, which is rethrown unchanged.
		return ((java.util.Vector) result);
	    } else {
		// Operation 4.
		RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // Written as long, int, object, boolean. Swapping any two writes would shift every
		    // later read on the server side, because primitives carry no type tags in the stream.
		    out.writeLong(rsKey);
		    out.writeInt(maxRows);
		    out.writeObject(colsToReturn);
		    out.writeBoolean(useHTML);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    // readObject may have to load the classes of the Vector's elements, which is why this
		    // block also catches ClassNotFoundException.
		    Object result = in.readObject();
		    return ((java.util.Vector) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    // A class missing on this side is reported as UnmarshalException, so callers see it as
		    // a RemoteException rather than a ClassNotFoundException.
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    // done runs after the reply has been fully read, so the connection is not handed back
		    // while the stream is still in use.
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public java.io.InputStream getAsciiStream(long rsKey, int columnIndex)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// getAsciiStreamByIndexMethod is the int overload; the String overload has its own handle
		// and hash, so the two never share an identity on the wire.
		Object result = ref.invoke(this, getAsciiStreamByIndexMethod, new Object[] { new Long(rsKey), new Integer(columnIndex) }, 4661439949950430136L);
		// The stream is whatever object the server's reply deserialized into; a null reply comes
		// back as null, since the cast does not reject it.
		return ((java.io.InputStream) result);
	    } else {
		// Operation 5, the index-based getAsciiStream.
		RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    // The column index is written as a primitive int after rsKey.
		    out.writeInt(columnIndex);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    // Deserializing the returned object may load its class here, which is why
		    // ClassNotFoundException is handled below.
		    Object result = in.readObject();
		    return ((java.io.InputStream) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public java.io.InputStream getAsciiStream(long rsKey, String columnName)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Selects the String overload through getAsciiStreamByNameMethod; the argument array holds
		// the boxed key and the name.
		Object result = ref.invoke(this, getAsciiStreamByNameMethod, new Object[] { new Long(rsKey), columnName }, -113996602156830643L);
		return ((java.io.InputStream) result);
	    } else {
		// Operation 6, the name-based getAsciiStream, directly after the index form.
		RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    // The name goes through writeObject, the only way the old protocol sends a String.
		    out.writeObject(columnName);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return ((java.io.InputStream) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public java.math.BigDecimal getBigDecimal(long rsKey, int columnIndex, int scale)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Three boxed values in parameter order: rsKey, the column index and the scale.
		Object result = ref.invoke(this, getBigDecimalByIndexMethod, new Object[] { new Long(rsKey), new Integer(columnIndex), new Integer(scale) }, -2403339157511475459L);
		// BigDecimal is already an object, so the reply is cast rather than unboxed.
		return ((java.math.BigDecimal) result);
	    } else {
		// Operation 7.
		RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    // columnIndex is written before scale; the server reads the two ints in that order, so
		    // swapping them would exchange their meanings without any error.
		    out.writeInt(columnIndex);
		    out.writeInt(scale);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return ((java.math.BigDecimal) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public java.math.BigDecimal getBigDecimal(long rsKey, String columnName, int scale)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Argument order is key, name, scale; only the middle element differs from the index form.
		Object result = ref.invoke(this, getBigDecimalByNameMethod, new Object[] { new Long(rsKey), columnName, new Integer(scale) }, 5882925531259359123L);
		return ((java.math.BigDecimal) result);
	    } else {
		// Operation 8.
		RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    // The name is written as an object between the two primitives, in the same order the
		    // parameters are declared.
		    out.writeObject(columnName);
		    out.writeInt(scale);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return ((java.math.BigDecimal) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public java.io.InputStream getBinaryStream(long rsKey, int columnIndex)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Index form of getBinaryStream, with its own handle and hash.
		Object result = ref.invoke(this, getBinaryStreamByIndexMethod, new Object[] { new Long(rsKey), new Integer(columnIndex) }, 8854609026762749079L);
		return ((java.io.InputStream) result);
	    } else {
		// Operation 9.
		RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeInt(columnIndex);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    // As with getAsciiStream, the cast accepts a null reply and returns it unchanged.
		    return ((java.io.InputStream) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public java.io.InputStream getBinaryStream(long rsKey, String columnName)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Name form of getBinaryStream: boxed key plus column name.
		Object result = ref.invoke(this, getBinaryStreamByNameMethod, new Object[] { new Long(rsKey), columnName }, 2143885269467303785L);
		return ((java.io.InputStream) result);
	    } else {
		// Operation 10.
		RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeObject(columnName);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return ((java.io.InputStream) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public boolean getBoolean(long rsKey, int columnIndex)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// The boolean reply arrives as a Boolean on this path and is unboxed; a null reply would
		// throw NullPointerException.
		Object result = ref.invoke(this, getBooleanByIndexMethod, new Object[] { new Long(rsKey), new Integer(columnIndex) }, 4809701514902451456L);
		return ((Boolean) result).booleanValue();
	    } else {
		// Operation 11.
		RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeInt(columnIndex);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    // A primitive boolean is read directly, so no cast is needed and only IOException can
		    // arise.
		    return call.getInputStream().readBoolean();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public boolean getBoolean(long rsKey, String columnName)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Name form of getBoolean with its own hash.
		Object result = ref.invoke(this, getBooleanByNameMethod, new Object[] { new Long(rsKey), columnName }, 242612680272579158L);
		return ((Boolean) result).booleanValue();
	    } else {
		// Operation 12.
		RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeObject(columnName);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    // Read as a raw boolean, the same as the index form.
		    return call.getInputStream().readBoolean();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public byte getByte(long rsKey, int columnIndex)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// The reply is a Byte and is narrowed back to the primitive with byteValue.
		Object result = ref.invoke(this, getByteByIndexMethod, new Object[] { new Long(rsKey), new Integer(columnIndex) }, -5050158789732413495L);
		return ((Byte) result).byteValue();
	    } else {
		// Operation 13.
		RemoteCall call = ref.newCall(this, operations, 13, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeInt(columnIndex);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    // Exactly one byte is read for the primitive reply.
		    return call.getInputStream().readByte();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public byte getByte(long rsKey, String columnName)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Name form of getByte; argument array is key then name.
		Object result = ref.invoke(this, getByteByNameMethod, new Object[] { new Long(rsKey), columnName }, 1766310040527465257L);
		return ((Byte) result).byteValue();
	    } else {
		// Operation 14.
		RemoteCall call = ref.newCall(this, operations, 14, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeObject(columnName);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    // Same single-byte read as the index form.
		    return call.getInputStream().readByte();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public byte[] getBytes(long rsKey, int columnIndex)
	throws java.lang.NegativeArraySizeException, RemoteException, SQLException {
	// NegativeArraySizeException in the throws clause is unchecked, so the RuntimeException clause
	// already passes it through; declaring it changes nothing in this method's handling.
	try {
	    if (useNewInvoke) {
		// Handle for the int overload of getBytes, plus its own hash.
		Object result = ref.invoke(this, getBytesByIndexMethod, new Object[] { new Long(rsKey), new Integer(columnIndex) }, -668565138677364431L);
		// byte[] is an object, so the reply is cast and not unboxed; a null reply stays null.
		return ((byte[]) result);
	    } else {
		// Operation 15.
		RemoteCall call = ref.newCall(this, operations, 15, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeInt(columnIndex);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    // The array travels as a serialized object, so unlike getByte this path uses
		    // readObject and a cast rather than a primitive read.
		    return ((byte[]) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public byte[] getBytes(long rsKey, String columnName)
	throws java.lang.NegativeArraySizeException, RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Name form of getBytes.
		Object result = ref.invoke(this, getBytesByNameMethod, new Object[] { new Long(rsKey), columnName }, -1116833828570747577L);
		return ((byte[]) result);
	    } else {
		// Operation 16.
		RemoteCall call = ref.newCall(this, operations, 16, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeObject(columnName);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    // Same object read and cast as the index form.
		    return ((byte[]) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public String getCursorName(long rsKey)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// A single-argument call: only the boxed key is sent.
		Object result = ref.invoke(this, getCursorNameMethod, new Object[] { new Long(rsKey) }, -202645760916147485L);
		// The String reply is cast; a null name from the server passes through as null.
		return ((String) result);
	    } else {
		// Operation 17.
		RemoteCall call = ref.newCall(this, operations, 17, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // Only rsKey is written, so the server reads one long for this operation.
		    out.writeLong(rsKey);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return ((String) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public java.sql.Date getDate(long rsKey, int columnIndex)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Index form of getDate with its own handle and hash.
		Object result = ref.invoke(this, getDateByIndexMethod, new Object[] { new Long(rsKey), new Integer(columnIndex) }, -4089889735376907604L);
		// The reply is cast to java.sql.Date; a null reply stays null.
		return ((java.sql.Date) result);
	    } else {
		// Operation 18.
		RemoteCall call = ref.newCall(this, operations, 18, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeInt(columnIndex);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    // The Date is rebuilt from the stream and cast; its class comes from the platform
		    // library, so it should always be found locally.
		    return ((java.sql.Date) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public java.sql.Date getDate(long rsKey, String columnName)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Name form of getDate.
		Object result = ref.invoke(this, getDateByNameMethod, new Object[] { new Long(rsKey), columnName }, 1374708140650947541L);
		return ((java.sql.Date) result);
	    } else {
		// Operation 19.
		RemoteCall call = ref.newCall(this, operations, 19, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeObject(columnName);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    // Same object read and cast as the index form.
		    return ((java.sql.Date) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public double getDouble(long rsKey, int columnIndex)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// The reply is a Double and is unboxed; a null reply would throw NullPointerException.
		Object result = ref.invoke(this, getDoubleByIndexMethod, new Object[] { new Long(rsKey), new Integer(columnIndex) }, -2185418070818445502L);
		return ((Double) result).doubleValue();
	    } else {
		// Operation 20.
		RemoteCall call = ref.newCall(this, operations, 20, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeInt(columnIndex);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    // Reads the eight-byte primitive directly, with no object wrapper in the stream.
		    return call.getInputStream().readDouble();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public double getDouble(long rsKey, String columnName)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Name form of getDouble.
		Object result = ref.invoke(this, getDoubleByNameMethod, new Object[] { new Long(rsKey), columnName }, 3613315854183655410L);
		return ((Double) result).doubleValue();
	    } else {
		// Operation 21.
		RemoteCall call = ref.newCall(this, operations, 21, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeObject(columnName);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    // Same primitive read as the index form.
		    return call.getInputStream().readDouble();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public float getFloat(long rsKey, int columnIndex)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// The reply is a Float and is unboxed with floatValue.
		Object result = ref.invoke(this, getFloatByIndexMethod, new Object[] { new Long(rsKey), new Integer(columnIndex) }, 8352203014471238830L);
		return ((Float) result).floatValue();
	    } else {
		// Operation 22.
		RemoteCall call = ref.newCall(this, operations, 22, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeInt(columnIndex);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    // A primitive float comes back, so readFloat is used instead of readObject.
		    return call.getInputStream().readFloat();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public float getFloat(long rsKey, String columnName)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Name form of getFloat.
		Object result = ref.invoke(this, getFloatByNameMethod, new Object[] { new Long(rsKey), columnName }, -3441961181765002023L);
		return ((Float) result).floatValue();
	    } else {
		// Operation 23.
		RemoteCall call = ref.newCall(this, operations, 23, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeObject(columnName);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    // Same primitive read as the index form.
		    return call.getInputStream().readFloat();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public int getInt(long rsKey, int columnIndex)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// The reply is an Integer, unboxed here; this is the same pattern findColumn uses.
		Object result = ref.invoke(this, getIntByIndexMethod, new Object[] { new Long(rsKey), new Integer(columnIndex) }, -8542814449574835761L);
		return ((Integer) result).intValue();
	    } else {
		// Operation 24.
		RemoteCall call = ref.newCall(this, operations, 24, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeInt(columnIndex);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    // The int comes back as a raw primitive.
		    return call.getInputStream().readInt();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public int getInt(long rsKey, String columnName)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Name form of getInt.
		Object result = ref.invoke(this, getIntByNameMethod, new Object[] { new Long(rsKey), columnName }, -5502757132835318628L);
		return ((Integer) result).intValue();
	    } else {
		// Operation 25.
		RemoteCall call = ref.newCall(this, operations, 25, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeObject(columnName);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    // Same primitive read as the index form.
		    return call.getInputStream().readInt();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public long getLong(long rsKey, int columnIndex)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// The reply is a Long and is unboxed with longValue.
		Object result = ref.invoke(this, getLongByIndexMethod, new Object[] { new Long(rsKey), new Integer(columnIndex) }, 7520658343735329439L);
		return ((Long) result).longValue();
	    } else {
		// Operation 26.
		RemoteCall call = ref.newCall(this, operations, 26, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeInt(columnIndex);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    // Reads the primitive long straight from the reply stream.
		    return call.getInputStream().readLong();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public long getLong(long rsKey, String columnName)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Name form of getLong.
		Object result = ref.invoke(this, getLongByNameMethod, new Object[] { new Long(rsKey), columnName }, -3468183821276465112L);
		return ((Long) result).longValue();
	    } else {
		// Operation 27.
		RemoteCall call = ref.newCall(this, operations, 27, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeObject(columnName);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    // Same primitive read as the index form.
		    return call.getInputStream().readLong();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public long getMetaData(long rsKey)
	throws RemoteException, SQLException {
	// Unlike the column getters, getMetaData takes only the key and returns a primitive long
	// rather than an object.
	try {
	    if (useNewInvoke) {
		// The long reply arrives boxed as a Long on this path and is unboxed.
		Object result = ref.invoke(this, getMetaDataMethod, new Object[] { new Long(rsKey) }, -8572026358988432491L);
		return ((Long) result).longValue();
	    } else {
		// Operation 28.
		RemoteCall call = ref.newCall(this, operations, 28, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    // The reply is read as a raw long, so no classes are loaded.
		    return call.getInputStream().readLong();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public java.lang.Object getObject(long rsKey, int columnIndex)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// The cast to Object is a no-op, so whatever value the server sends passes through with
		// its runtime type unchanged.
		Object result = ref.invoke(this, getObjectByIndexMethod, new Object[] { new Long(rsKey), new Integer(columnIndex) }, -1404137100077983184L);
		return ((java.lang.Object) result);
	    } else {
		// Operation 29.
		RemoteCall call = ref.newCall(this, operations, 29, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeInt(columnIndex);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    // readObject may need the class of whatever type the column holds. If that class is
		    // missing locally, the catch below turns the failure into an UnmarshalException.
		    Object result = in.readObject();
		    return ((java.lang.Object) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public java.lang.Object getObject(long rsKey, String columnName)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Name form of getObject; its result is passed through just as untyped.
		Object result = ref.invoke(this, getObjectByNameMethod, new Object[] { new Long(rsKey), columnName }, -6837965295688606475L);
		return ((java.lang.Object) result);
	    } else {
		// Operation 30.
		RemoteCall call = ref.newCall(this, operations, 30, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeObject(columnName);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    // Same untyped read as the index form, with the same class-loading caveat.
		    Object result = in.readObject();
		    return ((java.lang.Object) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public short getShort(long rsKey, int columnIndex)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// The reply is a Short and is unboxed with shortValue.
		Object result = ref.invoke(this, getShortByIndexMethod, new Object[] { new Long(rsKey), new Integer(columnIndex) }, -1479828827518668535L);
		return ((Short) result).shortValue();
	    } else {
		// Operation 31.
		RemoteCall call = ref.newCall(this, operations, 31, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeInt(columnIndex);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    // Two bytes are read for the primitive short.
		    return call.getInputStream().readShort();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public short getShort(long rsKey, String columnName)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Name form of getShort.
		Object result = ref.invoke(this, getShortByNameMethod, new Object[] { new Long(rsKey), columnName }, -3884335084796052033L);
		return ((Short) result).shortValue();
	    } else {
		// Operation 32.
		RemoteCall call = ref.newCall(this, operations, 32, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeObject(columnName);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    // Same primitive read as the index form.
		    return call.getInputStream().readShort();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public java.lang.String getString(long rsKey, int columnIndex)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Index form of getString; the cast accepts a null reply, which is how a null value
		// reaches the caller.
		Object result = ref.invoke(this, getStringByIndexMethod, new Object[] { new Long(rsKey), new Integer(columnIndex) }, 4187625273356228453L);
		return ((java.lang.String) result);
	    } else {
		// Operation 33.
		RemoteCall call = ref.newCall(this, operations, 33, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeInt(columnIndex);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    // The String is deserialized as an object rather than read as raw characters.
		    return ((java.lang.String) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public java.lang.String getString(long rsKey, String columnName)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Name form of getString.
		Object result = ref.invoke(this, getStringByNameMethod, new Object[] { new Long(rsKey), columnName }, -4664912020024190927L);
		return ((java.lang.String) result);
	    } else {
		// Operation 34.
		RemoteCall call = ref.newCall(this, operations, 34, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeObject(columnName);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    // Same object read as the index form.
		    return ((java.lang.String) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public java.sql.Time getTime(long rsKey, int columnIndex)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Index form of getTime with its own handle and hash.
		Object result = ref.invoke(this, getTimeByIndexMethod, new Object[] { new Long(rsKey), new Integer(columnIndex) }, 937566032910153387L);
		return ((java.sql.Time) result);
	    } else {
		// Operation 35.
		RemoteCall call = ref.newCall(this, operations, 35, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeInt(columnIndex);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    // The reply is cast to java.sql.Time; a null reply stays null.
		    return ((java.sql.Time) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public java.sql.Time getTime(long rsKey, String columnName)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Name form of getTime.
		Object result = ref.invoke(this, getTimeByNameMethod, new Object[] { new Long(rsKey), columnName }, -6348710731558541872L);
		return ((java.sql.Time) result);
	    } else {
		// Operation 36.
		RemoteCall call = ref.newCall(this, operations, 36, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeObject(columnName);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return ((java.sql.Time) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public java.sql.Timestamp getTimestamp(long rsKey, int columnIndex)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Index form of getTimestamp.
		Object result = ref.invoke(this, getTimestampByIndexMethod, new Object[] { new Long(rsKey), new Integer(columnIndex) }, -8360586748188517125L);
		return ((java.sql.Timestamp) result);
	    } else {
		// Operation 37.
		RemoteCall call = ref.newCall(this, operations, 37, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeInt(columnIndex);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    // The reply is cast to java.sql.Timestamp; a null reply stays null.
		    return ((java.sql.Timestamp) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public java.sql.Timestamp getTimestamp(long rsKey, String columnName)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Name form of getTimestamp.
		Object result = ref.invoke(this, getTimestampByNameMethod, new Object[] { new Long(rsKey), columnName }, 2801187067502720529L);
		return ((java.sql.Timestamp) result);
	    } else {
		// Operation 38.
		RemoteCall call = ref.newCall(this, operations, 38, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeObject(columnName);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return ((java.sql.Timestamp) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public java.io.InputStream getUnicodeStream(long rsKey, int columnIndex)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Index form of getUnicodeStream, with its own handle and hash.
		Object result = ref.invoke(this, getUnicodeStreamByIndexMethod, new Object[] { new Long(rsKey), new Integer(columnIndex) }, -7727789307511709368L);
		return ((java.io.InputStream) result);
	    } else {
		// Operation 39.
		RemoteCall call = ref.newCall(this, operations, 39, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeInt(columnIndex);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    // The returned stream is the deserialized reply object, cast without a null check.
		    return ((java.io.InputStream) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public java.io.InputStream getUnicodeStream(long rsKey, String columnName)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Name form of getUnicodeStream.
		Object result = ref.invoke(this, getUnicodeStreamByNameMethod, new Object[] { new Long(rsKey), columnName }, -4078039974127240197L);
		return ((java.io.InputStream) result);
	    } else {
		// Operation 40, the last of the paired index and name getters.
		RemoteCall call = ref.newCall(this, operations, 40, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		    out.writeObject(columnName);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return ((java.io.InputStream) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public java.sql.SQLWarning getWarnings(long rsKey)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Only the key is sent; the reply is cast rather than unboxed, so a null reply comes back
		// as null.
		Object result = ref.invoke(this, getWarningsMethod, new Object[] { new Long(rsKey) }, -4927775109292417883L);
		// A warning comes back as a returned value, while a server-side SQLException arrives
		// through the throw path and the SQLException clause.
		return ((java.sql.SQLWarning) result);
	    } else {
		// Operation 41.
		RemoteCall call = ref.newCall(this, operations, 41, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    // The warning object is deserialized like any other reply; its class is part of the
		    // platform library.
		    return ((java.sql.SQLWarning) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}
     * @see ResultSetServer#loadColumnMetaData(long) ResultSetServer.loadColumnMetaData.
     */
    public java.util.Vector loadColumnMetaData(long rsKey)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Only the key is sent; the reply is a Vector whose element types are chosen by the
		// server.
		Object result = ref.invoke(this, loadColumnMetaDataMethod, new Object[] { new Long(rsKey) }, -7168659978037013497L);
		return ((java.util.Vector) result);
	    } else {
		// Operation 42.
		RemoteCall call = ref.newCall(this, operations, 42, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    // Reading the Vector may load the classes of its elements, which is why
		    // ClassNotFoundException is handled as in getAllData.
		    Object result = in.readObject();
		    return ((java.util.Vector) result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public boolean next(long rsKey)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// The boolean reply arrives as a Boolean and is unboxed; every call makes one network
		// round trip.
		Object result = ref.invoke(this, nextMethod, new Object[] { new Long(rsKey) }, -8770396246758764036L);
		return ((Boolean) result).booleanValue();
	    } else {
		// Operation 43.
		RemoteCall call = ref.newCall(this, operations, 43, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    // The boolean reply is read as a raw primitive.
		    return call.getInputStream().readBoolean();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * {@inheritDoc}.
     */
    public boolean wasNull(long rsKey)
	throws RemoteException, SQLException {
	try {
	    if (useNewInvoke) {
		// Like next, this sends only the key and unboxes a Boolean reply.
		Object result = ref.invoke(this, wasNullMethod, new Object[] { new Long(rsKey) }, -7244179133856304266L);
		return ((Boolean) result).booleanValue();
	    } else {
		// Operation 44, the last entry of operations.
		RemoteCall call = ref.newCall(this, operations, 44, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeLong(rsKey);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    // Same primitive boolean read as next.
		    return call.getInputStream().readBoolean();
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (SQLException e) {
	    throw e;
	} catch (Exception e) { // checked exceptions not declared by interface method
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Defaults to false and is written only by the static block: true once RemoteRef's reflective
     * invoke and every IResultSet lookup have been found, and false again if any of those lookups
     * throws NoSuchMethodException.
     */
    static private boolean useNewInvoke;
    
    /**
     * There is one handle per IResultSet method, and they are used only when useNewInvoke is true.
     * Each is resolved by name and exact parameter types, so the int and String overloads of a
     * getter land in separate fields.
     */
    static private java.lang.reflect.Method clearWarningsMethod;
    static private java.lang.reflect.Method clientFinalizeMethod;
    static private java.lang.reflect.Method closeMethod;
    static private java.lang.reflect.Method findColumnMethod;
    static private java.lang.reflect.Method getAllDataMethod;
    static private java.lang.reflect.Method getAsciiStreamByIndexMethod;
    static private java.lang.reflect.Method getAsciiStreamByNameMethod;
    static private java.lang.reflect.Method getBigDecimalByIndexMethod;
    static private java.lang.reflect.Method getBigDecimalByNameMethod;
    static private java.lang.reflect.Method getBinaryStreamByIndexMethod;
    static private java.lang.reflect.Method getBinaryStreamByNameMethod;
    static private java.lang.reflect.Method getBooleanByIndexMethod;
    static private java.lang.reflect.Method getBooleanByNameMethod;
    static private java.lang.reflect.Method getByteByIndexMethod;
    static private java.lang.reflect.Method getByteByNameMethod;
    static private java.lang.reflect.Method getBytesByIndexMethod;
    static private java.lang.reflect.Method getBytesByNameMethod;
    static private java.lang.reflect.Method getCursorNameMethod;
    static private java.lang.reflect.Method getDateByIndexMethod;
    static private java.lang.reflect.Method getDateByNameMethod;
    static private java.lang.reflect.Method getDoubleByIndexMethod;
    static private java.lang.reflect.Method getDoubleByNameMethod;
    static private java.lang.reflect.Method getFloatByIndexMethod;
    static private java.lang.reflect.Method getFloatByNameMethod;
    static private java.lang.reflect.Method getIntByIndexMethod;
    static private java.lang.reflect.Method getIntByNameMethod;
    static private java.lang.reflect.Method getLongByIndexMethod;
    static private java.lang.reflect.Method getLongByNameMethod;
    static private java.lang.reflect.Method getMetaDataMethod;
    static private java.lang.reflect.Method getObjectByIndexMethod;
    static private java.lang.reflect.Method getObjectByNameMethod;
    static private java.lang.reflect.Method getShortByIndexMethod;
    static private java.lang.reflect.Method getShortByNameMethod;
    static private java.lang.reflect.Method getStringByIndexMethod;
    static private java.lang.reflect.Method getStringByNameMethod;
    static private java.lang.reflect.Method getTimeByIndexMethod;
    static private java.lang.reflect.Method getTimeByNameMethod;
    static private java.lang.reflect.Method getTimestampByIndexMethod;
    static private java.lang.reflect.Method getTimestampByNameMethod;
    static private java.lang.reflect.Method getUnicodeStreamByIndexMethod;
    static private java.lang.reflect.Method getUnicodeStreamByNameMethod;
    static private java.lang.reflect.Method getWarningsMethod;
    static private java.lang.reflect.Method loadColumnMetaDataMethod;
    static private java.lang.reflect.Method nextMethod;
    static private java.lang.reflect.Method wasNullMethod;
    
    // Lazily loaded class references used while resolving the remote methods.
    static private Class remoteRefClass;
    static private Class remoteClass;
    static private Class methodClass;
    /**
     * Class for Object[], loaded by its array class name because that is the form Class.forName
     * accepts for array types.
     */
    static private Class objectArrayClass;
    /**
     * After the first lookup this holds IResultSet, so each later null check in the static block
     * returns the cached class without loading it again.
     */
    static private Class resultSetInterfaceClass;
    static private Class stringClass;
    /**
     * Class for int[], loaded by its primitive-array name; it is needed only to build getAllData's
     * parameter list.
     */
    static private Class intArrayClass;
    
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error. The static
     * block's NoSuchMethodException handler therefore cannot catch it, and a missing class fails
     * class initialization. Only the message is kept, not the original exception as a cause.
     */
    static Class loadClass(String name) {
		Class c;
		try {
			c = Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError)new NoClassDefFoundError(e.getMessage());
		}
		return c;
	}
    
    static {
	// Runs once during class initialization, after operations has been built and before any
	// instance method can run.
	try {

	    Class cl, paramTypes[];

	    // Probe step: the four types that follow are the exact parameter list of RemoteRef's
	    // reflective invoke(Remote, Method, Object[], long).
	    cl = (remoteRefClass != null) ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef"));

	    paramTypes = new Class[4];

	    paramTypes[0] = (remoteClass != null) ? remoteClass : (remoteClass = loadClass("java.rmi.Remote"));

	    paramTypes[1] = (methodClass != null) ? methodClass : (methodClass = loadClass("java.lang.reflect.Method"));

	    paramTypes[2] = (objectArrayClass != null) ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;"));

	    // The hash parameter is a primitive long, so Long.TYPE is required; Long.class would
	    // describe a different signature and the lookup would fail.
	    paramTypes[3] = Long.TYPE;
	    // The returned Method is discarded: a successful getMethod is proof enough that the
	    // reflective invoke exists. If it is missing, NoSuchMethodException jumps straight to the
	    // catch, and useNewInvoke keeps its default false.
	    cl.getMethod("invoke", paramTypes);
	    // Set before the interface lookups; if any of them fails, the catch clears it again. The
	    // reflective path is therefore used only when every handle below has been assigned.
	    useNewInvoke = true;
	    
	    // The first use of the cached-class pattern for IResultSet; this is the only point where
	    // it actually loads the interface.
	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    // paramTypes is rebuilt for each lookup because the lengths differ, and getMethod matches
	    // exact types, so long must be given as Long.TYPE.
	    paramTypes = new Class[1];
	    paramTypes[0] = Long.TYPE;
	    clearWarningsMethod = cl.getMethod("clearWarnings", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[1];
	    paramTypes[0] = Long.TYPE;
	    clientFinalizeMethod = cl.getMethod("clientFinalize", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[1];
	    paramTypes[0] = Long.TYPE;
	    closeMethod = cl.getMethod("close", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    // The first name-based lookup loads String into stringClass, and every later String
	    // overload reuses it.
	    paramTypes[1] = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
	    findColumnMethod = cl.getMethod("findColumn", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[4];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = Integer.TYPE;
	    // Third parameter is int[], supplied by intArrayClass; a mismatch here would throw
	    // NoSuchMethodException and switch every method to the old protocol.
	    paramTypes[2] = (intArrayClass != null) ? intArrayClass : (intArrayClass = loadClass("[I"));

	    paramTypes[3] = Boolean.TYPE;
	    // Resolves the four-argument getAllData whose handle feeds the reflective branch of that
	    // method.
	    getAllDataMethod = cl.getMethod("getAllData", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = Integer.TYPE;
	    // Same name as the next lookup; only the second parameter type, int or String, decides
	    // which overload is found.
	    getAsciiStreamByIndexMethod = cl.getMethod("getAsciiStream", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
	    getAsciiStreamByNameMethod = cl.getMethod("getAsciiStream", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[3];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = Integer.TYPE;
	    paramTypes[2] = Integer.TYPE;
	    // Three parameters (long, int, int) select the index form of getBigDecimal.
	    getBigDecimalByIndexMethod = cl.getMethod("getBigDecimal", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[3];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
	    paramTypes[2] = Integer.TYPE;
	    // The String sits in the middle position here, matching the declaration
	    // getBigDecimal(long, String, int).
	    getBigDecimalByNameMethod = cl.getMethod("getBigDecimal", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = Integer.TYPE;
	    getBinaryStreamByIndexMethod = cl.getMethod("getBinaryStream", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
	    getBinaryStreamByNameMethod = cl.getMethod("getBinaryStream", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = Integer.TYPE;
	    getBooleanByIndexMethod = cl.getMethod("getBoolean", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
	    getBooleanByNameMethod = cl.getMethod("getBoolean", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = Integer.TYPE;
	    getByteByIndexMethod = cl.getMethod("getByte", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
	    getByteByNameMethod = cl.getMethod("getByte", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = Integer.TYPE;
	    // getBytes resolves by the same long-and-int types as getByte; the method name alone tells
	    // the two apart.
	    getBytesByIndexMethod = cl.getMethod("getBytes", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
	    getBytesByNameMethod = cl.getMethod("getBytes", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[1];
	    paramTypes[0] = Long.TYPE;
	    // A single long parameter, like the other key-only methods.
	    getCursorNameMethod = cl.getMethod("getCursorName", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = Integer.TYPE;
	    getDateByIndexMethod = cl.getMethod("getDate", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
	    getDateByNameMethod = cl.getMethod("getDate", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = Integer.TYPE;
	    getDoubleByIndexMethod = cl.getMethod("getDouble", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
	    getDoubleByNameMethod = cl.getMethod("getDouble", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = Integer.TYPE;
	    getFloatByIndexMethod = cl.getMethod("getFloat", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
	    getFloatByNameMethod = cl.getMethod("getFloat", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = Integer.TYPE;
	    getIntByIndexMethod = cl.getMethod("getInt", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
	    getIntByNameMethod = cl.getMethod("getInt", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = Integer.TYPE;
	    getLongByIndexMethod = cl.getMethod("getLong", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
	    getLongByNameMethod = cl.getMethod("getLong", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[1];
	    paramTypes[0] = Long.TYPE;
	    // getMetaData takes only the key, so a one-element parameter array is enough.
	    getMetaDataMethod = cl.getMethod("getMetaData", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = Integer.TYPE;
	    getObjectByIndexMethod = cl.getMethod("getObject", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
	    getObjectByNameMethod = cl.getMethod("getObject", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = Integer.TYPE;
	    getShortByIndexMethod = cl.getMethod("getShort", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
	    getShortByNameMethod = cl.getMethod("getShort", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = Integer.TYPE;
	    getStringByIndexMethod = cl.getMethod("getString", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
	    // Name form of getString; a failure here would also clear useNewInvoke for every method,
	    // not only for getString.
	    getStringByNameMethod = cl.getMethod("getString", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = Integer.TYPE;
	    getTimeByIndexMethod = cl.getMethod("getTime", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
	    getTimeByNameMethod = cl.getMethod("getTime", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = Integer.TYPE;
	    getTimestampByIndexMethod = cl.getMethod("getTimestamp", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
	    getTimestampByNameMethod = cl.getMethod("getTimestamp", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = Integer.TYPE;
	    getUnicodeStreamByIndexMethod = cl.getMethod("getUnicodeStream", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[2];
	    paramTypes[0] = Long.TYPE;
	    paramTypes[1] = (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"));
	    // The last paired lookup, the name form of getUnicodeStream.
	    getUnicodeStreamByNameMethod = cl.getMethod("getUnicodeStream", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[1];
	    paramTypes[0] = Long.TYPE;
	    getWarningsMethod = cl.getMethod("getWarnings", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[1];
	    paramTypes[0] = Long.TYPE;
	    loadColumnMetaDataMethod = cl.getMethod("loadColumnMetaData", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[1];
	    paramTypes[0] = Long.TYPE;
	    nextMethod = cl.getMethod("next", paramTypes);

	    cl = (resultSetInterfaceClass != null) ? resultSetInterfaceClass : (resultSetInterfaceClass = loadClass("com.elronor.remote.db.IResultSet"));

	    paramTypes = new Class[1];
	    paramTypes[0] = Long.TYPE;
	    // Final lookup. Reaching the end of the try without an exception leaves useNewInvoke true
	    // with all handles set.
	    wasNullMethod = cl.getMethod("wasNull", paramTypes);

	} catch (NoSuchMethodException e) {
	    // Reached when either the RemoteRef probe or any IResultSet lookup fails. All methods then
	    // use the operation-number path, and any handles already assigned are simply not used.
	    // Errors from loadClass are not caught here and abort class initialization.
	    useNewInvoke = false;
	}

    }
	
    /**
     * Leaves the inherited ref unset. Every method dereferences ref on both paths, so a reference
     * must be in place before any remote call is made.
     */
    public ResultSetServer_Stub() {}

    /**
     * Hands the reference to RemoteStub. Every method of this stub sends its calls through this
     * ref, whichever path is chosen.
     */
    public ResultSetServer_Stub(RemoteRef ref) {
	super(ref);
    }
	
}

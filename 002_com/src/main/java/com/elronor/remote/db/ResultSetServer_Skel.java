/*
 * Receives remote calls for a ResultSetServer object on the server side and turns each into a
 * local method call. dispatch maps the request to a method number, using either the caller's
 * operation number or a method hash. It then reads that method's arguments from the call's input
 * stream in the order the caller wrote them, invokes the matching ResultSetServer method, and
 * writes the return value to the call's result stream. Every method reads a long first argument
 * and passes it unchanged as the first parameter of the server method. The operations table, the
 * hash-to-number chain and the switch cases all use one numbering from 0 to 44, so a change to any
 * one of them must be mirrored in the other two.
 */
package com.elronor.remote.db;

import java.io.DataInput;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.sql.Date;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * Implements the Skeleton contract: the RMI runtime calls dispatch once per incoming call, and
 * getOperations describes the methods this class can dispatch.
 */
public final class ResultSetServer_Skel implements Skeleton {
    /**
     * Signatures of the 45 dispatchable methods. Each entry's array index is the method number
     * that dispatch switches on, so entry 24, "int getInt(long, int)", is served by case 24.
     * Methods overloaded on an int column index or a String column name take adjacent slots, the
     * int form first. The getBytes entries write the array brackets after the parameter list,
     * which still describes a byte[] return.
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
	new Operation("boolean wasNull(long)"),
    };
    
    /**
     * Identifies the whole remote interface. It is checked only when a call names its method by a
     * non-negative operation number. If a caller's stub was built against a different interface,
     * its hash differs and the call is refused before any argument is read.
     */
    private static final long interfaceHash = -6671781778860376639L;
    
    /**
     * Each call completes in three phases: unmarshal the arguments, invoke the server method, then
     * marshal the result. Stream failures become UnmarshalException or MarshalException in the
     * phase where they occur. Exceptions thrown by the ResultSetServer method itself are not
     * caught here and leave dispatch unchanged.
     */
    public void dispatch(Remote obj, RemoteCall theCall, int opnum, long hash)
	throws Exception
    {
	// Starts as the caller's operation number and is replaced below when the caller identified the
	// method by hash instead.
	int number = opnum;
	
	// A negative opnum means the method is named by its 64-bit hash. In that case the interface
	// hash is not checked, because each method hash already pins down one exact signature.
	if (opnum < 0) {
	    // Each hash maps to the index of its signature in operations, and the trailing name shows
	    // which method it selects. For example, opnum -1 with the hash marked getInt(long, int)
	    // gives number 24. A hash that matches none of these constants is rejected with
	    // UnmarshalException before the target object is touched.
	    if (hash == 2301193951830627353L) // clearWarnings
		number = 0;
	    else if (hash == 2165200878228121014L) // clientFinalize
		number = 1;
	    else if (hash == 1302080289645435009L) // close
		number = 2;
	    else if (hash == 4694153347754252233L) // findColumn
		number = 3;
	    else if (hash == -6310682273682487213L) // getAllData
		number = 4;
	    else if (hash == 4661439949950430136L) // getAsciiStream
		number = 5;
	    else if (hash == -113996602156830643L) // getAsciiStream
		number = 6;
	    else if (hash == -2403339157511475459L) // getBigDecimal
		number = 7;
	    else if (hash == 5882925531259359123L) // getBigDecimal
		number = 8;
	    else if (hash == 8854609026762749079L) // getBinaryStream
		number = 9;
	    else if (hash == 2143885269467303785L) // getBinaryStream
		number = 10;
	    else if (hash == 4809701514902451456L) // getBoolean
		number = 11;
	    else if (hash == 242612680272579158L) // getBoolean
		number = 12;
	    else if (hash == -5050158789732413495L) // getByte
		number = 13;
	    else if (hash == 1766310040527465257L) // getByte
		number = 14;
	    else if (hash == -668565138677364431L) // getBytes
		number = 15;
	    else if (hash == -1116833828570747577L) // getBytes
		number = 16;
	    else if (hash == -202645760916147485L) // getCursorName
		number = 17;
	    else if (hash == -4089889735376907604L) // getDate
		number = 18;
	    else if (hash == 1374708140650947541L) // getDate
		number = 19;
	    else if (hash == -2185418070818445502L) // getDouble
		number = 20;
	    else if (hash == 3613315854183655410L) // getDouble
		number = 21;
	    else if (hash == 8352203014471238830L) // getFloat
		number = 22;
	    else if (hash == -3441961181765002023L) // getFloat
		number = 23;
	    else if (hash == -8542814449574835761L) // getInt
		number = 24;
	    else if (hash == -5502757132835318628L) // getInt
		number = 25;
	    else if (hash == 7520658343735329439L) // getLong
		number = 26;
	    else if (hash == -3468183821276465112L) // getLong
		number = 27;
	    else if (hash == -8572026358988432491L) // getMetaData
		number = 28;
	    else if (hash == -1404137100077983184L) // getObject
		number = 29;
	    else if (hash == -6837965295688606475L) // getObject
		number = 30;
	    else if (hash == -1479828827518668535L) // getShort
		number = 31;
	    else if (hash == -3884335084796052033L) // getShort
		number = 32;
	    else if (hash == 4187625273356228453L) // getString
		number = 33;
	    else if (hash == -4664912020024190927L) // getString
		number = 34;
	    else if (hash == 937566032910153387L) // getTime
		number = 35;
	    else if (hash == -6348710731558541872L) // getTime
		number = 36;
	    else if (hash == -8360586748188517125L) // getTimestamp
		number = 37;
	    else if (hash == 2801187067502720529L) // getTimestamp
		number = 38;
	    else if (hash == -7727789307511709368L) // getUnicodeStream
		number = 39;
	    else if (hash == -4078039974127240197L) // getUnicodeStream
		number = 40;
	    else if (hash == -4927775109292417883L) // getWarnings
		number = 41;
	    else if (hash == -7168659978037013497L) // loadColumnMetaData
		number = 42;
	    else if (hash == -8770396246758764036L) // next
		number = 43;
	    else if (hash == -7244179133856304266L) // wasNull
		number = 44;
	    else
		throw new UnmarshalException("invalid method hash");
	} else {
	    // On the numbered path, opnum is used directly as the index. Suppose opnum is 33 and hash
	    // equals interfaceHash: control goes straight to case 33, getString by column index. A
	    // mismatched interface hash throws SkeletonMismatchException instead.
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}
	// The runtime hands over the target as a plain Remote. The cast throws ClassCastException if
	// this skeleton is ever given an object that is not a ResultSetServer.
	ResultSetServer obj2 = (ResultSetServer) obj;
	// Declared once for the whole switch. Every case assigns it from the first value on the input
	// stream before the server call.
	long handle;
    	
	// Every case follows the same sequence: read arguments, release the input stream, call obj2,
	// get the result stream, write the return value if there is one, and return. No case falls
	// through to the next one.
	switch (number) {
	case 0 : { // clearWarnings
	    try {
		// clearWarnings has only one argument, the long, so only eight bytes are read from the
		// stream.
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		// Runs in finally, so the input stream is released whether the read succeeds or fails.
		// Because the release comes before the server method runs, the request stream is never
		// held open while the server works.
		theCall.releaseInputStream();
	    }
	    // If this call throws, no result stream is requested, and the exception propagates out of
	    // dispatch.
	    obj2.clearWarnings(handle);
	    try {
		// For a void method, asking for the result stream with true is what marks the call as a
		// normal return. Nothing is written after it. Leaving the call out would mean no success
		// status is sent for the call.
		ObjectOutput out = theCall.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Same shape as clearWarnings: one long in, nothing written back beyond the normal-return
	// marker.
	case 1 : { // clientFinalize
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // Receives the long exactly as the caller sent it. This skeleton does not validate it.
	    obj2.clientFinalize(handle);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// close follows the void pattern. Any exception from the server's close reaches the caller
	// through dispatch's throws clause rather than through the result stream.
	case 2 : { // close
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    obj2.close(handle);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Arguments arrive as a long followed by a serialized String, so they must be read in that
	// order. Reading them the other way round would break the byte stream.
	case 3 : { // findColumn
	    String columnName;
	    
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
		// readObject returns Object, and the cast accepts a null column name. A non-String object
		// would fail the cast with ClassCastException, which the IOException and
		// ClassNotFoundException handlers below do not catch.
		columnName = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // The column number is returned as a primitive int, so it is written with writeInt rather
	    // than serialized as an object.
	    int result = obj2.findColumn(handle, columnName);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		// Four bytes follow the normal-return marker. The caller's stub must read an int at this
		// point to stay aligned with the stream.
		out.writeInt(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// The argument order is long, int, serialized int array, boolean. Mixing primitive reads with
	// readObject works because ObjectInput reads both kinds from the one stream.
	case 4 : { // getAllData
	    int fetchSize;
	    int[] columnTypes;
	    boolean columnAutocommitState;
	    
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
		fetchSize = in.readInt();
		// The column type array arrives as a serialized object and is cast to int[]. A null array
		// passes through the cast unchanged.
		columnTypes = (int[]) in.readObject();
		// The boolean is read last because it was written last. A reorder on either side would
		// make readBoolean consume a byte that belongs to something else.
		columnAutocommitState = in.readBoolean();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // All four decoded arguments are passed in the order they were read. The returned Vector
	    // is serialized as a whole together with its elements.
	    Vector result = obj2.getAllData(handle, fetchSize, columnTypes,
					    columnAutocommitState);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		// If any element of the Vector cannot be serialized, the IOException from writeObject is
		// reported as a MarshalException. That happens after the server method has already run.
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// This is the column-index overload of getAsciiStream; case 6 takes the column name.
	case 5 : { // getAsciiStream
	    int columnIndex;
	    
	    try {
		// Typed as DataInput because this case reads only a long and an int. The name-based cases
		// need the ObjectInput view for readObject.
		DataInput in = theCall.getInputStream();
		handle = in.readLong();
		columnIndex = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // The stream returned by the server travels back only through writeObject below. It
	    // reaches the caller only if the object can be serialized.
	    InputStream result = obj2.getAsciiStream(handle, columnIndex);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		// Object results, including null, go through writeObject. Primitive results elsewhere use
		// the matching typed write method.
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Same as case 5 except the column is chosen by name, which needs readObject and therefore
	// also a ClassNotFoundException handler.
	case 6 : { // getAsciiStream
	    String columnName;
	    
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
		columnName = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // The name is passed through as read, so any lookup rules for the column name belong to
	    // ResultSetServer.
	    InputStream result = obj2.getAsciiStream(handle, columnName);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Reads three primitives in a row: the long, the column index, then the scale.
	case 7 : { // getBigDecimal
	    int columnIndex;
	    int scale;
	    
	    try {
		DataInput in = theCall.getInputStream();
		handle = in.readLong();
		columnIndex = in.readInt();
		// The scale is the second int on the stream. Swapping the two readInt calls would silently
		// exchange column index and scale with no error.
		scale = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // Both ints go to the server in read order, and the BigDecimal comes back as a serialized
	    // object.
	    BigDecimal result = obj2.getBigDecimal(handle, columnIndex, scale);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Same as case 7, but the column name sits between the long and the scale on the stream.
	case 8 : { // getBigDecimal
	    String columnName;
	    int scale;
	    
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
		columnName = (String) in.readObject();
		// The scale is read after readObject, so it is the int that directly follows the
		// serialized name.
		scale = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // A null BigDecimal from the server is written by writeObject as null.
	    BigDecimal result = obj2.getBigDecimal(handle, columnName, scale);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Index-based getBinaryStream: a long and an int in, one serialized object out.
	case 9 : { // getBinaryStream
	    int columnIndex;
	    
	    try {
		DataInput in = theCall.getInputStream();
		handle = in.readLong();
		columnIndex = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // As with the other stream getters, the InputStream is returned by value through
	    // serialization, not as a remote reference.
	    InputStream result = obj2.getBinaryStream(handle, columnIndex);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Name-based getBinaryStream, following the same read order as case 6.
	case 10 : { // getBinaryStream
	    String columnName;
	    
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
		columnName = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    InputStream result = obj2.getBinaryStream(handle, columnName);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Reads the long and the column index, then answers with a single boolean.
	case 11 : { // getBoolean
	    int columnIndex;
	    
	    try {
		DataInput in = theCall.getInputStream();
		handle = in.readLong();
		columnIndex = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // A primitive result cannot be null. Whether the column value was SQL NULL is reported
	    // separately through wasNull, case 44.
	    boolean result = obj2.getBoolean(handle, columnIndex);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		// writeBoolean puts one byte on the result stream, so the caller's stub must use
		// readBoolean to decode it.
		out.writeBoolean(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Name-based getBoolean: reads the long and the String, then writes one boolean.
	case 12 : { // getBoolean
	    String columnName;
	    
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
		columnName = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    boolean result = obj2.getBoolean(handle, columnName);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeBoolean(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Index-based getByte; the reply is a single primitive byte.
	case 13 : { // getByte
	    int columnIndex;
	    
	    try {
		DataInput in = theCall.getInputStream();
		handle = in.readLong();
		columnIndex = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    byte result = obj2.getByte(handle, columnIndex);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		// The byte is written raw rather than boxed.
		out.writeByte(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Name-based getByte with the usual long-then-String argument order.
	case 14 : { // getByte
	    String columnName;
	    
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
		columnName = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    byte result = obj2.getByte(handle, columnName);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeByte(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Index-based getBytes. Despite the similar name, it returns a whole array rather than one
	// byte.
	case 15 : { // getBytes
	    int columnIndex;
	    
	    try {
		DataInput in = theCall.getInputStream();
		handle = in.readLong();
		columnIndex = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // A byte array is an object, so a null result is possible and is passed on as null.
	    byte[] result = obj2.getBytes(handle, columnIndex);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		// The array is serialized with writeObject, unlike case 13, which uses writeByte for its
		// single primitive byte.
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Name-based getBytes; the reply is a serialized byte array, as in case 15.
	case 16 : { // getBytes
	    String columnName;
	    
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
		columnName = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    byte[] result = obj2.getBytes(handle, columnName);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Takes only the long and returns a String.
	case 17 : { // getCursorName
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // The cursor name may be null, and writeObject transmits that as null.
	    String result = obj2.getCursorName(handle);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Index-based getDate; the reply is a serialized java.sql.Date.
	case 18 : { // getDate
	    int columnIndex;
	    
	    try {
		DataInput in = theCall.getInputStream();
		handle = in.readLong();
		columnIndex = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // The Date returned by the server is sent as a serialized object, not as a remote
	    // reference.
	    Date result = obj2.getDate(handle, columnIndex);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Name-based getDate, with the same return handling as case 18.
	case 19 : { // getDate
	    String columnName;
	    
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
		columnName = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    Date result = obj2.getDate(handle, columnName);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Index-based getDouble, answered with a primitive double.
	case 20 : { // getDouble
	    int columnIndex;
	    
	    try {
		DataInput in = theCall.getInputStream();
		handle = in.readLong();
		columnIndex = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // As with other primitive getters, a SQL NULL column cannot be told apart from a real
	    // value here. The caller checks with wasNull.
	    double result = obj2.getDouble(handle, columnIndex);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		// writeDouble puts eight bytes on the result stream.
		out.writeDouble(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Name-based getDouble: long and String in, eight-byte double out.
	case 21 : { // getDouble
	    String columnName;
	    
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
		columnName = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    double result = obj2.getDouble(handle, columnName);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeDouble(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Index-based getFloat, with a primitive float reply.
	case 22 : { // getFloat
	    int columnIndex;
	    
	    try {
		DataInput in = theCall.getInputStream();
		handle = in.readLong();
		columnIndex = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // The float is passed back unchanged through writeFloat.
	    float result = obj2.getFloat(handle, columnIndex);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeFloat(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Name-based getFloat.
	case 23 : { // getFloat
	    String columnName;
	    
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
		columnName = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    float result = obj2.getFloat(handle, columnName);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeFloat(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Index-based getInt. This is the method chosen by the hash example in the chain above.
	case 24 : { // getInt
	    int columnIndex;
	    
	    try {
		DataInput in = theCall.getInputStream();
		handle = in.readLong();
		columnIndex = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // The int result is written with writeInt, the same encoding findColumn uses.
	    int result = obj2.getInt(handle, columnIndex);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeInt(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Name-based getInt.
	case 25 : { // getInt
	    String columnName;
	    
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
		columnName = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    int result = obj2.getInt(handle, columnName);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeInt(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Index-based getLong, answered with a primitive long.
	case 26 : { // getLong
	    int columnIndex;
	    
	    try {
		DataInput in = theCall.getInputStream();
		handle = in.readLong();
		columnIndex = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // Eight bytes of result follow the normal-return marker.
	    long result = obj2.getLong(handle, columnIndex);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeLong(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Name-based getLong.
	case 27 : { // getLong
	    String columnName;
	    
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
		columnName = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    long result = obj2.getLong(handle, columnName);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeLong(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Takes only the long. Unlike a JDBC getMetaData, the reply here is a primitive long rather
	// than a metadata object.
	case 28 : { // getMetaData
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // The server returns a long value, which is written back as-is. The caller decides what it
	    // refers to.
	    long result = obj2.getMetaData(handle);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		// writeLong, not writeObject, so the caller's stub must read it with readLong.
		out.writeLong(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Index-based getObject: the reply can be any serializable object, or null.
	case 29 : { // getObject
	    int columnIndex;
	    
	    try {
		DataInput in = theCall.getInputStream();
		handle = in.readLong();
		columnIndex = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // The runtime type of the result is not checked here. Whatever the server returns is
	    // handed to writeObject.
	    Object result = obj2.getObject(handle, columnIndex);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		// A result that cannot be serialized makes writeObject throw an IOException, which is
		// reported as a MarshalException after the server call has completed.
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Name-based getObject, with the same serialization rules as case 29.
	case 30 : { // getObject
	    String columnName;
	    
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
		columnName = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    Object result = obj2.getObject(handle, columnName);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Index-based getShort; the reply is a primitive short.
	case 31 : { // getShort
	    int columnIndex;
	    
	    try {
		DataInput in = theCall.getInputStream();
		handle = in.readLong();
		columnIndex = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // The short result is written with writeShort, two bytes on the stream.
	    short result = obj2.getShort(handle, columnIndex);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeShort(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Name-based getShort.
	case 32 : { // getShort
	    String columnName;
	    
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
		columnName = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    short result = obj2.getShort(handle, columnName);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeShort(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Index-based getString, the case reached directly by the opnum 33 example above.
	case 33 : { // getString
	    int columnIndex;
	    
	    try {
		DataInput in = theCall.getInputStream();
		handle = in.readLong();
		columnIndex = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // A null String from the server is transmitted as null by writeObject.
	    String result = obj2.getString(handle, columnIndex);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Name-based getString.
	case 34 : { // getString
	    String columnName;
	    
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
		columnName = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    String result = obj2.getString(handle, columnName);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Index-based getTime; the reply is a serialized java.sql.Time.
	case 35 : { // getTime
	    int columnIndex;
	    
	    try {
		DataInput in = theCall.getInputStream();
		handle = in.readLong();
		columnIndex = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // The Time value goes back through writeObject, so null is possible.
	    Time result = obj2.getTime(handle, columnIndex);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Name-based getTime.
	case 36 : { // getTime
	    String columnName;
	    
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
		columnName = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    Time result = obj2.getTime(handle, columnName);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Index-based getTimestamp; the reply is a serialized java.sql.Timestamp.
	case 37 : { // getTimestamp
	    int columnIndex;
	    
	    try {
		DataInput in = theCall.getInputStream();
		handle = in.readLong();
		columnIndex = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // The Timestamp is serialized whole and sent back through writeObject.
	    Timestamp result = obj2.getTimestamp(handle, columnIndex);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Name-based getTimestamp.
	case 38 : { // getTimestamp
	    String columnName;
	    
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
		columnName = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    Timestamp result = obj2.getTimestamp(handle, columnName);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Index-based getUnicodeStream. It is handled exactly like the ASCII and binary stream
	// getters.
	case 39 : { // getUnicodeStream
	    int columnIndex;
	    
	    try {
		DataInput in = theCall.getInputStream();
		handle = in.readLong();
		columnIndex = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // Like the other stream getters, the result is sent only as a serialized value.
	    InputStream result = obj2.getUnicodeStream(handle, columnIndex);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Name-based getUnicodeStream, the last of the paired overloads.
	case 40 : { // getUnicodeStream
	    String columnName;
	    
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
		columnName = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    InputStream result = obj2.getUnicodeStream(handle, columnName);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Takes only the long. The warning chain comes back as one serialized SQLWarning.
	case 41 : { // getWarnings
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // A null result, meaning no warnings, is written as null.
	    SQLWarning result = obj2.getWarnings(handle);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		// Serializing the SQLWarning also carries along any warnings it references, as part of the
		// same object graph.
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Takes only the long and returns column metadata packed in a Vector.
	case 42 : { // loadColumnMetaData
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // The whole Vector is serialized in a single writeObject, so every element it holds must
	    // be serializable.
	    Vector result = obj2.loadColumnMetaData(handle);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeObject(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Takes only the long and reports whether the server moved to another row.
	case 43 : { // next
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // The boolean from the server is passed straight back through writeBoolean.
	    boolean result = obj2.next(handle);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeBoolean(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Takes only the long. The reply tells whether the last value read was SQL NULL, which the
	// primitive getters cannot express.
	case 44 : { // wasNull
	    try {
		ObjectInput in = theCall.getInputStream();
		handle = in.readLong();
	    } catch (IOException e) {
		throw new UnmarshalException
		    ("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // The answer depends on whichever getter call the server handled last for the same long,
	    // so the caller must call this right after that getter.
	    boolean result = obj2.wasNull(handle);
	    try {
		ObjectOutput out = theCall.getResultStream(true);
		out.writeBoolean(result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    return;
	} 
	// Reached only on the numbered path, when opnum is 45 or more and the interface hash matched.
	// The hash path always yields a number between 0 and 44.
	default :
	    throw new UnmarshalException("invalid method number");
	}
    }
    
    /**
     * Returns a clone so callers cannot reorder or replace entries in the shared static table,
     * which would break the index-to-case match. The Operation objects themselves are shared, not
     * copied.
     */
    public Operation[] getOperations() { return (Operation[]) operations.clone(); }
}

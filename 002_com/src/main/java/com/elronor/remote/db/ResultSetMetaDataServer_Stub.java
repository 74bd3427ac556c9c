/*
 * Client-side RMI proxy that sends each result-set metadata query to a remote object through the
 * RemoteRef inherited from RemoteStub, so callers use it as an ordinary IResultSetMetaData. Every
 * call takes a long id, most also take an int column, and each returns a String, int, boolean,
 * Vector or nothing. A static initializer picks one of two transports once per class load, and
 * every method follows that choice: the reflective RemoteRef.invoke, which takes a Method and a
 * per-method hash, or the older RemoteCall stream path, which takes an index into the operations
 * table and the interface hash. Both paths share one exception policy: RuntimeException,
 * RemoteException and SQLException reach the caller unchanged, and any other checked exception is
 * wrapped in UnexpectedException.
 */
package com.elronor.remote.db;

import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInput;
import java.lang.reflect.Method;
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
import java.util.Vector;

/**
 * Final stub class; all of its state is static and shared by every instance, except the inherited
 * ref, which each instance holds and through which every call is routed.
 */
public final class ResultSetMetaDataServer_Stub extends RemoteStub
	implements IResultSetMetaData, Remote {
	/**
	 * Operation table for the stream path; a method's position here is the opnum it passes to
	 * newCall, e.g. getColumnCount passes 2 and sits third, so reordering, inserting or removing
	 * an entry silently misroutes calls on that path.
	 */
	private static final Operation[] operations = {
		new Operation("void clientFinalize(long)"),
		new Operation("java.lang.String getCatalogName(long, int)"),
		new Operation("int getColumnCount(long)"),
		new Operation("int getColumnDisplaySize(long, int)"),
		new Operation("java.lang.String getColumnLabel(long, int)"),
		new Operation("java.lang.String getColumnName(long, int)"),
		new Operation("int getColumnType(long, int)"),
		new Operation("java.lang.String getColumnTypeName(long, int)"),
		new Operation("int getPrecision(long, int)"),
		new Operation("int getScale(long, int)"),
		new Operation("java.lang.String getSchemaName(long, int)"),
		new Operation("java.lang.String getTableName(long, int)"),
		new Operation("boolean isAutoIncrement(long, int)"),
		new Operation("boolean isCaseSensitive(long, int)"),
		new Operation("boolean isCurrency(long, int)"),
		new Operation("boolean isDefinitelyWritable(long, int)"),
		new Operation("int isNullable(long, int)"),
		new Operation("boolean isReadOnly(long, int)"),
		new Operation("boolean isSearchable(long, int)"),
		new Operation("boolean isSigned(long, int)"),
		new Operation("boolean isWritable(long, int)"),
		new Operation("java.util.Vector loadColumnMetaData(long)")
	};
	/**
	 * Interface hash for this operation table; the stream-path newCall calls pass the same literal
	 * value, so the two must be kept equal if either changes.
	 */
	private static final long interfaceHash = 4728113234228282054L;
	
	/**
	 * Stubs are serializable through RemoteStub, so this value must stay stable for stub instances
	 * serialized with it to deserialize.
	 */
	private static final long serialVersionUID = 2;
	
	/**
	 * Set by the static initializer and read at the top of every method; true selects the
	 * reflective invoke, false selects the newCall/invoke/done stream protocol.
	 */
	private static boolean useNewInvoke;
	/**
	 * The Method fields from here to loadColumnMetaData are filled only on the reflective path and
	 * stay null otherwise, which is harmless because they are read only when useNewInvoke is true.
	 */
	private static java.lang.reflect.Method $method_clientFinalize_0;
	private static java.lang.reflect.Method $method_getCatalogName_1;
	private static java.lang.reflect.Method $method_getColumnCount_2;
	private static java.lang.reflect.Method $method_getColumnDisplaySize_3;
	private static java.lang.reflect.Method $method_getColumnLabel_4;
	private static java.lang.reflect.Method $method_getColumnName_5;
	private static java.lang.reflect.Method $method_getColumnType_6;
	private static java.lang.reflect.Method $method_getColumnTypeName_7;
	private static java.lang.reflect.Method $method_getPrecision_8;
	private static java.lang.reflect.Method $method_getScale_9;
	private static java.lang.reflect.Method $method_getSchemaName_10;
	private static java.lang.reflect.Method $method_getTableName_11;
	private static java.lang.reflect.Method $method_isAutoIncrement_12;
	private static java.lang.reflect.Method $method_isCaseSensitive_13;
	private static java.lang.reflect.Method $method_isCurrency_14;
	private static java.lang.reflect.Method $method_isDefinitelyWritable_15;
	private static java.lang.reflect.Method $method_isNullable_16;
	private static java.lang.reflect.Method $method_isReadOnly_17;
	private static java.lang.reflect.Method $method_isSearchable_18;
	private static java.lang.reflect.Method $method_isSigned_19;
	private static java.lang.reflect.Method $method_isWritable_20;
	/**
	 * Numbered 21 to match its index in operations, keeping both tables aligned by position.
	 */
	private static java.lang.reflect.Method $method_loadColumnMetaData_21;
	
	/**
	 * Class objects cached lazily by the ternaries in the static block, so each is resolved
	 * through classForName at most once; resultSetMetaDataClass is resolved on its first use and
	 * then reused for all 22 method lookups.
	 */
	static Class remoteRefClass;
	static Class remoteClass;
	static Class methodClass;
	static Class objectArrayClass;
	static Class resultSetMetaDataClass;
	
	// Use the reflective invoke when RemoteRef provides it, else fall back to the operation-based protocol
	static {
		// The first statement probes whether RemoteRef declares invoke(Remote, Method, Object[],
		// long); if it does not, getMethod throws NoSuchMethodException and control jumps to the
		// catch below before any interface method is looked up.
		try {
			(remoteRefClass != null ? remoteRefClass : (remoteRefClass = classForName("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[] { remoteClass != null ? remoteClass : (remoteClass = classForName("java.rmi.Remote")), methodClass != null ? methodClass : (methodClass = classForName("java.lang.reflect.Method")), objectArrayClass != null ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")), Long.TYPE });
			// The flag is set before the per-method lookups, so a NoSuchMethodException thrown by
			// any of the lookups below still ends in the catch and turns it back to false.
			useNewInvoke = true;
			// Each lookup names the exact primitive parameter types (long, or long and int)
			// declared on IResultSetMetaData; a signature change there makes getMethod throw and
			// forces the whole class onto the stream path.
			$method_clientFinalize_0 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("clientFinalize", new Class[] { Long.TYPE });
			$method_getCatalogName_1 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("getCatalogName", new Class[] { Long.TYPE, Integer.TYPE });
			$method_getColumnCount_2 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("getColumnCount", new Class[] { Long.TYPE });
			$method_getColumnDisplaySize_3 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("getColumnDisplaySize", new Class[] { Long.TYPE, Integer.TYPE });
			$method_getColumnLabel_4 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("getColumnLabel", new Class[] { Long.TYPE, Integer.TYPE });
			$method_getColumnName_5 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("getColumnName", new Class[] { Long.TYPE, Integer.TYPE });
			$method_getColumnType_6 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("getColumnType", new Class[] { Long.TYPE, Integer.TYPE });
			$method_getColumnTypeName_7 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("getColumnTypeName", new Class[] { Long.TYPE, Integer.TYPE });
			$method_getPrecision_8 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("getPrecision", new Class[] { Long.TYPE, Integer.TYPE });
			$method_getScale_9 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("getScale", new Class[] { Long.TYPE, Integer.TYPE });
			$method_getSchemaName_10 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("getSchemaName", new Class[] { Long.TYPE, Integer.TYPE });
			$method_getTableName_11 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("getTableName", new Class[] { Long.TYPE, Integer.TYPE });
			$method_isAutoIncrement_12 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("isAutoIncrement", new Class[] { Long.TYPE, Integer.TYPE });
			$method_isCaseSensitive_13 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("isCaseSensitive", new Class[] { Long.TYPE, Integer.TYPE });
			$method_isCurrency_14 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("isCurrency", new Class[] { Long.TYPE, Integer.TYPE });
			$method_isDefinitelyWritable_15 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("isDefinitelyWritable", new Class[] { Long.TYPE, Integer.TYPE });
			$method_isNullable_16 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("isNullable", new Class[] { Long.TYPE, Integer.TYPE });
			$method_isReadOnly_17 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("isReadOnly", new Class[] { Long.TYPE, Integer.TYPE });
			$method_isSearchable_18 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("isSearchable", new Class[] { Long.TYPE, Integer.TYPE });
			$method_isSigned_19 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("isSigned", new Class[] { Long.TYPE, Integer.TYPE });
			$method_isWritable_20 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("isWritable", new Class[] { Long.TYPE, Integer.TYPE });
			// Last lookup; once it succeeds, all 22 Method fields are non-null and the reflective
			// path is fully usable.
			$method_loadColumnMetaData_21 = (resultSetMetaDataClass != null ? resultSetMetaDataClass : (resultSetMetaDataClass = classForName("com.elronor.remote.db.IResultSetMetaData"))).getMethod("loadColumnMetaData", new Class[] { Long.TYPE });
		} catch (NoSuchMethodException e) {
			// Fallback to the stream protocol; any Method fields already assigned are left in
			// place but are never read while the flag is false.
			useNewInvoke = false;
		}
	}
	
	/**
	 * No-arg constructor leaves the remote reference unset; RemoteObject deserialization fills it
	 * in, and calling a method before ref is set fails on the null reference.
	 */
	public ResultSetMetaDataServer_Stub() {
	}
	
	/**
	 * Stores the RemoteRef that every method below uses both to make calls and to release them.
	 */
	public ResultSetMetaDataServer_Stub(RemoteRef ref) {
		super(ref);
	}
	
	/**
	 * Helper used only by the static block to resolve class names.
	 */
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			// Converts a missing class into an Error, so a failed lookup escapes the
			// NoSuchMethodException catch and aborts class initialization instead of falling back
			// to the stream path.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Sends only the id and expects no return value; on the stream path the result stream is never
	 * opened, so done follows immediately after invoke.
	 */
	public void clientFinalize(long id)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				// The long is boxed into a Long because the reflective invoke takes arguments as
				// Object[]; the final long is this method's hash, which the remote side uses to
				// identify the method.
				ref.invoke(this, $method_clientFinalize_0, new Object[] { new Long(id) }, 2165200878228121014L);
			} else {
				// Opnum 0 selects "void clientFinalize(long)" in operations.
				RemoteCall call = ref.newCall(this, operations, 0, 4728113234228282054L);
				try {
					// Arguments are written as raw primitives in declaration order; only the long
					// is written here.
					call.getOutputStream().writeLong(id);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				// Performs the round trip; a remote failure surfaces from here as an exception and
				// skips done.
				ref.invoke(call);
				ref.done(call);
			}
		} catch (RuntimeException e) {
			// These rethrows keep declared and unchecked exceptions as they are; MarshalException
			// and UnmarshalException are RemoteExceptions and therefore also pass through
			// unchanged.
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			// Any other checked exception, for instance one thrown through the reflective invoke
			// that the interface does not declare, is wrapped so that the method still throws only
			// its declared types.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Returns a String for the id and column; on either path a reply that is not a String fails
	 * the cast with a ClassCastException, which the RuntimeException catch rethrows.
	 */
	public String getCatalogName(long id, int column)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				// Both arguments are boxed as Long and Integer in parameter order; the result
				// comes back as Object and is cast.
				return (String) ref.invoke(this, $method_getCatalogName_1, new Object[] { new Long(id), new Integer(column) }, -4645006960893652932L);
			} else {
				// Opnum 1 selects "java.lang.String getCatalogName(long, int)".
				RemoteCall call = ref.newCall(this, operations, 1, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					// Order matters: the long id goes first and the int column second, matching
					// the "(long, int)" operation signature; swapping them corrupts the request.
					stream.writeLong(id);
					stream.writeInt(column);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				String result;
				try {
					ObjectInput input = call.getInputStream();
					// Object results are read with readObject, which can also throw
					// ClassNotFoundException, hence the extra catch below that int and boolean
					// readers do not need.
					result = (String) input.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					// done runs in finally, so the call is released whether reading the result
					// succeeds or fails.
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Takes only the id; the int result comes back boxed as an Integer on the reflective path and
	 * as a raw int on the stream path.
	 */
	public int getColumnCount(long id)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				// Unboxes the Integer returned by invoke; a reply of any other type fails the
				// cast.
				return ((Integer) ref.invoke(this, $method_getColumnCount_2, new Object[] { new Long(id) }, -7427293401480085447L)).intValue();
			} else {
				// Opnum 2 selects "int getColumnCount(long)".
				RemoteCall call = ref.newCall(this, operations, 2, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					stream.writeLong(id);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				int result;
				try {
					ObjectInput input = call.getInputStream();
					// readInt consumes exactly four bytes of the reply; the result type must match
					// the operation signature, or the stream is misread.
					result = input.readInt();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Same request layout as the other column queries (long id, then int column), with an int
	 * reply.
	 */
	public int getColumnDisplaySize(long id, int column)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				// Result arrives as an Integer and is unboxed with intValue.
				return ((Integer) ref.invoke(this, $method_getColumnDisplaySize_3, new Object[] { new Long(id), new Integer(column) }, -840983116368743151L)).intValue();
			} else {
				// Opnum 3 selects "int getColumnDisplaySize(long, int)".
				RemoteCall call = ref.newCall(this, operations, 3, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					stream.writeLong(id);
					stream.writeInt(column);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				int result;
				try {
					ObjectInput input = call.getInputStream();
					// A single readInt is the entire reply for this operation.
					result = input.readInt();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * String-valued column query following the same two-argument request and readObject reply as
	 * getCatalogName.
	 */
	public String getColumnLabel(long id, int column)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				// Passes its own method hash, distinct from the one getColumnName uses, so the two
				// same-shaped calls stay apart.
				return (String) ref.invoke(this, $method_getColumnLabel_4, new Object[] { new Long(id), new Integer(column) }, -3405697369900872968L);
			} else {
				// Opnum 4 selects "java.lang.String getColumnLabel(long, int)"; it differs from
				// getColumnName only by its index in operations.
				RemoteCall call = ref.newCall(this, operations, 4, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					stream.writeLong(id);
					stream.writeInt(column);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				String result;
				try {
					ObjectInput input = call.getInputStream();
					// Cast to String after readObject; a null reply passes the cast and is
					// returned as null.
					result = (String) input.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * String-valued column query; request and reply handling match getColumnLabel apart from the
	 * method hash and opnum.
	 */
	public String getColumnName(long id, int column)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				return (String) ref.invoke(this, $method_getColumnName_5, new Object[] { new Long(id), new Integer(column) }, 8785152274524207900L);
			} else {
				// Opnum 5 selects "java.lang.String getColumnName(long, int)".
				RemoteCall call = ref.newCall(this, operations, 5, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					stream.writeLong(id);
					stream.writeInt(column);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				String result;
				try {
					ObjectInput input = call.getInputStream();
					result = (String) input.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					// Released in finally, just as in every other method that reads a reply.
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Returns the int column type exactly as the remote side sends it; no mapping is applied here.
	 */
	public int getColumnType(long id, int column)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				// Integer result unboxed with intValue.
				return ((Integer) ref.invoke(this, $method_getColumnType_6, new Object[] { new Long(id), new Integer(column) }, 2492151381628440748L)).intValue();
			} else {
				// Opnum 6 selects "int getColumnType(long, int)".
				RemoteCall call = ref.newCall(this, operations, 6, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					stream.writeLong(id);
					stream.writeInt(column);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				int result;
				try {
					ObjectInput input = call.getInputStream();
					result = input.readInt();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Returns the type name as a String, read with readObject on the stream path.
	 */
	public String getColumnTypeName(long id, int column)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				return (String) ref.invoke(this, $method_getColumnTypeName_7, new Object[] { new Long(id), new Integer(column) }, -1520785767104502430L);
			} else {
				// Opnum 7 selects "java.lang.String getColumnTypeName(long, int)".
				RemoteCall call = ref.newCall(this, operations, 7, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					stream.writeLong(id);
					stream.writeInt(column);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				String result;
				try {
					ObjectInput input = call.getInputStream();
					result = (String) input.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * int-valued column query; the request carries the long id followed by the int column.
	 */
	public int getPrecision(long id, int column)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				return ((Integer) ref.invoke(this, $method_getPrecision_8, new Object[] { new Long(id), new Integer(column) }, -6905039159507096745L)).intValue();
			} else {
				// Opnum 8 selects "int getPrecision(long, int)".
				RemoteCall call = ref.newCall(this, operations, 8, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					stream.writeLong(id);
					stream.writeInt(column);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				int result;
				try {
					ObjectInput input = call.getInputStream();
					// The int reply is read directly, with no ClassNotFoundException case to
					// handle.
					result = input.readInt();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * int-valued column query laid out the same way as getPrecision.
	 */
	public int getScale(long id, int column)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				return ((Integer) ref.invoke(this, $method_getScale_9, new Object[] { new Long(id), new Integer(column) }, 2261661673927718656L)).intValue();
			} else {
				// Opnum 9 selects "int getScale(long, int)".
				RemoteCall call = ref.newCall(this, operations, 9, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					stream.writeLong(id);
					stream.writeInt(column);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				int result;
				try {
					ObjectInput input = call.getInputStream();
					result = input.readInt();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * String-valued column query; a reply that is not a String becomes a ClassCastException passed
	 * through unchanged.
	 */
	public String getSchemaName(long id, int column)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				return (String) ref.invoke(this, $method_getSchemaName_10, new Object[] { new Long(id), new Integer(column) }, -642831002142676783L);
			} else {
				// Opnum 10 selects "java.lang.String getSchemaName(long, int)".
				RemoteCall call = ref.newCall(this, operations, 10, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					stream.writeLong(id);
					stream.writeInt(column);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				String result;
				try {
					ObjectInput input = call.getInputStream();
					result = (String) input.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * String-valued column query with the same marshalling as the other name lookups.
	 */
	public String getTableName(long id, int column)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				return (String) ref.invoke(this, $method_getTableName_11, new Object[] { new Long(id), new Integer(column) }, -6814792045215149515L);
			} else {
				// Opnum 11 selects "java.lang.String getTableName(long, int)".
				RemoteCall call = ref.newCall(this, operations, 11, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					stream.writeLong(id);
					stream.writeInt(column);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				String result;
				try {
					ObjectInput input = call.getInputStream();
					result = (String) input.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * First of the boolean column queries; the reply is a Boolean on the reflective path and a raw
	 * boolean on the stream path.
	 */
	public boolean isAutoIncrement(long id, int column)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				// Unboxes the Boolean with booleanValue; a reply of another type fails the cast.
				return ((Boolean) ref.invoke(this, $method_isAutoIncrement_12, new Object[] { new Long(id), new Integer(column) }, 4339979728659870151L)).booleanValue();
			} else {
				// Opnum 12 selects "boolean isAutoIncrement(long, int)".
				RemoteCall call = ref.newCall(this, operations, 12, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					stream.writeLong(id);
					stream.writeInt(column);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				boolean result;
				try {
					ObjectInput input = call.getInputStream();
					// readBoolean consumes a single byte, which must match the boolean return in
					// the operation signature.
					result = input.readBoolean();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Boolean column query with the same layout as isAutoIncrement.
	 */
	public boolean isCaseSensitive(long id, int column)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				return ((Boolean) ref.invoke(this, $method_isCaseSensitive_13, new Object[] { new Long(id), new Integer(column) }, 8625020576423351889L)).booleanValue();
			} else {
				// Opnum 13 selects "boolean isCaseSensitive(long, int)".
				RemoteCall call = ref.newCall(this, operations, 13, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					stream.writeLong(id);
					stream.writeInt(column);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				boolean result;
				try {
					ObjectInput input = call.getInputStream();
					result = input.readBoolean();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Boolean column query with the same layout as isAutoIncrement.
	 */
	public boolean isCurrency(long id, int column)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				return ((Boolean) ref.invoke(this, $method_isCurrency_14, new Object[] { new Long(id), new Integer(column) }, 6337362782384205599L)).booleanValue();
			} else {
				// Opnum 14 selects "boolean isCurrency(long, int)".
				RemoteCall call = ref.newCall(this, operations, 14, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					stream.writeLong(id);
					stream.writeInt(column);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				boolean result;
				try {
					ObjectInput input = call.getInputStream();
					result = input.readBoolean();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Boolean column query with the same layout as isAutoIncrement.
	 */
	public boolean isDefinitelyWritable(long id, int column)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				return ((Boolean) ref.invoke(this, $method_isDefinitelyWritable_15, new Object[] { new Long(id), new Integer(column) }, -2435636113035707471L)).booleanValue();
			} else {
				// Opnum 15 selects "boolean isDefinitelyWritable(long, int)".
				RemoteCall call = ref.newCall(this, operations, 15, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					stream.writeLong(id);
					stream.writeInt(column);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				boolean result;
				try {
					ObjectInput input = call.getInputStream();
					result = input.readBoolean();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Despite the "is" prefix, this query returns an int rather than a boolean, so it unboxes an
	 * Integer and reads with readInt.
	 */
	public int isNullable(long id, int column)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				// Casts to Integer, not Boolean; treating the reply as a Boolean here would throw
				// ClassCastException.
				return ((Integer) ref.invoke(this, $method_isNullable_16, new Object[] { new Long(id), new Integer(column) }, 7342286622315002586L)).intValue();
			} else {
				// Opnum 16 selects "int isNullable(long, int)".
				RemoteCall call = ref.newCall(this, operations, 16, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					stream.writeLong(id);
					stream.writeInt(column);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				int result;
				try {
					ObjectInput input = call.getInputStream();
					// readInt, matching the int return in the operation signature.
					result = input.readInt();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Boolean column query with the same layout as isAutoIncrement.
	 */
	public boolean isReadOnly(long id, int column)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				return ((Boolean) ref.invoke(this, $method_isReadOnly_17, new Object[] { new Long(id), new Integer(column) }, -2455015799306591030L)).booleanValue();
			} else {
				// Opnum 17 selects "boolean isReadOnly(long, int)".
				RemoteCall call = ref.newCall(this, operations, 17, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					stream.writeLong(id);
					stream.writeInt(column);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				boolean result;
				try {
					ObjectInput input = call.getInputStream();
					result = input.readBoolean();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Boolean column query with the same layout as isAutoIncrement.
	 */
	public boolean isSearchable(long id, int column)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				return ((Boolean) ref.invoke(this, $method_isSearchable_18, new Object[] { new Long(id), new Integer(column) }, 3997276455807741256L)).booleanValue();
			} else {
				// Opnum 18 selects "boolean isSearchable(long, int)".
				RemoteCall call = ref.newCall(this, operations, 18, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					stream.writeLong(id);
					stream.writeInt(column);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				boolean result;
				try {
					ObjectInput input = call.getInputStream();
					result = input.readBoolean();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Boolean column query with the same layout as isAutoIncrement.
	 */
	public boolean isSigned(long id, int column)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				return ((Boolean) ref.invoke(this, $method_isSigned_19, new Object[] { new Long(id), new Integer(column) }, -2396914690753690197L)).booleanValue();
			} else {
				// Opnum 19 selects "boolean isSigned(long, int)".
				RemoteCall call = ref.newCall(this, operations, 19, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					stream.writeLong(id);
					stream.writeInt(column);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				boolean result;
				try {
					ObjectInput input = call.getInputStream();
					result = input.readBoolean();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Boolean column query with the same layout as isAutoIncrement.
	 */
	public boolean isWritable(long id, int column)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				return ((Boolean) ref.invoke(this, $method_isWritable_20, new Object[] { new Long(id), new Integer(column) }, 8484662539635139171L)).booleanValue();
			} else {
				// Opnum 20 selects "boolean isWritable(long, int)".
				RemoteCall call = ref.newCall(this, operations, 20, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					stream.writeLong(id);
					stream.writeInt(column);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				boolean result;
				try {
					ObjectInput input = call.getInputStream();
					result = input.readBoolean();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	/**
	 * Takes only the id and returns a whole Vector in one round trip; its element types are
	 * whatever the remote side serializes, and nothing here checks them.
	 */
	public Vector loadColumnMetaData(long id)
		throws RemoteException, SQLException {
		try {
			if (useNewInvoke) {
				// The reply is cast to Vector without inspecting its contents; a null reply is
				// returned as null.
				return (Vector) ref.invoke(this, $method_loadColumnMetaData_21, new Object[] { new Long(id) }, -7168659978037013497L);
			} else {
				// Opnum 21, the last entry in operations, selects "java.util.Vector
				// loadColumnMetaData(long)".
				RemoteCall call = ref.newCall(this, operations, 21, 4728113234228282054L);
				try {
					DataOutput stream = call.getOutputStream();
					stream.writeLong(id);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				Vector result;
				try {
					ObjectInput input = call.getInputStream();
					// Deserializing the Vector requires every element class to be loadable on this
					// side; otherwise ClassNotFoundException is reported as an UnmarshalException.
					result = (Vector) input.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(call);
				}
				return result;
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			// Same wrapping as every other method, so this one also throws only RemoteException,
			// SQLException or unchecked exceptions.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
}

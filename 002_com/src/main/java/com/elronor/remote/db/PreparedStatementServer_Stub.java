/*
 * Forwards every IPreparedStatement call to a remote object through the RemoteRef inherited from
 * RemoteStub, so callers use local-looking methods that run on the other end of an RMI connection.
 * Each method takes a long statement id as its first argument and sends it first. When the class
 * loads, the static initializer decides once whether RemoteRef offers invoke(Remote, Method,
 * Object[], long) and looks up the matching interface Method objects. Each call then either passes
 * its boxed arguments to that reflective invoke together with a fixed per-method long, or opens a
 * RemoteCall by position in the operations table, writes the arguments in signature order,
 * invokes, reads any return value and releases the call with done. RuntimeException,
 * RemoteException and SQLException pass through unchanged, and any other checked exception is
 * wrapped in java.rmi.UnexpectedException.
 */
package com.elronor.remote.db;

import java.rmi.Remote;
import java.rmi.server.Operation;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Instances hold no fields of their own: the only per-instance state is the inherited ref, and the
 * static fields are written only while the class initializes, so each call works entirely on
 * locals plus that ref.
 */
public final class PreparedStatementServer_Stub extends RemoteStub implements IPreparedStatement, Remote {
  /**
   * RemoteStub is Serializable, and a stub is written to and read from object streams when it
   * travels between JVMs. This fixed value keeps the serialized form compatible between both ends
   * as long as neither side changes it.
   */
  private static final long serialVersionUID = 2;
  
  /**
   * Written only by the static initializer. True only when RemoteRef has the reflective
   * four-argument invoke and every interface lookup below succeeded; when false, every method
   * takes the numbered-operation path through operations and interfaceHash.
   */
  private static boolean useNewInvoke;
  /**
   * Each $method field pairs with the operations entry of the same trailing number, so
   * $method_addBatch_0 and operations[0] describe the same remote method. These fields stay null
   * when useNewInvoke ends up false, and they are read only on the branch guarded by that flag.
   */
  private static java.lang.reflect.Method $method_addBatch_0;
  private static java.lang.reflect.Method $method_cancel_1;
  private static java.lang.reflect.Method $method_clearParameters_2;
  private static java.lang.reflect.Method $method_clearWarnings_3;
  private static java.lang.reflect.Method $method_clientFinalize_4;
  private static java.lang.reflect.Method $method_close_5;
  private static java.lang.reflect.Method $method_execute_6;
  /**
   * Overloads get separate fields told apart by their suffix: _6 is execute with only the id, _7
   * is execute with the id plus a String.
   */
  private static java.lang.reflect.Method $method_execute_7;
  private static java.lang.reflect.Method $method_executeQuery_8;
  /**
   * _8 returns a ResultSet object, while _9, which also takes a String, returns a long, so the two
   * overloads differ in return type as well as parameters.
   */
  private static java.lang.reflect.Method $method_executeQuery_9;
  private static java.lang.reflect.Method $method_executeUpdate_10;
  private static java.lang.reflect.Method $method_executeUpdate_11;
  private static java.lang.reflect.Method $method_getMaxFieldSize_12;
  private static java.lang.reflect.Method $method_getMaxRows_13;
  private static java.lang.reflect.Method $method_getMetaData_14;
  private static java.lang.reflect.Method $method_getMoreResults_15;
  private static java.lang.reflect.Method $method_getQueryTimeout_16;
  private static java.lang.reflect.Method $method_getResultSet_17;
  private static java.lang.reflect.Method $method_getUpdateCount_18;
  private static java.lang.reflect.Method $method_getWarnings_19;
  /**
   * From here on most setters share the parameter shape (long id, int parameter index, value),
   * with extra trailing arguments on the stream, Calendar, setNull and setObject variants.
   */
  private static java.lang.reflect.Method $method_setArray_20;
  private static java.lang.reflect.Method $method_setAsciiStream_21;
  private static java.lang.reflect.Method $method_setBigDecimal_22;
  private static java.lang.reflect.Method $method_setBinaryStream_23;
  private static java.lang.reflect.Method $method_setBlob_24;
  private static java.lang.reflect.Method $method_setBoolean_25;
  private static java.lang.reflect.Method $method_setByte_26;
  private static java.lang.reflect.Method $method_setBytes_27;
  private static java.lang.reflect.Method $method_setCharacterStream_28;
  private static java.lang.reflect.Method $method_setClob_29;
  private static java.lang.reflect.Method $method_setCursorName_30;
  private static java.lang.reflect.Method $method_setDate_31;
  private static java.lang.reflect.Method $method_setDate_32;
  private static java.lang.reflect.Method $method_setDouble_33;
  private static java.lang.reflect.Method $method_setEscapeProcessing_34;
  private static java.lang.reflect.Method $method_setFloat_35;
  private static java.lang.reflect.Method $method_setInt_36;
  private static java.lang.reflect.Method $method_setLong_37;
  private static java.lang.reflect.Method $method_setMaxFieldSize_38;
  private static java.lang.reflect.Method $method_setMaxRows_39;
  private static java.lang.reflect.Method $method_setNull_40;
  private static java.lang.reflect.Method $method_setNull_41;
  private static java.lang.reflect.Method $method_setObject_42;
  private static java.lang.reflect.Method $method_setObject_43;
  private static java.lang.reflect.Method $method_setObject_44;
  private static java.lang.reflect.Method $method_setQueryTimeout_45;
  private static java.lang.reflect.Method $method_setRef_46;
  private static java.lang.reflect.Method $method_setShort_47;
  private static java.lang.reflect.Method $method_setString_48;
  private static java.lang.reflect.Method $method_setTime_49;
  private static java.lang.reflect.Method $method_setTime_50;
  private static java.lang.reflect.Method $method_setTimestamp_51;
  private static java.lang.reflect.Method $method_setTimestamp_52;
  private static java.lang.reflect.Method $method_setUnicodeStream_53;
  
  
  // Use the reflective RemoteRef.invoke when it is available; otherwise fall back to numbered operations.
  static {
    // The first lookup probes RemoteRef itself; if that invoke method does not exist, getMethod
    // throws NoSuchMethodException before any interface lookup runs, and the catch below selects
    // the numbered-operation path.
    try {
      // "[Ljava.lang.Object;" is the binary class name of Object[], and Long.TYPE is the class of
      // primitive long, so the probe matches exactly invoke(Remote, Method, Object[], long).
      Class.forName("java.rmi.server.RemoteRef").getMethod("invoke", new Class[]{Class.forName("java.rmi.Remote"), Class.forName("java.lang.reflect.Method"), Class.forName("[Ljava.lang.Object;"), Long.TYPE});
      // Set before the interface lookups run: if any later getMethod throws NoSuchMethodException,
      // the catch resets the flag to false, so a partly filled set of Method fields is never used.
      useNewInvoke = true;
      // getMethod matches parameter classes exactly, so Long.TYPE (primitive long) is required
      // here; Long.class would name a different method and fall into the NoSuchMethodException
      // branch.
      $method_addBatch_0 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("addBatch", new Class[]{Long.TYPE});
      $method_cancel_1 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("cancel", new Class[]{Long.TYPE});
      $method_clearParameters_2 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("clearParameters", new Class[]{Long.TYPE});
      $method_clearWarnings_3 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("clearWarnings", new Class[]{Long.TYPE});
      $method_clientFinalize_4 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("clientFinalize", new Class[]{Long.TYPE});
      $method_close_5 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("close", new Class[]{Long.TYPE});
      $method_execute_6 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("execute", new Class[]{Long.TYPE});
      $method_execute_7 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("execute", new Class[]{Long.TYPE, Class.forName("java.lang.String")});
      $method_executeQuery_8 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("executeQuery", new Class[]{Long.TYPE});
      $method_executeQuery_9 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("executeQuery", new Class[]{Long.TYPE, Class.forName("java.lang.String")});
      $method_executeUpdate_10 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("executeUpdate", new Class[]{Long.TYPE});
      $method_executeUpdate_11 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("executeUpdate", new Class[]{Long.TYPE, Class.forName("java.lang.String")});
      $method_getMaxFieldSize_12 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("getMaxFieldSize", new Class[]{Long.TYPE});
      $method_getMaxRows_13 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("getMaxRows", new Class[]{Long.TYPE});
      $method_getMetaData_14 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("getMetaData", new Class[]{Long.TYPE});
      $method_getMoreResults_15 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("getMoreResults", new Class[]{Long.TYPE});
      $method_getQueryTimeout_16 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("getQueryTimeout", new Class[]{Long.TYPE});
      $method_getResultSet_17 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("getResultSet", new Class[]{Long.TYPE});
      $method_getUpdateCount_18 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("getUpdateCount", new Class[]{Long.TYPE});
      $method_getWarnings_19 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("getWarnings", new Class[]{Long.TYPE});
      // The setter lookups list (long, int, value type); primitive value types use the TYPE
      // constants, reference types are loaded by name, so a missing java.sql class surfaces as
      // ClassNotFoundException below.
      $method_setArray_20 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setArray", new Class[]{Long.TYPE, Integer.TYPE, Class.forName("java.sql.Array")});
      $method_setAsciiStream_21 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setAsciiStream", new Class[]{Long.TYPE, Integer.TYPE, Class.forName("java.io.InputStream"), Integer.TYPE});
      $method_setBigDecimal_22 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setBigDecimal", new Class[]{Long.TYPE, Integer.TYPE, Class.forName("java.math.BigDecimal")});
      $method_setBinaryStream_23 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setBinaryStream", new Class[]{Long.TYPE, Integer.TYPE, Class.forName("java.io.InputStream"), Integer.TYPE});
      $method_setBlob_24 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setBlob", new Class[]{Long.TYPE, Integer.TYPE, Class.forName("java.sql.Blob")});
      $method_setBoolean_25 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setBoolean", new Class[]{Long.TYPE, Integer.TYPE, Boolean.TYPE});
      $method_setByte_26 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setByte", new Class[]{Long.TYPE, Integer.TYPE, Byte.TYPE});
      // "[B" is the binary class name of byte[], matching the byte[] parameter of setBytes.
      $method_setBytes_27 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setBytes", new Class[]{Long.TYPE, Integer.TYPE, Class.forName("[B")});
      $method_setCharacterStream_28 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setCharacterStream", new Class[]{Long.TYPE, Integer.TYPE, Class.forName("java.io.Reader"), Integer.TYPE});
      $method_setClob_29 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setClob", new Class[]{Long.TYPE, Integer.TYPE, Class.forName("java.sql.Clob")});
      $method_setCursorName_30 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setCursorName", new Class[]{Long.TYPE, Class.forName("java.lang.String")});
      $method_setDate_31 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setDate", new Class[]{Long.TYPE, Integer.TYPE, Class.forName("java.sql.Date")});
      $method_setDate_32 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setDate", new Class[]{Long.TYPE, Integer.TYPE, Class.forName("java.sql.Date"), Class.forName("java.util.Calendar")});
      $method_setDouble_33 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setDouble", new Class[]{Long.TYPE, Integer.TYPE, Double.TYPE});
      $method_setEscapeProcessing_34 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setEscapeProcessing", new Class[]{Long.TYPE, Boolean.TYPE});
      $method_setFloat_35 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setFloat", new Class[]{Long.TYPE, Integer.TYPE, Float.TYPE});
      $method_setInt_36 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setInt", new Class[]{Long.TYPE, Integer.TYPE, Integer.TYPE});
      $method_setLong_37 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setLong", new Class[]{Long.TYPE, Integer.TYPE, Long.TYPE});
      $method_setMaxFieldSize_38 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setMaxFieldSize", new Class[]{Long.TYPE, Integer.TYPE});
      $method_setMaxRows_39 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setMaxRows", new Class[]{Long.TYPE, Integer.TYPE});
      $method_setNull_40 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setNull", new Class[]{Long.TYPE, Integer.TYPE, Integer.TYPE});
      $method_setNull_41 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setNull", new Class[]{Long.TYPE, Integer.TYPE, Integer.TYPE, Class.forName("java.lang.String")});
      // The three setObject overloads are told apart only by their trailing int parameters: none
      // here, one in _43, two in _44.
      $method_setObject_42 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setObject", new Class[]{Long.TYPE, Integer.TYPE, Class.forName("java.lang.Object")});
      $method_setObject_43 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setObject", new Class[]{Long.TYPE, Integer.TYPE, Class.forName("java.lang.Object"), Integer.TYPE});
      $method_setObject_44 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setObject", new Class[]{Long.TYPE, Integer.TYPE, Class.forName("java.lang.Object"), Integer.TYPE, Integer.TYPE});
      $method_setQueryTimeout_45 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setQueryTimeout", new Class[]{Long.TYPE, Integer.TYPE});
      $method_setRef_46 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setRef", new Class[]{Long.TYPE, Integer.TYPE, Class.forName("java.sql.Ref")});
      $method_setShort_47 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setShort", new Class[]{Long.TYPE, Integer.TYPE, Short.TYPE});
      $method_setString_48 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setString", new Class[]{Long.TYPE, Integer.TYPE, Class.forName("java.lang.String")});
      $method_setTime_49 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setTime", new Class[]{Long.TYPE, Integer.TYPE, Class.forName("java.sql.Time")});
      $method_setTime_50 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setTime", new Class[]{Long.TYPE, Integer.TYPE, Class.forName("java.sql.Time"), Class.forName("java.util.Calendar")});
      $method_setTimestamp_51 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setTimestamp", new Class[]{Long.TYPE, Integer.TYPE, Class.forName("java.sql.Timestamp")});
      $method_setTimestamp_52 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setTimestamp", new Class[]{Long.TYPE, Integer.TYPE, Class.forName("java.sql.Timestamp"), Class.forName("java.util.Calendar")});
      $method_setUnicodeStream_53 = Class.forName("com.elronor.remote.db.IPreparedStatement").getMethod("setUnicodeStream", new Class[]{Long.TYPE, Integer.TYPE, Class.forName("java.io.InputStream"), Integer.TYPE});
    } catch (java.lang.NoSuchMethodException ex) {
      // Covers both a missing RemoteRef.invoke and a missing interface method; either way every
      // call uses newCall with the operations table, and the $method fields are ignored.
      useNewInvoke = false;
    } catch (java.lang.ClassNotFoundException ex) {
      // Raised when IPreparedStatement or a parameter class cannot be loaded. Because this is an
      // Error thrown from static initialization, the class fails to initialize and later attempts
      // to use it also fail with NoClassDefFoundError.
      throw new java.lang.NoClassDefFoundError(ex.getMessage());
    }
  }
  
  
  /**
   * The array position is the operation number: each fallback path passes its own index to
   * newCall, from 0 for addBatch to 53 for setUnicodeStream. Inserting, removing or reordering an
   * entry shifts every later index, so each newCall index and the receiving side's numbering must
   * change with it. Each string gives return type, name and parameter types, and the order in
   * which a method writes its arguments must follow the parameter list in its entry.
   */
  private static final Operation[] operations = new Operation[]{
    new Operation("void addBatch(long)"),
    new Operation("void cancel(long)"),
    new Operation("void clearParameters(long)"),
    new Operation("void clearWarnings(long)"),
    new Operation("void clientFinalize(long)"),
    new Operation("void close(long)"),
    new Operation("boolean execute(long)"),
    new Operation("boolean execute(long, java.lang.String)"),
    new Operation("java.sql.ResultSet executeQuery(long)"),
    new Operation("long executeQuery(long, java.lang.String)"),
    new Operation("int executeUpdate(long)"),
    new Operation("int executeUpdate(long, java.lang.String)"),
    new Operation("int getMaxFieldSize(long)"),
    new Operation("int getMaxRows(long)"),
    new Operation("java.sql.ResultSetMetaData getMetaData(long)"),
    new Operation("boolean getMoreResults(long)"),
    new Operation("int getQueryTimeout(long)"),
    new Operation("long getResultSet(long)"),
    new Operation("int getUpdateCount(long)"),
    new Operation("java.sql.SQLWarning getWarnings(long)"),
    new Operation("void setArray(long, int, java.sql.Array)"),
    new Operation("void setAsciiStream(long, int, java.io.InputStream, int)"),
    new Operation("void setBigDecimal(long, int, java.math.BigDecimal)"),
    new Operation("void setBinaryStream(long, int, java.io.InputStream, int)"),
    new Operation("void setBlob(long, int, java.sql.Blob)"),
    new Operation("void setBoolean(long, int, boolean)"),
    new Operation("void setByte(long, int, byte)"),
    new Operation("void setBytes(long, int, byte[])"),
    new Operation("void setCharacterStream(long, int, java.io.Reader, int)"),
    new Operation("void setClob(long, int, java.sql.Clob)"),
    new Operation("void setCursorName(long, java.lang.String)"),
    new Operation("void setDate(long, int, java.sql.Date)"),
    new Operation("void setDate(long, int, java.sql.Date, java.util.Calendar)"),
    new Operation("void setDouble(long, int, double)"),
    new Operation("void setEscapeProcessing(long, boolean)"),
    new Operation("void setFloat(long, int, float)"),
    new Operation("void setInt(long, int, int)"),
    new Operation("void setLong(long, int, long)"),
    new Operation("void setMaxFieldSize(long, int)"),
    new Operation("void setMaxRows(long, int)"),
    new Operation("void setNull(long, int, int)"),
    new Operation("void setNull(long, int, int, java.lang.String)"),
    new Operation("void setObject(long, int, java.lang.Object)"),
    new Operation("void setObject(long, int, java.lang.Object, int)"),
    new Operation("void setObject(long, int, java.lang.Object, int, int)"),
    new Operation("void setQueryTimeout(long, int)"),
    new Operation("void setRef(long, int, java.sql.Ref)"),
    new Operation("void setShort(long, int, short)"),
    new Operation("void setString(long, int, java.lang.String)"),
    new Operation("void setTime(long, int, java.sql.Time)"),
    new Operation("void setTime(long, int, java.sql.Time, java.util.Calendar)"),
    new Operation("void setTimestamp(long, int, java.sql.Timestamp)"),
    new Operation("void setTimestamp(long, int, java.sql.Timestamp, java.util.Calendar)"),
    new Operation("void setUnicodeStream(long, int, java.io.InputStream, int)")
  };
  
  /**
   * Passed as the interface hash argument of every newCall on the numbered-operation path; the
   * reflective path does not use it. It must agree with what the receiving side expects for this
   * set of operations, so it changes only together with that side.
   */
  private static final long interfaceHash = -6865893283728787137L;
  
  
  /**
   * Leaves the inherited ref at RemoteObject's default of null; a remote method called on such an
   * instance fails when it dereferences ref, and the resulting NullPointerException passes out
   * through the RuntimeException clause.
   */
  public PreparedStatementServer_Stub() {
    super();
  }
  
  
  /**
   * The given RemoteRef is stored by RemoteObject and used by every method below for both invoke
   * styles; one stub talks only to the remote object that this ref designates.
   */
  public PreparedStatementServer_Stub(RemoteRef ref) {
    super(ref);
  }
  
  
  /**
   * Sends only the statement id and waits for the remote call to finish; there is no return value,
   * so success means the call came back without an exception.
   */
  public void addBatch(long statementId) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      // The branch is fixed for the life of the class by the static initializer, so one stub class
      // never mixes the two protocols.
      if (useNewInvoke) {
        // The id is boxed as a Long because the reflective invoke takes an Object[]; the long
        // constant is this method's identifier for RemoteRef.invoke and must stay in step with the
        // receiving side. The Object result is discarded because the method returns void.
        ref.invoke(this, $method_addBatch_0, new Object[]{new Long(statementId)}, -5260647900920806837L);
      } else {
        // Operation number 0 selects "void addBatch(long)" in operations; newCall opens the call
        // against that entry and interfaceHash.
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          // writeLong writes the primitive 8-byte form, matching the long in the operation
          // signature; the receiving side reads the arguments back in this same order.
          out.writeLong(statementId);
        } catch (java.io.IOException exception) {
          // MarshalException is a RemoteException, so after this wrapping the RemoteException
          // clause below rethrows it as is rather than turning it into UnexpectedException.
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        // Sends the call and blocks for the reply; an exception raised remotely comes back as an
        // exception thrown from this invoke.
        ref.invoke(call);
        // In this void method done sits outside any finally block, so it runs only when invoke
        // returns normally.
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      // RuntimeException is caught first so unchecked failures, such as a null ref or a failed
      // cast, pass through unwrapped.
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      // SQLException is one of the two checked exceptions this method declares, so an SQL failure
      // raised on the remote side reaches the caller in its own type.
      throw ex;
    } catch (java.lang.Exception ex) {
      // ref.invoke is declared to throw Exception; any other checked exception is wrapped in
      // UnexpectedException, a RemoteException subclass, so the method still throws only what it
      // declares.
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Same one-argument, no-result shape as addBatch; only the Method field, its long identifier and
   * the operation number differ.
   */
  public void cancel(long statementId) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_cancel_1, new Object[]{new Long(statementId)}, -8188682852076359616L);
      } else {
        // Index 1 is "void cancel(long)"; the number and the table entry must move together if
        // operations is ever reordered.
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        // Runs only after a normal return from invoke, as in the other void methods.
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      // Checked exceptions outside the declared pair end up wrapped here exactly as in addBatch.
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends the id alone; the remote side receives no other argument for this call.
   */
  public void clearParameters(long statementId) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_clearParameters_2, new Object[]{new Long(statementId)}, -7248341075994268509L);
      } else {
        // Operation 2 is "void clearParameters(long)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          // The single primitive long argument is written before invoke, the only data this call
          // carries.
          out.writeLong(statementId);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Another id-only void call; its result is only whether an exception comes back.
   */
  public void clearWarnings(long statementId) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_clearWarnings_3, new Object[]{new Long(statementId)}, 2301193951830627353L);
      } else {
        // Index 3 pairs with "void clearWarnings(long)" in the operations table.
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Forwards only the id; this stub adds no behaviour of its own beyond the remote call.
   */
  public void clientFinalize(long statementId) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_clientFinalize_4, new Object[]{new Long(statementId)}, 2165200878228121014L);
      } else {
        // Operation number 4 refers to "void clientFinalize(long)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        // done follows invoke directly; a failed invoke skips it and leaves the exception clauses
        // to decide what reaches the caller.
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Forwards close for the given id; the stub keeps no local closed flag, so every call goes to
   * the remote side.
   */
  public void close(long statementId) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_close_5, new Object[]{new Long(statementId)}, 1302080289645435009L);
      } else {
        // Index 5, "void close(long)" in operations.
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Returns the remote boolean; result is only filled on the numbered-operation path, because the
   * reflective path returns from inside the try.
   */
  public boolean execute(long statementId) throws java.rmi.RemoteException, java.sql.SQLException {
    Object result;
    try {
      if (useNewInvoke) {
        // The reflective invoke returns the remote boolean boxed as a Boolean, which is cast and
        // unboxed here; a value of another type would fail the cast with a ClassCastException that
        // passes through the RuntimeException clause.
        return ((Boolean) ref.invoke(this, $method_execute_6, new Object[]{new Long(statementId)}, 55346581494263362L)).booleanValue();
      } else {
        // Operation 6 is "boolean execute(long)"; the boolean return type in that entry is why
        // readBoolean is used below.
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        // The call is sent first; the return value can only be read after invoke returns.
        ref.invoke(call);
        try {
          java.io.ObjectInput in = call.getInputStream();
          // readBoolean reads the one-byte primitive the remote side wrote, and it is boxed so
          // that result can hold it as an Object.
          result = new Boolean(
            in.readBoolean()
          );
        } catch (java.io.IOException exception) {
          // UnmarshalException is a RemoteException, so read failures reach the caller through the
          // RemoteException clause.
          throw new java.rmi.UnmarshalException("error unmarshalling return", exception);
        } finally {
          // Unlike the void methods, done sits in finally here, so the call is released whether
          // reading succeeds or throws.
          ref.done(call);
        }
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
    // Reached only on the numbered-operation path, after done has run.
    return ((Boolean)result).booleanValue();
  }
  
  /**
   * Sends the id and a SQL string and returns the remote boolean; the extra String is the only
   * difference from the one-argument execute.
   */
  public boolean execute(long statementId, java.lang.String sql) throws java.rmi.RemoteException, java.sql.SQLException {
    Object result;
    try {
      if (useNewInvoke) {
        // Arguments go in declaration order, the Long first and then the String itself, which may
        // be null.
        return ((Boolean) ref.invoke(this, $method_execute_7, new Object[]{new Long(statementId), sql}, 2506643637786414087L)).booleanValue();
      } else {
        // Operation 7 is "boolean execute(long, java.lang.String)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          // The String is written with writeObject, so a null sql travels as a null reference
          // rather than failing here.
          out.writeObject(sql);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        try {
          java.io.ObjectInput in = call.getInputStream();
          result = new Boolean(
            in.readBoolean()
          );
        } catch (java.io.IOException exception) {
          throw new java.rmi.UnmarshalException("error unmarshalling return", exception);
        } finally {
          // Released in finally, as in the other methods that read a return value.
          ref.done(call);
        }
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
    return ((Boolean)result).booleanValue();
  }
  
  /**
   * Returns a ResultSet object that travels over the wire; its class must be available to this JVM
   * for the reply to be read.
   */
  public java.sql.ResultSet executeQuery(long statementId) throws java.rmi.RemoteException, java.sql.SQLException {
    Object result;
    try {
      if (useNewInvoke) {
        // The reflective path hands back the deserialized object, and the cast to ResultSet throws
        // ClassCastException if the remote side returned another type.
        return (java.sql.ResultSet) ref.invoke(this, $method_executeQuery_8, new Object[]{new Long(statementId)}, 1997211690652812745L);
      } else {
        // Index 8, "java.sql.ResultSet executeQuery(long)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        try {
          java.io.ObjectInput in = call.getInputStream();
          // readObject rebuilds the returned object from the stream; a null written by the remote
          // side reads back as null and passes the cast.
          result = (java.sql.ResultSet) in.readObject();
        } catch (java.io.IOException exception) {
          throw new java.rmi.UnmarshalException("error unmarshalling return", exception);
        } catch (java.lang.ClassNotFoundException exception) {
          // A ClassNotFoundException while reading the ResultSet class is wrapped like an
          // IOException, so both reach the caller as UnmarshalException.
          throw new java.rmi.UnmarshalException("error unmarshalling return", exception);
        } finally {
          ref.done(call);
        }
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
    return (java.sql.ResultSet)result;
  }
  
  /**
   * Unlike the one-argument overload, this returns a long rather than a ResultSet object; this
   * stub only passes that number on to the caller.
   */
  public long executeQuery(long statementId, java.lang.String sql) throws java.rmi.RemoteException, java.sql.SQLException {
    Object result;
    try {
      if (useNewInvoke) {
        // The Long returned by the reflective invoke is unboxed with longValue.
        return ((Long) ref.invoke(this, $method_executeQuery_9, new Object[]{new Long(statementId), sql}, 7798972167012215290L)).longValue();
      } else {
        // Operation 9 is "long executeQuery(long, java.lang.String)", and its long return type is
        // why readLong is used below.
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          // The SQL text follows the id, matching the parameter order of the operation string.
          out.writeObject(sql);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        try {
          java.io.ObjectInput in = call.getInputStream();
          // readLong takes the 8-byte primitive reply, boxed only so result can hold it.
          result = new Long(
            in.readLong()
          );
        } catch (java.io.IOException exception) {
          throw new java.rmi.UnmarshalException("error unmarshalling return", exception);
        } finally {
          ref.done(call);
        }
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
    return ((Long)result).longValue();
  }
  
  /**
   * Returns the remote int; on the numbered path it is read with readInt because the operation
   * declares an int return.
   */
  public int executeUpdate(long statementId) throws java.rmi.RemoteException, java.sql.SQLException {
    Object result;
    try {
      if (useNewInvoke) {
        // Cast to Integer then unboxed; the boxed form is how the reflective invoke delivers
        // primitive returns.
        return ((Integer) ref.invoke(this, $method_executeUpdate_10, new Object[]{new Long(statementId)}, 8712587378175569814L)).intValue();
      } else {
        // Index 10 is "int executeUpdate(long)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        try {
          java.io.ObjectInput in = call.getInputStream();
          // Four-byte int reply, boxed only to fit the shared result variable.
          result = new Integer(
            in.readInt()
          );
        } catch (java.io.IOException exception) {
          throw new java.rmi.UnmarshalException("error unmarshalling return", exception);
        } finally {
          ref.done(call);
        }
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
    return ((Integer)result).intValue();
  }
  
  /**
   * Sends the id and a SQL string and returns the remote int.
   */
  public int executeUpdate(long statementId, java.lang.String sql) throws java.rmi.RemoteException, java.sql.SQLException {
    Object result;
    try {
      if (useNewInvoke) {
        // The Object[] holds the boxed id and the String in parameter order.
        return ((Integer) ref.invoke(this, $method_executeUpdate_11, new Object[]{new Long(statementId), sql}, -1829372373813019546L)).intValue();
      } else {
        // Operation 11, "int executeUpdate(long, java.lang.String)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          // writeObject carries the String after the primitive id, as the signature requires.
          out.writeObject(sql);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        try {
          java.io.ObjectInput in = call.getInputStream();
          result = new Integer(
            in.readInt()
          );
        } catch (java.io.IOException exception) {
          throw new java.rmi.UnmarshalException("error unmarshalling return", exception);
        } finally {
          // done runs in finally for this returning method.
          ref.done(call);
        }
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
    return ((Integer)result).intValue();
  }
  
  /**
   * Reads a remote int for the given id; the stub caches nothing, so each call is a round trip.
   */
  public int getMaxFieldSize(long statementId) throws java.rmi.RemoteException, java.sql.SQLException {
    Object result;
    try {
      if (useNewInvoke) {
        return ((Integer) ref.invoke(this, $method_getMaxFieldSize_12, new Object[]{new Long(statementId)}, -5882102005686673844L)).intValue();
      } else {
        // Index 12 maps to "int getMaxFieldSize(long)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        try {
          java.io.ObjectInput in = call.getInputStream();
          // readInt matches the int return type in the operations entry.
          result = new Integer(
            in.readInt()
          );
        } catch (java.io.IOException exception) {
          throw new java.rmi.UnmarshalException("error unmarshalling return", exception);
        } finally {
          ref.done(call);
        }
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
    return ((Integer)result).intValue();
  }
  
  /**
   * Another id-in, int-out call that always goes to the remote side.
   */
  public int getMaxRows(long statementId) throws java.rmi.RemoteException, java.sql.SQLException {
    Object result;
    try {
      if (useNewInvoke) {
        return ((Integer) ref.invoke(this, $method_getMaxRows_13, new Object[]{new Long(statementId)}, -2248872191244797923L)).intValue();
      } else {
        // Operation 13 is "int getMaxRows(long)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 13, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        try {
          java.io.ObjectInput in = call.getInputStream();
          result = new Integer(
            in.readInt()
          );
        } catch (java.io.IOException exception) {
          throw new java.rmi.UnmarshalException("error unmarshalling return", exception);
        } finally {
          // Released in finally so a failed read does not skip done.
          ref.done(call);
        }
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
    return ((Integer)result).intValue();
  }
  
  /**
   * Returns a ResultSetMetaData object read from the reply; like executeQuery, its class must be
   * loadable here.
   */
  public java.sql.ResultSetMetaData getMetaData(long statementId) throws java.rmi.RemoteException, java.sql.SQLException {
    Object result;
    try {
      if (useNewInvoke) {
        // The reflective result is cast straight to ResultSetMetaData, without unboxing.
        return (java.sql.ResultSetMetaData) ref.invoke(this, $method_getMetaData_14, new Object[]{new Long(statementId)}, 5880415886662188400L);
      } else {
        // Index 14, "java.sql.ResultSetMetaData getMetaData(long)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 14, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        try {
          java.io.ObjectInput in = call.getInputStream();
          // readObject can throw ClassNotFoundException as well as IOException; the next two
          // clauses turn both into UnmarshalException.
          result = (java.sql.ResultSetMetaData) in.readObject();
        } catch (java.io.IOException exception) {
          throw new java.rmi.UnmarshalException("error unmarshalling return", exception);
        } catch (java.lang.ClassNotFoundException exception) {
          throw new java.rmi.UnmarshalException("error unmarshalling return", exception);
        } finally {
          ref.done(call);
        }
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
    return (java.sql.ResultSetMetaData)result;
  }
  
  /**
   * Returns the remote boolean for this id.
   */
  public boolean getMoreResults(long statementId) throws java.rmi.RemoteException, java.sql.SQLException {
    Object result;
    try {
      if (useNewInvoke) {
        // Boolean unboxed with booleanValue, as in execute.
        return ((Boolean) ref.invoke(this, $method_getMoreResults_15, new Object[]{new Long(statementId)}, 5207743682273016159L)).booleanValue();
      } else {
        // Operation 15 is "boolean getMoreResults(long)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 15, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        try {
          java.io.ObjectInput in = call.getInputStream();
          // One-byte boolean reply read with readBoolean.
          result = new Boolean(
            in.readBoolean()
          );
        } catch (java.io.IOException exception) {
          throw new java.rmi.UnmarshalException("error unmarshalling return", exception);
        } finally {
          ref.done(call);
        }
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
    return ((Boolean)result).booleanValue();
  }
  
  /**
   * Returns the remote int; this stub does not interpret or convert it.
   */
  public int getQueryTimeout(long statementId) throws java.rmi.RemoteException, java.sql.SQLException {
    Object result;
    try {
      if (useNewInvoke) {
        // Integer unboxed with intValue from the reflective result.
        return ((Integer) ref.invoke(this, $method_getQueryTimeout_16, new Object[]{new Long(statementId)}, -7853898916493454730L)).intValue();
      } else {
        // Index 16 refers to "int getQueryTimeout(long)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 16, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        try {
          java.io.ObjectInput in = call.getInputStream();
          result = new Integer(
            in.readInt()
          );
        } catch (java.io.IOException exception) {
          throw new java.rmi.UnmarshalException("error unmarshalling return", exception);
        } finally {
          ref.done(call);
        }
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
    return ((Integer)result).intValue();
  }
  
  /**
   * Returns a long rather than a ResultSet object, matching the "long getResultSet(long)" entry;
   * the stub only passes the number on.
   */
  public long getResultSet(long statementId) throws java.rmi.RemoteException, java.sql.SQLException {
    Object result;
    try {
      if (useNewInvoke) {
        // The reflective invoke delivers the long as a Long, unboxed here.
        return ((Long) ref.invoke(this, $method_getResultSet_17, new Object[]{new Long(statementId)}, -1789810328074898586L)).longValue();
      } else {
        // Operation 17 is "long getResultSet(long)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 17, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        try {
          java.io.ObjectInput in = call.getInputStream();
          // readLong reads the 8-byte reply.
          result = new Long(
            in.readLong()
          );
        } catch (java.io.IOException exception) {
          throw new java.rmi.UnmarshalException("error unmarshalling return", exception);
        } finally {
          ref.done(call);
        }
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
    return ((Long)result).longValue();
  }
  
  /**
   * Returns the remote int for this id.
   */
  public int getUpdateCount(long statementId) throws java.rmi.RemoteException, java.sql.SQLException {
    Object result;
    try {
      if (useNewInvoke) {
        // Integer result unboxed with intValue.
        return ((Integer) ref.invoke(this, $method_getUpdateCount_18, new Object[]{new Long(statementId)}, -3744927337557083582L)).intValue();
      } else {
        // Index 18, "int getUpdateCount(long)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 18, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        try {
          java.io.ObjectInput in = call.getInputStream();
          result = new Integer(
            in.readInt()
          );
        } catch (java.io.IOException exception) {
          throw new java.rmi.UnmarshalException("error unmarshalling return", exception);
        } finally {
          ref.done(call);
        }
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
    return ((Integer)result).intValue();
  }
  
  /**
   * Returns the SQLWarning object read from the reply.
   */
  public java.sql.SQLWarning getWarnings(long statementId) throws java.rmi.RemoteException, java.sql.SQLException {
    Object result;
    try {
      if (useNewInvoke) {
        // Cast to SQLWarning without unboxing; a null reply passes the cast and is returned as
        // null.
        return (java.sql.SQLWarning) ref.invoke(this, $method_getWarnings_19, new Object[]{new Long(statementId)}, -4927775109292417883L);
      } else {
        // Operation 19 is "java.sql.SQLWarning getWarnings(long)", the last entry before the
        // setter operations.
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 19, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        try {
          java.io.ObjectInput in = call.getInputStream();
          // readObject rebuilds the warning object; its class is loaded on this side.
          result = (java.sql.SQLWarning) in.readObject();
        } catch (java.io.IOException exception) {
          throw new java.rmi.UnmarshalException("error unmarshalling return", exception);
        } catch (java.lang.ClassNotFoundException exception) {
          throw new java.rmi.UnmarshalException("error unmarshalling return", exception);
        } finally {
          ref.done(call);
        }
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
    return (java.sql.SQLWarning)result;
  }
  
  /**
   * Sends the id, a parameter index and an Array value; the value is written as an object, so it
   * must be serializable for the call to go out.
   */
  public void setArray(long statementId, int parameterIndex, java.sql.Array value) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        // The index is boxed as an Integer and the Array goes into the Object[] as is.
        ref.invoke(this, $method_setArray_20, new Object[]{new Long(statementId), new Integer(parameterIndex), value}, 7721335842432261760L);
      } else {
        // Operation 20 is "void setArray(long, int, java.sql.Array)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 20, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          // If value is not serializable, writeObject throws an IOException, which the clause
          // below turns into MarshalException.
          out.writeObject(value);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends a stream together with a length; the stream itself is written as an object, so it has to
   * be serializable.
   */
  public void setAsciiStream(long statementId, int parameterIndex, java.io.InputStream stream, int length) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        // The argument array keeps the signature order: Long id, Integer index, the stream, then
        // Integer length.
        ref.invoke(this, $method_setAsciiStream_21, new Object[]{new Long(statementId), new Integer(parameterIndex), stream, new Integer(length)}, 7374794826715766296L);
      } else {
        // Index 21, "void setAsciiStream(long, int, java.io.InputStream, int)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 21, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          // The stream goes out with writeObject between the two ints; swapping the writes would
          // desynchronize the receiving side's reads.
          out.writeObject(stream);
          // length is written last as a primitive int, matching the trailing int in the operation
          // signature.
          out.writeInt(length);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends a BigDecimal value for one parameter index.
   */
  public void setBigDecimal(long statementId, int parameterIndex, java.math.BigDecimal value) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_setBigDecimal_22, new Object[]{new Long(statementId), new Integer(parameterIndex), value}, 4866223648077790865L);
      } else {
        // Operation 22 is "void setBigDecimal(long, int, java.math.BigDecimal)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 22, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          // BigDecimal is serializable, and a null value travels as a null reference.
          out.writeObject(value);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Same shape as setAsciiStream, with a binary stream and a length.
   */
  public void setBinaryStream(long statementId, int parameterIndex, java.io.InputStream stream, int length) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_setBinaryStream_23, new Object[]{new Long(statementId), new Integer(parameterIndex), stream, new Integer(length)}, -1204356875942347380L);
      } else {
        // Index 23, "void setBinaryStream(long, int, java.io.InputStream, int)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 23, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          // Object write of the stream, then the int length; the order follows the signature
          // string.
          out.writeObject(stream);
          out.writeInt(length);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends a Blob value; it is written as an object, so a non-serializable Blob fails during
   * marshalling.
   */
  public void setBlob(long statementId, int parameterIndex, java.sql.Blob value) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_setBlob_24, new Object[]{new Long(statementId), new Integer(parameterIndex), value}, 6098733547954324231L);
      } else {
        // Operation 24 is "void setBlob(long, int, java.sql.Blob)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 24, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          out.writeObject(value);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends a primitive boolean; the two paths encode it differently, boxed in one and raw in the
   * other.
   */
  public void setBoolean(long statementId, int parameterIndex, boolean value) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        // The reflective path boxes the flag as a Boolean inside the Object[].
        ref.invoke(this, $method_setBoolean_25, new Object[]{new Long(statementId), new Integer(parameterIndex), new Boolean(value)}, 5689042759581795491L);
      } else {
        // Index 25, "void setBoolean(long, int, boolean)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 25, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          // writeBoolean writes a single byte, matching the primitive boolean in the operation
          // signature.
          out.writeBoolean(value);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends a single primitive byte value.
   */
  public void setByte(long statementId, int parameterIndex, byte value) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        // Boxed as a Byte for the reflective invoke.
        ref.invoke(this, $method_setByte_26, new Object[]{new Long(statementId), new Integer(parameterIndex), new Byte(value)}, 8984144729754192347L);
      } else {
        // Operation 26 is "void setByte(long, int, byte)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 26, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          // writeByte writes one byte; with the id and index the payload is 8 + 4 + 1 = 13 bytes
          // of primitive data.
          out.writeByte(value);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends a byte array; arrays are written as objects, not as primitives.
   */
  public void setBytes(long statementId, int parameterIndex, byte[] value) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        // The byte[] is placed in the Object[] without boxing, since arrays are already objects.
        ref.invoke(this, $method_setBytes_27, new Object[]{new Long(statementId), new Integer(parameterIndex), value}, 4142243605868114025L);
      } else {
        // Index 27, "void setBytes(long, int, byte[])".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 27, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          // writeObject serializes the whole array, and a null array travels as a null reference.
          out.writeObject(value);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends a Reader and a length; the Reader is written as an object, so it has to be serializable
   * for the call to go out.
   */
  public void setCharacterStream(long statementId, int parameterIndex, java.io.Reader reader, int length) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        // Argument order: id, index, reader, length, matching the interface signature.
        ref.invoke(this, $method_setCharacterStream_28, new Object[]{new Long(statementId), new Integer(parameterIndex), reader, new Integer(length)}, 3112623422897290478L);
      } else {
        // Operation 28 is "void setCharacterStream(long, int, java.io.Reader, int)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 28, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          out.writeObject(reader);
          // The trailing int is written after the Reader, keeping the order of the operation
          // string.
          out.writeInt(length);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends a Clob value written as an object.
   */
  public void setClob(long statementId, int parameterIndex, java.sql.Clob value) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_setClob_29, new Object[]{new Long(statementId), new Integer(parameterIndex), value}, 8085740947418430582L);
      } else {
        // Index 29, "void setClob(long, int, java.sql.Clob)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 29, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          out.writeObject(value);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Takes no parameter index: only the id and a String name are sent.
   */
  public void setCursorName(long statementId, java.lang.String name) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        // The Object[] holds just two elements, the boxed id and the name.
        ref.invoke(this, $method_setCursorName_30, new Object[]{new Long(statementId), name}, -8004596071899188341L);
      } else {
        // Operation 30 is "void setCursorName(long, java.lang.String)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 30, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          // The name follows the id as an object write.
          out.writeObject(name);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends a java.sql.Date written as an object.
   */
  public void setDate(long statementId, int parameterIndex, java.sql.Date value) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_setDate_31, new Object[]{new Long(statementId), new Integer(parameterIndex), value}, 503378365356158150L);
      } else {
        // Index 31, the setDate overload without a Calendar.
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 31, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          out.writeObject(value);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Same as the previous setDate but with a Calendar sent after the date.
   */
  public void setDate(long statementId, int parameterIndex, java.sql.Date value, java.util.Calendar calendar) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        // Four arguments in order, with the Calendar last, matching $method_setDate_32's parameter
        // list.
        ref.invoke(this, $method_setDate_32, new Object[]{new Long(statementId), new Integer(parameterIndex), value, calendar}, -4312815634538416108L);
      } else {
        // Operation 32 is "void setDate(long, int, java.sql.Date, java.util.Calendar)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 32, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          out.writeObject(value);
          // The Calendar is serialized after the date; both are object writes, so null for either
          // travels as null.
          out.writeObject(calendar);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends a primitive double.
   */
  public void setDouble(long statementId, int parameterIndex, double value) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        // Boxed as a Double for the reflective invoke.
        ref.invoke(this, $method_setDouble_33, new Object[]{new Long(statementId), new Integer(parameterIndex), new Double(value)}, -7297526329619551634L);
      } else {
        // Index 33, "void setDouble(long, int, double)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 33, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          // writeDouble writes 8 bytes, so the primitive payload is 8 + 4 + 8 = 20 bytes.
          out.writeDouble(value);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Takes no parameter index; only the id and a boolean flag are sent.
   */
  public void setEscapeProcessing(long statementId, boolean enable) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        // Two-element argument array: boxed id and boxed flag.
        ref.invoke(this, $method_setEscapeProcessing_34, new Object[]{new Long(statementId), new Boolean(enable)}, 7812613338960596664L);
      } else {
        // Operation 34 is "void setEscapeProcessing(long, boolean)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 34, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeBoolean(enable);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends a primitive float.
   */
  public void setFloat(long statementId, int parameterIndex, float value) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        // Boxed as a Float for the reflective path.
        ref.invoke(this, $method_setFloat_35, new Object[]{new Long(statementId), new Integer(parameterIndex), new Float(value)}, -8689408671147899229L);
      } else {
        // Index 35, "void setFloat(long, int, float)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 35, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          // writeFloat writes 4 bytes; with id and index that is 8 + 4 + 4 = 16 bytes.
          out.writeFloat(value);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends a primitive int value for one parameter index.
   */
  public void setInt(long statementId, int parameterIndex, int value) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        // Both the index and the value are boxed as Integer; their position in the Object[] tells
        // them apart.
        ref.invoke(this, $method_setInt_36, new Object[]{new Long(statementId), new Integer(parameterIndex), new Integer(value)}, 970457274978387327L);
      } else {
        // Operation 36 is "void setInt(long, int, int)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 36, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          // For setInt(7, 2, 42) the stream gets writeLong(7), writeInt(2), writeInt(42): 8 + 4 +
          // 4 = 16 bytes read back in the same order.
          out.writeInt(value);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends a primitive long value; the id and the value are both longs, told apart only by
   * position.
   */
  public void setLong(long statementId, int parameterIndex, long value) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        // Two Long boxes, first the id and third the value, with the Integer index between them.
        ref.invoke(this, $method_setLong_37, new Object[]{new Long(statementId), new Integer(parameterIndex), new Long(value)}, -5885813667007902597L);
      } else {
        // Index 37, "void setLong(long, int, long)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 37, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          // The value is written as the second 8-byte long, after the id and index.
          out.writeLong(value);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * No parameter index: only the id and an int limit are sent.
   */
  public void setMaxFieldSize(long statementId, int max) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_setMaxFieldSize_38, new Object[]{new Long(statementId), new Integer(max)}, -6353351650819229853L);
      } else {
        // Operation 38 is "void setMaxFieldSize(long, int)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 38, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(max);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Another id-plus-int setter, with no parameter index.
   */
  public void setMaxRows(long statementId, int max) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_setMaxRows_39, new Object[]{new Long(statementId), new Integer(max)}, -8755404975492102240L);
      } else {
        // Index 39, "void setMaxRows(long, int)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 39, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(max);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends two ints after the id: the parameter index first, then the SQL type code.
   */
  public void setNull(long statementId, int parameterIndex, int sqlType) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        // Index and type are both boxed as Integer, so their order in the Object[] is what tells
        // them apart.
        ref.invoke(this, $method_setNull_40, new Object[]{new Long(statementId), new Integer(parameterIndex), new Integer(sqlType)}, -8222954892309482893L);
      } else {
        // Operation 40 is "void setNull(long, int, int)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 40, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          out.writeInt(sqlType);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Same as the previous setNull plus a type name String sent last.
   */
  public void setNull(long statementId, int parameterIndex, int sqlType, java.lang.String typeName) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_setNull_41, new Object[]{new Long(statementId), new Integer(parameterIndex), new Integer(sqlType), typeName}, -1956526806969087538L);
      } else {
        // Index 41, the setNull overload with "java.lang.String" as its fourth parameter.
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 41, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          out.writeInt(sqlType);
          // The type name is the only object write here and follows the two ints.
          out.writeObject(typeName);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends an arbitrary value written as an object; anything not serializable fails in marshalling.
   */
  public void setObject(long statementId, int parameterIndex, java.lang.Object value) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_setObject_42, new Object[]{new Long(statementId), new Integer(parameterIndex), value}, 123311962255674866L);
      } else {
        // Operation 42 is "void setObject(long, int, java.lang.Object)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 42, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          // On this path a non-serializable value makes writeObject throw an IOException, reported
          // as MarshalException.
          out.writeObject(value);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Adds a target SQL type int after the value.
   */
  public void setObject(long statementId, int parameterIndex, java.lang.Object value, int targetSqlType) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_setObject_43, new Object[]{new Long(statementId), new Integer(parameterIndex), value, new Integer(targetSqlType)}, 3443628730843115898L);
      } else {
        // Index 43, the setObject overload with one trailing int.
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 43, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          out.writeObject(value);
          // The int is written after the object, the order the operation signature gives.
          out.writeInt(targetSqlType);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Adds both a target SQL type and a scale after the value.
   */
  public void setObject(long statementId, int parameterIndex, java.lang.Object value, int targetSqlType, int scale) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        // Five-element Object[]: boxed id, index, the value, type and scale, in that order.
        ref.invoke(this, $method_setObject_44, new Object[]{new Long(statementId), new Integer(parameterIndex), value, new Integer(targetSqlType), new Integer(scale)}, -5210104267405455870L);
      } else {
        // Operation 44 is the setObject overload with two trailing ints.
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 44, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          out.writeObject(value);
          out.writeInt(targetSqlType);
          // scale is the final write; the receiving side reads the type before the scale.
          out.writeInt(scale);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * No parameter index: sends the id and an int number of seconds.
   */
  public void setQueryTimeout(long statementId, int seconds) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_setQueryTimeout_45, new Object[]{new Long(statementId), new Integer(seconds)}, -9084453082791441371L);
      } else {
        // Index 45, "void setQueryTimeout(long, int)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 45, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(seconds);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends a Ref value written as an object.
   */
  public void setRef(long statementId, int parameterIndex, java.sql.Ref value) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_setRef_46, new Object[]{new Long(statementId), new Integer(parameterIndex), value}, 23048753332314514L);
      } else {
        // Operation 46 is "void setRef(long, int, java.sql.Ref)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 46, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          out.writeObject(value);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends a primitive short.
   */
  public void setShort(long statementId, int parameterIndex, short value) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        // Boxed as a Short for the reflective invoke.
        ref.invoke(this, $method_setShort_47, new Object[]{new Long(statementId), new Integer(parameterIndex), new Short(value)}, -9201747990839723768L);
      } else {
        // Index 47, "void setShort(long, int, short)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 47, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          // writeShort writes 2 bytes, so the primitive payload is 8 + 4 + 2 = 14 bytes.
          out.writeShort(value);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends a String value; null travels as a null reference.
   */
  public void setString(long statementId, int parameterIndex, java.lang.String value) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_setString_48, new Object[]{new Long(statementId), new Integer(parameterIndex), value}, 5980842385563703119L);
      } else {
        // Operation 48 is "void setString(long, int, java.lang.String)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 48, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          out.writeObject(value);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends a java.sql.Time written as an object.
   */
  public void setTime(long statementId, int parameterIndex, java.sql.Time value) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_setTime_49, new Object[]{new Long(statementId), new Integer(parameterIndex), value}, -7579712175803185271L);
      } else {
        // Index 49, the setTime overload without a Calendar.
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 49, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          out.writeObject(value);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Adds a Calendar after the time value.
   */
  public void setTime(long statementId, int parameterIndex, java.sql.Time value, java.util.Calendar calendar) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_setTime_50, new Object[]{new Long(statementId), new Integer(parameterIndex), value, calendar}, 6185697883551641673L);
      } else {
        // Operation 50 is "void setTime(long, int, java.sql.Time, java.util.Calendar)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 50, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          out.writeObject(value);
          // Calendar written after the time, both as object writes.
          out.writeObject(calendar);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Sends a java.sql.Timestamp written as an object.
   */
  public void setTimestamp(long statementId, int parameterIndex, java.sql.Timestamp value) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_setTimestamp_51, new Object[]{new Long(statementId), new Integer(parameterIndex), value}, 5636917772497957943L);
      } else {
        // Index 51, the setTimestamp overload without a Calendar.
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 51, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          out.writeObject(value);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Adds a Calendar after the timestamp.
   */
  public void setTimestamp(long statementId, int parameterIndex, java.sql.Timestamp value, java.util.Calendar calendar) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_setTimestamp_52, new Object[]{new Long(statementId), new Integer(parameterIndex), value, calendar}, -6195848983537493316L);
      } else {
        // Operation 52 is "void setTimestamp(long, int, java.sql.Timestamp, java.util.Calendar)".
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 52, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          out.writeObject(value);
          // The Calendar follows the timestamp, matching the parameter order of the operation
          // string.
          out.writeObject(calendar);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
  /**
   * Same shape as the other stream setters: id, index, stream written as an object, then an int
   * length.
   */
  public void setUnicodeStream(long statementId, int parameterIndex, java.io.InputStream stream, int length) throws java.rmi.RemoteException, java.sql.SQLException {
    try {
      if (useNewInvoke) {
        // The reflective path passes the stream object as is between the boxed index and length.
        ref.invoke(this, $method_setUnicodeStream_53, new Object[]{new Long(statementId), new Integer(parameterIndex), stream, new Integer(length)}, 2670357578814067414L);
      } else {
        // Operation 53 is the last entry in operations, "void setUnicodeStream(long, int,
        // java.io.InputStream, int)"; a new operation appended to the table would take index 54.
        java.rmi.server.RemoteCall call = ref.newCall(this, operations, 53, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeLong(statementId);
          out.writeInt(parameterIndex);
          out.writeObject(stream);
          // The trailing length is written after the stream, in the order the signature gives.
          out.writeInt(length);
        } catch (java.io.IOException exception) {
          throw new java.rmi.MarshalException("error marshalling arguments", exception);
        }
        ref.invoke(call);
        // Released only after invoke returns normally, as in every void method here.
        ref.done(call);
      }
    } catch (java.lang.RuntimeException ex) {
      throw ex;
    } catch (java.rmi.RemoteException ex) {
      throw ex;
    } catch (java.sql.SQLException ex) {
      throw ex;
    } catch (java.lang.Exception ex) {
      // Any remaining checked exception is wrapped in UnexpectedException, which keeps the
      // declared throws clause of RemoteException and SQLException intact.
      throw new java.rmi.UnexpectedException("undeclared checked exception", ex);
    }
  }
  
}

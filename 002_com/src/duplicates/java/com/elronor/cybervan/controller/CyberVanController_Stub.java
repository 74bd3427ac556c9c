/*
 * Client-side RMI proxy that forwards each ServerInterface and RemoteInterchangeServer call to the
 * remote object through the inherited RemoteRef. A static initializer decides once, for all
 * instances, which of two call protocols to use. If RemoteRef has the four-argument invoke, each
 * method passes its reflected Method, its arguments boxed into an Object array and a per-method
 * hash in one call. Otherwise it uses the older sequence: newCall with an index into operations,
 * write the arguments to the call's output stream, invoke, read any result, then done. The
 * position of each entry in operations must match the index its method passes to newCall.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEventListener;
import com.elronor.cybervan.api.RemoteDocumentListener;
import com.elronor.cybervan.api.RemoteInterchangeServer;

import java.io.IOException;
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
import java.util.Vector;

public final class CyberVanController_Stub extends RemoteStub implements ServerInterface, RemoteInterchangeServer, Remote {

	/**
	 * Signatures indexed by position for the fallback protocol, from getBuildNumber at 0 to
	 * updatePartners at 13; inserting or reordering an entry shifts the meaning of every index
	 * passed to newCall below.
	 */
	private static final Operation[] operations = { new Operation( "java.lang.String getBuildNumber()" ), new Operation( "java.lang.String getVersion()" ), new Operation( "boolean isRunning()" ), new Operation( "void notifyChange()" ), new Operation( "void removeDocumentListener(com.elronor.cybervan.api.RemoteDocumentListener)" ), new Operation( "void removeEventListener(com.elronor.cybervan.api.InterchangeEventListener)" ), new Operation( "void runArchiver()" ), new Operation( "java.lang.String sendDocument(com.elronor.cybervan.api.IntegrationDocument)" ), new Operation( "java.lang.String sendDocument(com.elronor.cybervan.api.IntegrationDocument, boolean)" ), new Operation( "java.lang.String sendDocument(com.elronor.cybervan.api.IntegrationDocument, boolean, boolean)" ), new Operation( "void setDocumentListener(com.elronor.cybervan.api.RemoteDocumentListener)" ), new Operation( "void setEventListener(com.elronor.cybervan.api.InterchangeEventListener)" ), new Operation( "void shutdown(boolean)" ), new Operation( "void updatePartners(java.lang.String, java.util.Vector, int, boolean)" ) };

	/**
	 * Interface hash sent with every fallback newCall so the remote side can check that caller and
	 * receiver agree on the same set of operations.
	 */
	private static final long interfaceHash = -3477792308920884728L;

	private static final long serialVersionUID = 2L;

	/**
	 * Written only by the static initializer and read by every method to choose a protocol; it
	 * ends false not only when the new invoke is missing but also when any later getMethod lookup
	 * fails, because all the lookups share one try block.
	 */
	private static boolean useNewInvoke;

	/**
	 * Reflected interface methods handed to the newer invoke; they are read only while
	 * useNewInvoke is true, so any left null or partly set on the fallback path are never used.
	 */
	private static java.lang.reflect.Method $method_getBuildNumber_0;

	private static java.lang.reflect.Method $method_getVersion_1;

	private static java.lang.reflect.Method $method_isRunning_2;

	private static java.lang.reflect.Method $method_notifyChange_3;

	private static java.lang.reflect.Method $method_removeDocumentListener_4;

	private static java.lang.reflect.Method $method_removeEventListener_5;

	private static java.lang.reflect.Method $method_runArchiver_6;

	private static java.lang.reflect.Method $method_sendDocument_7;

	private static java.lang.reflect.Method $method_sendDocument_8;

	private static java.lang.reflect.Method $method_sendDocument_9;

	private static java.lang.reflect.Method $method_setDocumentListener_10;

	private static java.lang.reflect.Method $method_setEventListener_11;

	private static java.lang.reflect.Method $method_shutdown_12;

	private static java.lang.reflect.Method $method_updatePartners_13;

	static {
		try {
			Class localRef = RemoteRef.class;
			// Probes RemoteRef for invoke(Remote, Method, Object[], long); the returned Method is
			// discarded and only whether the lookup throws matters.
			localRef.getMethod( "invoke", new Class[] { java.rmi.Remote.class, java.lang.reflect.Method.class, java.lang.Object[].class, Long.TYPE } );
			useNewInvoke = true;
			// Each Method is taken from the interface that declares it; if a method moved between
			// ServerInterface and RemoteInterchangeServer without its lookup moving too, getMethod
			// would throw and the whole stub would drop to the fallback protocol.
			$method_getBuildNumber_0 = ServerInterface.class.getMethod( "getBuildNumber", new Class[] {} );
			$method_getVersion_1 = ServerInterface.class.getMethod( "getVersion", new Class[] {} );
			$method_isRunning_2 = RemoteInterchangeServer.class.getMethod( "isRunning", new Class[] {} );
			$method_notifyChange_3 = ServerInterface.class.getMethod( "notifyChange", new Class[] {} );
			$method_removeDocumentListener_4 = RemoteInterchangeServer.class.getMethod( "removeDocumentListener", new Class[] { com.elronor.cybervan.api.RemoteDocumentListener.class } );
			$method_removeEventListener_5 = RemoteInterchangeServer.class.getMethod( "removeEventListener", new Class[] { com.elronor.cybervan.api.InterchangeEventListener.class } );
			$method_runArchiver_6 = ServerInterface.class.getMethod( "runArchiver", new Class[] {} );
			$method_sendDocument_7 = RemoteInterchangeServer.class.getMethod( "sendDocument", new Class[] { com.elronor.cybervan.api.IntegrationDocument.class } );
			$method_sendDocument_8 = RemoteInterchangeServer.class.getMethod( "sendDocument", new Class[] { com.elronor.cybervan.api.IntegrationDocument.class, Boolean.TYPE } );
			$method_sendDocument_9 = RemoteInterchangeServer.class.getMethod( "sendDocument", new Class[] { com.elronor.cybervan.api.IntegrationDocument.class, Boolean.TYPE, Boolean.TYPE } );
			$method_setDocumentListener_10 = RemoteInterchangeServer.class.getMethod( "setDocumentListener", new Class[] { com.elronor.cybervan.api.RemoteDocumentListener.class } );
			$method_setEventListener_11 = RemoteInterchangeServer.class.getMethod( "setEventListener", new Class[] { com.elronor.cybervan.api.InterchangeEventListener.class } );
			$method_shutdown_12 = ServerInterface.class.getMethod( "shutdown", new Class[] { Boolean.TYPE } );
			$method_updatePartners_13 = ServerInterface.class.getMethod( "updatePartners", new Class[] { java.lang.String.class, java.util.Vector.class, Integer.TYPE, Boolean.TYPE } );
		}
		catch ( NoSuchMethodException e ) {
			// Any Method fields already assigned before the failing lookup stay set but are
			// ignored from here on.
			useNewInvoke = false;
		}
	}

	/**
	 * Leaves the inherited ref null; only a stub built with a RemoteRef, or restored by
	 * deserialization, can make calls.
	 */
	public CyberVanController_Stub() {
	}

	public CyberVanController_Stub( RemoteRef localRemoteRef ) {
		super( localRemoteRef );
	}

	/**
	 * On the new path the invoke result is cast to String; on the fallback path the reply is read
	 * as an object from the call's input stream, using operation index 0.
	 */
	public String getBuildNumber() throws Exception {
		if (useNewInvoke) {
			String str = (String)ref.invoke(this, $method_getBuildNumber_0, null, 3690121014730916954L);
			return str;
		} else {
			RemoteCall localRemoteCall = ref.newCall(this, operations, 0, interfaceHash);
			ref.invoke(localRemoteCall);
			try {
				ObjectInput localObjectInput = localRemoteCall.getInputStream();
				String str = (String)localObjectInput.readObject();
				return str;
			}
			catch ( IOException e1 ) {
				// Read and class-loading failures are both wrapped as UnmarshalException, a
				// RemoteException, so callers see one type for a bad reply.
				throw new UnmarshalException( "error unmarshalling return", e1 );
			}
			catch ( ClassNotFoundException e2 ) {
				throw new UnmarshalException( "error unmarshalling return", e2 );
			}
			finally {
				// done runs whether the read succeeded or threw, letting the reference release or
				// reuse the call's connection.
				ref.done(localRemoteCall);
			}
		}
	}

	/**
	 * Same shape as getBuildNumber with index 1; since it declares Exception, exceptions are not
	 * rewrapped.
	 */
	public String getVersion() throws Exception {
		if (useNewInvoke) {
			String str = (String)ref.invoke(this, $method_getVersion_1, null, -8081107751519807347L);
			return str;
		} else {
			RemoteCall localRemoteCall = ref.newCall(this, operations, 1, interfaceHash);
			ref.invoke(localRemoteCall);
			try {
				ObjectInput localObjectInput = localRemoteCall.getInputStream();
				String str = (String)localObjectInput.readObject();
				return str;
			}
			catch ( IOException e1 ) {
				throw new UnmarshalException( "error unmarshalling return", e1 );
			}
			catch ( ClassNotFoundException e2 ) {
				throw new UnmarshalException( "error unmarshalling return", e2 );
			}
			finally {
				ref.done(localRemoteCall);
			}
		}
	}

	public boolean isRunning() throws RemoteException {
		try {
			if (useNewInvoke) {
				// The new invoke returns a boxed Boolean that is unboxed here.
				boolean bool = ((Boolean)ref.invoke(this, $method_isRunning_2, null, -6996876234795405326L)).booleanValue();
				return bool;
			} else {
				RemoteCall localRemoteCall = ref.newCall(this, operations, 2, interfaceHash);
				ref.invoke(localRemoteCall);
				try {
					ObjectInput localObjectInput = localRemoteCall.getInputStream();
					// The fallback reply is a primitive read with readBoolean, so unlike the
					// String methods there is no ClassNotFoundException branch.
					boolean bool = localObjectInput.readBoolean();
					return bool;
				}
				catch ( IOException e1 ) {
					throw new UnmarshalException( "error unmarshalling return", e1 );
				}
				finally {
					ref.done(localRemoteCall);
				}
			}
		}
		catch ( RuntimeException e ) {
			throw e;
		}
		catch ( RemoteException e ) {
			throw e;
		}
		catch ( Exception e ) {
			// Only checked exceptions other than RemoteException arrive here, for example from the
			// new invoke, which declares plain Exception; wrapping them in UnexpectedException
			// keeps isRunning within its declared throws RemoteException.
			throw new UnexpectedException( "undeclared checked exception", e );
		}
	}

	/**
	 * No arguments and no return value, so the fallback path writes and reads nothing between
	 * newCall and done.
	 */
	public void notifyChange() throws Exception {
		if (useNewInvoke) {
			ref.invoke(this, $method_notifyChange_3, null, -7293360856193603968L);
		} else {
			RemoteCall localRemoteCall = ref.newCall(this, operations, 3, interfaceHash);
			ref.invoke(localRemoteCall);
			ref.done(localRemoteCall);
		}
	}

	public void removeDocumentListener(RemoteDocumentListener paramRemoteDocumentListener) throws RemoteException {
		try {
			if (useNewInvoke) {
				// The listener travels as the sole element of the argument array.
				ref.invoke(this, $method_removeDocumentListener_4, new Object[] {paramRemoteDocumentListener}, -9112498756166336436L);
			} else {
				RemoteCall localRemoteCall = ref.newCall(this, operations, 4, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
					// Arguments must be written before invoke, since invoke sends what the call's
					// output stream already holds.
					localObjectOutput.writeObject(paramRemoteDocumentListener);
				}
				catch ( IOException e1 ) {
					// Write failures become MarshalException, kept distinct from the
					// UnmarshalException used for replies.
					throw new MarshalException( "error marshalling arguments", e1 );
				}
				ref.invoke(localRemoteCall);
				ref.done(localRemoteCall);
			}
		}
		catch ( RuntimeException e ) {
			throw e;
		}
		catch ( RemoteException e ) {
			throw e;
		}
		catch ( Exception e ) {
			throw new UnexpectedException( "undeclared checked exception", e );
		}
	}

	/**
	 * Same shape as removeDocumentListener, using index 5 and an event listener argument.
	 */
	public void removeEventListener(InterchangeEventListener paramInterchangeEventListener) throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, $method_removeEventListener_5, new Object[] {paramInterchangeEventListener}, 7763600577526376280L);
			} else {
				RemoteCall localRemoteCall = ref.newCall(this, operations, 5, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
					localObjectOutput.writeObject(paramInterchangeEventListener);
				}
				catch ( IOException e1 ) {
					throw new MarshalException( "error marshalling arguments", e1 );
				}
				ref.invoke(localRemoteCall);
				ref.done(localRemoteCall);
			}
		}
		catch ( RuntimeException e ) {
			throw e;
		}
		catch ( RemoteException e ) {
			throw e;
		}
		catch ( Exception e ) {
			throw new UnexpectedException( "undeclared checked exception", e );
		}
	}

	/**
	 * Same shape as notifyChange, using index 6; no arguments and no reply.
	 */
	public void runArchiver() throws Exception {
		if (useNewInvoke) {
			ref.invoke(this, $method_runArchiver_6, null, -3553505257413488845L);
		} else {
			RemoteCall localRemoteCall = ref.newCall(this, operations, 6, interfaceHash);
			ref.invoke(localRemoteCall);
			ref.done(localRemoteCall);
		}
	}

	/**
	 * The fallback path writes the document, invokes, then reads the String reply; the reply
	 * stream is only read after invoke has run.
	 */
	public String sendDocument(IntegrationDocument paramIntegrationDocument) throws RemoteException {
		try {
			if (useNewInvoke) {
				String str = (String)ref.invoke(this, $method_sendDocument_7, new Object[] {paramIntegrationDocument}, -1520915057272863416L);
				return str;
			} else {
				RemoteCall localRemoteCall = ref.newCall(this, operations, 7, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
					localObjectOutput.writeObject(paramIntegrationDocument);
				}
				catch ( IOException e1 ) {
					throw new MarshalException( "error marshalling arguments", e1 );
				}
				ref.invoke(localRemoteCall);
				try {
					ObjectInput localObjectInput = localRemoteCall.getInputStream();
					String str = (String)localObjectInput.readObject();
					return str;
				}
				catch ( IOException e1 ) {
					throw new UnmarshalException( "error unmarshalling return", e1 );
				}
				catch ( ClassNotFoundException e2 ) {
					throw new UnmarshalException( "error unmarshalling return", e2 );
				}
				finally {
					// done always runs after the reply is read or the read fails.
					ref.done(localRemoteCall);
				}
			}
		}
		catch ( RuntimeException e ) {
			throw e;
		}
		catch ( RemoteException e ) {
			throw e;
		}
		catch ( Exception e ) {
			throw new UnexpectedException( "undeclared checked exception", e );
		}
	}

	public String sendDocument(IntegrationDocument paramIntegrationDocument, boolean paramBoolean) throws RemoteException {
		try {
			if (useNewInvoke) {
				// The flag is boxed into a Boolean because the argument array holds only objects.
				String str = (String)ref.invoke(this, $method_sendDocument_8, new Object[] {paramIntegrationDocument,  new Boolean(paramBoolean)}, 5274593645577848256L);
				return str;
			} else {
				RemoteCall localRemoteCall = ref.newCall(this, operations, 8, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
					localObjectOutput.writeObject(paramIntegrationDocument);
					// The flag follows the document in declared parameter order; for
					// sendDocument(doc, true) the stream carries doc then true.
					localObjectOutput.writeBoolean(paramBoolean);
				}
				catch ( IOException e1 ) {
					throw new MarshalException( "error marshalling arguments", e1 );
				}
				ref.invoke(localRemoteCall);
				try {
					ObjectInput localObjectInput = localRemoteCall.getInputStream();
					String str = (String)localObjectInput.readObject();
					return str;
				}
				catch ( IOException e1 ) {
					throw new UnmarshalException( "error unmarshalling return", e1 );
				}
				catch ( ClassNotFoundException e2 ) {
					throw new UnmarshalException( "error unmarshalling return", e2 );
				}
				finally {
					ref.done(localRemoteCall);
				}
			}
		}
		catch ( RuntimeException e ) {
			throw e;
		}
		catch ( RemoteException e ) {
			throw e;
		}
		catch ( Exception e ) {
			throw new UnexpectedException( "undeclared checked exception", e );
		}
	}

	/**
	 * Three-argument overload using index 9; both flags are boxed on the new path and written as
	 * primitives on the fallback.
	 */
	public String sendDocument(IntegrationDocument paramIntegrationDocument, boolean paramBoolean1, boolean paramBoolean2) throws RemoteException {
		try {
			if (useNewInvoke) {
				String str = (String)ref.invoke(this, $method_sendDocument_9, new Object[] {paramIntegrationDocument,  new Boolean(paramBoolean1),  new Boolean(paramBoolean2)}, 799592530464909898L);
				return str;
			} else {
				RemoteCall localRemoteCall = ref.newCall(this, operations, 9, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
					localObjectOutput.writeObject(paramIntegrationDocument);
					// Flags are written in parameter order; swapping these two lines would swap
					// their meaning on the receiving side.
					localObjectOutput.writeBoolean(paramBoolean1);
					localObjectOutput.writeBoolean(paramBoolean2);
				}
				catch ( IOException e1 ) {
					throw new MarshalException( "error marshalling arguments", e1 );
				}
				ref.invoke(localRemoteCall);
				try {
					ObjectInput localObjectInput = localRemoteCall.getInputStream();
					String str = (String)localObjectInput.readObject();
					return str;
				}
				catch ( IOException e1 ) {
					throw new UnmarshalException( "error unmarshalling return", e1 );
				}
				catch ( ClassNotFoundException e2 ) {
					throw new UnmarshalException( "error unmarshalling return", e2 );
				}
				finally {
					ref.done(localRemoteCall);
				}
			}
		}
		catch ( RuntimeException e ) {
			throw e;
		}
		catch ( RemoteException e ) {
			throw e;
		}
		catch ( Exception e ) {
			throw new UnexpectedException( "undeclared checked exception", e );
		}
	}

	/**
	 * Registers a document listener remotely, using index 10; the listener is the only argument.
	 */
	public void setDocumentListener(RemoteDocumentListener paramRemoteDocumentListener) throws java.rmi.RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, $method_setDocumentListener_10, new Object[] {paramRemoteDocumentListener}, -3776136138874863544L);
			} else {
				RemoteCall localRemoteCall = ref.newCall(this, operations, 10, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
					localObjectOutput.writeObject(paramRemoteDocumentListener);
				}
				catch ( IOException e1 ) {
					throw new MarshalException( "error marshalling arguments", e1 );
				}
				ref.invoke(localRemoteCall);
				ref.done(localRemoteCall);
			}
		}
		catch ( RuntimeException e ) {
			throw e;
		}
		catch ( RemoteException e ) {
			throw e;
		}
		catch ( Exception e ) {
			throw new UnexpectedException( "undeclared checked exception", e );
		}
	}

	/**
	 * Registers an event listener remotely, using index 11, with the same marshalling and
	 * exception handling as setDocumentListener.
	 */
	public void setEventListener(InterchangeEventListener paramInterchangeEventListener) throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, $method_setEventListener_11, new Object[] {paramInterchangeEventListener}, -1208285967035320804L);
			} else {
				RemoteCall localRemoteCall = ref.newCall(this, operations, 11, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
					localObjectOutput.writeObject(paramInterchangeEventListener);
				}
				catch ( IOException e1 ) {
					throw new MarshalException( "error marshalling arguments", e1 );
				}
				ref.invoke(localRemoteCall);
				ref.done(localRemoteCall);
			}
		}
		catch ( RuntimeException e ) {
			throw e;
		}
		catch ( RemoteException e ) {
			throw e;
		}
		catch ( Exception e ) {
			throw new UnexpectedException( "undeclared checked exception", e );
		}
	}

	/**
	 * The quick flag is the only argument: boxed on the new path and written with writeBoolean on
	 * the fallback.
	 */
	public void shutdown(boolean paramBoolean) throws RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, $method_shutdown_12, new Object[] { new Boolean(paramBoolean)}, -7158426071079062438L);
			} else {
				RemoteCall localRemoteCall = ref.newCall(this, operations, 12, interfaceHash);
				try {
					ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
					localObjectOutput.writeBoolean(paramBoolean);
				}
				catch ( IOException e1 ) {
					throw new MarshalException( "error marshalling arguments", e1 );
				}
				ref.invoke(localRemoteCall);
				ref.done(localRemoteCall);
			}
		}
		catch ( RuntimeException e ) {
			throw e;
		}
		catch ( RemoteException e ) {
			throw e;
		}
		catch ( Exception e ) {
			throw new UnexpectedException( "undeclared checked exception", e );
		}
	}

	/**
	 * Declares Exception, so unlike the methods limited to RemoteException it rewraps nothing.
	 */
	public void updatePartners(String paramString, Vector paramVector, int paramInt, boolean paramBoolean) throws Exception {
		if (useNewInvoke) {
			ref.invoke(this, $method_updatePartners_13, new Object[] {paramString, paramVector,  new Integer(paramInt),  new Boolean(paramBoolean)}, 948919789530020914L);
		} else {
			RemoteCall localRemoteCall = ref.newCall(this, operations, 13, interfaceHash);
			try {
				ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
				// The four arguments are written in declaration order: two as objects, then the
				// int and the boolean as primitives.
				localObjectOutput.writeObject(paramString);
				localObjectOutput.writeObject(paramVector);
				localObjectOutput.writeInt(paramInt);
				localObjectOutput.writeBoolean(paramBoolean);
			}
			catch ( IOException e1 ) {
				throw new MarshalException( "error marshalling arguments", e1 );
			}
			ref.invoke(localRemoteCall);
			ref.done(localRemoteCall);
		}
	}
}

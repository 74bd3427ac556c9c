/*
 * Client-side proxy that forwards every call on the server, document and debug interfaces to a
 * remote object through the RemoteRef it holds. Each method picks one of two paths based on the
 * static flag newInvokeSupported. On the reflective path it hands a cached Method, the boxed
 * arguments and a per-method long to RemoteRef.invoke. On the stream path it opens a RemoteCall by
 * operation index, writes the arguments in order, invokes, reads any result and then calls done.
 * The static initializer fills all cached state once, before any instance exists, so the methods
 * only read it.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEventListener;
import com.elronor.cybervan.api.RemoteDocumentListener;
import com.elronor.cybervan.api.RemoteInterchangeServer;
import com.elronor.cybervan.util.RemoteDebugControl;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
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
import java.util.Vector;

/**
 * Every public method has the same shape, and the two paths in each must stay consistent with each
 * other. The operation index, the Method field, the argument order and the per-method long all
 * have to describe the same remote method.
 */
public final class CyberVanController_Stub extends RemoteStub implements ServerInterface, RemoteInterchangeServer, RemoteDebugControl, Remote {
   /**
    * Ordered table for the stream path: newCall's third argument is an index into this array, so
    * entry 0 must be getBuildNumber, entry 14 updatePartners, and so on. Reordering entries
    * without changing the indices in the methods would send calls to the wrong operation.
    */
   private static final Operation[] operations;
   /**
    * Holds the same value as the literal that each stream-path newCall passes. The receiving side
    * can then check that both ends were built from the same interface.
    */
   private static final long interfaceHash = -2137786569074020594L;
   /**
    * The stub itself is serialized when it is passed between virtual machines, so this identifies
    * its serialized form.
    */
   private static final long serialVersionUID = 2L;
   /**
    * Set only by the static initializer: true when RemoteRef offers invoke(Remote, Method,
    * Object[], long) and every Method lookup succeeded, false otherwise.
    */
   private static boolean newInvokeSupported;
   /**
    * Each of these fifteen Method fields is the interface method looked up in the static
    * initializer. It is used only on the reflective path, and it stays null when
    * newInvokeSupported is false.
    */
   private static Method getBuildNumberMethod;
   private static Method getVersionMethod;
   private static Method isRunningMethod;
   private static Method notifyChangeMethod;
   private static Method removeDocumentListenerMethod;
   private static Method removeEventListenerMethod;
   private static Method runArchiverMethod;
   private static Method sendDocumentMethod;
   private static Method sendDocumentWithFlagMethod;
   private static Method sendDocumentWithFlagsMethod;
   private static Method setDebugLevelMethod;
   private static Method setDocumentListenerMethod;
   private static Method setEventListenerMethod;
   private static Method shutdownMethod;
   private static Method updatePartnersMethod;
   /**
    * Lazily filled Class caches used by the static initializer, so each class name is resolved by
    * loadClass at most once.
    */
   static Class remoteRefClass;
   static Class remoteClass;
   static Class methodClass;
   static Class objectArrayClass;
   static Class serverInterfaceClass;
   static Class remoteInterchangeServerClass;
   static Class remoteDocumentListenerClass;
   static Class interchangeEventListenerClass;
   static Class integrationDocumentClass;
   static Class remoteDebugControlClass;
   static Class stringArrayClass;
   static Class stringClass;
   static Class vectorClass;

   /**
    * No-argument form leaves ref unset; this is the form deserialization uses, where
    * RemoteObject's readObject restores ref from the stream before any call is made.
    */
   public CyberVanController_Stub() {
   }

   /**
    * The given reference carries every call, on both paths.
    */
   public CyberVanController_Stub(RemoteRef ref) {
      super(ref);
   }

   /**
    * Resolves a class by name with the current loader, used only while the static initializer
    * runs.
    */
   static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         // Turning the checked exception into an Error means a missing class aborts class
         // initialization of the stub rather than being silently skipped.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Declared to throw Exception, so unlike the RemoteException methods nothing here wraps checked
    * exceptions: whatever the reference throws reaches the caller unchanged.
    */
   public String getBuildNumber() throws Exception {
      if (newInvokeSupported) {
         // No arguments, so null is passed instead of an empty array; the returned Object is cast
         // to String.
         return (String)this.ref.invoke(this, getBuildNumberMethod, null, 3690121014730916954L);
      } else {
         // Index 0 selects the getBuildNumber entry of operations.
         RemoteCall call = this.ref.newCall(this, operations, 0, -2137786569074020594L);
         // Sends the call and waits for the reply before the result is read from the call's input
         // stream.
         this.ref.invoke(call);

         Object result;
         try {
            ObjectInput input = call.getInputStream();
            // The return value arrives as a serialized object, so both I/O failures and an unknown
            // class become UnmarshalException.
            result = input.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            // In finally so the call is released even when reading the result fails.
            this.ref.done(call);
         }

         // A null result read from the stream passes through the cast and is returned as null.
         return (String)result;
      }
   }

   /**
    * Same as getBuildNumber but with operation index 1 and its own Method and per-method long.
    */
   public String getVersion() throws Exception {
      if (newInvokeSupported) {
         return (String)this.ref.invoke(this, getVersionMethod, null, -8081107751519807347L);
      } else {
         RemoteCall call = this.ref.newCall(this, operations, 1, -2137786569074020594L);
         this.ref.invoke(call);

         Object result;
         try {
            ObjectInput input = call.getInputStream();
            result = input.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return (String)result;
      }
   }

   /**
    * Declared to throw only RemoteException, so every other checked exception from the reference
    * is wrapped at the bottom of the method.
    */
   public boolean isRunning() throws RemoteException {
      try {
         if (newInvokeSupported) {
            // The reflective path returns the boolean boxed, so the cast to Boolean unboxes it; a
            // null here would throw NullPointerException.
            return (Boolean)this.ref.invoke(this, isRunningMethod, null, -6996876234795405326L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 2, -2137786569074020594L);
            this.ref.invoke(call);

            boolean result;
            try {
               ObjectInput input = call.getInputStream();
               // On the stream path a primitive boolean is written raw, so it is read with
               // readBoolean rather than readObject.
               result = input.readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return result;
         }
      } catch (RuntimeException e) {
         // Runtime and remote exceptions are passed through as they are; only the remaining
         // checked exceptions reach the wrapping clause.
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         // Example: a checked exception thrown by the reference that is neither a RuntimeException
         // nor a RemoteException arrives here and leaves as UnexpectedException, with the original
         // as its cause.
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * No arguments and no result: the stream path just opens call 3, invokes it and releases it.
    */
   public void notifyChange() throws Exception {
      if (newInvokeSupported) {
         this.ref.invoke(this, notifyChangeMethod, null, -7293360856193603968L);
      } else {
         RemoteCall call = this.ref.newCall(this, operations, 3, -2137786569074020594L);
         this.ref.invoke(call);
         // Without a result to read there is no finally block, so done runs only after invoke
         // returns normally.
         this.ref.done(call);
      }
   }

   /**
    * The listener is written with writeObject, so the value sent depends on how RMI serializes it,
    * for example as a stub when it is an exported remote object.
    */
   public void removeDocumentListener(RemoteDocumentListener listener) throws RemoteException {
      try {
         if (newInvokeSupported) {
            this.ref.invoke(this, removeDocumentListenerMethod, new Object[]{listener}, -9112498756166336436L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 4, -2137786569074020594L);

            try {
               ObjectOutput output = call.getOutputStream();
               // A failure while writing the arguments becomes MarshalException, which the
               // RemoteException clause below passes through unchanged.
               output.writeObject(listener);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            // Invoke only after all arguments are written; the call's output stream must be
            // complete before it is sent.
            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Same flow as removeDocumentListener, with operation index 5 and the event listener type.
    */
   public void removeEventListener(InterchangeEventListener listener) throws RemoteException {
      try {
         if (newInvokeSupported) {
            this.ref.invoke(this, removeEventListenerMethod, new Object[]{listener}, 7763600577526376280L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 5, -2137786569074020594L);

            try {
               ObjectOutput output = call.getOutputStream();
               output.writeObject(listener);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Operation index 6; declared to throw Exception, so checked exceptions from the reference are
    * not wrapped.
    */
   public void runArchiver() throws Exception {
      if (newInvokeSupported) {
         this.ref.invoke(this, runArchiverMethod, null, -3553505257413488845L);
      } else {
         RemoteCall call = this.ref.newCall(this, operations, 6, -2137786569074020594L);
         this.ref.invoke(call);
         this.ref.done(call);
      }
   }

   /**
    * The single-argument overload: operation 7 on the stream path, sendDocumentMethod on the
    * reflective one.
    */
   public String sendDocument(IntegrationDocument document) throws RemoteException {
      try {
         if (newInvokeSupported) {
            return (String)this.ref.invoke(this, sendDocumentMethod, new Object[]{document}, -1520915057272863416L);
         } else {
            // Arguments are written before invoke and the result is read after it, so this method
            // uses both streams of the same call.
            RemoteCall call = this.ref.newCall(this, operations, 7, -2137786569074020594L);

            try {
               ObjectOutput output = call.getOutputStream();
               output.writeObject(document);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            Object result;
            try {
               ObjectInput input = call.getInputStream();
               result = input.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            // The String reply comes back from the remote sendDocument and is returned unchanged.
            return (String)result;
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Overloads are told apart by index, 7, 8 or 9, on the stream path and by their separate Method
    * fields on the reflective one.
    */
   public String sendDocument(IntegrationDocument document, boolean flag) throws RemoteException {
      try {
         if (newInvokeSupported) {
            // Object[] cannot hold a primitive, so the flag is boxed before it is handed to
            // invoke.
            return (String)this.ref.invoke(this, sendDocumentWithFlagMethod, new Object[]{document, new Boolean(flag)}, 5274593645577848256L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 8, -2137786569074020594L);

            try {
               ObjectOutput output = call.getOutputStream();
               output.writeObject(document);
               // Written after the document; the receiving side reads in the same order, document
               // first and then the flag.
               output.writeBoolean(flag);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            Object result;
            try {
               ObjectInput input = call.getInputStream();
               result = input.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return (String)result;
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Three-argument overload, operation 9, with the two flags written in declaration order.
    */
   public String sendDocument(IntegrationDocument document, boolean firstFlag, boolean secondFlag) throws RemoteException {
      try {
         if (newInvokeSupported) {
            return (String)this.ref.invoke(this, sendDocumentWithFlagsMethod, new Object[]{document, new Boolean(firstFlag), new Boolean(secondFlag)}, 799592530464909898L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 9, -2137786569074020594L);

            try {
               ObjectOutput output = call.getOutputStream();
               output.writeObject(document);
               output.writeBoolean(firstFlag);
               // Example: sendDocument(doc, true, false) writes doc, then true, then false;
               // swapping these two writes would swap the flags' meaning remotely.
               output.writeBoolean(secondFlag);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);

            Object result;
            try {
               ObjectInput input = call.getInputStream();
               result = input.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }

            return (String)result;
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The whole array is sent as one object, so the remote side receives a copy of the levels and a
    * null array arrives as null.
    */
   public void setDebugLevel(String[] levels) throws RemoteException {
      try {
         if (newInvokeSupported) {
            this.ref.invoke(this, setDebugLevelMethod, new Object[]{levels}, 6698734666769464466L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 10, -2137786569074020594L);

            try {
               ObjectOutput output = call.getOutputStream();
               // A String array is written with writeObject because it is an object, even though
               // its elements are strings.
               output.writeObject(levels);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Operation 11, with the same marshalling as removeDocumentListener.
    */
   public void setDocumentListener(RemoteDocumentListener listener) throws RemoteException {
      try {
         if (newInvokeSupported) {
            this.ref.invoke(this, setDocumentListenerMethod, new Object[]{listener}, -3776136138874863544L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 11, -2137786569074020594L);

            try {
               ObjectOutput output = call.getOutputStream();
               output.writeObject(listener);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Operation 12, with the same marshalling as removeEventListener.
    */
   public void setEventListener(InterchangeEventListener listener) throws RemoteException {
      try {
         if (newInvokeSupported) {
            this.ref.invoke(this, setEventListenerMethod, new Object[]{listener}, -1208285967035320804L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 12, -2137786569074020594L);

            try {
               ObjectOutput output = call.getOutputStream();
               output.writeObject(listener);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * The single boolean is boxed for the reflective path and written raw with writeBoolean on the
    * stream path.
    */
   public void shutdown(boolean flag) throws RemoteException {
      try {
         if (newInvokeSupported) {
            this.ref.invoke(this, shutdownMethod, new Object[]{new Boolean(flag)}, -7158426071079062438L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 13, -2137786569074020594L);

            try {
               ObjectOutput output = call.getOutputStream();
               // Nothing is read back on this path; the call returns once invoke completes.
               output.writeBoolean(flag);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Declared to throw Exception, so it has no wrapping clauses; four arguments, no result,
    * operation 14.
    */
   public void updatePartners(String value, Vector partners, int number, boolean flag) throws Exception {
      if (newInvokeSupported) {
         // Both primitives are boxed for Object[]; their order in the array must match the
         // parameter order of updatePartnersMethod.
         this.ref.invoke(this, updatePartnersMethod, new Object[]{value, partners, new Integer(number), new Boolean(flag)}, 948919789530020914L);
      } else {
         RemoteCall call = this.ref.newCall(this, operations, 14, -2137786569074020594L);

         try {
            ObjectOutput output = call.getOutputStream();
            output.writeObject(value);
            output.writeObject(partners);
            // Primitives use writeInt and writeBoolean, while value and partners use writeObject,
            // following the declared parameter types in order.
            output.writeInt(number);
            output.writeBoolean(flag);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);
         this.ref.done(call);
      }
   }

   // Uses the reflective RemoteRef.invoke when the runtime has it, otherwise falls back to numbered operations.
   static {
      // Probing getMethod for invoke(Remote, Method, Object[], long) on RemoteRef decides the
      // path: if it is absent, NoSuchMethodException skips every line below and leaves the flag
      // false.
      try {
         (remoteRefClass == null ? (remoteRefClass = loadClass("java.rmi.server.RemoteRef")) : remoteRefClass).getMethod("invoke", new Class[]{remoteClass == null ? (remoteClass = loadClass("java.rmi.Remote")) : remoteClass, methodClass == null ? (methodClass = loadClass("java.lang.reflect.Method")) : methodClass, objectArrayClass == null ? (objectArrayClass = loadClass("[Ljava.lang.Object;")) : objectArrayClass, Long.TYPE});
         // Set before the Method lookups, so a lookup that fails afterwards still lands in the
         // catch, which resets the flag to false.
         newInvokeSupported = true;
         // Each lookup is made on the interface that declares the method, so the Method objects
         // match what the remote side expects for that interface.
         getBuildNumberMethod = (serverInterfaceClass == null ? (serverInterfaceClass = loadClass("com.elronor.cybervan.controller.ServerInterface")) : serverInterfaceClass).getMethod("getBuildNumber");
         getVersionMethod = (serverInterfaceClass == null ? (serverInterfaceClass = loadClass("com.elronor.cybervan.controller.ServerInterface")) : serverInterfaceClass).getMethod("getVersion");
         isRunningMethod = (remoteInterchangeServerClass == null ? (remoteInterchangeServerClass = loadClass("com.elronor.cybervan.api.RemoteInterchangeServer")) : remoteInterchangeServerClass).getMethod("isRunning");
         notifyChangeMethod = (serverInterfaceClass == null ? (serverInterfaceClass = loadClass("com.elronor.cybervan.controller.ServerInterface")) : serverInterfaceClass).getMethod("notifyChange");
         removeDocumentListenerMethod = (remoteInterchangeServerClass == null ? (remoteInterchangeServerClass = loadClass("com.elronor.cybervan.api.RemoteInterchangeServer")) : remoteInterchangeServerClass).getMethod("removeDocumentListener", new Class[]{remoteDocumentListenerClass == null ? (remoteDocumentListenerClass = loadClass("com.elronor.cybervan.api.RemoteDocumentListener")) : remoteDocumentListenerClass});
         removeEventListenerMethod = (remoteInterchangeServerClass == null ? (remoteInterchangeServerClass = loadClass("com.elronor.cybervan.api.RemoteInterchangeServer")) : remoteInterchangeServerClass).getMethod("removeEventListener", new Class[]{interchangeEventListenerClass == null ? (interchangeEventListenerClass = loadClass("com.elronor.cybervan.api.InterchangeEventListener")) : interchangeEventListenerClass});
         runArchiverMethod = (serverInterfaceClass == null ? (serverInterfaceClass = loadClass("com.elronor.cybervan.controller.ServerInterface")) : serverInterfaceClass).getMethod("runArchiver");
         sendDocumentMethod = (remoteInterchangeServerClass == null ? (remoteInterchangeServerClass = loadClass("com.elronor.cybervan.api.RemoteInterchangeServer")) : remoteInterchangeServerClass).getMethod("sendDocument", new Class[]{integrationDocumentClass == null ? (integrationDocumentClass = loadClass("com.elronor.cybervan.api.IntegrationDocument")) : integrationDocumentClass});
         // The parameter type arrays are what separate the three sendDocument overloads;
         // Boolean.TYPE stands for the primitive boolean.
         sendDocumentWithFlagMethod = (remoteInterchangeServerClass == null ? (remoteInterchangeServerClass = loadClass("com.elronor.cybervan.api.RemoteInterchangeServer")) : remoteInterchangeServerClass).getMethod("sendDocument", new Class[]{integrationDocumentClass == null ? (integrationDocumentClass = loadClass("com.elronor.cybervan.api.IntegrationDocument")) : integrationDocumentClass, Boolean.TYPE});
         sendDocumentWithFlagsMethod = (remoteInterchangeServerClass == null ? (remoteInterchangeServerClass = loadClass("com.elronor.cybervan.api.RemoteInterchangeServer")) : remoteInterchangeServerClass).getMethod("sendDocument", new Class[]{integrationDocumentClass == null ? (integrationDocumentClass = loadClass("com.elronor.cybervan.api.IntegrationDocument")) : integrationDocumentClass, Boolean.TYPE, Boolean.TYPE});
         setDebugLevelMethod = (remoteDebugControlClass == null ? (remoteDebugControlClass = loadClass("com.elronor.cybervan.util.RemoteDebugControl")) : remoteDebugControlClass).getMethod("setDebugLevel", new Class[]{stringArrayClass == null ? (stringArrayClass = loadClass("[Ljava.lang.String;")) : stringArrayClass});
         setDocumentListenerMethod = (remoteInterchangeServerClass == null ? (remoteInterchangeServerClass = loadClass("com.elronor.cybervan.api.RemoteInterchangeServer")) : remoteInterchangeServerClass).getMethod("setDocumentListener", new Class[]{remoteDocumentListenerClass == null ? (remoteDocumentListenerClass = loadClass("com.elronor.cybervan.api.RemoteDocumentListener")) : remoteDocumentListenerClass});
         setEventListenerMethod = (remoteInterchangeServerClass == null ? (remoteInterchangeServerClass = loadClass("com.elronor.cybervan.api.RemoteInterchangeServer")) : remoteInterchangeServerClass).getMethod("setEventListener", new Class[]{interchangeEventListenerClass == null ? (interchangeEventListenerClass = loadClass("com.elronor.cybervan.api.InterchangeEventListener")) : interchangeEventListenerClass});
         shutdownMethod = (serverInterfaceClass == null ? (serverInterfaceClass = loadClass("com.elronor.cybervan.controller.ServerInterface")) : serverInterfaceClass).getMethod("shutdown", new Class[]{Boolean.TYPE});
         updatePartnersMethod = (serverInterfaceClass == null ? (serverInterfaceClass = loadClass("com.elronor.cybervan.controller.ServerInterface")) : serverInterfaceClass).getMethod("updatePartners", new Class[]{stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, vectorClass == null ? (vectorClass = loadClass("java.util.Vector")) : vectorClass, Integer.TYPE, Boolean.TYPE});
      } catch (NoSuchMethodException e) {
         // Switching to the stream path for all methods keeps the stub usable when reflective
         // invoke or any interface method is missing.
         newInvokeSupported = false;
      }

      // Built outside the try, so operations exists on both paths; its order must match the
      // indices 0 to 14 used by the methods, and each string is the Java signature of that
      // operation.
      operations = new Operation[]{new Operation("java.lang.String getBuildNumber()"), new Operation("java.lang.String getVersion()"), new Operation("boolean isRunning()"), new Operation("void notifyChange()"), new Operation("void removeDocumentListener(com.elronor.cybervan.api.RemoteDocumentListener)"), new Operation("void removeEventListener(com.elronor.cybervan.api.InterchangeEventListener)"), new Operation("void runArchiver()"), new Operation("java.lang.String sendDocument(com.elronor.cybervan.api.IntegrationDocument)"), new Operation("java.lang.String sendDocument(com.elronor.cybervan.api.IntegrationDocument, boolean)"), new Operation("java.lang.String sendDocument(com.elronor.cybervan.api.IntegrationDocument, boolean, boolean)"), new Operation("void setDebugLevel(java.lang.String[])"), new Operation("void setDocumentListener(com.elronor.cybervan.api.RemoteDocumentListener)"), new Operation("void setEventListener(com.elronor.cybervan.api.InterchangeEventListener)"), new Operation("void shutdown(boolean)"), new Operation("void updatePartners(java.lang.String, java.util.Vector, int, boolean)")};
   }
}

/*
 * Receives remote calls for a CyberVanController on the server side and turns each into a plain
 * method call. dispatch first settles which method is meant, either from the operation number the
 * caller sent or, when that number is negative, from a per-method hash. For each method it reads
 * the arguments from the call's input stream, releases that stream, invokes the server object and
 * then opens the result stream to send back the return value. The position of each entry in the
 * operations table, the hash mapping and the switch cases share one numbering, so a change to any
 * of them must be mirrored in the others.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEventListener;
import com.elronor.cybervan.api.RemoteDocumentListener;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Vector;

public final class CyberVanController_Skel implements Skeleton {
    /**
     * Operation descriptors indexed by method number; entry 7 is the one-argument sendDocument and
     * entry 9 the three-argument form, matching cases 7 and 9 in dispatch. Reordering this array
     * without reordering the hash mapping and the switch would route calls to the wrong method.
     */
    private static final Operation[] operations = {
                new Operation("java.lang.String getBuildNumber()"),
                new Operation("java.lang.String getVersion()"),
                new Operation("boolean isRunning()"),
                new Operation("void notifyChange()"),
                new Operation("void removeDocumentListener(com.elronor.cybervan.api.RemoteDocumentListener)"),
                new Operation("void removeEventListener(com.elronor.cybervan.api.InterchangeEventListener)"),
                new Operation("void runArchiver()"),
                new Operation("java.lang.String sendDocument(com.elronor.cybervan.api.IntegrationDocument)"),
                new Operation("java.lang.String sendDocument(com.elronor.cybervan.api.IntegrationDocument, boolean)"),
                new Operation("java.lang.String sendDocument(com.elronor.cybervan.api.IntegrationDocument, boolean, boolean)"),
                new Operation("void setDocumentListener(com.elronor.cybervan.api.RemoteDocumentListener)"),
                new Operation("void setEventListener(com.elronor.cybervan.api.InterchangeEventListener)"),
                new Operation("void shutdown(boolean)"),
                new Operation("void updatePartners(java.lang.String, java.util.Vector, int, boolean)"),
                new Operation("void setDebugLevel(java.lang.String[])")
            };

    /**
     * Checked only when the caller sends a non-negative operation number; in that form the caller
     * identifies the whole interface by this value, and any other value means the caller and this
     * skeleton disagree about the method list, so the call is refused with
     * SkeletonMismatchException.
     */
    private static final long interfaceHash = -3477792308920884728L;

    @Override
    public void dispatch(Remote obj, RemoteCall theCall, int opnum, long hash)
            throws Exception {
        // Working copy of opnum so that a hash-based lookup can replace it with a real index while
        // opnum keeps what the caller sent.
        int methodNum = opnum;

        // A negative operation number means the caller named the method by its own hash instead of
        // by index. Each known hash resolves to one index into operations, and an unknown hash is
        // rejected before the server object is touched.
        if (methodNum < 0) {
            if (hash == 3690121014730916954L)
                methodNum = 0;
            else if (hash == -8081107751519807347L)
                methodNum = 1;
            else if (hash == -6996876234795405326L)
                methodNum = 2;
            else if (hash == -7293360856193603968L)
                methodNum = 3;
            else if (hash == -9112498756166336436L)
                methodNum = 4;
            else if (hash == 7763600577526376280L)
                methodNum = 5;
            else if (hash == -3553505257413488845L)
                methodNum = 6;
            else if (hash == -1520915057272863416L)
                methodNum = 7;
            else if (hash == 5274593645577848256L)
                methodNum = 8;
            else if (hash == 799592530464909898L)
                methodNum = 9;
            else if (hash == -3776136138874863544L)
                methodNum = 10;
            else if (hash == -1208285967035320804L)
                methodNum = 11;
            else if (hash == -7158426071079062438L)
                methodNum = 12;
            else if (hash == 948919789530020914L)
                methodNum = 13;
            else if (hash == 6698734666769464466L)
                methodNum = 14;
            else
                throw new UnmarshalException("invalid method hash");
        } else if (hash != interfaceHash)
            throw new SkeletonMismatchException("interface hash mismatch");

        // The cast runs before any argument is read, so an object that is not a CyberVanController
        // fails with ClassCastException and no stream is consumed.
        CyberVanController server = (CyberVanController) obj;

        switch (methodNum) {
        // Methods without parameters release the input stream at once, since there is nothing to
        // read, and only then call the server.
        case 0: {
            theCall.releaseInputStream();

            String ret = server.getBuildNumber();

            try {
                // Passing true asks for a result stream marking a normal return; the String is
                // written as an object so it can be null.
                ObjectOutput out = theCall.getResultStream(true);
                out.writeObject(ret);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        case 1: {
            theCall.releaseInputStream();

            String ret = server.getVersion();

            try {
                ObjectOutput out = theCall.getResultStream(true);
                out.writeObject(ret);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        case 2: {
            theCall.releaseInputStream();

            boolean ret = server.isRunning();

            try {
                ObjectOutput out = theCall.getResultStream(true);
                // The boolean goes out with writeBoolean rather than writeObject, so the caller
                // has to read it back as a primitive.
                out.writeBoolean(ret);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        case 3: {
            theCall.releaseInputStream();

            server.notifyChange();

            try {
                // A void method still opens the result stream to signal successful completion even
                // though nothing is written to it; without this the caller would not get its
                // normal reply.
                theCall.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        case 4: {
            RemoteDocumentListener x;

            // Arguments are read inside the try so that both I/O faults and unknown classes become
            // UnmarshalException, while finally releases the input stream whether or not the read
            // succeeded.
            try {
                ObjectInput in = theCall.getInputStream();
                x = (RemoteDocumentListener) (in.readObject());
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                        e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                        e);
            } finally {
                theCall.releaseInputStream();
            }
            // The server method runs only after the input stream has been released; anything it
            // throws passes out of dispatch unchanged instead of being wrapped.
            server.removeDocumentListener(x);

            try {
                theCall.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        case 5: {
            InterchangeEventListener x;

            try {
                ObjectInput in = theCall.getInputStream();
                x = (InterchangeEventListener) (in.readObject());
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                        e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                        e);
            } finally {
                theCall.releaseInputStream();
            }
            server.removeEventListener(x);

            try {
                theCall.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        case 6: {
            theCall.releaseInputStream();

            server.runArchiver();

            try {
                theCall.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        case 7: {
            IntegrationDocument doc;

            try {
                ObjectInput in = theCall.getInputStream();
                doc = (IntegrationDocument) (in.readObject());
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                        e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                        e);
            } finally {
                theCall.releaseInputStream();
            }

            String ret = server.sendDocument(doc);

            try {
                ObjectOutput out = theCall.getResultStream(true);
                out.writeObject(ret);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        case 8: {
            IntegrationDocument doc;
            boolean extractMDCs;

            try {
                ObjectInput in = theCall.getInputStream();
                // Arguments have to be read in the same order the caller wrote them: the document
                // object first, then the boolean flag.
                doc = (IntegrationDocument) (in.readObject());
                extractMDCs = in.readBoolean();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                        e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                        e);
            } finally {
                theCall.releaseInputStream();
            }

            String ret = server.sendDocument(doc, extractMDCs);

            try {
                ObjectOutput out = theCall.getResultStream(true);
                out.writeObject(ret);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        case 9: {
            IntegrationDocument doc;
            boolean extractMDCs;
            boolean digestWithMD5;

            // Same order rule with three values: document, then extractMDCs, then digestWithMD5;
            // swapping the two readBoolean calls would silently swap the flags.
            try {
                ObjectInput in = theCall.getInputStream();
                doc = (IntegrationDocument) (in.readObject());
                extractMDCs = in.readBoolean();
                digestWithMD5 = in.readBoolean();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                        e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                        e);
            } finally {
                theCall.releaseInputStream();
            }

            String ret = server.sendDocument(doc, extractMDCs, digestWithMD5);

            try {
                ObjectOutput out = theCall.getResultStream(true);
                out.writeObject(ret);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        case 10: {
            RemoteDocumentListener l;

            try {
                ObjectInput in = theCall.getInputStream();
                l = (RemoteDocumentListener) (in.readObject());
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                        e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                        e);
            } finally {
                theCall.releaseInputStream();
            }
            server.setDocumentListener(l);

            try {
                theCall.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        case 11: {
            InterchangeEventListener l;

            try {
                ObjectInput in = theCall.getInputStream();
                l = (InterchangeEventListener) (in.readObject());
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                        e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                        e);
            } finally {
                theCall.releaseInputStream();
            }
            server.setEventListener(l);

            try {
                theCall.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        case 12: {
            boolean restart;

            // Only a primitive is read here, so no ClassNotFoundException can occur and just the
            // I/O failure is mapped.
            try {
                ObjectInput in = theCall.getInputStream();
                restart = in.readBoolean();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                        e);
            } finally {
                theCall.releaseInputStream();
            }
            server.shutdown(restart);

            try {
                theCall.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        case 13: {
            String protocol;
            Vector partnerIDs;
            int partnerCount;
            boolean isReplacePartnerIDs;

            try {
                // Four values are read in a fixed order: protocol string, partner ID vector,
                // count, and replace flag. The Vector is cast without any check on its elements,
                // so their types are whatever the caller sent.
                ObjectInput in = theCall.getInputStream();
                protocol = (String) (in.readObject());
                partnerIDs = (Vector) (in.readObject());
                partnerCount = in.readInt();
                isReplacePartnerIDs = in.readBoolean();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                        e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                        e);
            } finally {
                theCall.releaseInputStream();
            }
            server.updatePartners(protocol, partnerIDs, partnerCount,
                    isReplacePartnerIDs);

            try {
                theCall.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        case 14: {
            String[] levels;

            try {
                ObjectInput in = theCall.getInputStream();
                // The whole String array arrives as one serialized object; a null array is passed
                // through to setDebugLevel unchanged.
                levels = (String[]) (in.readObject());
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                        e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                        e);
            } finally {
                theCall.releaseInputStream();
            }
            server.setDebugLevel(levels);

            try {
                theCall.getResultStream(true);
            } catch (IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // Reached when a non-negative operation number carrying the correct interface hash lies
        // outside 0 to 14.
        default:
            throw new UnmarshalException("invalid method number");
        }
    }

    @Override
    public Operation[] getOperations() {
        // Returns a copy of the array, so a caller that replaces entries cannot disturb the shared
        // table whose positions define the method numbers.
        return operations.clone();
    }
}

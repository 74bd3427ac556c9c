/*
 * Receives remote calls on the server side of an RMI connection and turns each one into a direct
 * call on a PreparedStatementServer object. dispatch first settles which of 54 operations is
 * meant. A negative operation number is resolved by matching a per-method hash, and a non-negative
 * number is accepted only together with the interface hash. It then reads that operation's
 * arguments from the call's input stream in a fixed order, releases the stream, calls the matching
 * server method, and opens the result stream to write any return value. getOperations exposes the
 * operation signatures in the same order as the numbered switch cases.
 */
package com.elronor.remote.db;

import java.io.InputStream;
import java.io.ObjectInput;
import java.io.Reader;
import java.math.BigDecimal;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Holds no instance fields, so all per-call data lives in local variables of dispatch. The only
 * shared state is two static constants, and the code here never modifies either of them.
 */
public final class PreparedStatementServer_Skel
    implements Skeleton
{
    /**
     * Runs one remote invocation from start to finish. The steps always come in the same order:
     * read every argument, release the input stream, call the server, then open the result stream.
     * Read failures become UnmarshalException and write failures become MarshalException.
     * Exceptions thrown by the server method itself leave dispatch unchanged, so the result stream
     * is never opened for them.
     */
    @Override
    public void dispatch(Remote obj, RemoteCall theCall, int opnum,
                         long hash)
        throws Exception
    {
        // A negative opnum means the caller named the method by its hash rather than by its
        // position. The chain below turns that hash into the same index the switch uses, so both
        // ways of calling reach the same case.
        if (opnum < 0) {
            // Example: opnum -1 with hash -5260647900920806837L becomes opnum 0 and reaches the
            // addBatch case. Each branch sets one index, and the indices rise from 0 to 53 in the
            // order of the operations array.
            if (hash == -5260647900920806837L) {
                opnum = 0;
            } else if (hash == -8188682852076359616L) {
                opnum = 1;
            } else if (hash == -7248341075994268509L) {
                opnum = 2;
            } else if (hash == 2301193951830627353L) {
                opnum = 3;
            } else if (hash == 2165200878228121014L) {
                opnum = 4;
            } else if (hash == 1302080289645435009L) {
                // Example: hash 1302080289645435009L selects index 5, so a call with a negative
                // opnum that carries this hash ends in server.close.
                opnum = 5;
            } else if (hash == 55346581494263362L) {
                opnum = 6;
            } else if (hash == 2506643637786414087L) {
                opnum = 7;
            } else if (hash == 1997211690652812745L) {
                opnum = 8;
            } else if (hash == 7798972167012215290L) {
                opnum = 9;
            } else if (hash == 8712587378175569814L) {
                opnum = 10;
            } else if (hash == -1829372373813019546L) {
                opnum = 11;
            } else if (hash == -5882102005686673844L) {
                opnum = 12;
            } else if (hash == -2248872191244797923L) {
                opnum = 13;
            } else if (hash == 5880415886662188400L) {
                opnum = 14;
            } else if (hash == 5207743682273016159L) {
                opnum = 15;
            } else if (hash == -7853898916493454730L) {
                opnum = 16;
            } else if (hash == -1789810328074898586L) {
                opnum = 17;
            } else if (hash == -3744927337557083582L) {
                opnum = 18;
            } else if (hash == -4927775109292417883L) {
                opnum = 19;
            } else if (hash == 7721335842432261760L) {
                opnum = 20;
            } else if (hash == 7374794826715766296L) {
                opnum = 21;
            } else if (hash == 4866223648077790865L) {
                opnum = 22;
            } else if (hash == -1204356875942347380L) {
                opnum = 23;
            } else if (hash == 6098733547954324231L) {
                opnum = 24;
            } else if (hash == 5689042759581795491L) {
                opnum = 25;
            } else if (hash == 8984144729754192347L) {
                opnum = 26;
            } else if (hash == 4142243605868114025L) {
                opnum = 27;
            } else if (hash == 3112623422897290478L) {
                opnum = 28;
            } else if (hash == 8085740947418430582L) {
                opnum = 29;
            } else if (hash == -8004596071899188341L) {
                opnum = 30;
            } else if (hash == 503378365356158150L) {
                opnum = 31;
            } else if (hash == -4312815634538416108L) {
                opnum = 32;
            } else if (hash == -7297526329619551634L) {
                opnum = 33;
            } else if (hash == 7812613338960596664L) {
                opnum = 34;
            } else if (hash == -8689408671147899229L) {
                opnum = 35;
            } else if (hash == 970457274978387327L) {
                opnum = 36;
            } else if (hash == -5885813667007902597L) {
                opnum = 37;
            } else if (hash == -6353351650819229853L) {
                opnum = 38;
            } else if (hash == -8755404975492102240L) {
                opnum = 39;
            } else if (hash == -8222954892309482893L) {
                opnum = 40;
            } else if (hash == -1956526806969087538L) {
                opnum = 41;
            } else if (hash == 123311962255674866L) {
                opnum = 42;
            } else if (hash == 3443628730843115898L) {
                opnum = 43;
            } else if (hash == -5210104267405455870L) {
                opnum = 44;
            } else if (hash == -9084453082791441371L) {
                opnum = 45;
            } else if (hash == 23048753332314514L) {
                opnum = 46;
            } else if (hash == -9201747990839723768L) {
                opnum = 47;
            } else if (hash == 5980842385563703119L) {
                opnum = 48;
            } else if (hash == -7579712175803185271L) {
                opnum = 49;
            } else if (hash == 6185697883551641673L) {
                opnum = 50;
            } else if (hash == 5636917772497957943L) {
                opnum = 51;
            } else if (hash == -6195848983537493316L) {
                opnum = 52;
            } else if (hash == 2670357578814067414L) {
                // The last known hash maps to index 53, the setUnicodeStream case, which matches
                // the final entry of the operations array.
                opnum = 53;
            } else {
                // An unknown hash is rejected before any argument bytes are read and before obj is
                // cast, so the server object is not touched at all.
                throw new UnmarshalException("invalid method hash");
            }
        } else {
            // A non-negative opnum is used as a direct index only when the caller's hash equals
            // interfaceHash. For example, opnum 5 with any other hash throws
            // SkeletonMismatchException here, while with the matching hash it goes to case 5. A
            // matching hash with an out-of-range opnum such as 54 still fails, later, in the
            // default branch.
            if (hash != interfaceHash)
                throw new SkeletonMismatchException("interface hash mismatch");
        }
        // The cast runs only after the operation has been resolved. If obj is not a
        // PreparedStatementServer, a ClassCastException is thrown, and it is not wrapped the way
        // the stream errors are.
        PreparedStatementServer server = (PreparedStatementServer) obj;
        // Every case has the same shape: read the arguments, release the input stream in finally,
        // call the server, open the result stream. The first value read is always a long, and it
        // is passed on as the first server argument.
        switch (opnum) {
        // addBatch takes only the leading long. No readObject call is made, so IOException is the
        // only checked failure possible while reading.
        case 0: {
            long paramLong;
            try {
                ObjectInput in = theCall.getInputStream();
                // readLong consumes exactly eight bytes. If the stream ends early, the IOException
                // it raises is wrapped as UnmarshalException just below.
                paramLong = in.readLong();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                // Running the release in finally means the input side is given back even when
                // reading fails, before the exception leaves dispatch.
                theCall.releaseInputStream();

            }
            // If addBatch throws, the result-stream step below is skipped and the exception
            // propagates out of dispatch as it is.
            server.addBatch(paramLong);
            try {
                // A void method writes nothing, but getResultStream(true) must still be called: it
                // marks the call as having returned normally. Without it the caller gets no
                // normal-return reply.
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // cancel uses the same single-long argument layout as addBatch; only the server method
        // called differs.
        case 1: {
            long paramLong;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.cancel(paramLong);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // clearParameters takes the same single long as the previous cases and sends back an empty
        // normal reply.
        case 2: {
            long paramLong;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.clearParameters(paramLong);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // clearWarnings reads one long and returns nothing, so the reply carries only the
        // normal-return marker.
        case 3: {
            long paramLong;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.clearWarnings(paramLong);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // clientFinalize follows the single-long layout. Any exception it throws reaches the
        // caller in place of the empty reply.
        case 4: {
            long paramLong;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.clientFinalize(paramLong);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // close reads one long and sends an empty normal reply once the server call has finished
        // without throwing.
        case 5: {
            long paramLong;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.close(paramLong);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // The single-argument execute overload sends back a boolean, unlike the void cases above.
        case 6: {
            long paramLong;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            boolean $result = server.execute(paramLong);
            try {
                // writeBoolean emits one byte, so the caller must read the reply with the matching
                // primitive read, not readObject.
                theCall.getResultStream(true).writeBoolean($result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // Only the index or the hash tells this execute overload apart from case 6. Its arguments
        // are a long followed by a serialized String.
        case 7: {
            long paramLong;
            String aString;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                // readObject can also throw ClassNotFoundException, which is why this case has a
                // second catch. A non-String object fails the cast with an unwrapped
                // ClassCastException, and a null written by the caller arrives as null.
                aString = (String) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            boolean $result = server.execute(paramLong, aString);
            try {
                theCall.getResultStream(true).writeBoolean($result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // This executeQuery overload returns a ResultSet object rather than a primitive.
        case 8: {
            long paramLong;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            ResultSet $result = server.executeQuery(paramLong);
            try {
                // The ResultSet is sent back through writeObject. If the returned object cannot be
                // serialized, the resulting IOException surfaces as MarshalException.
                theCall.getResultStream(true).writeObject($result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // Unlike case 8, this String overload of executeQuery returns a long. The two executeQuery
        // entries therefore differ in both their arguments and the shape of their reply.
        case 9: {
            long paramLong;
            String aString;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                aString = (String) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            long $result = server.executeQuery(paramLong, aString);
            try {
                // writeLong sends the eight-byte result; the caller must read a long, not an
                // object.
                theCall.getResultStream(true).writeLong($result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // executeUpdate with only the leading long returns an int.
        case 10: {
            long paramLong;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            int $result = server.executeUpdate(paramLong);
            try {
                // writeInt sends the result as four bytes.
                theCall.getResultStream(true).writeInt($result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // Mirrors case 10 with a String read after the long; the reply is again a single int.
        case 11: {
            long paramLong;
            String aString;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                // The String must come after the long, because that is the order in which the
                // caller wrote them. Reading them the other way round would misinterpret the
                // bytes.
                aString = (String) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            int $result = server.executeUpdate(paramLong, aString);
            try {
                theCall.getResultStream(true).writeInt($result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // getMaxFieldSize takes one long and answers with an int, written with writeInt.
        case 12: {
            long paramLong;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            int $result = server.getMaxFieldSize(paramLong);
            try {
                theCall.getResultStream(true).writeInt($result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // getMaxRows has the same layout as getMaxFieldSize: one long in, one int back.
        case 13: {
            long paramLong;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            int $result = server.getMaxRows(paramLong);
            try {
                theCall.getResultStream(true).writeInt($result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // getMetaData returns an object, so its reply is written with writeObject, like case 8.
        case 14: {
            long paramLong;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            ResultSetMetaData $result = server.getMetaData(paramLong);
            try {
                // A null result is written as a null reference. A result that cannot be serialized
                // turns into MarshalException.
                theCall.getResultStream(true).writeObject($result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // getMoreResults answers with a single boolean, written as one byte.
        case 15: {
            long paramLong;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            boolean $result = server.getMoreResults(paramLong);
            try {
                theCall.getResultStream(true).writeBoolean($result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // getQueryTimeout reads one long and returns an int.
        case 16: {
            long paramLong;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            int $result = server.getQueryTimeout(paramLong);
            try {
                theCall.getResultStream(true).writeInt($result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // getResultSet returns a long here, not a ResultSet object, so the reply is written with
        // writeLong.
        case 17: {
            long paramLong;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            long $result = server.getResultSet(paramLong);
            try {
                theCall.getResultStream(true).writeLong($result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // getUpdateCount reads one long and answers with an int.
        case 18: {
            long paramLong;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            int $result = server.getUpdateCount(paramLong);
            try {
                theCall.getResultStream(true).writeInt($result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // getWarnings returns an SQLWarning object, sent back with writeObject.
        case 19: {
            long paramLong;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            SQLWarning $result = server.getWarnings(paramLong);
            try {
                theCall.getResultStream(true).writeObject($result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // The setter layout starts here: the leading long, then an int, then the value. The int is
        // passed to the server unchanged, with no range check in this class.
        case 20: {
            long paramLong;
            int anInt;
            Array aArray;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                // The Array arrives as a serialized object and is cast. A wrong class raises
                // ClassCastException, while a class missing on this side raises
                // ClassNotFoundException, which is wrapped below.
                aArray = (Array) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setArray(paramLong, anInt, aArray);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // The stream setters read four values: long, int, a serialized InputStream, and an int
        // length read after the stream object.
        case 21: {
            long paramLong;
            int anInt;
            InputStream aInputStream;
            int length;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aInputStream = (InputStream) in.readObject();
                // The length comes last, so the caller must write it after the stream object.
                // Swapping the order would make the read misinterpret the bytes.
                length = in.readInt();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            // All four values go to the server in the order they were read.
            server.setAsciiStream(paramLong, anInt, aInputStream, length);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // BigDecimal arrives as a serialized object after the long and the int, then is cast
        // before use.
        case 22: {
            long paramLong;
            int anInt;
            BigDecimal aBigDecimal;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aBigDecimal = (BigDecimal) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setBigDecimal(paramLong, anInt, aBigDecimal);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // setBinaryStream has the same four-value layout as setAsciiStream: long, int, InputStream
        // object, int length.
        case 23: {
            long paramLong;
            int anInt;
            InputStream aInputStream;
            int length;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aInputStream = (InputStream) in.readObject();
                length = in.readInt();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setBinaryStream(paramLong, anInt, aInputStream, length);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // The Blob is read as an object and cast. Apart from the target type, this case matches
        // setArray.
        case 24: {
            long paramLong;
            int anInt;
            Blob aBlob;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aBlob = (Blob) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setBlob(paramLong, anInt, aBlob);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // All three values here are primitives read with typed reads, so no ClassNotFoundException
        // branch is needed.
        case 25: {
            long paramLong;
            int anInt;
            boolean aBoolean;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                // readBoolean consumes one byte.
                aBoolean = in.readBoolean();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setBoolean(paramLong, anInt, aBoolean);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // readByte consumes one signed byte, so values range from -128 to 127.
        case 26: {
            long paramLong;
            int anInt;
            byte aByte;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aByte = in.readByte();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setByte(paramLong, anInt, aByte);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // The byte array travels as a single serialized object that carries its own length. Unlike
        // the stream setters, no separate length int is read.
        case 27: {
            long paramLong;
            int anInt;
            byte[] bytes;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                bytes = (byte[]) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setBytes(paramLong, anInt, bytes);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // setCharacterStream uses the stream layout but takes a Reader: long, int, Reader object,
        // int length.
        case 28: {
            long paramLong;
            int anInt;
            Reader aReader;
            int length;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aReader = (Reader) in.readObject();
                // As with the InputStream setters, the length is read only after the Reader
                // object.
                length = in.readInt();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setCharacterStream(paramLong, anInt, aReader, length);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // The Clob is read as an object and cast, in the same layout as setBlob.
        case 29: {
            long paramLong;
            int anInt;
            Clob aClob;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aClob = (Clob) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setClob(paramLong, anInt, aClob);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // No int follows the long here. The String comes straight after it, which matches the
        // signature listed in the operations array.
        case 30: {
            long paramLong;
            String aString;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                aString = (String) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setCursorName(paramLong, aString);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // setDate without a Calendar reads the long, the int, then one Date object.
        case 31: {
            long paramLong;
            int anInt;
            Date aDate;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aDate = (Date) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setDate(paramLong, anInt, aDate);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // Two objects are read one after the other, the Date first and the Calendar second. The
        // case index, not the number of arguments, separates this from case 31.
        case 32: {
            long paramLong;
            int anInt;
            Date aDate;
            Calendar aCalendar;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aDate = (Date) in.readObject();
                // The Calendar is cast separately, so either object can fail its own cast.
                aCalendar = (Calendar) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setDate(paramLong, anInt, aDate, aCalendar);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // readDouble consumes eight bytes after the long and the int.
        case 33: {
            long paramLong;
            int anInt;
            double aDouble;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aDouble = in.readDouble();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setDouble(paramLong, anInt, aDouble);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // setEscapeProcessing reads only a long and a boolean, with no int in between, unlike the
        // value setters.
        case 34: {
            long paramLong;
            boolean aBoolean;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                aBoolean = in.readBoolean();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setEscapeProcessing(paramLong, aBoolean);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // readFloat consumes four bytes after the long and the int.
        case 35: {
            long paramLong;
            int anInt;
            float aFloat;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aFloat = in.readFloat();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setFloat(paramLong, anInt, aFloat);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // Two ints follow the long. The first takes the slot that every setter reads after the
        // long, and the second is the value passed to setInt.
        case 36: {
            long paramLong;
            int anInt;
            int value;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                // The order of the two readInt calls matters: swapping them would exchange the
                // second and third server arguments without any error.
                value = in.readInt();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setInt(paramLong, anInt, value);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // setLong reads a long, an int, then a second long as the value.
        case 37: {
            long paramLong;
            int anInt;
            long aLong;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aLong = in.readLong();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setLong(paramLong, anInt, aLong);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // setMaxFieldSize takes only the leading long and one int.
        case 38: {
            long paramLong;
            int anInt;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setMaxFieldSize(paramLong, anInt);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // setMaxRows has the same two-value layout as setMaxFieldSize.
        case 39: {
            long paramLong;
            int anInt;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setMaxRows(paramLong, anInt);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // setNull reads two ints after the long. The second is named sqlType and is passed through
        // unchanged.
        case 40: {
            long paramLong;
            int anInt;
            int sqlType;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                sqlType = in.readInt();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setNull(paramLong, anInt, sqlType);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // This setNull overload also reads a String after sqlType, giving four arguments in total.
        case 41: {
            long paramLong;
            int anInt;
            int sqlType;
            String aString;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                sqlType = in.readInt();
                aString = (String) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setNull(paramLong, anInt, sqlType, aString);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // The value goes to the server as a plain Object with no cast after readObject, so the
        // only checked failures are IOException and ClassNotFoundException.
        case 42: {
            long paramLong;
            int anInt;
            Object aObject;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aObject = in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setObject(paramLong, anInt, aObject);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // targetSqlType is read after the object, so the caller must write the object first and
        // the int after it.
        case 43: {
            long paramLong;
            int anInt;
            Object aObject;
            int targetSqlType;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aObject = in.readObject();
                targetSqlType = in.readInt();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setObject(paramLong, anInt, aObject, targetSqlType);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // This setObject overload adds a scale int read last, after targetSqlType.
        case 44: {
            long paramLong;
            int anInt;
            Object aObject;
            int targetSqlType;
            int scale;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aObject = in.readObject();
                targetSqlType = in.readInt();
                scale = in.readInt();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setObject(paramLong, anInt, aObject, targetSqlType, scale);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // setQueryTimeout takes the leading long and one int.
        case 45: {
            long paramLong;
            int anInt;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setQueryTimeout(paramLong, anInt);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // The Ref is read as an object and cast, in the same layout as setBlob and setClob.
        case 46: {
            long paramLong;
            int anInt;
            Ref aRef;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aRef = (Ref) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setRef(paramLong, anInt, aRef);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // readShort consumes two bytes, giving values from -32768 to 32767.
        case 47: {
            long paramLong;
            int anInt;
            short aShort;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aShort = in.readShort();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setShort(paramLong, anInt, aShort);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // setString reads a long, an int, then a String object. A null written by the caller is
        // passed on as null.
        case 48: {
            long paramLong;
            int anInt;
            String aString;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aString = (String) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setString(paramLong, anInt, aString);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // setTime without a Calendar reads one Time object after the long and the int.
        case 49: {
            long paramLong;
            int anInt;
            Time aTime;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aTime = (Time) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setTime(paramLong, anInt, aTime);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // Like case 32, the Time and then the Calendar are read as two separate objects.
        case 50: {
            long paramLong;
            int anInt;
            Time aTime;
            Calendar aCalendar;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aTime = (Time) in.readObject();
                aCalendar = (Calendar) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setTime(paramLong, anInt, aTime, aCalendar);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // setTimestamp reads a Timestamp object after the long and the int.
        case 51: {
            long paramLong;
            int anInt;
            Timestamp aTimestamp;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aTimestamp = (Timestamp) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setTimestamp(paramLong, anInt, aTimestamp);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // The Calendar overload of setTimestamp reads the Timestamp first and the Calendar second.
        case 52: {
            long paramLong;
            int anInt;
            Timestamp aTimestamp;
            Calendar aCalendar;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aTimestamp = (Timestamp) in.readObject();
                aCalendar = (Calendar) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setTimestamp(paramLong, anInt, aTimestamp, aCalendar);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // setUnicodeStream shares the four-value stream layout with cases 21 and 23.
        case 53: {
            long paramLong;
            int anInt;
            InputStream aInputStream;
            int length;
            try {
                ObjectInput in = theCall.getInputStream();
                paramLong = in.readLong();
                anInt = in.readInt();
                aInputStream = (InputStream) in.readObject();
                length = in.readInt();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments",
                                             e);
            } finally {
                theCall.releaseInputStream();

            }
            server.setUnicodeStream(paramLong, anInt, aInputStream, length);
            try {
                theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }
        // Reached only by a non-negative opnum outside 0 to 53 that passed the interface hash
        // check, because the hash chain either yields an index in that range or throws.
        default:
            throw new UnmarshalException("invalid method number");
        }
    }

    /**
     * Returns a copy of the array, so callers cannot replace or reorder entries in the shared
     * static table. The clone is shallow, so the Operation objects themselves are shared.
     */
    @Override
    public Operation[] getOperations() {
        return (((Operation[]) operations.clone()));
    }

    /**
     * Each entry's position equals the opnum handled by dispatch: entry 0 is addBatch, entry 5 is
     * close, and entry 53 is setUnicodeStream. Adding or reordering an entry without updating both
     * the switch and the hash chain would pair callers with the wrong method.
     */
    private static final Operation operations[] = {
        new Operation("void addBatch(long)"),
        new Operation("void cancel(long)"),
        new Operation("void clearParameters(long)"),
        new Operation("void clearWarnings(long)"),
        new Operation("void clientFinalize(long)"),
        new Operation("void close(long)"), new Operation("boolean execute(long)"),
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
        new Operation
            ("void setAsciiStream(long, int, java.io.InputStream, int)"),
        new Operation
            ("void setBigDecimal(long, int, java.math.BigDecimal)"),
        new Operation
            ("void setBinaryStream(long, int, java.io.InputStream, int)"),
        new Operation("void setBlob(long, int, java.sql.Blob)"),
        new Operation("void setBoolean(long, int, boolean)"),
        new Operation("void setByte(long, int, byte)"),
        new Operation("void setBytes(long, int, byte[])"),
        new Operation
            ("void setCharacterStream(long, int, java.io.Reader, int)"),
        new Operation("void setClob(long, int, java.sql.Clob)"),
        new Operation("void setCursorName(long, java.lang.String)"),
        new Operation("void setDate(long, int, java.sql.Date)"),
        new Operation("void setDate(long, int, java.sql.Date"
                      + ", java.util.Calendar)"),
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
        new Operation
            ("void setObject(long, int, java.lang.Object, int, int)"),
        new Operation("void setQueryTimeout(long, int)"),
        new Operation("void setRef(long, int, java.sql.Ref)"),
        new Operation("void setShort(long, int, short)"),
        new Operation("void setString(long, int, java.lang.String)"),
        new Operation("void setTime(long, int, java.sql.Time)"),
        new Operation("void setTime(long, int, java.sql.Time"
                      + ", java.util.Calendar)"),
        new Operation("void setTimestamp(long, int, java.sql.Timestamp)"),
        new Operation("void setTimestamp(long, int, java.sql.Timestamp"
                      + ", java.util.Calendar)"),
        new Operation
            ("void setUnicodeStream(long, int, java.io.InputStream, int)")
    };
    /**
     * Used only on the non-negative opnum path. Callers that name operations by position must send
     * exactly this value, or dispatch throws SkeletonMismatchException.
     */
    private static final long interfaceHash = -6865893283728787137L;
}

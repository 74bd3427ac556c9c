package com.elronor.remote.db;

import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * Common stuff for all the other ...Client objects.
 */
public abstract class BaseClient {
    protected long tokenID;
    protected ConnectionClient connectionClient;

    protected BaseClient(long token, ConnectionClient conn) {
        tokenID = token;
        connectionClient = conn;
    }

    /**
     * Report a RemoteException and rethrow it as an SQLException.
     */
    protected void ProcessRemoteException(RemoteException re) throws
            SQLException {
        // Always throws, so a caller's code after this call never runs; only the message text is
        // carried over.
        System.out.println(re.toString());
        throw new SQLException(re.toString());
    }
}

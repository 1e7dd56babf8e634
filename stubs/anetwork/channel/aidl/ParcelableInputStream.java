// Stand-in for the ACCS network layer (anetwork): a response body stream passed across processes.
package anetwork.channel.aidl;

import android.os.RemoteException;

public interface ParcelableInputStream {

    /** The next byte, or -1 at the end. */
    int readByte() throws RemoteException;

    /** Reads into the buffer; the count read, or -1 at the end. */
    int read(byte[] buffer) throws RemoteException;

    void close() throws RemoteException;
}

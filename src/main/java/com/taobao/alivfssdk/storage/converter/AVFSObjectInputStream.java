/*
 * Java deserialization stream that resolves classes through a class loader supplied by the caller,
 * when one is given, so it can read back objects whose classes only that loader can see.
 */
package com.taobao.alivfssdk.storage.converter;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;

public class AVFSObjectInputStream extends ObjectInputStream {

    protected ClassLoader mClassLoader;

    /**
     * Leaves mClassLoader null, so resolveClass uses the default resolution.
     */
    protected AVFSObjectInputStream() throws IOException {

    }

    public AVFSObjectInputStream(InputStream in, ClassLoader loader) throws StreamCorruptedException, IOException {
        super(in);
        mClassLoader = loader;
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        // With a loader, classes are loaded by their serialized name; without one,
        // ObjectInputStream resolves them as usual.
        if (mClassLoader != null) {
            return Class.forName(desc.getName(), false, mClassLoader);
        } else {
            return super.resolveClass(desc);
        }
    }

}

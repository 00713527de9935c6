// Stand-in for Firebase Storage's FirebaseStorage: the bucket is a folder on this machine, named by the
// system property stub.storage.dir (default: stub-storage under java.io.tmpdir).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** The folder that holds the stored objects, read on each use so that runs and tests can set it. */
    static File folder() {
        return new File(System.getProperty("stub.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "stub-storage").getPath()));
    }
}

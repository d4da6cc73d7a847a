// Stand-in for com.google.firebase.storage.FirebaseStorage (Cloud Storage for Firebase): stored
// files live under the folder of the setting galvetec.storage.dir, else <data dir>/storage.
package com.google.firebase.storage;

import android.app.ActivityThread;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    /** One instance per storage folder (a new Robolectric application gets a fresh one). */
    public static synchronized FirebaseStorage getInstance() {
        String storageDir = System.getProperty("galvetec.storage.dir");
        String dataDir = System.getProperty("galvetec.data.dir");
        File root = storageDir != null ? new File(storageDir) : new File(
                dataDir != null ? new File(dataDir) : ActivityThread.currentApplication().getFilesDir(), "storage");
        if (instance == null || !instance.root.equals(root)) {
            instance = new FirebaseStorage(root);
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}

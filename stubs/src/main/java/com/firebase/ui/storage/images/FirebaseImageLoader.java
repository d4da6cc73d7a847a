// Stand-in for com.firebase.ui.storage.images.FirebaseImageLoader (FirebaseUI Storage for Glide 3):
// lets Glide load a StorageReference by streaming the stored file.
package com.firebase.ui.storage.images;

import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.StorageReference;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FirebaseImageLoader implements StreamModelLoader<StorageReference> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(StorageReference reference, int width, int height) {
        return new FirebaseStorageFetcher(reference);
    }

    private static class FirebaseStorageFetcher implements DataFetcher<InputStream> {

        private final StorageReference reference;
        private InputStream stream;

        FirebaseStorageFetcher(StorageReference reference) {
            this.reference = reference;
        }

        /** Runs on a Glide worker thread, so it may wait for the download URL. */
        @Override
        public InputStream loadData(Priority priority) throws Exception {
            Uri uri = Tasks.await(reference.getDownloadUrl());
            stream = new FileInputStream(uri.getPath());
            return stream;
        }

        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // nothing left to release
                }
            }
        }

        @Override
        public String getId() {
            return reference.getPath();
        }

        @Override
        public void cancel() {
        }
    }
}

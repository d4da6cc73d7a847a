// Stand-in for com.google.firebase.storage.StorageReference (Cloud Storage for Firebase): a path
// below the storage folder; "uid/name.jpg" is the file <storage folder>/uid/name.jpg.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorageReference {

    /**
     * Failures here are plain Exceptions with this text, where Firebase gives a StorageException
     * with code ERROR_OBJECT_NOT_FOUND.
     */
    private static final String NOT_FOUND = "Object does not exist at location.";

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder sb = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(segment);
        }
        return new StorageReference(storage, sb.toString());
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return "/" + path;
    }

    private File file() {
        return new File(storage.root, path);
    }

    public UploadTask putBytes(byte[] bytes) {
        File file = file();
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(Uri.fromFile(file))));
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    /** A file: Uri of the stored file; fails when nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) return Tasks.forException(new Exception(NOT_FOUND));
        return Tasks.forResult(Uri.fromFile(file));
    }

    public Task<Void> delete() {
        if (!file().isFile() || !file().delete()) return Tasks.forException(new Exception(NOT_FOUND));
        return Tasks.forResult(null);
    }

    /** The files stored directly below this path, by name. */
    public Task<ListResult> listAll() {
        List<StorageReference> items = new ArrayList<>();
        File[] files = file().listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                // Subfolders are skipped, while Firebase's listAll also returns them as prefixes.
                if (f.isFile()) items.add(child(f.getName()));
            }
        }
        return Tasks.forResult(new ListResult(items));
    }
}

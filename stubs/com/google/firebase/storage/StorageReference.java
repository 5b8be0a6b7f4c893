// Stand-in for the Firebase Storage SDK's StorageReference: an object path of the in-process store.
// Download URLs have the real ones' shape, content://<package>.firebaseinitprovider/o/<url-encoded
// path>?alt=media&token=<token>, and FirebaseInitProvider serves the stored bytes for them.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String name : pathString.split("/")) {
            if (!name.isEmpty()) {
                childPath.append(childPath.length() == 0 ? "" : "/").append(name);
            }
        }
        return new StorageReference(storage, childPath.toString());
    }

    /** Copies the bytes behind the Uri now; the listeners hear of it on the main thread. */
    public UploadTask putFile(Uri uri) {
        final UploadTask task = new UploadTask();
        UploadTask.TaskSnapshot snapshot = null;
        Exception failure = null;
        try {
            File file = file();
            dir().mkdirs();
            try (InputStream input = storage.getContext().getContentResolver().openInputStream(uri);
                 OutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = input.read(buffer)) != -1; ) {
                    output.write(buffer, 0, n);
                }
            }
            snapshot = new UploadTask.TaskSnapshot(downloadUrl(file));
        } catch (IOException | RuntimeException e) {
            failure = new StorageException(e.toString());
        }
        final UploadTask.TaskSnapshot result = snapshot;
        final Exception exception = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.finish(result, exception);
            }
        });
        return task;
    }

    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            return Tasks.forException(new StorageException("Object does not exist at location."));
        }
        return Tasks.forResult(downloadUrl(file));
    }

    public Task<Void> delete() {
        File file = file();
        if (!file.isFile() || !file.delete()) {
            return Tasks.forException(new StorageException("Object does not exist at location."));
        }
        return Tasks.forResult(null);
    }

    /** The store: one flat file per object, named by its url-encoded path. */
    private File dir() {
        return new File(storage.getContext().getFilesDir(), "firebase-storage");
    }

    /** The root reference names the store directory itself, so nothing is stored there. */
    private File file() {
        return new File(dir(), Uri.encode(path));
    }

    private Uri downloadUrl(File file) {
        Context context = storage.getContext();
        return new Uri.Builder()
                .scheme("content")
                .authority(context.getPackageName() + ".firebaseinitprovider")
                .appendPath("o")
                .appendPath(path)
                .appendQueryParameter("alt", "media")
                .appendQueryParameter("token", Long.toHexString(file.lastModified()))
                .build();
    }
}

// Stand-in for Firebase Storage's StorageReference: a path in the local storage folder (see FirebaseStorage).
// Uploads are written there; the download URL is the stored file's file: URI, or, when the system property
// stub.storage.url names a server that serves that folder, that URL followed by the path.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import stubs.tasks.MainLooperTask;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String p = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(path.isEmpty() ? p : path + "/" + p);
    }

    public UploadTask putBytes(byte[] bytes) {
        try {
            write(new ByteArrayInputStream(bytes));
            return new UploadTask(new UploadTask.TaskSnapshot(bytes.length), null);
        } catch (IOException e) {
            return new UploadTask(null, e);
        }
    }

    /** Stores the file that a file: URI (or a plain path) names. */
    public UploadTask putFile(Uri uri) {
        if (uri.getScheme() != null && !"file".equals(uri.getScheme())) {
            return new UploadTask(null, new IOException("only file: URIs can be uploaded here: " + uri));
        }
        try (InputStream in = new FileInputStream(uri.getPath())) {
            return new UploadTask(new UploadTask.TaskSnapshot(write(in)), null);
        } catch (IOException e) {
            return new UploadTask(null, e);
        }
    }

    public Task<Uri> getDownloadUrl() {
        File f = file();
        if (!f.isFile()) {
            return new MainLooperTask<>(null, new FileNotFoundException("Object does not exist at location: " + path));
        }
        String base = System.getProperty("stub.storage.url");
        Uri uri = base != null ? Uri.parse(base.replaceAll("/+$", "") + "/" + path) : Uri.fromFile(f);
        return new MainLooperTask<>(uri, null);
    }

    private File file() {
        return new File(FirebaseStorage.folder(), path);
    }

    private long write(InputStream in) throws IOException {
        File f = file();
        File dir = f.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        long n = 0;
        byte[] buf = new byte[8192];
        try (OutputStream out = new FileOutputStream(f)) {
            for (int r; (r = in.read(buf)) > 0; n += r) {
                out.write(buf, 0, r);
            }
        }
        return n;
    }
}

// Stand-in for Firebase Storage's UploadTask: the outcome of storing bytes through a StorageReference
// (the bytes are already written to the local storage folder when the task is made).
package com.google.firebase.storage;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    UploadTask(TaskSnapshot snapshot, Exception exception) {
        super(snapshot, exception);
    }

    public static class TaskSnapshot {
        private final long bytes;

        TaskSnapshot(long bytes) {
            this.bytes = bytes;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }
    }
}

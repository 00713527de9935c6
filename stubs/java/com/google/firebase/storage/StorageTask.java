// Stand-in for Firebase Storage's StorageTask: a Task that completes on the main looper (see MainLooperTask),
// whose listener methods return the StorageTask so that callers can chain addOnProgressListener.
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import stubs.tasks.MainLooperTask;

public abstract class StorageTask<R> extends MainLooperTask<R> {
    private final List<OnProgressListener<? super R>> progressListeners = new ArrayList<>();

    StorageTask(R result, Exception exception) {
        super(result, exception);
    }

    /** Progress listeners hear the finished state once, just before the success listeners. */
    public StorageTask<R> addOnProgressListener(OnProgressListener<? super R> listener) {
        if (!isComplete()) {
            progressListeners.add(listener);
        }
        return this;
    }

    @Override
    protected void beforeListeners() {
        // Called once, only on success, with the final snapshot; Firebase reports progress
        // repeatedly while the upload runs.
        if (isSuccessful()) {
            for (OnProgressListener<? super R> l : progressListeners) {
                l.onProgress(getResult());
            }
        }
    }

    @Override
    public StorageTask<R> addOnSuccessListener(OnSuccessListener<? super R> listener) {
        super.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnSuccessListener(Executor executor, OnSuccessListener<? super R> listener) {
        super.addOnSuccessListener(executor, listener);
        return this;
    }

    /**
     * The activity is ignored, so the listener is not removed when it stops, unlike Firebase.
     */
    @Override
    public StorageTask<R> addOnSuccessListener(Activity activity, OnSuccessListener<? super R> listener) {
        super.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnFailureListener(OnFailureListener listener) {
        super.addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnFailureListener(Executor executor, OnFailureListener listener) {
        super.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<R> addOnFailureListener(Activity activity, OnFailureListener listener) {
        super.addOnFailureListener(activity, listener);
        return this;
    }
}

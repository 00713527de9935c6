// Helper for the Firebase Storage and Auth stand-ins: a play-services Task whose outcome is known when it is
// made and which completes on the main looper, running its listeners there (or on their executor), later,
// as a real task does. Listeners added after completion run on the next turn of the main looper.
package stubs.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class MainLooperTask<T> extends Task<T> {
    private static final Executor MAIN = new Executor() {
        @Override
        public void execute(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    };

    private final T result;
    private final Exception exception;
    private boolean complete;
    private final List<Runnable> waiting = new ArrayList<>();

    /** A task that succeeds with result, or fails with exception when that is not null. */
    public MainLooperTask(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
        MAIN.execute(new Runnable() {
            @Override
            public void run() {
                complete = true;
                beforeListeners();
                for (Runnable r : waiting) {
                    r.run();
                }
                waiting.clear();
            }
        });
    }

    /** Runs on the main looper when the task completes, before the success and failure listeners. */
    protected void beforeListeners() {
    }

    /** Runs r on executor once the task is complete. */
    protected void whenComplete(final Executor executor, final Runnable r) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                executor.execute(r);
            }
        };
        if (complete) {
            call.run();
        } else {
            waiting.add(executor == MAIN ? r : call);
        }
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    @Override
    public boolean isSuccessful() {
        return complete && exception == null;
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    @Override
    public T getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeExecutionException(exception);
        }
        return result;
    }

    @Override
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (exception != null && type.isInstance(exception)) {
            throw type.cast(exception);
        }
        return getResult();
    }

    @Override
    public Exception getException() {
        return complete ? exception : null;
    }

    @Override
    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return addOnSuccessListener(MAIN, listener);
    }

    @Override
    public Task<T> addOnSuccessListener(Executor executor, final OnSuccessListener<? super T> listener) {
        whenComplete(executor, new Runnable() {
            @Override
            public void run() {
                if (exception == null) {
                    listener.onSuccess(result);
                }
            }
        });
        return this;
    }

    @Override
    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        return addOnSuccessListener(MAIN, listener);
    }

    @Override
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(MAIN, listener);
    }

    @Override
    public Task<T> addOnFailureListener(Executor executor, final OnFailureListener listener) {
        whenComplete(executor, new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    listener.onFailure(exception);
                }
            }
        });
        return this;
    }

    @Override
    public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return addOnFailureListener(MAIN, listener);
    }
}

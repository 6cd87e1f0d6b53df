// Replacement for com.huawei.hmf.tasks.TaskCompletionSource (HMS tasks, not served): completes a Task once.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    private final Task<TResult> task = new Task<TResult>() {
        @Override public boolean isSuccessful() { synchronized (TaskCompletionSource.this) { return complete && exception == null; } }

        @Override public TResult getResult() { synchronized (TaskCompletionSource.this) { return result; } }

        @Override public Exception getException() { synchronized (TaskCompletionSource.this) { return exception; } }

        @Override
        public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
            synchronized (TaskCompletionSource.this) {
                if (!complete) successListeners.add(listener);
                else if (exception == null) deliver(listener, result);
            }
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(OnFailureListener listener) {
            synchronized (TaskCompletionSource.this) {
                if (!complete) failureListeners.add(listener);
                else if (exception != null) deliver(listener, exception);
            }
            return this;
        }
    };

    public Task<TResult> getTask() {
        return task;
    }

    public synchronized void setResult(TResult value) {
        if (complete) return;
        complete = true;
        result = value;
        for (OnSuccessListener<TResult> l : successListeners) deliver(l, value);
        successListeners.clear();
        failureListeners.clear();
    }

    public synchronized void setException(Exception e) {
        if (complete) return;
        complete = true;
        exception = e;
        for (OnFailureListener l : failureListeners) deliver(l, e);
        successListeners.clear();
        failureListeners.clear();
    }

    private void deliver(OnSuccessListener<TResult> l, TResult value) {
        main.post(() -> l.onSuccess(value));
    }

    private void deliver(OnFailureListener l, Exception e) {
        main.post(() -> l.onFailure(e));
    }
}

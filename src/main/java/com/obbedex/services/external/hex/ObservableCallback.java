/*
 * Carries a server answer from a worker thread to exactly one of onSuccess or onError on the
 * activity's main thread. MumuApi.post calls deliver; subclasses supply the two handlers.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;

/**
 * An answer of the SDK server, delivered on the activity's main thread; dropped once the activity
 * is finishing.
 */
public abstract class ObservableCallback<T> {
    private final Activity activity;

    public ObservableCallback(Activity activity) {
        this.activity = activity;
    }

    public abstract void onSuccess(T result);

    public abstract void onError(int errCode, String msg);

    void deliver(final boolean success, final T result, final int errCode, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted, so an activity that
                // starts finishing in between gets nothing.
                if (activity.isFinishing())
                    return;
                if (success)
                    onSuccess(result);
                else
                    onError(errCode, msg);
            }
        });
    }
}

/*
 * Each load starts a new thread that opens the URL and decodes the bytes with BitmapFactory. The
 * outcome is posted through a Handler on the main looper, so Callback methods always run on the
 * main thread. Calls are independent: nothing is cached, and nothing is cancelled.
 */
package com.obbedex.services.external.hex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a QR code image over HTTP off the main thread and answers on it.
 */
public class QrCodeImageLoader {
    private final Handler handler;

    public interface Callback {
        void onLoaded(Bitmap qrCodeBitmap);

        void onFailed();
    }

    public QrCodeImageLoader(Context context) {
        // Only the context's main looper is kept; the context itself is not.
        handler = new Handler(context.getMainLooper());
    }

    public void load(final String url, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    // decodeStream returns null for data it can't decode, which ends in onFailed
                    // just as an exception does.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    Logger.logError(e);
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Exactly one of onLoaded and onFailed runs per load.
                        if (result != null)
                            callback.onLoaded(result);
                        else
                            callback.onFailed();
                    }
                });
            }
        }).start();
    }
}

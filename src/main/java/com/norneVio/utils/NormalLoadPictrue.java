/*
 * Starts one background thread per request to open the URL and decode it into a Bitmap. It then
 * posts the outcome to the main looper, so the listener runs once on the UI thread with either the
 * picture or a failure.
 */
package com.norneVio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.libVigame.VigameLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches and decodes a picture off the main thread, and answers on the main thread.
 */
public class NormalLoadPictrue {
    /**
     * Bound to the main looper at construction, whichever thread creates the loader.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void getPicture(final String url, final PicLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // A malformed URL throws MalformedURLException, a kind of IOException, so it also
                // ends in onFail.
                try (InputStream stream = new URL(url).openStream()) {
                    // decodeStream returns null for data it cannot decode, which also leads to
                    // onFail.
                    bitmap = BitmapFactory.decodeStream(stream);
                } catch (IOException e) {
                    VigameLog.e("NormalLoadPictrue", "Picture fetch failed," + e);
                }
                final Bitmap picture = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (picture != null) {
                            listener.onLoaded(picture);
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }).start();
    }

    public interface PicLoadListener {
        void onLoaded(Bitmap bitmap);

        void onFail();
    }
}

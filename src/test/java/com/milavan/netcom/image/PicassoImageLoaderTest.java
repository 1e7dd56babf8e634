/*
 * Loads two URLs into the same ImageView back to back, as a recycled list row does. It then reads
 * ProgressInterceptor's private static LISTENERS map by reflection. The check is that after the
 * second call only the second URL is still registered for progress, so the first, cancelled load
 * no longer gets progress events.
 */
package com.milavan.netcom.image;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.milavan.netcom.image.callback.ImageLoadCallback;
import com.milavan.netcom.image.progress.ProgressInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** Loads into an ImageView through Picasso, with download progress reported through ProgressInterceptor. */
@RunWith(RobolectricTestRunner.class)
public class PicassoImageLoaderTest {

    @Test
    public void aNewLoadIntoTheSameViewUnregistersTheCancelledOne() throws Exception {
        PicassoImageLoader loader = new PicassoImageLoader(RuntimeEnvironment.getApplication());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        String first = "http://127.0.0.1:1/first.png";
        String second = "http://127.0.0.1:1/second.png";

        // a recycled list row: the view gets its next image before the first one has loaded
        loader.loadImage(view, first, new Listener());
        loader.loadImage(view, second, new Listener());

        // The map is read straight after the second call, so the first URL's entry must already be
        // gone by the time loadImage returns.
        Map<?, ?> listeners = listeners();
        assertFalse(listeners.containsKey(first));
        assertTrue(listeners.containsKey(second));
    }

    /**
     * setAccessible opens the private field, and get(null) works because the field is static.
     */
    private static Map<?, ?> listeners() throws Exception {
        Field field = ProgressInterceptor.class.getDeclaredField("LISTENERS");
        field.setAccessible(true);
        return (Map<?, ?>) field.get(null);
    }

    /**
     * A callback that ignores every event; it exists only because loadImage takes one.
     */
    private static class Listener implements ImageLoadCallback {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onProgress(long progress, long total) {
        }
    }
}

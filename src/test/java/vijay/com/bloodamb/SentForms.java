/*
 * Taps the app's Volley queue by reflection. watch reads the private static queue, creating it
 * through the private getter if no request has run yet, and attaches a listener that records each
 * finished request.
 */
package vijay.com.bloodamb;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;

import vijay.com.bloodamb.util.VolleySingleton;

/**
 * What the app posts to the server through VolleySingleton's queue: each finished request as
 * its URL, "?" and its form body, so a test can check the fields that reached the server.
 */
public final class SentForms {

    private SentForms() {
    }

    public static List<String> watch() throws Exception {
        Field field = VolleySingleton.class.getDeclaredField("mRequestQueue");
        field.setAccessible(true);
        RequestQueue queue = (RequestQueue) field.get(null);
        if (queue == null) {
            // The app's own lazy creation, as its first request would run it.
            VolleySingleton.INSTANCE.setContext(RuntimeEnvironment.getApplication());
            Method create = VolleySingleton.class.getDeclaredMethod("getRequestQueue");
            create.setAccessible(true);
            queue = (RequestQueue) create.invoke(VolleySingleton.INSTANCE);
        }
        // Copy-on-write, so the listener's appends and the test's reads do not interfere across
        // threads.
        List<String> sent = new CopyOnWriteArrayList<>();
        queue.addRequestEventListener((request, event) -> {
            // Queued and started events are ignored, so each request is recorded once, when it
            // finishes.
            if (event != RequestQueue.RequestEvent.REQUEST_FINISHED) return;
            try {
                byte[] body = request.getBody();
                sent.add(request.getUrl() + "?" + (body == null ? "" : new String(body, StandardCharsets.UTF_8)));
            } catch (Exception e) {
                // getBody may throw; the exception's text is then recorded in place of the body.
                sent.add(request.getUrl() + "?" + e);
            }
        });
        return sent;
    }

    /** The first form sent to page whose body holds text, or null. */
    public static String find(List<String> sent, String page, String text) {
        // Substring tests only: "page?" ties the match to the page name, and text may match any
        // part of the body.
        for (String s : sent) if (s.contains(page + "?") && s.contains(text)) return s;
        return null;
    }
}

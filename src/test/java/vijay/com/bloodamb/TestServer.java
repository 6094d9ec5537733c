/*
 * Shared by the activity tests. base() must run first in each, post() talks HTTP to the server
 * directly, and waitFor() pumps the main looper so Volley callbacks run. Synchronizing base keeps
 * two callers from starting two servers.
 */
package vijay.com.bloodamb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ApiServer;

/**
 * Starts the stand-in server once for the whole test run and points the app at it through the
 * bloodamb.api property, before API is first read. Also posts to it as another user of the server
 * would, and waits for Volley's answers on the paused main looper.
 */
public final class TestServer {

    private TestServer() {
    }

    public static synchronized String base() {
        // A ButterKnife click turns clicks back on in a posted task, lost when a test ends first.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // The property doubles as a once-only flag: the first caller starts ApiServer on a free
        // port (0) and stores its URL, and later callers get that URL back.
        String base = System.getProperty("bloodamb.api");
        if (base == null) {
            base = ApiServer.start(0).baseUrl();
            System.setProperty("bloodamb.api", base);
        }
        return base;
    }

    /** Posts form fields (name, value, name, value, ...) to base + page and returns the answer. */
    public static String post(String page, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // Fields pair by index: ("a", "b c") becomes a=b+c; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(fields[i], "UTF-8")).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base() + page).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("header", "dmlqYXkuY29tLmJsb29kYW1i");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException for an HTTP error status, so a failing answer fails
        // the test instead of returning text.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            in.transferTo(answer);
            return answer.toString(StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until condition holds, as the answers of the server land there. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall-clock time, checked after each idle, so a condition that never holds
        // fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            // The short pause lets Volley's background threads finish the network call before the
            // looper is idled again.
            Thread.sleep(20);
        }
    }
}

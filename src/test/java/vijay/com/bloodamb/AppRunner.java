/*
 * Dumps the login screen's visible view tree to standard output: one line per text view, or per
 * other leaf with an id, indented two spaces per nesting level.
 */
package vijay.com.bloodamb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vijay.com.bloodamb.activity.LoginActivity;

/**
 * The start: plays the host's part only. It launches the stand-in server, points the app at it,
 * opens the launcher screen and prints what the screen shows. Run with mvn -q test -Dtest=AppRunner.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void start() {
        // base() starts the server on first use and sets the property the app reads its address
        // from, so it must run before the activity is built.
        System.out.println("server: " + TestServer.base());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view drops its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text view prints its hint in brackets, so blank input fields still show
            // what they ask for.
            System.out.println(indent + view.getClass().getSimpleName() + ": " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        } else if (view.getId() != View.NO_ID) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId()));
        }
    }
}

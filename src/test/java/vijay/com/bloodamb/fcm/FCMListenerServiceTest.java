/*
 * Checks that FCMListenerService, given work with a code and a title, logs them under the tag
 * "FCMListenerService".
 */
package vijay.com.bloodamb.fcm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FCMListenerServiceTest {

    @Test
    public void logsTheCodeAndTitleOfItsWork() {
        FCMListenerService service = Robolectric.buildService(FCMListenerService.class).create().get();
        service.onHandleWork(new Intent().putExtra("code", "4").putExtra("title", "Work Title"));
        // The message is " values :" followed by the code, a space and the title, e.g. " values :4
        // Work Title".
        assertEquals(" values :4 Work Title", ShadowLog.getLogsForTag("FCMListenerService").get(0).msg);
    }
}

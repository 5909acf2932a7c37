/*
 * Starts MainActivity from the package's launch intent and feeds it messages through phoneSends,
 * shaped like those Play services delivers from the phone. It then checks the four text rows and
 * their colours. Each test gets a new activity in the @Before method and closes its controller
 * afterwards, so state never carries between tests. In the tests, "/cmd" messages that begin with
 * "realtime" fill the rows and those that begin with "theme" switch the colour scheme. A message
 * on another path, or a realtime message with three values, leaves the rows as they were.
 */
package at.metr.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Opaque ARGB colours; the activity starts with LIGHT text on a DARK background, and
     * "theme;light" swaps the two.
     */
    private static final int DARK = 0xFF111111;
    private static final int LIGHT = 0xFFFEFEFE;

    private Intent launch;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startFromLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        controller.close();
    }

    /**
     * Joins the four rows with '|' so one assertion covers all of them; an empty row leaves
     * nothing between bars, as in "|12.5|A|".
     */
    private String rows() {
        return row(R.id.txt1) + "|" + row(R.id.txt2) + "|" + row(R.id.txt3) + "|" + row(R.id.txt4);
    }

    private String row(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertColours(int text, int background) {
        for (int id : new int[] {R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4}) {
            assertEquals(text, ((TextView) activity.findViewById(id)).getCurrentTextColor());
        }
        assertEquals(background, ((ColorDrawable) activity.findViewById(R.id.top_layout).getBackground()).getColor());
    }

    /** Plays Play services: hands the watch a message from the phone, as it does to a listener. */
    static void phoneSends(MessageApi.MessageListener watch, String path, String text) {
        // Only the four methods MessageEvent declares are implemented; the text becomes bytes in
        // the platform's default charset.
        watch.onMessageReceived(new MessageEvent() {
            public int getRequestId() { return 1; }
            public String getPath() { return path; }
            public byte[] getData() { return text.getBytes(); }
            public String getSourceNodeId() { return "phone"; }
        });
    }

    @Test
    public void startShowsPromptLightOnDarkWithScreenOn() {
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // The prompt fills rows 2 and 3 while rows 1 and 4 stay empty.
        assertEquals("|Run metr|on your phone|", rows());
        assertColours(LIGHT, DARK);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void realtimeMessagesOnCmdFillTheRows() {
        // With two values, "12.5" lands in row 2 and "A" in row 3.
        phoneSends(activity, "/cmd", "realtime;12.5;A");
        assertEquals("|12.5|A|", rows());
        assertTrue(((TextView) activity.findViewById(R.id.txt2)).getTextSize() > ((TextView) activity.findViewById(R.id.txt3)).getTextSize());

        // With four values the first two swap places: "219582" goes to row 2, "tacho abs" to row
        // 1, and "14.8" and "gps mph" to rows 3 and 4.
        phoneSends(activity, "/cmd", "realtime;219582;tacho abs;14.8;gps mph");
        assertEquals("tacho abs|219582|14.8|gps mph", rows());

        // Neither the wrong path nor a three-value message changes the rows left by the four-value
        // message.
        phoneSends(activity, "/other", "realtime;1;B");
        phoneSends(activity, "/cmd", "realtime;1;B;2");
        assertEquals("tacho abs|219582|14.8|gps mph", rows());
    }

    @Test
    public void linkFollowsTheActivity() {
        // Play services is missing here, so a connect fails at once; coming back tries again.
        GoogleApiClient client = ReflectionHelpers.getField(activity, "mApiClient");
        // Going back through pause, stop, restart and resume has the activity connect the same
        // client again.
        controller.pause().stop().restart().resume();
        assertTrue(client.isConnecting());

        phoneSends(activity, "/cmd", "realtime;12.5;A");

        // After the realtime message has filled the rows, a suspended link brings the prompt back.
        activity.onConnectionSuspended(GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED);
        assertEquals("|Run metr|on your phone|", rows());
    }

    @Test
    public void themeMessagesSwitchTheColourScheme() {
        phoneSends(activity, "/cmd", "theme;light");
        assertColours(DARK, LIGHT);

        // Upper-case "DARK" still selects the dark scheme, so the theme name is matched without
        // regard to case.
        phoneSends(activity, "/cmd", "theme;DARK");
        assertColours(LIGHT, DARK);
    }
}

/*
 * Checks under Robolectric that ForegroundService, started with the start action, puts an ongoing
 * notification in the foreground on a low-importance channel, and that tapping it opens
 * MainActivity. It also checks that a later stop action removes the notification and makes the
 * service stop itself, and that createNotification spreads its semicolon-separated stats over the
 * compact and expanded layouts. The start helper drives a new service through create and one start
 * command, and the stop test sends its second command through that same controller, so both
 * commands reach one instance.
 */
package at.metr.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = context.getSystemService(NotificationManager.class);

    /**
     * Start id 1 is for the first command; the stop test follows with id 2 on the returned
     * controller.
     */
    private ServiceController<ForegroundService> start() {
        Intent intent = new Intent(context, ForegroundService.class).setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
        return Robolectric.buildService(ForegroundService.class, intent).create().startCommand(0, 1);
    }

    private String line(View view, String id) {
        // Looks the layout id up by name at run time, so the test can build "text3" or "text7e" in
        // a loop; a name the layout lacks makes the lookup fail and the test error out.
        return ((TextView) view.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()))).getText().toString();
    }

    @Test
    public void startPutsOngoingStatsNotificationInForeground() {
        ShadowService service = shadowOf(start().get());
        assertEquals(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, service.getLastForegroundNotificationId());
        Notification notification = service.getLastForegroundNotification();
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("at.metr.app.channel", notification.getChannelId());
        // The channel is read back from the manager, so the service must have created it before
        // posting; the name and importance come from that registration, not from the notification.
        NotificationChannel channel = manager.getNotificationChannel("at.metr.app.channel");
        assertEquals("Lock screen stats", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        // The shadow returns the Intent the PendingIntent was built from, whose component is the
        // activity a tap opens.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void stopRemovesNotificationAndStopsService() {
        ServiceController<ForegroundService> controller = start();
        controller.withIntent(new Intent(context, ForegroundService.class).setAction(Constants.ACTION.STOPFOREGROUND_ACTION)).startCommand(0, 2);
        ShadowService service = shadowOf(controller.get());
        assertTrue(service.isForegroundStopped());
        // The notification must be gone from the manager as well, not only out of the foreground.
        assertNull(shadowOf(manager).getNotification(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE));
        assertTrue(service.isStoppedBySelf());
    }

    @Test
    public void statsFillCompactAndExpandedLines() {
        // Thirteen fields go in: the compact view is checked for the first six and the expanded
        // view for the first twelve, so each view takes fields in order from the start.
        Notification notification = ForegroundService.createNotification(context, "f1;f2;f3;f4;f5;f6;f7;f8;f9;f10;f11;f12;f13");
        // apply inflates the RemoteViews into real views so their TextViews can be read.
        View compact = notification.contentView.apply(context, null);
        View expanded = notification.bigContentView.apply(context, null);
        for (int i = 1; i <= 6; i++) {
            assertEquals("f" + i, line(compact, "text" + i));
        }
        for (int i = 1; i <= 12; i++) {
            assertEquals("f" + i, line(expanded, "text" + i + "e"));
        }
    }
}

/*
 * Prints every stage to standard output instead of asserting it. It prints the launcher activity's
 * rows before and after each message, then the foreground notification's id and channel. Next come
 * the compact and expanded lines of a notification built from the stats property, and last whether
 * the stop action made the service stop itself. Messages go through MainActivityTest.phoneSends,
 * so they reach the activity by the same path the tests use.
 */
package at.metr.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.wearable.MessageApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

/**
 * The README's start command: Robolectric is the host. Starts the launcher's activity and plays the
 * phone with each message of -Dmessages ('|' between them), then runs ForegroundService and shows
 * the notification for the stats of -Dstats. Not named *Test, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class MetrExample {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class is taken from the launch intent rather than named, so the
        // MessageListener cast below fails if that activity does not implement it.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        printLines("rows", activity.findViewById(R.id.top_layout));
        // The bar is escaped because split takes a regex; an unset property splits to one empty
        // string, and "a||b" yields an empty entry, both skipped by the isEmpty check.
        for (String message : System.getProperty("messages", "").split("\\|")) {
            if (!message.isEmpty()) {
                System.out.println("phone sends /cmd " + message);
                MainActivityTest.phoneSends((MessageApi.MessageListener) activity, "/cmd", message);
                printLines("rows", activity.findViewById(R.id.top_layout));
            }
        }

        Intent start = new Intent(context, ForegroundService.class).setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
        ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1);
        ShadowService shadow = shadowOf(service.get());
        int id = shadow.getLastForegroundNotificationId();
        System.out.println("foreground notification " + id + " on channel " + shadow.getLastForegroundNotification().getChannelId());
        // These stats are posted under the service's own notification id, so this notification
        // replaces the one the service started with.
        Notification stats = ForegroundService.createNotification(context, System.getProperty("stats", ""));
        context.getSystemService(NotificationManager.class).notify(id, stats);
        printLines("compact", stats.contentView.apply(context, null));
        printLines("expanded", stats.bigContentView.apply(context, null));
        // Copies the start intent and changes only its action, and sends it as start id 2 to the
        // same service instance.
        service.withIntent(new Intent(start).setAction(Constants.ACTION.STOPFOREGROUND_ACTION)).startCommand(0, 2);
        System.out.println("service stopped: " + shadow.isStoppedBySelf());
    }

    /**
     * Numbers the children from 1 and casts each one to TextView, so a view with any other kind of
     * child throws ClassCastException.
     */
    private static void printLines(String title, View view) {
        ViewGroup group = (ViewGroup) view;
        System.out.println(title + ":");
        for (int i = 0; i < group.getChildCount(); i++) {
            System.out.println("  " + (i + 1) + ": " + ((TextView) group.getChildAt(i)).getText());
        }
    }
}

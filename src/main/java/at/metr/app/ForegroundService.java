/*
 * An Android service that, on the start action, posts an ongoing notification and runs in the
 * foreground, and on the stop action removes that notification and stops itself. The notification
 * comes from the static createNotification, which other callers can also use to rebuild it from a
 * semicolon-separated stats string. The first six stats fill both the collapsed and the expanded
 * custom layouts, and stats seven to twelve fill only the expanded one. On Android O and later, a
 * low-importance channel is registered before the notification is built.
 */
package at.metr.app;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class ForegroundService extends Service {
    @Override
    public void onCreate() {
        Log.d("metr.at", "ForegroundService onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // An intent with any other action does nothing here, but the service still returns
            // START_STICKY.
            if (intent.getAction().equals(Constants.ACTION.STARTFOREGROUND_ACTION)) {
                Log.d("metr.at", "ACTION.STARTFOREGROUND_ACTION");
                showNotification();
            } else if (intent.getAction().equals(Constants.ACTION.STOPFOREGROUND_ACTION)) {
                Log.d("metr.at", "ACTION.STOPFOREGROUND_ACTION");
                // Passing true removes the notification along with foreground status, and then
                // stopSelf ends the service.
                stopForeground(true);
                stopSelf();
            }
        }
        // START_STICKY lets the system recreate the service after it is killed, and the restart
        // delivers a null intent, which the check above skips.
        return START_STICKY;
    }

    private void showNotification() {
        // An empty string splits to one empty element, so only text1 and text1e are set to blank
        // and all other fields keep their layout text.
        Notification notification = createNotification(this, "");
        startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification);
    }

    public static Notification createNotification(Context context, String statsstring) {
        // String.split drops trailing empty strings, so "a;b;;" yields 2 entries, while "a;b;c"
        // yields 3 and fills text1 to text3 and text1e to text3e.
        String[] stats = statsstring.split(";");

        Intent showTaskIntent = new Intent(context, MainActivity.class);

        boolean M23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        // FLAG_IMMUTABLE exists only from API 23, and Android 12 and later reject a PendingIntent
        // that declares no mutability flag.
        int piflag = M23 ? PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, showTaskIntent, piflag);

        // Channels exist only from Android O, and below that the builder ignores the channel id.
        String channel_id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? createChannel(context) : "";
        RemoteViews notifview = new RemoteViews(context.getPackageName(), R.layout.metr_notif);
        RemoteViews notifview2 = new RemoteViews(context.getPackageName(), R.layout.metr_notif_expanded);
        if (stats.length >= 1) {
            notifview.setTextViewText(R.id.text1, stats[0]);
            notifview2.setTextViewText(R.id.text1e, stats[0]);
        }
        if (stats.length >= 2) {
            notifview.setTextViewText(R.id.text2, stats[1]);
            notifview2.setTextViewText(R.id.text2e, stats[1]);
        }
        if (stats.length >= 3) {
            notifview.setTextViewText(R.id.text3, stats[2]);
            notifview2.setTextViewText(R.id.text3e, stats[2]);
        }
        if (stats.length >= 4) {
            notifview.setTextViewText(R.id.text4, stats[3]);
            notifview2.setTextViewText(R.id.text4e, stats[3]);
        }
        if (stats.length >= 5) {
            notifview.setTextViewText(R.id.text5, stats[4]);
            notifview2.setTextViewText(R.id.text5e, stats[4]);
        }
        if (stats.length >= 6) {
            notifview.setTextViewText(R.id.text6, stats[5]);
            notifview2.setTextViewText(R.id.text6e, stats[5]);
        }
        // Entries 7 to 12 go only to the expanded view, and any entries past the twelfth are
        // ignored.
        if (stats.length >= 7) {
            notifview2.setTextViewText(R.id.text7e, stats[6]);
        }
        if (stats.length >= 8) {
            notifview2.setTextViewText(R.id.text8e, stats[7]);
        }
        if (stats.length >= 9) {
            notifview2.setTextViewText(R.id.text9e, stats[8]);
        }
        if (stats.length >= 10) {
            notifview2.setTextViewText(R.id.text10e, stats[9]);
        }
        if (stats.length >= 11) {
            notifview2.setTextViewText(R.id.text11e, stats[10]);
        }
        if (stats.length >= 12) {
            notifview2.setTextViewText(R.id.text12e, stats[11]);
        }

        // setOnlyAlertOnce keeps repeated updates under the same id silent, and the content intent
        // opens MainActivity when tapped.
        NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(context, channel_id)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.drawable.notif_icon)
                .setCustomContentView(notifview)
                .setCustomBigContentView(notifview2)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setContentIntent(contentIntent);

        return notifBuilder.build();
    }

    public static String CHANNEL_ID = "at.metr.app.channel";

    @TargetApi(Build.VERSION_CODES.O)
    public static String createChannel(Context context){
        // With low importance, the notification shows without sound.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Lock screen stats", importance);
        // Creating a channel that already exists is harmless, so this runs on every build. If the
        // manager is null, the id is still returned.
        if (nm != null) {
            nm.createNotificationChannel(channel);
        } else {
            Log.e("metr.at", "createChannel manager is null");
        }
        return CHANNEL_ID;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only in case of bound services.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("metr.at", "ForegroundService onDestroy");
    }
}

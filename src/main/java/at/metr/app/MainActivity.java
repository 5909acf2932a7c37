/*
 * Shows live values sent from a paired phone on a watch screen, using four text lines in one
 * layout. Messages arrive through the Wearable MessageApi on path "/cmd" as semicolon-separated
 * text. processMessage sends "realtime" messages to setValues and "theme" messages to setTheme.
 * The API client is built and connected in onCreate and reconnected in onResume, the listener is
 * registered in onConnected, and it is removed in onStop. Every view update is posted to the UI
 * thread.
 */
package at.metr.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity implements
        MessageApi.MessageListener,
        GoogleApiClient.ConnectionCallbacks
{
    /**
     * Set once in the static block below; it runs when the class loads, before the instance field
     * initializers read these colors.
     */
    private static int BLACK;
    private static int WHITE;
    static {
        BLACK = Color.parseColor("#111111");
        WHITE = Color.parseColor("#FEFEFE");
    }
    /**
     * Starts as white on black, and setTheme("dark") in onCreate sets the same pair again.
     */
    private int mTextColor = WHITE;
    private int mBgColor = BLACK;
    private GoogleApiClient mApiClient;

    private LinearLayout mLayout;
    private TextView mTxt1;
    private TextView mTxt2;
    private TextView mTxt3;
    private TextView mTxt4;
    private Typeface mTypeface;


    /**
     * Only "dark" (any case) gives white text on black; any other value, including an empty
     * string, gives the light theme.
     */
    private void setTheme(String theme) {
        Log.d("metr.at","setTheme");
        if (theme.equalsIgnoreCase("dark")) {
            mTextColor = WHITE;
            mBgColor = BLACK;
        } else {
            mTextColor = BLACK;
            mBgColor = WHITE;
        }
        mTxt1.setTextColor(mTextColor);
        mTxt2.setTextColor(mTextColor);
        mTxt3.setTextColor(mTextColor);
        mTxt4.setTextColor(mTextColor);
        mLayout.setBackgroundColor(mBgColor);
    }

    /**
     * The array comes from processMessage, so index 0 holds the command word. For
     * "realtime;12.5;A", the three parts put "12.5" at 62sp and "A" at 44sp, and the outer lines
     * are hidden. Arrays of length 1, 2 or 4 change nothing.
     */
    private void setValues(String[] data) {
        Log.d("metr.at","setValues");
        if (data.length == 3) {
            //large text two lines
            mTxt1.setTextSize(0);
            mTxt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 62);
            mTxt3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44);
            mTxt4.setTextSize(0);
            mTxt1.setText("");
            mTxt4.setText("");
            mTxt2.setText(data[1]);
            mTxt3.setText(data[2]);
        } else if (data.length >= 5) {
            //three line
            mTxt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            mTxt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
            mTxt3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
            mTxt4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            // The unit (data[2]) goes above the main value. For "realtime;12.5;A;14.8;V", the
            // lines from top to bottom read A, 12.5, 14.8, V.
            mTxt1.setText(data[2]);
            mTxt2.setText(data[1]);
            mTxt3.setText(data[3]);
            mTxt4.setText(data[4]);
        }
    }

    private void initText() {
        mTxt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        mTxt3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
          mTxt2.setText(getString(R.string.run_metr));
        mTxt3.setText(getString(R.string.on_your_phone));
        mTxt1.setTextSize(0);
        mTxt1.setText("");
        mTxt4.setTextSize(0);
        mTxt4.setText("");
    }


    private void processMessage(String text) {
        // String.split drops trailing empty parts, so "realtime;1;A;" gives three parts and takes
        // the two-line layout.
        String m[] = text.split(";");
        if (m[0].equalsIgnoreCase("realtime")) {
            setValues(m);
        } else if (m[0].equalsIgnoreCase("theme")) {
            setTheme(m[1]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("metr.at","onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mLayout = findViewById(R.id.top_layout);

        mTxt1 = findViewById(R.id.txt1);
        mTxt2 = findViewById(R.id.txt2);
        mTxt3 = findViewById(R.id.txt3);
        mTxt4 = findViewById(R.id.txt4);
        // One typeface is shared by all four lines; it must load after the views are found so it
        // can be applied to them.
        mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/ariol.ttf");

        mTxt1.setTypeface(mTypeface);
        mTxt2.setTypeface(mTypeface);
        mTxt3.setTypeface(mTypeface);
        mTxt4.setTypeface(mTypeface);

        // Must come after the findViewById calls, since setTheme and initText write to those
        // views.
        setTheme("dark");
        initText();

        // prevent from turning off the display
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initGoogleApiClient();
    }

    /**
     * Together with show2 to show4, this forms a loop that feeds sample messages through
     * processMessage. The delays are 4 seconds, then 2 seconds for each later step, and every step
     * makes its own single-thread scheduler. View work is posted with runOnUiThread because the
     * scheduled task runs off the UI thread.
     */
    private void show1() {
        ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
        executorService.schedule(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processMessage("realtime;12.5;A");
                    }
                });
                show2();
            }
        }, 4, TimeUnit.SECONDS);
    }
    private void show2() {
        ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
        executorService.schedule(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processMessage("realtime;12.5;A;14.8;V");
                    }
                });
                show3();
            }
        }, 2, TimeUnit.SECONDS);
    }

    private void show3() {
        ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
        executorService.schedule(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processMessage("theme;dark");
                    }
                });
                show4();
            }
        }, 2, TimeUnit.SECONDS);
    }

    private void show4() {
        ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
        executorService.schedule(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processMessage("realtime;219582;tacho abs;14.8;gps mph");
                    }
                });
                show1();
            }
        }, 2, TimeUnit.SECONDS);
    }

    private void initGoogleApiClient() {
        Log.d("metr.at", "initGoogleApiClient");
        mApiClient = new GoogleApiClient.Builder( this )
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .build();
        connect();
    }

    /**
     * Skips the call while the client is already connected or connecting, so the calls from
     * onCreate and onResume do not overlap.
     */
    private void connect() {
        if (mApiClient != null && !mApiClient.isConnected() && !mApiClient.isConnecting()) {
            mApiClient.connect();
        }
    }

    @Override
    protected void onResume() {
        Log.d("metr.at", "onResume");
        super.onResume();
        // Reconnects after onStop has disconnected the client.
        connect();
    }

    @Override
    protected void onStart() {
        Log.d("metr.at", "onStart");
        super.onStart();
    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        // The payload bytes are decoded with the platform default charset, both here and in
        // processMessage.
        Log.d("metr.at", String.format("onMessageReceived, path=%s, data=%s", messageEvent.getPath(), new String(messageEvent.getData())));
        // The path check and processing run on the UI thread because processMessage changes views.
        // Other paths are logged and then ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageEvent.getPath().equalsIgnoreCase("/cmd")) {
                    processMessage(new String(messageEvent.getData()));
                }
            }
        });
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d("metr.at","onConnected");
        // The listener is added only once connected, so no messages are delivered before this
        // point.
        Wearable.MessageApi.addListener( mApiClient, this);
    }

    @Override
    protected void onStop() {
        Log.d("metr.at","onStop");
        if (mApiClient != null) {
            // Removes the listener before disconnecting; onConnected adds it again after the next
            // connect.
            Wearable.MessageApi.removeListener(mApiClient, this);
            if ( mApiClient.isConnected() ) {
                mApiClient.disconnect();
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("metr.at","onDestroy");
        if (mApiClient != null) {
            // Stops the client from calling onConnected or onConnectionSuspended on this activity
            // after it is destroyed.
            mApiClient.unregisterConnectionCallbacks(this);
        }
        super.onDestroy();
    }

    @Override
    public void onConnectionSuspended( int cause ) {
        Log.d("metr.at","onConnectionSuspended");
        // Shows the placeholder so stale values are not left on screen while the connection is
        // down.
        initText();

    }

}

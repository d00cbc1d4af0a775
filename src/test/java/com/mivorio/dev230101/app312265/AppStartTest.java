/*
 * launch finds the launcher activity through the package manager's launch intent and drives it to
 * resumed with Robolectric; GalleryTest reuses it. start then checks the title, waits until each
 * visible thumbnail gets a drawable from the decode thread, and checks that the banner area holds
 * one text view.
 */
package com.mivorio.dev230101.app312265;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host does: the launcher activity from the manifest, taken to resumed.
 * Prints the screen's title and what its grid and banner area hold.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher is known only by its class name from the manifest, so it is loaded
        // reflectively and checked to be an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create and resume, and makes the window visible, so the
        // grid is laid out before the checks.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Lets the decoding threads finish and their results reach the main thread (at most 30 s). */
    static void awaitImage(ImageView view) throws InterruptedException {
        // 1500 passes of 20 ms bound the wait at 30 s. Each pass idles the main looper so the
        // callbacks ImageCache posts can run, and the loop stops as soon as a drawable appears.
        for (int i = 0; i < 1500 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        LinearLayout ads = activity.findViewById(R.id.contentAdLayout);
        System.out.println("screen: " + activity.getClass().getSimpleName()
                + ", title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        System.out.println("grid: " + grid.getAdapter().getItemCount() + " thumbnails");
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            awaitImage(thumbnail);
            assertNotNull(thumbnail.getDrawable());
            System.out.println("  thumbnail " + i + ": " + thumbnail.getDrawable().getIntrinsicWidth() + "x"
                    + thumbnail.getDrawable().getIntrinsicHeight());
        }
        // The first child is cast to TextView, so the test expects the banner to be a text view
        // here.
        System.out.println("banner area: " + ads.getChildCount() + " view(s), "
                + ((TextView) ads.getChildAt(0)).getText());
        assertEquals("Photo Gallery", ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        // Only the children laid out on the default test screen are counted, three here, not the
        // adapter's full item count.
        assertEquals(3, grid.getChildCount());
        assertEquals(1, ads.getChildCount());
    }
}

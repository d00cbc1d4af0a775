/*
 * Drives the launcher grid, Gallery30501, through its tap and long-press paths under Robolectric.
 * A long-press choice is delivered by building the thumbnail's context menu and passing the chosen
 * item to onContextItemSelected. Results are read back as started intents, files in the public
 * Pictures folder, permission requests, dialogs, toasts and the shadow WallpaperManager. The
 * helpers are static so other tests can share them.
 */
package com.mivorio.dev230101.app312265;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Group ids of the thumbnail's context-menu items; contextItem looks items up by group, not by
     * item id.
     */
    private static final int WALLPAPER = 1;
    private static final int SHARE = 3;

    private Gallery30501 grid;

    @Before
    public void start() throws Exception {
        grid = (Gallery30501) AppStartTest.launch();
    }

    /** The item of the thumbnail's long-press menu in that group. */
    static MenuItem contextItem(android.view.View view, int group) {
        // ContextMenuBuilder is a framework-internal menu; createContextMenu fills it from the
        // view's context-menu listener.
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        // Null when no item has that group, and onContextItemSelected would then receive null.
        return null;
    }

    private void longPress(int position, int group) {
        // Position is the child index among the laid-out views, which matches the adapter position
        // only while the grid sits at its top.
        grid.onContextItemSelected(contextItem(grid.recycler.getChildAt(position), group));
    }

    static File wallpaperCopy(String name) {
        // The file is expected under Pictures/Fractal Wallpapers on external storage.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Fractal Wallpapers"), name);
    }

    @Test
    public void tapOpensThePhotoThroughTheInterstitialFlow() {
        // Tapping the third thumbnail must start the content screen with its index in the
        // index_position extra; the -1 default makes a missing extra fail.
        grid.recycler.getChildAt(2).performClick();

        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery30501_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void shareFromGridSendsTheAssetProviderUri() {
        // Position 1 is the second photo, so the stream URI ends in photo_02.jpg.
        longPress(1, SHARE);

        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.mivorio.dev230101.app312265.provider.FileAssetProvider/Gallery30501/gallery_0/photo_02.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperCopiesThePhotoAndOffersItsMediaStoreUri() throws Exception {
        shadowOf(grid.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Pressing twice shows that an existing copy is kept: the first press writes wallpaper.jpg
        // at the asset's exact length, and the second writes wallpaper1.jpg.
        longPress(0, WALLPAPER);
        longPress(0, WALLPAPER);

        assertEquals(grid.getAssets().openFd("Gallery30501/gallery_0/photo_01.jpg").getLength(),
                wallpaperCopy("wallpaper.jpg").length());
        assertTrue(wallpaperCopy("wallpaper1.jpg").exists());
        Intent attach = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The trailing row id varies, so it is stripped before comparing with the media store's
        // images collection.
        assertEquals("content://media/external/images/media", attach.getData().toString().replaceAll("/\\d+$", ""));
    }

    @Test
    public void wallpaperAsksForStorageAndADenialChangesNothing() {
        // With a rationale due, the press shows a dialog instead of requesting straight away.
        shadowOf(grid.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        longPress(0, WALLPAPER);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(grid).getLastRequestedPermission());

        longPress(0, WALLPAPER);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        shadowOf(grid).getNextStartedActivity(); // the request itself

        // A denial delivered under request code 2 must start nothing and write no file.
        grid.onRequestPermissionsResult(2, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(grid).getNextStartedActivity());
        assertFalse(wallpaperCopy("wallpaper.jpg").exists());
    }

    @Test
    public void anEmptyPhotoEntryIsNeitherSharedNorSetAsWallpaper() throws Exception {
        // Emptying entry 1 must stop both actions before they start anything.
        emptyPhotoEntry(grid, 1);
        shadowOf(grid.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        longPress(1, SHARE);
        longPress(1, WALLPAPER);

        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    /** Gives the activity a photo list with that entry empty, a string as a resource array yields it. */
    static void emptyPhotoEntry(AppCompatActivity activity, final int position) throws Exception {
        Resources real = activity.getResources();
        // A Resources subclass over the same assets, metrics and configuration that changes only
        // the photo list.
        Resources edited = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                String[] array = super.getStringArray(id);
                if (id == R.array.Gallery30501_photo_files) {
                    array[position] = new String();
                }
                return array;
            }
        };
        // AppCompatActivity returns its private mResources field from getResources when the field
        // is set, so replacing the field makes the activity read the edited list.
        Field resources = AppCompatActivity.class.getDeclaredField("mResources");
        resources.setAccessible(true);
        resources.set(activity, edited);
    }

    static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling runs the work the click posted to the main looper before the test checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutAChooserTheSystemPickerOpens() {
        shadowOf(grid.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // checkActivities makes starting an intent that nothing resolves fail, so only the picker
        // registered below can open.
        shadowOf(grid.getApplication()).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "Picker";
        shadowOf(grid.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);

        longPress(1, WALLPAPER);

        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutChooserOrPickerThePhotoIsSetAndToastedOnceWhilePending() {
        shadowOf(grid.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        shadowOf(grid.getApplication()).checkActivities(true);
        broadcastWallpaperChanged();
        // A change broadcast before any wallpaper was set must not toast.
        assertEquals(0, ShadowToast.shownToastCount());

        longPress(1, WALLPAPER);
        // With nothing to start, the photo is written straight to the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(grid)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        broadcastWallpaperChanged();
        broadcastWallpaperChanged();

        // Two change broadcasts after one set must give exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(grid.getString(R.string.wallpaper_set_successfully)));
    }

    private void broadcastWallpaperChanged() {
        grid.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridIsTheRootWithOneBannerAndDropsItsAdapterWhenDetached() {
        // The launcher has no parent, so Up is off in the display options.
        assertEquals(0, grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // Calling the ad hook again must leave a single banner.
        grid.onDelayedAdLoad();
        assertEquals(1, ((ViewGroup) grid.findViewById(R.id.contentAdLayout)).getChildCount());

        ((ViewGroup) grid.recycler.getParent()).removeView(grid.recycler);
        assertNull(grid.recycler.getAdapter());
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-mdpi")
    public void columnsRoundUpToFillTheWidth() {
        // At mdpi, 1920 dp is 1920 px, and six columns of 320 px fill it exactly.
        assertEquals(6, ((GridLayoutManager) grid.recycler.getLayoutManager()).getSpanCount());
        assertEquals(320, grid.recycler.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }
}

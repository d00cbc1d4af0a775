/*
 * Drives the photo viewer Gallery30501_Content under Robolectric, reading its pager pages, menu
 * items and the intents it starts. Most tests launch the grid through AppStartTest, tap a
 * thumbnail and start the viewer with the intent that tap recorded; one test starts the viewer
 * with no extras at all. Pages are reached through the pager adapter's fragmentCache of weak
 * references, so only pages already built can be read. The main looper must be idled after setup,
 * recreation or a page change before those views exist. GalleryTest supplies the context menu
 * items, dialog clicks, empty entries and the wallpaper copy file.
 */
package com.mivorio.dev230101.app312265;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * Every test must set this field, because letPhotoLoadsFinish dereferences it after each test,
     * and the caption test swaps in a recreated activity through it.
     */
    private ActivityController<Gallery30501_Content> controller;

    /** Opens the viewer with the intent a tap on that thumbnail of the grid starts. */
    private Gallery30501_Content openFromGrid(int position) throws Exception {
        Gallery30501 grid = (Gallery30501) AppStartTest.launch();
        // The grid records the intent that this click starts instead of launching it, and the next
        // line builds the viewer from that intent with setup, which runs create, start and resume.
        grid.recycler.getChildAt(position).performClick();
        controller = Robolectric.buildActivity(Gallery30501_Content.class, shadowOf(grid).getNextStartedActivity()).setup();
        // Idling runs the work posted during setup, which is when the pager's pages and their
        // photo views come into being.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Glide's loads outlive a test, and one cut off would hold the next test's load of that photo. */
    @After
    public void letPhotoLoadsFinish() throws InterruptedException {
        // Skips pages whose fragment has been collected or has no view yet, and waits on the photo
        // of every other page.
        for (WeakReference<Fragment> page : controller.get().pagerAdapter.fragmentCache.values()) {
            if (page.get() != null && page.get().getView() != null) {
                AppStartTest.awaitImage((ImageView) page.get().getView().findViewById(R.id.photo));
            }
        }
    }

    private static View page(Gallery30501_Content viewer, int position) {
        // Assumes the page at that position is cached and its fragment still alive; otherwise the
        // chained calls fail.
        return viewer.pagerAdapter.fragmentCache.get(position).get().getView();
    }

    private static int captionVisibility(Gallery30501_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void pagesShowPhotoTitleAndCaptionAndKeepTheCaptionState() throws Exception {
        Gallery30501_Content viewer = openFromGrid(1);
        assertEquals(1, viewer.pager.getCurrentItem());
        ImageView photo = page(viewer, 1).findViewById(R.id.photo);
        AppStartTest.awaitImage(photo);
        assertNotNull(photo.getDrawable());
        assertEquals("Green", ((TextView) page(viewer, 1).findViewById(R.id.title)).getText().toString());
        assertEquals("A green placeholder photo", ((TextView) page(viewer, 1).findViewById(R.id.caption)).getText().toString());
        // On a fresh viewer the caption exists but starts hidden.
        assertEquals(View.GONE, captionVisibility(viewer, 1));

        controller.recreate();
        // Recreation builds a new activity instance, so the old reference would point at the
        // destroyed one.
        viewer = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(viewer, 1));

        // The page at 0 must show its caption too, so the toggle reaches pages other than the
        // current one.
        viewer.pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, captionVisibility(viewer, 0));
    }

    @Test
    public void aMissingPositionOpensTheFirstPage() {
        // With no intent extras the position is missing, and the pager falls back to item 0.
        controller = Robolectric.buildActivity(Gallery30501_Content.class).setup();
        Gallery30501_Content viewer = controller.get();
        assertEquals(0, viewer.pager.getCurrentItem());
    }

    @Test
    public void shareCopiesThePhotoAndGrantsReadOnItsProviderUri() throws Exception {
        Gallery30501_Content viewer = openFromGrid(2);
        // Building the menu by hand shows which items this page offers: here there is no captions
        // toggle, but set_as_wallpaper is present.
        RoboMenu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));

        shadowOf(viewer).clickMenuItem(R.id.share);
        // The viewer starts a chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev230101.app312265.provider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The shared file is a copy in the app's files directory. Grid position 2 maps to
        // photo_03.jpg, so both files must have the same byte length.
        File copy = new File(viewer.getFilesDir(), stream.getLastPathSegment());
        assertEquals(viewer.getAssets().openFd("Gallery30501/gallery_0/photo_03.jpg").getLength(), copy.length());

        // Context item 3 on the photo, the long-press route, also opens a chooser.
        viewer.onContextItemSelected(GalleryTest.contextItem(page(viewer, 2).findViewById(R.id.photo), 3));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(viewer).getNextStartedActivity().getAction());
    }

    @Test
    public void anEmptyPhotoEntryIsNotShared() throws Exception {
        Gallery30501_Content viewer = openFromGrid(2);
        // Once entry 2 is blanked, share must start nothing at all.
        GalleryTest.emptyPhotoEntry(viewer, 2);
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void wallpaperFromMenuAfterTheRationaleAndFromLongPressOffersTheCopy() throws Exception {
        Gallery30501_Content viewer = openFromGrid(2);
        // Forcing the rationale makes the wallpaper item show an explanation dialog first; only
        // its positive button sends the permission request, with request code 2.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        GalleryTest.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        shadowOf(viewer).getNextStartedActivity(); // the request itself

        // Robolectric does not deliver the permission result by itself, so the grant is recorded
        // and the result is passed to the viewer by hand.
        shadowOf(viewer.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        viewer.onRequestPermissionsResult(2, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Context item 1 is the wallpaper action from a long press, which now runs because the
        // permission has been granted.
        viewer.onContextItemSelected(GalleryTest.contextItem(page(viewer, 2).findViewById(R.id.photo), 1));

        assertTrue(GalleryTest.wallpaperCopy("wallpaper1.jpg").exists());
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The ATTACH_DATA intent points at a MediaStore uri, not at the app's own provider.
        assertEquals("media", attach.getData().getAuthority());
    }

    @Test
    public void upReturnsToTheGridAndTheBannerStandsOnce() throws Exception {
        Gallery30501_Content viewer = openFromGrid(0);
        // Called directly instead of waiting for the delay; exactly one child in the banner layout
        // means the banner is added once.
        viewer.onDelayedAdLoad();
        assertEquals(1, ((ViewGroup) viewer.findViewById(R.id.contentAdLayout)).getChildCount());
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        shadowOf(viewer).clickMenuItem(android.R.id.home);

        Intent up = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery30501.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP brings back the existing grid instead of stacking a new one on top of the
        // viewer.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}

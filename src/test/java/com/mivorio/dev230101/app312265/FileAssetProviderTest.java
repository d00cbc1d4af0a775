/*
 * Talks to the asset provider through the application's ContentResolver, as other apps would. One
 * test opens an existing photo every supported way and checks each reported size against the
 * asset's own length. The other checks that a missing asset fails to open but can still be
 * queried, without a size column.
 */
package com.mivorio.dev230101.app312265;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    private static final String BASE = "content://com.mivorio.dev230101.app312265.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void servesAnAssetByPathAsJpegAndChangesNothing() throws Exception {
        Uri uri = Uri.parse(BASE + "Gallery30501/gallery_0/photo_01.jpg");
        // The expected length comes straight from the asset manager, so the provider must report
        // the stored file's own size.
        long length = RuntimeEnvironment.getApplication().getAssets().openFd("Gallery30501/gallery_0/photo_01.jpg").getLength();

        assertEquals("image/jpeg", resolver.getType(uri));
        AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
        assertEquals(length, fd.getLength());
        fd.close();
        fd = resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
        assertEquals(length, fd.getLength());
        fd.close();

        Cursor cursor = resolver.query(uri, null, null, null, null);
        // Column order matters: the checks below read the name at index 0 and the size at index 1.
        assertEquals(Arrays.asList("_display_name", "_size", "mime_type", "_data"), Arrays.asList(cursor.getColumnNames()));
        assertTrue(cursor.moveToFirst());
        // The display name is the last path segment of the URI.
        assertEquals("photo_01.jpg", cursor.getString(0));
        assertEquals(length, cursor.getLong(1));

        // Writes are refused without an error: insert gives null, and update and delete report
        // zero rows.
        assertNull(resolver.insert(uri, new ContentValues()));
        assertEquals(0, resolver.update(uri, new ContentValues(), null, null));
        assertEquals(0, resolver.delete(uri, null, null));
    }

    @Test
    public void aMissingAssetIsNotFoundAndHasNoSize() {
        Uri uri = Uri.parse(BASE + "Gallery30501/gallery_0/none.jpg");
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message carries the whole URI.
            assertEquals("Unable to open " + uri, e.getMessage());
        }

        Cursor cursor = resolver.query(uri, null, null, null, null);
        // The same columns without _size, since no length is known.
        assertEquals(Arrays.asList("_display_name", "mime_type", "_data"), Arrays.asList(cursor.getColumnNames()));
    }
}

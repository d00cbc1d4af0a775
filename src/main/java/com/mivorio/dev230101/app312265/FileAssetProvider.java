/*
 * Serves assets bundled with the app through a content provider and reports every one as a JPEG
 * image. The URI path, minus its leading slash, names the asset. The open methods return its
 * descriptor, and query opens it only to read the length for a one-row cursor. onCreate caches the
 * AssetManager that the other methods read. Writes change nothing.
 */
package com.mivorio.dev230101.app312265;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    public FileAssetProvider() {
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    /**
     * Takes the text from the application singleton instead of this provider's context, with the
     * URI formatted into the string resource.
     */
    private static String errorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public String getType(Uri uri) {
        // This is fixed for any URI and matches the mime_type value that query reports.
        return "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String filename = uri.getPath().substring(1);
        if (filename == null) {
            throw new FileNotFoundException(errorMessage(uri));
        }
        try {
            return assetManager.openFd(filename);
        } catch (IOException e) {
            // A missing asset, or one stored compressed so that openFd cannot map it, surfaces as
            // FileNotFoundException.
            throw new FileNotFoundException(errorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Uses the same lookup as openAssetFile and never reads the MIME filter or the options.
        String filename = uri.getPath().substring(1);
        if (filename == null) {
            throw new FileNotFoundException(errorMessage(uri));
        }
        try {
            return assetManager.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(errorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String filename = uri.getPath().substring(1);
        // Stays 0 when the asset cannot be opened, and that drops the _size column below.
        long size = 0;
        try {
            if (filename != null) {
                AssetFileDescriptor fd = assetManager.openFd(filename);
                if (fd != null) {
                    size = fd.getLength();
                    try {
                        // Only the length was needed, so the descriptor is closed at once.
                        fd.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (IOException ignored) {
        }
        // A 2048-byte asset gives the row photo.jpg, 2048, image/jpeg, photo.jpg; a missing or
        // empty asset gives the same row without the size.
        String[] columns = size == 0 ? new String[] {"_display_name", "mime_type", "_data"}
                : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(size == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
                : new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

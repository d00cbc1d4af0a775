/*
 * Shows a grid of image thumbnails listed in resource arrays and lets the user open an item, set
 * it as wallpaper, or share it. onCreate sizes square thumbnails from the display and installs
 * ThumbnailAdapter, whose holders report taps through IndexCallback.onIndexSelected and build a
 * long-press menu whose group ids (1 wallpaper, 3 share) are handled in onContextItemSelected.
 * Setting a wallpaper first checks write-storage permission and parks the position in
 * pendingPosition so onRequestPermissionsResult can resume it; it then either copies the asset
 * into public Pictures and offers a "set as" chooser, or streams the asset into WallpaperManager.
 * wallpaperSetPending links a direct set to WallpaperSetReceiver, which is registered in onCreate,
 * unregistered in onDestroy, and shows a success toast when the system reports a wallpaper change.
 */
package com.mivorio.dev230101.app312265;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery30501 extends MivorioActivity implements IndexCallback {
    /**
     * Computed once when the class loads, as the negation of
     * MarketIntents.isWallpaperRestricted(). It is static, so every instance and the static nested
     * holder share it, and it decides whether the wallpaper menu entry is added at all.
     */
    private static boolean wallpaperAllowed = !MarketIntents.isWallpaperRestricted();
    /**
     * Gates the share entry in the context menu and the share branch of onContextItemSelected.
     */
    private static boolean shareAllowed = true;

    /**
     * Shared by all instances; isParentReachable delegates to it.
     */
    private static MivorioActivity.ParentHelper parentHelper = new MivorioActivity.ParentHelper();

    /**
     * -1 means the theme has not been resolved yet; onCreate fills it only in that case.
     */
    int themeId = -1;

    /**
     * Adapter position waiting for a wallpaper set while a permission request or rationale dialog
     * is open; onRequestPermissionsResult reads it back.
     */
    private int pendingPosition;

    /**
     * Raised just before a direct WallpaperManager.setStream and lowered on failure or by the
     * receiver. The chooser path never raises it, so only direct sets produce the success toast.
     */
    private boolean wallpaperSetPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Both are zero until onCreate derives them from the display; the adapter receives the final
     * thumbnail size.
     */
    private int thumbnailSize = 0;
    private int columns = 0;

    /**
     * 0 selects a vertical list, 1 a grid with spacing; any other value also gives a list.
     */
    private int layoutType = 1;

    protected RecyclerView recycler;
    ThumbnailAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Copies an image to the external Pictures directory for use by
     * other apps.
     *
     * @return Either the Uri of the copy, or null if the asset path is empty.
     */
    private Uri copyImageToPictures(int position, boolean wallpaper) {
        String assetPath = getPhotoPath(position);

        if (assetPath != "") {
            String dirPath = null;
            Uri copyUri = null;
            File dir = null;
            File copyDest = null;

            Uri parsedUri = Uri.parse(assetPath);

            if (parsedUri != null) {
                String name = parsedUri.getLastPathSegment();
                String fileName = "";
                // The extension keeps its dot, so a last segment of "a.png" gives ".png".
                String ext = name.substring(name.lastIndexOf("."));

                // In wallpaper mode the base name is fixed, so repeated sets yield wallpaper.jpg,
                // wallpaper1.jpg and so on through uniqueFileUri.
                if (wallpaper) {
                    if (!(name == null) && !"".equals(name)) {
                        fileName = "wallpaper";
                        ext = name.substring(name.lastIndexOf("."));
                    } else {
                        fileName = "wallpaper";
                        ext = ".jpg";
                    }
                } else {
                    if (!(name == null) && !"".equals(name)) {
                        fileName = name;
                    } else {
                        fileName = "image";
                        ext = ".jpg";
                    }
                }

                // API 8 and later use the public Pictures directory; older releases build the same
                // Pictures path under the external storage root. Both add the same subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Fractal Wallpapers");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Fractal Wallpapers");
                }

                // Creates the folder and any missing parents the first time.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                dirPath = dir.getAbsolutePath();

                if (dirPath != null) {
                    dirPath = uniqueFileUri(dirPath, fileName, ext);
                }

                if (!(dirPath == null)) {
                    copyUri = Uri.parse(dirPath);

                    if (!(copyUri == null)) {
                        copyDest = new File(copyUri.getPath());
                    }
                }

                if (copyDest != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; a compressed asset throws an IOException, which lands in the
                        // catch below.
                        AssetFileDescriptor fd = getResources().getAssets().openFd(assetPath);

                        copyAssetToFile(fd, copyDest);

                        // Asks the media scanner to index the new file so MediaStore and gallery
                        // apps can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copyUri));

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Returned once a destination was chosen, whether or not the copy step threw.
                return copyUri;
            }
        }

        return null;
    }

    /**
     * Resolves a file to a MediaStore image content URI. It looks up the row whose DATA column
     * equals the absolute path and appends its _ID, so id 42 gives the images media URI ending in
     * /42. With no row but an existing file it inserts a row holding only the path; otherwise it
     * returns null.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String path = file.getAbsolutePath();

        ContentResolver resolver = context.getContentResolver();
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Projects only _ID and binds the path as the single selection argument.
        Cursor cursor = resolver.query(contentUri, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int columnId = cursor.getInt(idColumn);

            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,String.valueOf(columnId));
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            contentUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            contentUri = null;
        }

        return contentUri;
    }

    private static String uniqueFileUri(String dirPath, String fileName, String ext) {
        int count = 0;
        String uniquePart = fileName + ext;

        File file = new File(dirPath, uniquePart);
        while (file.exists()) {
            count++;
            uniquePart = fileName + count + ext;
            file = new File(dirPath, uniquePart);
        }

        return "file://" + dirPath + File.separator + uniquePart;
    }

    /**
     * Copies the asset stream to the destination in 8 KB chunks until read returns -1. Errors are
     * printed and rethrown so callers see them.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceFd, File dest) throws IOException {
     InputStream in = null;
     OutputStream out = null;
     try {
       in = new BufferedInputStream(sourceFd.createInputStream());
       out = new BufferedOutputStream(new FileOutputStream(dest));
   
       byte[] buf = new byte[8192];
       int len;
       while ((len = in.read(buf)) != -1) {
         out.write(buf, 0, len);
       }
     }
     catch (IOException e) {
       e.printStackTrace();
       throw e;
     } 
     finally {
       // Ensure that the streams are closed even if there's an exception 
       try {
           // Input is closed before output; closing the buffered output also flushes its last
           // partial buffer to disk.
           if (in != null) {
             in.close();
           }
           if (out != null) {
             out.close();
           }
         } catch ( IOException e) {
             e.printStackTrace();
             throw e;
         } 
     }
   }

    /**
     * Static accessor that lets the inner receiver lower the flag. It always returns false and the
     * caller ignores the result.
     */
    static boolean clearWallpaperPending(Gallery30501 gallery) {
        gallery.wallpaperSetPending = false;
        return false;
    }

    /**
     * Maps an adapter position to an asset path inside a fixed gallery folder, using the
     * photo_files array. An empty entry gives "", which callers treat as no image. Positions come
     * from the adapter, which lists photo_index_files, so both arrays must keep the same order and
     * length or an index can go out of range.
     */
    private String getPhotoPath(int position) {
        String assetPath = "";

        String[] files = getResources().getStringArray(R.array.Gallery30501_photo_files);

        if (!"".equals(files[position])) {
        assetPath = "Gallery30501" + '/' + "gallery_0" + '/' + files[position];
        }

        return assetPath;
    }

    /**
     * Does nothing unless wallpaper setting is allowed.
     */
    @SuppressWarnings("deprecation")
    private void setWallpaper(int position) {
        if (wallpaperAllowed) {
            // Modern devices, or ones where WallpaperSupport allows it, hand the image to a "set as"
            // chooser. Otherwise the asset is streamed straight into WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.prefersChooser()) {
                setWallpaperViaIntent(position);
            } else {
                String assetPath = getPhotoPath(position);
                if (assetPath != "") {
                    try {
                        // Raised before setStream so the wallpaper-changed broadcast that follows
                        // finds it true and shows the success toast.
                        wallpaperSetPending = true;
                        InputStream ins = getResources().getAssets().open(assetPath);
                        WallpaperManager wm = WallpaperManager.getInstance(Gallery30501.this);

                        wm.setStream(ins);
                        ins.close();
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e) {
                        // Lowered so that a later, unrelated wallpaper change does not produce a
                        // success toast.
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the asset into public Pictures, turns the copy into a MediaStore content URI, and
     * offers it to apps handling ACTION_ATTACH_DATA through a chooser.
     */
    private void setWallpaperViaIntent(int position) {
        if (wallpaperAllowed) {
            Uri uri = null;
            File file = null;

            String assetPath = getPhotoPath(position);
            if (assetPath != "") {
                // wallpaperAllowed is true inside this branch, so the copy is made in wallpaper
                // mode.
                uri = copyImageToPictures(position, wallpaperAllowed);

                file = new File(uri.getPath());

                // A content URI is needed here because the read and write grant flags below apply
                // to content URIs, not file paths.
                uri = getMediaStoreUri(this, file);

                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                    intent.setDataAndType(uri, "image/*");
                    // The MIME type is also added as an extra, alongside the intent's data type.
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser and the chosen app start in their own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // With no activity for the chooser, WallpaperSupport's handler is tried
                        // first. Failing that, the code falls back to setting the wallpaper
                        // directly from the asset stream.
                        if (WallpaperSupport.hasFallbackHandler()) {
                            WallpaperSupport.handleMissingChooser(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        // Same direct-stream sequence as in setWallpaper, with the
                                        // flag raised first and lowered on failure.
                                        wallpaperSetPending = true;
                                        InputStream ins = getResources().getAssets().open(assetPath);
                                        WallpaperManager wm = WallpaperManager.getInstance(Gallery30501.this);

                                        wm.setStream(ins);
                                        ins.close();
                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException ex) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {
                                // Ignored
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the detail activity class by name and opens it with the tapped position in the
     * "index_position" extra. CLEAR_TOP reuses an instance already in the task and clears the
     * activities above it. If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onIndexSelected(int position) {
        try {
            Class contentClass = Class.forName("com.mivorio.dev230101.app312265" + ".Gallery30501_Content");
            Intent i = new Intent(Gallery30501.this, contentClass);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", position);
            Navigator.launch(Gallery30501.this, i);
        } catch (ClassNotFoundException e) {}
    }

    /**
     * Title reported for analytics comes from the activity title string resource.
     */
    @Override
                protected String getActivityTitleForAnalytics() {
                    return getString(R.string.Gallery30501_activity_title);
                }

                @Override
                protected String getActivityTypeForAnalytics() {
                	return "Photo Index";
                }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Delegates to the shared helper, passing this activity and a fixed key.
     */
    @Override
    protected boolean isParentReachable() {
        return parentHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position and the group id carries the action, both set in
     * ThumbnailHolder.onCreateContextMenu. An id of NO_POSITION falls through to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != RecyclerView.NO_POSITION) {
            switch(item.getGroupId()) {
                case 1:
                    if (wallpaperAllowed) {
                        // Request code and position are stored before the permission check, so the
                        // rationale path, the direct-request path and the granted path all resume
                        // the same item.
                        permissionRequestCode = 2;
                        pendingPosition = id;
                        int permission = android.support.v4.content.ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);

                       // Three outcomes: show a rationale dialog first, request the permission
                       // directly, or set the wallpaper at once when it is already granted.
                       if (permission != PackageManager.PERMISSION_GRANTED) {
                           if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                   Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                               String dialogMessage = getString(R.string.file_save_permission_request);
                               DialogInterface.OnClickListener dialogListener =
                                       new DialogInterface.OnClickListener() {
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               // Only the positive button starts the request.
                                               // Cancel leaves the position stored, but nothing
                                               // runs.
                                               if (which == DialogInterface.BUTTON_POSITIVE) {
                                                   ActivityCompat.requestPermissions(Gallery30501.this,
                                                           new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                           permissionRequestCode);
                                               }
                                           }};

                               android.support.v7.app.AlertDialog.Builder permissionDialogBuilder =
                                       new android.support.v7.app.AlertDialog.Builder(Gallery30501.this)
                                               .setMessage(dialogMessage)
                                               .setPositiveButton(android.R.string.ok, dialogListener)
                                               .setNegativeButton(android.R.string.cancel, dialogListener);

                               permissionDialogBuilder.create().show();
                           } else {
                               ActivityCompat.requestPermissions(this,
                                       new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                       permissionRequestCode);
                           }
                       } else {
                           setWallpaper(pendingPosition);
                       }
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareAllowed) {
                        Intent thumbnailIntent = null;

                        if (shareAllowed) {
                            thumbnailIntent = new Intent(Intent.ACTION_SEND);

                            thumbnailIntent.setType("image/jpeg");
                            String assetPath = getPhotoPath(id);
                            if (assetPath != "") {
                                // The share URI is the FileAssetProvider authority followed by the
                                // asset path, so the receiving app reads the image through that
                                // provider instead of from a file.
                                Uri uri = Uri.parse("content://com.mivorio.dev230101.app312265.provider.FileAssetProvider/" + assetPath);
                                thumbnailIntent.putExtra(Intent.EXTRA_STREAM, uri);

                                // Wrapped in a chooser so the user picks the target app on every
                                // share.
                                thumbnailIntent = Intent.createChooser(thumbnailIntent,getString(R.string.share_using));
                            } else {
                                thumbnailIntent = null;
                            }

                        } else {
                            thumbnailIntent = null;
                        }

                        if (!(thumbnailIntent == null)) {
                            startActivity(thumbnailIntent);
                        }
                    }
                    return true;
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives for the whole life
        // of the activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeResolver.getThemeId(this);
                }

                    // Set the name of the activity to be displayed in the toolbar
            setToolbarTitle(R.string.Gallery30501_activity_title);

        RecyclerView returnedView = findViewById(R.id.recycler);

        if (returnedView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Side starts as a third of the smaller display dimension. On 1080x1920 that is
            // min(360, 640) = 360, giving 3 columns of 360. On 1920x1080 it is 360, giving
            // 1920/360 = 5 columns.
            thumbnailSize =
                    Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columns = display.getWidth() / thumbnailSize;

            // Rounds the column count up when the width is not an exact multiple. In the landscape
            // case 5 < 5.33, so there are 6 columns, and the next line shrinks the side to 1920/6
            // = 320 so the columns fill the width exactly.
            if (columns < (double) display.getWidth() / thumbnailSize) {
                columns++;
            }
            thumbnailSize = display.getWidth() / columns;

            this.recycler = returnedView;
            // setHasFixedSize tells RecyclerView that adapter content changes never change its own
            // size.
            recycler.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columns);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recycler.setLayoutManager(layoutManager);
            adapter = new ThumbnailAdapter(this, thumbnailSize, this);

            if (layoutType == 1) {
                // Spacing is added only in grid mode.
                recycler.addItemDecoration(new SpacingDecoration(this, 4.0f));
            }

            recycler.setAdapter(adapter);
        }

            // The banner is requested even when the layout has no recycler view.
            AdManager.loadBannerAd(Gallery30501.this, findViewById(R.id.contentAdLayout), BannerAds.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdManager.loadBannerAd(Gallery30501.this, findViewById(R.id.contentAdLayout), BannerAds.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; leaving it registered would leak the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    int permissionRequestCode;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // request for file write access (used by wallpaper set)

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Empty results mean the request was interrupted. Only a grant of the single
                    // requested permission resumes the stored position.
                    setWallpaper(pendingPosition);
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies one square thumbnail per entry of photo_index_files. Images come from the shared
     * ImageCache, keyed by asset path.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;

        @SuppressWarnings("WeakerAccess")
        Resources resources;

        @SuppressWarnings("WeakerAccess")
        int fileListResId = R.array.Gallery30501_photo_index_files;

        @SuppressWarnings("WeakerAccess")
        String[] fileNames;

        private int thumbnailSize;

        private IndexCallback callback;

        @Override
        public final int getItemCount() {
        return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holderIn, int position) {
            ThumbnailHolder holder = (ThumbnailHolder) holderIn;

            if (holder != null && holder.thumbnail != null) {
                // Builds the path the same way as getPhotoPath, using this adapter's own file
                // list.
                String assetPath = "Gallery30501" + '/' + "gallery_0" + '/' + fileNames[position];
                ImageLoadCallback loadCallback = new ImageLoadCallback(holder.thumbnail, assetPath);

                // The view is tagged with its path before the lookup. A cache hit sets the
                // drawable at once and clears the tag; a miss leaves the tag and hands the view
                // and path to ImageLoadCallback.
                holder.thumbnail.setTag(assetPath);

                BitmapDrawable returnedThumbnail = imageCache.get(assetPath, loadCallback);

                if (returnedThumbnail != null) {
                    holder.thumbnail.setImageDrawable(returnedThumbnail);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for correct layout params, but not attached, because
            // RecyclerView attaches holders itself.
            final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(view, thumbnailSize, callback);
        }

        public ThumbnailAdapter(Context context, int size, IndexCallback callback) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // The file list is read once here; getItemCount and binding both depend on it.
            fileNames = resources.getStringArray(fileListResId);

            thumbnailSize = size;
            this.callback = callback;
        }

        /**
         * Forwards taps to the callback and builds the long-press menu whose group and item ids
         * onContextItemSelected decodes.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            private IndexCallback callback;

            ImageView thumbnail = null;

            public ThumbnailHolder(View v, int thumbSize, IndexCallback callback) {
                super(v);
                this.callback = callback;
                v.setOnClickListener(this);

                // Both flags are static, so the menu listener is attached only when at least one
                // action could appear.
                if (wallpaperAllowed || shareAllowed) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = v.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Square LinearLayout params assume the thumbnail's parent in the entry layout
                    // is a LinearLayout.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (callback != null) {
                    // Only notify the callback if a listener is attached
                    int position = getAdapterPosition();
                    callback.onIndexSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id; group 1 means wallpaper and group
                // 3 means share.
                int id = getAdapterPosition();

                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperAllowed) {
                    contextMenu.add(1, id, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareAllowed) {
                    contextMenu.add(3, id, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Non-static inner class so it can read and clear this activity's pending flag. Any wallpaper
     * change while a direct set is pending triggers the toast once, and clearing the flag stops
     * later changes from repeating it.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {}

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                clearWallpaperPending(Gallery30501.this);
            }
        }
    }
}

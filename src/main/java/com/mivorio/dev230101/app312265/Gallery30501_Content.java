/*
 * Shows the photos listed in string-array resources as swipeable ViewPager pages and offers menus
 * to toggle captions, share the current photo or set it as wallpaper. PhotoPagerAdapter builds
 * each page from the same index in the files, titles and captions arrays, and keeps weak
 * references to live fragments so a caption toggle can reach pages already built. A wallpaper
 * request passes through ensureStoragePermission, then setWallpaper either copies the asset to
 * public Pictures storage for a "Set as" chooser or streams it to WallpaperManager.
 * captionsVisible is the shared caption state, saved under "CaptionState" across recreation.
 */
package com.mivorio.dev230101.app312265;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery30501_Content extends MivorioActivity
		implements ViewPager.OnPageChangeListener {
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	
	int currentIndex = -1;
	private boolean restorePosition = true;	// Start at the position passed in the intent
	
	/**
	 * Fixed when the activity is constructed; it hides the wallpaper menu entries and makes both
	 * wallpaper paths do nothing when false.
	 */
	private boolean wallpaperEnabled = !MarketIntents.isWallpaperRestricted();
	private boolean shareEnabled = true;
	
	/**
	 * While false, the captions menu item is removed and a fresh start (no saved state) begins
	 * with captions hidden.
	 */
	private boolean captionsAvailable = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before a direct WallpaperManager write so that only that change raises the success
	 * toast; wallpaper changes made elsewhere leave it false and show nothing.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Initial value only; onCreate always reassigns it from saved state or captionsAvailable.
	 */
	private boolean captionsVisible = captionsAvailable;
	
	private AdSettings adSettings = null;
	
	/*
	---------------------------------------------------------------------------
	| Inner classes / interfaces
	---------------------------------------------------------------------------
	*/
	
	final class WallpaperSetReceiver extends BroadcastReceiver {
		/**
		 * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy;
		 * clearing the flag keeps one direct set to one toast.
		 */
		@Override
		public final void onReceive(Context context, Intent intent) {
			if(wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}
	
	/**
	 * A state pager adapter: off-screen pages are destroyed and their state saved, so
	 * fragmentCache maps each position to a weak reference to the fragment last instantiated
	 * there, read by the caption toggle in onOptionsItemSelected.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		
		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm) {
	    	super(fm);
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The map entry stays but is emptied, so later get() returns null and the caption loop
			// skips that page.
			WeakReference<Fragment> reference = fragmentCache.get(position);
			if(reference != null) {
				reference.clear();
			}
		}
		
		@Override
		public final int getCount() {
			// The page count comes from the files array alone; getItem indexes titles and captions
			// with the same position, so those arrays need at least as many entries.
			return getResources().getStringArray(R.array.Gallery30501_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			PhotoViewerFragment result = null;
			Resources resources = getResources();
			if(resources != null) {
				String[] photoFiles = resources.getStringArray(R.array.Gallery30501_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery30501_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Gallery30501_photo_captions);
				if(photoFiles != null && photoTitles != null && photoCaptions != null) {
					// Asset-relative path, built with the same prefix that getPhotoPath uses.
					String photoPath = "Gallery30501/gallery_0/" + photoFiles[position];
					String photoTitle = photoTitles[position];
					String photoCaption = photoCaptions[position];
					// captionsVisible is read at creation, so a newly built page starts in the
					// current caption state; pages that already exist are updated through
					// setFragmentCaptions instead.
					result = PhotoViewerFragment.newInstance(photoPath, photoTitle, photoCaption,
							captionsVisible, adSettings);
				}
			}
			return result;
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment already held by the fragment manager for this
			// position or calls getItem to make one; the cast below assumes every page is a
			// PhotoViewerFragment.
			Object item = super.instantiateItem(container, position);
			if(item != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)item;
				WeakReference<Fragment> reference = fragmentCache.get(position);
				if(reference != null) {
					reference.clear();
				}
				// Replaces any older reference, so the cache always points at the newest fragment
				// for the position.
				fragmentCache.put(position, new WeakReference<Fragment>(fragment));
			}
			return item;
		}
	}
	
	private Uri copyAssetToPictures(int position, boolean wallpaper) {
		
		Uri result = null;
		
		String assetPath = getPhotoPath(position);
		 
		if(assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if(assetUri != null) {
				String fileName = assetUri.getLastPathSegment();
				String extension = fileName.substring(fileName.lastIndexOf("."));
				if(wallpaper) {
					if(fileName != null && !("".equals(fileName))) {
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						extension = ".jpg";
					}
				} else {
					if(fileName != null && !("".equals(fileName))) {
					} else {
						fileName = "image";
						extension = ".jpg";
					}
				}
				
				String directory = "";
				// Both branches point at the same Pictures subfolder; older platform levels lack
				// getExternalStoragePublicDirectory, so the path is built from the storage root.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					directory = Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES)
							+ File.separator + "Fractal Wallpapers";
				} else {
					directory = Environment.getExternalStorageDirectory()
							+ File.separator
							+ "Pictures"
							+ File.separator
							+ "Fractal Wallpapers";
				}
				
				File directoryFile = new File(directory);
	            if (!directoryFile.exists()) {
	                // mkdirs also creates missing parent folders; its result is not checked.
	                directoryFile.mkdirs();
	            }
				
				String newUriString = null;
				Uri newUri = null;
				File newFile = null;
				
				String directoryString = directoryFile.getAbsolutePath();
				if(directoryString != null) {
					newUriString = uniqueFileUri(directoryString, fileName, extension);
				}
				if(newUriString != null) {
					newUri = Uri.parse(newUriString);
					if(newUri != null) {
						newFile = new File(newUri.getPath());
					}
				}
				
				if(newFile != null) {
					try {
						// AssetManager.openFd only works for assets stored uncompressed in the
						// package; otherwise it throws IOException, which lands in the catch
						// below.
						copyAssetToFile(getResources().getAssets().openFd(assetPath), newFile);
						// Scanning makes the new file visible to MediaStore and gallery apps.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
					} catch(IOException e) {
						e.printStackTrace();
					}
				}
							
				result = newUri;
			}
		}
		
		return result;
	}

	/**
	 * Finds the MediaStore row whose DATA column equals the file's absolute path and returns its
	 * content URI. With no row yet and an existing file, it inserts a row holding only DATA and
	 * returns that URI; otherwise it returns null. The insert covers the case where the
	 * asynchronous scan requested in copyAssetToPictures has not finished.
	 */
	private static Uri getMediaStoreUri(Context context, File file) {
		String absolutePath = file.getAbsolutePath();
		Uri uri = null;
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media._ID},
				MediaStore.Images.Media.DATA + "=? ",
				new String[] {absolutePath}, null);
		if (cursor != null && cursor.moveToFirst()) {
			int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			cursor.close();
			// For an _ID of 42 this yields the external images content URI with "/42" appended.
			uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, absolutePath);
				uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		return uri;
	}

	private static String uniqueFileUri(String directory, String fileName, String extension) {
		String candidate = fileName + extension;
		File candidateFile = new File(directory, candidate);
		int fileIndex = 0;
		while(candidateFile.exists()) {
			fileIndex++;
			candidate = fileName + fileIndex + extension;
			candidateFile = new File(directory, candidate);
		}
		return "file://" + directory + File.separator + candidate;
	}

	private int permissionRequestCode;

	/**
	 * Sets the wallpaper for the current page at once when write permission is held; otherwise it
	 * requests permission, after a rationale dialog if the platform advises one, and the result
	 * continues in onRequestPermissionsResult.
	 */
	private void ensureStoragePermission() {
		// Both requests below use request code 2, which must match case 2 in
		// onRequestPermissionsResult.
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(
					this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				showPermissionRationale(message, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The same listener serves both dialog buttons, so only OK requests the
						// permission; Cancel leaves the wallpaper unchanged.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery30501_Content.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
						}
					}
				});
			} else {
				ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
			}
		} else {
			setWallpaper(pager.getCurrentItem());
		}
	}

	private void setFragmentCaptions(int position, boolean visible, boolean animate) {
		if(position >= 0 && position < pagerAdapter.getCount()) {

			// Used as a lookup: it returns the attached fragment for the position and can create
			// one if none exists. The bounds check matters because the scroll callback passes
			// position + 1, which is past the end on the last page.
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			if(fragment != null) {
				// animate is true only for the current page when the menu toggle is used.
				fragment.setCaptionVisibility(visible, animate);
			}
			
		}
	}

	/**
	 * Copies in 8 KB chunks until read returns -1; an IOException from copying or closing is
	 * printed and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File target) throws IOException {
		InputStream source = null;
		OutputStream destination = null;
		byte[] buffer = new byte[8192];
		try {
			source = new BufferedInputStream(
					assetFileDescriptor.createInputStream());
			destination = new BufferedOutputStream(
					new FileOutputStream(target));
			int read;
			while ((read = source.read(buffer)) != -1) {
				destination.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (source != null) {
					source.close();
				}
				if (destination != null) {
					destination.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * OK and Cancel share one listener, which tells them apart by the button value passed to
	 * onClick.
	 */
	private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.create()
				.show();
	}

	/*
	---------------------------------------------------------------------------
	| Methods
	---------------------------------------------------------------------------
	*/
	
	private Intent createShareIntent(int position) {
		// Returns null when sharing is off, the asset path is empty or anything fails while
		// copying. The asset is copied into private app storage as "<current millis><extension>",
		// taking the extension from the last dot of the path, e.g. ".jpg", so each share writes a
		// new file.
		Intent result = null;
		if(shareEnabled) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			String assetPath = getPhotoPath(position);
			 
			if(assetPath != "") {
				String shareExtension = assetPath.substring(assetPath.lastIndexOf("."));
				String shareFilename = System.currentTimeMillis() + shareExtension;
				File shareFile = new File(getFilesDir(), shareFilename);
				InputStream inputStream = null;
				FileOutputStream fileOutputStream = null;
				try {
					inputStream = getAssets().open(assetPath);
					byte[] buffer = new byte[1024];
					
					fileOutputStream = new FileOutputStream(shareFile);
					int length = 0;
					while((length = inputStream.read(buffer, 0, buffer.length)) > 0) {
						fileOutputStream.write(buffer, 0, length);
					}
					
					// Both streams are closed before the URI is built so the file is complete when
					// the receiving app reads it.
					fileOutputStream.close();
					inputStream.close();
					
					// The file is exposed through a file provider whose authority is the package
					// name plus ".provider"; the read-grant flag below lets the chosen app open
					// it.
					Uri shareUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);
					
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, shareUri);
					
					result = intent;
				} catch (Exception e) {
					
				} finally {
					try {
						if(inputStream != null) {
							inputStream.close();
						}
						if(fileOutputStream != null) {
							fileOutputStream.close();
						}
					} catch (IOException e) {
					}
				}
			}
		}
				
		return result;
	}

	/**
	 * Wraps the share intent in a chooser titled from share_using; callers must handle null,
	 * returned when sharing is off or the copy failed.
	 */
	private Intent createShareChooser(int position) {
		Intent shareIntentChooser = null;
		if(shareEnabled) {
			Intent shareIntent = createShareIntent(position);
			if(shareIntent != null) {
				shareIntentChooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return shareIntentChooser;
	}

	/**
	 * Returns the asset-relative path for position, or an empty string when position is outside
	 * the files array or its entry is blank.
	 */
	private String getPhotoPath(int position) {
		String result = "";
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(R.array.Gallery30501_photo_files);
		if(position >= 0 && position < photoFiles.length) {
			if(!"".equals(photoFiles[position])) {
				result = "Gallery30501/gallery_0/" + photoFiles[position];
			}
		}
		return result;
	}

	/**
	 * The chooser path is used from GINGERBREAD on or when WallpaperSupport prefers it; otherwise
	 * the asset is streamed to WallpaperManager. The pending flag is raised before setStream so
	 * the resulting broadcast shows the success toast, and lowered with a failure toast on
	 * IOException.
	 */
	private void setWallpaper(int position) {
		if(wallpaperEnabled) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.prefersChooser()) {
				setWallpaperViaIntent(position);
			} else {
				String assetPath = getPhotoPath(position);
				if(assetPath != "") {
					try {
						wallpaperSetPending = true;
						InputStream inputStream = getResources().getAssets().open(assetPath);
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						wallpaperManager.setStream(inputStream);
						inputStream.close();
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Copies the asset to Pictures, resolves its MediaStore URI and offers it to "Set as" handlers
	 * through an ACTION_ATTACH_DATA chooser with read and write grants. When no activity can take
	 * the chooser, WallpaperSupport's fallback runs if present, or else the asset is streamed to
	 * WallpaperManager exactly as in setWallpaper. A null MediaStore URI ends the request
	 * silently.
	 */
	private void setWallpaperViaIntent(int position) {
		if(wallpaperEnabled) {
			String assetPath = getPhotoPath(position);
			if(assetPath != "") {
				Uri newUri = copyAssetToPictures(position, wallpaperEnabled);
				Uri imageUri = getMediaStoreUri(this, new File(newUri.getPath()));
				if (imageUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(imageUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// NEW_TASK starts the chooser in its own task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						if (WallpaperSupport.hasFallbackHandler()) {
							WallpaperSupport.handleMissingChooser(this);
						} else {
							try {
								if (assetPath != "") {
									try {
										wallpaperSetPending = true;
										InputStream inputStream = getResources().getAssets().open(assetPath);
										WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
										wallpaperManager.setStream(inputStream);
										inputStream.close();
										getActivityTitleForAnalytics();
									} catch (IOException e2) {
										wallpaperSetPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException e2) {
							}
						}
					}
				}
			}
		}
	}

	/*
	---------------------------------------------------------------------------
	| ViewPager page change listener
	---------------------------------------------------------------------------
	*/
	
	@Override
	public void onPageScrollStateChanged(int state) {}
	
	/**
	 * Applies the caption state, without animation, to page position and the page after it.
	 * setFragmentCaptions ignores position + 1 when it is past the last page.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		setFragmentCaptions(position, captionsVisible, false);
		setFragmentCaptions(position + 1, captionsVisible, false);
	}
	
	@Override public void onPageSelected(int position) {
		pager.currentView = null;
		// Reapplies the caption state to the newly selected page without animation.
		setFragmentCaptions(position, captionsVisible, false);
	}
	
	/*
	---------------------------------------------------------------------------
	| MivorioActivity Overrides
	---------------------------------------------------------------------------
	*/
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery30501_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	
	@Override
	protected int getDetailOverridesResId() {
		
		// Pinned variants replace the two unpinned detail styles; any other style id passes
		// through unchanged.
		int detailStyleResId = super.getDetailOverridesResId();
		
		if(detailStyleResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			detailStyleResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if(detailStyleResId == R.style.DetailOverrides_UnpinnedNoImage) {
			detailStyleResId = R.style.DetailOverrides_PinnedNoImage;
		}
		return detailStyleResId;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Static, so one helper is shared by every instance of this activity.
	 */
	private static MivorioActivity.ParentHelper parentHelper = new MivorioActivity.ParentHelper();

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() { return true; }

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
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Dispatches on the group id, because onCreateContextMenu adds every item with item id 0:
		// group 1 is wallpaper and group 3 is share, while group 2 is consumed with no action.
		int position = pager.getCurrentItem();
		if(position != -1) {
			switch(item.getGroupId()){
				case 1:	// Set as Wallpaper
					if(wallpaperEnabled) {
						ensureStoragePermission();
					}
					return true;
				case 2:
					return true;
				case 3:	// Share
					if(shareEnabled) {
						Intent shareChooser = createShareChooser(position);
						if(shareChooser != null) {
							startActivity(shareChooser);
						}
					}
					return true;
				default:
					return super.onContextItemSelected(item);
			}
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery30501_activity_title);
		
		if(savedInstanceState != null) {
			// Defaults to visible when the bundle lacks the key.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsAvailable;
		}
		
		adSettings = AdSettings.fromContext(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());

	    pager = findViewById(R.id.pager);
		// The 16dp page gap is converted to pixels for the screen density, e.g. 32px at density
		// 2.0.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
	    pager.setAdapter(pagerAdapter);
	    pager.setOnPageChangeListener(this);

		if(restorePosition) {
			Intent intent = getIntent();
			Bundle intentExtras = intent.getExtras();
			int restoredItem = -1;
			if(intentExtras != null) {
				restoredItem = intentExtras.getInt("index_position", -1);
			}
			if(restoredItem != -1) {
				// false jumps straight to the page without a scroll animation.
				pager.setCurrentItem(restoredItem, false);
			}
		}

		AdManager.loadBannerAd(this, findViewById(R.id.contentAdLayout), BannerAds.Placement.CONTENT);
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if(wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if(shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		// Entries that do not apply are removed from the inflated menu: captions when unavailable,
		// wallpaper when disabled.
		if(menu != null) {
			if(!captionsAvailable) {
				menu.removeItem(R.id.captions);
			}
			if(!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		// Share option in Menu
		if(shareEnabled) {
			// Share is added in code rather than inflated, shown always as an action with its
			// icon.
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if(shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if(shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdManager.loadBannerAd(this, findViewById(R.id.contentAdLayout), BannerAds.Placement.CONTENT);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.captions:
				// The current page changes with animation; the loop then updates every other
				// still-live cached fragment without animation, skipping the current one, which is
				// already done.
				captionsVisible = !captionsVisible;
				int currentItem = pager.getCurrentItem();
				setFragmentCaptions(currentItem, captionsVisible, true);
				for(int i = 0; i < pagerAdapter.getCount(); i++) {
					// Only fragments that are already cached; none are created here
					Fragment cached = null;
					WeakReference<Fragment> reference = pagerAdapter.fragmentCache.get(i);
					if(reference != null) {
						cached = reference.get();
					}
					PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
					if(i != currentItem && fragment != null) {
						fragment.setCaptionVisibility(captionsVisible, false);
					}
				}
				return true;
			case R.id.set_as_wallpaper:
				// No wallpaperEnabled check is needed here because onCreateOptionsMenu removes
				// this item when wallpaper is disabled.
				ensureStoragePermission();
				return true;
				
			case R.id.share:
				Intent shareChooser = createShareChooser(pager.getCurrentItem());
				if(shareChooser != null) {
					startActivity(shareChooser);
				}
				return true;
				
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// Request code 2 matches ensureStoragePermission; only the first result is read
				// since one permission is requested, and a denial does nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(pager.getCurrentItem());
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			// Read before super so the value from the bundle is in place before the superclass
			// restores view state.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if(savedInstanceState != null) {
			// Written after super so it lands in the same bundle that onCreate and
			// onRestoreInstanceState read.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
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
		setContentView(R.layout.photo_main);
	}
	
}

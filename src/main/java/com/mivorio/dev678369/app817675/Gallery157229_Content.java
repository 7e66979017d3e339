/*
 * Shows the bundled photos in a swipeable pager, one page per entry in a string-array resource,
 * with a caption toggle, a share action and a set-as-wallpaper action. The inner adapter builds
 * each page from parallel file, title and caption arrays. It keeps weak references to the
 * fragments it creates, so a caption change can reach every page that still exists. Setting a
 * wallpaper first passes a storage-permission check, then either streams the asset to
 * WallpaperManager or exports it to public Pictures storage and offers it through an attach-data
 * chooser. A receiver registered in onCreate and unregistered in onDestroy shows a success toast
 * after a direct wallpaper set.
 */
package com.mivorio.dev678369.app817675;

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
import android.widget.LinearLayout;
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

public class Gallery157229_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	PhotoPagerAdapter pagerAdapter;

	PhotoViewPager    pager;

	// <editor-fold defaultstate="collapsed" desc="Private Members">
	private static MivorioActivity.ParentHelper parentHelper = new MivorioActivity.ParentHelper();
	/**
	 * Created once with the activity; it must stay the same instance so that unregisterReceiver in
	 * onDestroy matches registerReceiver in onCreate.
	 */
	private final  BroadcastReceiver
	                wallpaperReceiver           = new WallpaperChangedReceiver();
	private        BitmapCache      bitmapCache                 = null;
	               int              lastIndex                   = -1;
	/**
	 * Always true here, so onCreate always honours the starting index passed in the launching
	 * intent.
	 */
	private        boolean          applyIndexFromIntent        = true;
	/**
	 * Read once when the activity is built; it hides the wallpaper menu entries and turns
	 * setWallpaperForPosition into a no-op.
	 */
	private        boolean          wallpaperEnabled            = !WallpaperSupport.isBlocked();
	private        boolean          shareEnabled                = true;
	/**
	 * Serves as the caption visibility for a fresh start and also decides whether the captions
	 * menu item is kept.
	 */
	private        boolean          captionsDefault             = true;
	private        boolean          captionsVisible             = captionsDefault;
	/**
	 * Set true just before a direct WallpaperManager set and cleared on failure or by the
	 * receiver, so only wallpaper changes made here show the success toast.
	 */
	private        boolean          wallpaperPending            = false;
	/**
	 * Set to 2 before any request; the rationale dialog passes it on, and
	 * onRequestPermissionsResult only acts on code 2.
	 */
	private        int              permissionRequestCode;
	// </editor-fold>

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery157229_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	@Override
	protected int getDetailOverridesResId()
	{
		int currentResId = super.getDetailOverridesResId();
		// Maps the two unpinned detail styles to their pinned counterparts; any other style is
		// returned unchanged.
		if (currentResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (currentResId == R.style.DetailOverrides_UnpinnedNoImage)
			return R.style.DetailOverrides_PinnedNoImage;
		else
			return currentResId;
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected boolean isParentReachable()
	{
		return parentHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int position = pager.getCurrentItem();
		if (position != -1)
		{
			// Items are told apart by group id, matching the groups added in onCreateContextMenu:
			// 1 is wallpaper and 3 is share; group 2 is consumed with no action.
			switch (item.getGroupId())
			{
				case 1:
				{
					if (wallpaperEnabled)
						checkPermissionThenSetWallpaper();
					break;
				}

				case 2:
				{
					break;
				}

				case 3:
				{
					if (shareEnabled)
					{
						Intent shareIntent = createShareIntent(position);
						// createShareIntent returns null when the position has no asset file, so
						// nothing is launched.
						if (shareIntent != null)
							this.startActivity(shareIntent);
					}
					break;
				}

				default:
					return super.onContextItemSelected(item);
			}
			return true;
		}
		else
		{
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery157229_activity_title);

		// A saved flag wins over the default; a bundle without the key gives true.
		captionsVisible = (savedInstanceState != null)
		                  ? savedInstanceState.getBoolean("CaptionState", true)
		                  : captionsDefault;

		// This one cache is handed to every page fragment in getItem.
		bitmapCache = BitmapCache.getInstance(this);

		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = findViewById(R.id.pager);
		// Converts 16 dp to pixels for the current screen density, e.g. 32 px at density 2.0.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
		                                                    getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		// The starting page comes from the "index_position" extra; missing extras or a value of -1
		// leave the pager on its first page, and the jump is made without animation.
		if (applyIndexFromIntent)
		{
			int index     = -1;
			Bundle extras = this.getIntent().getExtras();
			if (extras != null)
				index = extras.getInt("index_position", -1);

			if (index != -1)
				pager.setCurrentItem(index, false);
		}

		// The same ad placement is loaded again in onDelayedAdLoad.
		LinearLayout layout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, layout, AdSettings.Placement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null)
		{
			// The inflated menu has captions and wallpaper items; each is removed when its feature
			// is off, while share is added in code as an always-visible action icon.
			if (!captionsDefault)
				menu.removeItem(R.id.captions);

			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}

		if (shareEnabled)
		{
			MenuItem item = menu.add(0, R.id.share, 0,
			                         R.string.options_menu_share);
			if (item != null)
			{
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		LinearLayout layout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, layout, AdSettings.Placement.CONTENT);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.captions:
			{
				// Flips the shared flag; the current page animates the change and the other live
				// pages switch at once.
				captionsVisible = !captionsVisible;

				int currentItem = pager.getCurrentItem();
				applyCaptionState(currentItem, captionsVisible, true);

				// Update the other fragments still held by the adapter
				for (int i = 0; i < pagerAdapter.getCount(); i++)
				{
					Fragment fragment = null;
					// destroyItem clears the reference of a destroyed page, so get() yields null
					// and that page is skipped; pages created later read captionsVisible in
					// getItem.
					WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
					if (fragmentRef != null)
						fragment = fragmentRef.get();

					PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
					if (i != currentItem && photoFragment != null)
						photoFragment.setCaptionVisible(captionsVisible, false);
				}
				return true;
			}

			case R.id.set_as_wallpaper:
			{
				checkPermissionThenSetWallpaper();
				return true;
			}

			case R.id.share:
			{
				this.startActivity(createShareIntent(pager.getCurrentItem()));
				return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case 2:
			{
				// Only code 2, the storage request made for the wallpaper, is handled; on grant
				// the wallpaper is set for whichever page is current at that moment, and a denial
				// does nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					setWallpaperForPosition(pager.getCurrentItem());
				break;
			}

			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Restores the flag here as well as in onCreate, using the same key and default.
		if (savedInstanceState != null)
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Saved under the key that onCreate and onRestoreInstanceState read back.
		if (outState != null)
			outState.putBoolean("CaptionState", captionsVisible);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void setContentView()
	{
		this.setContentView(R.layout.photo_main);
	}

	private void applyCaptionState(int position, boolean visible, boolean animate)
	{
		// Out-of-range positions are ignored; onPageScrolled passes position + 1, which equals the
		// count on the last page.
		if (position >= 0 && position < pagerAdapter.getCount())
		{
			// instantiateItem returns the fragment already held for the position, or builds one
			// through getItem, and refreshes its weak reference either way.
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if (fragment != null)
				fragment.setCaptionVisible(visible, animate);
		}
	}

	private void checkPermissionThenSetWallpaper()
	{
		permissionRequestCode = 2;
		// If already granted the wallpaper is set at once; if the user denied before, a rationale
		// dialog asks first; otherwise the request goes straight out, and its answer arrives in
		// onRequestPermissionsResult.
		int permissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionStatus != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
			                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				String message = getString(R.string.file_save_permission_request);

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
				{
					@Override
					public final void onClick(DialogInterface dialog, int which)
					{
						// Only the OK button starts the request; cancel just closes the dialog.
						switch (which)
						{
							case DialogInterface.BUTTON_POSITIVE:
							{
								ActivityCompat.requestPermissions(Gallery157229_Content.this, new String[]{
										Manifest.permission.WRITE_EXTERNAL_STORAGE
								}, permissionRequestCode);
								break;
							}
						}
					}
				};

				new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
			}
			else
			{
				ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE
				}, 2);
			}
		}
		else
		{
			setWallpaperForPosition(pager.getCurrentItem());
		}
	}

	private Intent createShareIntent(int position)
	{
		if (shareEnabled)
		{
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");

			String assetPath = getPhotoAssetPath(position);
			if (assetPath != "")
			{
				// The photo is shared as a content URI made of the app's asset-provider authority
				// followed by the asset path, typed as JPEG.
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
						"content://com.mivorio.dev678369.app817675.provider.FileAssetProvider/" + assetPath));
			}
			else
			{
				shareIntent = null;
			}

			if (shareIntent != null)
			{
				// Wrapped in a chooser so the user picks the receiving app.
				return Intent.createChooser(shareIntent,
				                            getString(R.string.share_using));
			}
		}

		return null;
	}

	private Uri exportPhotoToStorage(int position, boolean isWallpaper)
	{
		// Copies the page's asset to a uniquely named file in a subfolder of public Pictures, asks
		// the media scanner to index it and returns its file URI. For a wallpaper the base name
		// becomes "wallpaper" with the original extension, e.g. "sky.png" becomes "wallpaper.png",
		// or "wallpaper1.png" if that is taken. If the copy fails, the partial file is deleted and
		// the same URI is still returned, so callers check that the file exists.
		String assetPath = getPhotoAssetPath(position);
		if (assetPath != "")
		{
			Uri uri = Uri.parse(assetPath);
			if (uri != null)
			{
				String fileName  = uri.getLastPathSegment();
				// The extension keeps its dot: "sky.png" gives ".png".
				String extension = fileName.substring(fileName.lastIndexOf("."));

				if (isWallpaper)
				{
					if (fileName == null || "".equals(fileName))
					{
						extension = ".jpg";
						fileName = "wallpaper";
					}
					else
					{
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				}
				else
				{
					if (fileName == null || "".equals(fileName))
					{
						extension = ".jpg";
						fileName = "image";
					}
				}

				File exportPath;
				// Before Froyo the Pictures folder is built by hand under the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					exportPath = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Doraemon Wallpapers");
				}
				else
				{
					exportPath = new File(Environment.getExternalStorageDirectory() +
					                      File.separator + "Pictures" + File.separator +
					                      "Doraemon Wallpapers");
				}

				if (!exportPath.exists())
					exportPath.mkdirs();

				String     exportDir     = exportPath.getAbsolutePath();
				String     exportFileUri = exportDir != null ? uniqueFileUrl(exportDir, fileName, extension) : null;
				Uri        exportUri     = exportFileUri != null ? Uri.parse(exportFileUri) : null;

				File exportFile = null;
				if (exportUri != null)
					exportFile = new File(exportUri.getPath());

				if (exportFile != null)
				{
					try
					{
						copyAssetToFile(getResources().getAssets().openFd(assetPath), exportFile);
						// The scan broadcast makes the new file show up in MediaStore and gallery
						// apps.
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri));
						return exportUri;
					}
					catch (IOException e)
					{
						e.printStackTrace();
						exportFile.delete();
						return exportUri;
					}
				}

				return exportUri;
			}
		}

		return null;
	}

	private String getPhotoAssetPath(int position)
	{
		String[] assetFiles = this.getResources()
		                          .getStringArray(R.array.Gallery157229_photo_files);
		// An empty entry or an out-of-range position gives "", which every caller treats as no
		// photo.
		if (position >= 0 && position < assetFiles.length && !"".equals(assetFiles[position]))
			return "Gallery157229/gallery_817675_678369_157229/" + assetFiles[position];
		else
			return "";
	}

	private void setWallpaperForPosition(int position)
	{
		if (!wallpaperEnabled)
			return;

		// On platforms before Gingerbread without the fallback, the asset is streamed straight to
		// WallpaperManager, and the receiver later reports success through wallpaperPending.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
		    && !WallpaperFallback.isAvailable())
		{
			String assetPath = getPhotoAssetPath(position);
			if (assetPath != "")
			{
				try
				{
					wallpaperPending = true;
					InputStream bitmapStream = this.getResources().getAssets().open(assetPath);
					try
					{
						WallpaperManager.getInstance(this).setStream(bitmapStream);
					}
					finally
					{
						bitmapStream.close();
					}
					getActivityTitleForAnalytics();
				}
				catch (IOException e)
				{
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper,
					               Toast.LENGTH_LONG).show();
				}
			}
		}
		else
		{
			String assetPath = getPhotoAssetPath(position);
			if (assetPath != "")
			{
				// Otherwise the photo is exported under the "wallpaper" name, since
				// wallpaperEnabled is true here, and a MediaStore image URI is looked up by its
				// file path.
				Uri   dataUri    = exportPhotoToStorage(position, wallpaperEnabled);
				File  dataFile   = new File(dataUri.getPath());
				Uri   contentUri = null;
				String path      = dataFile.getAbsolutePath();
				Cursor c         = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				                                              new String[]{
						                                              MediaStore.Images.Media._ID
				                                              }, MediaStore.Images.ImageColumns.DATA + "=? ",
				                                              new String[]{
						                                              path
				                                              }, null
				);
				if (c != null && c.moveToFirst())
				{
					// The row id is appended to the images URI, e.g. id 42 gives the images
					// content URI ending in "/42".
					int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
					contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				}
				else if (dataFile.exists())
				{
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, path);
					contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				if (c != null)
					c.close();

				if (contentUri != null)
				{
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(contentUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// Grants let the chosen app open the MediaStore entry through the content URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
					                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooserIntent = Intent.createChooser(intent, getString(
							R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try
					{
						getActivityTitleForAnalytics();
						startActivity(chooserIntent);
					}
					catch (ActivityNotFoundException e)
					{
						// When no activity can handle the chooser, the fallback launcher is used
						// if available, else the asset is streamed directly as in the
						// pre-Gingerbread path.
						if (WallpaperFallback.isAvailable())
						{
							WallpaperFallback.launch(this);
						}
						else
						{
							try
							{
								if (assetPath != "")
								{
									wallpaperPending = true;
									InputStream bitmapStream = this.getResources().getAssets().open(assetPath);
									try
									{
										WallpaperManager.getInstance(this).setStream(bitmapStream);
									}
									finally
									{
										bitmapStream.close();
									}
									getActivityTitleForAnalytics();
								}
							}
							catch (IOException ioEx)
							{
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper,
								               Toast.LENGTH_LONG).show();
							}
							catch (NullPointerException npEx)
							{
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Copies the asset in 8 KB chunks until read returns -1; both streams are closed in finally,
	 * input first, and any I/O error is logged and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFile, File exportFile) throws IOException
	{
		InputStream  in  = null;
		OutputStream out = null;

		try
		{
			byte[] buffer = new byte[8192];
			int bytesRead = 0;

			in = new BufferedInputStream(assetFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(exportFile));
			while ((bytesRead = in.read(buffer)) != -1)
				out.write(buffer, 0, bytesRead);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();

				if (out != null)
					out.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Tries name plus extension, then adds 1, 2 and so on until no file has that name; e.g. with
	 * "wallpaper.jpg" and "wallpaper1.jpg" present it returns a file URL ending in
	 * "wallpaper2.jpg".
	 */
	private static String uniqueFileUrl(String path, String fileName, String fileExt)
	{
		String uniqueName = fileName + fileExt;
		File   uniqueFile = new File(path, uniqueName);

		int index = 0;
		while (uniqueFile.exists())
		{
			index++;
			uniqueName = fileName + index + fileExt;
			uniqueFile = new File(path, uniqueName);
		}

		return "file://" + path + File.separator + uniqueName;
	}

	/**
	 * Builds one PhotoViewerFragment per asset file and records each instantiated fragment by
	 * position for caption updates.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fragmentManager)
		{
			super(fragmentManager);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);

			// Clears the reference while keeping the map entry, so the caption loop skips the
			// destroyed page.
			WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
			if (fragmentRef != null)
				fragmentRef.clear();
		}

		@Override
		public final int getCount()
		{
			// The count is read from the resource array on every call.
			String[] assetFiles = Gallery157229_Content.this.getResources()
			                                                .getStringArray(R.array.Gallery157229_photo_files);
			return assetFiles.length;
		}

		@Override
		public final Fragment getItem(int position)
		{
			Fragment fragment  = null;
			Resources resources = Gallery157229_Content.this.getResources();
			if (resources != null)
			{
				String[] assetFiles = resources.getStringArray(
						R.array.Gallery157229_photo_files);
				String[] titles = resources.getStringArray(
						R.array.Gallery157229_photo_titles);
				String[] captions = resources.getStringArray(
						R.array.Gallery157229_photo_captions);
				// Titles and captions are read at the same index as files, so both arrays need at
				// least as many entries as the file array.
				if (assetFiles != null && titles != null && captions != null)
				{
					String assetName = "Gallery157229/gallery_817675_678369_157229/" + assetFiles[position];

					// New pages start with the current caption visibility and share the activity's
					// bitmap cache.
					fragment = PhotoViewerFragment.newInstance(
							assetName, titles[position], captions[position], captionsVisible, bitmapCache);
				}
			}

			return fragment;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			Object obj = super.instantiateItem(container, position);
			if (obj != null)
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment) obj;

				// Any earlier reference for this position is cleared before being replaced.
				WeakReference<Fragment> oldRef = fragmentRefs.get(position);
				if (oldRef != null)
					oldRef.clear();

				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return obj;
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
		// Not used
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// While scrolling, both partly visible pages, this one and the next, get the caption state
		// without animation.
		applyCaptionState(position, captionsVisible, false);
		applyCaptionState(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position)
	{
		pager.e = null;
		applyCaptionState(position, captionsVisible, false);
	}

	private final class WallpaperChangedReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// Wallpaper changes not started by a direct set here are ignored.
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}

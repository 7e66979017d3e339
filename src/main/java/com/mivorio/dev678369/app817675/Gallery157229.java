/*
 * Shows the app's bundled photos as a grid of square thumbnails. Each photo can be opened in a
 * detail screen, shared, or set as the wallpaper. onCreate sizes the thumbnails from the display
 * and attaches PhotoAdapter, whose ThumbnailHolder sends taps to openPhotoContent and builds
 * context menus. In those menus the group id names the action and the item id carries the
 * position, and onContextItemSelected decodes them. Setting a wallpaper first checks the storage
 * write permission, keeping the position in selectedPosition so onRequestPermissionsResult can
 * resume it. wallpaperPending and a receiver for wallpaper changes, registered in onCreate and
 * unregistered in onDestroy, together report success of the direct WallpaperManager route.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

/**
 * An activity showing an index of photos as a grid of thumbnails.
 * Touching a thumbnail opens {@link Gallery157229_Content} for that photo.
 */
public class Gallery157229 extends MivorioActivity implements PhotoClickListener {
    /**
     * Gates both the share menu entry and the share action; the code here only reads it.
     */
    private static boolean canShare = true;
    /**
     * Evaluated once when the class loads. It gates the wallpaper menu entry, the group 1 handler
     * and setAsWallpaper.
     */
    private static boolean canSetWallpaper = !WallpaperSupport.isBlocked();
    /**
     * -1 marks the theme as not yet resolved; onCreate fills it in from ThemeHelper.
     */
    int colorTheme = -1;
    /**
     * Static, so one helper serves every instance of this activity for the parent check in
     * isParentReachable.
     */
    private static MivorioActivity.ParentHelper parentHelper = new MivorioActivity.ParentHelper();
    private int pendingIndex = -1;
    /**
     * Set just before a direct WallpaperManager.setStream so that WallpaperReceiver toasts only
     * for a change this activity started. It is cleared on failure or when the broadcast arrives.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before a permission request. The rationale dialog passes it to requestPermissions,
     * and onRequestPermissionsResult resumes only on code 2.
     */
    int requestCode;
    /**
     * Keeps the long-pressed position across the asynchronous permission request, for use in
     * onRequestPermissionsResult.
     */
    private int selectedPosition;
    PhotoAdapter adapter;
    /**
     * Both stay 0 until onCreate computes them from the display size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Picks the layout manager in onCreate; with 1 it also adds the grid spacing decoration.
     */
    private int layoutType = 1;

    private static String buildUniqueFileUri(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        for (int i = 1; ; i++) {
            if (!file.exists()) {
                return "file://" + directory + File.separator + fileName;
            }
            fileName = baseName + i + extension;
            file = new File(directory, fileName);
        }
    }


    /**
     * Copies the full-size asset for this position into a subfolder of the public Pictures
     * directory and returns its file URI. It returns null when the asset path is empty. With
     * asWallpaper the base name becomes "wallpaper" and the asset's extension is kept, so repeated
     * exports give wallpaper.jpg, wallpaper1.jpg and so on. A copy failure is logged and the partly
     * written file deleted, so the returned URI then names no file.
     */
    private Uri exportPhotoToPictures(int position, boolean asWallpaper) {
        File targetFile = null;
        // An empty string here means the array entry for this position is blank, and the method
        // returns null below.
        String assetPath = getPhotoAssetPath(position);
        String fileName;
        String extension;
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                // The last path segment is the asset's file name. The extension keeps its dot, so
                // photo.png gives ".png".
                fileName = assetUri.getLastPathSegment();
                extension = fileName.substring(fileName.lastIndexOf("."));
                if (asWallpaper) {
                    if ((fileName == null) || ("".equals(fileName))) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else if ((fileName == null) || ("".equals(fileName))) {
                    fileName = "image";
                    extension = ".jpg";
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
        File directory;
        // From API 8 the public Pictures directory comes from the platform; older builds build the
        // same Pictures subfolder under the external storage root by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Doraemon Wallpapers");
        } else {
            directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Doraemon Wallpapers");
        }
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String filePath = directory.getAbsolutePath();
        if (filePath != null) {
            filePath = buildUniqueFileUri(filePath, fileName, extension);
        }
        Uri fileUri = null;
        if (filePath != null) {
            fileUri = Uri.parse(filePath);
            if (fileUri != null) {
                targetFile = new File(fileUri.getPath());
            }
        }
        if (targetFile != null) {
            try {
                // AssetManager.openFd works only on assets stored uncompressed in the package;
                // otherwise it throws an IOException, which lands in the catch below.
                copyAssetToFile(getResources().getAssets().openFd(assetPath), targetFile);
                // Asks the media scanner to index the new file, so gallery apps and the MediaStore
                // lookup in setAsWallpaper can see it. Scanning runs asynchronously.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            } catch (IOException e) {
                e.printStackTrace();
                targetFile.delete();
            }
        }
        return fileUri;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. The return inside the loop still runs the
     * finally block, so both streams are closed on success and on failure. Closing the buffered
     * output also flushes its last bytes, so the file is complete only after close succeeds. An
     * IOException from close is rethrown and replaces any earlier one.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
        BufferedOutputStream output = null;
        BufferedInputStream input = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    return;
                }
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
                throw closeError;
            }
        }
    }

    /**
     * Reads the resource array on every call; position must be within the array or indexing
     * throws. A blank entry gives "", which every caller here treats as no photo. Otherwise the
     * entry is prefixed with the gallery's asset folder.
     */
    private String getPhotoAssetPath(int position) {
        String[] photoAssetArray = getResources().getStringArray(R.array.Gallery157229_photo_files);
        if (!"".equals(photoAssetArray[position]))
            return "Gallery157229/gallery_817675_678369_157229/" + photoAssetArray[position];
        return "";
    }

    private void setAsWallpaper(int position) {
        if (canSetWallpaper) {
            // Older devices set the wallpaper directly; newer ones hand
            // the image to another app with an intent.
            String photoAssetPath = null;
            // The direct route runs only below Gingerbread when no WallpaperFallback is available.
            // Every other case exports the file and hands it to another app.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperFallback.isAvailable()) {
                photoAssetPath = getPhotoAssetPath(position);
                if (photoAssetPath != "")
                    try {
                        // Set before setStream because the change fires the wallpaper-changed
                        // broadcast, and WallpaperReceiver toasts only while this is true.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(photoAssetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                        return;
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
            } else {
                if (canSetWallpaper) {
                    photoAssetPath = getPhotoAssetPath(position);
                    if (photoAssetPath != "") {
                        // canSetWallpaper is true on this branch, so the export is named
                        // wallpaper, wallpaper1 and so on, with the asset's extension.
                        Uri fileUri = exportPhotoToPictures(position, canSetWallpaper);
                        File file = new File(fileUri.getPath());
                        String fullPath = file.getAbsolutePath();
                        // Looks for an existing MediaStore row whose data column, "_data", equals
                        // the exported file's absolute path.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, "_data=? ", new String[]{fullPath}, null);
                        Uri targetUri = null;
                        if ((cursor != null) && (cursor.moveToFirst())) {
                            // Builds a content URI from the row id; id 42 gives the external
                            // images URI followed by /42.
                            targetUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, fullPath);
                            targetUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // If no content URI could be found or created, the method ends silently
                        // with no toast.
                        if (targetUri != null) {
                            // ACTION_ATTACH_DATA with an image type offers the picture to apps
                            // that can use it, such as wallpaper pickers. The grant flags give the
                            // chosen app access to the content URI.
                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(targetUri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start apart from this activity's task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                                return;
                            } catch (ActivityNotFoundException e) {
                                // No app found to handle this. Fall back to set the wallpaper directly.
                                if (WallpaperFallback.isAvailable()) {
                                    WallpaperFallback.launch(this);
                                    return;
                                }
                                try {
                                    if (photoAssetPath != "")
                                        try {
                                            // Same direct stream as the older-device branch, used
                                            // when no app answers the attach intent and no
                                            // WallpaperFallback is available.
                                            wallpaperPending = true;
                                            InputStream is = getResources().getAssets().open(photoAssetPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(is);
                                            } finally {
                                                is.close();
                                            }
                                            getActivityTitleForAnalytics();
                                            return;
                                        } catch (IOException ioError) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                } catch (NullPointerException ne) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Callback from {@link PhotoClickListener}: opens the detail activity
     * for the photo at the given position.
     */
    @Override
    public final void openPhotoContent(int position) {
        try {
            // The detail activity is looked up by name at run time. If the class cannot be found,
            // the tap does nothing.
            Class c = Class.forName("com.mivorio.dev678369.app817675.Gallery157229_Content");
            Intent intent = new Intent(this, c);
            // CLEAR_TOP closes any activities above an existing instance of the detail activity
            // instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped position travels under the key index_position.
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery157229_activity_title);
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

    // Support for parent navigation.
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
        // The item id carries the adapter position and the group id the action, as set in
        // onCreateContextMenu: 1 sets the wallpaper and 3 shares. An id of NO_POSITION means the row
        // had no adapter position.
        int position = item.getItemId();
        // The item id was set from getAdapterPosition, which is NO_POSITION when the row had no
        // position as the menu was built; such items go to the superclass.
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        // 2 matches the case in onRequestPermissionsResult, which resumes the
                        // wallpaper once the permission is granted.
                        requestCode = 2;
                        selectedPosition = position;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // True when the user has denied the permission before without blocking
                            // further prompts, so an explanation is shown first.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button asks for the permission; any
                                        // other just closes the dialog.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery157229.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
                                // The event is handled now; the wallpaper is set later from
                                // onRequestPermissionsResult if the permission is granted.
                                return true;
                            } else {
                                // No explanation needed; request the permission directly.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                                return true;
                            }
                        } else {
                            // With the permission already held, the wallpaper is set at once for
                            // the stored position.
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    break;
                // onCreateContextMenu never adds group 2; it is consumed here with no action.
                case 2:
                    break;
                case 3:
                    if (canShare) {
                        Intent shareIntent = null;
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        String assetPath = getPhotoAssetPath(position);
                        if (assetPath != "") {
                            // The share URI is the asset path under the app's FileAssetProvider
                            // authority, so the receiving app reads the asset through that
                            // provider.
                            Uri uri = Uri.parse("content://com.mivorio.dev678369.app817675.provider.FileAssetProvider/" + assetPath);
                            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    // Reached when sharing is off or the asset entry is blank; the event is still
                    // reported as handled below.
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any wallpaper action can run, so the success broadcast is not missed.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (colorTheme == -1) {
            this.colorTheme = ThemeHelper.getColorTheme(this);
        }
        setToolbarTitle(R.string.Gallery157229_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Each thumbnail starts at a third of the shorter side. The column count is then
            // rounded up so the columns fill the width, and the size is recomputed to fit. At
            // 1080x1920: min(360, 640) = 360, 1080/360 = 3 exactly, so 3 columns of 360. At
            // 1000x2000: 333, 1000/333 = 3 < 3.003, so 4 columns of 250. In landscape 1920x1080:
            // 360, 5 < 5.33, so 6 columns of 320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < ((double) display.getWidth() / (double) thumbnailSize))
                columnCount++;
            thumbnailSize = display.getWidth() / columnCount;
            // Content changes never resize the RecyclerView itself, so it can skip a full relayout
            // when items change.
            recyclerView.setHasFixedSize(true);
            // 0 = linear list, 1 = grid
            switch (layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity is the click listener, so taps on thumbnails come back to
            // openPhotoContent.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the content ad the same way as onCreate.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; a receiver left registered past destruction
        // would leak the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Both request paths in onContextItemSelected use code 2, and selectedPosition still
            // holds the position chosen before the request.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    setAsWallpaper(selectedPosition);
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only a change started through the direct setStream route sets the flag, so a
            // wallpaper set through the chooser or by another app shows no toast. The flag is
            // cleared on every broadcast.
            if (wallpaperPending)
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            wallpaperPending = false;
        }
    }

    /**
     * Thumbnails come from the photo_index_files array, while export and share use photo_files at
     * the same position. The two arrays therefore line up index by index.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        /**
         * A shared instance from BitmapCache.getInstance, so thumbnails are cached across
         * adapters.
         */
        private BitmapCache bitmapCache = null;

        Resources resources;
        String[] photoFiles;
        int photoArrayId = R.array.Gallery157229_photo_index_files;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            super();
            inflater = LayoutInflater.from(context);
            bitmapCache = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            // One grid cell per entry in the thumbnail array.
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null) {
                // Load thumbnail images in the background and cache bitmaps.
                if (thumbnailHolder.thumbnail != null) {
                    // Uses the same asset folder prefix as getPhotoAssetPath in the activity.
                    String imageAsset = "Gallery157229/gallery_817675_678369_157229/" + photoFiles[position];

                    ThumbnailLoadTask thumbnailLoadTask = new ThumbnailLoadTask(thumbnailHolder.thumbnail, imageAsset);
                    // The tag records which asset this view is waiting for. It is set before the
                    // cache lookup and cleared only when a cached drawable is shown at once;
                    // otherwise the view keeps its tag and current image.
                    thumbnailHolder.thumbnail.setTag(imageAsset);
                    BitmapDrawable cachedDrawable = bitmapCache.getDrawable(imageAsset, thumbnailLoadTask);
                    if (cachedDrawable != null) {
                        thumbnailHolder.thumbnail.setImageDrawable(cachedDrawable);
                        // Clear the tag to indicate that the task is complete and the image is displayed.
                        thumbnailHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbnailSize, clickListener);
        }


        /**
         * Static, so it reaches only the outer class's static flags, not an activity instance.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // Without either action there is no context menu, so a long press does nothing.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes the thumbnail a square of the size computed in onCreate, so the grid
                    // columns fill the display width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    int pos = getAdapterPosition();
                    clickListener.openPhotoContent(pos);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the item id, and the group id names the action, with 1 for
                // wallpaper and 3 for share. onContextItemSelected decodes both and rejects a
                // NO_POSITION id.
                int pos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper)
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                if (canShare)
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
            }
        }
    }
}

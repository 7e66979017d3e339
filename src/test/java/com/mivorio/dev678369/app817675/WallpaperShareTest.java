/*
 * Tests the set-as-wallpaper and share actions from two places: the index, through a grid cell's
 * long-press "Photo" menu, and the viewer, through its options menu or a long press on the current
 * page's photo. Setting a wallpaper first needs the storage permission, with a rationale dialog
 * when one is due and request code 2. The image is then exported under the public Pictures folder
 * and offered through an ACTION_ATTACH_DATA chooser. When no set-as app exists it is set directly,
 * or the system wallpaper screen opens. Sharing sends a provider content URI whose stream, name,
 * size and type come from the packaged asset.
 */
package com.mivorio.dev678369.app817675;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {

    /**
     * These constants are the item positions in the "Photo" context menu that pick() clicks.
     */
    static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * FOLDER is the asset folder the photos are read from, and it is also the path that follows
     * the provider authority in share URIs.
     */
    static final String FOLDER = "Gallery157229/gallery_817675_678369_157229/";
    static final int WALLPAPER = 0;
    static final int SHARE = 1;

    final Application app = RuntimeEnvironment.getApplication();

    /** Long-presses the view and picks an item of the context menu that opens. */
    static void pick(View view, int item) {
        // performLongClick returns true only when a listener handled the press, so this confirms
        // the view has a long-click handler before the dialog is read.
        assertTrue(view.performLongClick());
        assertEquals("Photo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    static View cell(Gallery157229 index, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so
        // tests pass only the low positions that are laid out after setup.
        return ((RecyclerView) index.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    static View photo(Gallery157229_Content viewer) {
        return PhotoViewerTest.page(viewer, viewer.pager.getCurrentItem()).findViewById(R.id.photo);
    }

    /**
     * The index_position extra selects the photo the viewer opens. The assertions below show
     * position n opening photo_(n+1).jpg, for example position 2 opening photo_3.jpg.
     */
    static Gallery157229_Content viewerAt(int position) {
        return Robolectric.buildActivity(Gallery157229_Content.class,
                new Intent().putExtra("index_position", position)).setup().get();
    }

    static byte[] asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(FOLDER + name)) {
            // available() is used as the full length, and the assertion on read() fails if one
            // read does not fill the buffer.
            byte[] bytes = new byte[in.available()];
            assertEquals(bytes.length, in.read(bytes));
            return bytes;
        }
    }

    static File exported(String name) {
        // Exported wallpapers are expected in a fixed subfolder of the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Doraemon Wallpapers/" + name);
    }

    static Intent chosen(Activity activity, String action) {
        // Each call consumes the next started intent. The real intent is wrapped in the chooser's
        // EXTRA_INTENT, and both actions are checked.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** Without the storage permission: the rationale dialog asks on its positive button only; else the request comes at once. */
    void assertAsksForStorage(Activity activity, Runnable setAsWallpaper) {
        // While the rationale flag is set, a dialog comes first. Its negative button requests
        // nothing, and its positive button requests exactly the storage permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        setAsWallpaper.run();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        setAsWallpaper.run();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{PERMISSION}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Without the rationale flag, the request goes out at once with code 2. A denial answer
        // must then start no activity and write no wallpaper.jpg.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, false);
        setAsWallpaper.run();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Earlier runs may have queued intents, so the queue is cleared so that the null check
        // sees only what the denial callback starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(2, new String[]{PERMISSION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(exported("wallpaper.jpg").exists());
    }

    @Test
    public void setAsWallpaperAsksForStorageAccessFirst() {
        Gallery157229 index = Robolectric.setupActivity(Gallery157229.class);
        assertAsksForStorage(index, () -> pick(cell(index, 0), WALLPAPER));
        Gallery157229_Content viewer = viewerAt(0);
        assertAsksForStorage(viewer, () -> shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
    }

    @Test
    public void grantedWallpaperIsExportedAndOfferedToSetAsApps() throws Exception {
        Gallery157229 index = Robolectric.setupActivity(Gallery157229.class);
        pick(cell(index, 0), WALLPAPER);
        // Answering grant for request code 2 completes the index's pending export. Cell 0 exports
        // photo_1.jpg byte for byte, and the attach URI falls under the MediaStore images table,
        // whose inserted row's _data column is the exported path.
        index.onRequestPermissionsResult(2, new String[]{PERMISSION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset("photo_1.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        Intent attach = chosen(index, Intent.ACTION_ATTACH_DATA);
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertEquals(exported("wallpaper.jpg").getAbsolutePath(), shadowOf(app.getContentResolver())
                .getInsertStatements().get(0).getContentValues().getAsString("_data"));

        // The second export gets the next name, and a row that MediaStore already has is used.
        shadowOf(app).grantPermissions(PERMISSION);
        // A fake cursor for the MediaStore images table that reports a first row, column index 0
        // for every name and 42 for every int. The export then reuses row 42 instead of inserting,
        // so the URI ends in /42.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public int getInt(int column) {
                return 42;
            }

            @Override
            public void close() {
            }
        });
        Gallery157229_Content viewer = viewerAt(2);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // wallpaper.jpg already exists from the first export, so the viewer's export is written as
        // wallpaper1.jpg.
        assertArrayEquals(asset("photo_3.jpg"), Files.readAllBytes(exported("wallpaper1.jpg").toPath()));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/42",
                chosen(viewer, Intent.ACTION_ATTACH_DATA).getData().toString());
    }

    /** With no set-as app, the wallpaper is set directly, and only that change gets the toast, once. */
    void assertOwnChangeToastedOnce(Activity activity, Runnable setAsWallpaper) {
        // A change broadcast before the app sets anything must not toast. After the app sets the
        // wallpaper, two broadcasts must produce one toast, because only the app's own change is
        // announced, and only once.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        setAsWallpaper.run();
        for (int i = 0; i < 2; i++) {
            activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void directlySetWallpaperShowsOneSuccessToast() {
        shadowOf(app).grantPermissions(PERMISSION);
        // With activity checking on, an intent that no registered activity resolves counts as
        // unresolvable, so no set-as app exists and the wallpaper is set directly.
        shadowOf(app).checkActivities(true);
        Gallery157229 index = Robolectric.setupActivity(Gallery157229.class);
        assertOwnChangeToastedOnce(index, () -> pick(cell(index, 1), WALLPAPER));
        // The toast count is cleared so that the viewer's run is checked against 1 on its own.
        ShadowToast.reset();
        Gallery157229_Content viewer = viewerAt(1);
        assertOwnChangeToastedOnce(viewer, () -> shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
    }

    @Test
    public void withoutSetAsAppsTheSystemWallpaperScreenOpens() {
        shadowOf(app).grantPermissions(PERMISSION);
        shadowOf(app).checkActivities(true);
        ResolveInfo wallpaperScreen = new ResolveInfo();
        wallpaperScreen.activityInfo = new ActivityInfo();
        wallpaperScreen.activityInfo.packageName = "system";
        wallpaperScreen.activityInfo.name = "system.WallpaperScreen";
        // Only ACTION_SET_WALLPAPER resolves, to a fake system activity. With no set-as app, the
        // viewer starts that intent instead of setting the wallpaper itself.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), wallpaperScreen);
        Gallery157229_Content viewer = viewerAt(0);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
    }

    @Test
    public void shareStreamsTheAssetThroughTheProvider() throws Exception {
        Gallery157229 index = Robolectric.setupActivity(Gallery157229.class);
        pick(cell(index, 2), SHARE);
        // Cell 2 shares a URI built from the provider authority, FOLDER and photo_3.jpg.
        Uri stream = chosen(index, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev678369.app817675.provider.FileAssetProvider/" + FOLDER + "photo_3.jpg",
                stream.toString());
        Gallery157229_Content viewer = viewerAt(3);
        pick(photo(viewer), SHARE);
        assertTrue(chosen(viewer, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM).toString()
                .endsWith("/" + FOLDER + "photo_4.jpg"));

        ContentResolver resolver = app.getContentResolver();
        // Querying the provider gives a row with the file's name, its size equal to the asset's
        // length, and the image/jpeg type.
        try (Cursor row = resolver.query(stream, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo_3.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset("photo_3.jpg").length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        }
        assertEquals("image/jpeg", resolver.getType(stream));
        try (InputStream in = resolver.openAssetFileDescriptor(stream, "r").createInputStream()) {
            // The buffer is one byte longer than the asset, and a single read returns exactly the
            // asset's length.
            byte[] bytes = new byte[asset("photo_3.jpg").length + 1];
            assertEquals(bytes.length - 1, in.read(bytes));
        }
        // A path with no matching asset must fail with FileNotFoundException whose message names
        // the URI.
        Uri missing = Uri.parse("content://com.mivorio.dev678369.app817675.provider.FileAssetProvider/missing.jpg");
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }
}

/*
 * A content provider that serves files bundled in the app's assets. The URI path, minus its
 * leading slash, is taken as the asset path and opened through the AssetManager loaded in
 * onCreate. Both open methods return that descriptor, and query reports a single row of name,
 * size, type and data for it. Every file is reported as image/jpeg, and the insert, update, delete
 * and openFile overrides change nothing.
 */
package com.mivorio.dev678369.app817675;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    private static String errorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {

        // Example: the path /images/a.jpg becomes the asset path images/a.jpg.
        String path = uri.getPath().substring(1);
        AssetFileDescriptor afd = null;

        if (path == null) {
            throw new FileNotFoundException(errorMessage(uri));
        }

        try {
            // openFd fails on assets stored compressed in the package; any IOException is reported
            // as FileNotFoundException with the URI in the message.
            afd = assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(errorMessage(uri));
        }

        return afd;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {

        // The MIME filter and options are not consulted; the same asset is opened as in
        // openAssetFile.
        String path = uri.getPath().substring(1);
        AssetFileDescriptor afd = null;

        if (path == null) {
            throw new FileNotFoundException(errorMessage(uri));
        }

        try {
            afd = assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(errorMessage(uri));
        }

        return afd;
    }

    @Override
    public String getType(Uri uri) {
        // Returned for any URI, regardless of the file's extension.
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        String path = uri.getPath().substring(1);
        AssetFileDescriptor afd = null;
        long lengthOfFile = 0;

        if (path != null) {

            try {
                afd = assetManager.openFd(path);

                if (afd != null) {
                    lengthOfFile = afd.getLength();

                    try {
                        // Only the length is needed, so the descriptor is closed at once; a
                        // failure to close is ignored.
                        afd.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e) {
                // length stays 0
            }

        }

        String[] projectionArray = null;

        // A length of 0, from an asset that could not be opened or is empty, drops the SIZE
        // column. The caller's projection, selection and sort order are not applied.
        if (lengthOfFile == 0) {

            projectionArray = new String[]{

                    OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA

            };

        } else {

            projectionArray = new String[]{

                    OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA

            };

        }

        MatrixCursor mc = new MatrixCursor(projectionArray);

        Object[] objectArray = null;

        if (lengthOfFile == 0) {

            // The name and data columns both hold the last path segment, such as a.jpg for
            // images/a.jpg.
            objectArray = new Object[]{

                    uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()

            };

        } else {

            objectArray = new Object[]{

                    uri.getLastPathSegment(), lengthOfFile, "image/jpeg", uri.getLastPathSegment()

            };
        }

        mc.addRow(objectArray);

        return mc;

    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
                      String[] selectionArgs) {
        // none
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // none
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // none
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // none
        return null;
    }
}

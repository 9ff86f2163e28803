/*
 * Test ContentProvider that maps content URIs onto local files. uri() puts the absolute path after
 * the authority, and query and openFile turn uri.getPath() back into that File. query answers with
 * one row of display name and size, and the write methods change nothing.
 */
package com.velvenor.mkvedit;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The host's documents provider: its documents are the files of this machine, named by path.
 */
public class FilesProvider extends ContentProvider {
    static final String AUTHORITY = "com.velvenor.mkvedit.files";

    static Uri uri(File file) {
        // The absolute path already starts with a slash, so it becomes the URI's path as it is.
        return Uri.parse("content://" + AUTHORITY + file.getAbsolutePath());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = new File(uri.getPath());
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        // Gives one row whatever the URI, read from the file at that path; a missing file gives
        // length 0.
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode string, such as r or w, is turned into ParcelFileDescriptor flags.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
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

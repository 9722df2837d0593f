/*
 * Serves a fixed list of audio rows to any query on the MediaStore authority, so screens that read
 * downloads see exactly what a test registered. register replaces the static rows and installs the
 * provider. query then filters the rows by id or by a LIKE on the path and copies only the
 * requested columns, in the requested order.
 */
package com.lanlevan.mp3.musicdownload;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * MediaStore's audio items for a test: rows of _id, title, artist, album_id and _data. A query
 * takes one item by the id at the end of its URI, or the items whose _data is LIKE its argument.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * A name's index here is its position in a registered row; query maps projection names through
     * it, so a name not listed gives -1 and an out-of-bounds failure.
     */
    private static final List<String> COLUMNS = Arrays.asList(MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DATA);
    private static final List<Object[]> rows = new ArrayList<>();

    public static void register(Object[]... items) {
        rows.clear();
        rows.addAll(Arrays.asList(items));
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        boolean byId = uri.getLastPathSegment().matches("\\d+");
        for (Object[] row : rows) {
            // A URI ending in digits, such as .../audio/media/9, is a lookup by id. The cast needs
            // row[0] to be a Long, and any selection other than exactly "_data LIKE ?" matches
            // nothing.
            boolean wanted = byId ? ContentUris.parseId(uri) == (long) row[0]
                    : selection.equals(MediaStore.Audio.Media.DATA + " LIKE ?") && like((String) row[4], args[0]);
            if (wanted) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row[COLUMNS.indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    private static boolean like(String value, String pattern) {
        // Quotes the parts between each % and joins them with .*, matching the whole value. "%/Mp3
        // Downloader/%" splits, with -1 keeping the trailing empty part, into "", "/Mp3
        // Downloader/" and "", so it matches any path that contains that folder. Only % acts as a
        // wildcard here.
        return value.matches(Arrays.stream(pattern.split("%", -1)).map(Pattern::quote).collect(Collectors.joining(".*")));
    }

    @Override
    public boolean onCreate() {
        return true;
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}

/*
 * Stand-in for the phone's media store, the system's provider for the authority "media", in what
 * MediaStore.Images.Media.insertImage asks of it: a new row, the picture written through the row's
 * URI (the content resolver hands out the row's file to write), the update that publishes the row,
 * and the delete when writing failed. Rows are kept in memory, each picture as a file under
 * target/media, which is emptied when the phone starts. Device registers it.
 */
package com.dravalix.stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    /** Where the pictures are kept, one file a row. */
    public static final File DIR = new File("target/media");
    private final Map<Long, ContentValues> rows = new HashMap<>();
    private long lastId;

    @Override
    public boolean onCreate() {
        File[] old = DIR.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        return DIR.mkdirs() || DIR.isDirectory();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.put(++lastId, new ContentValues(values));
        Uri row = ContentUris.withAppendedId(uri, lastId);
        // what is written through the row's URI goes to its file
        shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(row, () -> {
            try {
                return new FileOutputStream(file(row));
            } catch (FileNotFoundException e) {
                return null;
            }
        });
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    /**
     * The selection and its arguments are ignored, so only the id at the end of the URI picks the
     * row, unlike the system media provider, which also filters by the selection.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        file(uri).delete();
        return rows.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
    }

    /**
     * Every query gives null in this stub, unlike the system media provider, which answers with a
     * cursor over the matching rows.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static File file(Uri uri) {
        return new File(DIR, ContentUris.parseId(uri) + ".jpg");
    }
}

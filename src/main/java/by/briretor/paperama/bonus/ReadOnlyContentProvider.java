/*
 * Base content provider that answers every query with a single row describing one file, and
 * rejects delete, insert and update with a RuntimeException. Subclasses supply the size through
 * getSize; the MIME type is guessed from the file name extension in the URI.
 */
package by.briretor.paperama.bonus;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;
import android.provider.OpenableColumns;

import java.net.URLConnection;

abstract class ReadOnlyContentProvider extends ContentProvider {

    private final static String[] defaultColumns = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
            MediaColumns.DATA};

    /**
     * Value of the size column when a subclass does not override it; -1 marks an unknown size.
     */
    protected long getSize(final Uri uri) {
        return -1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new RuntimeException("Operation not supported");
    }

    @Override
    public String getType(Uri uri) {
        return URLConnection.guessContentTypeFromName(uri.toString());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new RuntimeException("Operation not supported");
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        // A null projection selects all three default columns, and any other requested column gets
        // null, so the row always follows the projection order. For a URI ending in /dragon.jpg,
        // both the display name and the data columns hold dragon.jpg.
        final String[] usedColumns = projection != null ? projection : defaultColumns;
        MatrixCursor cursor = new MatrixCursor(usedColumns, 1);
        MatrixCursor.RowBuilder b = cursor.newRow();
        for (String col : usedColumns) {
            if (OpenableColumns.DISPLAY_NAME.equals(col)) {
                String path = uri.getLastPathSegment();
                b.add(path);
            } else if (OpenableColumns.SIZE.equals(col)) {
                b.add(getSize(uri));
            } else if (MediaColumns.DATA.equals(col)) {
                b.add(uri.getLastPathSegment());
            } else
                b.add(null);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new RuntimeException("Operation not supported");
    }

}

/*
 * Exposes the two SQLite tables that DataBaseHelper creates, bookself and bookhistory, through a
 * content provider. Each incoming URI is matched to a code, and the code picks the table. An item
 * URI ending in a number narrows the operation to the row whose id equals that number. Every
 * operation opens the writable database through the helper that onCreate builds, so onCreate must
 * run first. Insert, delete and update then notify resolver observers, and query registers its
 * cursor for those notifications.
 */
package com.ixvirex.mjpet.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.ixvirex.mjpet.utils.LogUtils;

public class BookProvider extends ContentProvider {

    /**
     * MIME type prefixes that getType joins to the table name; for example, SELECT_ALL plus
     * "bookself" gives "vnd.android.cursor.dir/vnd.bookself".
     */
    public final static String SELECT_ALL = "vnd.android.cursor.dir/vnd.";
    public final static String SELECT_SINGLE = "vnd.android.cursor.item/vnd.";

    /**
     * Match codes returned by sUriMatcher; tableFromMatch maps each list code and its item code to
     * the same table.
     */
    public final static int BOOKSELF_LIST_CODE = 0x3E;
    public final static int BOOKSELF_ITEM_CODE = 0x3F;

    public final static int HISTORY_LIST_CODE = 0x42;
    public final static int HISTORY_ITEM_CODE = 0x43;

    // content://xxx/bookself
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    String TAG = "UI_UninstallAppProvider";

    private SQLiteOpenHelper mOpenHelper = null;

    /**
     * Holds the handle from the latest call; each public method reassigns it before using it.
     */
    private SQLiteDatabase db = null;

    static {
        // The bare path matches the list code, and a path with a trailing number, such as
        // bookself/12, matches the item code.
        sUriMatcher.addURI(DefUtils.AUTHORITY, "bookself", BOOKSELF_LIST_CODE);
        sUriMatcher.addURI(DefUtils.AUTHORITY, "bookself/#", BOOKSELF_ITEM_CODE);

        sUriMatcher.addURI(DefUtils.AUTHORITY, "bookhistory", HISTORY_LIST_CODE);
        sUriMatcher.addURI(DefUtils.AUTHORITY, "bookhistory/#", HISTORY_ITEM_CODE);
    }

    @Override
    public String getType(Uri uri) {

        // A URI that matches no code falls to the default branch and gets this empty string, not
        // null.
        String ret = "";
        switch (sUriMatcher.match(uri)) {
            case BOOKSELF_LIST_CODE:
                ret = SELECT_ALL + "bookself";
                break;
            case BOOKSELF_ITEM_CODE:
                ret = SELECT_SINGLE + "bookself";
                break;
            case HISTORY_LIST_CODE:
                ret = SELECT_ALL + "bookhistory";
                break;
            case HISTORY_ITEM_CODE:
                ret = SELECT_SINGLE + "bookhistory";
                break;

            default:
                LogUtils.e("txhlog", " getType(Uri uri) UNKNOW uri:" + uri);
                break;
        }
        return ret;
    }

    /**
     * Logs and returns null for any code not registered above, including UriMatcher.NO_MATCH.
     */
    private String tableFromMatch(int match) {
        String tableName = null;
        switch (match) {
            case BOOKSELF_LIST_CODE:
            case BOOKSELF_ITEM_CODE:
                tableName = "bookself";
                break;
            case HISTORY_LIST_CODE:
            case HISTORY_ITEM_CODE:
                tableName = "bookhistory";
                break;

            default:
                LogUtils.e("txhlog", " tableFromMatch() UNKNOW code:" + match);
                break;
        }
        return tableName;
    }

    /**
     * SQLiteOpenHelper opens the file lazily, so the first call runs DataBaseHelper.onCreate or
     * onUpgrade if they are needed.
     */
    private SQLiteDatabase getWritableDatabase() {
        return mOpenHelper.getWritableDatabase();
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new DataBaseHelper(getContext());
        // Builds the authority from the package name; a package "a.b" gives "a.b.booksprovider".
        DefUtils.AUTHORITY = getContext().getPackageName() + ".booksprovider";
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {


        db = getWritableDatabase();

        int match = sUriMatcher.match(uri);
        String tableName = tableFromMatch(match);
        // The id column is declared integer primary key, so it aliases SQLite's rowid, and the
        // returned rowId is the same id that an item URI selects.
        long rowId = db.insert(tableName, null, values);
        Uri retUri = null;
        // SQLiteDatabase.insert returns -1 on failure, so only a positive id yields a URI;
        // bookhistory with rowId 7 becomes bookhistory/7, and observers are told about that URI.
        if (rowId > 0) {
            retUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(retUri, null);
            return retUri;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int ret = 0;

        db = getWritableDatabase();

        int match = sUriMatcher.match(uri);
        String tableName = tableFromMatch(match);
        if (match == BOOKSELF_ITEM_CODE || match == HISTORY_ITEM_CODE) {
            // A single-item uri names its row by id.
            selection = DatabaseUtils.concatenateWhere(selection, "id=?");
            // concatenateWhere wraps both parts, so selection "bookid=?" with args {"12"} on
            // bookself/5 becomes "(bookid=?) AND (id=?)" with args {"12","5"}; an empty selection
            // becomes just "id=?".
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }

        ret = db.delete(tableName, selection, selectionArgs);
        // Observers are notified on the request URI even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return ret;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int ret = 0;

        db = getWritableDatabase();

        int match = sUriMatcher.match(uri);
        String tableName = tableFromMatch(match);
        // Same id narrowing as delete, so an item URI can change at most one row.
        if (match == BOOKSELF_ITEM_CODE || match == HISTORY_ITEM_CODE) {
            selection = DatabaseUtils.concatenateWhere(selection, "id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        ret = db.update(tableName, values, selection, selectionArgs);
        // Observers are notified whether or not any row was updated.
        getContext().getContentResolver().notifyChange(uri, null);

        return ret;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor cursor = null;

        // Reads also go through the writable handle; there is no separate read-only path.
        db = getWritableDatabase();

        int match = sUriMatcher.match(uri);
        String tableName = tableFromMatch(match);
        if (match == BOOKSELF_ITEM_CODE || match == HISTORY_ITEM_CODE) {
            selection = DatabaseUtils.concatenateWhere(selection, "id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }

        // No grouping or having clause is applied, and a null projection returns every column.
        cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);

        // The cursor is tied to the URI, so an empty result also hears about later inserts.
        if (cursor != null) {

            cursor.setNotificationUri(getContext().getContentResolver(), uri);

        }

        // The caller owns the returned cursor and must close it.
        return cursor;
    }

}

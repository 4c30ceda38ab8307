/*
 * Wraps RecordDbHelper's SQLite database with query, insert, lookup and delete calls on the name
 * column of the records table. Each call gets the database from the helper when it runs; the store
 * holds no cursor or database between calls. add inserts even when the name already exists, and
 * contains lets a caller check first.
 */
package cn.lanvelio.doctor.business.search.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Local search history kept in RecordDbHelper's records table, newest first.
 */
public class SearchHistoryStore {
    private final RecordDbHelper helper;

    public SearchHistoryStore(Context context) {
        helper = new RecordDbHelper(context);
    }

    /** Records whose name contains filter; an empty filter gives them all. */
    public List<String> getHistory(String filter) {
        List<String> names = new ArrayList<String>();
        // The filter is wrapped in % on both sides and bound as a LIKE argument, so a null or
        // empty filter becomes %% and matches every row. A % or _ inside the filter also acts as a
        // wildcard.
        Cursor cursor = helper.getReadableDatabase().query("records", new String[]{"name"},
                "name like ?", new String[]{"%" + (filter == null ? "" : filter) + "%"},
                null, null, "id desc");
        // The finally block closes the cursor even when reading a row throws.
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    public void add(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        helper.getWritableDatabase().insert("records", null, values);
    }

    public boolean contains(String name) {
        Cursor cursor = helper.getReadableDatabase().query("records", new String[]{"id"},
                "name = ?", new String[]{name}, null, null, null);
        try {
            // True when at least one row has exactly this name. The match is exact, unlike the
            // LIKE in getHistory.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void remove(String name) {
        // Removes every row with this exact name, including duplicates left by repeated add calls.
        helper.getWritableDatabase().delete("records", "name = ?", new String[]{name});
    }

    public void clearHistory() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null where clause deletes every row in the table.
        db.delete("records", null, null);
    }
}

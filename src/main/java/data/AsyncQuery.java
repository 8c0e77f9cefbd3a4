/*
 * A Runnable that runs a subclass's query on the readable currency database. run() calls
 * onPreExecute, opens the database, runs query and passes the cursor with the database to
 * onResult, all on the thread that runs it.
 */
package data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** A query that a screen posts: when it runs, it queries the database and hands on the cursor. */
public abstract class AsyncQuery<T> implements Runnable {

    private final CurrencyDatabase database;

    public AsyncQuery(CurrencyDatabase database) {
        this.database = database;
    }

    public abstract Cursor query(SQLiteDatabase db);

    public abstract void onPreExecute();

    public abstract void onResult(Cursor cursor, SQLiteDatabase db);

    @Override
    public void run() {
        // Runs on the same thread as the query, before the database is opened.
        onPreExecute();
        SQLiteDatabase db = database.getReadableDatabase();
        // Both the cursor and the open database go to onResult, so closing them is left to the
        // subclass.
        onResult(query(db), db);
    }
}

/*
 * An SQLite helper for currency.db at version 1. It creates the currency table on first open, with
 * one row per currency: its id, code, unit and middle rate.
 */
package data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's database: the table currency of exchange rates. */
public class CurrencyDatabase extends SQLiteOpenHelper {

    public CurrencyDatabase(Context context) {
        super(context, "currency.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column names are the ones DatabaseProvider fills: _id, valuta, jedinica and
        // srednji_tecaj.
        db.execSQL("CREATE TABLE currency (_id INTEGER PRIMARY KEY, valuta TEXT, jedinica INTEGER, srednji_tecaj REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

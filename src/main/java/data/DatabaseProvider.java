/*
 * A single shared instance whose reset() downloads the rate list on the app executor and replaces
 * the whole currency table with it in one transaction. Only a fully stored list posts event 2 on
 * the bus. An empty list or any failure is logged and leaves the old rows in place.
 */
package data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bizartravel.AppInit;
import com.bizartravel.R;

import org.json.JSONArray;
import org.json.JSONObject;

import network.ApiClient;
import utils.EventBus;

/**
 * Fills the currency table from the exchange-rate service (the rates_url setting) and then posts
 * event 2; an answer with no rates is a failed download and posts nothing.
 */
public class DatabaseProvider {

    private static final String TAG = DatabaseProvider.class.getSimpleName();
    /**
     * Created eagerly, and it holds no state of its own, so every call to reset() is independent.
     */
    private static final DatabaseProvider instance = new DatabaseProvider();

    public static DatabaseProvider getInstance() {
        return instance;
    }

    /** Downloads the rates and replaces the table with them, off the main thread. */
    public void reset() {
        AppInit.execute(new Runnable() {
            @Override
            public void run() {
                // A new helper is opened for each run and closed in the finally block, on every
                // path out.
                CurrencyDatabase database = new CurrencyDatabase(AppInit.getAppContext());
                try {
                    JSONArray rates = new JSONArray(ApiClient.get(ApiClient.setting("rates_url", R.string.rates_url)));
                    // The check comes before any write, so an empty answer keeps the previous
                    // rates. The return still passes through the finally block that closes the
                    // database.
                    if (rates.length() == 0) {
                        Log.e(TAG, "Get rates ERROR: no rates");
                        return;
                    }
                    SQLiteDatabase db = database.getWritableDatabase();
                    // The delete and all the inserts commit together. An exception in the loop
                    // skips setTransactionSuccessful, endTransaction rolls everything back, and
                    // the old rows stay.
                    db.beginTransaction();
                    try {
                        db.delete("currency", null, null);
                        for (int i = 0; i < rates.length(); i++) {
                            JSONObject rate = rates.getJSONObject(i);
                            ContentValues values = new ContentValues();
                            // Each JSON object needs id, code, unit and rate. A missing key
                            // throws, which fails the whole download.
                            values.put("_id", rate.getInt("id"));
                            values.put("valuta", rate.getString("code"));
                            values.put("jedinica", rate.getInt("unit"));
                            values.put("srednji_tecaj", rate.getDouble("rate"));
                            db.insert("currency", null, values);
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Get rates ERROR", e);
                    return;
                } finally {
                    database.close();
                }
                // Reached only after a successful commit. The bus calls its subscribers on this
                // worker thread.
                EventBus.getInstance().post(2, null);
            }
        });
    }
}

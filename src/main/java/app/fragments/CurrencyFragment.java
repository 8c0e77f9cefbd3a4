/*
 * Runs a currency converter screen. onCreateView puts 1 in the amount input and calls
 * loadCurrencies, which queries the currency table ordered case-insensitively by its valuta
 * column. Its onResult registers currency group 14 in CurrencyRegistry, with an id 999 entry at
 * rate 1.0 ahead of one entry per row, and gives the cursor to CurrencyAdapter. The input watcher
 * and onCurrencySelected both end in updateConversion, which pushes the parsed amount to the
 * adapter and refreshes it 333 ms later. onAttach must run before s0, which builds the Handler and
 * CurrencyDatabase and subscribes to event 2 so that later events reload the data.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bizartravel.R;
import com.bizartravel.ui.AdvancedRecyclerView;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;
import registry.CurrencyGroup;
import registry.CurrencyRate;
import registry.CurrencyRegistry;
import utils.EventBus;
import util.Fonts;
import adapters.CurrencyAdapter;
import data.AsyncQuery;
import data.CurrencyDatabase;
import data.DatabaseProvider;

/**
 * Fragment screen for currency exchange.
 */
public class CurrencyFragment extends BaseFragment implements EventBus.Subscriber,
                                                              CurrencyAdapter.CurrencySelection.Listener {

    /**
     * Application context taken in onAttach; the database and the layout manager are built from
     * it, and G() returns it.
     */
    private Context appContext;
    /**
     * Created in s0; it queues the database query and the delayed adapter refreshes.
     */
    private Handler handler;
    
    private CurrencyDatabase database;
    
    private CurrencyAdapter adapter;
    /**
     * Set in onCreateView; loadCurrencies skips every view update while it is still null.
     */
    private AdvancedRecyclerView recyclerView;
    
    private DatabaseProvider dataProvider;
    
    private AppCompatImageView flagImage;
    private AppCompatEditText valueInput;
    private AppCompatTextView valueLabel;
    
    private int pageId;
    private String pageTitle;

    
    /**
     * Builds the adapter from the first query cursor, with a base value of 1.0 and the id 999
     * entry (rate 1.0 both ways) as the initial selection. Later loads reuse this adapter through
     * swapCursor. The amount already in the input is then converted.
     */
    private void initAdapter(Cursor cursor) {
        
        // Create and set adapter
        adapter = new CurrencyAdapter(cursor, this, 1.0, 
            new CurrencyRate(999, CurrencyRegistry.names.get(999), 1.0, 1.0)
        );
        
        recyclerView.setAdapter(adapter);
        updateConversion();
    }
    
    /**
     * Double.parseDouble also accepts forms such as " 2.5", "1e3" or "NaN", so these count as
     * numeric; an empty string throws and gives false.
     */
    private boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
        } catch(NumberFormatException e) {
            return false;
        } 
        return true;
    }

    /**
     * Value watch callback methods.
     */
    private TextWatcher valueWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
            // Fires once per edit; the initial "1" in onCreateView is set before the watcher is
            // added, so initAdapter converts that text instead.
            updateConversion();
        }
    };
    
    
    /**
     * Empty or unparsable input converts as 0.0. Input that comes before the adapter, such as a
     * restored text, is converted by initAdapter.
     */
    private void updateConversion() {
        if (adapter == null) {
            return;
        }
        String str = valueInput.getText().toString();
        double value = 0.0;
        
        // Example: "12.5" gives 12.5, while "" or "12," fails to parse and leaves 0.0.
        if (isNumeric(str)) {
            value = Double.parseDouble(str);
        }
        // The value is set at once, but the refresh below waits 333 ms. Each call posts its own
        // refresh and none of the earlier ones is cancelled, so three quick keystrokes queue three
        // refreshes.
        adapter.setValue(value);
        
        // Refresh with delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.refresh();
            }
        },333);
    }

    
    /**
     * Load currency data from database task.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadCurrencies() {
        // The query object is posted to handler rather than run inline; its query builds the
        // cursor and its onResult receives it.
        handler.post(new AsyncQuery<Void>(database) {
            @Override
            public Cursor query(SQLiteDatabase db) {
                // The columns are read later by index: 0 is the id, 2 a whole-number unit read
                // with getInt, and 3 the rate read with getDouble.
                return db.query("currency",
                    new String[] { "_id", "valuta", "jedinica", "srednji_tecaj" }, 
                     null, null, null, null, "UPPER(valuta)"
                );
            }
            
            @Override
            public void onPreExecute() {
            
            }
            
            @Override
            public void onResult(Cursor cursor, SQLiteDatabase db) {
                double current;
                List<CurrencyRate> list;
                
                // Create list
                list = new ArrayList<>();
                // Add local currency first
                list.add(new CurrencyRate(999, CurrencyRegistry.names.get(999), 1.0, 1.0));

                // For each row the third argument is rate / unit and the fourth is unit / rate, so
                // unit 100 and rate 7.5 give 0.075 and about 13.33.
                int id; int value;
                // This loop leaves the cursor past its last row before it is handed to the
                // adapter.
                while (cursor.moveToNext()) {
                    // ID/Value
                    id = cursor.getInt(0);
                    value = cursor.getInt(2);
                    // Current rate
                    current = cursor.getDouble(3);
                    // Add to list
                    list.add(new CurrencyRate(id, 
                        CurrencyRegistry.names.get(id), current / (double) value, (double) value / current)
                    );
                }
                
                // Register the currency group
                CurrencyRegistry.getInstance().register(
                    14, new CurrencyGroup(14, R.string.currency, list)
                );

                // An empty table resets the shared DatabaseProvider, and the group is still
                // registered with only the id 999 entry.
                if (cursor.getCount() == 0) {
                    dataProvider.reset();
                }
                // Update
                if (recyclerView != null) {
            
                    // The first result creates the adapter and later ones swap their cursor into
                    // it. While recyclerView is null, as when an event arrives before
                    // onCreateView, only the registry is updated.
                    if (adapter != null) {
                        adapter.swapCursor(cursor);
                        // Empty?
                        if (cursor.getCount() == 0) {
                            recyclerView.setEmptyText("No currency information.");
                        }
                    } else {
                        // Create adapter
                        initAdapter(cursor);
                    }
                }
            }
        });
    }

    /**
     * Returns the application context stored in onAttach, or null before that.
     */
    @Override
    public Context G() {
        return appContext;
    }

    
    /**
     * Lifecycle callbacks.
     */
    @Override
    public void I0() {
        // The watcher removed here is attached again in M0, so edits made between the two do not
        // call updateConversion.
        super.I0();
        // Remove callback
        valueInput.removeTextChangedListener(valueWatcher);
    }

    @Override
    public void M0() {
        super.M0();
        // Set callback
        valueInput.removeTextChangedListener(valueWatcher);
        // Removing first keeps a single registration: onCreateView has already added the same
        // watcher, and a second add would run updateConversion twice per edit.
        valueInput.addTextChangedListener(valueWatcher);
    }

    @Override
    public void onCurrencySelected(int position) {
    
        double current;
        
        // Get target item
        Cursor cursor = adapter.getCursor(position);
        // The label, flag and selected rate all come from the row in adapter.getCursor(position).
        // The id picks the name and flag resource from CurrencyRegistry's maps, and the rates use
        // the same formula as in loadCurrencies.
        int id = cursor.getInt(0);
        
        // Set label(s)
        valueLabel.setText(CurrencyRegistry.names.get(id));
        flagImage.setImageResource(CurrencyRegistry.flags.get(id));
        
        // Currency unit
        int currencyValue = cursor.getInt(2);
        // Current rate
        current = cursor.getDouble(3);
        // Set selected currency
        adapter.setSelected(new CurrencyRate(id, 
            CurrencyRegistry.names.get(id), current / (double) currencyValue, (double) currencyValue / current)
        );
        
        // Recalculate
        updateConversion();
    }

    
    // Fragment lifecycle callbacks
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the application context is kept, not the activity passed in.
        appContext = context.getApplicationContext();
    }

    
    /**
     * Currency related events callback.
     */
    @Override
    public void onEvent(int event, Object data) {
        // Other event codes are ignored; only 2, the one subscribed in s0, triggers a reload.
        if (event == 2) {
            loadCurrencies();
        }
    }
    
    @Override
    public void s0(Bundle savedInstanceState) {
        super.s0(savedInstanceState);
        z1(true);
        
        // Reads page_id and page_title from the Bundle returned by E(); pageTitle becomes the
        // toolbar title in onCreateView.
        Bundle args = E();
        pageId = args.getInt("page_id");
        pageTitle = args.getString("page_title");
        
        // Init
        handler = new Handler();
        // The Handler binds to the Looper of the thread running s0, and the database needs
        // appContext, which onAttach sets.
        database = new CurrencyDatabase(appContext);
        
        // Data providers
        dataProvider = DatabaseProvider.getInstance();
        
        // Events
        EventBus.getInstance().subscribe(this, 2);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing drops any items placed in the menu before, so this screen shows none.
        menu.clear();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_currency_list, container, false);
        
        // Toolbar
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setTitle(pageTitle);
        
        // Create central toolbar with menu drawer
        ((AppCompatActivity) z()).setSupportActionBar(toolbar);
        // The drawer is looked up in the hosting activity's layout, not in root.
        DrawerLayout drawer = z().findViewById(R.id.drawer_layout);

        // Create drawer toggle
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(z(), drawer, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );
    
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Init input
        flagImage = root.findViewById(R.id.image);
        valueInput = root.findViewById(R.id.value);
        valueLabel = root.findViewById(R.id.value_label);
        
        valueInput.setTypeface(Fonts.regular);
        // The label and flag start as R.string.hrk and R.drawable.f_hrk; onCurrencySelected
        // replaces both from CurrencyRegistry.
        valueLabel.setText(R.string.hrk);
        
        // Init label durring initialization
        valueInput.setText("1");
        // The cursor goes after the text so that typing appends to it.
        valueInput.setSelection(valueInput.getText().length());

        // Hook-up listener
        valueInput.addTextChangedListener(valueWatcher);
        flagImage.setImageResource(R.drawable.f_hrk);
        
        // Disable pull to refresh
        SwipeRefreshLayout refreshLayout = root.findViewById(R.id.swipe_container);
        // Pull to refresh is off, so data reloads only through event 2 or a new view.
        refreshLayout.setEnabled(false);
        
        // View references
        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setEmptyView(root.findViewById(R.id.empty_view));
        recyclerView.setLoadingView(root.findViewById(R.id.progress_view));
        
        // Layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        
        
        // Set views
        recyclerView.setEmptyView(root.findViewById(R.id.empty_view));
        recyclerView.setLoadingView(root.findViewById(R.id.progress_view));
        
        try {
            // setEmptyText may throw IllegalStateException; it is printed and the setup continues.
            recyclerView.setEmptyText("Please wait...");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        
        // Query
        loadCurrencies();
        
        return root;
    }

    @Override
    public void onDestroy() {
        // Closing the database and unsubscribing from event 2 undo what s0 set up.
        database.close();
        EventBus.getInstance().unsubscribe(this, 2);
        super.onDestroy();
    }
}

/*
 * Static lookup tables of currency codes and flag drawables, keyed by a numeric id and filled once
 * when the class loads, plus a shared instance that holds registered groups by id.
 */
package registry;

import android.util.SparseArray;

import com.bizartravel.R;

/** Names and flags of the currencies by numeric id, and the registered groups. */
public class CurrencyRegistry {

    public static final SparseArray<String> names = new SparseArray<>();
    public static final SparseArray<Integer> flags = new SparseArray<>();

    static {
        // The two maps are declared above this block, so they already exist when it runs. Both are
        // keyed by the same id, so a name always has a matching flag.
        add(999, "HRK", R.drawable.f_hrk);
        add(978, "EUR", R.drawable.f_eur);
        add(840, "USD", R.drawable.f_usd);
        add(826, "GBP", R.drawable.f_gbp);
        add(756, "CHF", R.drawable.f_chf);
        add(348, "HUF", R.drawable.f_huf);
    }

    private static void add(int id, String name, int flag) {
        names.put(id, name);
        flags.put(id, flag);
    }

    private static final CurrencyRegistry instance = new CurrencyRegistry();

    private final SparseArray<CurrencyGroup> groups = new SparseArray<>();

    public static CurrencyRegistry getInstance() {
        return instance;
    }

    /**
     * Registering again under the same id replaces the previous group.
     */
    public void register(int id, CurrencyGroup group) {
        groups.put(id, group);
    }
}

/*
 * Shows one row per cursor row: the currency's name and flag from the registry, and the entered
 * value converted from the selected currency into that row's currency, with two decimals. The
 * cursor supplies id, name, unit and rate in columns 0 to 3. setValue and setSelected only store
 * their value, so callers follow them with refresh() to redraw.
 */
package adapters;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bizartravel.R;

import java.util.Locale;

import registry.CurrencyRate;
import registry.CurrencyRegistry;

/** The rows of the currency table: each currency with the amount converted into it. */
public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.Holder> {

    /**
     * Holds only the listener type that row taps are passed to.
     */
    public static class CurrencySelection {
        public interface Listener {
            void onCurrencySelected(int position);
        }
    }

    private Cursor cursor;
    private final CurrencySelection.Listener listener;
    private double value;
    private CurrencyRate selected;

    public CurrencyAdapter(Cursor cursor, CurrencySelection.Listener listener, double value, CurrencyRate selected) {
        this.cursor = cursor;
        this.listener = listener;
        this.value = value;
        this.selected = selected;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setSelected(CurrencyRate selected) {
        this.selected = selected;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    /** The cursor, at the row of the position. */
    public Cursor getCursor(int position) {
        // Moves the one shared cursor, so every later read on it sees this row until the next
        // move.
        cursor.moveToPosition(position);
        return cursor;
    }

    /** The amount in the selected currency, in the currency of the row. */
    private double amountAt(int position) {
        Cursor row = getCursor(position);
        int unit = row.getInt(2);
        double rate = row.getDouble(3);
        // The row's rate is given per unit, so the factor is rate / unit and its inverse is unit /
        // rate: unit 100 and rate 25 give 0.25 and 4.
        return selected.convert(value, new CurrencyRate(row.getInt(0), null, rate / unit, unit / rate));
    }

    @Override
    public int getItemCount() {
        return cursor.getCount();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_currency, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCurrencySelected(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Must run first, because it puts the cursor on this row and the column reads below depend
        // on that.
        double amount = amountAt(position);
        int id = cursor.getInt(0);
        // The registry's name for the id, with the cursor's name column passed as the default.
        holder.name.setText(CurrencyRegistry.names.get(id, cursor.getString(1)));
        // 0 is passed as the default, and a resource of 0 leaves the flag with no image.
        holder.flag.setImageResource(CurrencyRegistry.flags.get(id, 0));
        // Locale.US keeps the dot as the decimal separator on every device.
        holder.amount.setText(String.format(Locale.US, "%.2f", amount));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView flag;
        final TextView name;
        final TextView amount;

        Holder(View view) {
            super(view);
            flag = view.findViewById(R.id.image);
            name = view.findViewById(R.id.title);
            amount = view.findViewById(R.id.value);
        }
    }
}

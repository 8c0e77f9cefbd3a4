/*
 * Binds a list of weather entries to rows and formats each temperature in Celsius with one
 * decimal. The entry that reports itself current gets the localized "now" label instead of its
 * time, and its time and temperature are shown in bold.
 */
package adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bizartravel.R;

import java.util.ArrayList;
import java.util.Locale;

import weather.WeatherInfo;

/** The weather entries: time, temperature and description; the current one in bold, marked "Now". */
public class WeatherAdapter extends RecyclerView.Adapter<WeatherAdapter.Holder> {

    private final ArrayList<WeatherInfo> items;

    public WeatherAdapter(ArrayList<WeatherInfo> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        WeatherInfo info = items.get(position);
        holder.time.setText(info.isCurrent() ? holder.itemView.getContext().getString(R.string.now) : info.time);
        // Locale.US keeps the dot as the separator, so 21.46 shows as "21.5 °C".
        holder.temp.setText(String.format(Locale.US, "%.1f °C", info.temp));
        holder.description.setText(info.description);
        // Both typefaces are set in every case, because a reused row may still be bold from the
        // current entry.
        holder.time.setTypeface(info.isCurrent() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.temp.setTypeface(info.isCurrent() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView temp;
        final TextView description;

        Holder(View view) {
            super(view);
            time = view.findViewById(R.id.time);
            temp = view.findViewById(R.id.temp);
            description = view.findViewById(R.id.text);
        }
    }
}

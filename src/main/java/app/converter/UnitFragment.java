/*
 * Builds a converter page for one unit type. The type comes from the fragment arguments and
 * becomes a table of units, each with a factor to the first unit; the table fills the spinner.
 * Every edit or unit choice rewrites the results with the value in each unit. Types other than
 * temperature convert through the rates' own conversion, while temperature goes through Celsius
 * with offsets. The units table must be set in s0, which runs from onCreate before onCreateView
 * reads it.
 */
package app.converter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bizartravel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import base.BaseFragment;
import registry.CurrencyGroup;
import registry.CurrencyRate;

/**
 * One page of the unit converter: a value, its unit, and the value in every unit of the type.
 * Temperature converts with offsets, the other types by factors.
 */
public class UnitFragment extends BaseFragment {

    /**
     * The group id for temperature, and also the fallback: any type number not listed below gets
     * the temperature units.
     */
    public static final int TEMPERATURE = 10;

    private CurrencyGroup units;
    private EditText value;
    private Spinner unit;
    private TextView results;

    /**
     * Pages must be created here, because s0 reads the "type" argument stored below.
     */
    public static UnitFragment newInstance(int type) {
        UnitFragment fragment = new UnitFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /** The units of a type, each with its factor to the type's first unit. */
    public static CurrencyGroup units(int type) {
        switch (type) {
            case 0:
                return group(type, R.string.area, "m²", 1, "km²", 1e6, "ha", 1e4, "acre", 4046.8564224, "ft²", 0.09290304);
            case 1:
                return group(type, R.string.cooking, "ml", 1, "l", 1000, "teaspoon", 4.92892159, "tablespoon", 14.7867648, "cup", 236.588237);
            case 5:
                return group(type, R.string.length, "m", 1, "km", 1000, "cm", 0.01, "mile", 1609.344, "ft", 0.3048, "in", 0.0254);
            case 6:
                return group(type, R.string.mass, "kg", 1, "g", 0.001, "t", 1000, "lb", 0.45359237, "oz", 0.028349523125);
            case 9:
                return group(type, R.string.speed, "km/h", 1, "m/s", 3.6, "mph", 1.609344, "knot", 1.852);
            default:
                // All factors are 1 because convert never uses them for temperature; the ids 0, 1
                // and 2, set by table order, are what select °C, °F and K.
                return group(TEMPERATURE, R.string.temperature, "°C", 1, "°F", 1, "K", 1);
        }
    }

    private static CurrencyGroup group(int type, int titleRes, Object... table) {
        List<CurrencyRate> list = new ArrayList<>();
        // The table alternates name and factor, so pair i/2 becomes the unit id: for length, "m"
        // is 0 and "mile" is 3. Factors may be ints or doubles, hence the Number cast.
        for (int i = 0; i < table.length; i += 2) {
            double factor = ((Number) table[i + 1]).doubleValue();
            // Also stores 1 / factor, so km gets 1000 and 0.001.
            list.add(new CurrencyRate(i / 2, (String) table[i], factor, 1 / factor));
        }
        return new CurrencyGroup(type, titleRes, list);
    }

    /** The value in the from unit, in the to unit. */
    public static double convert(CurrencyGroup units, double value, CurrencyRate from, CurrencyRate to) {
        // Other types delegate to CurrencyRate.convert on the from rate.
        if (units.id != TEMPERATURE) {
            return from.convert(value, to);
        }
        // Converts to Celsius first: 212 °F (id 1) gives (212 - 32) * 5 / 9 = 100.
        double celsius = from.id == 1 ? (value - 32) * 5 / 9 : from.id == 2 ? value - 273.15 : value;
        // Then converts out: 100 °C to K (id 2) gives 373.15, and to °C the value is left as is.
        return to.id == 1 ? celsius * 9 / 5 + 32 : to.id == 2 ? celsius + 273.15 : celsius;
    }

    @Override
    public void s0(Bundle savedInstanceState) {
        super.s0(savedInstanceState);
        // Called from onCreate, before onCreateView, which needs units to fill the spinner.
        units = units(E().getInt("type"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unit, container, false);
        value = view.findViewById(R.id.value);
        unit = view.findViewById(R.id.unit);
        results = view.findViewById(R.id.results);
        List<String> names = new ArrayList<>();
        for (CurrencyRate rate : units.list) names.add(rate.name);
        unit.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_spinner_dropdown_item, names));
        unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                update();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                update();
            }
        });
        // Fills in the results at once, before any edit or spinner callback.
        update();
        return view;
    }

    private void update() {
        double amount;
        try {
            amount = Double.parseDouble(value.getText().toString());
        } catch (NumberFormatException e) {
            // Empty or unparsable input counts as 0, so results still show, as they would for 0.
            amount = 0;
        }
        // The spinner reports -1 when nothing is selected; clamping picks the first unit in that
        // case.
        CurrencyRate from = units.list.get(Math.max(unit.getSelectedItemPosition(), 0));
        StringBuilder text = new StringBuilder();
        for (CurrencyRate to : units.list) {
            // Four decimals and a line break per unit; trim drops the last break.
            text.append(String.format(Locale.US, "%.4f %s%n", convert(units, amount, from, to), to.name));
        }
        results.setText(text.toString().trim());
    }
}

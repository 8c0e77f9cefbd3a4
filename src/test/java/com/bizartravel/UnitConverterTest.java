/*
 * Robolectric tests of the unit converter. Its screen shows six titled tabs over a pager, and the
 * length page prints its input in every unit to four decimals. UnitFragment.units and convert are
 * also called directly to check factor conversions both ways and offset-based temperature
 * conversions.
 */
package com.bizartravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.converter.UnitFragment;
import registry.CurrencyGroup;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {

    @Test
    public void sixTabsEachWithItsOwnConvertingPage() {
        MainActivity activity = Pages.open(R.id.unit_converter);
        TabLayout tabs = Pages.view(activity, R.id.tabs);
        String[] titles = {"Area", "Cooking", "Length", "Mass", "Speed", "Temperature"};
        assertEquals(6, tabs.getTabCount());
        for (int i = 0; i < 6; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());

        ViewPager pager = Pages.view(activity, R.id.view_pager);
        pager.setCurrentItem(2);
        Pages.idle();
        Fragment length = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        // getItem must return the same fragment again, so the queried instance is the one the
        // pager shows, not a fresh unattached one.
        assertSame(length, ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2));
        ((Spinner) length.requireView().findViewById(R.id.unit)).setSelection(1);
        ((EditText) length.requireView().findViewById(R.id.value)).setText("2");
        // Spinner selections arrive through a posted callback, so the looper must idle before the
        // results are read.
        Pages.idle();
        String shown = ((TextView) length.requireView().findViewById(R.id.results)).getText().toString();
        // Unit 1 with value 2 reads as 2 km: 2000.0000 m, 2.0000 km and 200000.0000 cm.
        assertTrue(shown, shown.startsWith("2000.0000 m\n2.0000 km\n200000.0000 cm"));

        ((EditText) length.requireView().findViewById(R.id.value)).setText("abc");
        shown = ((TextView) length.requireView().findViewById(R.id.results)).getText().toString();
        // There is no idle here, so text changes update the results at once; text that does not
        // parse counts as 0.
        assertTrue(shown, shown.startsWith("0.0000 m\n"));
    }

    @Test
    public void factorsConvertBothWaysAndTemperatureUsesOffsets() {
        CurrencyGroup mass = UnitFragment.units(6);
        assertEquals(2.20462, UnitFragment.convert(mass, 1, mass.list.get(0), mass.list.get(3)), 1e-5);
        // The 1e-9 bound rules out 1/2.20462 (about 0.4535929) on the way back, while 1/0.45359237
        // ≈ 2.2046226 passes the 1e-5 bound forward.
        assertEquals(0.45359237, UnitFragment.convert(mass, 1, mass.list.get(3), mass.list.get(0)), 1e-9);

        CurrencyGroup temperature = UnitFragment.units(10);
        // Trace: 100 × 9/5 + 32 = 212; for 32, (32 − 32) × 5/9 + 273.15 = 273.15; for 233.15,
        // 233.15 − 273.15 = −40, which is also −40 on the second scale.
        assertEquals(212, UnitFragment.convert(temperature, 100, temperature.list.get(0), temperature.list.get(1)), 1e-9);
        assertEquals(273.15, UnitFragment.convert(temperature, 32, temperature.list.get(1), temperature.list.get(2)), 1e-9);
        assertEquals(-40, UnitFragment.convert(temperature, 233.15, temperature.list.get(2), temperature.list.get(1)), 1e-9);
    }
}

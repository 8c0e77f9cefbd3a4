package base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Base of every screen. The screens call and override short names; each one here stands for the
 * Fragment API named beside it, and the real lifecycle calls are routed into the hooks.
 */
public class BaseFragment extends Fragment {

    /** getActivity() */
    public FragmentActivity z() {
        return getActivity();
    }

    /** getArguments() */
    public Bundle E() {
        return getArguments();
    }

    /** getChildFragmentManager() */
    public FragmentManager F() {
        return getChildFragmentManager();
    }

    /** getContext() */
    public Context G() {
        return getContext();
    }

    /** getString(int) */
    public String Z(int resId) {
        return getString(resId);
    }

    /** setHasOptionsMenu(boolean) */
    public void z1(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** startActivity(Intent) */
    public void I1(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        p0(context);
    }

    public void p0(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s0(savedInstanceState);
    }

    public void s0(Bundle savedInstanceState) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        v0(menu, inflater);
    }

    public void v0(Menu menu, MenuInflater inflater) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return w0(inflater, container, savedInstanceState);
    }

    public View w0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return G0(item);
    }

    public boolean G0(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        I0();
    }

    public void I0() {
    }

    @Override
    public void onResume() {
        super.onResume();
        M0();
    }

    public void M0() {
    }

    @Override
    public void onDestroy() {
        x0();
        super.onDestroy();
    }

    public void x0() {
    }

    @Override
    public void onDetach() {
        A0();
        super.onDetach();
    }

    public void A0() {
    }
}

/*
 * Wraps Fragment calls in short public methods and routes onCreate, onPause and onResume to empty
 * hooks that screens override. Each hook runs after the framework's own step.
 */
package base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the hook can already read the arguments; UnitFragment
        // reads its type here.
        s0(savedInstanceState);
    }

    public void s0(Bundle savedInstanceState) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pause hook runs after the framework has paused the fragment.
        I0();
    }

    public void I0() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resume hook runs on a fragment that is already resumed.
        M0();
    }

    public void M0() {
    }
}

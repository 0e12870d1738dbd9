/*
 * Builds MainActivity's four tab fragments and adds them all to one container in a single
 * transaction. It switches tabs by hiding every fragment and showing one. getInstance creates a
 * new controller each time and stores it in the static field, so the latest one replaces the
 * earlier one.
 */
package com.pridevo.mi.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * MainActivity's four tabs (0 home, 1 help, 2 invite, 3 my), added to the container once and shown
 * one at a time.
 */
public class FragmentController {
    /**
     * This field is overwritten on every getInstance call.
     */
    public static FragmentController controller;
    private final FragmentManager fm;
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    public static FragmentController getInstance(FragmentActivity activity, int containerId) {
        controller = new FragmentController(activity, containerId);
        return controller;
    }

    private FragmentController(FragmentActivity activity, int containerId) {
        fm = activity.getSupportFragmentManager();
        fragments.add(new homeFragment());
        fragments.add(new HelpNew());
        fragments.add(new friendFragment());
        fragments.add(new myFragment());
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            ft.add(containerId, fragment);
        }
        // A plain commit throws if it runs after the activity has saved its state.
        ft.commit();
    }

    public void showFragment(int position) {
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            ft.hide(fragment);
        }
        // A position outside 0 to 3 makes get throw before anything is committed.
        ft.show(fragments.get(position));
        // Allowing state loss lets a tab switch after onSaveInstanceState go through instead of
        // throwing, but that switch may not be restored.
        ft.commitAllowingStateLoss();
    }
}

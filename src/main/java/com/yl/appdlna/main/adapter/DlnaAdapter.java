/*
 * Pager adapter that serves a fixed list of fragments, one per page.
 */
package com.yl.appdlna.main.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class DlnaAdapter extends FragmentStateAdapter {
    private final List<Fragment> fragments;

    public DlnaAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, List<Fragment> fragments) {
        super(fragmentManager, lifecycle);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the fragment instance from the list; list order is page order.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        // Page count follows the list, so the list must not change while the pager shows it.
        return fragments.size();
    }
}

/*
 * Serves a fixed list of fragments as ViewPager pages. Each fragment is added to the
 * FragmentManager with no container, and its view is then attached to the pager by hand. The page
 * key is the fragment's view, so isViewFromObject compares views by identity. Destroying a page
 * only removes the view from the pager. The fragment stays added, and its view is reused when the
 * page comes back.
 */
package com.xm.sxbsmmj.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.xm.sxbsmmj.view.CustomViewPager;

import java.util.List;

public class MainFragmentAdapter extends PagerAdapter {

    private FragmentManager fragmentManager;
    private CustomViewPager viewPager;
    private List<Fragment> fragmentArray;

    public MainFragmentAdapter(FragmentManager fragmentManager, CustomViewPager viewPager, List<Fragment> fragmentArray) {
        this.fragmentManager = fragmentManager;
        this.viewPager = viewPager;
        this.fragmentArray = fragmentArray;
        // The fields are assigned before this call because setAdapter reads getCount.
        viewPager.setAdapter(this);
    }

    @Override
    public int getCount() {
        return fragmentArray != null ? fragmentArray.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(fragmentArray.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragmentArray.get(position);
        if (!fragment.isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The fragment's simple class name is used as its tag.
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
            // Runs the commit at once, so the fragment's view exists before it is read below.
            fragmentManager.executePendingTransactions();
        }
        // A view that still has a parent is not added, because addView throws for a child that
        // already has one.
        if (fragment != null && fragment.getView() != null && fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        return fragment.getView();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

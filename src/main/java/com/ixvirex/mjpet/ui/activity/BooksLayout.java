/*
 * Builds the book city view by inflating books_layout into itself and filling its ViewPager with
 * three fragment pages through an inline FragmentPagerAdapter. The TabLayout is linked to the
 * pager, so the tab labels come from the adapter's page titles.
 */
package com.ixvirex.mjpet.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixvirex.mjpet.R;

/**
 * The book city: tabs over the boy and girl pages and the shelf (SecondFragment, TirdFragment,
 * FifthFragment), paged in the activity's fragment manager.
 */
public class BooksLayout extends LinearLayout {

    public BooksLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.books_layout, this, true);
        TabLayout tabs = findViewById(R.id.books_tablayout);
        ViewPager pager = findViewById(R.id.books_viewpager);
        // Titles are in the same order as getItem's pages, and the array length is the page count.
        String[] titles = {context.getString(R.string.bool_classification_title_boy_text), context.getString(R.string.book_classification_title_girl_text),
                context.getString(R.string.book_city_shelf)};
        // A limit of 2 keeps both neighbours of any page alive, so with three pages none is torn
        // down while switching tabs.
        pager.setOffscreenPageLimit(2);
        // The cast needs the view to be created with a FragmentActivity as its context.
        pager.setAdapter(new FragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 and 1 get their own fragments, and any other position gets the shelf
                // page.
                return position == 0 ? new SecondFragment() : position == 1 ? new TirdFragment() : new FifthFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabs.setupWithViewPager(pager);
    }
}

/*
 * Builds one page per title, each a new BookListFragment whose arguments carry the list type, the
 * sex code for that position and the page title.
 */
package com.ixvirex.mjpet.ui.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixvirex.mjpet.ui.activity.BookListFragment;

/**
 * The book list's pages: boy, girl and books (userSex 1, 2 and 4), each a BookListFragment of the
 * list type given.
 */
public class BookListAdapter extends FragmentPagerAdapter {

    /**
     * The page position indexes this array, so titles may have at most three entries.
     */
    private static final String[] SEXES = {"1", "2", "4"};

    private final int type;
    private final String[] titles;

    public BookListAdapter(FragmentManager fm, int type, String userSex, String[] titles) {
        super(fm);
        this.type = type;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call; FragmentPagerAdapter calls this only when it holds
        // no fragment for that position.
        BookListFragment fragment = new BookListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        // E.g. page 2 gets userSex "4".
        args.putString("userSex", SEXES[position]);
        args.putString("title", titles[position]);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count follows the titles, not SEXES.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

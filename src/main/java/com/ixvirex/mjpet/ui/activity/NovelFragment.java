/*
 * Inflates the book-store layout and appends a BooksLayout, built with the host activity, into its
 * test_layout container.
 */
package com.ixvirex.mjpet.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.utils.LogUtils;

public class NovelFragment extends Fragment {

    private View root = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_book_store, container, false);

        setupBookStore();
        return root;
    }

    private void setupBookStore() {

        LogUtils.i("yy","NovelFragment-->setupBookStore()");

        LinearLayout bookStoreLayout = root.findViewById(R.id.test_layout);
        // Runs inside onCreateView, so the fragment is attached and a new BooksLayout goes into
        // each freshly inflated layout.
        bookStoreLayout.addView(new BooksLayout(getActivity()));
    }

}

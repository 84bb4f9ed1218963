/*
 * Shows a three-tab ViewPager of book lists whose pages come from BookListAdapter, built from the
 * launch extras "type" and "userSex" plus three resource titles. Once the pager is bound to the
 * tabs, the numeric userSex picks the opening tab. The back icon finishes the screen and the
 * search icon opens SearchBookActivity.
 */
package com.ixvirex.mjpet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.ui.adapter.BookListAdapter;
import com.google.android.material.tabs.TabLayout;

public class BookListActivity extends FragmentActivity implements View.OnClickListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageView mBack;
    private ImageView mSearch;
    private BookListAdapter mAdapter;
    private int type;
    private String userSex;
    private int moduleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_activity);

        // The launching Intent must carry these extras, and userSex is later parsed as an integer
        // to choose the first tab.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");

        userSex = bundle.getString("userSex");

        String[] titles = {getResources().getString(R.string.bool_classification_title_boy_text), getResources().getString(R.string.book_classification_title_girl_text),getResources().getString(R.string.books_title)};
        mTabLayout = findViewById(R.id.class_tablayout);
        // An indicator height of 0 hides the underline under the selected tab.
        mTabLayout.setSelectedTabIndicatorHeight(0);
        mViewPager = findViewById(R.id.class_viewpager);
        mAdapter = new BookListAdapter(getSupportFragmentManager(),type,userSex,titles);

        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager fills the tabs from the adapter, so the tab selection below has to
        // come after it.
        mTabLayout.setupWithViewPager(mViewPager);
        // userSex 1, 2 and 4 open tabs 0, 1 and 2, and any other number opens tab 0, so "4" starts
        // on the third page.
        int key=Integer.parseInt(userSex);
        switch (key){
            case 1:
                mTabLayout.getTabAt(0).select();
                break;
            case 2 :
                mTabLayout.getTabAt(1).select();
                break;
            case 4 :
                mTabLayout.getTabAt(2).select();
                break;
            default:
                mTabLayout.getTabAt(0).select();
        }

        mBack= findViewById(R.id.book_back);
        mSearch = findViewById(R.id.book_title_search);
        mBack.setOnClickListener(this);
        mSearch.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.book_back:
                finish();
                break;
            case R.id.book_title_search:
                Intent intent = new Intent(this, SearchBookActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}

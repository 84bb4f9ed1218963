package com.ixvirex.mjpet.book;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.ixvirex.mjpet.ui.activity.BookInfoActivity;
import com.ixvirex.mjpet.ui.activity.BookListActivity;
import com.ixvirex.mjpet.ui.activity.BooksInit;
import com.ixvirex.mjpet.ui.activity.NovelFragment;

/**
 * The book city's example for the start, set up as the app's main screen would: the user info
 * kept, the book-city tab (NovelFragment), and two buttons that open a book's detail (book 1 of
 * the catalogue) and the book lists (rank, boy).
 */
public class BookExampleActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BooksInit.getInstance().setUserInfo(this, "3");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(this);
        Button detail = new Button(this);
        detail.setText("书籍详情");
        detail.setOnClickListener(v -> {
            Intent intent = new Intent(this, BookInfoActivity.class);
            intent.putExtra("bookId", "1");
            startActivity(intent);
        });
        Button lists = new Button(this);
        lists.setText("书单");
        lists.setOnClickListener(v -> {
            Intent intent = new Intent(this, BookListActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("userSex", "1");
            startActivity(intent);
        });
        buttons.addView(detail);
        buttons.addView(lists);
        root.addView(buttons);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.custom);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.custom, new NovelFragment()).commit();
        }
    }
}

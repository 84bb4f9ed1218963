/*
 * Fixes position 0 as the banner row and position 1 as the icon row, then maps every later
 * position p to mBooks.get(p - 2), which is either a section title or a book. The banner and icon
 * rows are one LinearLayout that is refilled with a cell per entry on each bind. Clicks go through
 * open, openList and openBook. A banner opens a book detail or a URL, an icon opens the book list
 * or the module list, a title's more link opens a module list, and a book opens its detail page.
 */
package com.ixvirex.mjpet.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.model.bean.BannerBean;
import com.ixvirex.mjpet.model.bean.HomeBookBean;
import com.ixvirex.mjpet.model.bean.IconBean;
import com.ixvirex.mjpet.model.bean.IndexBean;
import com.ixvirex.mjpet.ui.activity.BookInfoActivity;
import com.ixvirex.mjpet.ui.activity.BookListActivity;
import com.ixvirex.mjpet.ui.activity.ModuleListActivity;

import java.util.List;

/**
 * The book city's list: the banner, the icons, then each section's title (with its "more" link)
 * and books. Icons open the lists, "more" a section's module list, a book its detail.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The banner and icon constants equal their positions, and getItemViewType relies on this by
     * returning the position itself.
     */
    private static final int TYPE_BANNER = 0, TYPE_ICON = 1, TYPE_TITLE = 2, TYPE_BOOK = 3;

    private final Context mContext;
    private final BannerBean mBanner;
    private final IconBean mIcon;
    private final List<HomeBookBean> mBooks;

    public HomeAdapter(Context context, BannerBean banner, IconBean icon, List<HomeBookBean> books) {
        mContext = context;
        mBanner = banner;
        mIcon = icon;
        mBooks = books;
    }

    @Override
    public int getItemCount() {
        // The two fixed rows always come first, so an empty book list still gives 2 rows.
        return 2 + mBooks.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 2) {
            return position;
        }
        // E.g. position 5 reads mBooks.get(3) and becomes a title row if that entry is flagged as
        // one.
        return mBooks.get(position - 2).isTitile() ? TYPE_TITLE : TYPE_BOOK;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_BOOK) {
            return new BookViewHolder(parent);
        }
        // The banner and icon rows share one row layout; only the title has its own.
        int layout = viewType == TYPE_TITLE ? R.layout.item_home_title : R.layout.item_home_row;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_BANNER) {
            LinearLayout row = holder.itemView.findViewById(R.id.home_row);
            // Cleared first so a rebound row does not add its cells a second time.
            row.removeAllViews();
            // A null data list leaves the row empty.
            if (mBanner.getData() != null) {
                for (BannerBean.DataBean banner : mBanner.getData()) {
                    row.addView(cell(row, banner.getName(), banner.getImage(), v -> open(banner.getType(), banner.getUrl())));
                }
            }
        } else if (type == TYPE_ICON) {
            LinearLayout row = holder.itemView.findViewById(R.id.home_row);
            row.removeAllViews();
            if (mIcon.getData() != null) {
                for (IconBean.DataBean icon : mIcon.getData()) {
                    row.addView(cell(row, icon.getName(), icon.getIcon(), v -> openList(icon)));
                }
            }
        } else if (type == TYPE_TITLE) {
            HomeBookBean title = mBooks.get(position - 2);
            ((TextView) holder.itemView.findViewById(R.id.home_title)).setText(title.getName());
            TextView more = holder.itemView.findViewById(R.id.home_more);
            more.setText(title.getRight());
            more.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, ModuleListActivity.class);
                // Type 0 and the section's id tell the module list what to show.
                intent.putExtra("type", 0);
                intent.putExtra("moduleId", title.getId());
                mContext.startActivity(intent);
            });
        } else {
            // A book entry carries its book in getItem.
            IndexBean.DataBean.ListBean book = mBooks.get(position - 2).getItem();
            ((BookViewHolder) holder).bind(book.getName(), book.getAuthor(), book.getBrief(), book.getCover());
            holder.itemView.setOnClickListener(v -> openBook(book.getId()));
        }
    }

    /**
     * Builds one unattached cell with a name, a Glide-loaded image and the given click action; the
     * caller adds it to the row.
     */
    private View cell(ViewGroup parent, String name, String image, View.OnClickListener click) {
        View cell = LayoutInflater.from(mContext).inflate(R.layout.item_home_cell, parent, false);
        ((TextView) cell.findViewById(R.id.home_cell_name)).setText(name);
        Glide.with(mContext).load(image).into((ImageView) cell.findViewById(R.id.home_cell_image));
        cell.setOnClickListener(click);
        return cell;
    }

    private void openList(IconBean.DataBean icon) {
        // Icon type 4 goes to the module list and any other type to the book list; both get the
        // type and userSex.
        Intent intent = new Intent(mContext, icon.getType() == 4 ? ModuleListActivity.class : BookListActivity.class);
        intent.putExtra("type", icon.getType());
        intent.putExtra("userSex", icon.getUserSex());
        mContext.startActivity(intent);
    }

    /** Type 1 is a book whose id the url holds; any other opens the url. */
    private void open(int type, String url) {
        if (type == 1) {
            openBook(url);
        } else {
            // Any other type hands the url to whichever app handles ACTION_VIEW for it.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * The detail page reads the id as a string under the bundle key bookId.
     */
    private void openBook(String bookId) {
        Intent intent = new Intent(mContext, BookInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}

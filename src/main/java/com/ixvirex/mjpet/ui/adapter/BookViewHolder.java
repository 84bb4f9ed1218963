/*
 * Inflates the book row layout and looks up its four views once; bind then fills them for each
 * entry.
 */
package com.ixvirex.mjpet.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixvirex.mjpet.R;

/**
 * One book row of the book lists: cover, name, author and brief.
 */
public class BookViewHolder extends RecyclerView.ViewHolder {

    private final ImageView cover;
    private final TextView name;
    private final TextView author;
    private final TextView brief;

    public BookViewHolder(ViewGroup parent) {
        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params but the RecyclerView does the attaching.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book, parent, false));
        cover = itemView.findViewById(R.id.book_cover);
        name = itemView.findViewById(R.id.book_name);
        author = itemView.findViewById(R.id.book_author);
        brief = itemView.findViewById(R.id.book_brief);
    }

    public void bind(String name, String author, String brief, String cover) {
        this.name.setText(name);
        this.author.setText(author);
        this.brief.setText(brief);
        // Only a null brief hides the text; an empty brief stays visible.
        this.brief.setVisibility(brief == null ? View.GONE : View.VISIBLE);
        // Loading into the reused image view replaces any earlier Glide request on it, so a
        // recycled row does not show the old cover.
        Glide.with(itemView.getContext()).load(cover).into(this.cover);
    }
}

package com.lanlevio.freevideo.hdvideodownloader.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.freevideo.hdvideodownloader.Bookmark;

import java.util.ArrayList;

/**
 * Rows of history or bookmark entries, each showing its title over its URL. The adapter shows the
 * caller's list itself, so changes to it appear after notifyDataSetChanged.
 */
public class HistoryListAdapter extends ArrayAdapter<Bookmark> {

    public HistoryListAdapter(Context context, ArrayList<Bookmark> list) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Bookmark bookmark = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(bookmark.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(bookmark.getUrl());
        return view;
    }
}

/*
 * Builds address-bar suggestions from the history table through a Filter. The Filter's
 * performFiltering runs the query on a worker thread and returns a fresh list, and publishResults
 * swaps that list in on the UI thread. getView then binds each Bookmark to a row. Two row actions
 * behave differently: picking a row fills the field through convertResultToString, while the row's
 * insert control sends the URL to the commit listener instead.
 */
package com.lanlevio.freevideo.hdvideodownloader.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lanlevio.freevideo.hdvideodownloader.Bookmark;
import com.lanlevio.freevideo.hdvideodownloader.PlacesDbHelper;
import com.lanlevio.freevideo.hdvideodownloader.R;

import java.util.ArrayList;

/**
 * Address-bar suggestions: visited pages whose URL or title contains the typed text, newest
 * first. Picking a row puts its URL in the field; the row's arrow hands the URL to the listener
 * instead, for editing before it is loaded.
 */
public class SearchAutocompleteAdapter extends BaseAdapter implements Filterable {

    /**
     * Receives the URL of the suggestion whose insert control was tapped; getView is its only
     * caller here.
     */
    public interface OnSearchCommitListener {
        void onSearchCommit(String text);
    }

    private Context mContext;
    private OnSearchCommitListener mCommitListener;
    /**
     * Created once with the adapter's context; every filter pass asks it for a readable database.
     */
    private PlacesDbHelper mPlacesDbHelper;
    /**
     * Starts empty, so getCount is 0 before the first filter pass; publishResults replaces it with
     * a new list rather than changing it in place.
     */
    private ArrayList<Bookmark> mSuggestions = new ArrayList<>();

    public SearchAutocompleteAdapter(Context context, OnSearchCommitListener commitListener) {
        this.mContext = context;
        this.mCommitListener = commitListener;
        this.mPlacesDbHelper = new PlacesDbHelper(context);
    }

    @Override
    public int getCount() {
        return mSuggestions.size();
    }

    @Override
    public Bookmark getItem(int position) {
        return mSuggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they are not stable across filter passes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; inflating with attach set to false leaves
        // attaching the row to the list.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_autocomplete_item, parent, false);
        }
        Bookmark suggestion = getItem(position);
        ((TextView) convertView.findViewById(R.id.suggestionTitle)).setText(suggestion.getTitle());
        ((TextView) convertView.findViewById(R.id.suggestionUrl)).setText(suggestion.getUrl());
        // The listener is set again on every bind because a recycled row may still carry the click
        // target of another suggestion; the lambda captures this row's own suggestion.
        convertView.findViewById(R.id.suggestionInsert).setOnClickListener(v -> mCommitListener.onSearchCommit(suggestion.getUrl()));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<Bookmark> list = new ArrayList<>();
                // A null constraint, such as the one sent when the field is cleared, skips the
                // query and publishes an empty list.
                if (constraint != null) {
                    // Wraps the typed text for a substring match: typing "tube" gives "%tube%",
                    // which matches "youtube.com" in either the url or the title column.
                    String like = "%" + constraint + "%";
                    // one row per URL, with the title of its latest visit
                    try (Cursor c = mPlacesDbHelper.getReadableDatabase().rawQuery(
                            "SELECT title, url, MAX(id) AS _id FROM history WHERE url LIKE ? OR title LIKE ? GROUP BY url ORDER BY _id DESC LIMIT 10",
                            new String[]{like, like})) {
                        while (c.moveToNext()) {
                            // Column indexes follow the SELECT order, 0 title, 1 url and 2 _id, so
                            // the constructor gets the url, then the title, then the latest row
                            // id.
                            list.add(new Bookmark(c.getString(1), c.getString(0), c.getInt(2)));
                        }
                    }
                }
                // The count mirrors the list size, so it is 0 both for a null constraint and for a
                // query with no matches.
                FilterResults results = new FilterResults();
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Falls back to an empty list when values is null, so getCount and getItem never
                // touch a null list.
                mSuggestions = results.values != null ? (ArrayList<Bookmark>) results.values : new ArrayList<>();
                // A non-empty result refreshes the rows; an empty one marks the data invalid
                // instead.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Picking a row writes its URL, not its title, into the text field.
                return ((Bookmark) resultValue).getUrl();
            }
        };
    }
}

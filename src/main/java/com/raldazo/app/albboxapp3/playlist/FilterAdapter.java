/*
 * Keeps two lists: items holds every row given through setItems, and shown holds what the
 * RecyclerView draws. A search builds a new shown from items, so each query searches everything
 * rather than the previous result. A tap compares the row's URL with lastUrl, so one gesture
 * either switches channel or asks for fullscreen. Subclasses supply only the long-press action.
 */
package com.raldazo.app.albboxapp3.playlist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.raldazo.app.albboxapp3.PlaylistItem;
import com.raldazo.app.iptv.R;

import java.util.ArrayList;

/**
 * The base of both channel lists: holds the rows, shows each row's name and filters the rows by
 * name in any case. A tap on a row hands its channel on with the list's type; a tap on the row it
 * last handed on asks for fullscreen instead.
 */
public abstract class FilterAdapter<T extends PlaylistItem, C extends FilterAdapter.ChannelClickListener, F extends FilterAdapter.FullscreenListener>
        extends RecyclerView.Adapter<FilterAdapter<T, C, F>.Row> implements Filterable {

    public interface ChannelClickListener {
        void onChannelClick(String url, String name, int type);
    }

    public interface FullscreenListener {
        void onFullscreenRequested();
    }

    protected ArrayList<T> items = new ArrayList<T>();
    /**
     * Starts as the same list as items; only a filter result makes it separate.
     */
    protected ArrayList<T> shown = items;
    private final int type;
    private C channelClickListener;
    private F fullscreenListener;
    /**
     * Null until the first tap, so the first tap always hands its channel on. setItems does not
     * reset it.
     */
    private String lastUrl;

    protected FilterAdapter(int type) {
        this.type = type;
    }

    public void setOnChannelClickListener(C listener) {
        channelClickListener = listener;
    }

    public void setOnFullscreenListener(F listener) {
        fullscreenListener = listener;
    }

    protected void setItems(ArrayList<T> rows) {
        items = rows;
        shown = rows;
        notifyDataSetChanged();
    }

    protected abstract void onLongPress(T item);

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.row, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        // Positions index shown, not items, so they match the filtered rows on screen.
        row.name.setText(shown.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                // Matching is a case-insensitive substring test: "ARENA" becomes "arena" and
                // matches "Sport Arena". An empty query matches every title and gives a full copy
                // of items. Filter runs this method off the main thread.
                String wanted = query.toString().toLowerCase();
                ArrayList<T> found = new ArrayList<T>();
                for (T item : items) {
                    if (item.getTitle().toLowerCase().contains(wanted)) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                // Runs on the main thread, where the list swap and the redraw happen together.
                shown = (ArrayList<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public class Row extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final TextView name;

        Row(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both listeners must be set before the first tap. The row is looked up in shown, so
            // it is the row that is drawn.
            T item = shown.get(getAdapterPosition());
            if (item.getUrl().equals(lastUrl)) {
                fullscreenListener.onFullscreenRequested();
            } else {
                lastUrl = item.getUrl();
                channelClickListener.onChannelClick(item.getUrl(), item.getTitle(), type);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            onLongPress(shown.get(getAdapterPosition()));
            // Returning true consumes the long press, so it is not also taken as a tap.
            return true;
        }
    }
}

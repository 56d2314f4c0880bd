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
 * The base of both channel lists: holds the rows, shows each row's name, filters the rows by name
 * in any case, and tells a tap on a new row from a tap on the row it last handed on.
 */
public abstract class FilterAdapter<T extends PlaylistItem> extends RecyclerView.Adapter<FilterAdapter<T>.Row> implements Filterable {

    protected ArrayList<T> items = new ArrayList<T>();
    protected ArrayList<T> shown = items;
    private String lastUrl;

    protected void setItems(ArrayList<T> rows) {
        items = rows;
        shown = rows;
        notifyDataSetChanged();
    }

    /** A tap on a row other than the one last handed on. */
    protected abstract void onTap(T item);

    /** A tap on the row last handed on. */
    protected abstract void onTapAgain();

    protected abstract void onLongPress(T item);

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.row, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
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
            T item = shown.get(getAdapterPosition());
            if (item.getUrl().equals(lastUrl)) {
                onTapAgain();
            } else {
                lastUrl = item.getUrl();
                onTap(item);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            onLongPress(shown.get(getAdapterPosition()));
            return true;
        }
    }
}

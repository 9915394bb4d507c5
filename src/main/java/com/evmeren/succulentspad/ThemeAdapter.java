/*
 * Binds ThemeItems to grid cells, each showing the item's already-decoded bitmap in the ImageView
 * idImg. Rows are recycled: a new row is inflated once and its ImageView cached in a ViewHolder
 * stored as the row's tag.
 */
package com.evmeren.succulentspad;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

class ThemeAdapter extends ArrayAdapter<ThemeItem> {
    private Context context;
    private int layoutResId;
    /**
     * The same list is given to ArrayAdapter, so positions here match the adapter's count and
     * getItemAtPosition.
     */
    private ArrayList<ThemeItem> items = new ArrayList<ThemeItem>();

    public ThemeAdapter(Context context, int layoutResourceId,
                        ArrayList<ThemeItem> items) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            // The context must be an Activity for this cast; MainActivity passes itself.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new ViewHolder();
            holder.preview = row.findViewById(R.id.idImg);

            // Storing the holder in the tag lets recycled rows skip findViewById.
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }
        ThemeItem themeItem = items.get(position);
        // The bitmap was decoded when the ThemeItem was built, so binding does no file work.
        holder.preview.setImageBitmap(themeItem.getBitmap());

        return row;
    }

    static class ViewHolder {
        ImageView preview;
    }

}

package com.artifex.mupdfdemo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symezo.app.pdfreader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows every node of the tree, depth first (document order), one row each, with the title
 * indented by the item's level.
 */
public class OutlineAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<OutlineTree> mRows = new ArrayList<OutlineTree>();
    private final int mIndent;

    public OutlineAdapter(LayoutInflater inflater, OutlineTree root) {
        mInflater = inflater;
        mIndent = Math.round(16 * inflater.getContext().getResources().getDisplayMetrics().density);
        addRows(root);
    }

    private void addRows(OutlineTree node) {
        for (OutlineTree child : node.childs) {
            mRows.add(child);
            addRows(child);
        }
    }

    /**
     * The index in the flat outline array of the item shown in that row.
     */
    public int getDocPosition(int row) {
        return mRows.get(row).pos;
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public Object getItem(int position) {
        return mRows.get(position).item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.outline_entry, parent, false);
        }
        OutlineItem item = mRows.get(position).item;
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(item.title);
        // The left padding grows one step per level; recycled rows are reset from scratch.
        title.setPadding(mIndent * (item.level + 1), title.getPaddingTop(), title.getPaddingRight(),
                title.getPaddingBottom());
        convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.outline_listview1 : R.drawable.outline_listview2);
        return convertView;
    }
}

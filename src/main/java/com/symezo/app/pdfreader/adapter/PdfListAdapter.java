/*
 * ListView adapter over ListItem objects that picks each row's view from the item's type.
 * SummaryHost items get a newly inflated row with a title and summary text, plus an image from the
 * path when that path ends in png. ViewHost items supply their own view. setItems replaces the
 * backing list and refreshes the list.
 */
package com.symezo.app.pdfreader.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symezo.app.pdfreader.R;
import com.symezo.app.pdfreader.item.SummaryHost;
import com.symezo.app.pdfreader.item.ViewHost;
import com.symezo.app.pdfreader.model.ListItem;

import java.util.ArrayList;

public class PdfListAdapter extends BaseAdapter {

	private ArrayList<ListItem> items;

	private Context context;

	public PdfListAdapter(Context context, ArrayList<ListItem> items) {
		this.items = items;
		this.context = context;
	}

	public ArrayList<ListItem> getItems() {
		return this.items;
	}

	public void setItems(ArrayList<ListItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so an item's id changes when the list is replaced or reordered.
		return position;
	}

	static class ItemViewHolder {
		public ImageView icon;

		public TextView title;
		public TextView timeAndSize;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (items.get(position) instanceof SummaryHost) {
			// summary item
			ItemViewHolder holder = new ItemViewHolder();
			// A new row is inflated on each call, whatever convertView holds.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pdf_list_view_item, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.image);

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.timeAndSize = (TextView) convertView
					.findViewById(R.id.time_and_size);
			holder.title.setText("");
			holder.timeAndSize.setText("");

			SummaryHost summary = (SummaryHost) items.get(position);
			holder.title.setText(summary.getTitle());
			holder.timeAndSize.setText(summary.getSummary());

			// Only paths ending in png set an image, so other rows keep the layout's own icon.
			if (items.get(position).getPath().endsWith("png")) {
				holder.icon.setImageURI(Uri.parse(items.get(position).getPath()));
			}
			convertView.setTag(holder);

			return convertView;
		} else if (items.get(position) instanceof ViewHost) {

			return ((ViewHost) items.get(position)).getView();

		}

		// An item that is neither a SummaryHost nor a ViewHost gets convertView back unchanged,
		// which may be null.
		return convertView;
	}
}

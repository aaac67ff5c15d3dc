/*
 * RecyclerView adapter with three row kinds, chosen by the interface each ListItem implements.
 * SummaryHost items get an icon, title and summary. ActionHost items get a message with up to
 * three buttons. ViewHost items embed a view they supply. getItemViewType maps each item to a
 * code, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it
 * in. Row taps reach the setListener callback through ItemClickListener, and button taps reach the
 * item's onAction through ButtonClickListener.
 */
package com.symezo.app.pdfreader.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.symezo.app.pdfreader.R;
import com.symezo.app.pdfreader.item.ActionHost;
import com.symezo.app.pdfreader.item.SummaryHost;
import com.symezo.app.pdfreader.item.ViewHost;
import com.symezo.app.pdfreader.model.ListItem;

import java.util.ArrayList;

public class PdfRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Holder for summary rows. It makes the row focusable and clickable so the click listener set
	 * while binding takes effect.
	 */
	class PdfViewHolder extends RecyclerView.ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView timeAndSize;

		public PdfViewHolder(View itemView) {
			super(itemView);
			itemView.setFocusable(true);
			itemView.setClickable(true);

			icon = (ImageView) itemView.findViewById(R.id.image);

			title = (TextView) itemView.findViewById(R.id.title);
			timeAndSize = (TextView) itemView.findViewById(R.id.time_and_size);
		}
	}

	/**
	 * Holder for embedded-view rows. Binding casts its root to FrameLayout, so ad_layout needs a
	 * FrameLayout root.
	 */
	class AdViewHolder extends RecyclerView.ViewHolder {

		public AdViewHolder(View itemView) {
			super(itemView);
		}

	}

	class MessageViewHolder extends RecyclerView.ViewHolder {

		public MessageViewHolder(View itemView) {
			super(itemView);
			// The constructor body runs after the field initializers, so buttons ends up as these
			// three views in order, replacing the empty array made by the initializer.
			icon = (ImageView) itemView.findViewById(R.id.icon);
			message = (TextView) itemView.findViewById(R.id.message);
			firstButton = (Button) itemView.findViewById(R.id.button1);
			secondButton = (Button) itemView.findViewById(R.id.button2);
			thirdButton = (Button) itemView.findViewById(R.id.button3);

			buttons = new Button[] { firstButton, secondButton, thirdButton };
		}

		public Button firstButton;
		public Button secondButton;
		public Button thirdButton;

		public Button[] buttons = new Button[3];

		public TextView message;
		public ImageView icon;
	}

	private ArrayList<ListItem> items;

	private Context context;

    public interface ItemSelectCallback {
        public void onItemSelected(ListItem item);
    }

	/**
	 * Package-private so ItemClickListener can read it at click time. It stays null until
	 * setListener is called.
	 */
	ItemSelectCallback listener;

	public PdfRecyclerAdapter(Context context, ArrayList<ListItem> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	public void setListener(ItemSelectCallback listener) {
		this.listener = listener;

	}

	public void setItems(ArrayList<ListItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	// view type: 0 summary, 1 message, 2 ad
	@Override
	public int getItemViewType(int position) {

		// The checks run in order, so an item that is both a SummaryHost and an ActionHost becomes
		// a summary row. An item that matches none gets -1, for which onCreateViewHolder returns
		// null.
		if (items.get(position) instanceof SummaryHost) {
			return 0;
		} else if (items.get(position) instanceof ActionHost) {
			return 1;
		} else if (items.get(position) instanceof ViewHost) {
			return 2;
		}

		return -1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {

		if (viewType == 0) {
			View v = LayoutInflater.from(context).inflate(
					R.layout.pdf_list_view_item, parent, false);
			return new PdfViewHolder(v);
		} else if (viewType == 1) {
			View v = LayoutInflater.from(context).inflate(
					R.layout.message, parent, false);
			return new MessageViewHolder(v);
		} else if (viewType == 2) {
			View v = LayoutInflater.from(context).inflate(
					R.layout.ad_layout, parent, false);
			return new AdViewHolder(v);
		}

		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
			final int position) {

		ListItem selectItem = items.get(position);
		if (viewHolder.getItemViewType() == 0) {

			SummaryHost summary = (SummaryHost) selectItem;
			PdfViewHolder holder = (PdfViewHolder) viewHolder;
			// Holders are reused, so each bind sets every field, and the icon gets either an image
			// or the file icon.
			holder.title.setText("");
			holder.timeAndSize.setText("");

			holder.title.setText(summary.getTitle());
			holder.timeAndSize.setText(summary.getSummary());

			// Example: a path ending in png is parsed as a URI and shown, while a pdf path shows
			// the generic file icon.
			if (items.get(position).getPath().endsWith("png")) {
				holder.icon.setImageURI(Uri.parse(items.get(position)
						.getPath()));
			} else {
				holder.icon.setImageResource(R.drawable.ic_insert_drive_file_black_24dp);
			}
			viewHolder.itemView.setOnClickListener(new ItemClickListener(
					this, selectItem));
		}

		if (viewHolder.getItemViewType() == 1) {

			ActionHost message = (ActionHost) selectItem;
			MessageViewHolder mViewHolder = (MessageViewHolder) viewHolder;

			mViewHolder.icon.setImageResource(message.getIcon());
			mViewHolder.message.setText(message.getMessage());

			// All buttons are hidden first so a reused holder does not keep buttons from an
			// earlier message with more buttons.
			for (int i = 0; i < mViewHolder.buttons.length; i++) {
				mViewHolder.buttons[i].setVisibility(View.GONE);
			}

			// One button is shown per entry of getButtonIds. More than three entries would index
			// past buttons and throw ArrayIndexOutOfBoundsException.
			for (int i = 0; i < message.getButtonIds().length; i++) {
				mViewHolder.buttons[i].setText(message.getButtonIds()[i]);
				mViewHolder.buttons[i].setVisibility(View.VISIBLE);
				mViewHolder.buttons[i]
						.setOnClickListener(new ButtonClickListener(this,
								message, i));
			}
		}

		if (viewHolder.getItemViewType() == 2) {
			// add AD view
            View adView = ((ViewHost) selectItem).getView();
            FrameLayout layout = (FrameLayout)viewHolder.itemView;
            // A reused holder still holds the previous item's view, so the frame is cleared to
            // keep one child per row.
            layout.removeAllViews();
			layout.addView(adView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		}

	}
}

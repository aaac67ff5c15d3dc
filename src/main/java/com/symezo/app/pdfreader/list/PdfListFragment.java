/*
 * Base for PDF list screens: it sets up the list view, shares the database helper, and opens files
 * in the MuPDF viewer after recording them as recent. Items from other threads reach the adapter
 * through postToHandler.
 */
package com.symezo.app.pdfreader.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.symezo.app.pdfreader.R;
import com.symezo.app.pdfreader.adapter.PdfListAdapter;
import com.symezo.app.pdfreader.database.DatabaseHelper;
import com.symezo.app.pdfreader.model.ListItem;

import java.util.ArrayList;
import java.util.Date;

public abstract class PdfListFragment extends Fragment {

	protected DatabaseHelper database;
	/**
	 * ListHandler appends posted items to the adapter only when no item with the same title is
	 * already there.
	 */
	protected Handler handler = new ListHandler(this);
	protected ArrayList<ListItem> pdfs;
	protected ListView listView;
	protected PdfListAdapter adapter;
	String tag = PdfListFragment.class.getSimpleName();

	/**
	 * Must run before the other methods, since it sets database and pdfs, which they use.
	 */
	public void initViews(View view) {
		database = DatabaseHelper.getInstance(getActivity());
		pdfs = new ArrayList<ListItem>();
		listView = (ListView) view.findViewById(R.id.pdf_list_view);

		listView.setOnItemClickListener(new ItemClickListener(this));
		registerForContextMenu(listView);
	}

	public void markAsRecent(ListItem item) {
		item.setDate(new Date());
		database.saveRecentPdf(item);

	}

	/**
	 * Posting routes the item to the handler's thread, so the adapter is changed there.
	 */
	public void postToHandler(ListItem item) {
		Message msg = handler.obtainMessage();
		msg.obj = item;
		handler.sendMessage(msg);
	}

	public void openPdf(ListItem item) {
		markAsRecent(item);

		// The item's source path is parsed as the Uri the viewer opens, and the title travels as
		// the "name" extra.
		Uri uri = Uri.parse(item.getSource());

		Intent intent = new Intent(getActivity(), MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		intent.putExtra("name", item.getTitle());

		getActivity().startActivity(intent);
	}

}

package com.symezo.app.pdfreader;

import android.support.v4.app.H;
import android.support.v4.app.l;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles drawer taps. position is used directly as an index into mFragments, so that list needs
 * at least two entries.
 */
class DrawerItemClickListener implements AdapterView.OnItemClickListener {

	final MainActivity activity;
	
	DrawerItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// the first two entries switch between fragments
		if (position < 2) {
			H adTransaction = activity
					.getSupportFragmentManager().a();
			// Every fragment goes through c before the tapped one goes through e.
			for (int i = 0; i < activity.mFragments.size(); i++) {
				adTransaction.c((l) activity.mFragments.get(i));
			}
			adTransaction.e((l) activity.mFragments.get(position));
			adTransaction.a();
			activity.leftNav.setItemChecked(position, true);
		} else {
			AppUtils.getCacheStore(activity)
					.clear();
		}
	}

}

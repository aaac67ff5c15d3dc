/*
 * Handles taps on MainActivity's drawer list. The first two rows hide every fragment in the
 * activity's fragment list, show the tapped one in a single transaction and mark that row checked.
 * Any later row calls destroy on the banner provider from AppUtils.
 */
package com.symezo.app.pdfreader;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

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
			FragmentTransaction transaction = activity
					.getSupportFragmentManager().beginTransaction();
			// Every fragment is hidden before the tapped one is shown.
			for (int i = 0; i < activity.mFragments.size(); i++) {
				transaction.hide(activity.mFragments.get(i));
			}
			// The position indexes mFragments directly, so the list must hold at least two
			// fragments in drawer order.
			transaction.show(activity.mFragments.get(position));
			transaction.commit();
			activity.leftNav.setItemChecked(position, true);
		} else {
			AppUtils.getBannerProvider(activity)
					.destroy();
		}
	}

}

/*
 * Scans storage for the fragment that owns the given load task, then shows its refresh indicator.
 */
package com.symezo.app.pdfreader.list;

class DelayedRefreshRunnable implements Runnable {
	final PdfSearchFragment.DatabaseLoadThread task;

	DelayedRefreshRunnable(PdfSearchFragment.DatabaseLoadThread task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.fragment.scanStorage();
		task.fragment.refreshLayout.setRefreshing(true);
	}
}

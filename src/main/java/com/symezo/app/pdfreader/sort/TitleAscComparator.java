package com.symezo.app.pdfreader.sort;

import com.symezo.app.pdfreader.model.ListItem;

import java.util.Comparator;

/**
 * Ascending by getTitle, the same key the handlers use to drop duplicate entries.
 */
public class TitleAscComparator implements Comparator<ListItem> {
	@Override
	public int compare(ListItem lhs, ListItem rhs) {
		return lhs.getTitle().compareTo(rhs.getTitle());
	}
}

package com.symezo.app.pdfreader.sort;

import com.symezo.app.pdfreader.model.ListItem;

import java.util.Comparator;

/**
 * Descending by getTitle: the operands are swapped relative to TitleAscComparator.
 */
public class TitleDescComparator implements Comparator<ListItem> {
	@Override
	public int compare(ListItem lhs, ListItem rhs) {
		return rhs.getTitle().compareTo(lhs.getTitle());
	}
}

package com.symezo.app.pdfreader.sort;

import com.symezo.app.pdfreader.model.ListItem;

import java.util.Comparator;

/**
 * Descending by getTitle2: the operands are swapped relative to TitleAscComparator.
 */
public class TitleDescComparator implements Comparator<ListItem> {
	@Override
	public int compare(ListItem lhs, ListItem rhs) {
		return rhs.getTitle2().compareTo(lhs.getTitle2());
	}
}

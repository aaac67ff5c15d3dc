package com.symezo.app.pdfreader.sort;

import com.symezo.app.pdfreader.model.ListItem;

import java.util.Comparator;

/**
 * Orders items newest first by getDate; a null date throws.
 */
public class DateDescComparator implements Comparator<ListItem> {
	@Override
	public int compare(ListItem lhs, ListItem rhs) {
		return rhs.getDate().compareTo(lhs.getDate());
	}
}

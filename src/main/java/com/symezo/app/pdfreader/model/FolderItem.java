/*
 * List item whose fragment is the PDF search list, built through PdfSearchFragment.newInstance()
 * on first request and then reused.
 */
package com.symezo.app.pdfreader.model;

import com.symezo.app.pdfreader.item.FragmentHost;
import com.symezo.app.pdfreader.list.PdfSearchFragment;

public class FolderItem extends ListItem implements FragmentHost {

    private android.support.v4.app.Fragment fragment;

    public FolderItem() {
    }

    @Override
    public android.support.v4.app.Fragment getFragment() {
        if (fragment == null) {
            fragment = PdfSearchFragment.newInstance();
        }
        return fragment;
    }
}

/*
 * Contract for list items that supply a support-library fragment to display.
 */
package com.symezo.app.pdfreader.item;

public interface FragmentHost {

    android.support.v4.app.Fragment getFragment();
}

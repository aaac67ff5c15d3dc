/*
 * Contract for items that supply a ready-made Android view.
 */
package com.symezo.app.pdfreader.item;

import android.view.View;

/**
 * 类里面可以直接返回view
 */
public interface ViewHost {

    View getView();
}

/*
 * A ViewPager carrying one package-visible field, currentView, for the photo viewer.
 */
package com.mivorio.dev230101.app312265;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo viewer's pager. The viewer clears currentView whenever another page is selected.
 */
public class PhotoViewPager extends ViewPager {

    View currentView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this constructor when the pager is declared in XML.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

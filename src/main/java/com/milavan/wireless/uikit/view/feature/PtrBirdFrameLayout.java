package com.milavan.wireless.uikit.view.feature;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh frame with the app's header; the content is this layout's child view.
 */
public class PtrBirdFrameLayout extends PtrFrameLayout {

    public PtrBirdFrameLayout(Context context) {
        super(context);
        initHeader();
    }

    public PtrBirdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public PtrBirdFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    private void initHeader() {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }
}

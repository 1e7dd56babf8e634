// Stand-in for the Nebula (mPaaS) H5 container, which no registry serves: the default title bar view (a background, the content and a divider).
package com.alipay.mobile.h5container.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alipay.mobile.nebula.view.H5TitleView;

public class H5TitleBar implements H5TitleView {
    protected final LinearLayout contentView;
    protected final View contengBgView;
    protected final View vDivider;

    public H5TitleBar(Context context) {
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contengBgView = new View(context);
        vDivider = new View(context);
        vDivider.setBackgroundColor(Color.LTGRAY);
        contentView.addView(contengBgView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        contentView.addView(vDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /** Blue text and icons on the bar. */
    public void switchToBlueTheme() {
        contengBgView.setTag("blue");
    }

    @Override
    public View getContentView() {
        return contentView;
    }
}

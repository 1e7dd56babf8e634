/*
 * Full-screen splash container whose constructor inflates the splash layout into itself and keeps
 * references to its frame, image and close text. The getters hand these child views to the caller,
 * which sets the picture and handles closing.
 */
package com.milavan.commonlibrary.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.commonlibrary.R;

public class SplashView extends FrameLayout{

    private FrameLayout homeSplash;
    private ImageView homeSplashImage;
    private TextView closeView;

    public SplashView(Context context) {
        this(context, null);
    }

    public SplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the layout, so the returned view is this container and
        // the lookups search its new children.
        View splashView = LayoutInflater.from(getContext()).inflate(R.layout.libs_full_screen_splash_view, this);
        homeSplash = (FrameLayout) splashView.findViewById(R.id.homesplash);
        homeSplashImage = (ImageView) splashView.findViewById(R.id.homesplash_pic);

        closeView = (TextView) splashView.findViewById(R.id.homesplash_close);
    }

    /**
     * Returns the views found at construction; each is null if the layout lacks the matching id.
     */
    public FrameLayout getHomeSplash() {
        return homeSplash;
    }
    
    public ImageView getHomeSplashImage() {
        return homeSplashImage;
    }
    public TextView getCloseView() {
        return closeView;
    }
}

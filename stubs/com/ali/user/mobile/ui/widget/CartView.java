// Stand-in for the AliUser login SDK's slide-check frame: draws the frame drawable centred on its position, over the whole check area.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class CartView extends View {
    private final Drawable frame;
    private final Drawable activeFrame;
    private float centerX;
    private float centerY;
    private int status;

    public CartView(Context context, int frameResource, int activeFrameResource) {
        super(context);
        frame = context.getResources().getDrawable(frameResource, context.getTheme());
        activeFrame = context.getResources().getDrawable(activeFrameResource, context.getTheme());
    }

    public int getCartWidth() {
        return Math.max(frame.getIntrinsicWidth(), 1);
    }

    public void initPostion(float x, float y) {
        centerX = x;
        centerY = y;
        status = 0;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    /** The ball's resting point once it is in: the frame's centre too. */
    public float getCenterX1() {
        return centerX;
    }

    public float getCenterY1() {
        return centerY;
    }

    public float getInitLeft() {
        return centerX - getCartWidth() / 2f;
    }

    public float getInitRight() {
        return centerX + getCartWidth() / 2f;
    }

    public float getInitTop() {
        return centerY - getCartWidth() / 2f;
    }

    public float getInitBottom() {
        return centerY + getCartWidth() / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = status == 0 ? frame : activeFrame;
        int half = getCartWidth() / 2;
        d.setBounds((int) centerX - half, (int) centerY - half, (int) centerX + half, (int) centerY + half);
        d.draw(canvas);
    }
}

// Stand-in for the AliUser login SDK's slide-check ball: draws the ball drawable centred on its position, over the whole check area.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class AppleView extends View {
    private final Drawable ball;
    private final Drawable activeBall;
    private float initX;
    private float initY;
    private float x;
    private float y;
    private int status;

    public AppleView(Context context, int ballResource, int activeBallResource) {
        super(context);
        ball = context.getResources().getDrawable(ballResource, context.getTheme());
        activeBall = context.getResources().getDrawable(activeBallResource, context.getTheme());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /** Half the ball's width: how near a touch must stay to the ball's centre. */
    public float getRadiusTouch() {
        return Math.max(ball.getIntrinsicWidth(), 1) / 2f;
    }

    public void initPostion(float x, float y) {
        initX = x;
        initY = y;
        resetPostion();
    }

    public void resetPostion() {
        x = initX;
        y = initY;
        status = 0;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setPositionFinish(float x, float y) {
        setPosition(x, y);
    }

    public void setPositionEnd(float x, float y) {
        setPosition(x, y);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getInitLeft() {
        return initX - getRadiusTouch();
    }

    public float getInitRight() {
        return initX + getRadiusTouch();
    }

    public float getInitTop() {
        return initY - getRadiusTouch();
    }

    public float getInitBottom() {
        return initY + getRadiusTouch();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = status == 0 ? ball : activeBall;
        int r = (int) getRadiusTouch();
        d.setBounds((int) x - r, (int) y - r, (int) x + r, (int) y + r);
        d.draw(canvas);
    }
}

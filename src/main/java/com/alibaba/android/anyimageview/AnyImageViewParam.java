/*
 * Collects image display options as a chainable builder: each setter stores its argument in a
 * ParamObject, marks it active and returns the same instance so calls can be chained. The fields
 * are public and mutable, so whatever consumes the object reads the values and active flags
 * directly. An option that is never set keeps its fresh ParamObject with isActive untouched. Calls
 * may come in any order, and a later call to the same setter overwrites the earlier value.
 */
package com.alibaba.android.anyimageview;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.alibaba.android.anyimageview.core.ScaleType;
import com.alibaba.android.anyimageview.core.extra.ExtraFaliure;
import com.alibaba.android.anyimageview.core.extra.ExtraFit;
import com.alibaba.android.anyimageview.core.extra.ExtraOverlay;
import com.alibaba.android.anyimageview.core.extra.ExtraPlaceHolder;
import com.alibaba.android.anyimageview.core.extra.ExtraProcessor;
import com.alibaba.android.anyimageview.core.extra.ExtraRround;
import com.alibaba.android.anyimageview.core.param.BasicParam;
import com.alibaba.android.anyimageview.core.param.ParamObject;

public class AnyImageViewParam implements BasicParam, ExtraRround, ExtraProcessor, ExtraOverlay, ExtraPlaceHolder, ExtraFit, ExtraFaliure {

    /**
     * Each option is its own ParamObject, created eagerly so no field is ever null; value holds
     * the setting and isActive records that a setter ran, so an option set to 0 or false can be
     * told apart from one left alone.
     */
    public ParamObject imageURI = new ParamObject();
    public ParamObject scaleType = new ParamObject();

    public ParamObject borderColor = new ParamObject();
    public ParamObject borderWidth = new ParamObject();

    /**
     * The uniform radius and the four per-corner radii are kept in separate fields, so both
     * setRoundedCorners forms can be active on the same object at once.
     */
    public ParamObject radius = new ParamObject();
    public ParamObject topLeft = new ParamObject();
    public ParamObject topRight = new ParamObject();
    public ParamObject bottomLeft = new ParamObject();
    public ParamObject bottomRight = new ParamObject();
    public ParamObject roundAsCircle = new ParamObject();

    /**
     * Held as a bare reference with no active flag, unlike every other option; its setter stores
     * whatever it is given, null included.
     */
    public Object processor;

    public ParamObject overlay = new ParamObject();
    public ParamObject overlayColor = new ParamObject();

    /**
     * A placeholder given as a Drawable and one given as a resource id live in separate fields, so
     * setting one does not clear the other; the failure image fields below work the same way.
     */
    public ParamObject placeholderImage = new ParamObject();
    public ParamObject placeholderImageScaleType = new ParamObject();
    public ParamObject placeHolderImageByResourceId = new ParamObject();

    public ParamObject fit = new ParamObject();

    public ParamObject failureImage = new ParamObject();
    public ParamObject failureImageScaleType = new ParamObject();
    public ParamObject failureImageByResourceId = new ParamObject();

    public ParamObject isAutoPlay = new ParamObject();

    @Override
    public AnyImageViewParam setImageURI(Uri uri) {
        imageURI.value = uri;
        imageURI.isActive = true;
        return this;
    }

    @Override
    public AnyImageViewParam setBorder(int color, float width) {
        borderColor.value = color;
        borderColor.isActive = true;

        borderWidth.value = width;
        borderWidth.isActive = true;

        return this;
    }

    @Override
    public AnyImageViewParam setScaleType(int scaleType) {
        this.scaleType.value = scaleType;
        this.scaleType.isActive = true;

        return this;
    }

    @Override
    public AnyImageViewParam setRoundedCorners(float radius) {

        this.radius.value = radius;
        this.radius.isActive = true;

        return this;
    }

    @Override
    public AnyImageViewParam setRoundedCorners(float topLeft, float topRight, float bottomRight, float bottomLeft) {

        this.topLeft.value = topLeft;
        this.topLeft.isActive = true;

        this.topRight.value = topRight;
        this.topRight.isActive = true;

        this.bottomRight.value = bottomRight;
        this.bottomRight.isActive = true;

        this.bottomLeft.value = bottomLeft;
        this.bottomLeft.isActive = true;

        return this;
    }

    @Override
    public AnyImageViewParam setRoundAsCircle(boolean asCircle) {

        this.roundAsCircle.value = asCircle;
        this.roundAsCircle.isActive = true;

        return this;
    }

    @Override
    public AnyImageViewParam setProcessor(Object processor) {
        this.processor = processor;
        return this;
    }

    @Override
    public AnyImageViewParam setOverlay(Drawable drawable) {
        overlay.value = drawable;
        overlay.isActive = true;

        return this;
    }

    @Override
    public AnyImageViewParam setOverlayColor(int resourceId) {

        overlayColor.value = resourceId;
        overlayColor.isActive = true;

        return this;
    }

    @Override
    public AnyImageViewParam setPlaceholderImage(Drawable placeholderImage) {

        this.placeholderImage.value = placeholderImage;
        this.placeholderImage.isActive = true;

        return this;
    }

    @Override
    public AnyImageViewParam setPlaceholderImage(Drawable placeholderImage, int scaleType) {

        this.placeholderImage.value = placeholderImage;
        this.placeholderImage.isActive = true;

        this.placeholderImageScaleType.value = scaleType;
        this.placeholderImageScaleType.isActive = true;

        return this;
    }

    @Override
    public AnyImageViewParam setPlaceholderImage(int resourceId) {

        this.placeHolderImageByResourceId.value = resourceId;
        this.placeHolderImageByResourceId.isActive = true;

        return this;
    }

    @Override
    public AnyImageViewParam setFit(boolean fit) {

        this.fit.value = fit;
        this.fit.isActive = true;

        return this;
    }

    @Override
    public AnyImageViewParam setFailureImage(Drawable failureImage) {

        this.failureImage.value = failureImage;
        this.failureImage.isActive = true;

        return this;
    }

    @Override
    public AnyImageViewParam setFailureImage(Drawable failureImage, ScaleType failureImageScaleType) {

        this.failureImage.value = failureImage;
        this.failureImage.isActive = true;

        this.failureImageScaleType.value = failureImageScaleType;
        this.failureImageScaleType.isActive = true;

        return this;
    }

    @Override
    public AnyImageViewParam setFailureImage(int failureImageResId) {


        this.failureImageByResourceId.value = failureImageResId;
        this.failureImageByResourceId.isActive = true;

        return this;
    }

    public Object setAutoPlay(boolean autoPlay) {

        this.isAutoPlay.value = autoPlay;
        this.isAutoPlay.isActive = true;

        return this;
    }

    @Override
    public AnyImageViewParam setBackgroundImage(Drawable backgroundImage) {
        return this;
    }

    @Override
    public AnyImageViewParam setFadeDuration(int durationMs) {
        return this;
    }

}

package com.milavan.phoenix;

import android.support.annotation.NonNull;

/**
 * A builder for creating {@link Target} instances;
 */
public class TargetBuilder {

    private String handleName;

    private String limitedHandleName;

    private String pageUrl;

    private String limitedPageUrl;

    private long startTime = Target.DEFAULT_TIME;

    private long endTime = Target.DEFAULT_TIME;

    private String tabName;

    private String limitedTabName;


    /**
     * Set the handle name;
     *
     * @param handleName the handle name
     * @return the builder
     */
    @NonNull
    public TargetBuilder setHandleName(@NonNull String handleName) {

        this.handleName = handleName;

        return this;

    }


    /**
     * Set the limited handle name;
     *
     * @param limitedHandleName the limited handle name
     * @return the builder
     */
    @NonNull
    public TargetBuilder setLimitedHandleName(@NonNull String limitedHandleName) {

        this.limitedHandleName = limitedHandleName;

        return this;

    }


    /**
     * Set the page url;
     *
     * @param pageUrl the page url
     * @return the builder
     */
    @NonNull
    public TargetBuilder setPageUrl(@NonNull String pageUrl) {

        this.pageUrl = pageUrl;

        return this;

    }

    /**
     * Set the limited page url;
     *
     * @param limitedPageUrl the limited page url
     * @return the builder
     */
    @NonNull
    public TargetBuilder setLimitedPageUrl(@NonNull String limitedPageUrl) {

        this.limitedPageUrl = limitedPageUrl;

        return this;

    }


    /**
     * Set the tab name
     *
     * @param tabName the tab name
     * @return the builder
     */
    @NonNull
    public TargetBuilder setTabName(@NonNull String tabName) {

        this.tabName = tabName;

        return this;

    }


    /**
     * Set the limited tab name
     *
     * @param limitedTabName the limited tab name
     * @return the builder
     */
    @NonNull
    public TargetBuilder setLimitedTabName(@NonNull String limitedTabName) {

        this.limitedTabName = limitedTabName;

        return this;

    }


    /**
     * Set the start time in mills;
     *
     * @param startTime the start time in mills
     * @return the builder
     */
    @NonNull
    public TargetBuilder setStartTime(long startTime) {

        this.startTime = startTime;

        return this;

    }


    /**
     * Set the end time in mills;
     *
     * @param endTime the end time in mills;
     * @return the builder
     */
    @NonNull
    public TargetBuilder setEndTime(long endTime) {

        this.endTime = endTime;

        return this;

    }


    /**
     * @return a new Target instance with configured params;
     */
    @NonNull
    public Target create() {

        return new Target(this.handleName, this.limitedHandleName,
                this.pageUrl, this.limitedPageUrl,
                this.tabName, this.limitedTabName,
                this.startTime, this.endTime);

    }

}

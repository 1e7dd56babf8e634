/*
 * Target holds two sets of navigation values (handle, page url and tab): a normal set and a
 * limited set that is used only inside a start/end time window. toTargetUrl picks one set from the
 * current clock and builds a URI string from it, with the page url and tab added as query
 * parameters. Instances are immutable and are made through TargetBuilder. Equality and hashing
 * cover all eight fields.
 */
package com.milavan.phoenix;

import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Wrapper class that handle the URL and timing issues
 * <p> Use the {@link TargetBuilder} to build the Target;
 * <p> Use the {@link Targets#target} static method to create the Target;
 */
@Keep
public class Target {

    /**
     * Marks a missing time bound: if either bound equals this value, the limited set is never
     * chosen.
     */
    static final long DEFAULT_TIME = -1;

    @NonNull
    private final String handleName;

    @Nullable
    private final String limitedHandleName;

    @Nullable
    private final String pageUrl;

    @Nullable
    private final String limitedPageUrl;

    private final long startTime;

    private final long endTime;

    @Nullable
    private final String tabName;

    @Nullable
    private final String limitedTabName;


    /**
     * Values are stored as given, with no checks, so a null handle or reversed bounds pass through
     * unchanged.
     */
    Target(@NonNull String handleName, @Nullable String limitedHandleName,
           @Nullable String pageUrl, @Nullable String limitedPageUrl,
           @Nullable String tabName, @Nullable String limitedTabName,
           long startTime, long endTime) {

        this.handleName = handleName;

        this.limitedHandleName = limitedHandleName;

        this.pageUrl = pageUrl;

        this.limitedPageUrl = limitedPageUrl;

        this.startTime = startTime;

        this.endTime = endTime;

        this.tabName = tabName;

        this.limitedTabName = limitedTabName;

    }


    /**
     * @return the target url internally;
     */
    @NonNull
    public String toTargetUrl() {

        String targetHandle, targetPageUrl, targetTab;

        // Either bound missing means no window, so the normal set is used whatever the clock says.
        if (this.startTime == DEFAULT_TIME || this.endTime == DEFAULT_TIME) {

            targetHandle = this.handleName;

            targetPageUrl = this.pageUrl;

            targetTab = this.tabName;

        } else {

            long now = System.currentTimeMillis();

            // Both bounds are inclusive: with start 1000 and end 2000, a clock reading of exactly
            // 2000 still picks the limited set. If start is greater than end, no time matches and
            // the normal set is always used.
            if (now >= startTime && now <= endTime) {

                // During the window the limited handle becomes the base string parsed below, even
                // if it was never set.
                targetHandle = this.limitedHandleName;

                targetPageUrl = this.limitedPageUrl;

                targetTab = this.limitedTabName;

            } else {

                targetHandle = this.handleName;

                targetPageUrl = this.pageUrl;

                targetTab = this.tabName;

            }

        }

        // buildUpon keeps whatever scheme, path and query the handle already has, so the
        // parameters below are appended after them.
        final Uri.Builder builder = Uri.parse(targetHandle).buildUpon();

        if (targetPageUrl != null && !targetPageUrl.isEmpty()) {

            builder.appendQueryParameter("url", targetPageUrl);

        }

        if (targetTab != null && !targetTab.isEmpty()) {

            builder.appendQueryParameter("tab", targetTab);

        }

        return builder.build().toString();

    }


    /**
     * Two targets are equal only if they are the same class and all eight fields match, where null
     * matches only null.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        Target target = (Target) o;

        if (startTime != target.startTime) return false;

        if (endTime != target.endTime) return false;

        if (!handleName.equals(target.handleName)) return false;

        if (limitedHandleName != null ? !limitedHandleName.equals(target.limitedHandleName) : target.limitedHandleName != null)
            return false;

        if (pageUrl != null ? !pageUrl.equals(target.pageUrl) : target.pageUrl != null) return false;

        if (limitedPageUrl != null ? !limitedPageUrl.equals(target.limitedPageUrl) : target.limitedPageUrl != null)
            return false;

        if (tabName != null ? !tabName.equals(target.tabName) : target.tabName != null) return false;

        return limitedTabName != null ? limitedTabName.equals(target.limitedTabName) : target.limitedTabName == null;

    }

    @Override
    public int hashCode() {

        // Uses the same fields as equals, combined with the usual multiply-by-31 chain, so equal
        // targets hash alike.
        int result = handleName.hashCode();

        result = 31 * result + (limitedHandleName != null ? limitedHandleName.hashCode() : 0);

        result = 31 * result + (pageUrl != null ? pageUrl.hashCode() : 0);

        result = 31 * result + (limitedPageUrl != null ? limitedPageUrl.hashCode() : 0);

        // Folds the 64-bit time into an int by XOR-ing its high and low halves.
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));

        result = 31 * result + (int) (endTime ^ (endTime >>> 32));

        result = 31 * result + (tabName != null ? tabName.hashCode() : 0);

        result = 31 * result + (limitedTabName != null ? limitedTabName.hashCode() : 0);

        return result;

    }

    @Override
    public String toString() {
        // Null fields print as the text null, and times print raw, so -1 shows up for a missing
        // bound.
        return "Target {" +
                "handle_name='" + handleName + '\'' +
                ", limited_handle_name='" + limitedHandleName + '\'' +
                ", page_url='" + pageUrl + '\'' +
                ", limited_page_url='" + limitedPageUrl + '\'' +
                ", start_time=" + startTime +
                ", end_time=" + endTime +
                ", tab_name='" + tabName + '\'' +
                ", limited_tab_name='" + limitedTabName + '\'' +
                '}';
    }


    @NonNull
    public String getHandleName() {
        return this.handleName;
    }


    @Nullable
    public String getLimitedHandleName() {
        return this.limitedHandleName;
    }


    @Nullable
    public String getPageUrl() {
        return this.pageUrl;
    }


    @Nullable
    public String getLimitedPageUrl() {
        return this.limitedPageUrl;
    }


    /**
     * May return DEFAULT_TIME when no start was set.
     */
    public long getStartTime() {
        return this.startTime;
    }


    public long getEndTime() {
        return this.endTime;
    }

    @Nullable
    public String getTabName() {
        return tabName;
    }

    @Nullable
    public String getLimitedTabName() {
        return limitedTabName;
    }

}

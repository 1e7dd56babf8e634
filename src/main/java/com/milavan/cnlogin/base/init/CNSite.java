/*
 * Lists the sites, each with a numeric site id, a site name string and a category. Category 0
 * marks the customer sites.
 */
package com.milavan.cnlogin.base.init;

public enum CNSite {

    MILAVAN_B(21, "milavan", 1),
    MILAVAN_C(78, "milavan2c", 0),
    MILAVAN_C_OVERSEA(84, "milavan2c_oversea", 0);

    public final int siteId;
    public final String siteName;
    public final int category; //划分站点类群

    CNSite(int siteId, String siteName, int category) {
        this.siteId = siteId;
        this.siteName = siteName;
        this.category = category;
    }

    /**
     * Returns true for the two constants with category 0 and false for the one with category 1.
     */
    public boolean isCustomerCategory() {
        return this.category == 0;
    }
}

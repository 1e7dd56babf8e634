/*
 * Runtime settings that can change. Locale and domain country have non-null getters and setters,
 * while location has no nullness annotation on either side.
 */
package com.milavan.cnlogin.base.biz.dataprovider;

import android.support.annotation.NonNull;

import com.milavan.cnlogin.base.biz.entity.CNDomainCountry;
import com.milavan.cnlogin.base.biz.entity.Location;

import java.util.Locale;

public interface VariableProvider {

    @NonNull
    Locale getLocale();

    void setLocale(@NonNull Locale locale);

    void setDomainCountry(@NonNull CNDomainCountry domainCountry);

    @NonNull
    CNDomainCountry getDomainCountry();

    Location getLocation();

    void setLocation(Location location);
}

/*
 * Parses one Set-Cookie header into a LoginCookie. It also offers helpers to expire a cookie, to
 * build a scheme-plus-host string from its domain, and to hold a custom class in static state.
 * parseCookie scans left to right with one cursor: it skips leading spaces, reads the first bare
 * name or name=value pair, then walks attributes until it meets a comma or the end. Only the first
 * cookie is returned, because the method returns as soon as that cookie's attribute loop finishes.
 */
package com.milavan.cnlogin.base.service.session.login4android.session.cookies;

import android.text.TextUtils;

import com.milavan.cnlogin.base.utils.config.ConfigAdapter;
import com.milavan.cnlogin.base.utils.log.LogAdapter;

public class LoginCookieUtils {
    private static final String TAG = "login.LoginCookieUtils";
    private static final String SECURE = "secure";
    private static final String HTTP_ONLY = "httponly";
    private static final String MAX_AGE = "max-age";
    private static final String DOMAIN = "domain";
    private static final String PATH = "path";
    private static final String EXPIRES = "expires";
    private static final String HTTPS = "https";
    /**
     * Length of the literal httponly; that many characters at the cursor are compared and then
     * skipped.
     */
    private static final int HTTP_ONLY_LENGTH = 8;
    /**
     * Length of the literal secure, used the same way.
     */
    private static final int SECURE_LENGTH = 6;
    /**
     * Cap on kept value length; longer values are cut to this many characters after the equals
     * sign.
     */
    private static final int MAX_COOKIE_LENGTH = 4096;

    private static final char WHITE_SPACE = ' ';
    private static final char SEMICOLON = ';';
    private static final char COMMA = ',';
    private static final char EQUAL = '=';
    private static final char QUOTATION = '\"';
    private static final char PERIOD = '.';
    private static final char QUESTION_MARK = '?';
    private static final char PATH_DELIM = '/';
    /**
     * Read and written only through the two static accessors at the end of the class, and null
     * until set.
     */
    private static Class<?> mCookieManagerProxyClass;

    /**
     * *
     * Constructs a Cookie object according to the setCookie String returned in
     * setCookie() function
     *
     * @param header the content of set-cookie file
     * @return Cookie object or null if the "header" is invalid
     */
    public static LoginCookie parseCookie(String header) {

        // Start iterating through the cookie attibutes and their values,
        // ignoring any invalid values (i.e. Set-Cookie2).
        LoginCookie cookie;
        String name, value;
        // A null header throws NullPointerException at this call.
        int headerLength = header.length();
        int pos = 0;
        while (pos >= 0 && pos < headerLength) {
            // name=value sequence
            if (header.charAt(pos) == WHITE_SPACE) {
                pos += 1;
                continue;
            }
            // Both searches start at the cursor, and which one comes first decides whether the
            // first token is a bare name or a name=value pair.
            int semicolonIndex = header.indexOf(SEMICOLON, pos);
            int equalIndex = header.indexOf(EQUAL, pos);

            cookie = new LoginCookie();
            // Example: for secure; path=/ the semicolon at 6 comes before the equals at 12, so the
            // name becomes secure with a null value.
            if ((semicolonIndex != -1 && semicolonIndex < equalIndex) || equalIndex == -1) {
                // Ooops, no = sign before next semicolon
                // Or only "secure" string in cookie header
                if (semicolonIndex == -1) {
                    // With no semicolon at all, the bare name runs to the end of the header.
                    semicolonIndex = headerLength;
                }
                name = header.substring(pos, semicolonIndex);
                value = null;
            } else {
                // Decode the name
                name = header.substring(pos, equalIndex);

                // Only the semicolon search skips the quoted part: pos jumps to the closing quote,
                // so a semicolon inside the quotes does not end the value, but the value taken
                // below still includes both quote marks.
                if (equalIndex < headerLength - 1 && header.charAt(equalIndex + 1) == QUOTATION) {
                    // name="value", covert to be name=value
                    pos = header.indexOf(QUOTATION, equalIndex + 2);
                    if (pos == -1) {
                        // Bad header assume it is an invalid cookie and bail
                        // out
                        return null;
                    }
                }
                // Retrieve the value of the cookie
                semicolonIndex = header.indexOf(SEMICOLON, pos);
                // For an unquoted value pos is still the name start, but this branch runs only
                // when no semicolon precedes the equals, so the search found the first semicolon
                // after it; if there is none, the value runs to the end.
                if (semicolonIndex == -1) {
                    semicolonIndex = headerLength;
                }

                // Example: with the equals at 10 and the semicolon at 5000 the span is 4990, so
                // only the 4096 characters after the equals are kept.
                if (semicolonIndex - equalIndex > MAX_COOKIE_LENGTH) {
                    // strange cookie, ignore it, copy the service store in
                    // Chrome for android
                    value = header.substring(equalIndex + 1, equalIndex + 1 + MAX_COOKIE_LENGTH);
                } else {
                    // A = directly followed by ; gives an empty string, not null, which sets it
                    // apart from the bare-name case.
                    if (equalIndex + 1 == semicolonIndex || semicolonIndex < equalIndex) {
                        // name=SEMICOLON is disallowed by RFC6265, remove it
                        value = "";
                    } else {
                        value = header.substring(equalIndex + 1, semicolonIndex);
                    }
                }
            }
            cookie.name = name;
            cookie.value = value;
            // The cursor moves to the terminating semicolon, or to the header end, and the
            // attribute loop starts from there.
            pos = semicolonIndex;

            // There may still be attributes that follow in the cookie string
            while (pos >= 0 && pos < headerLength) {
                // Spaces and semicolons between attributes are skipped one character at a time.
                if (header.charAt(pos) == WHITE_SPACE || header.charAt(pos) == SEMICOLON) {
                    pos += 1;
                    continue;
                } else if (header.charAt(pos) == COMMA) {
                    // Comma is used to delimit name=value pairs
                    break;
                } else {
                    // Should be "secure" or "HTTPOnly" or "Domain" or
                    // "path" or "expires"
                    int remaining = headerLength - pos;
                    // The next six characters are compared case-insensitively; the remaining check
                    // keeps substring from running past the end.
                    if (remaining >= SECURE_LENGTH
                            && header.substring(pos, pos + SECURE_LENGTH).equalsIgnoreCase(SECURE)) {
                        pos += SECURE_LENGTH;
                        cookie.secure = true;
                        if (pos == headerLength) {
                            // end of string
                            break;
                        }
                        // Only the equals sign is skipped, and any text after it is read on the
                        // next pass as an attribute token.
                        if (header.charAt(pos) == EQUAL) {
                            // if has =, iterate to char after equal sign
                            pos += 1;
                        }
                    } else if (remaining >= HTTP_ONLY_LENGTH
                            && header.substring(pos, pos + HTTP_ONLY_LENGTH).equalsIgnoreCase(HTTP_ONLY)) {
                        pos += HTTP_ONLY_LENGTH;
                        cookie.httpOnly = true;
                        if (pos == headerLength) {
                            // end of string
                            break;
                        }
                        if (header.charAt(pos) == EQUAL) {
                            // if has =, iterate to char after equal sign
                            pos += 1;
                        }
                    } else {
                        // Every other attribute must be name=value; the name is lower-cased, so
                        // Path, PATH and path all match.
                        int equalIndex2 = header.indexOf(EQUAL, pos);
                        // With no later equals at all, the cursor goes to the end, which ends
                        // parsing and drops any tokens that remain.
                        if (equalIndex2 > 0) {
                            name = header.substring(pos, equalIndex2).toLowerCase();

                            if (name.equals(EXPIRES)) {
                                // Check to see if the comma is a delimiter
                                // (between
                                // two
                                // name=value pairs) or part of the date field
                                // The day-of-week entry in RFC 1123 and RFC 850
                                // are
                                // designed to avoid the second case
                                int tmpPos = header.indexOf(COMMA, equalIndex2);
                                // Example: in expires=Thu, the comma sits 4 characters after the
                                // equals, within 10, so the cursor steps past it and the value
                                // reaches the next semicolon instead of stopping at the weekday.
                                if (tmpPos != -1 && tmpPos - equalIndex2 <= 10) {
                                    // guess the begin position of next
                                    // attribute
                                    // name
                                    // after COMMA, eg: Cookie httponly Set science
                                    // ID="
                                    // FEE4XUVkO6xNkFXDqYFc7qli,
                                    // Set science ID="
                                    // FEE4XUVkO6xNkFXDqYFc7qli; expires=
                                    // Thursday, 17-Jan-2013 14:41:12 GMT;
                                    // path=/
                                    pos = tmpPos + 1;
                                }
                            }

                            // copy the value of expires attribute(Expires, Max-Age...)
                            // the value is in the "name=value" format
                            int nextAttributePos = header.indexOf(SEMICOLON, pos);
                            int tmpPos = header.indexOf(COMMA, pos);
                            // The value ends at whichever of semicolon or comma comes first after
                            // the cursor, or at the header end when neither occurs; ending on a
                            // comma also stops the attribute loop on its next pass.
                            if (nextAttributePos == -1 && tmpPos == -1) {
                                pos = headerLength;
                            } else {
                                if (nextAttributePos == -1) {
                                    pos = tmpPos;
                                } else {
                                    if (tmpPos != -1) {
                                        // both comma and semicolon exist
                                        pos = Math.min(nextAttributePos, tmpPos);
                                    } else {
                                        // only semicolon exists
                                        pos = nextAttributePos;
                                    }
                                }
                            }
                            // Any runtime failure while reading a value is printed and skipped,
                            // leaving that attribute unset while parsing goes on.
                            try {
                                // Remove the name, and copy the value
                                value = header.substring(equalIndex2 + 1, pos);
                                // Remove quotation from value, eg path="/xyz";
                                if (value.length() > 2 && value.charAt(0) == QUOTATION) {
                                    // A quoted /xyz becomes /xyz; a value with no closing quote,
                                    // or one only two characters long, is kept as is.
                                    final int closeQuote = value.indexOf(QUOTATION, 1);
                                    if (closeQuote > 0) {
                                        value = value.substring(1, closeQuote);
                                    }
                                }

                                if (name.equals(EXPIRES)) {
                                    try {
                                        // A date that fails with IllegalArgumentException is
                                        // logged and leaves expires unchanged.
                                        cookie.expires = HttpDateTime.parse(value);
                                    } catch (IllegalArgumentException e) {
                                        LogAdapter.e(TAG, "illegal format for expires: " + value,
                                                e);
                                    }
                                } else if (name.equals(MAX_AGE)) {
                                    try {
                                        // Max-age is in seconds: max-age=60 sets expires to now
                                        // plus 60000 milliseconds. When both expires and max-age
                                        // appear, whichever comes later in the header wins.
                                        cookie.expires = System.currentTimeMillis()
                                                + 1000L * Long.parseLong(value);
                                    } catch (NumberFormatException nfe) {
                                        LogAdapter.e(TAG, "illegal format for max-age: " + value, nfe);
                                    }
                                } else if (name.equals(PATH)) {
                                    // An empty path value leaves the path as it was.
                                    if (value.length() > 0) {
                                        cookie.path = value;
                                    }
                                } else if (name.equals(DOMAIN)) {
                                    // Capture the domain, c.f. RFC 2965 3.2.2
                                    // For Example: domain = "irs.gov" and value is
                                    // ".www.irs.gov" => ".www.irs.gov" conforms to
                                    // RFC 2965 but not RFC 2109.
                                    int lastDotIndex = value.lastIndexOf(PERIOD);
                                    // Example: for .gov the only dot is at index 0, so the domain
                                    // is cleared to null.
                                    if (lastDotIndex == 0) {
                                        // Invalid cookie (no host name), skip it
                                        // An example of invalid cookies:
                                        // root=1; domain=.gov; path=/
                                        cookie.domain = null;
                                    } else {
                                        // If the text after the last dot parses as an integer, as
                                        // with a numeric address ending in 1, the domain is left
                                        // unset. Otherwise the value is lower-cased and given a
                                        // leading dot, so A.B becomes .a.b. An empty value throws
                                        // at charAt in the catch block, and the outer Throwable
                                        // handler absorbs it.
                                        try {
                                            // a number after the last dot is not a valid domain, skip it
                                            Integer.parseInt(value.substring(lastDotIndex + 1));
                                        } catch (NumberFormatException nfe) {
                                            value = value.toLowerCase();
                                            if (value.charAt(0) != PERIOD) {
                                                value = PERIOD + value;
                                            }
                                            cookie.domain = value;
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        } else {
                            pos = headerLength;
                        }
                    }
                }
            }
            return cookie;
        }
        // Reached only when the header is empty or holds nothing but spaces.
        return null;
    }

    /**
     * Sets expires to 1000 milliseconds after the epoch, a time long past on the same millisecond
     * scale the max-age branch uses.
     */
    public static void expiresCookies(LoginCookie loginCookie) {
        loginCookie.expires = Long.valueOf(1000);
    }

    public static String getHttpDomin(LoginCookie cookie) {
        String domain = cookie.domain;
        if (!TextUtils.isEmpty(domain)) {
            if (domain.startsWith(".")) {
                domain = domain.substring(1);
            }
        }

        if (ConfigAdapter.getSwitch("useHttpsDomain", false)) {
            return "https://" + domain;
        } else {
            return "http://" + domain;
        }
    }

    /**
     * Stores the class in the static field that getCustomWebViewClass returns, and a later call
     * replaces it.
     */
    public static void setCustomCookieManagerClass(Class<?> webViewProxyClass) {
        mCookieManagerProxyClass = webViewProxyClass;
    }

    public static Class<?> getCustomWebViewClass() {
        return mCookieManagerProxyClass;
    }

}

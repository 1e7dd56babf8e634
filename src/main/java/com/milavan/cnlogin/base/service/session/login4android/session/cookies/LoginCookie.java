/*
 * Holds one parsed cookie as public fields and rebuilds a Set-Cookie style string from them,
 * adding each attribute only when it is set.
 */
package com.milavan.cnlogin.base.service.session.login4android.session.cookies;

/**
 * One cookie of a Set-Cookie header, as LoginCookieUtils parses it.
 */
public class LoginCookie {
    public String name;
    public String value;
    public String domain;
    public String path;
    /**
     * A value of -1 means there is no Expires attribute. toString skips Expires only for exactly
     * -1, so any other value, even 0, is written as an RFC 1123 date in GMT.
     */
    public long expires = -1;
    public boolean secure;
    public boolean httpOnly;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(name).append('=').append(value);
        if (domain != null) {
            sb.append("; Domain=").append(domain);
        }
        if (path != null) {
            sb.append("; Path=").append(path);
        }
        if (expires != -1) {
            sb.append("; Expires=").append(HttpDateTime.format(expires));
        }
        if (secure) {
            sb.append("; Secure");
        }
        if (httpOnly) {
            sb.append("; HttpOnly");
        }
        return sb.toString();
    }
}

/*
 * Immutable value that holds a token together with its type, version and a sendData flag. Two
 * instances are equal only when all four fields match.
 */
package com.taobao.agoo;

public class Tokener {

    private final String token;
    private final String type;
    private final String version;
    private final boolean sendData;

    public Tokener(String token, String type, String version, boolean sendData) {
        this.token = token;
        this.type = type;
        this.version = version;
        this.sendData = sendData;
    }

    public String getToken() {
        return this.token;
    }

    public String getType() {
        return this.type;
    }

    public String getVersion() {
        return this.version;
    }

    public boolean isSendData() {
        return this.sendData;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Tokener other = (Tokener) obj;
        // The primitive flag is compared before the strings; token, type and version of this
        // instance are dereferenced directly, so a null in any of them throws
        // NullPointerException.
        return this.sendData == other.sendData && token.equals(other.token) && type.equals(other.type) && this.version.equals(other.version);
    }

    @Override
    public int hashCode() {
        int result = token != null ? token.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (sendData ? 1 : 0);
        return result;
    }
}

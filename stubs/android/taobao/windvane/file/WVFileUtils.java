// Stand-in for the WindVane web container SDK: file helpers (the FileProvider authority for shared files).
package android.taobao.windvane.file;

/** Holds the FileProvider authority under which the container shares files out of pages. */
public class WVFileUtils {

    private static volatile String sAuthority;

    public static void setAuthority(String authority) {
        sAuthority = authority;
    }
}

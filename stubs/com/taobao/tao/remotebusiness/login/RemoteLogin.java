// Stand-in for the MTOP remote-business SDK: registry of the login hook of each Mtop instance.
package com.taobao.tao.remotebusiness.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.intf.Mtop;

public class RemoteLogin {

    private static final Map<Mtop, IRemoteLogin> LOGINS = new ConcurrentHashMap<Mtop, IRemoteLogin>();

    /** Sets the hook that calls on this instance use when their session is invalid. */
    public static void setLoginImpl(Mtop mtop, IRemoteLogin login) {
        if (mtop == null) {
            return;
        }
        if (login == null) {
            LOGINS.remove(mtop);
        } else {
            LOGINS.put(mtop, login);
        }
    }

    /** The hook set for this instance, or null. */
    public static IRemoteLogin getLogin(Mtop mtop) {
        return mtop == null ? null : LOGINS.get(mtop);
    }
}

// Stand-in for the AliUser login SDK's secure store of saved account sessions (kept in the app's preferences).
package com.ali.user.mobile.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.login.model.SessionList;
import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.alibaba.fastjson.JSON;

import java.util.Iterator;

public class SecurityGuardManagerWraper {
    private static final String PREFS = "login4android_accounts";
    private static final String KEY = "sessionList";

    private static SharedPreferences prefs() {
        Context c = DataProviderFactory.getApplicationContext();
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved accounts, latest login first; null when none were ever saved. */
    public static synchronized SessionList getSessionListFromFile() {
        SharedPreferences p = prefs();
        String text = p == null ? null : p.getString(KEY, null);
        return text == null ? null : JSON.parseObject(text, SessionList.class);
    }

    /** Saves the account in front, replacing the entry of the same user. */
    public static synchronized void putSessionModelToFile(SessionModel model) {
        if (model == null || model.userId == null) {
            return;
        }
        SessionList list = getSessionListFromFile();
        if (list == null) {
            list = new SessionList();
        }
        remove(list, model.userId);
        list.sessionModels.add(0, model);
        save(list);
    }

    public static synchronized void removeSessionModelFromFile(String userId) {
        SessionList list = getSessionListFromFile();
        if (list != null) {
            remove(list, userId);
            save(list);
        }
    }

    private static void remove(SessionList list, String userId) {
        for (Iterator<SessionModel> it = list.sessionModels.iterator(); it.hasNext(); ) {
            SessionModel m = it.next();
            if (m != null && userId != null && userId.equals(m.userId)) {
                it.remove();
            }
        }
    }

    private static void save(SessionList list) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString(KEY, JSON.toJSONString(list)).commit();
        }
    }
}

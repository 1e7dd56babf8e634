/*
 * Checks that CNSessionManager takes a login answer parsed with fastjson and exposes its sid,
 * account id, employee id and refresh token. It also checks that the answer is mirrored into
 * SecurityGuardUtil's store, and that clear() empties both the manager and that store.
 */
package com.milavan.cnloginsdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;
import com.milavan.cnloginsdk.utils.SecurityGuardUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CNSessionManagerTest {

    @Test
    public void loginInfoFromTheGatewayGivesTheSessionIdsUntilCleared() {
        CNSessionManager session = CNSessionManager.getInstance();
        // The singleton is given a context before storing, because the login info is also written
        // where SecurityGuardUtil reads it.
        session.setContext(RuntimeEnvironment.getApplication());
        // sessionIdExpired in ext is the only expiry marker in this input; the assertions expect
        // the sid to read as invalid while the refresh token stays valid.
        CnLoginInfo info = JSON.parseObject("{\"sessionId\":\"sid-1\",\"cnAccountId\":2088000000000001,"
                + "\"employeeId\":3001,\"refreshToken\":\"rt\",\"ext\":{\"sessionIdExpired\":\"1\"}}", CnLoginInfo.class);

        session.setCnLoginInfo(info);

        assertEquals("sid-1", session.getCnSid());
        assertEquals(Long.valueOf(2088000000000001L), session.getCnAccountId());
        assertEquals(Long.valueOf(3001L), session.getCnEmployeeId());
        assertEquals("rt", session.getCnToken());
        // kept in SecurityGuard's store, where the session checks read it; its sid has expired
        assertEquals("sid-1", SecurityGuardUtil.getCnSid());
        assertFalse(SecurityGuardUtil.isCnSidValid());
        assertTrue(SecurityGuardUtil.isCnTokenValid());

        // clear() must drop the ids held in memory and the stored login info alike.
        session.clear();

        assertNull(session.getCnSid());
        assertNull(session.getCnAccountId());
        assertNull(SecurityGuardUtil.getCnLoginInfo());
    }
}

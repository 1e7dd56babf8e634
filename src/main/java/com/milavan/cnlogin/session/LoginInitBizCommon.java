package com.milavan.cnlogin.session;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.init.IModuleInit;
import com.milavan.cnlogin.base.service.session.SessionService;
import com.milavan.cnlogin.base.utils.log.LogAdapter;

/**
 * The session module that LoginInitBase loads by name: it registers the SessionService through
 * which the RPC handlers read the member session.
 */
public class LoginInitBizCommon implements IModuleInit {

    @Override
    public boolean init() throws NoClassDefFoundError {
        LogAdapter.i("LoginInitBizCommon", "init()");
        ServiceFactory.registerService(SessionService.class, new SessionServiceImpl());
        return true;
    }
}

/*
 * Turns errors from RPC calls into a short toast, with one eagerly created instance shared by all
 * callers. rpcExceptionHandler first prints the stack trace, then picks the text. RpcException
 * codes 4 to 7, and any code from 100 to 599, show the generic network error. Any other
 * RpcException code shows the exception's own message, and a non-RPC throwable shows the network
 * error. Toasts are posted through Coordinator rather than shown inside the handler.
 */
package com.milavan.cnlogin.biz.common.util;

import android.text.TextUtils;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.rpc.exception.RpcException;
import com.milavan.cnlogin.base.utils.tools.Coordinator;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.widget.indicator.util.ToastUtil;

/**
 * 处理SDK内部异常
 */
public class SDKExceptionHelper {


    private static SDKExceptionHelper instance = new SDKExceptionHelper();

    private SDKExceptionHelper(){}

    public static SDKExceptionHelper getInstance(){
        return instance;
    }

    /**
     * Null or empty text shows nothing, for example an RpcException with no message. A failure
     * while showing the toast is printed, not rethrown.
     */
    private void toast(final String text){
        Coordinator.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(text)) {
                    try {
                        ToastUtil.toast(text);
                    }catch (Throwable throwable){
                        throwable.printStackTrace();
                    }
                }
            }
        });
    }

    public void rpcExceptionHandler(Throwable e){
        e.printStackTrace();
        if (e instanceof RpcException) {
            RpcException rpcE = (RpcException) e;
            switch (rpcE.getCode()){
                case 4:
                case 5:
                case 7:
                    toast(ResourceUtil.getString(R.string.cnUserBase_network_error));
                    break;
                case 6:
                    toast(ResourceUtil.getString(R.string.cnUserBase_network_error));
                    break;
                default:
                {
                    int code = rpcE.getCode();
                    // Example: 404 and 503 both show the network error. Codes such as 0, -1 or
                    // 1000 fall through to getMsg().
                    if (code >= 400 && code < 500) {
                        toast(DataProviderFactory.getDataProvider().getApplicationContext().getString(R.string.cnUserBase_network_error));
                    } else if (code >= 100 && code < 600) {
                        toast(DataProviderFactory.getDataProvider().getApplicationContext().getString(R.string.cnUserBase_network_error));
                    } else {
                        toast(rpcE.getMsg());
                    }
                }
            }
        } else {
            toast(DataProviderFactory.getDataProvider().getApplicationContext().getString(R.string.cnUserBase_network_error));
        }
    }
}

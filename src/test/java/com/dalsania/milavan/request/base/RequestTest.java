/*
 * Runs the request base classes against a local GatewayServer started on a free port for each
 * test, whose URL is published in the mtop.gateway system property. Each request test sends a
 * request, records the reply from callbacks that may run on other threads, and uses waitFor to
 * poll while idling the main looper. Another test checks the API-name suffix rules of
 * MilavanAccountSupport, including the static switch that turns the suffix off. Both request
 * subclasses share one header handler.
 */
package com.dalsania.milavan.request.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalsania.milavan.request.listener.IHeaderHandler;
import com.dalsania.milavan.request.listener.IResponseHandler;
import com.dalsania.milavan.request.listener.MtopInterceptor;
import com.dalsania.milavan.request.listener.OnResponseExtListener;
import com.dalsania.milavan.request.listener.OnResponseListener;
import com.dalsania.milavan.request.utils.MilavanAccountSupport;
import com.dalsania.milavan.request.utils.RequestInitializer;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets a fresh server.
     */
    private GatewayServer gateway;

    /**
     * The header map holds only the request id; getRequestId gives "first" or "retry" by its flag,
     * and the TTID is fixed.
     */
    static final IHeaderHandler HEADERS = new IHeaderHandler() {
        @Override
        public Map<String, String> getHeader(Context context, String request_id) {
            return Collections.singletonMap("x-request-id", request_id);
        }

        @Override
        public String getRequestId(boolean isRetry) {
            return isRetry ? "retry" : "first";
        }

        @Override
        public void setHeader() {
        }

        @Override
        public String getTTID(Context context) {
            return "ttid@test";
        }
    };

    /**
     * The fromH5 flag is passed up; the tests show true keeps the API name as given and false adds
     * ".cn".
     */
    static class AppConfigRequest extends CommonRequest {
        AppConfigRequest(boolean fromH5) {
            super(fromH5, HEADERS);
        }

        @Override
        protected String getJsonType() {
            return "json";
        }

        @Override
        protected String getApiName() {
            return "mtop.milavan.express.outlets.app.getAppConfig";
        }

        @Override
        protected String getApiVersion() {
            return "1.0";
        }

        @Override
        protected boolean getNeedEcode() {
            return false;
        }

        @Override
        protected boolean getNeedSession() {
            return false;
        }

        @Override
        protected Class<?> getResponseClazz() {
            // No response class, so tests read the reply as a JSON object.
            return null;
        }
    }

    /**
     * An AbstractRequest subclass; its reply goes to the handler and interceptor set on the
     * instance.
     */
    static class OrgRequest extends AbstractRequest<String> {
        OrgRequest() {
            super(HEADERS);
        }

        @Override
        protected String getApiName() {
            return "mtop.milavan.express.outlets.app.getOrg";
        }

        @Override
        protected String getApiVersion() {
            return "1.0";
        }

        @Override
        protected boolean getNeedEcode() {
            return false;
        }

        @Override
        protected boolean getNeedSession() {
            return false;
        }

        @Override
        protected Class<?> getResponseClazz() {
            return null;
        }
    }

    @Before
    public void setUp() {
        // Initialized with the test application before any request is built.
        RequestInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system choose a free port; url() then reports the real address.
        gateway = GatewayServer.start(0);
        // Points the request layer at the local gateway.
        System.setProperty("mtop.gateway", gateway.url());
    }

    @After
    public void tearDown() {
        // Cleared so the property does not leak into later tests.
        System.clearProperty("mtop.gateway");
        gateway.stop();
    }

    /**
     * Polls up to 3000 × 10 ms = 30 s for a value, idling the main looper each pass so callbacks
     * posted there run; on timeout it returns quietly and the caller's assert fails.
     */
    static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 3000 && ref.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void commonRequestFromH5ReachesTheGatewayUnderItsOwnName() throws Exception {
        // All three outcome callbacks store the response, so any outcome ends the wait and the
        // assert message prints it.
        final AtomicReference<MtopResponse> reply = new AtomicReference<>();
        new AppConfigRequest(true).request(Collections.<String, String>emptyMap(), new IRemoteBaseListener() {
            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                reply.set(response);
            }

            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
                reply.set(response);
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
                reply.set(response);
            }
        });
        waitFor(reply);
        assertTrue(reply.get().toString(), reply.get().isApiSuccess());
        // The gateway answers with a home page URL built from its own address plus /h5/home.html.
        assertEquals(gateway.url() + "/h5/home.html", reply.get().getDataJsonObject().getString("homePageUrl"));
    }

    @Test
    public void nativeNamesTakeTheAccountSuffixUnlessMappedOrMarked() {
        // Built with fromH5 false, the request's API name gains the ".cn" suffix.
        assertEquals("mtop.milavan.express.outlets.app.getAppConfig.cn",
                new AppConfigRequest(false).generateRequest(Collections.<String, String>emptyMap()).getApiName());
        // A name with a mapping is replaced by a different name and then suffixed.
        assertEquals("mtop.milavan.cntec.shopkeeper.task.markReaded.cn",
                MilavanAccountSupport.addMTOPApiNameSuffix("mtop.milavan.mdec.cmbase.task.markReaded"));
        // A name already ending in ".cn" is left as it is, and the Milavan mtop instance is used
        // for it.
        assertEquals("a.b.cn", MilavanAccountSupport.addMTOPApiNameSuffix("a.b.cn"));
        assertTrue(MilavanAccountSupport.useMtopInstanceMilavan("a.b.cn"));
        // Turning the static switch off stops the suffix; finally puts it back to true for the
        // other tests.
        MilavanAccountSupport.sAccountRebuildSwitchToNew = false;
        try {
            assertEquals("a.b", MilavanAccountSupport.addMTOPApiNameSuffix("a.b"));
        } finally {
            MilavanAccountSupport.sAccountRebuildSwitchToNew = true;
        }
    }

    @Test
    public void abstractRequestHandsTheReplyAndItsApiNameOn() throws Exception {
        final AtomicReference<MtopResponse> reply = new AtomicReference<>();
        final AtomicReference<String> intercepted = new AtomicReference<>();
        OrgRequest request = new OrgRequest();
        request.setIResponseHandler(new IResponseHandler<String>() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object reqContext,
                                  OnResponseListener<String> successListener, OnResponseExtListener responseExtListener) {
                reply.set(response);
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object reqContext,
                                OnResponseListener<String> errorListener, OnResponseExtListener responseExtListener) {
                reply.set(response);
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object reqContext,
                                      OnResponseListener<String> systemErrorListener, OnResponseExtListener responseExtListener) {
                reply.set(response);
            }
        });
        request.setInterceptor(new MtopInterceptor() {
            @Override
            public void onRequest(String apiName, IMTOPDataObject outData, int requestType, Class<?> responseClazz) {
            }

            @Override
            public void onSuccess(String apiName, int requestType, MtopResponse response, BaseOutDo baseOutDo, Object reqContext) {
                intercepted.set(apiName);
            }

            @Override
            public void onError(String apiName, int requestType, MtopResponse mtopResponse, Object reqContext) {
                intercepted.set(apiName);
            }

            @Override
            public void onSystemError(String apiName, int requestType, MtopResponse response, Object reqContext) {
                intercepted.set(apiName);
            }
        });
        // The listener argument is null; the reply reaches the handler set above.
        request.request(Collections.<String, String>emptyMap(), null);
        // Waits for the interceptor, which records the API name on any outcome.
        waitFor(intercepted);
        assertTrue(reply.get().toString(), reply.get().isApiSuccess());
        assertEquals("STATION001", reply.get().getDataJsonObject().getString("cpOrgCode"));
        // The interceptor sees the plain API name, without a ".cn" suffix.
        assertEquals("mtop.milavan.express.outlets.app.getOrg", intercepted.get());
    }
}

/*
 * Adapts the Network contract onto LoadDispatcher by passing it the request URL, a business code
 * and the headers. The blocking path turns the returned ImageResponse into a NetworkResponse or a
 * NetworkError. The async path forwards the callback unchanged.
 */
package com.taobao.phenix.volley;

import android.content.Context;

import com.taobao.phenix.impl.ImageResponse;
import com.taobao.phenix.impl.ImageResponseCallback;
import com.taobao.phenix.impl.LoadDispatcher;
import com.taobao.phenix.volley.requests.Request;

import java.util.Collections;

/**
 * mimic Volley HttpStack class
 *
 */
public class VolleyNetwork implements Network {
	
	LoadDispatcher loadDispatcher;
	
	public VolleyNetwork(Context context) {
		loadDispatcher = new LoadDispatcher(context);
	}

	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		ImageResponse imageRes = loadDispatcher.loadImage(request.getUrl(), getBizCodeFromRequest(request), request.getHeaders());
		if (imageRes != null) {
			if (imageRes.isNetworkOk()) {
				return new NetworkResponse(imageRes.getData());
			} else {
				// A load that is not OK still throws, but the error's response keeps the result
				// code and any returned data.
				throw new NetworkError(new NetworkResponse(imageRes.getResultCode(), imageRes.getData(), Collections.<String, String> emptyMap(), false));
			}
		} else {
			// A null ImageResponse becomes a NetworkError with status 0 and no body.
			throw new NetworkError(new NetworkResponse(0, null, Collections.<String, String> emptyMap(), false));
		}
	}

	@Override
	public void asyncPerformRequest(Request<?> request, ImageResponseCallback cb) throws VolleyError {
		loadDispatcher.asyncLoadImage(request.getUrl(), getBizCodeFromRequest(request), request.getHeaders(), cb);
	}

	/**
	 * Parses the string form of the image strategy info as an integer; missing info or non-numeric
	 * text gives 0.
	 */
	private int getBizCodeFromRequest(Request<?> request) {
        if (request.getUrlImageInfo() != null
                && request.getUrlImageInfo().getImageStrategyInfo() != null) {
            try {
                return Integer.parseInt(request.getUrlImageInfo().getImageStrategyInfo().toString());
            } catch (NumberFormatException ne) {
                // do nothing;
            }
        }
        return 0;
	}
}

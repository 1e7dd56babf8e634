/*
 * A background thread that takes image requests from a shared blocking queue and carries each one
 * through network fetch, decode, optional scaling, disk caching and delivery. A plain request is
 * sent to the network asynchronously. Its callback wraps the result in an ArrivalProxyRequest and
 * puts it back on the same queue, so the decoding happens later when a dispatcher thread takes
 * that proxy. A request that already holds encoded data needing a scale skips the network and is
 * decoded directly. Any exception on these paths releases the request's encoded image and posts a
 * VolleyError through the delivery.
 */
package com.taobao.phenix.volley.dispatchers;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Process;

import com.taobao.phenix.decode.DecodedResponse;
import com.taobao.phenix.decode.EncodedImage;
import com.taobao.phenix.decode.ImageFormatChecker;
import com.taobao.phenix.decode.MemoryFileHelper;
import com.taobao.phenix.impl.HttpLoader;
import com.taobao.phenix.impl.ImageResponse;
import com.taobao.phenix.impl.ImageResponseCallback;
import com.taobao.phenix.intf.IImageFlowRecorder.DecodedError;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.toolbox.Logger;
import com.taobao.phenix.volley.Cache;
import com.taobao.phenix.volley.Network;
import com.taobao.phenix.volley.Response;
import com.taobao.phenix.volley.ResponseDelivery;
import com.taobao.phenix.volley.VolleyError;
import com.taobao.phenix.volley.requests.ArrivalProxyRequest;
import com.taobao.phenix.volley.requests.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.BlockingQueue;

public class NetworkDispatcher extends Thread {
    /**
     * Shared counter that gives each dispatcher a numbered thread name; because of the
     * pre-increment, the first one is named "-1".
     */
    private static int sThreadIndex = 0;
    private final BlockingQueue<Request> mQueue;
    private final Network mNetwork;
    private final Cache mCache;
    private final ResponseDelivery mDelivery;
    /**
     * Volatile so that the run loop sees a quit() call made from another thread.
     */
    private volatile boolean mQuit = false;

    public NetworkDispatcher(BlockingQueue<Request> queue, Network network, Cache cache, ResponseDelivery delivery) {
        mQueue = queue;
        mNetwork = network;
        mCache = cache;
        mDelivery = delivery;
        setName("Phenix-Network-Dispatcher-" + (++sThreadIndex));
    }

    /**
     * The flag is set before the interrupt so that when take() throws InterruptedException, the
     * loop finds mQuit true and returns.
     */
    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            Request request;
            try {
                request = mQueue.take();
            } catch (InterruptedException e) {
                // An interrupt without quit() is ignored, and the thread goes back to waiting on
                // the queue.
                if (mQuit) {
                    return;
                }
                continue;
            }
            final String url = request.getUrl();
            Logger.d("PHENIX.ALL", "handling request in network dispatcher:%s", url);

            final EncodedImage encodedImage = request.getEncodedImage();
            try {
                // The proxy check comes first because a proxy carries the network result of an
                // earlier request and is decoded and delivered entirely inside
                // doArrivalProxyRequest. Only a plain request is then checked for cancellation,
                // which releases its encoded image and finishes it.
                if (doArrivalProxyRequest(request) || detectIfRequestCanceled(request)) {
                    continue;
                }
                // add flow monitor when task dispatch to network
                if (Phenix.instance().getImageFlowRecorder() != null) {
                    Phenix.instance().getImageFlowRecorder().onCompleteDispatchNet(url);
                }

                // The request already carries encoded bytes, so no network call is needed; they
                // only have to be decoded and scaled.
                if (encodedImage != null && encodedImage.needScale()) {
                    Logger.d("PHENIX.ALL", "netDispatch find cache data needed to scale");
                    decodeNetworkResponse(request);
                    continue;
                }

                if (Phenix.instance().getImageFlowRecorder() != null) {
                    Phenix.instance().getImageFlowRecorder().onStartConnection(url);
                }
                // The callback may run on a network thread. It only stores the response and
                // re-queues the proxy, which leaves the decoding to a dispatcher thread.
                final ArrivalProxyRequest arrivalProxyRequest = new ArrivalProxyRequest(request);
                mNetwork.asyncPerformRequest(request, new ImageResponseCallback() {
                    @Override
                    public void onResponse(ImageResponse imageResponse) {
                        arrivalProxyRequest.setImageResponse(imageResponse);
                        mQueue.add(arrivalProxyRequest);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // For a failed proxy, this releases and reports the proxy's own encoded image and
                // the proxy request itself, not the wrapped real request.
                if (request.getEncodedImage() != null) {
                    request.getEncodedImage().release();
                }
                Logger.e("PHENIX.ALL", "NetworkDispatcher err:%s url:%s", e.getMessage(), url);
                // A VolleyError keeps its own result code; any other exception is wrapped.
                VolleyError error = (e instanceof VolleyError) ? (VolleyError)e : new VolleyError(e);
                mDelivery.postError(request, error);
            }
        }
    }

    /**
     * Returns true only for a cancelled request, after releasing its encoded image and finishing
     * it; callers must then stop all work on it.
     */
    private boolean detectIfRequestCanceled(Request request) {
        if (request.isCanceled()) {
            EncodedImage encodedImage = request.getEncodedImage();
            if (encodedImage != null) {
                encodedImage.release();
            }
            request.finish("request-cancelled");
            return true;
        }
        return false;
    }

    private void onStartDecode(String url) {
        if (Phenix.instance().getImageFlowRecorder() != null) {
            Phenix.instance().getImageFlowRecorder().onStartDecode(url);
        }
    }

    /**
     * Precedence: a DecodedResponse reports its own error; otherwise a non-null result counts as
     * SUCCESS; otherwise the result is UNKNOWN_ERROR.
     */
    private void onCompleteDecode(Response response, String url) {
        if (Phenix.instance().getImageFlowRecorder() != null) {
            DecodedError decodeError = DecodedError.UNKNOWN_ERROR;
            decodeError = response.result != null ? DecodedError.SUCCESS : decodeError;
            decodeError = response instanceof DecodedResponse ? ((DecodedResponse)response).getDecodedError() : decodeError;
            Phenix.instance().getImageFlowRecorder().onCompleteDecode(decodeError, url);
        }
    }

    /**
     * Requires an encoded image, otherwise a plain Exception is thrown. The steps are: parse the
     * bytes into a bitmap, scale if needed, store the encoded bytes in the disk cache, release the
     * image, and post the bitmap. A null decode result fails with code 404.
     */
    private void decodeNetworkResponse(final Request request) throws Exception {
        if (request.getEncodedImage() == null) {
            throw new Exception("request for decoding is null");
        }
        if (detectIfRequestCanceled(request)) {
            return;
        }
        final String url = request.getUrl();
        final EncodedImage encodedImage = request.getEncodedImage();

        onStartDecode(url);
        Response<Bitmap> response = request.parseNetworkResponse(encodedImage);
        if (response.result == null) {
            onCompleteDecode(response, url);
            String decodeErr = "null";
            if (response instanceof DecodedResponse) {
                DecodedResponse decodedResponse = (DecodedResponse)response;
                decodeErr = decodedResponse.getDecodedError().toString();
            }
            Logger.e("PHENIX.ALL", "decode err:%s data mode:%d available:%b url:%s",
                    decodeErr, encodedImage.getDataMode(), encodedImage.isAvailable(), url);
            throw new VolleyError(HttpURLConnection.HTTP_NOT_FOUND,
                    "parse decode result:" + decodeErr + ", " + response.error + ", url:" + url);
        }
        if (encodedImage.needScale()) {
            if (Phenix.instance().getImageFlowRecorder() != null) {
                Phenix.instance().getImageFlowRecorder().onStartScale(url);
            }
            // The scaled response replaces the decoded one, and the encoded image now holds the
            // re-compressed scaled bytes instead of the downloaded bytes.
            response = getScaledResponse(response.result, encodedImage);
            if (Phenix.instance().getImageFlowRecorder() != null) {
                Phenix.instance().getImageFlowRecorder().onCompleteScale(url);
            }
            if (response.result == null) {
                throw new VolleyError(HttpURLConnection.HTTP_NOT_FOUND, "decode result null after scale:" + url);
            }
        }
        onCompleteDecode(response, url);
        // The disk cache stores encoded bytes, not the bitmap. After a scale the image is in
        // byte-array mode, so the scaled bytes are cached. If re-compression produced nothing, the
        // length is 0 and nothing is stored.
        switch (encodedImage.getDataMode()) {
            case EncodedImage.BYTE_ARRAY_MODE:
                if (encodedImage.getInputByteArray() != null && encodedImage.getInputLength() > 0) {
                    mCache.put(request, encodedImage.getInputByteArray(), encodedImage.getInputOffset(), encodedImage.getInputLength());
                }
                break;
            case EncodedImage.MEMORY_FILE_MODE:
                if (encodedImage.getInputMemoryFile() != null) {
                    mCache.put(request, encodedImage.getInputMemoryFile().getInputStream());
                }
                break;
        }
        // Released only after caching, because cache.put reads from this image's byte array or
        // memory file.
        encodedImage.release();

        // The request is marked delivered before the response is posted.
        request.markDelivered();
        mDelivery.postResponse(request, response);
    }

    /**
     * Returns false for anything but a proxy. For a proxy, a null response, missing stream data or
     * a non-OK status each reports the connection to the recorder and throws VolleyError 404.
     * Otherwise the body is copied into a new EncodedImage on the real request, which is then
     * decoded and delivered.
     */
    private boolean doArrivalProxyRequest(Request request) throws Exception {
        if (!(request instanceof ArrivalProxyRequest)) {
            return false;
        }
        ArrivalProxyRequest arrivalProxyRequest = (ArrivalProxyRequest)request;
        final ImageResponse imageResponse = arrivalProxyRequest.getImageResponse();
        Request realRequest = arrivalProxyRequest.getRealRequest();
        final String url = realRequest.getUrl();
        if (imageResponse == null) {
            onCompleteConnection(null, url);
            throw new VolleyError(HttpURLConnection.HTTP_NOT_FOUND, "network response is null:" + realRequest.getUrl());
        }
        HttpLoader.AsyncHttpResponse asyncHttpResponse = new HttpLoader.AsyncHttpResponse();
        asyncHttpResponse.setStatusCode(imageResponse.getResultCode());
        asyncHttpResponse.setStatisticData(imageResponse.getStatisticData());
        if (!imageResponse.isAvailable()) {
            onCompleteConnection(asyncHttpResponse, url);
            throw new VolleyError(HttpURLConnection.HTTP_NOT_FOUND, "network stream data is null:" + realRequest.getUrl());
        }
        if (!imageResponse.isNetworkOk()) {
            onCompleteConnection(asyncHttpResponse, url);
            throw new VolleyError(HttpURLConnection.HTTP_NOT_FOUND, "network response not ok(" + imageResponse.getResultCode() + "):" + realRequest.getUrl());
        }
        EncodedImage encodedImage = new EncodedImage(url);
        encodedImage.setImageExt(realRequest.getUrlImageInfo().getImageExt());
        // A memory file is used only when the content length is known and positive and memory
        // files are fully supported; in every other case the body is read into a byte array.
        if (imageResponse.getContentLength() > 0 && MemoryFileHelper.isSupportCompletely()) {
            encodedImage.setDataMode(EncodedImage.MEMORY_FILE_MODE);
            encodedImage.setInputMemoryFile(MemoryFileHelper.newMemoryFileWithInputStream(imageResponse.getInputStream(), imageResponse.getContentLength(), encodedImage));
        } else {
            encodedImage.setDataMode(EncodedImage.BYTE_ARRAY_MODE);
            // A one-element array works as an in/out parameter: it goes in as the header length,
            // which may be 0 or negative when unknown, and comes out as the number of bytes
            // actually read.
            int[] length = {imageResponse.getContentLength()};
            byte[] array = getBytesFromStream(imageResponse.getInputStream(), length);
            encodedImage.setInputByteArray(array);
            encodedImage.setInputLength(length[0]);
            // The alpha check is given the actual number of bytes read, not the header length.
            encodedImage.setWebpWithAlpha(ImageFormatChecker.isExtendedWebpHeaderWithAlpha(array, encodedImage.getInputLength()));
        }
        realRequest.setEncodedImage(encodedImage);
        asyncHttpResponse.setStatisticData(imageResponse.getStatisticData());
        onCompleteConnection(asyncHttpResponse, url);
        decodeNetworkResponse(realRequest);
        return true;
    }

    private void onCompleteConnection(anetwork.channel.Response response, String url) {
        if (Phenix.instance().getImageFlowRecorder() != null) {
            Phenix.instance().getImageFlowRecorder().onCompleteConnection(response, url);
        }
    }

    /**
     * Pool path, used when a pool exists and the length is known: 4096-byte chunks are read into a
     * pooled buffer and copied into a pooled array of contentLength bytes. Otherwise the chunks go
     * into a ByteArrayOutputStream sized to the length, or to 4096 when the length is unknown.
     */
    private byte[] getBytesFromStream(InputStream inputStream, int[] contentLength) throws Exception {
        final int BUFSIZE = 4096;
        byte[] buf = null;
        byte[] array = null;
        ByteArrayOutputStream bos = null;
        if (Phenix.instance().getByteArrayPool() != null && contentLength[0] > 0) {
            buf = Phenix.instance().getByteArrayPool().getBuf(BUFSIZE);
            array = Phenix.instance().getByteArrayPool().getBuf(contentLength[0]);
        } else {
            buf = new byte[BUFSIZE];
            bos = new ByteArrayOutputStream(contentLength[0] > 0 ? contentLength[0] : BUFSIZE);
        }
        int len = 0;
        int cnt = 0;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                int new_cnt = cnt + len;
                // A chunk that would push the total past a known length is dropped. Example: with
                // length 10000 and reads of 4096, 4096, 4096, the third read gives 12288 > 10000,
                // so the loop stops with cnt 8192.
                if (contentLength[0] > 0 && new_cnt > contentLength[0]) {//protect to be disturbed by the error input which exceed the contentLength
                    break;
                }
                if (bos != null) {
                    bos.write(buf, 0, len);
                } else {
                    System.arraycopy(buf, 0, array, cnt, len);
                }
                cnt = new_cnt;
            }
            // Only the chunk buffer goes back to the pool; the filled array is handed to the
            // caller.
            if (Phenix.instance().getByteArrayPool() != null) {
                Phenix.instance().getByteArrayPool().putBuf(buf);
            }
            contentLength[0] = cnt; //refresh the real length after parsing finished
            // A final read that did not return -1 means the loop ended at the length guard.
            if (len != -1) {
                Logger.w("PHENIX.ALL", "[Load] network stream size exceed content-length:%d", contentLength[0]);
            }
        } catch (IOException e) {
            // On a read failure the pooled array is returned and the length is zeroed before
            // rethrowing; the finally block closes the stream on every path.
            Logger.e("PHENIX.ALL", "[Load] get bytes from network stream error:%s content-length:%d", e.getMessage(), contentLength[0]);
            if (Phenix.instance().getByteArrayPool() != null) {
                Phenix.instance().getByteArrayPool().putBuf(array);
            }
            array = null;
            bos = null;
            contentLength[0] = 0;
            throw e;
        } finally {
            inputStream.close();
        }
        return bos != null ? bos.toByteArray() : array;
    }

    /**
     * The longer side is fixed to the target, and the shorter side keeps the aspect ratio with
     * integer truncation. Example: 800x600 with targetWidth 400 gives 400x300. A square image
     * takes the height branch.
     */
    private Response getScaledResponse(Bitmap bitmap, EncodedImage encodedImage) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int width = 0;
        int height = 0;
        Logger.d("PHENIX.ALL", "[Load] NetDispatch before scaling bitmap len:%d", bitmap.getRowBytes() * h);
        if (w > h) {
            width = encodedImage.getScaleInfo().targetWidth;
            height = h * width / w;
        } else {
            height = encodedImage.getScaleInfo().targetHeight;
            width = w * height / h;
        }

        Bitmap decodedScaledBitmap;
        try {
            decodedScaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (OutOfMemoryError e) {
            Logger.e("PHENIX.ALL", "OutOfMemoryError happen when scale bitmap");
            // On OOM the original bitmap is not recycled and is passed to the error response.
            return DecodedResponse.error(bitmap, DecodedError.OOM_ERROR, e);
        }

        // Android's createScaledBitmap can return the same object when the size is unchanged;
        // recycling it then would destroy the result.
        if (decodedScaledBitmap != bitmap) {
            bitmap.recycle();
        }

        Logger.d("PHENIX.ALL", "[Load] NetDispatch after scaling bitmap len:%d", decodedScaledBitmap.getRowBytes() * decodedScaledBitmap.getHeight());
        byte[] data = null;
        int initSize = 10240;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(initSize);
        // The scaled bitmap is re-encoded at quality 100 so that the cache keeps the smaller
        // image. For WebP, non-ARGB_8888 bitmaps are always compressed. ARGB_8888 bitmaps are
        // compressed only above API 17, and the data is dropped when the output header shows the
        // alpha channel was lost. Formats not listed here leave the data null.
        switch (encodedImage.getCompressFormat()) {
            case PNG_A:
            case PNG:
                decodedScaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                data = bos.toByteArray();
                break;
            case JPEG:
                decodedScaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                data = bos.toByteArray();
                break;
            case WEBP:
                if (decodedScaledBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                    Logger.i("PHENIX.ALL", "[Load] compress rgb565-webp url: %s", encodedImage.getUrl());
                    decodedScaledBitmap.compress(Bitmap.CompressFormat.WEBP, 100, bos);
                    data = bos.toByteArray();
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Logger.i("PHENIX.ALL", "[Load] compress alpha-webp url: %s", encodedImage.getUrl());
                    decodedScaledBitmap.compress(Bitmap.CompressFormat.WEBP, 100, bos);
                    data = bos.toByteArray();
                    if (!ImageFormatChecker.isExtendedWebpHeaderWithAlpha(data, data.length)) {
                        Logger.w("PHENIX.ALL", "[Load] lost alpha-channel when compress argb8888-webp url: %s, API-LEVEL: %d", encodedImage.getUrl(), Build.VERSION.SDK_INT);
                        data = null;
                    }
                }
                break;
        }

        // The scaled bitmap is delivered even when re-encoding yielded no bytes; in that case the
        // input is cleared so the caching step stores nothing.
        Response<Bitmap> response = DecodedResponse.success(decodedScaledBitmap);
        encodedImage.setDataMode(EncodedImage.BYTE_ARRAY_MODE);
        if (data != null && data.length > 0) {
            encodedImage.setInputByteArray(data);
            encodedImage.setInputLength(data.length);
        } else {
            encodedImage.setInputByteArray(null);
            encodedImage.setInputLength(0);
        }
        Logger.d("PHENIX.ALL", "[Load] NetDispatch compress data len: %d", encodedImage.getInputLength());
        return response;
    }
}

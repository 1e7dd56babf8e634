/*
 * Uploads a local image in three asynchronous stages: the image is compressed into the app cache
 * directory, a temporary storage token is requested for the compressed file's name, and the file
 * is put to the bucket and key that the token names. Each stage starts from the previous stage's
 * success callback. The caller's CNUploadProgessCallBack receives progress, the file name on
 * success, or a failure code: 186012 for compression, 186011 for the put, the token request's own
 * code, or 0 with an empty message when the token is null.
 */
package com.milavan.cnloginsdk.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.callback.CNUploadProgessCallBack;
import com.milavan.cnloginsdk.network.responseData.CnStsTokenConstant;

import java.io.File;

import mtopsdk.common.util.TBSdkLog;

public class UploadFileUtil {

    private static final String TAG = "CnLoginSDK.UploadFileUtil";


    /**
     * context must be non-null because its cache directory is read before any callback runs; a
     * null srcPath returns without notifying the callback at all.
     */
    public static void upload(Context context, final String cnSid, final String appKey, String srcPath, final CNUploadProgessCallBack cnUploadProgessCallBack){
        if(srcPath == null){
            return ;
        }

        // 先压缩图片，压缩成功后再获取上传凭证
        String targetPath = srcPath.trim();

        // Compressed output goes to the app cache directory, and that compressed file, not the
        // source, is the one that gets uploaded.
        String cacheDir = context.getCacheDir().getAbsolutePath();
        // The anonymous listener can only capture effectively final locals, hence this final copy
        // of the parameter.
        final Context finalContext = context;
        Luban.with(context)
                .load(targetPath)
                .ignoreBy(100)
                .setTargetDir(cacheDir)
                .setCompressListener(new Luban.OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // A null, missing or non-regular output file counts as a compression
                        // failure and reports 186012, exactly like onError.
                        if (file != null && file.exists() && file.isFile()) {
                            String compressPath = file.getAbsolutePath();
                            TBSdkLog.d(TAG,"compressfileSize ==" + file.length());
                            TBSdkLog.d(TAG,"compressPath ==" + compressPath);

                            getUploadToken(finalContext, cnSid, appKey, compressPath, cnUploadProgessCallBack
                            );
                        }else {
                            //压缩文件异常
                            if(cnUploadProgessCallBack != null){
                                cnUploadProgessCallBack.onFailure(186012,"压缩图片异常");
                            }

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e != null) {
                            TBSdkLog.d(TAG, e.getMessage());
                        }
                        if(cnUploadProgessCallBack != null){
                            cnUploadProgessCallBack.onFailure(186012,"压缩图片异常");
                        }
                    }
                }).launch();

    }


    /**
     * cnSid and appKey are forwarded unchanged to the token request; a null filePath ends the
     * chain without any callback.
     */
    private static void getUploadToken(final Context context, String cnSid, String appKey,final String filePath, final CNUploadProgessCallBack cnUploadProgessCallBack){

        if(filePath != null){
            String fPath = filePath.trim();
            // Takes the text after the last slash, so "/cache/abc.jpg" gives "abc.jpg"; a path
            // with no slash gives lastIndexOf -1, plus 1 is 0, and the whole path is kept.
            final String fileName = fPath.substring(fPath.lastIndexOf("/") + 1);
            TBSdkLog.d(TAG,"fileName" + fileName);
            MtopCNRequest.getStsToken(context,cnSid, appKey, fileName, new CNCommonCallBack<CnStsTokenConstant>() {
                @Override
                public void onSuccess(CnStsTokenConstant stsTokenConstant) {
                    // A successful request that carries no token is reported to the caller as
                    // failure code 0 with an empty message.
                    if(stsTokenConstant == null){
                        if(cnUploadProgessCallBack != null){
                            cnUploadProgessCallBack.onFailure(0,"");
                        }
                        return ;
                    }
                    final OSS oss;

                    String endPoint = stsTokenConstant.getEndPoint();
                    ClientConfiguration conf = new ClientConfiguration();
                    conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
                    conf.setSocketTimeout(15 * 1000); // socket超时15秒
                    conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
                    conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
                    OSSLog.enableLog();
                    // The client signs requests with the temporary access key id, secret and
                    // security token from the token response, so each upload builds a fresh client
                    // from fresh credentials.
                    OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(stsTokenConstant.getAccessKeyId(), stsTokenConstant.getAccessKeySecret(), stsTokenConstant.getSecurityToken());
                    oss = new OSSClient(context.getApplicationContext(), endPoint, credentialProvider, conf);
                    start(oss,stsTokenConstant, filePath, fileName, cnUploadProgessCallBack);
                }

                @Override
                public void onFailure(int code, String msg) {
                    //错误码
                    TBSdkLog.e(TAG,"errorCode:" + code + "---errorMessage:" + msg);

                    if(cnUploadProgessCallBack != null){
                        cnUploadProgessCallBack.onFailure(code,msg);
                    }
                }
            });
        }

    }

    /**
     * The bucket and object key come from the token, not from the file name; fileName is only
     * echoed back to the caller on success.
     */
    private static void start(OSS oss,CnStsTokenConstant cnStsTokenConstant,String filePath,final String fileName,final CNUploadProgessCallBack cnUploadProgessCallBack){
        // 构造上传请求

        PutObjectRequest put = new PutObjectRequest(cnStsTokenConstant.getBucketName(), cnStsTokenConstant.getKey(), filePath);

        //设置上传进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                if(cnUploadProgessCallBack != null){
                    // Progress values from the storage client are passed to the caller unchanged.
                    cnUploadProgessCallBack.onProgress(currentSize,totalSize);
                }
            }
        });
        // 异步上传时可以设置回调
        OSSAsyncTask task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                TBSdkLog.d("PutObject", "UploadSuccess");

                if(cnUploadProgessCallBack != null){
                    cnUploadProgessCallBack.onSuccess(fileName);
                }

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    TBSdkLog.e("ErrorCode", serviceException.getErrorCode());
                    TBSdkLog.e("RequestId", serviceException.getRequestId());
                    TBSdkLog.e("HostId", serviceException.getHostId());
                    TBSdkLog.e("RawMessage", serviceException.getRawMessage());
                }

                // Either exception may be null and only the logging differs; the caller receives
                // 186011 whichever one is set.
                if(cnUploadProgessCallBack != null){
                    cnUploadProgessCallBack.onFailure(186011,"上传文件异常");
                }
            }
        });
        // Blocks the thread that delivered the token callback until the asynchronous put has
        // finished, so getUploadToken's onSuccess does not return before the upload completes.
        task.waitUntilFinished();
    }

}

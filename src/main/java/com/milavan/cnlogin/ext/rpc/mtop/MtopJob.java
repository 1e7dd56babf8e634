/*
 * Wraps an MtopBusiness call as a Cancelable, so callers of remoteBusiness can stop it without
 * handling Mtop types; build is the factory used there.
 */
package com.milavan.cnlogin.ext.rpc.mtop;

import android.support.annotation.NonNull;

import com.milavan.cnlogin.base.service.Cancelable;
import com.milavan.cnlogin.ext.ModuleConfigExt;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

/**
 * 对Mtop请求封装
 *
 */
public class MtopJob extends MtopBusiness implements Cancelable {


    protected MtopJob(@NonNull Mtop mtopInstance, IMTOPDataObject inputParams, String ttid) {
        super(mtopInstance, inputParams, ttid);
    }

    protected MtopJob(@NonNull Mtop mtopInstance, MtopRequest mtopJob, String ttid) {
        super(mtopInstance, mtopJob, ttid);
    }

    @Override
    public void cancel() {
        this.cancelRequest();
    }

    /**
     * Always binds the job to the Mtop instance picked by ModuleConfigExt.getCnMtopInstance with
     * the application context, so every request goes through that one configured instance.
     */
    public static MtopJob build(MtopRequest mtopRequest, String ttid) {
        return new MtopJob(Mtop.instance(ModuleConfigExt.getCnMtopInstance(),
                ModuleConfigExt.getApplicationContext()), mtopRequest, ttid);
    }
}

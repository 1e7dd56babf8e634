/*
 * Base request model that adds the open_id, session_code and user_id fields, each bound to an HTTP
 * parameter name, to every ApiAction parameter class built on it. It wraps the inherited parameter
 * building so that a failure comes back as null. It also picks a JSON query builder for the
 * request.
 */
package com.milavan.one.hybrid.common.base.top;

import android.support.annotation.Keep;

import com.milavan.sdk.top.ITopSign;
import com.litesuits.http.request.param.HttpParam;
import com.litesuits.http.request.query.JsonQueryBuilder;
import com.litesuits.http.request.query.ModelQueryBuilder;

import java.util.TreeMap;

@Keep
public abstract class ApiBaseParam<T> extends ApiAction<T> {
  @HttpParam("open_id")
  public String open_id;
  @HttpParam("session_code")
  public String session_code;
  @HttpParam("user_id")
  public String user_id;

  @Override
  public TreeMap<String, String> buildParams(String api, ITopSign topSign) {
    try {
      // Any exception from the parent build is printed and swallowed, so callers get null instead
      // of an exception and must check for it.
      return super.buildParams(api, topSign);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  protected ModelQueryBuilder createQueryBuilder() {
    return new JsonQueryBuilder();
  }

  @Override
  public String toString() {
    return "ApiBaseParam{" +
      "open_id='" + open_id + '\'' +
      ", session_code='" + session_code + '\'' +
      ", user_id='" + user_id + '\'' +
      "} " + super.toString();
  }

  public boolean printDetail() {
    return true;
  }
}

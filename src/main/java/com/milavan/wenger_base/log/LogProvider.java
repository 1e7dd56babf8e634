/*
 * Logging back end that WLog forwards to, with one method per level, each taking a tag and a
 * message.
 */
package com.milavan.wenger_base.log;

public interface LogProvider {
    public void v(String tag,String msg);

    public void d(String tag,String msg);

    public void i(String tag,String msg);

    public void w(String tag,String msg);


    public void e(String tag,String msg);
}

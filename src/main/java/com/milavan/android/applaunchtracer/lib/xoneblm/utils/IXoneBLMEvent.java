/*
 * An event held in a queue that sends itself to XoneBLM when report is called.
 */
package com.milavan.android.applaunchtracer.lib.xoneblm.utils;

public interface IXoneBLMEvent {

    void report();

}

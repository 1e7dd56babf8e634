// Stand-in for the Orange remote-config SDK: listener of a namespace's config updates.
package com.taobao.orange;

public interface OrangeConfigListener {

    void onConfigUpdate(String namespace);
}

package com.milavan.commonlibrary.fragment.callback;

/**
 * Told by a paged list adapter when its loading row shows, that is, when the next page is needed.
 */
public interface IAdapterCallback {
    void onLoadNewPage();
}

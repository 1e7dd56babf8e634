/*
 * Exposes an ImageLoader container as a dispatcher task id and copies its request URL; cancel
 * forwards to the container and always reports true.
 */
package com.taobao.phenix.volley;

import com.taobao.phenix.intf.ITaskDispatcher;
import com.taobao.phenix.toolbox.ImageLoader;

/**
 * the TaskID wrap the volley task id
 *
 */
public class VolleyPhenixTaskId extends ITaskDispatcher.TaskId {
	
	ImageLoader.ImageContainer volleyContainer;
	public VolleyPhenixTaskId(ImageLoader.ImageContainer container) {
		volleyContainer = container;
		this.url = volleyContainer.getRequestUrl();
	}

	@Override
	public boolean cancel() {
		volleyContainer.cancelRequest();
		return true;
	}
}

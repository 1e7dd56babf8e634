/*
 * Response payload whose result holds the ActionTask entries; it may be null.
 */
package com.milavan.wenger_log.upload;

import java.util.List;

public class LogTaskResponse {
    public List<ActionTask> result;
}

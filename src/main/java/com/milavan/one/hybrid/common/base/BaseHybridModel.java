package com.milavan.one.hybrid.common.base;

import java.io.Serializable;

/**
 * Base of the models that pass between native code and pages as JSON.
 */
public class BaseHybridModel implements Serializable {
}

package com.ali.user.mobile.login.presenter;

import java.io.Serializable;

/**
 * Extra risk data that a face-scan login sends with its security data.
 */
public class ExtRiskData implements Serializable {
}

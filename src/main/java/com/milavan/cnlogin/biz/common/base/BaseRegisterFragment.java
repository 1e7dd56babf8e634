package com.milavan.cnlogin.biz.common.base;

import com.milavan.cnlogin.biz.login.fragment.ProtocolFragment;

/**
 * A register screen: a protocol screen whose arguments come in through initArguments.
 */
public abstract class BaseRegisterFragment extends ProtocolFragment {
}

package com.milavan.cnlogin.biz.cnloginsdk.ui.widget;

import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.AvatarParam;
import com.milavan.cnlogin.biz.common.widget.BottomMenuFragment;

/**
 * The menu sheet of the avatar update (take a photo, choose from the album), for one avatar.
 */
public class UpdateAvatarBottomMenuDialog extends BottomMenuFragment {

    private AvatarParam avatarParam;

    public void setAvatarParam(AvatarParam avatarParam) {
        this.avatarParam = avatarParam;
    }

    public AvatarParam getAvatarParam() {
        return avatarParam;
    }
}

package com.alibaba.android.anyimageview;

public final class R {
    private R() {
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int AnyViewImageView_anyActualImageScaleType = 11;
        public static final int AnyViewImageView_anyBackgroundImage = 12;
        public static final int AnyViewImageView_anyFadeDuration = 0;
        public static final int AnyViewImageView_anyFailureImage = 6;
        public static final int AnyViewImageView_anyFailureImageScaleType = 7;
        public static final int AnyViewImageView_anyMutateBackground = 24;
        public static final int AnyViewImageView_anyOverlayImage = 13;
        public static final int AnyViewImageView_anyPlaceholderImage = 2;
        public static final int AnyViewImageView_anyPlaceholderImageScaleType = 3;
        public static final int AnyViewImageView_anyPressedStateOverlayImage = 14;
        public static final int AnyViewImageView_anyProgressBarAutoRotateInterval = 10;
        public static final int AnyViewImageView_anyProgressBarImage = 8;
        public static final int AnyViewImageView_anyProgressBarImageScaleType = 9;
        public static final int AnyViewImageView_anyRetryImage = 4;
        public static final int AnyViewImageView_anyRetryImageScaleType = 5;
        public static final int AnyViewImageView_anyRoundAsCircle = 15;
        public static final int AnyViewImageView_anyRoundBottomLeft = 16;
        public static final int AnyViewImageView_anyRoundBottomRight = 17;
        public static final int AnyViewImageView_anyRoundTopLeft = 18;
        public static final int AnyViewImageView_anyRoundTopRight = 19;
        public static final int AnyViewImageView_anyRoundWithOverlayColor = 21;
        public static final int AnyViewImageView_anyRoundedCornerRadius = 20;
        public static final int AnyViewImageView_anyRoundingBorderColor = 23;
        public static final int AnyViewImageView_anyRoundingBorderWidth = 22;
        public static final int AnyViewImageView_anyViewAspectRatio = 1;
        public static final int[] AnyViewImageView;

        static {
            AnyViewImageView = new int[]{2130772125, 2130772126, 2130772127, 2130772128, 2130772129, 2130772130, 2130772131, 2130772132, 2130772133, 2130772134, 2130772135, 2130772136, 2130772137, 2130772138, 2130772139, 2130772140, 2130772141, 2130772142, 2130772143, 2130772144, 2130772145, 2130772146, 2130772147, 2130772148, 2130772149};
        }
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131362239;
    }

    public static final class id {
        private id() {
        }

        public static final int center = 2131755089;
        public static final int centerCrop = 2131755090;
        public static final int centerInside = 2131755091;
        public static final int fitCenter = 2131755092;
        public static final int fitEnd = 2131755093;
        public static final int fitStart = 2131755094;
        public static final int fitXY = 2131755095;
        public static final int focusCrop = 2131755096;
        public static final int matrix = 2131755097;
        public static final int none = 2131755076;
    }

    public static final class attr {
        private attr() {
        }

        public static final int anyActualImageScaleType = 2130772136;
        public static final int anyBackgroundImage = 2130772137;
        public static final int anyFadeDuration = 2130772125;
        public static final int anyFailureImage = 2130772131;
        public static final int anyFailureImageScaleType = 2130772132;
        public static final int anyMutateBackground = 2130772149;
        public static final int anyOverlayImage = 2130772138;
        public static final int anyPlaceholderImage = 2130772127;
        public static final int anyPlaceholderImageScaleType = 2130772128;
        public static final int anyPressedStateOverlayImage = 2130772139;
        public static final int anyProgressBarAutoRotateInterval = 2130772135;
        public static final int anyProgressBarImage = 2130772133;
        public static final int anyProgressBarImageScaleType = 2130772134;
        public static final int anyRetryImage = 2130772129;
        public static final int anyRetryImageScaleType = 2130772130;
        public static final int anyRoundAsCircle = 2130772140;
        public static final int anyRoundBottomLeft = 2130772141;
        public static final int anyRoundBottomRight = 2130772142;
        public static final int anyRoundTopLeft = 2130772143;
        public static final int anyRoundTopRight = 2130772144;
        public static final int anyRoundWithOverlayColor = 2130772146;
        public static final int anyRoundedCornerRadius = 2130772145;
        public static final int anyRoundingBorderColor = 2130772148;
        public static final int anyRoundingBorderWidth = 2130772147;
        public static final int anyViewAspectRatio = 2130772126;
    }
}

package com.alibaba.android.anyimageview.core;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f0a01bf;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] AnyViewImageView = { 0x7f01009d, 0x7f01009e, 0x7f01009f, 0x7f0100a0, 0x7f0100a1, 0x7f0100a2, 0x7f0100a3, 0x7f0100a4, 0x7f0100a5, 0x7f0100a6, 0x7f0100a7, 0x7f0100a8, 0x7f0100a9, 0x7f0100aa, 0x7f0100ab, 0x7f0100ac, 0x7f0100ad, 0x7f0100ae, 0x7f0100af, 0x7f0100b0, 0x7f0100b1, 0x7f0100b2, 0x7f0100b3, 0x7f0100b4, 0x7f0100b5 };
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

        private styleable() {
        }
    }

    public static final class attr {
        public static final int anyActualImageScaleType = 0x7f0100a8;
        public static final int anyBackgroundImage = 0x7f0100a9;
        public static final int anyFadeDuration = 0x7f01009d;
        public static final int anyFailureImage = 0x7f0100a3;
        public static final int anyFailureImageScaleType = 0x7f0100a4;
        public static final int anyMutateBackground = 0x7f0100b5;
        public static final int anyOverlayImage = 0x7f0100aa;
        public static final int anyPlaceholderImage = 0x7f01009f;
        public static final int anyPlaceholderImageScaleType = 0x7f0100a0;
        public static final int anyPressedStateOverlayImage = 0x7f0100ab;
        public static final int anyProgressBarAutoRotateInterval = 0x7f0100a7;
        public static final int anyProgressBarImage = 0x7f0100a5;
        public static final int anyProgressBarImageScaleType = 0x7f0100a6;
        public static final int anyRetryImage = 0x7f0100a1;
        public static final int anyRetryImageScaleType = 0x7f0100a2;
        public static final int anyRoundAsCircle = 0x7f0100ac;
        public static final int anyRoundBottomLeft = 0x7f0100ad;
        public static final int anyRoundBottomRight = 0x7f0100ae;
        public static final int anyRoundTopLeft = 0x7f0100af;
        public static final int anyRoundTopRight = 0x7f0100b0;
        public static final int anyRoundWithOverlayColor = 0x7f0100b2;
        public static final int anyRoundedCornerRadius = 0x7f0100b1;
        public static final int anyRoundingBorderColor = 0x7f0100b4;
        public static final int anyRoundingBorderWidth = 0x7f0100b3;
        public static final int anyViewAspectRatio = 0x7f01009e;

        private attr() {
        }
    }

    public static final class id {
        public static final int center = 0x7f100051;
        public static final int centerCrop = 0x7f100052;
        public static final int centerInside = 0x7f100053;
        public static final int fitCenter = 0x7f100054;
        public static final int fitEnd = 0x7f100055;
        public static final int fitStart = 0x7f100056;
        public static final int fitXY = 0x7f100057;
        public static final int focusCrop = 0x7f100058;
        public static final int matrix = 0x7f100059;
        public static final int none = 0x7f100044;

        private id() {
        }
    }
}

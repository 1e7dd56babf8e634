package com.milavan.netcom.utils;

import android.support.v4.content.FileProvider;

/**
 * 拍照等交互用的文件分享（authority com.milavan.station.netcom.interactProvider，见CameraUtils）。
 * 一个FileProvider只认一个authority，所以与com.milavan.station.fileprovider分开声明。
 */
public class InteractFileProvider extends FileProvider {
}

/*
 * Bean for saving one image, holding the encoded image text and the file name to save it under,
 * both null until set through their setters.
 */
package com.milavan.station.foundation.share.module;

/**
 * 保存图片的参数：image为"data:image/png;base64,..."形式的图片，fileName为保存的文件名。
 */
public class StSaveImageParam {
    private String image;
    private String fileName;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

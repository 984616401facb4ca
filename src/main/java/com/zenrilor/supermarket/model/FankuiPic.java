/*
 * Serializable pair of an original image path and a compressed image path, used for multi-image
 * upload.
 */
package com.zenrilor.supermarket.model;

import java.io.Serializable;

/**
 * describe:          用于多张图片的上传
 */

public class FankuiPic implements Serializable {
    public String orignalPath;
    public String compressPath;

    public FankuiPic(String orignalPath, String compressPath) {
        this.orignalPath = orignalPath;
        this.compressPath = compressPath;
    }

    @Override
    public boolean equals(Object obj) {
        // Any argument that is not a FankuiPic gives false; otherwise Object.equals decides, which
        // compares identity and not the paths.
        return !(obj instanceof FankuiPic)?false:super.equals(obj);
    }
}

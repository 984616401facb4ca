/*
 * Picture upload state: a local path, the uploaded image address and a stage code.
 */
package com.zenrilor.supermarket.model;

public class UploadPicJsBean {
    public int state;//0 等待上传，1上传中，2上传完毕
    public String localPath;
    public String imgUrl;
}

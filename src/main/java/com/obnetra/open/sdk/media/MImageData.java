/*
 * Plain holder with two public fields, both null until set.
 */
package com.obnetra.open.sdk.media;

/**
 * 分享图片：图片数据或图片地址
 */
public class MImageData {
    public byte[] imgByte;
    public String imageUrl;
}

/*
 * Share result holding a single integer result code.
 */
package com.obnetra.open.sdk.model;

/**
 * 分享结果
 */
public class BeanMResp {
    public int resCode;
}

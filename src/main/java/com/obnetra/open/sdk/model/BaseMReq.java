package com.obnetra.open.sdk.model;

/**
 * 分享或授权请求
 */
public class BaseMReq {
}

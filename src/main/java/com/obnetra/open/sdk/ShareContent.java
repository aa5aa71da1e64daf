/*
 * A share request whose untyped public content field holds the payload.
 */
package com.obnetra.open.sdk;

import com.obnetra.open.sdk.model.BaseMReq;

/**
 * 分享内容：MWebData 或 MImageData
 */
public class ShareContent extends BaseMReq {
    public Object content;
}

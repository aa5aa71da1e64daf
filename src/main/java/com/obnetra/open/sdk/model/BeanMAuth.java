/*
 * Plain holders: Req carries a state string, and Resp carries result and error codes, text and
 * state.
 */
package com.obnetra.open.sdk.model;

/**
 * 授权请求与结果
 */
public class BeanMAuth {
    public static class Req extends BaseMReq {
        public String state;
    }

    public static class Resp {
        public int resCode;
        public String authCode;
        public String state;
        public int errCode;
        public String errMsg;
    }
}

/*
 * Plain holder for a web or app share. It holds text fields, an optional thumbnail and link
 * parameters, plus WebType.
 */
package com.obnetra.open.sdk.media;

/**
 * 分享网页或应用
 */
public class MWebData {
    public WebType webType;
    public String title;
    public String content;
    public MImageData thumbData;
    public String webLink;
    public String androidJumpParam;
    public String iOSJumpParam;

    /**
     * 分享子类型：跳转应用、打开网页，或两者
     */
    public enum WebType {
        APP(1),
        HTML5(2),
        HTML5AndAPP(3);

        /**
         * Numeric code of each constant, read through getType; for example, HTML5AndAPP yields 3.
         */
        private final int type;

        WebType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}

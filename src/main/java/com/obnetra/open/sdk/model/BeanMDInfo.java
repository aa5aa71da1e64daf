/*
 * Per-platform app settings that have private fields and getters only. JsonUtils.toBean fills them
 * by reflection, matching each declared field name to a JSON key.
 */
package com.obnetra.open.sdk.model;

/**
 * 开放平台配置的各端应用信息
 */
public class BeanMDInfo {
    public static class AndroidBean {
        /**
         * The name must equal the JSON key exactly, because toBean looks the key up by field name.
         */
        private String packetName;
        private String downloadUrl;
        private String scheme;

        public String getPacketName() {
            return packetName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getScheme() {
            return scheme;
        }
    }

    public static class IosBean {
        private String bundleId;
        private String downloadUrl;
        private String scheme;

        public String getBundleId() {
            return bundleId;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getScheme() {
            return scheme;
        }
    }
}

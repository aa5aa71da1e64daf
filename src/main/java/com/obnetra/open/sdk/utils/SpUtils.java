/*
 * Singleton over the private "linkup_open_sdk" preferences. Each call fetches them again through
 * MConfigure's context, so that context must be set before get, put or clear.
 */
package com.obnetra.open.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnetra.open.sdk.MConfigure;

/**
 * sdk 缓存，保存在 MConfigure 的 context 上
 */
public class SpUtils {
    private static final SpUtils instance = new SpUtils();

    public static SpUtils getInstance() {
        return instance;
    }

    private SharedPreferences getSp() {
        return MConfigure.getContext().getSharedPreferences("linkup_open_sdk", Context.MODE_PRIVATE);
    }

    /**
     * 未保存时返回 ""
     */
    public String get(String key) {
        return getSp().getString(key, "");
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, but the new value is readable through get at
        // once.
        getSp().edit().putString(key, value).apply();
    }

    public void clear() {
        getSp().edit().clear().apply();
    }
}

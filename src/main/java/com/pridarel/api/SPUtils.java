package com.pridarel.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's SharedPreferences, on the context that Utils.init keeps.
 */
public class SPUtils {
    private static final String SP_NAME = "pridarel_game";
    private static SPUtils instance;

    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    private SharedPreferences getSp() {
        return Utils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    /**
     * Returns false when the key was never stored.
     */
    public boolean getBoolean(String key) {
        return getSp().getBoolean(key, false);
    }
}

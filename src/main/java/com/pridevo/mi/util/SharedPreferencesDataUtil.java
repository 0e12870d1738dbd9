/*
 * A single shared instance reads the login token from the private "takeout" preferences through
 * the application context. It returns an empty string when no session was stored.
 */
package com.pridevo.mi.util;

import android.content.Context;

import com.pridevo.mi.MyApplication;

/**
 * Reads the session that login keeps in the "takeout" preferences.
 */
public class SharedPreferencesDataUtil {
    private static final SharedPreferencesDataUtil instance = new SharedPreferencesDataUtil();

    public static SharedPreferencesDataUtil getInstance() {
        return instance;
    }

    public String getToken() {
        return MyApplication.getContext().getSharedPreferences("takeout", Context.MODE_PRIVATE).getString("TOKEN", "");
    }
}

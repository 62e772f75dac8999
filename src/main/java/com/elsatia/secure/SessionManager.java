/*
 * Wraps the private ElsatiaSession preferences file. Logging in stores a flag, a name and an
 * email. getUserDetails reads the name and email back. logoutUser clears the file and restarts
 * MainActivity. Each instance opens one Editor when it is constructed and reuses it for all of its
 * writes.
 */
package com.elsatia.secure;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {

    private static final String PREF_NAME = "ElsatiaSession";
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;

    public SessionManager(Context context) {
        this._context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void createLoginSession(String name, String email) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_EMAIL, email);
        editor.commit();
    }

    /**
     * Stores any key in the same file, so logoutUser's clear removes these keys too.
     */
    public void createLoginStatusSession(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // Missing keys map to null, so before any login both entries are present with null values.
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        return user;
    }

    public void logoutUser() {
        // clear empties the whole file, not only the login keys.
        editor.clear();
        editor.commit();

        Intent i = new Intent(_context, MainActivity.class);
        // NEW_TASK is required when _context is not an Activity, such as an application context.
        // CLEAR_TOP drops any screens above an existing MainActivity.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(i);
    }
}

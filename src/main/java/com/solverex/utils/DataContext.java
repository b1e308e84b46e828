/*
 * Wraps the "solverex" SharedPreferences file for the four session strings; every instance opens
 * the same file, so a new DataContext in any screen or test sees values set elsewhere. Each getter
 * returns null when its key was never stored, and each setter writes through apply(), which
 * updates the in-memory values at once and saves to disk in the background.
 */
package com.solverex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session values kept in the app's SharedPreferences, so a value set by one screen is what API
 * and the others read.
 */
public class DataContext {

    private static final String TOKEN = "token", LOGIN = "login", EMAIL = "email",
            SECONDARY_TOKEN = "secondaryToken";

    private SharedPreferences preferences;

    public DataContext(Context context) {
        preferences = context.getSharedPreferences("solverex", Context.MODE_PRIVATE);
    }

    public String getToken() {
        return preferences.getString(TOKEN, null);
    }

    /**
     * Passing null removes the key, so getToken returns null afterwards.
     */
    public void setToken(String token) {
        preferences.edit().putString(TOKEN, token).apply();
    }

    public String getLogin() {
        return preferences.getString(LOGIN, null);
    }

    public void setLogin(String login) {
        preferences.edit().putString(LOGIN, login).apply();
    }

    public String getEmail() {
        return preferences.getString(EMAIL, null);
    }

    public void setEmail(String email) {
        preferences.edit().putString(EMAIL, email).apply();
    }

    public String getSecondaryToken() {
        return preferences.getString(SECONDARY_TOKEN, null);
    }

    public void setSecondaryToken(String secondaryToken) {
        preferences.edit().putString(SECONDARY_TOKEN, secondaryToken).apply();
    }
}

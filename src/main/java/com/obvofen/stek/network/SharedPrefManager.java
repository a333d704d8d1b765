/*
 * Stores the user's id and name in a private preferences file and reads them back.
 */
package com.obvofen.stek.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvofen.stek.model.User;

/**
 * Keeps the logged-in user in the app's shared preferences.
 */
public class SharedPrefManager {
    private static final String SHARED_PREF_NAME = "stek_user";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";

    private SharedPreferences sharedPreferences;

    private SharedPrefManager(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new manager on each call; all of them read the same application-wide file, so state
     * is shared through that file.
     */
    public static SharedPrefManager getInstance(Context context) {
        return new SharedPrefManager(context);
    }

    public void userLogin(User user) {
        sharedPreferences.edit().putInt(KEY_ID, user.getId()).putString(KEY_NAME, user.getName()).apply();
    }

    /**
     * Login is judged by the name key alone, so a stored id without a name counts as logged out.
     */
    public boolean isLoggedIn() {
        return sharedPreferences.getString(KEY_NAME, null) != null;
    }

    /**
     * A missing id reads as 0.
     */
    public User getUser() {
        return new User(sharedPreferences.getInt(KEY_ID, 0), sharedPreferences.getString(KEY_NAME, null));
    }

    /**
     * Clears every key in the file, so isLoggedIn turns false.
     */
    public void logout() {
        sharedPreferences.edit().clear().apply();
    }
}

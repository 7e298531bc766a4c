/*
 * Keeps the device's saved accounts in a list held in memory, loaded once from a JSON array in the
 * preferences. Every save or removal rewrites the whole array. saveUser keeps the newest account
 * first and drops older entries for the same account, so getLastUser returns the latest login.
 */
package com.game.sdk.reconstract.manager;

import android.os.Environment;
import android.text.TextUtils;

import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The accounts that logged in on this device, newest first, kept as JSON in the preferences.
 */
public class FileUserInfoManager {

    private static final String KEY_USER_LIST = "gm_saved_user_list";
    private static FileUserInfoManager instance;
    private final Gson gson = new Gson();
    private List<User> userList;

    public static FileUserInfoManager getInstance() {
        if (instance == null) {
            instance = new FileUserInfoManager();
        }
        return instance;
    }

    private FileUserInfoManager() {
    }

    /**
     * The live list: what is saved or removed later shows in it.
     */
    public List<User> getUserList() {
        if (userList == null) {
            // A missing preference reads as "[]", so the first start gives an empty list.
            User[] saved = gson.fromJson(SharedPreferencesUtil.getString(KEY_USER_LIST, "[]"), User[].class);
            // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList; otherwise
            // the later add and remove calls would throw.
            userList = new ArrayList<>(Arrays.asList(saved));
        }
        return userList;
    }

    public User getLastUser() {
        List<User> users = getUserList();
        // The first entry is the most recent save, and null means nothing is saved.
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * Puts the account first, in place of a saved one with the same token or phone.
     */
    public void saveUser(User user) {
        List<User> users = getUserList();
        Iterator<User> it = users.iterator();
        while (it.hasNext()) {
            User saved = it.next();
            // An entry is dropped if either its token or its phone matches. For example, saved [A
            // token t1, B phone p2] and then saving C with token t1 and phone p2 removes both,
            // leaving [C].
            if (same(saved.getToken(), user.getToken()) || same(saved.getPhone(), user.getPhone())) {
                it.remove();
            }
        }
        users.add(0, user);
        store();
    }

    public void removeUser(User user) {
        // Removes by equals on User, then persists the shortened list.
        getUserList().remove(user);
        store();
    }

    private static boolean same(String a, String b) {
        // Empty values and the text "null" never match, so two accounts that both lack a phone are
        // not merged.
        return !TextUtils.isEmpty(a) && !"null".equals(a) && a.equals(b);
    }

    private void store() {
        SharedPreferencesUtil.saveString(KEY_USER_LIST, gson.toJson(userList));
    }

    public static String getSDCardPath() {
        // The external storage root when it is mounted, otherwise a fixed path.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return "/sdcard/";
    }
}

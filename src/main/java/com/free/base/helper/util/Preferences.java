/*
 * Singleton that forwards every call to SPUtils.getInstance(). The typed put overloads pick the
 * store method by argument type, and the putX and getX methods are named forms that route to them,
 * so both families read and write the same entries.
 */
package com.free.base.helper.util;

import com.blankj.utilcode.util.SPUtils;

/**
 * SharedPreferences wrapper with SPUtils' defaults (getString "", getInt/getLong -1, getBoolean false).
 * It uses SPUtils' default store, so Preferences and SPUtils callers read and write the same values.
 */
public final class Preferences {

    private static final Preferences INSTANCE = new Preferences();

    private Preferences() {
    }

    public static Preferences getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on each call; this class holds no store of its own.
     */
    private SPUtils sp() {
        return SPUtils.getInstance();
    }

    public void put(String key, String value) {
        sp().put(key, value);
    }

    /**
     * put(key, 5) stores an int and put(key, 5L) a long; reading one with the other's getter makes
     * SharedPreferences throw ClassCastException.
     */
    public void put(String key, int value) {
        sp().put(key, value);
    }

    public void put(String key, long value) {
        sp().put(key, value);
    }

    public void put(String key, boolean value) {
        sp().put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public String getString(String key) {
        return sp().getString(key);
    }

    public String getString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    /**
     * An absent key reads as -1, so a stored -1 cannot be told from a missing one.
     */
    public int getInt(String key) {
        return sp().getInt(key);
    }

    public int getInt(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return sp().getLong(key);
    }

    public long getLong(String key, long defaultValue) {
        return sp().getLong(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return sp().getBoolean(key);
    }

    /**
     * The given default replaces SPUtils' own only when the key is absent.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    /**
     * After remove, the one-argument getters return their defaults again.
     */
    public void remove(String key) {
        sp().remove(key);
    }
}

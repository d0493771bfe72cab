/*
 * Wraps three private SharedPreferences files behind a process-wide singleton: app-level settings,
 * per-user session and profile data, and search history. Each getter reads one key with a fixed
 * default, and each setter writes one key with apply(), which updates memory at once and writes to
 * disk in the background. The user profile and the history list are stored as Gson JSON strings,
 * and clearUser wipes only the user file, leaving app settings and history in place.
 */
package com.galneria.app.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galneria.app.data.model.UserInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PreferencesHelper {
    /**
     * Separate file names let clearUser empty the user data with one clear() call without touching
     * settings or history.
     */
    private static final String XML_NAME_SYSTEM = "system";
    private static final String XML_NAME_USER = "user";
    private static final String XML_NAME_USER_SEARCH = "user_search";

    //APP
    private static final String KEY_AUTH_SECRET = "authKey";
    private static final String KEY_AES_SECRET = "aesKey";
    private static final String KEY_TIME_DIFF = "timeDiff";
    private static final String KEY_DATA_COPIED = "dataCopied";
    private static final String KEY_IS_AUDIT = "isAudit";
    private static final String KEY_LAUNCHER_IMAGE = "launcherAd";
    private static final String KEY_VIDEO_LIMIT = "videoLimit";
    private static final String KEY_DOWNLOAD_WEIGHT = "downloadWeight";

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_ACCESS_TOKEN = "user_access_token";
    private static final String KEY_USER_OPEN_TYPE = "user_open_type";
    private static final String KEY_USER_OPEN_ID = "user_open_id";
    private static final String KEY_USER_PHONE = "user_phone";
    private static final String KEY_USER_IS_SHIELD = "user_is_shield";
    private static final String KEY_USER_IS_HOT = "user_is_hot";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_USER_SHOW_SHARE_TIP = "user_show_share_tip";
    private static final String KEY_USER_PUSH_CONFIG = "user_push_config";
    private static final String KEY_USER_VIDEO_COMPRESS_CONFIG = "user_video_compress_config";

    private static final String KEY_SEARCH_HISTORY = "history";

    /**
     * Created lazily by getInstance; the constructor keeps only the three preference handles, not
     * the context.
     */
    private static PreferencesHelper sInstance;
    private final SharedPreferences mSystemPref;
    private final SharedPreferences mUserPref;
    private final SharedPreferences mSearchPref;


    private PreferencesHelper(Context context) {
        mSystemPref = context.getSharedPreferences(XML_NAME_SYSTEM, Context.MODE_PRIVATE);
        mUserPref = context.getSharedPreferences(XML_NAME_USER, Context.MODE_PRIVATE);
        mSearchPref = context.getSharedPreferences(XML_NAME_USER_SEARCH, Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking: the outer check skips the lock after creation, and the inner one
     * stops two threads from both constructing. Only the first caller's context is used; later
     * contexts are ignored.
     */
    public static PreferencesHelper getInstance(Context context){
        if (sInstance == null){
            synchronized (PreferencesHelper.class){
                if (sInstance == null){
                    sInstance = new PreferencesHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns an empty string rather than null when unset, as do the other string getters here
     * except getLauncherAd, so callers should test for empty.
     */
    @Nullable
    public String getAuthKey() {
        return mSystemPref.getString(KEY_AUTH_SECRET, "");
    }

    public void putAuthKey(String authKey) {
        mSystemPref.edit().putString(KEY_AUTH_SECRET, authKey).apply();
    }

    @Nullable
    public String getAESKey() {
        return mSystemPref.getString(KEY_AES_SECRET, "");
    }

    public void putAESKey(String aesKey) {
        mSystemPref.edit().putString(KEY_AES_SECRET, aesKey).apply();
    }

    /**
     * Falls back to 0 when no difference has been stored.
     */
    public long getTimeDiff() {
        return mSystemPref.getLong(KEY_TIME_DIFF, 0);
    }

    public void putTimeDiff(long diff) {
        mSystemPref.edit().putLong(KEY_TIME_DIFF, diff).apply();
    }

    public boolean getDataCopied(){
        return mSystemPref.getBoolean(KEY_DATA_COPIED, false);
    }

    public void putDataCopied(boolean copied){
        mSystemPref.edit().putBoolean(KEY_DATA_COPIED, copied).apply();
    }

    public boolean isAudit(){
        return mSystemPref.getBoolean(KEY_IS_AUDIT, false);
    }

    public void putAudit(boolean audit){
        mSystemPref.edit().putBoolean(KEY_IS_AUDIT, audit).apply();
    }

    /**
     * Unlike the other string getters, this one falls back to null when nothing has been saved.
     */
    @Nullable
    public String getLauncherAd(){
        return mSystemPref.getString(KEY_LAUNCHER_IMAGE, null);
    }

    public void putLauncherAd(String image){
        mSystemPref.edit().putString(KEY_LAUNCHER_IMAGE, image).apply();
    }

    public void putVideoLimit(int limit){
        mSystemPref.edit().putInt(KEY_VIDEO_LIMIT, limit).apply();
    }

    /**
     * Falls back to 3 until putVideoLimit stores a value; getDownloadWeight likewise falls back to
     * 2.
     */
    public int getVideoLimit(){
        return mSystemPref.getInt(KEY_VIDEO_LIMIT, 3);
    }

    public void putDownloadWeight(int weight){
        mSystemPref.edit().putInt(KEY_DOWNLOAD_WEIGHT, weight).apply();
    }

    public int getDownloadWeight(){
        return mSystemPref.getInt(KEY_DOWNLOAD_WEIGHT, 2);
    }

    public void putUserId(String userId){
        mUserPref.edit().putString(KEY_USER_ID, userId).apply();
    }

    @Nullable
    public String getUserId(){
        return mUserPref.getString(KEY_USER_ID, "");
    }

    public void putAccessToken(String token){
        mUserPref.edit().putString(KEY_USER_ACCESS_TOKEN, token).apply();
    }

    @Nullable
    public String getAccessToken(){
        return mUserPref.getString(KEY_USER_ACCESS_TOKEN, "");
    }

    public void putOpenType(String openType){
        mUserPref.edit().putString(KEY_USER_OPEN_TYPE, openType).apply();
    }

    @Nullable
    public String getOpenType(){
        return mUserPref.getString(KEY_USER_OPEN_TYPE, "");
    }

    public void putOpenId(String openId){
        mUserPref.edit().putString(KEY_USER_OPEN_ID, openId).apply();
    }

    @Nullable
    public String getOpenId(){
        return mUserPref.getString(KEY_USER_OPEN_ID, "");
    }

    public void putPhone(String phone){
        mUserPref.edit().putString(KEY_USER_PHONE, phone).apply();
    }

    @Nullable
    public String getPhone(){
        return mUserPref.getString(KEY_USER_PHONE, "");
    }

    public void putIsShield(boolean shield){
        mUserPref.edit().putBoolean(KEY_USER_IS_SHIELD, shield).apply();
    }

    public boolean getIsShield(){
        return mUserPref.getBoolean(KEY_USER_IS_SHIELD, false);
    }

    public void putIsHot(boolean hot){
        mUserPref.edit().putBoolean(KEY_USER_IS_HOT, hot).apply();
    }

    public boolean getIsHot(){
        return mUserPref.getBoolean(KEY_USER_IS_HOT, false);
    }

    /**
     * Serialized to JSON with a new Gson instance on each call; getUserInfo parses it back into
     * UserInfo.
     */
    public void putUserInfo(UserInfo userInfo){
        mUserPref.edit().putString(KEY_USER_INFO, new Gson().toJson(userInfo)).apply();
    }

    /**
     * A missing or empty stored string yields UserInfo.EMPTY instead of null, so after clearUser
     * callers receive the empty object.
     */
    @Nullable
    public UserInfo getUserInfo(){
        String userInfoJson = mUserPref.getString(KEY_USER_INFO, null);
        return TextUtils.isEmpty(userInfoJson) ? UserInfo.EMPTY : new Gson().fromJson(userInfoJson, UserInfo.class);
    }

    public void putShowShareTip(boolean hasShown){
        mUserPref.edit().putBoolean(KEY_USER_SHOW_SHARE_TIP, hasShown).apply();
    }

    /**
     * Falls back to true until a value is written; the push and video-compression settings below
     * also default to true.
     */
    public boolean getShowShareTip(){
        return mUserPref.getBoolean(KEY_USER_SHOW_SHARE_TIP, true);
    }

    public void putPushConfig(boolean status){
        mUserPref.edit().putBoolean(KEY_USER_PUSH_CONFIG, status).apply();
    }

    public boolean getPushConfig(){
        return mUserPref.getBoolean(KEY_USER_PUSH_CONFIG, true);
    }

    public void putVideoCompressConfig(boolean status){
        mUserPref.edit().putBoolean(KEY_USER_VIDEO_COMPRESS_CONFIG,status).apply();
    }

    public boolean getVideoCompressConfig(){
        return mUserPref.getBoolean(KEY_USER_VIDEO_COMPRESS_CONFIG, true);
    }

    /**
     * Removes every key in the user file, including id, token, open id, phone, flags, profile,
     * tip, push and compression settings; system settings and search history are kept.
     */
    public void clearUser(){
        mUserPref.edit().clear().apply();
    }

    /**
     * Stored as a JSON array. Arrays.asList returns a fixed-size list backed by the parsed array,
     * and the empty case is the immutable emptyList, so callers must copy the list before adding
     * or removing items.
     */
    @Nullable
    public List<String> getSearchHistories(){
        String historiesJson = mSearchPref.getString(KEY_SEARCH_HISTORY, null);
        return TextUtils.isEmpty(historiesJson) ? Collections.<String>emptyList() : Arrays.asList(new Gson().fromJson(historiesJson, String[].class));
    }

    /**
     * Replaces the whole stored history with the JSON form of the given list, in the order given.
     */
    public void putSearchHistories(List<String> histories){
        mSearchPref.edit().putString(KEY_SEARCH_HISTORY, new Gson().toJson(histories)).apply();
    }
}

/*
 * Wraps two SharedPreferences files: user_preferences for account, profile, location and token
 * values, and filter_preferences for search filter choices. Each getter reads one key with a
 * fallback: the empty string for text, false for logged-in and true for first launch. Each setter
 * changes one key and saves at once, mostly with commit and in two cases with apply. The
 * SharedPreferences references are static and reset by every constructor, while each instance
 * keeps its own editors; clearFilterData and clearData reset groups of keys.
 */
package com.calrozo.parent.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    private static final String PREF_NAME = "user_preferences";
    private static final String PREF_FILTER = "filter_preferences";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String USER_ID = "id";
    private static final String F_NAME = "fname";
    private static final String L_NAME = "lname";
    private static final String EMAIL_ID = "email_id";
    private static final String PINCODE = "pincode";
    private static final String LONGITUDE = "longitude";
    private static final String LATITUDE = "latitude";
    private static final String ADDRESS = "address";
    private static final String PROFILE_PIC = "profile_pic";
    private static final String RATING = "rating";
    private static final String DISTANCE = "distance";
    private static final String HAPPY_HOUR = "happy_hour";
    private static final String LIVE_MUSIC = "live_music";
    private static final String FOOD_SPECIAL = "food_special";
    private static final String EVENT_DATE = "event_date";
    private static final String SMOKING = "smoking";
    private static final String OFFER_ID = "offer_id";
    private static final String QR_PATH = "qr_path";
    private static final String GOOGLE_ACCESS_KEY = "google_access_key";
    private static final String FB_ACCESS_KEY = "fb_access_key";
    private static final String LOGGED_IN_SOURCE = "logged_in_source";
    private static final String PASSWORD = "password";
    /**
     * Static, so the latest constructed instance decides which object every instance reads; since
     * getSharedPreferences returns the same object for a given name within a process, all
     * instances see the same data.
     */
    private static SharedPreferences pref;

    private static SharedPreferences filterPref;
    private static final String MOBILE_NO = "mobileno";
    private static final String FILTER_TYPES ="filter_types";
    private static final String EVENT_TYPES = "event_types";
  private static final String LOGGED_IN = "logged_in";

    /**
     * Created once per instance and reused for every write; each commit or apply saves only the
     * puts made since the previous one.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences.Editor filter_editor;
    private Context _context;
    /**
     * 0 is the value of Context.MODE_PRIVATE, so both files are accessible only to this app.
     */
    private int PRIVATE_MODE = 0;

    /**
     * Builds a fresh PrefManager on every call rather than returning a shared one, which also
     * re-points the static pref and filterPref.
     */
    public static PrefManager getInstance(Context context) {
        return new PrefManager(context);
    }
    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        filterPref = _context.getSharedPreferences(PREF_FILTER, PRIVATE_MODE);
        editor = pref.edit();
        filter_editor = filterPref.edit();
    }
  private PrefManager(Context context, String tag) {
    this._context = context;
    pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    filterPref = _context.getSharedPreferences(PREF_FILTER, PRIVATE_MODE);
    editor = pref.edit();
    filter_editor = filterPref.edit();
  }
  /**
   * Reads the key named after the file itself, user_preferences; no setter in this class writes
   * that key, so unless other code does, it yields the empty default.
   */
  public String getPrefName(){
        return pref.getString(PREF_NAME,"");
    }

    public String getLoggedInSource(){
        return pref.getString(LOGGED_IN_SOURCE,"");
    }

    /**
     * Saves with apply, which returns at once and writes to disk in the background, unlike the
     * commit used by most setters here.
     */
    public void setLoggedInSource(String loggedInSource){
        editor.putString(LOGGED_IN_SOURCE, loggedInSource);
        editor.apply();
    }

    public String getMobileNo(){
        return pref.getString(MOBILE_NO,"");
    }

    /**
     * commit writes synchronously and returns a success flag, which is discarded here and in the
     * other commit-based setters.
     */
    public void setMobileNo(String mobileNo){
        editor.putString(MOBILE_NO, mobileNo);
        editor.commit();
    }
    public String getOfferId(){
        return pref.getString(OFFER_ID,"");
    }

    public void setOfferId(String offerId){
        editor.putString(OFFER_ID, offerId);
        editor.commit();
    }

    public String getQrPath(){
        return pref.getString(QR_PATH,"");
    }

    public void setQrPath(String qrPath){
        editor.putString(QR_PATH, qrPath);
        editor.commit();
    }
    /**
     * Filter getters and setters from here through setEventTypes use filterPref and filter_editor,
     * not the user file.
     */
    public String getRating(){
        return filterPref.getString(RATING,"");
    }

    public void setRating(String rating){
        filter_editor.putString(RATING,rating);
        filter_editor.commit();
    }

    public String getDistance(){
        return filterPref.getString(DISTANCE, "");
    }

    public void setDistance(String distance){
        filter_editor.putString(DISTANCE, distance);
        filter_editor.commit();
    }

    public String getHappyHour(){
        return filterPref.getString(HAPPY_HOUR,"");
    }

    public void setHappyHour(String happyHour){
        filter_editor.putString(HAPPY_HOUR, happyHour);
        filter_editor.commit();
    }

    public String getLiveMusic(){
        return filterPref.getString(LIVE_MUSIC,"");
    }

    public void setLiveMusic(String liveMusic){
        filter_editor.putString(LIVE_MUSIC, liveMusic);
        filter_editor.commit();
    }

    public String getFoodSpecial(){
        return filterPref.getString(FOOD_SPECIAL,"");
    }

    public void setFoodSpecial(String foodSpecial){
        filter_editor.putString(FOOD_SPECIAL, foodSpecial);
        filter_editor.commit();
    }

    public String getEventDate(){
        return filterPref.getString(EVENT_DATE,"");
    }

    public void setEventDate(String eventDate){
        filter_editor.putString(EVENT_DATE, eventDate);
        filter_editor.commit();
    }

    public String getSmoking(){
        return filterPref.getString(SMOKING,"");
    }

    public void setSmoking(String smoking){
        filter_editor.putString(SMOKING, smoking);
        filter_editor.commit();
    }

    public String getFilterTypes(){
        return filterPref.getString(FILTER_TYPES,"");
    }

    public void setFilterTypes(String filterTypes){
        filter_editor.putString(FILTER_TYPES, filterTypes);
        filter_editor.commit();
    }
    public String getEventTypes(){
        return filterPref.getString(EVENT_TYPES,"");
    }

    public void setEventTypes(String eventTypes){
        filter_editor.putString(EVENT_TYPES, eventTypes);
        filter_editor.commit();
    }
    public String getAddress(){
        return pref.getString(ADDRESS,"");
    }

    public void setAddress(String address){
        editor.putString(ADDRESS, address);
        editor.commit();
    }

    public String getLatitude(){
        return pref.getString(LATITUDE,"");
    }

    /**
     * Coordinates are stored as strings, so callers parse them; an unset value comes back as the
     * empty string.
     */
    public void setLatitude(String latitude){
        editor.putString(LATITUDE,latitude);
        editor.commit();
    }

    public String getFbAccessKey(){
        return pref.getString(FB_ACCESS_KEY,"");
    }

    public void setFbAccessKey(String fbAccessKey){
        editor.putString(FB_ACCESS_KEY,fbAccessKey);
        editor.commit();
    }

    public String getGoogleAccessKey(){
        return pref.getString(GOOGLE_ACCESS_KEY,"");
    }

    public void setGoogleAccessKey(String gAccessKey){
        editor.putString(GOOGLE_ACCESS_KEY,gAccessKey);
        editor.commit();
    }

    public String getLongitude(){
        return pref.getString(LONGITUDE,"");
    }

    public void setLongitude(String longitude){
        editor.putString(LONGITUDE,longitude);
        editor.commit();
    }
    public String getPincode(){
        return pref.getString(PINCODE,"");
    }

    public void setPincode(String pincode){
        editor.putString(PINCODE,pincode);
        editor.commit();
    }
    public String getPassword(){
        return pref.getString(PASSWORD,"");
    }

    // The password itself is never kept on the device; this only clears a copy an older version stored.
    public void setPassword(String password){
        editor.remove(PASSWORD);
        editor.commit();
    }
    public String getProfilePic(){
        return pref.getString(PROFILE_PIC,"");
    }

    public void setProfilePic(String profilePic){
        editor.putString(PROFILE_PIC, profilePic);
        editor.commit();
    }
    public String getL_NAME(){
        return pref.getString(L_NAME,"");
    }

    public void setL_NAME(String lName){
        editor.putString(L_NAME, lName);
        editor.commit();
    }
    public String getEmailId(){
        return pref.getString(EMAIL_ID,"");
    }

    public void setEmailId(String email){
        editor.putString(EMAIL_ID, email);
        editor.commit();
    }

    public String getF_NAME(){
        return pref.getString(F_NAME,"");
    }

    public void setF_NAME(String f_name){
        editor.putString(F_NAME, f_name);
        editor.commit();
    }
    /**
     * Stored under the key "id"; clearData resets it to the empty string rather than removing it.
     */
    public String getUserId(){
        return pref.getString(USER_ID,"");
    }

    public void setUserId(String id){
        editor.putString(USER_ID, id);
        editor.commit();
    }

    public void setLoggedIn(boolean isLoggedIn) {
        editor.putBoolean(LOGGED_IN, isLoggedIn);
        editor.commit();
    }

    /**
     * Reads false when no login state was ever saved, as after a fresh install.
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(LOGGED_IN, false);
    }
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }
    /**
     * Defaults to true, so a fresh install reports a first launch until setFirstTimeLaunch(false)
     * is saved.
     */
    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    /**
     * Returns the filter-file editor, so anything put through it lands in filter_preferences and
     * is saved only when the caller commits or applies, or when a filter setter on the same
     * instance next commits.
     */
    public SharedPreferences.Editor getEditor() {
        return filter_editor;
    }
    /**
     * Each setter commits on its own, so a reset makes nine separate writes; distance goes back to
     * "25" while every other filter becomes empty.
     */
    public void clearFilterData(){
        setDistance("25");
        setRating("");
        setHappyHour("");
        setLiveMusic("");
        setFoodSpecial("");
        setFilterTypes("");
        setEventTypes("");
        setSmoking("");
        setEventDate("");

    }
    private static final String TOKEN = "token";
    /**
     * Uses apply like setLoggedInSource; the token lives in the user file beside the profile keys.
     */
    public void setToken(String token){
        editor.putString(TOKEN, token).apply();
    }

    public String getToken() {
        return pref.getString(TOKEN, "");
    }

    /**
     * Resets only the user id and logged-in flag in one commit; token, names, email, location and
     * the other user keys stay stored.
     */
    public void clearData() {
        editor.putString(USER_ID, "");
        editor.putBoolean(LOGGED_IN, false);
        editor.commit();
    }

}

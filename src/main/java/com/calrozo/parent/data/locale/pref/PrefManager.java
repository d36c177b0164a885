/*
 * Keeps the parent app's sign-in session, tutorial and visit flags, kid counters and list
 * positions in one app-private SharedPreferences file. Every public getter and setter passes its
 * own fixed key to the private helpers, and these helpers are the only place that touches the
 * preferences API. getBoolean and getInt check for the key first, getString relies on its null
 * default, and put chooses the editor call from the runtime type of the value. clearLogin drops
 * only the session keys in a single edit.
 */
package com.calrozo.parent.data.locale.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SharedPreferences store behind IPrefManager. A flag, counter or text that was never stored
 * reads as null (isAccessibilityShown as false), and storing null removes it.
 */
public class PrefManager {
    /**
     * Every value lives in the file with this name, so renaming it would leave existing installs
     * reading nothing but nulls.
     */
    private static final String PREF_NAME = "parent_preferences";
    private final SharedPreferences pref;

    public PrefManager(Context context) {
        // MODE_PRIVATE means only this app can open the file.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The contains check is needed because getBoolean's default cannot tell an unset key from a
     * stored false: an unset key gives null, a stored false gives false.
     */
    private Boolean getBoolean(String key) {
        return pref.contains(key) ? pref.getBoolean(key, false) : null;
    }

    /**
     * The same check as getBoolean, because a default of 0 could not be told apart from a stored
     * 0.
     */
    private Integer getInt(String key) {
        return pref.contains(key) ? pref.getInt(key, 0) : null;
    }

    /**
     * No contains check is needed here, because the null default already marks a key that was
     * never set.
     */
    private String getString(String key) {
        return pref.getString(key, null);
    }

    /**
     * Boolean and Integer go to the typed puts so that getBoolean and getInt can read them back,
     * and any other object is stored as its toString text, which only getString can read.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = pref.edit();
        // This is the only way a stored value is cleared apart from clearLogin.
        if (value == null) editor.remove(key);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else editor.putString(key, value.toString());
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after it sees the new value but a failed disk write is not reported.
        editor.apply();
    }

    /**
     * Forgets the signed-in parent; the tutorial, visit and kid flags stay.
     */
    public void clearLogin() {
        // All six removals go through one editor and one apply, so they land together. deviceToken
        // is not among them, so it survives a logout.
        pref.edit().remove("parentBearerToken").remove("parentId").remove("parentName")
                .remove("parentEmailId").remove("loginStatus").remove("planId").apply();
    }

    public Boolean isAddKidDone() { return getBoolean("isAddKidDone"); }
    public void setAddKidDone(Boolean value) { put("isAddKidDone", value); }
    public Integer getCurrentActiveNav() { return getInt("currentActiveNav"); }
    public void setCurrentActiveNav(Integer value) { put("currentActiveNav", value); }
    /**
     * Unlike the other flags, this one reads with a default of false and so is never null. Its
     * setter takes a primitive, so it can never pass null to put, and the key cannot be removed
     * through this class.
     */
    public boolean isAccessibilityShown() { return pref.getBoolean("isAccessibilityShown", false); }
    public void setAccessibilityShown(boolean value) { put("isAccessibilityShown", value); }
    public Boolean isHomeVisited() { return getBoolean("isHomeVisited"); }
    public void setHomeVisited(Boolean value) { put("isHomeVisited", value); }
    public Boolean isAddChoreVisited() { return getBoolean("isAddChoreVisited"); }
    public void setAddChoreVisited(Boolean value) { put("isAddChoreVisited", value); }
    public Boolean isNotifyVisited() { return getBoolean("isNotifyVisited"); }
    public void setNotifyVisited(Boolean value) { put("isNotifyVisited", value); }
    public Boolean isReportVisited() { return getBoolean("isReportVisited"); }
    public void setReportVisited(Boolean value) { put("isReportVisited", value); }
    public Boolean isChoreTimelineVisited() { return getBoolean("isChoreTimelineVisited"); }
    public void setChoreTimelineVisited(Boolean value) { put("isChoreTimelineVisited", value); }
    public Boolean isReviewChoreVisited() { return getBoolean("isReviewChoreVisited"); }
    public void setReviewChoreVisited(Boolean value) { put("isReviewChoreVisited", value); }
    public Boolean isPendingApprovVisited() { return getBoolean("isPendingApprovVisited"); }
    public void setPendingApprovVisited(Boolean value) { put("isPendingApprovVisited", value); }
    /**
     * AddKidActivity treats a null here as 0 when it compares the count against the kid limit.
     */
    public Integer getNoOfkidsAdded() { return getInt("noOfkidsAdded"); }
    public void setNoOfkidsAdded(Integer value) { put("noOfkidsAdded", value); }
    public Integer getNoOfMaxKids() { return getInt("noOfMaxKids"); }
    public void setNoOfMaxKids(Integer value) { put("noOfMaxKids", value); }
    public Integer getCurrentPositionChild() { return getInt("currentPositionChild"); }
    public void setCurrentPositionChild(Integer value) { put("currentPositionChild", value); }
    public Integer getCurrentPositionPackage() { return getInt("currentPositionPackage"); }
    public void setCurrentPositionPackage(Integer value) { put("currentPositionPackage", value); }
    public Boolean isFirstTime() { return getBoolean("isFirstTime"); }
    public void setFirstTime(Boolean value) { put("isFirstTime", value); }
    public Integer getCurrentPositionChildLeft() { return getInt("currentPositionChildLeft"); }
    public void setCurrentPositionChildLeft(Integer value) { put("currentPositionChildLeft", value); }
    public Integer getCurrentPositionChildRight() { return getInt("currentPositionChildRight"); }
    public void setCurrentPositionChildRight(Integer value) { put("currentPositionChildRight", value); }
    public Boolean isRIghtOpened() { return getBoolean("isRIghtOpened"); }
    public void setRIghtOpened(Boolean value) { put("isRIghtOpened", value); }
    public Boolean isHomeVisitDevices() { return getBoolean("isHomeVisitDevices"); }
    public void setHomeVisitDevices(Boolean value) { put("isHomeVisitDevices", value); }
    public String getParentBearerToken() { return getString("parentBearerToken"); }
    public void setParentBearerToken(String value) { put("parentBearerToken", value); }
    public String getDeviceToken() { return getString("deviceToken"); }
    public void setDeviceToken(String value) { put("deviceToken", value); }
    public String getParentId() { return getString("parentId"); }
    public void setParentId(String value) { put("parentId", value); }
    public String getParentName() { return getString("parentName"); }
    public void setParentName(String value) { put("parentName", value); }
    public String getParentEmailId() { return getString("parentEmailId"); }
    public void setParentEmailId(String value) { put("parentEmailId", value); }
    /**
     * After clearLogin this returns null rather than false, so callers must handle both.
     */
    public Boolean getLoginStatus() { return getBoolean("loginStatus"); }
    public void setLoginStatus(Boolean value) { put("loginStatus", value); }
    /**
     * Stored as text, but AddRulesActivity converts it with toInt, so it must hold only digits
     * when that screen opens.
     */
    public String getPlanId() { return getString("planId"); }
    public void setPlanId(String value) { put("planId", value); }
}

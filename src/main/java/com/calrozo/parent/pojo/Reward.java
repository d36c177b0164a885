/*
 * Gson model for a reward response: it extends Response and adds a data list of Items, each
 * mapping snake_case JSON keys such as store_name to camelCase string fields.
 */
package com.calrozo.parent.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Reward extends Response{
    public List<Item> data;

    public static class Item {
        @SerializedName("store_name")
        public String storeName;
        @SerializedName("reward_gain")
        public String rewardGain;
        @SerializedName("offer_date")
        public String offerDate;
        @SerializedName("lucky_color")
        public String luckyColor;
        @SerializedName("offer_year")
        public String offerYear;
        @SerializedName("offer_month")
        public String offerMonth;
    }
}

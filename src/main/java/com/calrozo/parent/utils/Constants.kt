/*
 * Gathers fixed string keys under named constants in one companion object, so other code can write
 * a name such as Constants.USER_ID instead of repeating the literal. Nothing here holds state or
 * depends on call order, and each value is set once when the companion object is initialized.
 * Several names share one string, and some strings differ only by letter case, so it is the exact
 * value, not the name, that decides what a key matches.
 */
package com.calrozo.parent.utils

interface Constants {
    /**
     * These are plain val rather than const val, so Kotlin reads them as companion properties and
     * Java reaches them through getters such as Constants.Companion.getID(). They are not
     * compile-time constants, so they cannot appear where a constant expression is required, such
     * as an annotation argument.
     */
    companion object {
        val CANCEL_FOR_FUTURE = "cancel_for_future"
        val ID = "id"
        /**
         * The value is "is_enable", without the final d, and only that exact spelling will match.
         */
        val IS_ENABLED = "is_enable"
        val DATA = "data"
        val DEVICE_COUNT = "device_count"
        val BUTTON_STATUS = "button_status"
        val LEFT = "left"
        val RIGHT = "right"
        val UP = "up"
        val DOWN = "down"
        val DEVICE_IMEI = "device_imei"
        val CHORE_MEDIA_ID = "chore_media_id"
        val DEFAULT_TYPE = "is_default"
        val TIMEZONE = "timezone"
        val NOTIFICATION_ID = "notification_id"
        /**
         * Unlike the other keys here, this value is upper case and repeats the constant's own
         * name.
         */
        val CHORE_PRIOTY_COUNT = "CHORE_PRIOTY_COUNT"
        val LIMIT = "limit"
        val OFFSET = "offset"
        val LOC_TRAC_STATUS = "location_tracking_status"
        val LOC_UPDATE_FREQ = "location_update_frequency"
        val IS_PRIORITY = "is_priority"
        val NEW_PASSWORD = "new_password"
        val CONF_PASSWORD = "conf_password"
        val OTP = "otp"
        val IS_ANYTIME = "is_anytime"
        /**
         * The name suggests a schedule time, but the string itself is "created_date".
         */
        val CHORE_SCHEDULE_DATE_TIME = "created_date"
        val CHORE_SHOW_SPECIFIC_DATE = "chore_showing_specific_date"
        val CHORE_SHOW_DURATION = "chore_showing_duration"
        val RESULT = "result"
        val DEVICE_ID = "device_id"
        val DEVICE_MODE = "device_mode"
        val REPORT_TYPE_ID = "report_type_id"
        /**
         * The value is "during_time". DURATION further down is a separate key, "duration".
         */
        val DURATION_TIME = "during_time"
        val CONTACT_NAME = "contact_person_name"
        val CONTACT_NUMBER = "contact_number"
        val MANAGE_DEVICE = "manage_device"
        val TRAN_ID = "transaction_id"
        /**
         * The purchase keys from here to AUTO_RENEW use camelCase strings, unlike the snake_case
         * keys around them.
         */
        val ORDER_ID = "orderId"
        val PACKAGE_NAME = "packageName"
        val PRODUCT_ID = "productId"
        val PURCHASE_TIME = "purchaseTime"
        val PURCHASE_STATE = "purchaseState"
        val PURCHASE_TOKEN = "purchaseToken"
        val AUTO_RENEW = "autoRenewing"
        val PLAN_ID = "plan_id"
        val USER_PLAN_ID = "user_plan_id"
        val PLAN_NAME = "plan_name"
        val PLAN_PRICE = "plan_price"
        val ADDITIONAL_DATA = "additionalData"
        val QR_CODE = "qrCode"
        val ONE_TIME_ONLY = "oneTimeOnly"
        val POLICY_NAME = "policyName"
        val EXPIRATION = "expirationTimestamp"
        val DURATION = "duration"
        val VALUE = "value"
        val CHORE_COMPLETE_ID = "complete_chore_id"
        /**
         * KID_AGE and KID_IMAGE_URL hold the same strings as AGE and IMAGE_URL below, so either
         * name gives an identical key.
         */
        val  KID_DEVICE_MODEL = "device_model_number"
        val  KID_DEVICE_NAME = "device_name"
        val  KID_AGE = "age"
        val  KID_IMAGE_URL = "image_url"
        val KID_NAME="kid_name"
        val NOTIFICATION_VALUE="notification_setting_value"
        val NOTIFICATION_TYPE="notification_type"
        val NO_OF_KIDS="no_of_kids"
        val COUNTRY_CODE="country_code"
        val SLOT_NAME="slot_name"
        val START_TIME="start_time"
        val END_TIME="end_time"
        val PHONE="phone"
        /**
         * DEVICE__TYPE, with two underscores, and DEVICE_TYPE below both hold "device_type".
         * Changing one does not change the other.
         */
        val DEVICE__TYPE="device_type"
        val DEVICE_TOKEN="device_token"
        val  IMAGE_FEATURE = "featureImage"
        val  FEATURE = "feature"
        val  PREMIUM_FEATURES = "premium_features"
        val POSITION = "position"
        val FIRST_ADD_KID_NAME = "first_add_kid_name"
        val FIRST_ADD_KID_IMAGE = "first_add_kid_image"
        val IMAGE_NAME = "image_name"
        val IMAGE_EXT = "image_ext"
        val IMAGE = "image"
        val IMAGE_URL = "image_url"
        val SLOT_ID = "slot_id"
        val CHORE_NAME = "chore_name"
        val CHORE_DESCRIPTION = "chore_description"
        val CHORE_TYPE = "chore_type"
        val FETCH_CHORE_TYPE = "fetch_chore_type"
        val FETCH_SLOT = "fetch_slot"
        val CHORE_FREQUENCY = "chore_frequency"
        val MEDIA_ID = "media_id"
        val AUTO_APPROVE = "auto_approve"
        val SCREEN_TIME = "screen_time"
        val CHORE_TIME = "chore_time"
        val DEVICE_ACCESS_REQUIRED = "is_device_access_required"
        val DATE = "date"
        val KID_ID = "kid_id"
        val WEB_ID = "web_id"
        val TIME = "time"
        val USER_ID = "user_id"
        val EXT = "ext"
        val BEARER = "bearer"
        /**
         * This holds the same string as IMAGE above, "image".
         */
        val  IMAGE_DATA = "image"
        val GENDER = "gender"
        val AGE = "age"
        val PARENT = "parent"
        val DEVICE_TYPE = "device_type"
        val TYPE = "type"
        /**
         * LOGIN_ID and LOGIN_ID2 differ only by the capital L. Kotlin string equality is
         * case-sensitive by default, so they are distinct keys.
         */
        val LOGIN_ID = "Loginid"
        val LOGIN_ID2 = "loginid"
        val PASSWORD = "password"
        val EMAIL = "email"
        val NAME = "name"
        val KIDS = "kids"
        val KIDS_COUNT = "kids_count"
        val PUBLIC = "Public"
        val SECRET = "Secret"
        val CHORES_ID = "chores_ids"
        val CHORE_ID = "chore_id"
        val CHORE_DATE = "chore_date"
        val SEARCH = "search_key"
        val PARENT_ID = "parents_id"
        /**
         * PARENT_ID is "parents_id", while this one is "parent_id", so the two are not
         * interchangeable.
         */
        val PARENT_ID_SETTINGS = "parent_id"
        val AGE_ID = "age_id"
        val TYPE_ID = "type_id"
        val DURATION_ID = "duration_id"
        val KIDS_ID = "kids_id"
        /**
         * KIDS_ID is "kids_id", while KIDS_ID_LOC is "kidid" and KIDSID is "Kidid". KID_ID above
         * adds a fourth form, "kid_id".
         */
        val KIDS_ID_LOC = "kidid"
        val KIDSID = "Kidid"
        /**
         * The edit_ keys are short forms such as "edit_desc" and "edit_frequency". They are not
         * made by putting "edit_" in front of the matching CHORE_ strings, so they cannot be
         * derived from them.
         */
        val EDIT_CHORE_NAME = "edit_name"
        val EDIT_CHORE_DESC = "edit_desc"
        val EDIT_CHORE_FREQUENCY = "edit_frequency"
        val EDIT_CHORE_SLOT = "edit_slot"
        val EDIT_CHORE_TYPE = "edit_type"
        val EDIT_CHORE_CHORE_TIME = "edit_chore_time"
        val EDIT_CHORE_SCREEN_TIME = "edit_screen_time"
        val EDIT_CHORE_AUTO_APPROVE = "edit_auto_approve"
        val EDIT_CHORE_ACCESS_DEVICE = "edit_access_device"
        val APP_SERVICE_ID = "app_service_id"
        val CONFIRM = "confirm"
    }
}

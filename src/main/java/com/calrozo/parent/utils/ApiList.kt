/*
 * Builds the full set of server addresses the app calls, once, when the companion object is first
 * used. A root address comes from the calrozo.url system property or a default. Two bases are
 * derived from that root, and each endpoint string is the API base plus a fixed path. All values
 * are read-only vals declared without initializers and assigned in a single init block, so the
 * order of assignments there is what makes the derivations valid. Callers read them as
 * ApiList.NAME without implementing the interface.
 */
package com.calrozo.parent.utils

interface ApiList {
    companion object {
        /**
         * Resolved once per JVM process: the property is read during companion initialization, so
         * setting calrozo.url after any ApiList value has been read changes nothing.
         */
        val URL: String
        val IMAGE_PATH: String
        val BASE_URL: String
        val SIGNUP: String
        val ADDKID: String
        val USERDETAILS: String
        val PARENT_LOGIN: String
        val PARENT_HOME: String
        val PARENT_SLOT_CHORE: String
        val PARENT_PENDING_APPROVE_CHORE: String
        val PARENT_CHORE_CATEGORY: String
        val PARENT_CHORE_BY_ID: String
        val EDIT_CHORE_BY_ID: String
        val ADD_CHORE_IMAGE: String
        val FETCH_CHORE_DETAILS: String

        val SUBMIT_SINGLE_CHORE: String
        val CHORE_SLOTS: String
        val CANCEL_CHOR: String
        val FILTERS: String
        val ADD_CUSTUM_CHORE: String
        val FETCH_PRIORITY_CHORE: String
        val UPDATE_DEVICE_TOKEN: String
        val FORGOT_PASSWORD: String
        val FETCH_SETTINGS_DETAILS: String
        val INSERT_CUSTUM_SETTINGS_DETAILS: String
        val APP_SETTING_USER_UPDATE: String
        val FETCH_PARENT_PROFILE_DETAILS: String
        val PROFILE_IMAGE_UPLOAD: String
        val UPDATE_NOTIFY_SETTINGS: String
        val UPDATE_CUSTUM_SLOT: String
        val NOTIFICATION_DETAILS: String
        val FETCH_KID_DETAILS: String
        val UPDATE_KID_DETAILS: String
        val APPROVE_CHORE: String
        val ADD_PLAN_UPGRADE: String
        val UPGRADE_DETAILS: String
        val CREATE_ENROLL_TOKEN: String
        val FETCH_CONATACTS: String
        val DELETE_CONTACT: String
        val REPORT_DETAILS: String
        val INDIVIDUAL_REPORT_DETAILS: String
        val PAUSE_RESUME_DEVICE: String
        val OTP_VERIFY: String
        val RESET_PASSWORD: String
        val FETCH_LOCATION_SETTINGS: String
        val UPDATE_LOCATION_SETTINGS: String
        val FETCH_LOCATION_HISTORY: String
        val FETCH_DEVICES: String
        val FETCH_PLANS: String
        val COUNT_UNAPPROVE_CHORE: String
        val INDIVIDUAL_NOTIFY_UPDATE: String
        val ENTERPRISE_NAME: String
        val DELETE_DEVICE: String
        val CLEAR_NOTIFICATION: String
        val DELETE_NOTIFICATION: String
        val WEB_FILTERING_SETTINGS: String
        val WEB_FILTERING_UPDATE: String
        val INSERT_WEB_FILTERING_DATA: String
        val CANCELWEBRULDATA: String
        val FETCH_APP_FILTERING_DATA: String
        val FETCH_APP_FILTERING_DATA_FOR_IOS: String
        val SET_APP_FILTERING_STATUS: String
        val COUNT_UNACCESS_DEVICE: String
        val UPDATE_APP_FILTER: String
        val CHANGE_PASSWORD: String
        val DELETE_CHILD: String

        init {
            // URL ends with a slash because every derived value appends a path with no leading
            // slash; dropping it would join the host and path into one segment. The system
            // property calrozo.url points the app at another server, such as the stand-in.
            URL = System.getProperty("calrozo.url", "https://app.example/")
            // Must stay after the URL assignment, because reading a val before it is assigned in
            // the same init block does not compile. The same holds for BASE_URL, which must be
            // assigned before every endpoint below.
            IMAGE_PATH = URL+"public/uploads"
            BASE_URL = URL+"api/"
            SIGNUP = BASE_URL+"signup";
            ADDKID = BASE_URL+"addchild";
            USERDETAILS = BASE_URL+"getting_user_details";
            PARENT_LOGIN = BASE_URL+"login"
            PARENT_HOME = BASE_URL+"home"
            PARENT_SLOT_CHORE = BASE_URL+"new_fetchchore"
            PARENT_PENDING_APPROVE_CHORE = BASE_URL+"fetch_chores_approval"
            PARENT_CHORE_CATEGORY = BASE_URL+"fetch_default_all_chores_title"
            PARENT_CHORE_BY_ID = BASE_URL+"fetch_chores_details_by_choresids"
            EDIT_CHORE_BY_ID = BASE_URL+"new_editchores"
            ADD_CHORE_IMAGE = BASE_URL+"add_chore_image"
            FETCH_CHORE_DETAILS = BASE_URL+"fetch_edit_data"
            SUBMIT_SINGLE_CHORE = BASE_URL+"add_chores"
            CHORE_SLOTS = BASE_URL+"fetch_default_chore_slots"
            CANCEL_CHOR = BASE_URL+"cancel_chore"
            FILTERS = BASE_URL+"fetch_filter"
            ADD_CUSTUM_CHORE = BASE_URL+"add_custom_chore"
            FETCH_PRIORITY_CHORE = BASE_URL+"fetch_priority_chore"
            UPDATE_DEVICE_TOKEN = BASE_URL+"update_device_token"
            // Path casing differs between endpoints, such as forgotPassword here against
            // snake_case elsewhere. Each string is sent exactly as written, so copy it exactly
            // when adding or renaming an endpoint.
            FORGOT_PASSWORD = BASE_URL+"forgotPassword"
            FETCH_SETTINGS_DETAILS = BASE_URL+"fetch_app_settings_details"
            INSERT_CUSTUM_SETTINGS_DETAILS = BASE_URL+"insert_custom_slot_details"
            APP_SETTING_USER_UPDATE = BASE_URL+"app_setting_user_update"
            FETCH_PARENT_PROFILE_DETAILS = BASE_URL+"fetch_parent_profile_details"
            PROFILE_IMAGE_UPLOAD = BASE_URL+"profile_image_upload"
            UPDATE_NOTIFY_SETTINGS = BASE_URL+"update_app_notification_settings_details"
            UPDATE_CUSTUM_SLOT = BASE_URL+"update_custom_slot_details"
            NOTIFICATION_DETAILS = BASE_URL+"notification_details"
            FETCH_KID_DETAILS = BASE_URL+"kid_profile_details"
            UPDATE_KID_DETAILS = BASE_URL+"update_kid_profile_details"
            APPROVE_CHORE = BASE_URL+"newapprove_chore"
            ADD_PLAN_UPGRADE = BASE_URL+"add_plan_upgrade_details"
            UPGRADE_DETAILS = BASE_URL+"upgrade_details"
            CREATE_ENROLL_TOKEN = BASE_URL+"create_enrollment_token"
            FETCH_CONATACTS = BASE_URL+"fetch_emergency_contact_details"
            DELETE_CONTACT = BASE_URL+"emergency/contact/delete"
            REPORT_DETAILS = BASE_URL+"reports_details"
            INDIVIDUAL_REPORT_DETAILS = BASE_URL+"individual_reports_details"
            PAUSE_RESUME_DEVICE = BASE_URL+"pause_or_resume_device"
            OTP_VERIFY = BASE_URL+"otpVerification"
            RESET_PASSWORD = BASE_URL+"resetPassword"
            FETCH_LOCATION_SETTINGS = BASE_URL+"fetch_location_information_details_setting"
            UPDATE_LOCATION_SETTINGS = BASE_URL+"location_information_details_setting"
            FETCH_LOCATION_HISTORY = BASE_URL+"fetch_location_tracking_details"
            FETCH_DEVICES = BASE_URL+"fetch_device"
            FETCH_PLANS = BASE_URL+"fetch_plan"
            COUNT_UNAPPROVE_CHORE = BASE_URL+"count_unapprove"
            INDIVIDUAL_NOTIFY_UPDATE = BASE_URL+"individual_notification_update"
            // Unlike every other value here, this is not built from BASE_URL or URL, so
            // calrozo.url does not affect it. It is a relative resource name rather than an
            // address.
            ENTERPRISE_NAME = "enterprises/YOUR_ENTERPRISE_ID"
            DELETE_DEVICE = BASE_URL+"delete_kid_device"
            CLEAR_NOTIFICATION = BASE_URL+"delete_notification"
            DELETE_NOTIFICATION = BASE_URL+"individual_delete_notification"
            WEB_FILTERING_SETTINGS = BASE_URL+"fetch_web_filtering_details"
            WEB_FILTERING_UPDATE = BASE_URL+"setting_web_filtering"
            INSERT_WEB_FILTERING_DATA = BASE_URL+"insert_web_filtering_details"
            CANCELWEBRULDATA = BASE_URL+"delete_web_url"
            FETCH_APP_FILTERING_DATA = BASE_URL+"fetch_app_list_for_parent"
            FETCH_APP_FILTERING_DATA_FOR_IOS = BASE_URL+"get_app_list"
            SET_APP_FILTERING_STATUS = BASE_URL+"setting_app_filtering"
            COUNT_UNACCESS_DEVICE = BASE_URL+"count_unaccess_device"
            UPDATE_APP_FILTER = BASE_URL+"change_app_filtering_setting"
            CHANGE_PASSWORD = BASE_URL+"user/change/password"
            DELETE_CHILD = BASE_URL+"delete_kid"

        }
    }

}

package com.lorneno.sdk;

@SuppressWarnings("checkstyle:all")
public final class R {

    private R() {}

    public static final class string {
        public static final int facebook_app_id = 2131624056;
        public static final int facebook_client_token = 2131624057;
        public static final int fb_login_protocol_scheme = 2131624058;
        public static final int appsflyer_dev_key = 2131623973;
        public static final int goat_firebase_client_id = 2131624070;

        private string() {}
    }

    public static final class array {
        public static final int api_url = 2130903040;

        private array() {}
    }
}

package com.example.matkaapp;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2130837506;
        public static int ic_launcher_background = 2130837520;
        public static int purple_200 = 2130837523;
        public static int purple_500 = 2130837524;
        public static int purple_700 = 2130837525;
        public static int teal_200 = 2130837526;
        public static int teal_700 = 2130837527;
        public static int white = 2130837530;

        private color() {
        }
    }

    public static final class string {
        public static int app_name = 2131427329;
        public static int gcm_defaultSenderId = 2131427361;
        public static int google_api_key = 2131427362;
        public static int google_app_id = 2131427363;
        public static int google_crash_reporting_api_key = 2131427364;
        public static int google_storage_bucket = 2131427365;
        public static int project_id = 2131427427;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Tara567 = 2131492874;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131623936;
        public static int data_extraction_rules = 2131623937;

        private xml() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131296256;
        public static int ic_launcher_foreground = 2131296257;
        public static int ic_launcher_round = 2131296258;

        private mipmap() {
        }
    }

    public static final class drawable {
        public static int appbar = 2130968578;
        public static int ic_calendar = 2130968600;
        public static int ic_chart = 2130968607;
        public static int ic_chat = 2130968608;
        public static int ic_copy = 2130968609;
        public static int ic_history = 2130968610;
        public static int ic_language = 2130968611;
        public static int ic_launcher_background = 2130968612;
        public static int ic_launcher_foreground = 2130968613;
        public static int ic_logout = 2130968614;
        public static int ic_offer = 2130968615;
        public static int ic_person = 2130968616;
        public static int ic_phone = 2130968617;
        public static int ic_rupee = 2130968618;
        public static int ic_trophy = 2130968619;
        public static int ic_visibility = 2130968620;
        public static int ic_visibility_off = 2130968621;
        public static int ic_wallet = 2130968622;
        public static int logo = 2130968623;
        public static int telegram = 2130968637;
        public static int whatsapp = 2130968638;

        private drawable() {
        }
    }

    public static final class font {
        public static int baloo2 = 2131034112;

        private font() {
        }
    }

    public static final class id {
        public static int notif_icon = 2131099716;
        public static int notif_result = 2131099717;
        public static int notif_time = 2131099718;
        public static int notif_title = 2131099719;

        private id() {
        }
    }

    public static final class layout {
        public static int notification_result = 2131230725;

        private layout() {
        }
    }
}

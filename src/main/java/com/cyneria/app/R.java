package com.cyneria.app;

public final class R {
    private R() {}

    public static final class color {
        public static int primaryGreen = 0x7f0503ad;
        public static int primaryGreenDark = 0x7f0503ae;
        public static int accentGreen = 0x7f050019;
        public static int white = 0x7f0503c5;
        public static int black = 0x7f050023;
        public static int gray = 0x7f050060;
        public static int background = 0x7f05001e;

        private color() {}
    }

    public static final class string {
        public static int app_name = 0x7f0f001c;
        public static int loading = 0x7f0f003c;

        private string() {}
    }

    public static final class style {
        public static int Theme_Cyneria = 0x7f100291;

        private style() {}
    }

    public static final class id {
        public static int main = 0x7f08010a;
        public static int btnSettings = 0x7f08006e;
        public static int txtStatus = 0x7f080217;
        public static int logo = 0x7f080108;
        public static int txtTitle = 0x7f08021a;
        public static int txtClock = 0x7f08020d;
        public static int txtDate = 0x7f08020f;
        public static int txtGreeting = 0x7f080213;
        public static int txtDailyMessage = 0x7f08020e;
        public static int txtDeviceStatus = 0x7f080210;
        public static int progressBar = 0x7f080188;
        public static int txtProgress = 0x7f080216;
        public static int recyclerReminders = 0x7f080190;
        public static int btnRefresh = 0x7f08006d;
        public static int txtElder = 0x7f080211;
        public static int progressToday = 0x7f080189;
        public static int btnDisconnect = 0x7f08006a;
        public static int txtMessage = 0x7f080215;
        public static int edtPairCode = 0x7f0800bd;
        public static int btnPair = 0x7f08006c;
        public static int btnCancel = 0x7f080069;
        public static int btnTaken = 0x7f080070;
        public static int btnSnooze = 0x7f08006f;
        public static int txtTime = 0x7f080219;
        public static int txtMedicine = 0x7f080214;
        public static int txtEmpty = 0x7f080212;
        public static int txtSummary = 0x7f080218;
        public static int btnHistory = 0x7f08006b;
        public static int txtAppName = 0x7f08020c;

        private id() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 0x7f070093;
        public static int ic_launcher_foreground = 0x7f070094;

        private drawable() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f120000;
        public static int data_extraction_rules = 0x7f120001;

        private xml() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;

        private mipmap() {}
    }

    public static final class layout {
        public static int activity_api_client = 0x7f0b001c;
        public static int activity_api_service = 0x7f0b001d;
        public static int activity_disconnect = 0x7f0b001e;
        public static int activity_main = 0x7f0b001f;
        public static int activity_pair = 0x7f0b0020;
        public static int activity_pair_request = 0x7f0b0021;
        public static int activity_pair_response = 0x7f0b0022;
        public static int activity_reminder = 0x7f0b0023;
        public static int activity_reminder_adapter = 0x7f0b0024;
        public static int activity_splash = 0x7f0b0025;
        public static int item_reminder = 0x7f0b0038;

        private layout() {}
    }
}

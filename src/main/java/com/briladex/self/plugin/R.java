package com.briladex.self.plugin;

public final class R {
    public static final class drawable {
        public static final int exitbtn01=0x7f020000;
        public static final int exitbtn02=0x7f020001;
        public static final int exitdialog_button_style=0x7f020002;
        public static final int ic_launcher3=0x7f020004;
    }
    public static final class id {
        public static final int btn_exit=0x7f060006;
        public static final int btn_upload=0x7f060007;
        public static final int iv_icon=0x7f060000;
        public static final int tv_desc=0x7f060005;
        public static final int tv_name=0x7f060001;
        public static final int tv_show=0x7f060004;
        public static final int tv_size=0x7f060002;
        public static final int tv_type=0x7f060003;
    }
    public static final class layout {
        public static final int exitdialog=0x7f030000;
    }
    public static final class string {
        public static final int app_name3=0x7f050000;
    }
    public static final class style {
        public static final int exit_dialog_style=0x7f040000;
    }
}

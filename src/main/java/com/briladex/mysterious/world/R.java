package com.briladex.mysterious.world;

public final class R {

	public static final class drawable {
		public static final int exitbtn01 = 2130837504;
		public static final int exitbtn02 = 2130837505;
		public static final int exitdialog_button_style = 2130837506;
		public static final int ic_launcher = 2130837507;
		public static final int ic_launcher3 = 2130837508;
	}

	public static final class layout {
		public static final int exitdialog = 2130903040;
	}

	public static final class string {
		public static final int app_name3 = 2131034112;
		public static final int app_name = 2131034113;
	}

	public static final class attr {
	}

	public static final class id {
		public static final int iv_icon = 2131099648;
		public static final int tv_name = 2131099649;
		public static final int tv_size = 2131099650;
		public static final int tv_type = 2131099651;
		public static final int tv_show = 2131099652;
		public static final int tv_desc = 2131099653;
		public static final int btn_exit = 2131099654;
		public static final int btn_upload = 2131099655;
	}

	public static final class style {
		public static final int exit_dialog_style = 2130968576;
		public static final int Theme_IAPTheme = 2130968577;
		public static final int GdxTheme = 2130968578;
	}
}

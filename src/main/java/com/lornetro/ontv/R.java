package com.lornetro.ontv;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static final int reply_entries = 0x7f030001;

    public static final int reply_values = 0x7f030002;
  }

  public static final class color {
    private color() {}

    public static final int black = 0x7f060021;

    public static final int ic_launcher_background = 0x7f060067;

    public static final int live_red = 0x7f060068;

    public static final int purple_200 = 0x7f0603bc;

    public static final int purple_500 = 0x7f0603bd;

    public static final int purple_700 = 0x7f0603be;

    public static final int teal_200 = 0x7f0603cb;

    public static final int teal_700 = 0x7f0603cc;

    public static final int transparent = 0x7f0603cf;

    public static final int white = 0x7f0603d0;

    public static final int white_20 = 0x7f0603d1;

    public static final int white_50 = 0x7f0603d2;
  }

  public static final class drawable {
    private drawable() {}

    public static final int bg_round_rect_white_50 = 0x7f08007a;

    public static final int btn_loading_layout_bg = 0x7f08007f;

    public static final int btn_loading_layout_bg_error = 0x7f080080;

    public static final int btn_loading_layout_bg_success = 0x7f080081;

    public static final int btn_loading_layout_iv = 0x7f080082;

    public static final int buttonshape1 = 0x7f080087;

    public static final int captions = 0x7f080088;

    public static final int ic_android = 0x7f0800df;

    public static final int ic_baseline_fullscreen_24 = 0x7f0800e2;

    public static final int ic_baseline_speed_24 = 0x7f0800e3;

    public static final int ic_done = 0x7f0800ec;

    public static final int ic_exo_icon_fastforward = 0x7f0800ed;

    public static final int ic_exo_icon_pause = 0x7f0800ee;

    public static final int ic_exo_icon_play = 0x7f0800ef;

    public static final int ic_exo_icon_rewind = 0x7f0800f0;

    public static final int ic_fail = 0x7f0800f3;

    public static final int ic_launcher_background = 0x7f0800f5;

    public static final int ic_launcher_foreground = 0x7f0800f6;

    public static final int ic_pip = 0x7f0800ff;

    public static final int ic_resize = 0x7f080100;

    public static final int ic_stat_onesignal_default = 0x7f080102;

    public static final int instagram = 0x7f080103;

    public static final int progress_bar_custom = 0x7f080189;

    public static final int settings = 0x7f08018a;

    public static final int splash = 0x7f08018b;
  }

  public static final class id {
    private id() {}

    public static final int appIcon = 0x7f0a0053;

    public static final int barrier_left = 0x7f0a0060;

    public static final int barrier_right = 0x7f0a0061;

    public static final int btn_loading_layout_iv = 0x7f0a006d;

    public static final int btn_loading_layout_progressbar = 0x7f0a006e;

    public static final int btn_loading_layout_tv = 0x7f0a006f;

    public static final int buttonUpdate = 0x7f0a0071;

    public static final int channelName = 0x7f0a007e;

    public static final int end = 0x7f0a00c0;

    public static final int exo_captions = 0x7f0a00cd;

    public static final int exo_ffwd = 0x7f0a00d8;

    public static final int exo_fullscreen_button = 0x7f0a00db;

    public static final int exo_go_live = 0x7f0a00dc;

    public static final int exo_pause = 0x7f0a00e7;

    public static final int exo_pip = 0x7f0a00e8;

    public static final int exo_play = 0x7f0a00e9;

    public static final int exo_playback_speed = 0x7f0a00eb;

    public static final int exo_progress = 0x7f0a00ee;

    public static final int exo_resize = 0x7f0a00f1;

    public static final int exo_rew = 0x7f0a00f2;

    public static final int exo_track_selection_view = 0x7f0a00fe;

    public static final int grid_view = 0x7f0a011c;

    public static final int imageUrl = 0x7f0a0131;

    public static final int imageView = 0x7f0a0132;

    public static final int message = 0x7f0a0166;

    public static final int motionLayout = 0x7f0a016f;

    public static final int playerView = 0x7f0a01c7;

    public static final int progressBar = 0x7f0a01cf;

    public static final int speed = 0x7f0a020b;

    public static final int splashImageView = 0x7f0a020e;

    public static final int start = 0x7f0a0219;

    public static final int textProgressPercent = 0x7f0a023a;

    public static final int textUpdateDesc = 0x7f0a023f;

    public static final int textUpdateTitle = 0x7f0a0240;

    public static final int textView3 = 0x7f0a0241;

    public static final int track_selection_dialog_cancel_button = 0x7f0a0255;

    public static final int track_selection_dialog_ok_button = 0x7f0a0256;

    public static final int track_selection_dialog_tab_layout = 0x7f0a0257;

    public static final int track_selection_dialog_view_pager = 0x7f0a0258;

    public static final int videoTimeContainer = 0x7f0a026b;

    public static final int webView = 0x7f0a0277;

    public static final int webViewStream = 0x7f0a0278;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_categories = 0x7f0d001c;

    public static final int activity_channels = 0x7f0d001d;

    public static final int activity_exo_player = 0x7f0d001e;

    public static final int activity_login = 0x7f0d001f;

    public static final int activity_main = 0x7f0d0020;

    public static final int activity_streamview = 0x7f0d0021;

    public static final int activity_update = 0x7f0d0022;

    public static final int activity_webview2 = 0x7f0d0023;

    public static final int btn_login = 0x7f0d0024;

    public static final int custom_view = 0x7f0d0026;

    public static final int dialog_invalid_app = 0x7f0d0036;

    public static final int dialog_message_login = 0x7f0d0037;

    public static final int dialog_no_wifi = 0x7f0d0038;

    public static final int exoplayer_custom_controls = 0x7f0d0043;

    public static final int exotrackselectiondialog = 0x7f0d0044;

    public static final int track_selection_dialog = 0x7f0d009c;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0f0000;

    public static final int ic_launcher_foreground = 0x7f0f0001;

    public static final int ic_launcher_round = 0x7f0f0002;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f11001c;

    public static final int attachment_summary_off = 0x7f11001e;

    public static final int attachment_summary_on = 0x7f11001f;

    public static final int attachment_title = 0x7f110020;

    public static final int follow_us_on_social_media = 0x7f110072;

    public static final int login = 0x7f110076;

    public static final int messages_header = 0x7f1100a5;

    public static final int press_the_button_below_to_login = 0x7f1100f7;

    public static final int reply_title = 0x7f1100f8;

    public static final int signature_title = 0x7f1100ff;

    public static final int sync_header = 0x7f110102;

    public static final int sync_title = 0x7f110103;

    public static final int title_activity_settings = 0x7f110104;

    public static final int track_selection_title = 0x7f110105;
  }

  public static final class style {
    private style() {}

    public static final int Theme_OnTV = 0x7f120390;

    public static final int TrackSelectionDialogThemeOverlay = 0x7f120432;
  }

  public static final class xml {
    private xml() {}

    public static final int activity_main_scene = 0x7f140000;

    public static final int backup_rules = 0x7f140001;

    public static final int data_extraction_rules = 0x7f140002;

    public static final int file_paths = 0x7f140003;

    public static final int network_security_config = 0x7f140009;
  }
}

package com.elberel.horns;

public final class R {
    public static final class array {
        public static final int audio=0x7f070000;
        public static final int button_drawables=0x7f070001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050000;
        public static final int brown=0x7f050003;
        public static final int red=0x7f050004;
        public static final int transparent=0x7f050001;
        public static final int white=0x7f050002;
    }
    public static final class drawable {
        public static final int a0=0x7f020000;
        public static final int arrow_left=0x7f020001;
        public static final int arrow_right=0x7f020002;
        public static final int background=0x7f020003;
        public static final int but_1_off=0x7f020004;
        public static final int but_1_on=0x7f020005;
        public static final int but_2_off=0x7f020006;
        public static final int but_2_on=0x7f020007;
        public static final int but_3_off=0x7f020008;
        public static final int but_3_on=0x7f020009;
        public static final int but_4_off=0x7f02000a;
        public static final int but_4_on=0x7f02000b;
        public static final int butimage1_selector=0x7f02000c;
        public static final int butimage2_selector=0x7f02000d;
        public static final int butimage3_selector=0x7f02000e;
        public static final int butimage4_selector=0x7f02000f;
        public static final int button_more_apps=0x7f020010;
        public static final int button_more_apps_normal=0x7f020011;
        public static final int button_more_apps_pressed=0x7f020012;
        public static final int button_share=0x7f020013;
        public static final int button_share_normal=0x7f020014;
        public static final int button_share_pressed=0x7f020015;
        public static final int facebook_icon=0x7f020016;
        public static final int icon=0x7f020017;
        public static final int image1_normal=0x7f020018;
        public static final int image1_pressed=0x7f020019;
        public static final int image2_normal=0x7f02001a;
        public static final int image2_pressed=0x7f02001b;
        public static final int image3_normal=0x7f02001c;
        public static final int image3_pressed=0x7f02001d;
        public static final int image4_normal=0x7f02001e;
        public static final int image4_pressed=0x7f02001f;
        public static final int menu_background=0x7f020020;
        public static final int splash=0x7f020021;
        public static final int stop_button=0x7f020022;
        public static final int title_bar_bg=0x7f020023;
        public static final int upgrade_button=0x7f020024;
        public static final int upgrade_normal=0x7f020025;
        public static final int upgrade_pressed=0x7f020026;
        public static final int utell_header_btn_selector=0x7f020027;
    }
    public static final class id {
        public static final int adwhirl=0x7f080000;
        public static final int bottom_layout=0x7f080008;
        public static final int header_layout=0x7f080007;
        public static final int imageButton=0x7f08000c;
        public static final int imageView1=0x7f080001;
        public static final int imageView2=0x7f080002;
        public static final int imageView3=0x7f080003;
        public static final int imageView4=0x7f080004;
        public static final int loading_progress_bar=0x7f08000e;
        public static final int more_apps=0x7f08000b;
        public static final int next_btn=0x7f080005;
        public static final int previous_btn=0x7f080006;
        public static final int share=0x7f080009;
        public static final int stop=0x7f08000d;
        public static final int twitter_pin=0x7f080010;
        public static final int twitter_status=0x7f08000f;
        public static final int upgrade=0x7f08000a;
    }
    public static final class layout {
        public static final int header=0x7f030000;
        public static final int main=0x7f030001;
        public static final int splash=0x7f030002;
        public static final int tweet_dialog=0x7f030003;
        public static final int twitter_auth_dialog=0x7f030004;
    }
    public static final class raw {
        public static final int but_1=0x7f040000;
        public static final int but_2=0x7f040001;
        public static final int but_3=0x7f040002;
        public static final int but_4=0x7f040003;
    }
    public static final class string {
        public static final int PREF_TWITTER_ACCESS_TOKEN=0x7f060020;
        public static final int PREF_TWITTER_ACCESS_TOKEN_SECRET=0x7f060021;
        public static final int app_market_url=0x7f060004;
        public static final int app_name=0x7f060000;
        public static final int auth_failed=0x7f06001b;
        public static final int authorization_title=0x7f060017;
        public static final int authorize=0x7f06001a;
        public static final int cancel=0x7f060015;
        public static final int email_file_path=0x7f060003;
        public static final int enter_pin=0x7f060018;
        public static final int facebook_application_id=0x7f060008;
        public static final int flurry_key=0x7f060007;
        public static final int get_pin=0x7f060019;
        public static final int message_cancelled=0x7f060010;
        public static final int message_error=0x7f06000f;
        public static final int message_fb_login_first=0x7f060012;
        public static final int message_fb_update_published=0x7f060011;
        public static final int message_fields_required=0x7f06000e;
        public static final int message_post_fail=0x7f06000d;
        public static final int more_apps_http_url=0x7f060006;
        public static final int more_apps_url=0x7f060005;
        public static final int share_message=0x7f060009;
        public static final int splash_duration=0x7f06000c;
        public static final int twitter=0x7f060016;
        public static final int twitter_auth_message=0x7f060014;
        public static final int twitter_auth_title=0x7f060013;
        public static final int twitter_oauth_consumer_key=0x7f06000a;
        public static final int twitter_oauth_consumer_secret=0x7f06000b;
        public static final int twitter_update_status_error=0x7f06001f;
        public static final int twitter_update_status_success=0x7f06001e;
        public static final int update=0x7f06001c;
        public static final int upgrade_http_url=0x7f060002;
        public static final int upgrade_url=0x7f060001;
        public static final int your_status=0x7f06001d;
    }
}

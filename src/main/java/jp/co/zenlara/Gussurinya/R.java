package jp.co.zenlara.Gussurinya;

public final class R {
    public static final class attr {
        public static final int confirm_logout=0x7f01000c;
        public static final int done_button_background=0x7f010006;
        public static final int done_button_text=0x7f010004;
        public static final int extra_fields=0x7f010001;
        public static final int fetch_user_info=0x7f01000d;
        public static final int is_cropped=0x7f010011;
        public static final int login_text=0x7f01000e;
        public static final int logout_text=0x7f01000f;
        public static final int multi_select=0x7f010007;
        public static final int preset_size=0x7f010010;
        public static final int radius_in_meters=0x7f010008;
        public static final int results_limit=0x7f010009;
        public static final int search_text=0x7f01000a;
        public static final int show_pictures=0x7f010000;
        public static final int show_search_box=0x7f01000b;
        public static final int show_title_bar=0x7f010002;
        public static final int title_bar_background=0x7f010005;
        public static final int title_text=0x7f010003;
    }
    public static final class color {
        public static final int com_facebook_blue=0x7f060000;
        public static final int com_facebook_loginview_text_color=0x7f060004;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color=0x7f060002;
        public static final int com_facebook_usersettingsfragment_connected_text_color=0x7f060001;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color=0x7f060003;
    }
    public static final class dimen {
        public static final int com_facebook_loginview_height=0x7f070007;
        public static final int com_facebook_loginview_padding_bottom=0x7f070005;
        public static final int com_facebook_loginview_padding_left=0x7f070002;
        public static final int com_facebook_loginview_padding_right=0x7f070003;
        public static final int com_facebook_loginview_padding_top=0x7f070004;
        public static final int com_facebook_loginview_text_size=0x7f070008;
        public static final int com_facebook_loginview_width=0x7f070006;
        public static final int com_facebook_profilepictureview_preset_size_large=0x7f07000b;
        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f07000a;
        public static final int com_facebook_profilepictureview_preset_size_small=0x7f070009;
        public static final int com_facebook_usersettingsfragment_profile_picture_height=0x7f070001;
        public static final int com_facebook_usersettingsfragment_profile_picture_width=0x7f070000;
    }
    public static final class drawable {
        public static final int bg_2x=0x7f020000;
        public static final int bg_stars=0x7f020001;
        public static final int blackscreen=0x7f020002;
        public static final int com_facebook_button_check=0x7f020003;
        public static final int com_facebook_button_check_off=0x7f020004;
        public static final int com_facebook_button_check_on=0x7f020005;
        public static final int com_facebook_button_grey_focused=0x7f020006;
        public static final int com_facebook_button_grey_normal=0x7f020007;
        public static final int com_facebook_button_grey_pressed=0x7f020008;
        public static final int com_facebook_close=0x7f020009;
        public static final int com_facebook_icon=0x7f02000a;
        public static final int com_facebook_list_divider=0x7f02000b;
        public static final int com_facebook_list_section_header_background=0x7f02000c;
        public static final int com_facebook_loginbutton_blue=0x7f02000d;
        public static final int com_facebook_loginbutton_blue_focused=0x7f02000e;
        public static final int com_facebook_loginbutton_blue_normal=0x7f02000f;
        public static final int com_facebook_loginbutton_blue_pressed=0x7f020010;
        public static final int com_facebook_loginbutton_silver=0x7f020011;
        public static final int com_facebook_logo=0x7f020012;
        public static final int com_facebook_picker_item_background=0x7f020013;
        public static final int com_facebook_picker_list_focused=0x7f020014;
        public static final int com_facebook_picker_list_longpressed=0x7f020015;
        public static final int com_facebook_picker_list_pressed=0x7f020016;
        public static final int com_facebook_picker_list_selector=0x7f020017;
        public static final int com_facebook_picker_list_selector_background_transition=0x7f020018;
        public static final int com_facebook_picker_list_selector_disabled=0x7f020019;
        public static final int com_facebook_picker_top_button=0x7f02001a;
        public static final int com_facebook_place_default_icon=0x7f02001b;
        public static final int com_facebook_profile_default_icon=0x7f02001c;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f02001d;
        public static final int com_facebook_profile_picture_blank_square=0x7f02001e;
        public static final int com_facebook_top_background=0x7f02001f;
        public static final int com_facebook_top_button=0x7f020020;
        public static final int com_facebook_usersettingsfragment_background_gradient=0x7f020021;
        public static final int dummy_tabbar=0x7f020022;
        public static final int fukidashi=0x7f020023;
        public static final int grade=0x7f020024;
        public static final int ic_launcher=0x7f020025;
        public static final int icon=0x7f020026;
        public static final int viewtesticon=0x7f020027;
    }
    public static final class id {
        public static final int artistTextView=0x7f0a0031;
        public static final int button1=0x7f0a0037;
        public static final int com_facebook_login_activity_progress_bar=0x7f0a0005;
        public static final int com_facebook_picker_activity_circle=0x7f0a0004;
        public static final int com_facebook_picker_checkbox=0x7f0a0007;
        public static final int com_facebook_picker_checkbox_stub=0x7f0a000b;
        public static final int com_facebook_picker_divider=0x7f0a000f;
        public static final int com_facebook_picker_done_button=0x7f0a000e;
        public static final int com_facebook_picker_image=0x7f0a0008;
        public static final int com_facebook_picker_list_section_header=0x7f0a000c;
        public static final int com_facebook_picker_list_view=0x7f0a0003;
        public static final int com_facebook_picker_profile_pic_stub=0x7f0a0009;
        public static final int com_facebook_picker_row_activity_circle=0x7f0a0006;
        public static final int com_facebook_picker_title=0x7f0a000a;
        public static final int com_facebook_picker_title_bar=0x7f0a0011;
        public static final int com_facebook_picker_title_bar_stub=0x7f0a0010;
        public static final int com_facebook_picker_top_bar=0x7f0a000d;
        public static final int com_facebook_placepickerfragment_search_box_stub=0x7f0a0012;
        public static final int com_facebook_usersettingsfragment_login_button=0x7f0a0017;
        public static final int com_facebook_usersettingsfragment_logo_image=0x7f0a0015;
        public static final int com_facebook_usersettingsfragment_profile_name=0x7f0a0016;
        public static final int editText1=0x7f0a0023;
        public static final int indexTextView=0x7f0a002e;
        public static final int iv_bg=0x7f0a0019;
        public static final int iv_btn=0x7f0a001f;
        public static final int iv_core_main=0x7f0a001c;
        public static final int iv_core_sub=0x7f0a001d;
        public static final int iv_fade_a=0x7f0a0020;
        public static final int iv_fade_b=0x7f0a0022;
        public static final int iv_fukidashi=0x7f0a001e;
        public static final int iv_itemGet=0x7f0a0027;
        public static final int iv_neko=0x7f0a001b;
        public static final int iv_stara=0x7f0a0028;
        public static final int iv_starb=0x7f0a0029;
        public static final int iv_stars=0x7f0a001a;
        public static final int iv_tabbar=0x7f0a0021;
        public static final int large=0x7f0a0000;
        public static final int main_menu_btn_a=0x7f0a002c;
        public static final int main_menu_btn_b=0x7f0a002d;
        public static final int main_menu_title=0x7f0a002b;
        public static final int menu_settings=0x7f0a003b;
        public static final int musicListView=0x7f0a0033;
        public static final int normal=0x7f0a0001;
        public static final int picker_subtitle=0x7f0a0014;
        public static final int progressBar=0x7f0a0026;
        public static final int progressBar1=0x7f0a0035;
        public static final int record_progress_time=0x7f0a0039;
        public static final int search_box=0x7f0a0013;
        public static final int small=0x7f0a0002;
        public static final int textView1=0x7f0a0032;
        public static final int textView2=0x7f0a0036;
        public static final int textView3=0x7f0a0034;
        public static final int textView4=0x7f0a0038;
        public static final int timeTextView=0x7f0a0030;
        public static final int titleTextView=0x7f0a002f;
        public static final int tv_dialogTitle=0x7f0a0018;
        public static final int tv_shareSmall=0x7f0a0024;
        public static final int tv_songname=0x7f0a0025;
        public static final int tv_toast=0x7f0a002a;
        public static final int twitterlogin=0x7f0a003a;
    }
    public static final class layout {
        public static final int com_facebook_friendpickerfragment=0x7f030000;
        public static final int com_facebook_login_activity_layout=0x7f030001;
        public static final int com_facebook_picker_activity_circle_row=0x7f030002;
        public static final int com_facebook_picker_checkbox=0x7f030003;
        public static final int com_facebook_picker_image=0x7f030004;
        public static final int com_facebook_picker_list_row=0x7f030005;
        public static final int com_facebook_picker_list_section_header=0x7f030006;
        public static final int com_facebook_picker_search_box=0x7f030007;
        public static final int com_facebook_picker_title_bar=0x7f030008;
        public static final int com_facebook_picker_title_bar_stub=0x7f030009;
        public static final int com_facebook_placepickerfragment=0x7f03000a;
        public static final int com_facebook_placepickerfragment_list_row=0x7f03000b;
        public static final int com_facebook_usersettingsfragment=0x7f03000c;
        public static final int dialogtext=0x7f03000d;
        public static final int lay_core=0x7f03000e;
        public static final int lay_stars=0x7f03000f;
        public static final int lay_toast=0x7f030010;
        public static final int main_memu=0x7f030011;
        public static final int music_row=0x7f030012;
        public static final int musicsearch_activity=0x7f030013;
        public static final int record_progress=0x7f030014;
        public static final int sns_twitter_login_activity=0x7f030015;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class raw {
        public static final int new_sl_orgeldemo_1=0x7f040000;
        public static final int new_wakeup_ctypedemo=0x7f040001;
    }
    public static final class string {
        public static final int app_name=0x7f050019;
        public static final int com_facebook_choose_friends=0x7f05000f;
        public static final int com_facebook_dialogloginactivity_ok_button=0x7f050000;
        public static final int com_facebook_internet_permission_error_message=0x7f050013;
        public static final int com_facebook_internet_permission_error_title=0x7f050012;
        public static final int com_facebook_loading=0x7f050011;
        public static final int com_facebook_loginview_cancel_action=0x7f050006;
        public static final int com_facebook_loginview_log_in_button=0x7f050002;
        public static final int com_facebook_loginview_log_out_action=0x7f050005;
        public static final int com_facebook_loginview_log_out_button=0x7f050001;
        public static final int com_facebook_loginview_logged_in_as=0x7f050003;
        public static final int com_facebook_loginview_logged_in_using_facebook=0x7f050004;
        public static final int com_facebook_logo_content_description=0x7f050007;
        public static final int com_facebook_nearby=0x7f050010;
        public static final int com_facebook_picker_done_button_text=0x7f05000e;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format=0x7f05000c;
        public static final int com_facebook_placepicker_subtitle_format=0x7f05000b;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format=0x7f05000d;
        public static final int com_facebook_requesterror_password_changed=0x7f050016;
        public static final int com_facebook_requesterror_permissions=0x7f050018;
        public static final int com_facebook_requesterror_reconnect=0x7f050017;
        public static final int com_facebook_requesterror_relogin=0x7f050015;
        public static final int com_facebook_requesterror_web_login=0x7f050014;
        public static final int com_facebook_usersettingsfragment_log_in_button=0x7f050008;
        public static final int com_facebook_usersettingsfragment_logged_in=0x7f050009;
        public static final int com_facebook_usersettingsfragment_not_logged_in=0x7f05000a;
        public static final int fb_app_id=0x7f050022;
        public static final int hello_world=0x7f05001a;
        public static final int main_menu_btntxt_a=0x7f05001c;
        public static final int main_menu_btntxt_b=0x7f05001d;
        public static final int main_menu_titletxt=0x7f05001e;
        public static final int menu_settings=0x7f05001b;
        public static final int record_progress_btntxt=0x7f050020;
        public static final int record_progress_timetxt=0x7f050021;
        public static final int record_progress_title=0x7f05001f;
        public static final int tw_consumer_key=0x7f050023;
        public static final int tw_consumer_secret=0x7f050024;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080002;
        public static final int AppTheme=0x7f080003;
        public static final int com_facebook_loginview_default_style=0x7f080000;
        public static final int com_facebook_loginview_silver_style=0x7f080001;
    }
    public static final class styleable {
        /** Attributes that can be used with a com_facebook_friend_picker_fragment.
           <p>Includes the following attributes:</p>
        <table>
        <colgroup align="left" />
        <colgroup align="left" />
        <tr><th>Attribute</th><th>Description</th></tr>
        <tr><td><code>{@link #com_facebook_friend_picker_fragment_multi_select jp.co.zenlara.Gussurinya:multi_select}</code></td><td></td></tr>
        </table>
           @see #com_facebook_friend_picker_fragment_multi_select
         */
        public static final int[] com_facebook_friend_picker_fragment = {
            0x7f010007
        };
        /**
          <p>This symbol is the offset where the {@link jp.co.zenlara.Gussurinya.R.attr#multi_select}
          attribute's value can be found in the {@link #com_facebook_friend_picker_fragment} array.
          @attr name jp.co.zenlara.Gussurinya:multi_select
        */
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        /** Attributes that can be used with a com_facebook_login_view.
           <p>Includes the following attributes:</p>
        <table>
        <colgroup align="left" />
        <colgroup align="left" />
        <tr><th>Attribute</th><th>Description</th></tr>
        <tr><td><code>{@link #com_facebook_login_view_confirm_logout jp.co.zenlara.Gussurinya:confirm_logout}</code></td><td></td></tr>
        <tr><td><code>{@link #com_facebook_login_view_fetch_user_info jp.co.zenlara.Gussurinya:fetch_user_info}</code></td><td></td></tr>
        <tr><td><code>{@link #com_facebook_login_view_login_text jp.co.zenlara.Gussurinya:login_text}</code></td><td></td></tr>
        <tr><td><code>{@link #com_facebook_login_view_logout_text jp.co.zenlara.Gussurinya:logout_text}</code></td><td></td></tr>
        </table>
           @see #com_facebook_login_view_confirm_logout
           @see #com_facebook_login_view_fetch_user_info
           @see #com_facebook_login_view_login_text
           @see #com_facebook_login_view_logout_text
         */
        public static final int[] com_facebook_login_view = {
            0x7f01000c,
            0x7f01000d,
            0x7f01000e,
            0x7f01000f
        };
        /**
          <p>This symbol is the offset where the {@link jp.co.zenlara.Gussurinya.R.attr#confirm_logout}
          attribute's value can be found in the {@link #com_facebook_login_view} array.
          @attr name jp.co.zenlara.Gussurinya:confirm_logout
        */
        public static final int com_facebook_login_view_confirm_logout = 0;
        /**
          <p>This symbol is the offset where the {@link jp.co.zenlara.Gussurinya.R.attr#fetch_user_info}
          attribute's value can be found in the {@link #com_facebook_login_view} array.
          @attr name jp.co.zenlara.Gussurinya:fetch_user_info
        */
        public static final int com_facebook_login_view_fetch_user_info = 1;
        /**
          <p>This symbol is the offset where the {@link jp.co.zenlara.Gussurinya.R.attr#login_text}
          attribute's value can be found in the {@link #com_facebook_login_view} array.
          @attr name jp.co.zenlara.Gussurinya:login_text
        */
        public static final int com_facebook_login_view_login_text = 2;
        /**
          <p>This symbol is the offset where the {@link jp.co.zenlara.Gussurinya.R.attr#logout_text}
          attribute's value can be found in the {@link #com_facebook_login_view} array.
          @attr name jp.co.zenlara.Gussurinya:logout_text
        */
        public static final int com_facebook_login_view_logout_text = 3;
        /** Attributes that can be used with a com_facebook_picker_fragment.
           <p>Includes the following attributes:</p>
        <table>
        <colgroup align="left" />
        <colgroup align="left" />
        <tr><th>Attribute</th><th>Description</th></tr>
        <tr><td><code>{@link #com_facebook_picker_fragment_done_button_background jp.co.zenlara.Gussurinya:done_button_background}</code></td><td></td></tr>
        <tr><td><code>{@link #com_facebook_picker_fragment_done_button_text jp.co.zenlara.Gussurinya:done_button_text}</code></td><td></td></tr>
        <tr><td><code>{@link #com_facebook_picker_fragment_extra_fields jp.co.zenlara.Gussurinya:extra_fields}</code></td><td></td></tr>
        <tr><td><code>{@link #com_facebook_picker_fragment_show_pictures jp.co.zenlara.Gussurinya:show_pictures}</code></td><td></td></tr>
        <tr><td><code>{@link #com_facebook_picker_fragment_show_title_bar jp.co.zenlara.Gussurinya:show_title_bar}</code></td><td></td></tr>
        <tr><td><code>{@link #com_facebook_picker_fragment_title_bar_background jp.co.zenlara.Gussurinya:title_bar_background}</code></td><td></td></tr>
        <tr><td><code>{@link #com_facebook_picker_fragment_title_text jp.co.zenlara.Gussurinya:title_text}</code></td><td></td></tr>
        </table>
           @see #com_facebook_picker_fragment_done_button_background
           @see #com_facebook_picker_fragment_done_button_text
           @see #com_facebook_picker_fragment_extra_fields
           @see #com_facebook_picker_fragment_show_pictures
           @see #com_facebook_picker_fragment_show_title_bar
           @see #com_facebook_picker_fragment_title_bar_background
           @see #com_facebook_picker_fragment_title_text
         */
        public static final int[] com_facebook_picker_fragment = {
            0x7f010000,
            0x7f010001,
            0x7f010002,
            0x7f010003,
            0x7f010004,
            0x7f010005,
            0x7f010006
        };
        /**
          <p>This symbol is the offset where the {@link jp.co.zenlara.Gussurinya.R.attr#done_button_background}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
          @attr name jp.co.zenlara.Gussurinya:done_button_background
        */
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        /**
          <p>This symbol is the offset where the {@link jp.co.zenlara.Gussurinya.R.attr#done_button_text}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
          @attr name jp.co.zenlara.Gussurinya:done_button_text
        */
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        /**
          <p>This symbol is the offset where the {@link jp.co.zenlara.Gussurinya.R.attr#extra_fields}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
          @attr name jp.co.zenlara.Gussurinya:extra_fields
        */
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        /**
          <p>This symbol is the offset where the {@link jp.co.zenlara.Gussurinya.R.attr#show_pictures}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
          @attr name jp.co.zenlara.Gussurinya:show_pictures
        */
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        /**
          <p>This symbol is the offset where the {@link jp.co.zenlara.Gussurinya.R.attr#show_title_bar}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
          @attr name jp.co.zenlara.Gussurinya:show_title_bar
        */
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        /**
          <p>This symbol is the offset where the {@link jp.co.zenlara.Gussurinya.R.attr#title_bar_background}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
          @attr name jp.co.zenlara.Gussurinya:title_bar_background
        */
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        /**
          <p>This symbol is the offset where the {@link jp.co.zenlara.Gussurinya.R.attr#title_text}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
          @attr name jp.co.zenlara.Gussurinya:title_text
        */
        public static final int com_facebook_picker_fragment_title_text = 3;
        /** Attributes that can be used with a com_facebook_place_picker_fragment.
           <p>Includes the following attributes:</p>
        <table>
        <colgroup align="left" />
        <colgroup align="left" />
        <tr><th>Attribute</th><th>Description</th></tr>
        <tr><td><code>{@link #com_facebook_place_picker_fragment_radius_in_meters jp.co.zenlara.Gussurinya:radius_in_meters}</code></td><td></td></tr>
        <tr><td><code>{@link #com_facebook_place_picker_fragment_results_limit jp.co.zenlara.Gussurinya:results_limit}</code></td><td></td></tr>
        <tr><td><code>{@link #com_facebook_place_picker_fragment_search_text jp.co.zenlara.Gussurinya:search_text}</code></td><td></td></tr>
        <tr><td><code>{@link #com_facebook_place_picker_fragment_show_search_box jp.co.zenlara.Gussurinya:show_search_box}</code></td><td></td></tr>
        </table>
           @see #com_facebook_place_picker_fragment_radius_in_meters
           @see #com_facebook_place_picker_fragment_results_limit
           @see #com_facebook_place_picker_fragment_search_text
           @see #com_facebook_place_picker_fragment_show_search_box
         */
        public static final int[] com_facebook_place_picker_fragment = {
            0x7f010008,
            0x7f010009,
            0x7f01000a,
            0x7f01000b
        };
        /**
          <p>This symbol is the offset where the {@link jp.co.zenlara.Gussurinya.R.attr#radius_in_meters}
          attribute's value can be found in the {@link #com_facebook_place_picker_fragment} array.
          @attr name jp.co.zenlara.Gussurinya:radius_in_meters
        */
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        /**
          <p>This symbol is the offset where the {@link jp.co.zenlara.Gussurinya.R.attr#results_limit}
          attribute's value can be found in the {@link #com_facebook_place_picker_fragment} array.
          @attr name jp.co.zenlara.Gussurinya:results_limit
        */
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        /**
          <p>This symbol is the offset where the {@link jp.co.zenlara.Gussurinya.R.attr#search_text}
          attribute's value can be found in the {@link #com_facebook_place_picker_fragment} array.
          @attr name jp.co.zenlara.Gussurinya:search_text
        */
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        /**
          <p>This symbol is the offset where the {@link jp.co.zenlara.Gussurinya.R.attr#show_search_box}
          attribute's value can be found in the {@link #com_facebook_place_picker_fragment} array.
          @attr name jp.co.zenlara.Gussurinya:show_search_box
        */
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        /** Attributes that can be used with a com_facebook_profile_picture_view.
           <p>Includes the following attributes:</p>
        <table>
        <colgroup align="left" />
        <colgroup align="left" />
        <tr><th>Attribute</th><th>Description</th></tr>
        <tr><td><code>{@link #com_facebook_profile_picture_view_is_cropped jp.co.zenlara.Gussurinya:is_cropped}</code></td><td></td></tr>
        <tr><td><code>{@link #com_facebook_profile_picture_view_preset_size jp.co.zenlara.Gussurinya:preset_size}</code></td><td></td></tr>
        </table>
           @see #com_facebook_profile_picture_view_is_cropped
           @see #com_facebook_profile_picture_view_preset_size
         */
        public static final int[] com_facebook_profile_picture_view = {
            0x7f010010,
            0x7f010011
        };
        /**
          <p>This symbol is the offset where the {@link jp.co.zenlara.Gussurinya.R.attr#is_cropped}
          attribute's value can be found in the {@link #com_facebook_profile_picture_view} array.
          @attr name jp.co.zenlara.Gussurinya:is_cropped
        */
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        /**
          <p>This symbol is the offset where the {@link jp.co.zenlara.Gussurinya.R.attr#preset_size}
          attribute's value can be found in the {@link #com_facebook_profile_picture_view} array.
          @attr name jp.co.zenlara.Gussurinya:preset_size
        */
        public static final int com_facebook_profile_picture_view_preset_size = 0;
    };
}

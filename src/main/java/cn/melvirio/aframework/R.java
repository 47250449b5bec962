package cn.melvirio.aframework;

public final class R {

    public static final class anim {
        public static final int anim_marquee_in;
        public static final int anim_marquee_out;
        public static final int anim_pop_push_top_in = 2130968588;
        public static final int anim_pop_push_top_out = 2130968589;
        public static final int dialog_anim_left_enter = 2130968596;
        public static final int dialog_anim_left_exit = 2130968597;
        public static final int dialog_anim_right_enter = 2130968598;
        public static final int dialog_anim_right_exit = 2130968599;
        public static final int end_alpha = 2130968600;
        public static final int start_alpha = 2130968617;

        static {
            anim_marquee_in = 2130968586;
            anim_marquee_out = 2130968587;
        }
    }

    public static final class attr {
        public static final int auto_select_effect = 2130772393;
        public static final int gpvGridColor = 2130772399;
        public static final int gpvLineColor = 2130772398;
        public static final int gpvLineWidth = 2130772400;
        public static final int gpvPasswordLength = 2130772401;
        public static final int gpvPasswordTransformation = 2130772402;
        public static final int gpvPasswordType = 2130772403;
        public static final int gpvTextColor = 2130772396;
        public static final int gpvTextSize = 2130772397;
        public static final int gravity = 2130772395;
        public static final int ios = 2130772419;
        public static final int leftSwipe = 2130772420;
        public static final int max_height_dimen = 2130772405;
        public static final int max_height_ratio = 2130772404;
        public static final int max_select = 2130772394;
        public static final int ratio = 2130772406;
        public static final int ratio_height = 2130772408;
        public static final int ratio_width = 2130772407;
        public static final int super_image_view_border_color = 2130772409;
        public static final int super_image_view_border_width = 2130772410;
        public static final int super_image_view_press_alpha = 2130772411;
        public static final int super_image_view_press_color = 2130772412;
        public static final int super_image_view_radius = 2130772413;
        public static final int super_image_view_ratio = 2130772415;
        public static final int super_image_view_ratio_height = 2130772417;
        public static final int super_image_view_ratio_width = 2130772416;
        public static final int super_image_view_shape_type = 2130772414;
        public static final int swipeEnable = 2130772418;
    }

    public static final class color {
        public static final int colorBgLighterGray = 2131492999;
        public static final int colorBlack = 2131493001;
        public static final int colorDefaultImgBg = 2131493005;
        public static final int colorDefaultImgLine = 2131493006;
        public static final int colorDefaultTitlebarBg;
        public static final int colorDefaultTitlebarTextMenu;
        public static final int colorDefaultTitlebarTextTitle;
        public static final int colorDivider;
        public static final int colorPointNormal = 2131493010;
        public static final int colorPointSelected = 2131493011;
        public static final int colorText = 2131492995;
        public static final int colorTextDarkerGray = 2131492996;
        public static final int colorTextHint = 2131492998;
        public static final int colorTextLighterGray = 2131492997;
        public static final int colorTheme = 2131492994;
        public static final int colorTranslucence = 2131493004;
        public static final int colorTransparent = 2131493003;
        public static final int colorWhite = 2131493000;

        static {
            colorDefaultTitlebarBg = 2131493007;
            colorDefaultTitlebarTextMenu = 2131493009;
            colorDefaultTitlebarTextTitle = 2131493008;
            colorDivider = 2131493002;
        }
    }

    public static final class dimen {
        public static final int height_big = 2131296406;
        public static final int height_default_titlebar;
        public static final int height_divider;
        public static final int height_divider_large = 2131296404;
        public static final int height_large = 2131296405;
        public static final int height_little = 2131296409;
        public static final int height_normal = 2131296407;
        public static final int height_small = 2131296408;
        public static final int height_title_bar = 2131296401;
        public static final int padding_big;
        public static final int padding_huge = 2131296410;
        public static final int padding_large = 2131296411;
        public static final int padding_normal = 2131296413;
        public static final int padding_small = 2131296414;
        public static final int point_width_height = 2131296421;
        public static final int text_big = 2131296416;
        public static final int text_bit = 2131296420;
        public static final int text_large = 2131296415;
        public static final int text_little = 2131296419;
        public static final int text_normal = 2131296417;
        public static final int text_small = 2131296418;

        static {
            padding_big = 2131296412;
            height_default_titlebar = 2131296402;
            height_divider = 2131296403;
        }
    }

    public static final class drawable {
        public static final int default_img;
        public static final int point_normal;
        public static final int point_selected;
        public static final int shape_solid_white_5dp = 2130838129;
        public static final int shape_solid_white_5dp_stroke_divider = 2130838130;
        public static final int wheel_bg;
        public static final int wheel_val;

        static {
            default_img = 2130837611;
            point_normal = 2130838052;
            point_selected = 2130838054;
            wheel_bg = 2130838188;
            wheel_val = 2130838189;
        }
    }

    public static final class id {
        public static final int center = 2131230768;
        public static final int default_title_bar_back_iv;
        public static final int default_title_bar_back_tv;
        public static final int default_title_bar_menu_iv;
        public static final int default_title_bar_menu_tv;
        public static final int fl_fragment;
        public static final int inputView;
        public static final int left = 2131230827;
        public static final int lint_hint_middle;
        public static final int none = 2131230778;
        public static final int numberPassword = 2131230838;
        public static final int rectangle = 2131230779;
        public static final int right = 2131230828;
        public static final int round = 2131230780;
        public static final int sort_letter;
        public static final int sort_title;
        public static final int textPassword = 2131230839;
        public static final int textVisiblePassword = 2131230840;
        public static final int textWebPassword = 2131230841;
        public static final int tv_hint_cancel;
        public static final int tv_hint_confirm;
        public static final int tv_hint_message;
        public static final int tv_hint_title;
        public static final int tv_upload_cancel;
        public static final int tv_upload_from_album;
        public static final int tv_upload_from_camera;
        public static final int zm_holder_tag_index;

        static {
            tv_upload_cancel = 2131231407;
            tv_upload_from_camera = 2131231405;
            tv_upload_from_album = 2131231406;
            default_title_bar_back_tv = 2131230750;
            default_title_bar_back_iv = 2131230748;
            default_title_bar_menu_iv = 2131230749;
            default_title_bar_menu_tv = 2131230751;
            tv_hint_confirm = 2131231404;
            tv_hint_cancel = 2131231402;
            tv_hint_message = 2131231401;
            tv_hint_title = 2131231400;
            lint_hint_middle = 2131231403;
            fl_fragment = 2131230747;
            sort_title = 2131231764;
            sort_letter = 2131231763;
            zm_holder_tag_index = 2131230746;
            inputView = 2131231664;
        }
    }

    public static final class layout {
        public static final int dialog_default_hint;
        public static final int dialog_default_upload_img;
        public static final int gridpasswordview;
        public static final int gridpasswordview_divider;
        public static final int gridpasswordview_textview;
        public static final int item_sort;

        static {
            dialog_default_hint = 2130903199;
            dialog_default_upload_img = 2130903200;
            item_sort = 2130903373;
            gridpasswordview = 2130903307;
            gridpasswordview_divider = 2130903308;
            gridpasswordview_textview = 2130903309;
        }
    }

    public static final class string {
        public static final int cancel;
        public static final int confirm;
        public static final int connect_error;
        public static final int content_description_image_view = 2131362170;
        public static final int copy_success;
        public static final int hint;
        public static final int loading;
        public static final int no_installed_qq;
        public static final int no_installed_we_chat;
        public static final int not_found_sd_card;
        public static final int open_album_permission;
        public static final int open_camera_permission;
        public static final int upload_album = 2131362173;
        public static final int upload_camera = 2131362172;
        public static final int upload_cancel = 2131362174;

        static {
            cancel = 2131361834;
            confirm = 2131362105;
            copy_success = 2131362180;
            hint = 2131362171;
            loading = 2131362144;
            no_installed_qq = 2131362179;
            no_installed_we_chat = 2131362181;
            not_found_sd_card = 2131362176;
            open_album_permission = 2131362178;
            open_camera_permission = 2131362177;
            connect_error = 2131362175;
        }
    }

    public static final class style {
        public static final int Dialog_Animation_Left = 2131427705;
        public static final int Dialog_Animation_Right = 2131427704;
        public static final int GridPasswordView = 2131427706;
        public static final int GridPasswordView_Divider = 2131427709;
        public static final int GridPasswordView_EditText = 2131427708;
        public static final int GridPasswordView_TextView = 2131427707;
        public static final int HorizontalLine = 2131427698;
        public static final int PopAnimTopIn = 2131427703;
        public static final int SimpleDialog;
        public static final int SimpleImageView = 2131427702;
        public static final int SimpleTextView = 2131427701;
        public static final int VerticalLine = 2131427699;

        static {
            SimpleDialog = 2131427700;
        }
    }

    public static final class styleable {
        public static final int MaxHeightLayout_max_height_dimen;
        public static final int MaxHeightLayout_max_height_ratio;
        public static final int RatioRelativeLayout_ratio;
        public static final int RatioRelativeLayout_ratio_height;
        public static final int RatioRelativeLayout_ratio_width;
        public static final int SuperImageView_super_image_view_border_color;
        public static final int SuperImageView_super_image_view_border_width;
        public static final int SuperImageView_super_image_view_press_alpha;
        public static final int SuperImageView_super_image_view_press_color;
        public static final int SuperImageView_super_image_view_radius;
        public static final int SuperImageView_super_image_view_ratio;
        public static final int SuperImageView_super_image_view_ratio_height;
        public static final int SuperImageView_super_image_view_ratio_width;
        public static final int SuperImageView_super_image_view_shape_type;
        public static final int SwipeMenuDelLayout_ios;
        public static final int SwipeMenuDelLayout_leftSwipe;
        public static final int SwipeMenuDelLayout_swipeEnable;
        public static final int TagFlowLayout_auto_select_effect;
        public static final int TagFlowLayout_gravity;
        public static final int TagFlowLayout_max_select;
        public static final int gridPasswordView_gpvGridColor;
        public static final int gridPasswordView_gpvLineColor;
        public static final int gridPasswordView_gpvLineWidth;
        public static final int gridPasswordView_gpvPasswordLength;
        public static final int gridPasswordView_gpvPasswordTransformation;
        public static final int gridPasswordView_gpvPasswordType;
        public static final int gridPasswordView_gpvTextColor;
        public static final int gridPasswordView_gpvTextSize;
        public static final int[] MaxHeightLayout;
        public static final int[] RatioRelativeLayout;
        public static final int[] SuperImageView;
        public static final int[] SwipeMenuDelLayout;
        public static final int[] TagFlowLayout;
        public static final int[] gridPasswordView;

        static {
            MaxHeightLayout_max_height_dimen = 1;
            MaxHeightLayout_max_height_ratio = 0;
            RatioRelativeLayout_ratio = 0;
            RatioRelativeLayout_ratio_height = 2;
            RatioRelativeLayout_ratio_width = 1;
            SuperImageView_super_image_view_border_color = 0;
            SuperImageView_super_image_view_border_width = 1;
            SuperImageView_super_image_view_press_alpha = 2;
            SuperImageView_super_image_view_press_color = 3;
            SuperImageView_super_image_view_radius = 4;
            SuperImageView_super_image_view_ratio = 6;
            SuperImageView_super_image_view_ratio_height = 8;
            SuperImageView_super_image_view_ratio_width = 7;
            SuperImageView_super_image_view_shape_type = 5;
            SwipeMenuDelLayout_ios = 1;
            SwipeMenuDelLayout_leftSwipe = 2;
            SwipeMenuDelLayout_swipeEnable = 0;
            TagFlowLayout_auto_select_effect = 0;
            TagFlowLayout_gravity = 2;
            TagFlowLayout_max_select = 1;
            gridPasswordView_gpvGridColor = 3;
            gridPasswordView_gpvLineColor = 2;
            gridPasswordView_gpvLineWidth = 4;
            gridPasswordView_gpvPasswordLength = 5;
            gridPasswordView_gpvPasswordTransformation = 6;
            gridPasswordView_gpvPasswordType = 7;
            gridPasswordView_gpvTextColor = 0;
            gridPasswordView_gpvTextSize = 1;
            MaxHeightLayout = new int[]{2130772404, 2130772405};
            RatioRelativeLayout = new int[]{2130772406, 2130772407, 2130772408};
            SuperImageView = new int[]{2130772409, 2130772410, 2130772411, 2130772412, 2130772413, 2130772414, 2130772415, 2130772416, 2130772417};
            SwipeMenuDelLayout = new int[]{2130772418, 2130772419, 2130772420};
            TagFlowLayout = new int[]{2130772393, 2130772394, 2130772395};
            gridPasswordView = new int[]{2130772396, 2130772397, 2130772398, 2130772399, 2130772400, 2130772401, 2130772402, 2130772403};
        }
    }

    public static final class xml {
        public static final int file_provider_paths = 2131099648;
    }
}

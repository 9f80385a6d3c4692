package com.artifex.mupdfdemo;

public final class R {
    public static final class animator {
        public static final int info = 2131034112;
    }

    public static final class color {
        public static final int busy_indicator = 2131623977;
        public static final int button_normal = 2131623980;
        public static final int button_pressed = 2131623981;
        public static final int canvas = 2131623984;
        public static final int page_indicator = 2131624068;
        public static final int seek_progress = 2131624093;
        public static final int seek_thumb = 2131624094;
        public static final int text_border_focused = 2131624101;
        public static final int text_border_normal = 2131624102;
        public static final int text_border_pressed = 2131624103;
        public static final int text_normal = 2131624106;
        public static final int text_pressed = 2131624108;
        public static final int toolbar = 2131624110;
    }

    public static final class drawable {
        public static final int busy = 2130837603;
        public static final int button = 2130837604;
        public static final int darkdenim3 = 2130837652;
        public static final int ic_annot = 2130837698;
        public static final int ic_annotation = 2130837699;
        public static final int ic_arrow_left = 2130837700;
        public static final int ic_arrow_right = 2130837701;
        public static final int ic_arrow_up = 2130837702;
        public static final int ic_cancel = 2130837709;
        public static final int ic_check = 2130837710;
        public static final int ic_clipboard = 2130837718;
        public static final int ic_dir = 2130837719;
        public static final int ic_doc = 2130837720;
        public static final int ic_highlight = 2130837721;
        public static final int ic_link = 2130837723;
        public static final int ic_list = 2130837724;
        public static final int ic_magnifying_glass = 2130837725;
        public static final int ic_more = 2130837726;
        public static final int ic_pen = 2130837727;
        public static final int ic_print = 2130837728;
        public static final int ic_reflow = 2130837733;
        public static final int ic_select = 2130837735;
        public static final int ic_share = 2130837736;
        public static final int ic_strike = 2130837737;
        public static final int ic_trash = 2130837738;
        public static final int ic_underline = 2130837739;
        public static final int ic_updir = 2130837740;
        public static final int icon = 2130837741;
        public static final int page_num = 2130837801;
        public static final int search = 2130837829;
        public static final int seek_progress = 2130837830;
        public static final int seek_thumb = 2130837831;
        public static final int tiled_background = 2130837872;
    }

    public static final class id {
        public static final int acceptButton = 2131689743;
        public static final int annotType = 2131689742;
        public static final int cancelAcceptButton = 2131689741;
        public static final int cancelAnnotButton = 2131689726;
        public static final int cancelDeleteButton = 2131689732;
        public static final int cancelMoreButton = 2131689736;
        public static final int cancelSearch = 2131689721;
        public static final int copyTextButton = 2131689738;
        public static final int deleteButton = 2131689734;
        public static final int deleteLabel = 2131689733;
        public static final int docNameText = 2131689714;
        public static final int editAnnotButton = 2131689739;
        public static final int highlightButton = 2131689727;
        public static final int icon = 2131689560;
        public static final int info = 2131689747;
        public static final int inkButton = 2131689730;
        public static final int linkButton = 2131689715;
        public static final int lowerButtons = 2131689744;
        public static final int moreButton = 2131689719;
        public static final int name = 2131689943;
        public static final int outlineButton = 2131689717;
        public static final int page = 2131689537;
        public static final int pageNumber = 2131689746;
        public static final int pageSlider = 2131689745;
        public static final int printButton = 2131689737;
        public static final int reflowButton = 2131689716;
        public static final int searchBack = 2131689723;
        public static final int searchButton = 2131689718;
        public static final int searchForward = 2131689724;
        public static final int searchText = 2131689722;
        public static final int strikeOutButton = 2131689729;
        public static final int switcher = 2131689712;
        public static final int title = 2131689561;
        public static final int topBar0Main = 2131689713;
        public static final int topBar1Search = 2131689720;
        public static final int topBar2Annot = 2131689725;
        public static final int topBar3Delete = 2131689731;
        public static final int topBar4More = 2131689735;
        public static final int topBar5Accept = 2131689740;
        public static final int underlineButton = 2131689728;
        public static final int webview = 2131689804;
    }

    public static final class layout {
        public static final int buttons = 2130903096;
        public static final int main = 2130903187;
        public static final int outline_entry = 2130903209;
        public static final int picker_entry = 2130903210;
        public static final int print_dialog = 2130903212;
        public static final int textentry = 2130903235;
    }

    public static final class string {
        public static final int accept = 2131165221;
        public static final int app_name = 2131165222;
        public static final int cancel = 2131165223;
        public static final int cannot_open_buffer = 2131165224;
        public static final int cannot_open_document = 2131165225;
        public static final int cannot_open_document_Reason = 2131165226;
        public static final int cannot_open_file_Path = 2131165227;
        public static final int choose_value = 2131165228;
        public static final int copied_to_clipboard = 2131165229;
        public static final int copy = 2131165230;
        public static final int copy_text = 2131165231;
        public static final int copy_text_to_the_clipboard = 2131165232;
        public static final int delete = 2131165233;
        public static final int dismiss = 2131165234;
        public static final int document_has_changes_save_them_ = 2131165235;
        public static final int draw_annotation = 2131165236;
        public static final int edit_annotations = 2131165237;
        public static final int enter_password = 2131165238;
        public static final int entering_reflow_mode = 2131165239;
        public static final int fill_out_text_field = 2131165240;
        public static final int format_currently_not_supported = 2131165241;
        public static final int highlight = 2131165242;
        public static final int ink = 2131165243;
        public static final int leaving_reflow_mode = 2131165244;
        public static final int more = 2131165245;
        public static final int no = 2131165246;
        public static final int no_further_occurrences_found = 2131165247;
        public static final int no_media_hint = 2131165248;
        public static final int no_media_warning = 2131165249;
        public static final int no_text_selected = 2131165250;
        public static final int not_supported = 2131165251;
        public static final int nothing_to_save = 2131165252;
        public static final int okay = 2131165253;
        public static final int outline_title = 2131165254;
        public static final int parent_directory = 2131165255;
        public static final int picker_title_App_Ver_Dir = 2131165256;
        public static final int print = 2131165257;
        public static final int print_failed = 2131165258;
        public static final int save = 2131165259;
        public static final int search = 2131165260;
        public static final int search_backwards = 2131165261;
        public static final int search_document = 2131165262;
        public static final int search_forwards = 2131165263;
        public static final int searching_ = 2131165264;
        public static final int select = 2131165265;
        public static final int select_text = 2131165266;
        public static final int strike_out = 2131165267;
        public static final int text_not_found = 2131165268;
        public static final int toggle_links = 2131165269;
        public static final int toggle_reflow_mode = 2131165516;
        public static final int underline = 2131165270;
        public static final int version = 2131165524;
        public static final int yes = 2131165271;
    }

    public static final class style {
        public static final int AppTheme = 2131492995;
    }
}

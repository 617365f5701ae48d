/*
 * Maps drawable names to fixed int identifiers, held as public static final fields of an abstract
 * class, which cannot be instantiated directly and is used only through its static members. No
 * code here reads the fields, so callers pick a value by name. All but two fields are compile-time
 * constants, and javac copies those values into every class that reads them. Changing a literal
 * here therefore has no effect on callers that are already compiled until they are rebuilt.
 */
package app.ui.resources;

/**
 * Fields are declared in ascending lexical order of name, and their values rise strictly in that
 * same order, from 2131230761 to 2131231122, with no value repeated. A value therefore maps back
 * to exactly one name. A new entry keeps both orders only if its literal falls between the values
 * of its neighbours.
 */
public abstract class DrawableIds {
    /**
     * The abc_ block, from here through abc_vector_test, is a gap-free run of 79 values:
     * 2131230839 - 2131230761 + 1 = 79, one per field.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230761;

    public static final int abc_action_bar_item_background_material =
            2131230762;

    public static final int abc_btn_borderless_material = 2131230763;

    public static final int abc_btn_check_material = 2131230764;

    public static final int abc_btn_check_material_anim = 2131230765;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131230766;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230767;

    public static final int abc_btn_colored_material = 2131230768;

    public static final int abc_btn_default_mtrl_shape = 2131230769;

    public static final int abc_btn_radio_material = 2131230770;

    public static final int abc_btn_radio_material_anim = 2131230771;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230772;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230773;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230774;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230775;

    public static final int abc_cab_background_internal_bg = 2131230776;

    public static final int abc_cab_background_top_material = 2131230777;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230778;

    public static final int abc_control_background_material = 2131230779;

    public static final int abc_dialog_material_background = 2131230780;

    public static final int abc_edit_text_material = 2131230781;

    public static final int abc_ic_ab_back_material = 2131230782;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230783;

    public static final int abc_ic_clear_material = 2131230784;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230785;

    public static final int abc_ic_go_search_api_material = 2131230786;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230787;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230788;

    public static final int abc_ic_menu_overflow_material = 2131230789;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230790;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230791;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230792;

    public static final int abc_ic_search_api_material = 2131230793;

    public static final int abc_ic_voice_search_api_material = 2131230794;

    public static final int abc_item_background_holo_dark = 2131230795;

    public static final int abc_item_background_holo_light = 2131230796;

    public static final int abc_list_divider_material = 2131230797;

    public static final int abc_list_divider_mtrl_alpha = 2131230798;

    public static final int abc_list_focused_holo = 2131230799;

    public static final int abc_list_longpressed_holo = 2131230800;

    public static final int abc_list_pressed_holo_dark = 2131230801;

    public static final int abc_list_pressed_holo_light = 2131230802;

    public static final int abc_list_selector_background_transition_holo_dark =
            2131230803;

    public static final int abc_list_selector_background_transition_holo_light =
            2131230804;

    public static final int abc_list_selector_disabled_holo_dark = 2131230805;

    public static final int abc_list_selector_disabled_holo_light = 2131230806;

    public static final int abc_list_selector_holo_dark = 2131230807;

    public static final int abc_list_selector_holo_light = 2131230808;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230809;

    public static final int abc_popup_background_mtrl_mult = 2131230810;

    public static final int abc_ratingbar_indicator_material = 2131230811;

    public static final int abc_ratingbar_material = 2131230812;

    public static final int abc_ratingbar_small_material = 2131230813;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230814;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230815;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230816;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230817;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230818;

    public static final int abc_seekbar_thumb_material = 2131230819;

    public static final int abc_seekbar_tick_mark_material = 2131230820;

    public static final int abc_seekbar_track_material = 2131230821;

    public static final int abc_spinner_mtrl_am_alpha = 2131230822;

    public static final int abc_spinner_textfield_background_material = 2131230823;

    public static final int abc_star_black_48dp = 2131230824;

    public static final int abc_star_half_black_48dp = 2131230825;

    public static final int abc_switch_thumb_material = 2131230826;

    public static final int abc_switch_track_mtrl_alpha = 2131230827;

    public static final int abc_tab_indicator_material = 2131230828;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230829;

    public static final int abc_text_cursor_material = 2131230830;

    public static final int abc_text_select_handle_left_mtrl = 2131230831;

    public static final int abc_text_select_handle_middle_mtrl = 2131230832;

    public static final int abc_text_select_handle_right_mtrl = 2131230833;

    public static final int abc_textfield_activated_mtrl_alpha = 2131230834;

    public static final int abc_textfield_default_mtrl_alpha = 2131230835;

    public static final int abc_textfield_search_activated_mtrl_alpha =
            2131230836;

    public static final int abc_textfield_search_default_mtrl_alpha =
            2131230837;

    public static final int abc_textfield_search_material = 2131230838;

    public static final int abc_vector_test = 2131230839;

    /**
     * Values jump here from 2131230839 to 2131230848, so no field holds 2131230840 through
     * 2131230847. An array indexed by value minus 2131230761 would leave those slots unused.
     */
    public static final int avd_hide_password = 2131230848;

    public static final int avd_show_password = 2131230849;

    /**
     * The btn_ entries run from 2131230852 to 2131230859 without a gap, after skipping 2131230850
     * and 2131230851.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230852;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation =
            2131230853;

    public static final int btn_checkbox_unchecked_mtrl = 2131230854;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation =
            2131230855;

    public static final int btn_radio_off_mtrl = 2131230856;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230857;

    public static final int btn_radio_on_mtrl = 2131230858;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230859;

    /**
     * The design_ entries take 2131230883 to 2131230887, which is 24 above the last btn_ value.
     */
    public static final int design_fab_background = 2131230883;

    public static final int design_ic_visibility = 2131230884;

    public static final int design_ic_visibility_off = 2131230885;

    public static final int design_password_eye = 2131230886;

    public static final int design_snackbar_background = 2131230887;

    /**
     * The ic_ entries start at 2131230977 but skip 2131230986, 2131230988 and 2131230996. For
     * example, ic_clock_black_24dp is 2131230985 while the next field is 2131230987, so the
     * distance between neighbours cannot be assumed to be 1.
     */
    public static final int ic_arrow_back_black_24 = 2131230977;

    public static final int ic_call_answer = 2131230978;

    public static final int ic_call_answer_low = 2131230979;

    public static final int ic_call_answer_video = 2131230980;

    public static final int ic_call_answer_video_low = 2131230981;

    public static final int ic_call_decline = 2131230982;

    public static final int ic_call_decline_low = 2131230983;

    public static final int ic_clear_black_24 = 2131230984;

    public static final int ic_clock_black_24dp = 2131230985;

    public static final int ic_keyboard_black_24dp = 2131230987;

    public static final int ic_m3_chip_check = 2131230989;

    public static final int ic_m3_chip_checked_circle = 2131230990;

    public static final int ic_m3_chip_close = 2131230991;

    public static final int ic_mtrl_checked_circle = 2131230992;

    public static final int ic_mtrl_chip_checked_black = 2131230993;

    public static final int ic_mtrl_chip_checked_circle = 2131230994;

    public static final int ic_mtrl_chip_close_circle = 2131230995;

    public static final int ic_search_black_24 = 2131230997;

    /**
     * This value is 2131230999; 2131230998 is skipped between ic_search_black_24 and this field.
     */
    public static final int indeterminate_static = 2131230999;

    /**
     * The m3_ entries fill 2131231006 to 2131231016 consecutively, 11 fields for 11 values.
     */
    public static final int m3_avd_hide_password = 2131231006;

    public static final int m3_avd_show_password = 2131231007;

    public static final int m3_bottom_sheet_drag_handle = 2131231008;

    public static final int m3_password_eye = 2131231009;

    public static final int m3_popupmenu_background_overlay = 2131231010;

    public static final int m3_radiobutton_ripple = 2131231011;

    public static final int m3_selection_control_ripple = 2131231012;

    public static final int m3_tabs_background = 2131231013;

    public static final int m3_tabs_line_indicator = 2131231014;

    public static final int m3_tabs_rounded_line_indicator = 2131231015;

    public static final int m3_tabs_transparent_background = 2131231016;

    /**
     * The material_ entries fill 2131231019 to 2131231028 without a gap, leaving 2131231017 and
     * 2131231018 unassigned.
     */
    public static final int material_cursor_drawable = 2131231019;

    public static final int material_ic_calendar_black_24dp = 2131231020;

    public static final int material_ic_clear_black_24dp = 2131231021;

    public static final int material_ic_edit_black_24dp = 2131231022;

    public static final int material_ic_keyboard_arrow_left_black_24dp =
            2131231023;

    public static final int material_ic_keyboard_arrow_next_black_24dp =
            2131231024;

    public static final int material_ic_keyboard_arrow_previous_black_24dp =
            2131231025;

    public static final int material_ic_keyboard_arrow_right_black_24dp =
            2131231026;

    public static final int material_ic_menu_arrow_down_black_24dp = 2131231027;

    public static final int material_ic_menu_arrow_up_black_24dp = 2131231028;

    /**
     * From here through notify_panel_notification_icon_bg, the values run consecutively from
     * 2131231035 to 2131231085, which is 51 values across the mtrl_, navigation_, notification_
     * and notify_ prefixes.
     */
    public static final int mtrl_bottomsheet_drag_handle = 2131231035;

    public static final int mtrl_checkbox_button = 2131231036;

    public static final int mtrl_checkbox_button_checked_unchecked =
            2131231037;

    public static final int mtrl_checkbox_button_icon = 2131231038;

    public static final int mtrl_checkbox_button_icon_checked_indeterminate =
            2131231039;

    public static final int mtrl_checkbox_button_icon_checked_unchecked =
            2131231040;

    public static final int mtrl_checkbox_button_icon_indeterminate_checked =
            2131231041;

    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked =
            2131231042;

    public static final int mtrl_checkbox_button_icon_unchecked_checked =
            2131231043;

    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate =
            2131231044;

    public static final int mtrl_checkbox_button_unchecked_checked = 2131231045;

    public static final int mtrl_dialog_background = 2131231046;

    public static final int mtrl_dropdown_arrow = 2131231047;

    public static final int mtrl_ic_arrow_drop_down = 2131231048;

    public static final int mtrl_ic_arrow_drop_up = 2131231049;

    public static final int mtrl_ic_cancel = 2131231050;

    public static final int mtrl_ic_check_mark = 2131231051;

    public static final int mtrl_ic_checkbox_checked = 2131231052;

    public static final int mtrl_ic_checkbox_unchecked = 2131231053;

    public static final int mtrl_ic_error = 2131231054;

    public static final int mtrl_ic_indeterminate = 2131231055;

    public static final int mtrl_navigation_bar_item_background = 2131231056;

    public static final int mtrl_popupmenu_background = 2131231057;

    public static final int mtrl_popupmenu_background_overlay = 2131231058;

    public static final int mtrl_switch_thumb = 2131231059;

    public static final int mtrl_switch_thumb_checked = 2131231060;

    public static final int mtrl_switch_thumb_checked_pressed = 2131231061;

    public static final int mtrl_switch_thumb_checked_unchecked = 2131231062;

    public static final int mtrl_switch_thumb_pressed = 2131231063;

    public static final int mtrl_switch_thumb_pressed_checked = 2131231064;

    public static final int mtrl_switch_thumb_pressed_unchecked = 2131231065;

    public static final int mtrl_switch_thumb_unchecked = 2131231066;

    public static final int mtrl_switch_thumb_unchecked_checked = 2131231067;

    public static final int mtrl_switch_thumb_unchecked_pressed = 2131231068;

    public static final int mtrl_switch_track = 2131231069;

    public static final int mtrl_switch_track_decoration = 2131231070;

    public static final int mtrl_tabs_default_indicator = 2131231071;

    public static final int navigation_empty_icon = 2131231072;

    public static final int notification_action_background = 2131231073;

    public static final int notification_bg = 2131231074;

    public static final int notification_bg_low = 2131231075;

    public static final int notification_bg_low_normal = 2131231076;

    public static final int notification_bg_low_pressed = 2131231077;

    public static final int notification_bg_normal = 2131231078;

    public static final int notification_bg_normal_pressed = 2131231079;

    public static final int notification_icon_background = 2131231080;

    public static final int notification_oversize_large_icon_bg = 2131231081;

    public static final int notification_template_icon_bg = 2131231082;

    public static final int notification_template_icon_low_bg = 2131231083;

    public static final int notification_tile_bg = 2131231084;

    public static final int notify_panel_notification_icon_bg = 2131231085;

    /**
     * This value is 2131231108, a jump of 23 from 2131231085; no field in the table holds
     * 2131231086 to 2131231107.
     */
    public static final int shape_bg_oval_accent = 2131231108;

    /**
     * This field is a blank final assigned in the static block below rather than inline, so unlike
     * the constant fields it is not a compile-time constant. Readers load it at run time after
     * class initialization, and it cannot be used as a switch case label or as an annotation
     * element value.
     */
    public static final int shape_bg_round_white_5;

    /**
     * Like shape_bg_round_white_5, this is a blank final field. The compiler rejects the class if
     * the static block assigns it twice or not at all.
     */
    public static final int shape_bg_top_round_white_15;

    /**
     * This value is 2131231118, so 2131231111 through 2131231117 are unassigned between the two
     * static-block values and this field.
     */
    public static final int test_level_drawable = 2131231118;

    public static final int tooltip_frame_dark = 2131231121;

    /**
     * This is the largest value in the table, 2131231122, which is 16252525 below
     * Integer.MAX_VALUE (2147483647). Every literal here therefore fits in an int without an L
     * suffix.
     */
    public static final int tooltip_frame_light = 2131231122;

    static {
        // This block runs once, during class initialization. Reading either blank final field
        // triggers that initialization, but reading the inlined constants does not. The values
        // 2131231109 and 2131231110 keep the ascending order between shape_bg_oval_accent and
        // test_level_drawable.
        shape_bg_round_white_5 = 2131231109;
        shape_bg_top_round_white_15 = 2131231110;
    }
}

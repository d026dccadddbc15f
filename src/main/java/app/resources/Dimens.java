/*
 * Holds named int constants, one per dimension name, in a final class whose members are all
 * static. Most constants get their value where they are declared, which makes them compile-time
 * constants that javac copies into every class reading them. Twelve are declared bare and get
 * their value in the static block at the end, so reads of those go through this class at run time
 * and trigger its initialization. Values rise strictly in declaration order, from 2131165944 to
 * 2131166295, so no two constants share a value.
 */
package app.resources;

/**
 * Final, so it cannot be subclassed. No constructor is declared, so Java supplies a public
 * no-argument one, but every member is static and an instance carries no state.
 */
public final class Dimens {
  /**
   * Initialized with a constant expression, so 2131165944 is inlined into each reader at compile
   * time; after changing it, every class that reads it must be recompiled or it keeps the old
   * number.
   */
  public static final int abc_action_bar_content_inset_material = 2131165944;

  public static final int abc_action_bar_content_inset_with_nav = 2131165945;

  public static final int abc_action_bar_default_height_material = 2131165946;

  public static final int abc_action_bar_default_padding_end_material = 2131165947;

  public static final int abc_action_bar_default_padding_start_material = 2131165948;

  public static final int abc_action_bar_elevation_material = 2131165949;

  public static final int abc_action_bar_icon_vertical_padding_material = 2131165950;

  public static final int abc_action_bar_overflow_padding_end_material = 2131165951;

  public static final int abc_action_bar_overflow_padding_start_material = 2131165952;

  /**
   * Declared bare and assigned 2131165953 in the static block, so it is not a constant expression
   * and, unlike its initialized neighbours, cannot serve as a switch case label or annotation
   * value.
   */
  public static final int abc_action_bar_stacked_max_height;

  /**
   * Gets 2131165954 in the static block, filling the step between 2131165953 above and 2131165955
   * below so the values stay one apart.
   */
  public static final int abc_action_bar_stacked_tab_max_width;

  public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165955;

  public static final int abc_action_bar_subtitle_top_margin_material = 2131165956;

  public static final int abc_action_button_min_height_material = 2131165957;

  public static final int abc_action_button_min_width_material = 2131165958;

  public static final int abc_action_button_min_width_overflow_material = 2131165959;

  public static final int abc_alert_dialog_button_bar_height = 2131165960;

  public static final int abc_alert_dialog_button_dimen = 2131165961;

  public static final int abc_button_inset_horizontal_material = 2131165962;

  public static final int abc_button_inset_vertical_material = 2131165963;

  public static final int abc_button_padding_horizontal_material = 2131165964;

  public static final int abc_button_padding_vertical_material = 2131165965;

  /**
   * Set to 2131165966 in the static block; abc_config_prefDialogWidth on the next field takes
   * 2131165967, and both sit between the declared 2131165965 above and 2131165968 below.
   */
  public static final int abc_cascading_menus_min_smallest_width;

  public static final int abc_config_prefDialogWidth;

  public static final int abc_control_corner_material = 2131165968;

  public static final int abc_control_inset_material = 2131165969;

  public static final int abc_control_padding_material = 2131165970;

  public static final int abc_dialog_corner_radius_material = 2131165971;

  public static final int abc_dialog_fixed_height_major = 2131165972;

  public static final int abc_dialog_fixed_height_minor = 2131165973;

  public static final int abc_dialog_fixed_width_major = 2131165974;

  public static final int abc_dialog_fixed_width_minor = 2131165975;

  public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165976;

  public static final int abc_dialog_list_padding_top_no_title = 2131165977;

  public static final int abc_dialog_min_width_major = 2131165978;

  public static final int abc_dialog_min_width_minor = 2131165979;

  public static final int abc_dialog_padding_material = 2131165980;

  public static final int abc_dialog_padding_top_material = 2131165981;

  public static final int abc_dialog_title_divider_material = 2131165982;

  public static final int abc_disabled_alpha_material_dark = 2131165983;

  public static final int abc_disabled_alpha_material_light = 2131165984;

  /**
   * This field and the next receive 2131165985 and 2131165986 from the static block, bracketed by
   * the declared 2131165984 above and 2131165987 below.
   */
  public static final int abc_dropdownitem_icon_width;

  public static final int abc_dropdownitem_text_padding_left;

  public static final int abc_dropdownitem_text_padding_right = 2131165987;

  public static final int abc_edit_text_inset_bottom_material = 2131165988;

  public static final int abc_edit_text_inset_horizontal_material = 2131165989;

  public static final int abc_edit_text_inset_top_material = 2131165990;

  public static final int abc_floating_window_z = 2131165991;

  public static final int abc_list_item_height_large_material = 2131165992;

  public static final int abc_list_item_height_material = 2131165993;

  public static final int abc_list_item_height_small_material = 2131165994;

  public static final int abc_list_item_padding_horizontal_material = 2131165995;

  public static final int abc_panel_menu_list_width = 2131165996;

  public static final int abc_progress_bar_height_material = 2131165997;

  /**
   * As with every bare final, the compiler requires the static block to assign this exactly once;
   * dropping its line there, or assigning it twice, stops the class from compiling. Its value is
   * 2131165998.
   */
  public static final int abc_search_view_preferred_height;

  public static final int abc_search_view_preferred_width;

  /**
   * Values resume at 2131166000 here and climb by one through 2131166021 at
   * abc_text_size_title_material_toolbar.
   */
  public static final int abc_seekbar_track_background_height_material = 2131166000;

  public static final int abc_seekbar_track_progress_height_material = 2131166001;

  public static final int abc_select_dialog_padding_start_material = 2131166002;

  public static final int abc_switch_padding = 2131166003;

  public static final int abc_text_size_body_1_material = 2131166004;

  public static final int abc_text_size_body_2_material = 2131166005;

  public static final int abc_text_size_button_material = 2131166006;

  public static final int abc_text_size_caption_material = 2131166007;

  public static final int abc_text_size_display_1_material = 2131166008;

  public static final int abc_text_size_display_2_material = 2131166009;

  public static final int abc_text_size_display_3_material = 2131166010;

  public static final int abc_text_size_display_4_material = 2131166011;

  public static final int abc_text_size_headline_material = 2131166012;

  public static final int abc_text_size_large_material = 2131166013;

  public static final int abc_text_size_medium_material = 2131166014;

  public static final int abc_text_size_menu_header_material = 2131166015;

  public static final int abc_text_size_menu_material = 2131166016;

  public static final int abc_text_size_small_material = 2131166017;

  public static final int abc_text_size_subhead_material = 2131166018;

  public static final int abc_text_size_subtitle_material_toolbar = 2131166019;

  public static final int abc_text_size_title_material = 2131166020;

  public static final int abc_text_size_title_material_toolbar = 2131166021;

  /**
   * The sequence skips from 2131166021 above to 2131166035 here; no constant in this class takes
   * the values between.
   */
  public static final int compat_button_inset_horizontal_material = 2131166035;

  public static final int compat_button_inset_vertical_material = 2131166036;

  public static final int compat_button_padding_horizontal_material = 2131166037;

  public static final int compat_button_padding_vertical_material = 2131166038;

  public static final int compat_control_corner_material = 2131166039;

  public static final int compat_notification_large_icon_max_height = 2131166040;

  public static final int compat_notification_large_icon_max_width = 2131166041;

  /**
   * Another skip, from 2131166041 to 2131166090; the order stays ascending, so each value still
   * appears just once.
   */
  public static final int disabled_alpha_material_dark = 2131166090;

  public static final int disabled_alpha_material_light = 2131166091;

  public static final int highlight_alpha_material_colored = 2131166098;

  public static final int highlight_alpha_material_dark = 2131166099;

  public static final int highlight_alpha_material_light = 2131166100;

  public static final int hint_alpha_material_dark = 2131166101;

  public static final int hint_alpha_material_light = 2131166102;

  public static final int hint_pressed_alpha_material_dark = 2131166103;

  public static final int hint_pressed_alpha_material_light = 2131166104;

  /**
   * Jumps to 2131166266 and runs unbroken to 2131166280 at notification_top_pad_large_text.
   */
  public static final int notification_action_icon_size = 2131166266;

  public static final int notification_action_text_size = 2131166267;

  public static final int notification_big_circle_margin = 2131166268;

  public static final int notification_content_margin_start = 2131166269;

  public static final int notification_large_icon_height = 2131166270;

  public static final int notification_large_icon_width = 2131166271;

  public static final int notification_main_column_padding_top = 2131166272;

  public static final int notification_media_narrow_margin = 2131166273;

  public static final int notification_right_icon_size = 2131166274;

  public static final int notification_right_side_padding_top = 2131166275;

  public static final int notification_small_icon_background_padding = 2131166276;

  public static final int notification_small_icon_size_as_large = 2131166277;

  public static final int notification_subtext_size = 2131166278;

  public static final int notification_top_pad = 2131166279;

  public static final int notification_top_pad_large_text = 2131166280;

  /**
   * The tooltip constants span 2131166288 to 2131166295, and four of them are bare finals whose
   * values come from the static block.
   */
  public static final int tooltip_corner_radius = 2131166288;

  public static final int tooltip_horizontal_padding = 2131166289;

  public static final int tooltip_margin = 2131166290;

  /**
   * Holds 2131166291 once the static block has run. Because the value is not inlined, a read from
   * another class first loads and initializes Dimens.
   */
  public static final int tooltip_precise_anchor_extra_offset;

  public static final int tooltip_precise_anchor_threshold;

  public static final int tooltip_vertical_padding = 2131166293;

  public static final int tooltip_y_offset_non_touch;

  public static final int tooltip_y_offset_touch;

  static {
    // Runs once, when the class is initialized. These assignments must stay here because their
    // fields were declared without values, and none reads another, so their order does not matter.
    abc_action_bar_stacked_max_height = 2131165953;
    abc_action_bar_stacked_tab_max_width = 2131165954;
    abc_cascading_menus_min_smallest_width = 2131165966;
    abc_config_prefDialogWidth = 2131165967;
    abc_dropdownitem_icon_width = 2131165985;
    abc_dropdownitem_text_padding_left = 2131165986;
    abc_search_view_preferred_height = 2131165998;
    abc_search_view_preferred_width = 2131165999;
    tooltip_precise_anchor_extra_offset = 2131166291;
    tooltip_precise_anchor_threshold = 2131166292;
    // 2131166294 and the next value, 2131166295, end the range, so the largest value in Dimens is
    // set here rather than at a declaration.
    tooltip_y_offset_non_touch = 2131166294;
    tooltip_y_offset_touch = 2131166295;
  }
}

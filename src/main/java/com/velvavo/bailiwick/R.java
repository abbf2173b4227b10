package com.velvavo.bailiwick;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int circleFilterActive = 2131099694;

    public static int circleFilterInactive = 2131099695;

    public static int colorAccent = 2131099696;

    public static int colorBackground = 2131099697;

    public static int colorBackgroundDark = 2131099698;

    public static int colorBorder = 2131099699;

    public static int colorDivider = 2131099700;

    public static int colorError = 2131099701;

    public static int colorErrorLight = 2131099702;

    public static int colorInfo = 2131099703;

    public static int colorOverlay = 2131099704;

    public static int colorPrimary = 2131099705;

    public static int colorPrimaryDark = 2131099706;

    public static int colorPrimaryLight = 2131099707;

    public static int colorScrim = 2131099708;

    public static int colorSecondary = 2131099709;

    public static int colorSecondaryDark = 2131099710;

    public static int colorSecondaryLight = 2131099711;

    public static int colorSuccess = 2131099712;

    public static int colorSurface = 2131099713;

    public static int colorSurfaceDark = 2131099714;

    public static int colorTextHint = 2131099715;

    public static int colorTextOnPrimary = 2131099716;

    public static int colorTextOnSecondary = 2131099717;

    public static int colorTextPrimary = 2131099718;

    public static int colorTextSecondary = 2131099719;

    public static int colorWarning = 2131099720;

    public static int logoAccent = 2131099776;

    public static int logoDark = 2131099777;

    public static int logoLight = 2131099778;

    public static int reactionBackground = 2131099876;

    public static int reactionBackgroundSelected = 2131099877;

    public static int tagBackground = 2131099890;

    public static int tagText = 2131099891;
  }

  public static final class dimen {
    private dimen() {}

    public static int avatar_lg = 2131165267;

    public static int avatar_lg_with_ring = 2131165268;

    public static int avatar_md = 2131165269;

    public static int avatar_profile = 2131165270;

    public static int avatar_sm = 2131165271;

    public static int avatar_xl = 2131165272;

    public static int avatar_xs = 2131165273;

    public static int button_height_lg = 2131165274;

    public static int button_height_md = 2131165275;

    public static int button_height_sm = 2131165276;

    public static int button_min_width = 2131165277;

    public static int card_margin = 2131165278;

    public static int card_padding = 2131165279;

    public static int corner_radius_circle = 2131165291;

    public static int corner_radius_lg = 2131165292;

    public static int corner_radius_md = 2131165293;

    public static int corner_radius_sm = 2131165294;

    public static int corner_radius_xl = 2131165295;

    public static int divider_height = 2131165347;

    public static int elevation_high = 2131165348;

    public static int elevation_low = 2131165349;

    public static int elevation_medium = 2131165350;

    public static int elevation_none = 2131165351;

    public static int face_slider_label_width = 2131165387;

    public static int face_swatch_size = 2131165388;

    public static int filter_bar_height = 2131165392;

    public static int filter_chip_height = 2131165393;

    public static int icon_lg = 2131165401;

    public static int icon_md = 2131165402;

    public static int icon_sm = 2131165403;

    public static int icon_xl = 2131165404;

    public static int icon_xs = 2131165405;

    public static int input_height = 2131165406;

    public static int input_padding_horizontal = 2131165407;

    public static int input_padding_vertical = 2131165408;

    public static int list_item_padding_horizontal = 2131165412;

    public static int list_item_padding_vertical = 2131165413;

    public static int photo_grid_spacing = 2131165659;

    public static int photo_thumbnail_size = 2131165660;

    public static int post_avatar_size = 2131165661;

    public static int post_image_max_height = 2131165662;

    public static int post_image_min_height = 2131165663;

    public static int qr_code_padding = 2131165664;

    public static int qr_code_size = 2131165665;

    public static int reaction_chip_height = 2131165666;

    public static int reaction_chip_padding = 2131165667;

    public static int reaction_emoji_size = 2131165668;

    public static int spacing_lg = 2131165669;

    public static int spacing_md = 2131165670;

    public static int spacing_sm = 2131165671;

    public static int spacing_xl = 2131165672;

    public static int spacing_xs = 2131165673;

    public static int spacing_xxl = 2131165674;

    public static int spacing_xxs = 2131165675;

    public static int tag_chip_height = 2131165676;

    public static int tag_chip_margin = 2131165677;

    public static int tag_chip_padding_horizontal = 2131165678;

    public static int touch_target_min = 2131165699;
  }

  public static final class drawable {
    private drawable() {}

    public static int avatar = 2131230806;

    public static int avatar2 = 2131230807;

    public static int bg_avatar_circle = 2131230810;

    public static int bg_avatar_selection_ring = 2131230811;

    public static int bg_edit_text = 2131230812;

    public static int bg_filter_chip = 2131230813;

    public static int bg_reaction_chip = 2131230814;

    public static int bg_reaction_picker = 2131230815;

    public static int bg_remove_button = 2131230816;

    public static int bg_tag_chip = 2131230817;

    public static int border = 2131230818;

    public static int ic_arrow_back = 2131230913;

    public static int ic_arrow_right_bold = 2131230914;

    public static int ic_camera = 2131230915;

    public static int ic_check_circle = 2131230916;

    public static int ic_chevron_right = 2131230917;

    public static int ic_close = 2131230919;

    public static int ic_comment = 2131230920;

    public static int ic_delete = 2131230921;

    public static int ic_download = 2131230922;

    public static int ic_edit = 2131230923;

    public static int ic_error = 2131230924;

    public static int ic_group = 2131230925;

    public static int ic_launcher_background = 2131230927;

    public static int ic_launcher_foreground = 2131230928;

    public static int ic_more_vert = 2131230929;

    public static int ic_notification = 2131230934;

    public static int ic_photo_library = 2131230935;

    public static int ic_play_circle = 2131230936;

    public static int ic_plus_circle_outline = 2131230937;

    public static int ic_post = 2131230938;

    public static int ic_public = 2131230939;

    public static int ic_qr_code = 2131230940;

    public static int ic_reaction = 2131230941;

    public static int ic_refresh = 2131230942;

    public static int ic_search = 2131230943;

    public static int ic_send = 2131230944;

    public static int ic_share = 2131230945;

    public static int ic_tag = 2131230946;

    public static int ic_volume_off = 2131230947;

    public static int ic_volume_up = 2131230948;

    public static int img_bailiwick_icon = 2131230949;

    public static int img_bailiwick_logo = 2131230950;
  }

  public static final class id {
    private id() {}

    public static int acceptSubscriptionFragment = 2131361807;

    public static int action_acceptSubscriptionFragment_to_contentFragment = 2131361845;

    public static int action_circlesFragment_to_createCircleFragment = 2131361853;

    public static int action_circlesFragment_to_editCircleFragment = 2131361854;

    public static int action_commentsFragment_to_editIdentityFragment = 2131361855;

    public static int action_commentsFragment_to_userProfileFragment = 2131361856;

    public static int action_connectFragment_to_acceptSubscriptionFragment = 2131361857;

    public static int action_connectFragment_to_pendingIntroductionsFragment = 2131361858;

    public static int action_connectFragment_to_subscribeFragment = 2131361859;

    public static int action_contactFragment_to_editCircleFragment = 2131361860;

    public static int action_contactFragment_to_introduceContactsFragment = 2131361861;

    public static int action_contactFragment_to_userProfileFragment = 2131361862;

    public static int action_contentFragment_to_circlesFragment = 2131361864;

    public static int action_contentFragment_to_commentsFragment = 2131361865;

    public static int action_contentFragment_to_connectFragment = 2131361866;

    public static int action_contentFragment_to_contactFragment = 2131361867;

    public static int action_contentFragment_to_createCircleFragment = 2131361868;

    public static int action_contentFragment_to_editCircleFragment = 2131361869;

    public static int action_contentFragment_to_editIdentityFragment = 2131361870;

    public static int action_contentFragment_to_photoViewerFragment = 2131361871;

    public static int action_contentFragment_to_userProfileFragment = 2131361872;

    public static int action_contentFragment_to_videoPlayerFragment = 2131361873;

    public static int action_delete = 2131361875;

    public static int action_editCircleFragment_to_contactFragment = 2131361877;

    public static int action_editIdentityFragment_to_faceCreatorFragment = 2131361878;

    public static int action_firstRunFragment_to_newUserFragment = 2131361879;

    public static int action_follow = 2131361880;

    public static int action_following = 2131361881;

    public static int action_newUserFragment_to_contentFragment = 2131361888;

    public static int action_newUserFragment_to_faceCreatorFragment = 2131361889;

    public static int action_pendingIntroductionsFragment_to_introductionDetailFragment = 2131361890;

    public static int action_settings = 2131361891;

    public static int action_splashFragment_to_contentFragment = 2131361892;

    public static int action_splashFragment_to_firstRunFragment = 2131361893;

    public static int action_subscribeFragment_to_acceptSubscriptionFragment = 2131361894;

    public static int action_subscribeFragment_to_contentFragment = 2131361895;

    public static int action_userProfileFragment_to_contactFragment = 2131361897;

    public static int action_userProfileFragment_to_contentFragment = 2131361898;

    public static int action_userProfileFragment_to_editIdentityFragment = 2131361899;

    public static int avatar = 2131361919;

    public static int blurred = 2131361926;

    public static int btnRetry = 2131361932;

    public static int btn_accept = 2131361933;

    public static int btn_action_blur = 2131361934;

    public static int btn_action_hide = 2131361935;

    public static int btn_add_circle = 2131361936;

    public static int btn_add_circle_set = 2131361937;

    public static int btn_add_filter = 2131361938;

    public static int btn_add_image = 2131361939;

    public static int btn_add_own_tag_set = 2131361940;

    public static int btn_add_set = 2131361941;

    public static int btn_add_subscription = 2131361942;

    public static int btn_add_tag = 2131361943;

    public static int btn_avatar = 2131361944;

    public static int btn_back = 2131361945;

    public static int btn_camera = 2131361946;

    public static int btn_cancel_edit = 2131361947;

    public static int btn_cancel_transcode = 2131361948;

    public static int btn_circles = 2131361949;

    public static int btn_close = 2131361950;

    public static int btn_comment = 2131361951;

    public static int btn_conn_accept = 2131361952;

    public static int btn_conn_request = 2131361953;

    public static int btn_copy_their_tag_sets = 2131361954;

    public static int btn_create_circle = 2131361955;

    public static int btn_decline = 2131361956;

    public static int btn_delete = 2131361957;

    public static int btn_design_face = 2131361958;

    public static int btn_done = 2131361959;

    public static int btn_edit = 2131361960;

    public static int btn_edit_comment = 2131361961;

    public static int btn_edit_profile = 2131361962;

    public static int btn_export_identity = 2131361963;

    public static int btn_follow = 2131361964;

    public static int btn_gallery = 2131361965;

    public static int btn_generate_avatar = 2131361966;

    public static int btn_ignore = 2131361967;

    public static int btn_images = 2131361968;

    public static int btn_introduce = 2131361969;

    public static int btn_kind_image = 2131361970;

    public static int btn_kind_video = 2131361971;

    public static int btn_like = 2131361972;

    public static int btn_manage_contact = 2131361973;

    public static int btn_menu = 2131361974;

    public static int btn_merge_their_tag_sets = 2131361975;

    public static int btn_mute = 2131361976;

    public static int btn_overflow = 2131361977;

    public static int btn_pending = 2131361978;

    public static int btn_post = 2131361979;

    public static int btn_rando = 2131361980;

    public static int btn_refresh = 2131361981;

    public static int btn_remove = 2131361982;

    public static int btn_reply = 2131361983;

    public static int btn_request = 2131361984;

    public static int btn_reset_adjust = 2131361985;

    public static int btn_reset_defaults = 2131361986;

    public static int btn_save = 2131361987;

    public static int btn_scan = 2131361988;

    public static int btn_scan_their_invite = 2131361989;

    public static int btn_send = 2131361990;

    public static int btn_send_comment = 2131361991;

    public static int btn_shuffle = 2131361992;

    public static int btn_sign_up = 2131361993;

    public static int btn_subscribe = 2131361994;

    public static int btn_tag = 2131361995;

    public static int btn_test_alice = 2131361996;

    public static int btn_test_bob = 2131361997;

    public static int btn_test_random = 2131361998;

    public static int btn_unsubscribe = 2131361999;

    public static int btn_use_key = 2131362000;

    public static int btn_view_posts = 2131362001;

    public static int card_adjust = 2131362006;

    public static int card_circles = 2131362007;

    public static int card_tag_overrides = 2131362008;

    public static int card_test_accounts = 2131362009;

    public static int card_their_tag_sets = 2131362010;

    public static int check_contact = 2131362018;

    public static int check_their_blur_only = 2131362019;

    public static int checkbox_circle = 2131362021;

    public static int chips_features = 2131362028;

    public static int chips_tags = 2131362029;

    public static int circlesFragment = 2131362032;

    public static int comment_composer = 2131362039;

    public static int commentsFragment = 2131362040;

    public static int connectFragment = 2131362042;

    public static int contactFragment = 2131362044;

    public static int container_circle = 2131362046;

    public static int container_filter_overrides = 2131362047;

    public static int container_from_contacts = 2131362048;

    public static int container_global = 2131362049;

    public static int container_own_tag_sets = 2131362050;

    public static int container_posts = 2131362051;

    public static int container_share = 2131362052;

    public static int container_single_image = 2131362053;

    public static int container_tag_overrides = 2131362054;

    public static int container_their_tag_sets = 2131362055;

    public static int container_video = 2131362056;

    public static int contentFragment = 2131362058;

    public static int createCircleFragment = 2131362065;

    public static int dropdown_add_circle = 2131362099;

    public static int editCircleFragment = 2131362105;

    public static int editIdentityFragment = 2131362106;

    public static int emoji_fire = 2131362109;

    public static int emoji_heart = 2131362110;

    public static int emoji_laugh = 2131362111;

    public static int emoji_sad = 2131362112;

    public static int emoji_thumbsup = 2131362113;

    public static int emoji_wow = 2131362114;

    public static int faceCreatorFragment = 2131362173;

    public static int filter_bar = 2131362179;

    public static int filters_container = 2131362180;

    public static int firstRunFragment = 2131362181;

    public static int grid_photos = 2131362199;

    public static int header = 2131362204;

    public static int imgLogo = 2131362217;

    public static int img_author_avatar = 2131362218;

    public static int img_avatar = 2131362219;

    public static int img_error = 2131362220;

    public static int img_face_preview = 2131362221;

    public static int img_introducer_avatar = 2131362222;

    public static int img_my_avatar = 2131362223;

    public static int img_new_identity_avatar = 2131362224;

    public static int img_person_avatar = 2131362225;

    public static int img_photo = 2131362226;

    public static int img_play_video = 2131362227;

    public static int img_preview = 2131362228;

    public static int img_qr_code = 2131362229;

    public static int img_social_content = 2131362230;

    public static int img_success = 2131362231;

    public static int img_variant = 2131362232;

    public static int img_video_thumbnail = 2131362233;

    public static int indent_spacer = 2131362236;

    public static int introduceContactsFragment = 2131362238;

    public static int introductionDetailFragment = 2131362239;

    public static int layoutError = 2131362249;

    public static int layout_actions = 2131362250;

    public static int layout_add_circle = 2131362251;

    public static int layout_btn_social_bar = 2131362252;

    public static int layout_buttons = 2131362253;

    public static int layout_circle_name = 2131362254;

    public static int layout_circles = 2131362255;

    public static int layout_colors = 2131362256;

    public static int layout_content = 2131362257;

    public static int layout_identity = 2131362258;

    public static int layout_identity_name = 2131362259;

    public static int layout_message = 2131362260;

    public static int layout_new_identity = 2131362261;

    public static int layout_public_name = 2131362262;

    public static int layout_search = 2131362263;

    public static int layout_status = 2131362264;

    public static int layout_tags = 2131362265;

    public static int linearLayout = 2131362272;

    public static int list_circles = 2131362274;

    public static int list_comments = 2131362275;

    public static int list_contacts = 2131362276;

    public static int list_content = 2131362277;

    public static int list_identities = 2131362278;

    public static int list_members = 2131362280;

    public static int list_mention_suggestions = 2131362281;

    public static int list_pending = 2131362282;

    public static int list_pending_posts = 2131362283;

    public static int list_photo_previews = 2131362284;

    public static int list_posts = 2131362285;

    public static int list_reactions = 2131362286;

    public static int list_suggestions = 2131362287;

    public static int list_tags = 2131362288;

    public static int list_users = 2131362289;

    public static int list_variants = 2131362290;

    public static int list_video_previews = 2131362291;

    public static int list_videos = 2131362292;

    public static int navHostFragment = 2131362351;

    public static int nav_header = 2131362353;

    public static int navigation = 2131362355;

    public static int newUserFragment = 2131362364;

    public static int new_public_name = 2131362365;

    public static int new_user_btn_go = 2131362366;

    public static int overlay_loading = 2131362382;

    public static int overlay_success = 2131362383;

    public static int pager_photos = 2131362386;

    public static int pendingIntroductionsFragment = 2131362396;

    public static int photoViewerFragment = 2131362398;

    public static int player_view = 2131362400;

    public static int post_composer = 2131362404;

    public static int post_preview = 2131362405;

    public static int progress_image = 2131362408;

    public static int progress_loading = 2131362409;

    public static int progress_photo = 2131362410;

    public static int progress_transcode = 2131362411;

    public static int ring_selected = 2131362420;

    public static int root = 2131362421;

    public static int row_offset = 2131362424;

    public static int row_size = 2131362425;

    public static int row_spacing = 2131362426;

    public static int row_tilt = 2131362427;

    public static int row_transcode = 2131362428;

    public static int row_width = 2131362429;

    public static int scroll_content = 2131362439;

    public static int scroll_features = 2131362440;

    public static int scroll_options = 2131362441;

    public static int section_circle = 2131362453;

    public static int section_from_contacts = 2131362454;

    public static int settings_container = 2131362458;

    public static int slider_offset = 2131362469;

    public static int slider_size = 2131362470;

    public static int slider_spacing = 2131362471;

    public static int slider_tilt = 2131362472;

    public static int slider_width = 2131362473;

    public static int splashFragment = 2131362482;

    public static int spn_identities = 2131362485;

    public static int spn_identity = 2131362486;

    public static int spn_override = 2131362487;

    public static int subscribeFragment = 2131362507;

    public static int swipe_refresh = 2131362510;

    public static int switch_shared = 2131362511;

    public static int switch_use_their_tag_sets = 2131362512;

    public static int switch_value = 2131362513;

    public static int tag_sets_container = 2131362523;

    public static int textCircleName = 2131362535;

    public static int textCount = 2131362536;

    public static int textEmoji = 2131362537;

    public static int textTag = 2131362542;

    public static int toggle_action = 2131362560;

    public static int toggle_kind = 2131362561;

    public static int toolbar = 2131362562;

    public static int txtError = 2131362574;

    public static int txtStatus = 2131362575;

    public static int txt_author = 2131362576;

    public static int txt_author_name = 2131362577;

    public static int txt_blur_notice = 2131362578;

    public static int txt_circle_header = 2131362579;

    public static int txt_circle_name = 2131362580;

    public static int txt_circles_hint = 2131362581;

    public static int txt_comment = 2131362582;

    public static int txt_comment_input = 2131362583;

    public static int txt_consent = 2131362584;

    public static int txt_contact_name = 2131362585;

    public static int txt_detail = 2131362586;

    public static int txt_disk_warning = 2131362587;

    public static int txt_edited = 2131362588;

    public static int txt_empty = 2131362589;

    public static int txt_evicted = 2131362590;

    public static int txt_explanation = 2131362591;

    public static int txt_filter_label = 2131362592;

    public static int txt_filter_name = 2131362593;

    public static int txt_filter_tags = 2131362594;

    public static int txt_filtered = 2131362595;

    public static int txt_header_title = 2131362596;

    public static int txt_help = 2131362597;

    public static int txt_identity_name = 2131362598;

    public static int txt_introducer_name = 2131362599;

    public static int txt_introducer_node_id = 2131362600;

    public static int txt_loading_message = 2131362601;

    public static int txt_member_count = 2131362602;

    public static int txt_members_header = 2131362603;

    public static int txt_message = 2131362604;

    public static int txt_message_label = 2131362605;

    public static int txt_more_count = 2131362606;

    public static int txt_muted_indicator = 2131362607;

    public static int txt_name = 2131362608;

    public static int txt_new_tag = 2131362609;

    public static int txt_no_circles = 2131362610;

    public static int txt_no_contacts = 2131362611;

    public static int txt_no_filters = 2131362612;

    public static int txt_no_global_sets = 2131362613;

    public static int txt_no_posts = 2131362614;

    public static int txt_no_sets = 2131362615;

    public static int txt_no_tag_sets = 2131362616;

    public static int txt_node_id = 2131362617;

    public static int txt_own_post_note = 2131362618;

    public static int txt_peer = 2131362619;

    public static int txt_person_name = 2131362620;

    public static int txt_person_node_id = 2131362621;

    public static int txt_photo_counter = 2131362622;

    public static int txt_post_count = 2131362623;

    public static int txt_post_text = 2131362624;

    public static int txt_preview_status = 2131362625;

    public static int txt_public_badge = 2131362626;

    public static int txt_public_name = 2131362627;

    public static int txt_reply_count = 2131362628;

    public static int txt_replying_as = 2131362629;

    public static int txt_saved_empty = 2131362630;

    public static int txt_search = 2131362631;

    public static int txt_selected_count = 2131362632;

    public static int txt_set_name = 2131362633;

    public static int txt_shared_effect = 2131362634;

    public static int txt_social_content = 2131362635;

    public static int txt_status = 2131362636;

    public static int txt_success_title = 2131362637;

    public static int txt_suggestion = 2131362638;

    public static int txt_summary = 2131362639;

    public static int txt_tag_attribution = 2131362640;

    public static int txt_tags = 2131362641;

    public static int txt_their_tag_sets_none = 2131362642;

    public static int txt_their_tag_sets_updated = 2131362643;

    public static int txt_timestamp = 2131362644;

    public static int txt_title = 2131362645;

    public static int txt_transcode_progress = 2131362646;

    public static int txt_update_banner = 2131362647;

    public static int txt_value = 2131362648;

    public static int txt_variant = 2131362649;

    public static int txt_video_duration = 2131362650;

    public static int txt_video_error = 2131362651;

    public static int txt_video_warning = 2131362652;

    public static int txt_welcome_message = 2131362653;

    public static int userProfileFragment = 2131362659;

    public static int videoPlayerFragment = 2131362661;

    public static int view_selection_ring = 2131362664;
  }

  public static final class layout {
    private layout() {}

    public static int activity_content_filters = 2131558428;

    public static int activity_main = 2131558429;

    public static int activity_settings = 2131558430;

    public static int activity_tag_sets = 2131558431;

    public static int chip_face_feature = 2131558432;

    public static int dialog_add_tag = 2131558449;

    public static int dialog_content_filter = 2131558450;

    public static int dialog_introduction_preview = 2131558451;

    public static int dialog_tag_chip_menu = 2131558452;

    public static int dialog_tag_set = 2131558453;

    public static int fragment_accept_subscription = 2131558464;

    public static int fragment_circles = 2131558465;

    public static int fragment_comments = 2131558466;

    public static int fragment_connect = 2131558467;

    public static int fragment_contact = 2131558468;

    public static int fragment_content = 2131558469;

    public static int fragment_create_circle = 2131558470;

    public static int fragment_edit_circle = 2131558471;

    public static int fragment_edit_identity = 2131558472;

    public static int fragment_face_creator = 2131558473;

    public static int fragment_first_run = 2131558474;

    public static int fragment_introduce_contacts = 2131558475;

    public static int fragment_introduction_detail = 2131558476;

    public static int fragment_new_user = 2131558477;

    public static int fragment_pending_introductions = 2131558478;

    public static int fragment_photo_viewer = 2131558479;

    public static int fragment_splash = 2131558480;

    public static int fragment_subscribe = 2131558481;

    public static int fragment_user_profile = 2131558482;

    public static int fragment_video_player = 2131558483;

    public static int item_circle_filter = 2131558484;

    public static int item_circle_list = 2131558485;

    public static int item_circle_member = 2131558486;

    public static int item_circle_membership = 2131558487;

    public static int item_comment = 2131558488;

    public static int item_contact_circle = 2131558489;

    public static int item_contact_identity = 2131558490;

    public static int item_contact_suggestion = 2131558491;

    public static int item_face_variant = 2131558492;

    public static int item_introduce_contact = 2131558493;

    public static int item_mention_suggestion = 2131558494;

    public static int item_pending_introduction = 2131558495;

    public static int item_photo_grid = 2131558496;

    public static int item_photo_page = 2131558497;

    public static int item_photo_preview = 2131558498;

    public static int item_reaction = 2131558499;

    public static int item_settings_days = 2131558500;

    public static int item_settings_header = 2131558501;

    public static int item_settings_toggle = 2131558502;

    public static int item_tag = 2131558503;

    public static int item_tag_set_override = 2131558504;

    public static int item_video_placeholder = 2131558505;

    public static int layout_reaction_picker = 2131558506;

    public static int post = 2131558565;

    public static int user_button = 2131558585;
  }

  public static final class menu {
    private menu() {}

    public static int menu_edit_circle = 2131623936;

    public static int menu_feed = 2131623937;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689472;

    public static int ic_launcher_round = 2131689473;
  }

  public static final class navigation {
    private navigation() {}

    public static int navigation = 2131755008;
  }

  public static final class plurals {
    private plurals() {}

    public static int member_count = 2131820546;

    public static int setting_days = 2131820548;

    public static int tag_sets_from_contact_count = 2131820549;

    public static int their_tag_sets_tag_count = 2131820550;
  }

  public static final class string {
    private string() {}

    public static int about = 2131951643;

    public static int accept_connection = 2131951644;

    public static int account = 2131951645;

    public static int account_created = 2131951646;

    public static int account_creation_failed = 2131951647;

    public static int add_comment = 2131951648;

    public static int add_connection = 2131951649;

    public static int add_photo = 2131951650;

    public static int add_photo_or_video = 2131951651;

    public static int add_reaction = 2131951652;

    public static int add_tag = 2131951653;

    public static int add_to_circle = 2131951654;

    public static int add_to_circle_hint = 2131951655;

    public static int added_to_circle = 2131951656;

    public static int adjust = 2131951657;

    public static int adjust_height = 2131951658;

    public static int adjust_size = 2131951659;

    public static int adjust_spacing = 2131951660;

    public static int adjust_tilt = 2131951661;

    public static int adjust_width = 2131951662;

    public static int allow = 2131951663;

    public static int already_a_member = 2131951664;

    public static int app_name = 2131951666;

    public static int back = 2131951669;

    public static int backup_password_too_few_kinds = 2131951670;

    public static int backup_password_too_repetitive = 2131951671;

    public static int backup_password_too_short = 2131951672;

    public static int blur_tap_to_show = 2131951673;

    public static int blur_tap_to_show_attachments = 2131951674;

    public static int cancel = 2131951677;

    public static int cannot_delete_everyone = 2131951678;

    public static int change_photo = 2131951679;

    public static int changes_published_warning = 2131951680;

    public static int choose_photo = 2131951685;

    public static int circle_created = 2131951686;

    public static int circle_deleted = 2131951687;

    public static int circle_icon = 2131951688;

    public static int circle_name = 2131951689;

    public static int circle_name_duplicate = 2131951690;

    public static int circle_name_required = 2131951691;

    public static int circle_name_reserved = 2131951692;

    public static int circle_name_too_long = 2131951693;

    public static int circle_updated = 2131951694;

    public static int circles = 2131951695;

    public static int circles_hint = 2131951696;

    public static int comment = 2131951698;

    public static int comment_added = 2131951699;

    public static int comment_count = 2131951700;

    public static int comment_edited = 2131951701;

    public static int comment_failed = 2131951702;

    public static int comments = 2131951703;

    public static int comments_count = 2131951704;

    public static int confirm = 2131951705;

    public static int connection_step_1 = 2131951706;

    public static int connection_step_2 = 2131951707;

    public static int connection_step_3 = 2131951708;

    public static int contact = 2131951709;

    public static int contact_load_error = 2131951710;

    public static int content_filter_add = 2131951711;

    public static int content_filter_delete_confirm = 2131951712;

    public static int content_filter_edit = 2131951713;

    public static int content_filter_kind_hint = 2131951714;

    public static int content_filter_kind_image = 2131951715;

    public static int content_filter_kind_video = 2131951716;

    public static int content_filter_name_blank = 2131951717;

    public static int content_filter_name_taken = 2131951718;

    public static int content_filter_none = 2131951719;

    public static int content_filter_override_filter = 2131951720;

    public static int content_filter_overrides_none = 2131951721;

    public static int content_filter_overrides_title = 2131951722;

    public static int content_filter_summary = 2131951723;

    public static int content_filter_tags_empty = 2131951724;

    public static int content_filter_tags_hint = 2131951725;

    public static int crash_reports_prompt_allow = 2131951726;

    public static int crash_reports_prompt_decline = 2131951727;

    public static int crash_reports_prompt_message = 2131951728;

    public static int crash_reports_prompt_title = 2131951729;

    public static int create_circle = 2131951730;

    public static int creating_account = 2131951731;

    public static int decline = 2131951732;

    public static int decline_introduction = 2131951733;

    public static int decline_introduction_message = 2131951734;

    public static int delete = 2131951736;

    public static int delete_circle = 2131951737;

    public static int delete_circle_confirm = 2131951738;

    public static int delete_contact = 2131951739;

    public static int delete_contact_failed = 2131951740;

    public static int delete_contact_message = 2131951741;

    public static int delete_contact_title = 2131951742;

    public static int delete_post_confirm = 2131951743;

    public static int delete_post_title = 2131951744;

    public static int deleted_contact = 2131951745;

    public static int desc_photo_preview = 2131951746;

    public static int desc_user_avatar = 2131951747;

    public static int design_face = 2131951748;

    public static int discard = 2131951749;

    public static int discard_changes_message = 2131951750;

    public static int discard_changes_title = 2131951751;

    public static int disk_warning = 2131951752;

    public static int done = 2131951753;

    public static int download_anyway = 2131951754;

    public static int download_on_mobile_data_message = 2131951755;

    public static int download_on_mobile_data_title = 2131951756;

    public static int edit = 2131951757;

    public static int edit_circle = 2131951758;

    public static int edit_comment_title = 2131951759;

    public static int edit_failed = 2131951760;

    public static int edit_profile = 2131951761;

    public static int edit_saving_wait = 2131951762;

    public static int edit_video_not_stored = 2131951763;

    public static int edited_at = 2131951764;

    public static int editing_post = 2131951765;

    public static int emote = 2131951766;

    public static int error = 2131951767;

    public static int evicted_label = 2131951769;

    public static int evicted_redownload_cellular = 2131951770;

    public static int evicted_redownload_explainer = 2131951771;

    public static int evicted_redownload_failed = 2131951772;

    public static int evicted_redownload_message = 2131951773;

    public static int evicted_redownload_not_ready = 2131951774;

    public static int evicted_redownload_started = 2131951775;

    public static int evicted_redownload_title = 2131951776;

    public static int evicted_unavailable_message = 2131951777;

    public static int evicted_unavailable_title = 2131951778;

    public static int export_identity = 2131951831;

    public static int export_password_confirm = 2131951832;

    public static int export_password_hint = 2131951833;

    public static int export_success = 2131951834;

    public static int face_color_accessory = 2131951838;

    public static int face_color_auto = 2131951839;

    public static int face_color_background = 2131951840;

    public static int face_color_eyes = 2131951841;

    public static int face_color_hair = 2131951842;

    public static int face_color_highlight = 2131951843;

    public static int face_color_shirt = 2131951844;

    public static int face_color_skin = 2131951845;

    public static int face_creator_title = 2131951846;

    public static int face_feature_brows = 2131951847;

    public static int face_feature_ears = 2131951848;

    public static int face_feature_eyes = 2131951849;

    public static int face_feature_face = 2131951850;

    public static int face_feature_facial_hair = 2131951851;

    public static int face_feature_glasses = 2131951852;

    public static int face_feature_hair = 2131951853;

    public static int face_feature_mouth = 2131951854;

    public static int face_feature_nose = 2131951855;

    public static int face_outfit = 2131951856;

    public static int face_preview = 2131951857;

    public static int face_saved = 2131951858;

    public static int face_saved_empty = 2131951859;

    public static int face_saved_remove_title = 2131951860;

    public static int fetch_blocked = 2131951861;

    public static int fetch_unlisted = 2131951862;

    public static int filter_all = 2131951863;

    public static int filter_by_circle = 2131951864;

    public static int filter_by_person = 2131951865;

    public static int filter_label = 2131951866;

    public static int filtered_label = 2131951867;

    public static int filtered_label_size = 2131951868;

    public static int first_run_sign_up = 2131951869;

    public static int first_run_use_my_key = 2131951870;

    public static int follow = 2131951871;

    public static int follow_already = 2131951872;

    public static int follow_button = 2131951873;

    public static int follow_contact = 2131951874;

    public static int follow_done = 2131951875;

    public static int follow_hint = 2131951876;

    public static int follow_invalid = 2131951877;

    public static int follow_menu = 2131951878;

    public static int follow_message = 2131951879;

    public static int follow_self = 2131951880;

    public static int follow_title = 2131951881;

    public static int followed = 2131951882;

    public static int following = 2131951883;

    public static int following_menu = 2131951884;

    public static int following_none = 2131951885;

    public static int following_title = 2131951886;

    public static int from_images = 2131951887;

    public static int generate_robot_avatar = 2131951888;

    public static int hello_blank_fragment = 2131951889;

    public static int identity_name = 2131951892;

    public static int identity_name_required = 2131951893;

    public static int ignore = 2131951894;

    public static int import_identity = 2131951895;

    public static int import_password_hint = 2131951896;

    public static int import_password_message = 2131951897;

    public static int import_restart_required = 2131951898;

    public static int import_success = 2131951899;

    public static int introduce_explanation = 2131951900;

    public static int introduce_failed = 2131951901;

    public static int introduce_limit = 2131951902;

    public static int introduce_message_hint = 2131951903;

    public static int introduce_no_contacts = 2131951904;

    public static int introduce_selected_count = 2131951905;

    public static int introduce_send = 2131951906;

    public static int introduce_sent = 2131951907;

    public static int introduce_title = 2131951908;

    public static int introduce_to = 2131951909;

    public static int introduce_yourself = 2131951910;

    public static int introduction_accepted = 2131951911;

    public static int introduction_already_connected = 2131951912;

    public static int introduction_confirm_circles = 2131951913;

    public static int introduction_confirm_message = 2131951914;

    public static int introduction_confirm_title = 2131951915;

    public static int introduction_declined = 2131951916;

    public static int introduction_detail_circles = 2131951917;

    public static int introduction_detail_gone = 2131951918;

    public static int introduction_detail_help = 2131951919;

    public static int introduction_detail_introducer = 2131951920;

    public static int introduction_detail_message = 2131951921;

    public static int introduction_detail_no_message = 2131951922;

    public static int introduction_detail_person = 2131951923;

    public static int introduction_detail_title = 2131951924;

    public static int introduction_failed = 2131951925;

    public static int introduction_ignored = 2131951926;

    public static int introduction_invalid = 2131951927;

    public static int introduction_needs_update = 2131951928;

    public static int introduction_pick_circle = 2131951929;

    public static int introduction_regrant = 2131951930;

    public static int introduction_regrant_message = 2131951931;

    public static int introduction_self = 2131951932;

    public static int introduction_sent = 2131951933;

    public static int introduction_sent_title = 2131951934;

    public static int invalid_backup_file = 2131951935;

    public static int keep_editing = 2131951938;

    public static int loading = 2131951948;

    public static int logo = 2131951949;

    public static int lorem_ipsum = 2131951950;

    public static int lost_post_notice_attachment = 2131951951;

    public static int lost_post_notice_photo = 2131951952;

    public static int lost_post_notice_video = 2131951953;

    public static int make_a_connection = 2131951954;

    public static int manage_circles = 2131951955;

    public static int manage_contact = 2131951956;

    public static int members_count = 2131951977;

    public static int more_options = 2131951978;

    public static int mute_confirmation_message = 2131952014;

    public static int mute_confirmation_title = 2131952015;

    public static int mute_contact = 2131952016;

    public static int muted = 2131952017;

    public static int muted_contact = 2131952018;

    public static int new_identity = 2131952021;

    public static int new_user_btn_go = 2131952022;

    public static int no_circles_yet = 2131952023;

    public static int no_comments = 2131952024;

    public static int no_posts_yet = 2131952025;

    public static int not_in_any_circles = 2131952026;

    public static int notification_channel_introductions = 2131952027;

    public static int notification_channel_introductions_desc = 2131952028;

    public static int notification_channel_new_posts = 2131952029;

    public static int notification_channel_new_posts_desc = 2131952030;

    public static int notification_channel_updates = 2131952031;

    public static int notification_channel_updates_desc = 2131952032;

    public static int notification_connection_request = 2131952033;

    public static int notification_introduction_title = 2131952034;

    public static int notification_new_post_single = 2131952035;

    public static int notification_new_posts_multiple_authors = 2131952036;

    public static int notification_new_posts_single_author = 2131952037;

    public static int notification_new_posts_title = 2131952038;

    public static int ok = 2131952039;

    public static int own_tag_sets_circle_summary = 2131952040;

    public static int own_tag_sets_contact_summary = 2131952041;

    public static int own_tag_sets_title = 2131952042;

    public static int password_required = 2131952043;

    public static int passwords_dont_match = 2131952045;

    public static int pending_answered_your_code = 2131952050;

    public static int pending_introduced_by = 2131952051;

    public static int pending_introduction_open = 2131952052;

    public static int pending_introductions = 2131952053;

    public static int pending_introductions_count = 2131952054;

    public static int pending_introductions_empty = 2131952055;

    public static int pending_introductions_help = 2131952056;

    public static int pending_post_cancelled = 2131952057;

    public static int pending_post_channel = 2131952058;

    public static int pending_post_failed = 2131952059;

    public static int pending_post_lost_attachment = 2131952060;

    public static int pending_post_options = 2131952061;

    public static int pending_post_publish_failed = 2131952062;

    public static int pending_post_published = 2131952063;

    public static int pending_post_publishing = 2131952064;

    public static int pending_post_row_failed = 2131952065;

    public static int pending_post_row_preparing = 2131952066;

    public static int pending_post_row_progress = 2131952067;

    public static int pending_post_row_publishing = 2131952068;

    public static int pending_post_row_waiting = 2131952069;

    public static int pending_post_running_options = 2131952070;

    public static int pending_post_sent = 2131952071;

    public static int pending_post_video_only = 2131952072;

    public static int pending_unsolicited = 2131952073;

    public static int photo_already_attached = 2131952074;

    public static int photo_edit_saving = 2131952075;

    public static int photo_preparing_wait = 2131952076;

    public static int photo_preview = 2131952077;

    public static int play_video = 2131952078;

    public static int post_as = 2131952079;

    public static int post_button = 2131952080;

    public static int post_content = 2131952081;

    public static int post_count = 2131952082;

    public static int post_count_one = 2131952083;

    public static int post_deleted = 2131952084;

    public static int post_edited = 2131952085;

    public static int post_failed = 2131952086;

    public static int post_hint = 2131952087;

    public static int post_publicly_button = 2131952088;

    public static int posting_as = 2131952089;

    public static int posting_publicly_as = 2131952090;

    public static int posts = 2131952091;

    public static int privacy = 2131952092;

    public static int profile = 2131952093;

    public static int profile_information = 2131952094;

    public static int profile_picture = 2131952095;

    public static int profile_updated = 2131952096;

    public static int public_badge = 2131952097;

    public static int public_channel_off_header = 2131952098;

    public static int public_channel_off_respond = 2131952099;

    public static int public_explainer_accept = 2131952100;

    public static int public_explainer_message = 2131952101;

    public static int public_explainer_title = 2131952102;

    public static int public_filter = 2131952103;

    public static int public_name = 2131952104;

    public static int public_name_helper = 2131952105;

    public static int public_name_required = 2131952106;

    public static int public_preview_attachments = 2131952107;

    public static int public_preview_avatar = 2131952108;

    public static int public_preview_empty = 2131952109;

    public static int public_preview_loading = 2131952110;

    public static int public_preview_none = 2131952111;

    public static int public_preview_title = 2131952112;

    public static int public_profile_edit = 2131952113;

    public static int public_profile_needed_both = 2131952114;

    public static int public_profile_needed_image = 2131952115;

    public static int public_profile_needed_message = 2131952116;

    public static int public_profile_needed_name = 2131952117;

    public static int public_profile_needed_title = 2131952118;

    public static int qr_instructions = 2131952119;

    public static int remove = 2131952120;

    public static int remove_from_circle = 2131952121;

    public static int remove_member = 2131952122;

    public static int remove_photo = 2131952123;

    public static int remove_tag_confirm = 2131952124;

    public static int remove_tag_failed = 2131952125;

    public static int remove_tag_title = 2131952126;

    public static int removed_from_circle = 2131952127;

    public static int replies_count = 2131952128;

    public static int reply = 2131952129;

    public static int reply_as_circle = 2131952130;

    public static int reply_as_public = 2131952131;

    public static int reply_as_title = 2131952132;

    public static int reply_count_one = 2131952133;

    public static int replying_as = 2131952134;

    public static int replying_publicly_as = 2131952135;

    public static int replying_to = 2131952136;

    public static int request_connect = 2131952137;

    public static int reset = 2131952138;

    public static int restart = 2131952139;

    public static int retry = 2131952140;

    public static int save = 2131952141;

    public static int save_changes = 2131952142;

    public static int saving_changes = 2131952143;

    public static int scan = 2131952144;

    public static int scan_introduction = 2131952145;

    public static int scan_prompt = 2131952146;

    public static int scan_their_invite = 2131952147;

    public static int search_contacts = 2131952148;

    public static int section_profile = 2131952150;

    public static int send_comment = 2131952151;

    public static int send_request = 2131952152;

    public static int send_response = 2131952153;

    public static int setting_auto_delete = 2131952154;

    public static int setting_auto_delete_summary = 2131952155;

    public static int setting_cleanup_age = 2131952156;

    public static int setting_cleanup_age_summary = 2131952157;

    public static int setting_clear_cache = 2131952158;

    public static int setting_clear_cache_confirm = 2131952159;

    public static int setting_clear_cache_done = 2131952160;

    public static int setting_clear_cache_summary = 2131952161;

    public static int setting_content_filters = 2131952162;

    public static int setting_content_filters_summary = 2131952163;

    public static int setting_crash_reports = 2131952164;

    public static int setting_crash_reports_summary = 2131952165;

    public static int setting_days_at_least = 2131952166;

    public static int setting_days_range = 2131952167;

    public static int setting_keep_contacts = 2131952168;

    public static int setting_keep_contacts_summary = 2131952169;

    public static int setting_public_channel = 2131952170;

    public static int setting_public_channel_confirm_off = 2131952171;

    public static int setting_public_channel_summary = 2131952172;

    public static int setting_storage_limit = 2131952173;

    public static int setting_storage_limit_summary = 2131952174;

    public static int setting_storage_usage = 2131952175;

    public static int setting_storage_usage_summary = 2131952176;

    public static int setting_tag_sets = 2131952177;

    public static int setting_tag_sets_summary = 2131952178;

    public static int setting_wifi_only_sync = 2131952179;

    public static int setting_wifi_only_sync_summary = 2131952180;

    public static int settings = 2131952181;

    public static int settings_section_content = 2131952182;

    public static int settings_section_network = 2131952183;

    public static int settings_section_posts = 2131952184;

    public static int settings_section_privacy = 2131952185;

    public static int settings_section_storage = 2131952186;

    public static int share_invitation = 2131952187;

    public static int share_invitation_subject = 2131952188;

    public static int share_invitation_text = 2131952189;

    public static int share_invitation_title = 2131952190;

    public static int share_response = 2131952191;

    public static int share_response_subject = 2131952192;

    public static int share_response_text = 2131952193;

    public static int share_response_title = 2131952194;

    public static int share_tag_sets = 2131952195;

    public static int share_tag_sets_summary = 2131952196;

    public static int show_my_qr = 2131952197;

    public static int shuffle = 2131952198;

    public static int storage_limit_1gb = 2131952200;

    public static int storage_limit_2gb = 2131952201;

    public static int storage_limit_500mb = 2131952202;

    public static int storage_limit_unlimited = 2131952203;

    public static int subscribe = 2131952204;

    public static int tag = 2131952205;

    public static int tag_action_blur = 2131952206;

    public static int tag_action_hide = 2131952207;

    public static int tag_attribution = 2131952208;

    public static int tag_chip = 2131952209;

    public static int tag_chip_menu_add_circle_set = 2131952210;

    public static int tag_chip_menu_blurred_by = 2131952211;

    public static int tag_chip_menu_blurred_by_several = 2131952212;

    public static int tag_chip_menu_circle = 2131952213;

    public static int tag_chip_menu_global = 2131952214;

    public static int tag_chip_menu_hidden_by = 2131952215;

    public static int tag_chip_menu_hidden_by_several = 2131952216;

    public static int tag_chip_menu_names_and = 2131952217;

    public static int tag_chip_menu_no_global_sets = 2131952218;

    public static int tag_chip_menu_own_post = 2131952219;

    public static int tag_chip_menu_row = 2131952220;

    public static int tag_failed = 2131952221;

    public static int tag_invalid = 2131952222;

    public static int tag_name_hint = 2131952223;

    public static int tag_override_default = 2131952224;

    public static int tag_override_show = 2131952225;

    public static int tag_set_add = 2131952226;

    public static int tag_set_add_tag = 2131952227;

    public static int tag_set_delete_confirm = 2131952228;

    public static int tag_set_edit = 2131952229;

    public static int tag_set_empty = 2131952230;

    public static int tag_set_limit_sets = 2131952231;

    public static int tag_set_limit_tags = 2131952232;

    public static int tag_set_name_blank = 2131952233;

    public static int tag_set_name_hint = 2131952234;

    public static int tag_set_name_taken = 2131952235;

    public static int tag_set_none = 2131952236;

    public static int tag_set_overrides_circle_summary = 2131952237;

    public static int tag_set_overrides_contact_summary = 2131952238;

    public static int tag_set_overrides_none = 2131952239;

    public static int tag_set_overrides_title = 2131952240;

    public static int tag_set_reset = 2131952241;

    public static int tag_set_reset_defaults = 2131952242;

    public static int tag_set_reset_defaults_confirm = 2131952243;

    public static int tag_set_shared = 2131952244;

    public static int tag_set_summary = 2131952245;

    public static int tag_set_tags_hint = 2131952246;

    public static int tag_sets_from_contact_blur_only = 2131952247;

    public static int tag_sets_from_contact_off = 2131952248;

    public static int tag_sets_from_contacts = 2131952249;

    public static int tags_hint = 2131952250;

    public static int tags_label = 2131952251;

    public static int take_photo = 2131952252;

    public static int tap_to_change_photo = 2131952253;

    public static int their_tag_sets_blur_only = 2131952254;

    public static int their_tag_sets_copied = 2131952255;

    public static int their_tag_sets_copy = 2131952256;

    public static int their_tag_sets_destination = 2131952257;

    public static int their_tag_sets_destination_circle = 2131952258;

    public static int their_tag_sets_destination_global = 2131952259;

    public static int their_tag_sets_everyone = 2131952260;

    public static int their_tag_sets_merge = 2131952261;

    public static int their_tag_sets_merge_action = 2131952262;

    public static int their_tag_sets_merge_confirm = 2131952263;

    public static int their_tag_sets_merged = 2131952264;

    public static int their_tag_sets_none = 2131952265;

    public static int their_tag_sets_over_limit = 2131952266;

    public static int their_tag_sets_posts_as = 2131952267;

    public static int their_tag_sets_posts_as_unknown = 2131952268;

    public static int their_tag_sets_row = 2131952269;

    public static int their_tag_sets_title = 2131952270;

    public static int their_tag_sets_updated = 2131952271;

    public static int their_tag_sets_use = 2131952272;

    public static int transcode_busy = 2131952273;

    public static int transcode_channel = 2131952274;

    public static int transcode_failed = 2131952275;

    public static int transcode_no_hardware_encoder = 2131952276;

    public static int transcode_preparing = 2131952277;

    public static int transcode_progress = 2131952278;

    public static int transcode_wait = 2131952279;

    public static int unfollow_button = 2131952280;

    public static int unfollow_message = 2131952281;

    public static int unfollow_message_contact = 2131952282;

    public static int unfollow_title = 2131952283;

    public static int unfollowed = 2131952284;

    public static int unmute_contact = 2131952285;

    public static int unmuted_contact = 2131952286;

    public static int unsubscribe = 2131952287;

    public static int unsupported_backup_version = 2131952288;

    public static int update_available = 2131952289;

    public static int update_notification_title = 2131952290;

    public static int user_not_found = 2131952291;

    public static int video_attachment = 2131952292;

    public static int video_attachment_unknown_length = 2131952293;

    public static int video_damaged = 2131952294;

    public static int video_edit_saving = 2131952295;

    public static int video_playback_failed = 2131952296;

    public static int video_slow_to_share = 2131952297;

    public static int video_unavailable = 2131952298;

    public static int video_unreadable = 2131952299;

    public static int video_unreadable_one = 2131952300;

    public static int video_unsupported_on_device = 2131952301;

    public static int view_circle = 2131952302;

    public static int view_posts = 2131952303;

    public static int waiting_for_scan = 2131952304;

    public static int welcome_message = 2131952305;

    public static int write_comment = 2131952306;

    public static int wrong_password = 2131952307;

    public static int your_avatar = 2131952308;

    public static int post_video_unreadable_skipped = 2131952309;

    public static int export_failed = 2131952310;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2132017160;

    public static int EmojiButton = 2132017384;

    public static int EvictedOverlay = 2132017386;

    public static int FilteredOverlay = 2132017419;

    public static int TextAppearance_Bailiwick_Body1 = 2132017541;

    public static int TextAppearance_Bailiwick_Body2 = 2132017542;

    public static int TextAppearance_Bailiwick_Button = 2132017543;

    public static int TextAppearance_Bailiwick_Caption = 2132017544;

    public static int TextAppearance_Bailiwick_Headline1 = 2132017545;

    public static int TextAppearance_Bailiwick_Headline2 = 2132017546;

    public static int TextAppearance_Bailiwick_Headline3 = 2132017547;

    public static int Widget_Bailiwick = 2132017788;

    public static int Widget_Bailiwick_Avatar = 2132017789;

    public static int Widget_Bailiwick_Avatar_Large = 2132017790;

    public static int Widget_Bailiwick_Avatar_Medium = 2132017791;

    public static int Widget_Bailiwick_Avatar_Profile = 2132017792;

    public static int Widget_Bailiwick_Avatar_Small = 2132017793;

    public static int Widget_Bailiwick_Button_Primary = 2132017794;

    public static int Widget_Bailiwick_Button_Secondary = 2132017795;

    public static int Widget_Bailiwick_Button_Text = 2132017796;

    public static int Widget_Bailiwick_Card = 2132017797;

    public static int Widget_Bailiwick_Card_Post = 2132017798;

    public static int Widget_Bailiwick_Chip_Filter = 2132017799;

    public static int Widget_Bailiwick_Chip_Reaction = 2132017800;

    public static int Widget_Bailiwick_Chip_Tag = 2132017801;

    public static int Widget_Bailiwick_Divider = 2132017802;

    public static int Widget_Bailiwick_TextInputEditText = 2132017803;

    public static int Widget_Bailiwick_TextInputLayout = 2132017804;

    public static int Widget_Bailiwick_Toolbar = 2132017805;
  }

  public static final class xml {
    private xml() {}

    public static int paths = 2132148224;
  }
}

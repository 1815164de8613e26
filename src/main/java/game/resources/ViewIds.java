/*
 * Maps names to fixed int ids so callers can use a name instead of a raw number. The ids come in
 * two kinds: fields given a literal in their declaration are compile-time constants, which the
 * compiler copies into every class that reads them, while blank finals get their values from the
 * single static block at the end and are read from this class at run time. Nothing changes the
 * values after initialization, so the class holds no mutable state. Some ids that look like a
 * numbered series are not contiguous, so each id is best taken by its own name rather than
 * computed from another.
 */
package game.resources;

/**
 * Declared final so no subclass can add to or shadow the table; its only members are static final
 * ints and one static initializer.
 */
public final class ViewIds {
    /**
     * Ids initialized in their declarations, like this one, are constant variables under the Java
     * language rules: the compiler inlines the literal at each use site, so reading them never
     * triggers this class's initialization, and a changed value reaches other classes only when
     * those classes are recompiled.
     */
    public static final int accessibility_action_clickable_span = 2131296265;
    public static final int accessibility_custom_action_0 = 2131296266;
    public static final int accessibility_custom_action_1 = 2131296267;
    public static final int accessibility_custom_action_10 = 2131296268;
    public static final int accessibility_custom_action_11 = 2131296269;
    public static final int accessibility_custom_action_12 = 2131296270;
    public static final int accessibility_custom_action_13 = 2131296271;
    public static final int accessibility_custom_action_14 = 2131296272;
    public static final int accessibility_custom_action_15 = 2131296273;
    public static final int accessibility_custom_action_16 = 2131296274;
    public static final int accessibility_custom_action_17 = 2131296275;
    public static final int accessibility_custom_action_18 = 2131296276;
    public static final int accessibility_custom_action_19 = 2131296277;
    /**
     * The numbered accessibility ids follow the text order of their names, not the numeric suffix:
     * _0 is 2131296266, _1 is 2131296267, _10 through _19 take 2131296268 to 2131296277, and only
     * then does _2 get 2131296278, so adding n to the _0 id gives the _n id only for n of 0 or 1
     * (for n of 2 it lands on _10).
     */
    public static final int accessibility_custom_action_2 = 2131296278;
    public static final int accessibility_custom_action_20 = 2131296279;
    public static final int accessibility_custom_action_21 = 2131296280;
    public static final int accessibility_custom_action_22 = 2131296281;
    public static final int accessibility_custom_action_23 = 2131296282;
    public static final int accessibility_custom_action_24 = 2131296283;
    public static final int accessibility_custom_action_25 = 2131296284;
    public static final int accessibility_custom_action_26 = 2131296285;
    public static final int accessibility_custom_action_27 = 2131296286;
    public static final int accessibility_custom_action_28 = 2131296287;
    public static final int accessibility_custom_action_29 = 2131296288;
    public static final int accessibility_custom_action_3 = 2131296289;
    public static final int accessibility_custom_action_30 = 2131296290;
    public static final int accessibility_custom_action_31 = 2131296291;
    public static final int accessibility_custom_action_4 = 2131296292;
    public static final int accessibility_custom_action_5 = 2131296293;
    public static final int accessibility_custom_action_6 = 2131296294;
    public static final int accessibility_custom_action_7 = 2131296295;
    public static final int accessibility_custom_action_8 = 2131296296;
    public static final int accessibility_custom_action_9 = 2131296297;
    /**
     * The action_ ids rise by one in name order, from 2131296299 for action_bar to 2131296316 for
     * action_text, with action_search's 2131296315 supplied by the static block to fill the slot
     * between action_mode_close_button and action_text.
     */
    public static final int action_bar = 2131296299;
    public static final int action_bar_activity_content = 2131296300;
    public static final int action_bar_container = 2131296301;
    public static final int action_bar_root = 2131296302;
    public static final int action_bar_spinner = 2131296303;
    public static final int action_bar_subtitle = 2131296304;
    public static final int action_bar_title = 2131296305;
    public static final int action_container = 2131296306;
    public static final int action_context_bar = 2131296307;
    public static final int action_divider = 2131296308;
    public static final int action_image = 2131296309;
    public static final int action_menu_divider = 2131296310;
    public static final int action_menu_presenter = 2131296311;
    public static final int action_mode_bar = 2131296312;
    public static final int action_mode_bar_stub = 2131296313;
    public static final int action_mode_close_button = 2131296314;
    /**
     * A blank final: it has no initializer here and gets 2131296315 in the static block. Because
     * its value comes from a static initializer it is not a constant expression, so it cannot
     * serve as a switch case label or annotation value, and its first read from another class
     * triggers this class's initialization.
     */
    public static final int action_search;
    public static final int action_text = 2131296316;
    public static final int actions = 2131296317;
    public static final int active_layout;
    public static final int activity_chooser_view_content = 2131296321;
    public static final int add = 2131296322;
    public static final int adjust_height = 2131296323;
    public static final int adjust_width = 2131296324;
    public static final int alertTitle = 2131296326;
    public static final int amount;
    public static final int async = 2131296336;
    public static final int auto = 2131296339;
    public static final int background_bottom;
    public static final int background_layout;
    public static final int bar1;
    public static final int bar2;
    public static final int bar3;
    public static final int baseline = 2131296355;
    public static final int bg = 2131296358;
    public static final int bg_dashed = 2131296359;
    public static final int bg_disabled;
    /**
     * bigScoreMyMainRalrerix is 2131296361 and bigScoreOpponentRalrerix takes the next value,
     * 2131296362.
     */
    public static final int bigScoreMyMainRalrerix = 2131296361;
    public static final int bigScoreOpponentRalrerix = 2131296362;
    public static final int black_screen;
    public static final int blocking = 2131296364;
    public static final int bottom = 2131296366;
    public static final int button;
    /**
     * buttonAttack, buttonDefense and buttonLife get 2131296378, 2131296379 and 2131296381 in the
     * static block; the gap before buttonLife means the three cannot be reached by stepping one at
     * a time from buttonAttack.
     */
    public static final int buttonAttack;
    public static final int buttonDefense;
    public static final int buttonLife;
    public static final int buttonPanel = 2131296383;
    public static final int button_cisor = 2131296396;
    /**
     * button_energy1 to button_energy3 are blank finals set to the consecutive values 2131296398,
     * 2131296399 and 2131296400, so for this series button_energyN equals 2131296397 + N.
     */
    public static final int button_energy1;
    public static final int button_energy2;
    public static final int button_energy3;
    public static final int button_getmore = 2131296403;
    public static final int button_join_friend;
    public static final int button_paper = 2131296411;
    public static final int button_play_random;
    public static final int button_play_vs_friend;
    public static final int button_rock = 2131296421;
    public static final int button_signin = 2131296425;
    public static final int button_wakeup;
    public static final int cancel = 2131296441;
    /**
     * card_back1 and card_back2 take 2131296445 and 2131296446 in the static block, and the
     * opponent pair follows at 2131296447 and 2131296448.
     */
    public static final int card_back1;
    public static final int card_back2;
    public static final int card_back_opponent1;
    public static final int card_back_opponent2;
    public static final int center = 2131296465;
    public static final int checkbox = 2131296476;
    public static final int checked = 2131296479;
    public static final int chevron;
    public static final int chronometer = 2131296482;
    public static final int close;
    public static final int column = 2131296494;
    public static final int column_reverse = 2131296495;
    public static final int combo = 2131296506;
    /**
     * The six combo ids are assigned in the static block to 2131296507 through 2131296512 in the
     * order cisor_me, cisor_opponent, paper_me, paper_opponent, rock_me, rock_opponent, so each
     * _me id is one below its _opponent partner; the plain combo id, 2131296506, sits just before
     * them as a declared constant.
     */
    public static final int combo_cisor_me;
    public static final int combo_cisor_opponent;
    public static final int combo_paper_me;
    public static final int combo_paper_opponent;
    public static final int combo_rock_me;
    public static final int combo_rock_opponent;
    public static final int confirm = 2131296518;
    public static final int constraintLayout = 2131296523;
    public static final int constraintLayout2 = 2131296524;
    public static final int constraintLayout3 = 2131296525;
    public static final int constraintLayout4 = 2131296526;
    public static final int content = 2131296534;
    public static final int contentPanel = 2131296535;
    public static final int custom = 2131296555;
    public static final int customPanel = 2131296556;
    public static final int cv = 2131296557;
    public static final int dark = 2131296559;
    public static final int decor_content_parent = 2131296567;
    public static final int default_activity_button = 2131296568;
    public static final int delete;
    public static final int description;
    public static final int dialog_button = 2131296581;
    public static final int edit_query = 2131296592;
    public static final int end = 2131296605;
    public static final int epilogue;
    public static final int epilogue_button;
    public static final int epilogue_list;
    public static final int expand_activities_button = 2131296619;
    public static final int expanded_menu = 2131296620;
    public static final int flex_end = 2131296633;
    public static final int flex_start = 2131296634;
    public static final int forever = 2131296636;
    public static final int frameLayout = 2131296640;
    public static final int frameLayout2 = 2131296641;
    public static final int frameLayout3 = 2131296642;
    public static final int full_layout_loading;
    public static final int gdx_wrapper;
    public static final int give_us_a_review_landmine_button = 2131296727;
    public static final int give_us_a_review_landmine_main_layout = 2131296728;
    public static final int give_us_a_review_landmine_text_1 = 2131296729;
    public static final int give_us_a_review_landmine_text_2 = 2131296730;
    public static final int gone = 2131296735;
    public static final int ground = 2131296739;
    public static final int group_buttons;
    public static final int group_divider = 2131296743;
    /**
     * guideline is 2131296747 but guideline2 is 2131296752, and only guideline2 to guideline4 then
     * rise by one to 2131296754; guidelineItems and guideline_half, set in the static block to
     * 2131296761 and 2131296764, fall further along.
     */
    public static final int guideline = 2131296747;
    public static final int guideline2 = 2131296752;
    public static final int guideline3 = 2131296753;
    public static final int guideline4 = 2131296754;
    public static final int guidelineItems;
    public static final int guideline_half;
    public static final int header = 2131296767;
    public static final int holder = 2131296773;
    public static final int home = 2131296774;
    public static final int icon;
    public static final int icon_attack = 2131296779;
    public static final int icon_group = 2131296780;
    public static final int icon_only = 2131296781;
    public static final int image = 2131296784;
    /**
     * imageView1 is 2131296787 and imageView10 to imageView12 follow at 2131296788 to 2131296790,
     * ahead of imageView2 at 2131296798, so like the accessibility series these ids follow name
     * text order and have gaps, as with imageView14 at 2131296792 and no imageView13 declared.
     */
    public static final int imageView = 2131296786;
    public static final int imageView1 = 2131296787;
    public static final int imageView10 = 2131296788;
    public static final int imageView11 = 2131296789;
    public static final int imageView12 = 2131296790;
    public static final int imageView14 = 2131296792;
    public static final int imageView2 = 2131296798;
    public static final int imageView3 = 2131296809;
    public static final int imageView4 = 2131296815;
    public static final int imageView5 = 2131296816;
    public static final int imageView6 = 2131296817;
    public static final int imageView7 = 2131296818;
    public static final int imageView8 = 2131296819;
    public static final int imageView9 = 2131296820;
    public static final int img;
    public static final int imgAttack3 = 2131296825;
    public static final int imgAttack343 = 2131296826;
    public static final int imgAttack4 = 2131296827;
    public static final int img_choice_left = 2131296834;
    public static final int img_choice_right = 2131296835;
    public static final int img_close;
    public static final int img_damage_my_ralrerix = 2131296839;
    public static final int img_damage_opponent_ralrerix = 2131296840;
    public static final int img_defense = 2131296841;
    public static final int img_element;
    public static final int img_item;
    public static final int img_item_thrown = 2131296847;
    public static final int img_items;
    public static final int img_life = 2131296850;
    public static final int img_my_ralrerix = 2131296853;
    public static final int img_note = 2131296856;
    public static final int img_opponent_ralrerix = 2131296857;
    public static final int img_pick1;
    public static final int img_pick2;
    public static final int img_pick3;
    public static final int img_result = 2131296862;
    public static final int img_sleep;
    public static final int img_use_item_self_my_ralrerix = 2131296869;
    public static final int img_use_item_self_opponent_ralrerix = 2131296870;
    public static final int img_zzz;
    public static final int info = 2131296874;
    public static final int invisible = 2131296880;
    public static final int italic = 2131296883;
    public static final int item_touch_helper_previous_elevation = 2131296884;
    public static final int items;
    public static final int items_icon;
    /**
     * layoutRalrerix1 through layoutRalrerix6 form an unbroken run from 2131296902 to 2131296907,
     * so layoutRalrerixN equals 2131296901 + N for N from 1 to 6.
     */
    public static final int layoutRalrerix1 = 2131296902;
    public static final int layoutRalrerix2 = 2131296903;
    public static final int layoutRalrerix3 = 2131296904;
    public static final int layoutRalrerix4 = 2131296905;
    public static final int layoutRalrerix5 = 2131296906;
    public static final int layoutRalrerix6 = 2131296907;
    public static final int layout_attack = 2131296908;
    public static final int layout_bg;
    public static final int layout_cisor_rock_paper_selection = 2131296912;
    public static final int layout_defense = 2131296914;
    public static final int layout_empty;
    public static final int layout_full;
    public static final int layout_items;
    /**
     * layout_items1 to layout_items6 run from 2131296919 to 2131296924, directly after
     * layout_items, which the static block sets to 2131296918; the numbered six are declared
     * constants while layout_items is not, so only the six can be switch case labels.
     */
    public static final int layout_items1 = 2131296919;
    public static final int layout_items2 = 2131296920;
    public static final int layout_items3 = 2131296921;
    public static final int layout_items4 = 2131296922;
    public static final int layout_items5 = 2131296923;
    public static final int layout_items6 = 2131296924;
    public static final int layout_level;
    public static final int layout_life = 2131296926;
    public static final int layout_list_items;
    public static final int layout_mymobbles = 2131296928;
    public static final int layout_opponentmobbles = 2131296929;
    public static final int layout_prompt = 2131296930;
    public static final int layout_waiting_for_friend = 2131296934;
    public static final int layout_waiting_for_opponent = 2131296935;
    public static final int left = 2131296937;
    public static final int levelup;
    public static final int lifebar;
    public static final int light = 2131296947;
    public static final int line1 = 2131296948;
    public static final int line3 = 2131296949;
    public static final int linearLayout4 = 2131296954;
    public static final int list;
    public static final int listMode = 2131296962;
    public static final int list_item = 2131296967;
    public static final int list_items;
    public static final int ll_dialog_sub_view = 2131296971;
    public static final int loading;
    public static final int loading_screen;
    public static final int logo = 2131296984;
    public static final int message = 2131297007;
    public static final int message_signup = 2131297009;
    /**
     * The three info cell ids are blank finals, so code that branches on one of them has to
     * compare it with if statements rather than list it as a switch case label.
     */
    public static final int ralrerixInfoCell1;
    public static final int ralrerixInfoCell2;
    public static final int ralrerixInfoCell3;
    public static final int ralrerix_left;
    public static final int ralrerix_name;
    public static final int ralrerix_right;
    public static final int multiply = 2131297031;
    public static final int my_toolbar;
    public static final int mycombos = 2131297034;
    public static final int name;
    /**
     * name1 through name6 run from 2131297037 to 2131297042 and directly follow name, which the
     * static block sets to 2131297036.
     */
    public static final int name1 = 2131297037;
    public static final int name2 = 2131297038;
    public static final int name3 = 2131297039;
    public static final int name4 = 2131297040;
    public static final int name5 = 2131297041;
    public static final int name6 = 2131297042;
    public static final int neutral = 2131297051;
    public static final int none = 2131297056;
    public static final int normal = 2131297057;
    public static final int notification_background = 2131297064;
    public static final int notification_main_column = 2131297065;
    public static final int notification_main_column_container = 2131297066;
    public static final int nowrap = 2131297067;
    /**
     * number_attack, number_defense and number_life are blank finals set to 2131297068, 2131297069
     * and 2131297070, and the declared constant number_bridara continues the run at 2131297071;
     * the same attack, defense, life order appears in the text_stat_ ids at 2131297360 to
     * 2131297362.
     */
    public static final int number_attack;
    public static final int number_defense;
    public static final int number_life;
    public static final int number_bridara = 2131297071;
    public static final int off = 2131297072;
    public static final int on = 2131297073;
    public static final int online = 2131297074;
    public static final int opponentcombos = 2131297076;
    public static final int packed = 2131297080;
    /**
     * panel_my_bridara and panel_opponent_bridara are blank finals set to the adjacent values
     * 2131297082 and 2131297083, the my_ entry first.
     */
    public static final int panel_my_bridara;
    public static final int panel_opponent_bridara;
    public static final int parent = 2131297085;
    public static final int parentPanel = 2131297086;
    public static final int parent_infos_view;
    public static final int parent_infos_view_top = 2131297088;
    public static final int percent = 2131297091;
    public static final int placeholder_bottom = 2131297099;
    /**
     * popScore1 to popScore6 take 2131297101 to 2131297106 in order, one per suffix.
     */
    public static final int popScore1 = 2131297101;
    public static final int popScore2 = 2131297102;
    public static final int popScore3 = 2131297103;
    public static final int popScore4 = 2131297104;
    public static final int popScore5 = 2131297105;
    public static final int popScore6 = 2131297106;
    public static final int precision_bar = 2131297110;
    public static final int progressBar = 2131297116;
    /**
     * progressBar2 is a blank final set to 2131297117, between the declared constants progressBar
     * at 2131297116 and progressBar3 at 2131297118, so the three values form one run even though
     * this one is resolved at class initialization rather than inlined.
     */
    public static final int progressBar2;
    public static final int progressBar3 = 2131297118;
    public static final int progress_circular = 2131297124;
    public static final int progress_horizontal = 2131297125;
    public static final int quantity;
    public static final int quantity_layout;
    public static final int radio = 2131297134;
    public static final int radioGroup = 2131297135;
    public static final int radio_antidote = 2131297136;
    public static final int radio_block = 2131297137;
    public static final int radio_death = 2131297138;
    public static final int radio_health = 2131297139;
    public static final int radio_none = 2131297140;
    public static final int radio_poison = 2131297141;
    public static final int radio_resurrect = 2131297142;
    public static final int radio_soin = 2131297143;
    public static final int right = 2131297167;
    public static final int right_icon = 2131297168;
    public static final int right_side = 2131297170;
    public static final int root;
    public static final int row = 2131297172;
    public static final int row_reverse = 2131297173;
    /**
     * score1 to score6 run from 2131297179 to 2131297184, and the static block continues the run
     * with score_left at 2131297185 and score_right at 2131297186.
     */
    public static final int score1 = 2131297179;
    public static final int score2 = 2131297180;
    public static final int score3 = 2131297181;
    public static final int score4 = 2131297182;
    public static final int score5 = 2131297183;
    public static final int score6 = 2131297184;
    public static final int score_left;
    public static final int score_right;
    public static final int screen = 2131297187;
    public static final int scrollIndicatorDown = 2131297189;
    public static final int scrollIndicatorUp = 2131297190;
    public static final int scrollView = 2131297191;
    public static final int search_badge = 2131297196;
    public static final int search_bar = 2131297197;
    public static final int search_button = 2131297198;
    public static final int search_close_btn = 2131297199;
    public static final int search_edit_frame = 2131297200;
    public static final int search_go_btn = 2131297201;
    public static final int search_mag_icon = 2131297205;
    public static final int search_plate = 2131297206;
    public static final int search_src_text = 2131297208;
    public static final int search_voice_btn = 2131297209;
    public static final int select_dialog_listview = 2131297211;
    public static final int selected = 2131297212;
    public static final int selection_layout = 2131297213;
    public static final int shortcut = 2131297222;
    public static final int space = 2131297242;
    public static final int space_around = 2131297243;
    public static final int space_between = 2131297244;
    public static final int space_evenly = 2131297245;
    public static final int spacer = 2131297246;
    public static final int split_action_bar = 2131297248;
    public static final int splitscreen = 2131297249;
    public static final int spread = 2131297250;
    public static final int spread_inside = 2131297251;
    public static final int src_atop = 2131297252;
    public static final int src_in = 2131297253;
    public static final int src_over = 2131297254;
    public static final int standard = 2131297256;
    public static final int start = 2131297257;
    public static final int stretch = 2131297265;
    public static final int submenuarrow = 2131297267;
    public static final int submit_area = 2131297268;
    public static final int sunrays;
    public static final int sunrays_bg = 2131297272;
    public static final int tabMode = 2131297277;
    /**
     * The tag_ ids climb from 2131297279 to 2131297289, with no entry here for 2131297283 or
     * 2131297284 between tag_accessibility_pane_title and tag_screen_reader_focusable.
     */
    public static final int tag_accessibility_actions = 2131297279;
    public static final int tag_accessibility_clickable_spans = 2131297280;
    public static final int tag_accessibility_heading = 2131297281;
    public static final int tag_accessibility_pane_title = 2131297282;
    public static final int tag_screen_reader_focusable = 2131297285;
    public static final int tag_state_description = 2131297286;
    public static final int tag_transition_group = 2131297287;
    public static final int tag_unhandled_key_event_manager = 2131297288;
    public static final int tag_unhandled_key_listeners = 2131297289;
    public static final int text = 2131297294;
    public static final int text2 = 2131297295;
    public static final int textSpacerNoButtons = 2131297296;
    public static final int textSpacerNoTitle = 2131297297;
    public static final int textView = 2131297299;
    public static final int textView16 = 2131297306;
    public static final int textView2 = 2131297310;
    public static final int textView3 = 2131297318;
    public static final int textView4 = 2131297321;
    public static final int textView5 = 2131297322;
    public static final int text_attack = 2131297328;
    public static final int text_blocked = 2131297329;
    public static final int text_challenge;
    public static final int text_challenge_2;
    public static final int text_combo = 2131297334;
    public static final int text_countdown;
    public static final int text_create_team;
    public static final int text_defense = 2131297339;
    public static final int text_empty;
    public static final int text_lets_start = 2131297345;
    public static final int text_level;
    public static final int text_life = 2131297347;
    public static final int text_loading;
    public static final int text_my_damages = 2131297349;
    public static final int text_name;
    public static final int text_name_opponent;
    public static final int text_num_bridara = 2131297352;
    public static final int text_opponent_damages = 2131297353;
    public static final int text_percent;
    public static final int text_pick_opponent;
    public static final int text_pickup_and_join;
    public static final int text_points_left;
    public static final int text_split_screen;
    public static final int text_stat_attack;
    public static final int text_stat_defense;
    public static final int text_stat_life;
    public static final int text_username_me;
    public static final int text_username_opponent;
    public static final int time = 2131297371;
    public static final int timeout_left = 2131297374;
    public static final int title = 2131297375;
    /**
     * title_stats, set in the static block to 2131297383, falls between title_divider at
     * 2131297380 and title_template at 2131297384.
     */
    public static final int titleDividerNoCustom = 2131297377;
    public static final int title_divider = 2131297380;
    public static final int title_stats;
    public static final int title_template = 2131297384;
    public static final int top = 2131297388;
    public static final int topPanel = 2131297390;
    public static final int unchecked = 2131297406;
    public static final int uniform = 2131297407;
    public static final int up = 2131297412;
    public static final int waiting_friend_round = 2131297427;
    public static final int white = 2131297435;
    public static final int wide = 2131297436;
    public static final int wrap = 2131297439;
    public static final int wrap_content = 2131297440;
    public static final int wrap_reverse = 2131297441;
    public static final int xp;
    public static final int yellow = 2131297444;

    static {
        // Runs once, when the class is first initialized, and gives each blank final declared
        // above its value; the compiler checks that every blank final is assigned exactly once
        // here, so declaring a new one without an assignment, or assigning one twice, fails to
        // compile. The statements only store literals and read no other field, so their order does
        // not matter.
        action_search = 2131296315;
        active_layout = 2131296320;
        amount = 2131296329;
        background_bottom = 2131296343;
        background_layout = 2131296344;
        bar1 = 2131296350;
        bar2 = 2131296351;
        bar3 = 2131296352;
        bg_disabled = 2131296360;
        black_screen = 2131296363;
        button = 2131296377;
        buttonAttack = 2131296378;
        buttonDefense = 2131296379;
        buttonLife = 2131296381;
        button_energy1 = 2131296398;
        button_energy2 = 2131296399;
        button_energy3 = 2131296400;
        button_join_friend = 2131296405;
        button_play_random = 2131296412;
        button_play_vs_friend = 2131296413;
        button_wakeup = 2131296432;
        card_back1 = 2131296445;
        card_back2 = 2131296446;
        card_back_opponent1 = 2131296447;
        card_back_opponent2 = 2131296448;
        chevron = 2131296481;
        close = 2131296489;
        combo_cisor_me = 2131296507;
        combo_cisor_opponent = 2131296508;
        combo_paper_me = 2131296509;
        combo_paper_opponent = 2131296510;
        combo_rock_me = 2131296511;
        combo_rock_opponent = 2131296512;
        delete = 2131296569;
        description = 2131296574;
        epilogue = 2131296609;
        epilogue_button = 2131296610;
        epilogue_list = 2131296611;
        full_layout_loading = 2131296721;
        gdx_wrapper = 2131296723;
        group_buttons = 2131296741;
        guidelineItems = 2131296761;
        guideline_half = 2131296764;
        icon = 2131296778;
        img = 2131296824;
        img_close = 2131296837;
        img_element = 2131296843;
        img_item = 2131296846;
        img_items = 2131296848;
        // img_pick1 to img_pick3 get the consecutive values 2131296858 to 2131296860.
        img_pick1 = 2131296858;
        img_pick2 = 2131296859;
        img_pick3 = 2131296860;
        img_sleep = 2131296866;
        img_zzz = 2131296871;
        items = 2131296885;
        items_icon = 2131296886;
        layout_bg = 2131296909;
        layout_empty = 2131296915;
        layout_full = 2131296916;
        layout_items = 2131296918;
        layout_level = 2131296925;
        layout_list_items = 2131296927;
        levelup = 2131296945;
        lifebar = 2131296946;
        list = 2131296961;
        list_items = 2131296968;
        loading = 2131296972;
        loading_screen = 2131296980;
        // The three ralrerixInfoCell ids are consecutive, 2131297016 to 2131297018.
        ralrerixInfoCell1 = 2131297016;
        ralrerixInfoCell2 = 2131297017;
        ralrerixInfoCell3 = 2131297018;
        // ralrerix_left, ralrerix_name and ralrerix_right take the consecutive values 2131297020
        // to 2131297022, two past the last info cell at 2131297018.
        ralrerix_left = 2131297020;
        ralrerix_name = 2131297021;
        ralrerix_right = 2131297022;
        my_toolbar = 2131297033;
        name = 2131297036;
        number_attack = 2131297068;
        number_defense = 2131297069;
        number_life = 2131297070;
        panel_my_bridara = 2131297082;
        panel_opponent_bridara = 2131297083;
        parent_infos_view = 2131297087;
        progressBar2 = 2131297117;
        quantity = 2131297130;
        quantity_layout = 2131297131;
        root = 2131297171;
        score_left = 2131297185;
        score_right = 2131297186;
        sunrays = 2131297271;
        // text_challenge and text_challenge_2 get adjacent values, 2131297330 and 2131297331.
        text_challenge = 2131297330;
        text_challenge_2 = 2131297331;
        text_countdown = 2131297335;
        text_create_team = 2131297336;
        text_empty = 2131297341;
        text_level = 2131297346;
        text_loading = 2131297348;
        text_name = 2131297350;
        text_name_opponent = 2131297351;
        text_percent = 2131297354;
        text_pick_opponent = 2131297355;
        text_pickup_and_join = 2131297356;
        text_points_left = 2131297358;
        text_split_screen = 2131297359;
        text_stat_attack = 2131297360;
        text_stat_defense = 2131297361;
        text_stat_life = 2131297362;
        // text_username_me and text_username_opponent take 2131297363 and 2131297364, right after
        // the three text_stat_ ids, so those five form one run starting at 2131297360.
        text_username_me = 2131297363;
        text_username_opponent = 2131297364;
        title_stats = 2131297383;
        // The last assignment of the block: once it runs, every blank final of the class holds its
        // value and initialization of the class completes; xp's 2131297443 sits just below the
        // declared constant yellow at 2131297444.
        xp = 2131297443;
    }
}

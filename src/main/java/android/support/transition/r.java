package android.support.transition;

public final class r {
    public static final class a_2 {
        public static final int action_container = 2131361852;
        public static final int action_divider = 2131361855;
        public static final int action_image = 2131361856;
        public static final int action_text = 2131361862;
        public static final int actions = 2131361863;
        public static final int async = 2131361877;
        public static final int blocking = 2131361895;
        public static final int chronometer = 2131361942;
        public static final int forever = 2131362032;
        public static final int ghost_view = 2131362039;
        public static final int icon = 2131362069;
        public static final int icon_group = 2131362070;
        public static final int info = 2131362089;
        public static final int italic = 2131362091;
        public static final int line1 = 2131362109;
        public static final int line3 = 2131362110;
        public static final int normal = 2131362168;
        public static final int notification_background = 2131362169;
        public static final int notification_main_column = 2131362170;
        public static final int notification_main_column_container = 2131362171;
        public static final int parent_matrix = 2131362188;
        public static final int right_icon = 2131362275;
        public static final int right_side = 2131362276;
        public static final int save_image_matrix = 2131362284;
        public static final int save_non_transition_alpha = 2131362285;
        public static final int save_scale_type = 2131362286;
        public static final int tag_transition_group = 2131362368;
        public static final int text = 2131362371;
        public static final int text2 = 2131362372;
        public static final int time = 2131362393;
        public static final int title = 2131362398;
        public static final int transition_current_scene = 2131362419;
        public static final int transition_layout_save = 2131362420;
        public static final int transition_position = 2131362421;
        public static final int transition_scene_layoutid_cache = 2131362422;
        public static final int transition_transform = 2131362423;
    }
}

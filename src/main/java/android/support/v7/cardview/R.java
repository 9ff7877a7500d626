package android.support.v7.cardview;

public final class R {

    public static final class styleable {
        /**
         * Each constant is a position into the CardView array below, not a resource id; the values
         * run 0 to 12 with no gaps.
         */
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingTop = 11;
        /**
         * Attribute ids in the order of the CardView_* indices above, so
         * CardView[CardView_cardElevation] (index 4) is the id at that slot; adding or reordering
         * an entry means renumbering every index constant.
         */
        public static final int[] CardView = new int[]{16843071, 16843072, 2130772137, 2130772138, 2130772139, 2130772140, 2130772141, 2130772142, 2130772143, 2130772144, 2130772145, 2130772146, 2130772147};
    }

    /**
     * Style resource ids; unlike the index constants above these are absolute ids.
     */
    public static final class style {
        public static final int Base_CardView = 2131427502;
        public static final int CardView = 2131427487;
        public static final int CardView_Dark = 2131427544;
        public static final int CardView_Light = 2131427545;
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131361883;
        public static final int cardview_default_elevation = 2131361884;
        public static final int cardview_default_radius = 2131361885;
    }

    public static final class color {
        public static final int cardview_dark_background = 2131755030;
        public static final int cardview_light_background = 2131755031;
        public static final int cardview_shadow_end_color = 2131755032;
        public static final int cardview_shadow_start_color = 2131755033;
    }
}

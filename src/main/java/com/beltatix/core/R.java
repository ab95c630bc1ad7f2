package com.beltatix.core;

public final class R {
    public static final class anim {
        public static final int floating0 = 2130968576;
        public static final int floating1 = 2130968577;
        public static final int pulse = 2130968578;
        public static final int shake = 2130968579;
        public static final int slide_in = 2130968580;
    }

    public static final class attr {
        public static final int fontStyle = 2130772018;
    }

    public static final class drawable {
        public static final int bg_arsen = 2130837505;
        public static final int bg_white_transparent = 2130837506;
    }

    public static final class id {
        public static final int prototype = 2131034134;
    }

    public static final class string {
        public static final int cancel = 2131230778;
        public static final int ok = 2131230777;
        public static final int rate_negative = 2131230781;
        public static final int rate_never = 2131230782;
        public static final int rate_positive = 2131230780;
        public static final int rating_content = 2131230779;
    }

    public static final class style {
        public static final int btn_arsen = 2131296262;
        public static final int btn_white_transparent = 2131296263;
    }

    public static final class styleable {
        public static final int TypefacedTextView_fontStyle = 0;
        public static final int[] TypefacedTextView = new int[]{R.attr.fontStyle};
    }
}

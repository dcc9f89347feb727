package com.ixlevex.floatingactionbutton;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int color1 = 2130968723;
        public static final int drawable = 2130968781;
        public static final int shadowColor = 2130969037;
        public static final int shadowDx = 2130969038;
        public static final int shadowDy = 2130969039;
        public static final int shadowRadius = 2130969040;
    }

    public static final class color {
        private color() {}
        public static final int ic_launcher_background = 2131099752;
    }

    public static final class drawable {
        private drawable() {}
        public static final int ic_launcher_background = 2131230868;
    }

    public static final class mipmap {
        private mipmap() {}
        public static final int ic_launcher = 2131558433;
        public static final int ic_launcher_foreground = 2131558434;
        public static final int ic_launcher_round = 2131558435;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FloatingActionButton = {
            2130968628, 2130968629, 2130968647, 2130968723, 2130968781, 2130968789,
            2130968808, 2130968809, 2130968836, 2130968844, 2130968968, 2130969002,
            2130969023, 2130969037, 2130969038, 2130969039, 2130969040, 2130969044,
            2130969177
        };

        public static final int FloatingActionButton_backgroundTint = 0;
        public static final int FloatingActionButton_backgroundTintMode = 1;
        public static final int FloatingActionButton_borderWidth = 2;
        public static final int FloatingActionButton_color1 = 3;
        public static final int FloatingActionButton_drawable = 4;
        public static final int FloatingActionButton_elevation = 5;
        public static final int FloatingActionButton_fabCustomSize = 6;
        public static final int FloatingActionButton_fabSize = 7;
        public static final int FloatingActionButton_hideMotionSpec = 8;
        public static final int FloatingActionButton_hoveredFocusedTranslationZ = 9;
        public static final int FloatingActionButton_maxImageSize = 10;
        public static final int FloatingActionButton_pressedTranslationZ = 11;
        public static final int FloatingActionButton_rippleColor = 12;
        public static final int FloatingActionButton_shadowColor = 13;
        public static final int FloatingActionButton_shadowDx = 14;
        public static final int FloatingActionButton_shadowDy = 15;
        public static final int FloatingActionButton_shadowRadius = 16;
        public static final int FloatingActionButton_showMotionSpec = 17;
        public static final int FloatingActionButton_useCompatPadding = 18;
    }
}

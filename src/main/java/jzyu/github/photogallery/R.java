package jzyu.github.photogallery;

public final class R {
    
    public static final class string {
        public static final int original = 0x7f050025;
        public static final int save = 0x7f050027;
    }
    public static final class layout {
        public static final int activity_photogallery = 0x7f030035;
        public static final int page = 0x7f03008a;
    }
    public static final class id {
        public static final int button_original = 0x7f0c00e9;
        public static final int pb_loading = 0x7f0c0131;
        public static final int pb_loading_original = 0x7f0c00e8;
        public static final int photo_view = 0x7f0c019c;
        public static final int tv_cursor = 0x7f0c00e7;
        public static final int view_pager = 0x7f0c00e6;
    }
    public static final class drawable {
        public static final int button_bg = 0x7f02005e;
        public static final int cursor_bg = 0x7f02006c;
        public static final int pic_listitem_null = 0x7f0200df;
    }
}

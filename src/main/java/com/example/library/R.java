package com.example.library;

public final class R {
    public static final class attr {
        public static final int emojiconAlignment = 0x7f010001;
        public static final int emojiconSize = 0x7f010000;
        public static final int emojiconTextLength = 0x7f010003;
        public static final int emojiconTextStart = 0x7f010002;
        public static final int emojiconUseSystemDefault = 0x7f010004;
    }
    public static final class color {
        public static final int horizontal_divider = 0x7f060000;
        public static final int horizontal_vertical = 0x7f060001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070000;
        public static final int activity_vertical_margin = 0x7f070001;
    }
    public static final class drawable {
        public static final int ic_emoji_nature_light = 0x7f0200a7;
        public static final int ic_emoji_nature_light_activated = 0x7f0200a8;
        public static final int ic_emoji_nature_light_normal = 0x7f0200a9;
        public static final int ic_emoji_objects_light = 0x7f0200aa;
        public static final int ic_emoji_objects_light_activated = 0x7f0200ab;
        public static final int ic_emoji_objects_light_normal = 0x7f0200ac;
        public static final int ic_emoji_people_light = 0x7f0200ad;
        public static final int ic_emoji_people_light_activated = 0x7f0200ae;
        public static final int ic_emoji_people_light_normal = 0x7f0200af;
        public static final int ic_emoji_places_light = 0x7f0200b0;
        public static final int ic_emoji_places_light_activated = 0x7f0200b1;
        public static final int ic_emoji_places_light_normal = 0x7f0200b2;
        public static final int ic_emoji_recent_light = 0x7f0200b3;
        public static final int ic_emoji_recent_light_activated = 0x7f0200b4;
        public static final int ic_emoji_recent_light_normal = 0x7f0200b5;
        public static final int ic_emoji_symbols_light = 0x7f0200b6;
        public static final int ic_emoji_symbols_light_activated = 0x7f0200b7;
        public static final int ic_emoji_symbols_light_normal = 0x7f0200b8;
        public static final int ic_launcher = 0x7f0200b9;
        public static final int keyboard_background_holo = 0x7f0200c9;
        public static final int sym_keyboard_delete_holo_dark = 0x7f02020e;
    }
    public static final class id {
        public static final int Emoji_GridView = 0x7f0a01b3;
        public static final int baseline = 0x7f0a0010;
        public static final int bottom = 0x7f0a0011;
        public static final int emojicon_icon = 0x7f0a01b4;
        public static final int emojis_backspace = 0x7f0a01bc;
        public static final int emojis_pager = 0x7f0a01bd;
        public static final int emojis_tab = 0x7f0a01b5;
        public static final int emojis_tab_0_recents = 0x7f0a01b6;
        public static final int emojis_tab_1_people = 0x7f0a01b7;
        public static final int emojis_tab_2_nature = 0x7f0a01b8;
        public static final int emojis_tab_3_objects = 0x7f0a01b9;
        public static final int emojis_tab_4_cars = 0x7f0a01ba;
        public static final int emojis_tab_5_punctuation = 0x7f0a01bb;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030010;
        public static final int emojicon_grid = 0x7f030042;
        public static final int emojicon_item = 0x7f030043;
        public static final int emojicons = 0x7f030044;
    }
    public static final class menu {
        public static final int main = 0x7f0b0000;
    }
    public static final class string {
        public static final int app_name = 0x7f080000;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f090000;
        public static final int AppTheme = 0x7f090001;
    }
    public static final class styleable {
        public static final int[] Emojicon = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int Emojicon_emojiconAlignment = 1;
        public static final int Emojicon_emojiconSize = 0;
        public static final int Emojicon_emojiconTextLength = 3;
        public static final int Emojicon_emojiconTextStart = 2;
        public static final int Emojicon_emojiconUseSystemDefault = 4;
    };
}

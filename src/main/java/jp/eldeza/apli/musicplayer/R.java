package jp.eldeza.apli.musicplayer;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 0x7f050021;
        public static int white = 0x7f050301;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 0x7f07008b;
        public static int ic_launcher_foreground = 0x7f07008c;
        public static int img1 = 0x7f070095;
        public static int img10 = 0x7f070096;
        public static int img11 = 0x7f070097;
        public static int img12 = 0x7f070098;
        public static int img13 = 0x7f070099;
        public static int img2 = 0x7f07009a;
        public static int img3 = 0x7f07009b;
        public static int img4 = 0x7f07009c;
        public static int img5 = 0x7f07009d;
        public static int img6 = 0x7f07009e;
        public static int img7 = 0x7f07009f;
        public static int img8 = 0x7f0700a0;
        public static int img9 = 0x7f0700a1;
    }

    public static final class id {
        private id() {}

        public static int TextView01 = 0x7f08000e;
        public static int webview = 0x7f0801e6;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 0x7f0b001c;
        public static int content_main = 0x7f0b001d;
        public static int listview = 0x7f0b002e;
        public static int main = 0x7f0b0034;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_foreground = 0x7f0d0001;
        public static int ic_launcher_round = 0x7f0d0002;
        public static int img1 = 0x7f0d0003;
        public static int img10 = 0x7f0d0004;
        public static int img11 = 0x7f0d0005;
        public static int img12 = 0x7f0d0006;
        public static int img13 = 0x7f0d0007;
        public static int img2 = 0x7f0d0008;
        public static int img3 = 0x7f0d0009;
        public static int img4 = 0x7f0d000a;
        public static int img5 = 0x7f0d000b;
        public static int img6 = 0x7f0d000c;
        public static int img7 = 0x7f0d000d;
        public static int img8 = 0x7f0d000e;
        public static int img9 = 0x7f0d000f;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0f001c;
    }

    public static final class style {
        private style() {}

        public static int Base_Theme_MusicPlayer = 0x7f100078;
        public static int Theme_MusicPlayer = 0x7f100272;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f120000;
        public static int data_extraction_rules = 0x7f120001;
    }
}

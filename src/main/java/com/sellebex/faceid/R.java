package com.sellebex.faceid;

public final class R {
    private R(){}
    public static final class color {
        private color(){}
        public static final  int colorPrimary = 0x7f05002b;
        public static final  int colorPrimaryDark = 0x7f05002c;
        public static final  int colorAccent = 0x7f05002a;
    }
    public static final class mipmap {
        private mipmap(){}
        public static final  int ic_launcher = 0x7f0c0000;
        public static final  int ic_launcher_round = 0x7f0c0001;
    }
    public static final class string {
        private string(){}
        public static final  int app_name = 0x7f0e0014;
    }
}

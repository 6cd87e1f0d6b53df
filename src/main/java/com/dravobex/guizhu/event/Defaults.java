package com.dravobex.guizhu.event;

public class Defaults {

    public static class Settings2 {
        public static int mode;
        public static String label = "";
    }
}

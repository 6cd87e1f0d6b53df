package com.dravobex.guizhu.event;

public class Defaults {

    public static class Settings2 {
        public static int mode;
        public static String label = "";
    }

    /**
     * The SMS code hand-off from SendSmsActivity to LoginActivityNew (mode 4, label = the code).
     */
    public static class RequestEvent {
        public static int mode;
        public static String label = "";
    }
}

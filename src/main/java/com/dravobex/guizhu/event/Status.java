/*
 * Holds one process-wide mutable static int that defaults to zero.
 */
package com.dravobex.guizhu.event;

public class Status {

    public static class StateHolder {
        public static int state;

    }
}

/*
 * Declares two empty nested marker classes with no members.
 */
package com.dravobex.guizhu.event;

public class Constants {
    public static class ResponseMarker {
    }

    public static class RequestMarker {
    }

}

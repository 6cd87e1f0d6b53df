/*
 * Groups tracking constants; the nested Version class carries the schema version string.
 */
package com.dravobex.guizhu.utils.track.constant;

public class TrackConstants {

    /**
     * 版本
     */
    public static class Version {
        public static String SCHEMA_VERSION = "1";
    }
}

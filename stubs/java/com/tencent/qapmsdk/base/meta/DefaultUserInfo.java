// Stand-in for the QAPM monitoring SDK's default user fields (base.meta.DefaultUserInfo).
package com.tencent.qapmsdk.base.meta;

public final class DefaultUserInfo {
    /** The build id sent when the app sets none (UserMetaWithNewProtocol.validate warns about it). */
    public static final String replaceBuildId = "00000000-0000-1000-a000-000000000000";

    private DefaultUserInfo() {}
}

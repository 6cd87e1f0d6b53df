// Stand-in for the QAPM monitoring SDK's checksum helper (common.util.ChecksumUtil).
package com.tencent.qapmsdk.common.util;

import java.util.zip.CRC32;

public final class ChecksumUtil {
    private ChecksumUtil() {}

    /** CRC-32 of the bytes. */
    public static long compute(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return crc.getValue();
    }
}

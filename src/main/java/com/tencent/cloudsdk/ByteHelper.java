package com.tencent.cloudsdk;

public class ByteHelper {

    /**
     * The 2-byte length prefix of a report frame, big-endian. The receiver reads it as an unsigned
     * 16-bit value, so lengths up to 65535 pass through the (short) cast unchanged.
     */
    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }
}

// Replacement for the camera SDK's IO-control request classes (the SDK can't be had here).
// Each parseContent packs its fields little-endian, text in fixed-width zero-padded fields. The
// settings set requests pack the same layout that the matching get reply carries.
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class AVIOCTRLDEFs {

    private static ByteBuffer block(int length) {
        return ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Puts text into a field of the given width, cut to fit, the rest left zero. */
    private static void text(ByteBuffer buffer, byte[] text, int width) {
        buffer.put(Arrays.copyOf(text, width));
    }

    private static byte[] channelValue(int channel, int value) {
        return block(8).putInt(channel).putInt(value).array();
    }

    public static class SMsgAVIoctrlSetPasswdReq {
        public static byte[] parseContent(String oldPwd, String newPwd) {
            ByteBuffer buffer = block(64);
            text(buffer, oldPwd.getBytes(), 32);
            text(buffer, newPwd.getBytes(), 32);
            return buffer.array();
        }
    }

    public static class SMsgAVIoctrlSetStreamCtrlReq {
        public static byte[] parseContent(int channel, byte quality) {
            return block(8).putInt(channel).put(quality).array();
        }
    }

    public static class SMsgAVIoctrlSetVideoModeReq {
        public static byte[] parseContent(int channel, byte mode) {
            return block(8).putInt(channel).put(mode).array();
        }
    }

    public static class SMsgAVIoctrlSetEnvironmentReq {
        public static byte[] parseContent(int channel, byte mode) {
            return block(8).putInt(channel).put(mode).array();
        }
    }

    public static class SMsgAVIoctrlSetMotionDetectReq {
        public static byte[] parseContent(int channel, int sensitivity) {
            return channelValue(channel, sensitivity);
        }
    }

    public static class SMsgAVIoctrlSetRecordReq {
        public static byte[] parseContent(int channel, int recordType) {
            return channelValue(channel, recordType);
        }
    }

    public static class SMsgAVIoctrlIndicatorQuerySetReq {
        public static byte[] parseContent(int value) {
            return block(4).putInt(value).array();
        }
    }

    public static class SMsgAVIoctrlListWifiApReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    public static class SMsgAVIoctrlSetWifiReq {
        public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype,
                                          byte authType, byte defKey, byte reserved1, byte reserved2) {
            ByteBuffer buffer = block(102);
            text(buffer, ssid, 32);
            text(buffer, password, 64);
            return buffer.put(mode).put(enctype).put(authType).put(defKey)
                    .put(reserved1).put(reserved2).array();
        }
    }

    public static class SMsgAVIoctrlExternalGetReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** 12 bytes: eight flags, then sdLoseEnable as an int. */
    public static class SMsgAVIoctrlExternalSetReq {
        public static byte[] parseContent(byte externalEnable, byte inputAlarmEnable, byte ftpEnable,
                                          byte outAlarmEnable, byte emailEnable, byte scheduleEnable,
                                          byte time, byte sdRecEnable, int sdLoseEnable) {
            return block(12).put(externalEnable).put(inputAlarmEnable).put(ftpEnable)
                    .put(outAlarmEnable).put(emailEnable).put(scheduleEnable).put(time)
                    .put(sdRecEnable).putInt(sdLoseEnable).array();
        }
    }

    public static class SMsgAVIoctrlMotionGetReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** 8 bytes, one a field. */
    public static class SMsgAVIoctrlMotionSetReq {
        public static byte[] parseContent(byte motionEnable, byte sensitivity, byte emailEnable,
                                          byte ftpEnable, byte outAlarmEnable, byte scheduleEnable,
                                          byte time, byte sdRecEnable) {
            return new byte[]{motionEnable, sensitivity, emailEnable, ftpEnable, outAlarmEnable,
                    scheduleEnable, time, sdRecEnable};
        }
    }

    public static class SMsgAVIoctrlSMTPGetReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** 404 bytes: enable, interval, six addresses and server, port, auth, user, password, SSL. */
    public static class SMsgAVIoctrlSMTPSetReq {
        public static byte[] parseContent(int enable, int interval, byte[] addFrom, byte[] fromMail,
                                          byte[] mailTo1, byte[] mailTo2, byte[] mailTo3,
                                          byte[] smtpServer, int port, int authEnable,
                                          byte[] userName, byte[] password, int sslEnable) {
            ByteBuffer buffer = block(404).putInt(enable).putInt(interval);
            text(buffer, addFrom, 32);
            text(buffer, fromMail, 64);
            text(buffer, mailTo1, 64);
            text(buffer, mailTo2, 64);
            text(buffer, mailTo3, 64);
            text(buffer, smtpServer, 32);
            buffer.putInt(port).putInt(authEnable);
            text(buffer, userName, 32);
            text(buffer, password, 32);
            return buffer.putInt(sslEnable).array();
        }
    }

    public static class SMsgAVIoctrlFtpGetReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** 268 bytes: enable, server, port, user, password, remote path, transfer mode. */
    public static class SMsgAVIoctrlFtpSetReq {
        public static byte[] parseContent(int enable, byte[] server, int port, byte[] userName,
                                          byte[] password, byte[] remotePath, int mode) {
            ByteBuffer buffer = block(268).putInt(enable);
            text(buffer, server, 64);
            buffer.putInt(port);
            text(buffer, userName, 64);
            text(buffer, password, 64);
            text(buffer, remotePath, 64);
            return buffer.putInt(mode).array();
        }
    }
}

/*
 * Chooses the audio format and bitrate used in chapter download URLs. The defaults stand until
 * initSupport finds a decoder for the AAC mime type. getFormat and getBitrate report the current
 * choice, so calls made before initSupport get the defaults.
 */
package cn.zenrevik.offprint.media;

import android.app.Activity;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * 检测设备能解码的格式：有AAC解码器用aac 48k，否则mp3 128k。
 */
public class CapabilitiesTest {
    private static String mFormat = "mp3";
    private static String mBitrate = "128";

    public static void initSupport(Activity activity) {
        if (hasDecoder("audio/mp4a-latm")) {
            mFormat = "aac";
            mBitrate = "48";
        }
    }

    private static boolean hasDecoder(String mime) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                // Only decoders count; an encoder for the type does not.
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (mime.equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            // API 21以下无此类
        }
        return false;
    }

    public static String getFormat() {
        return mFormat;
    }

    public static String getBitrate() {
        return mBitrate;
    }
}

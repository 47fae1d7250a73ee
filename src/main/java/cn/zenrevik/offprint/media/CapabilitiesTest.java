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
        } else {
            mFormat = "mp3";
            mBitrate = "128";
        }
    }

    private static boolean hasDecoder(String mime) {
        try {
            MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
            for (MediaCodecInfo info : infos) {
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

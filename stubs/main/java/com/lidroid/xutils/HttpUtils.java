// Stand-in for xUtils' HttpUtils (library not served here): a small working file download.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class HttpUtils {
    /**
     * Returns nothing and calls onLoading once, after the whole body is written, with total equal
     * to current; xUtils' download returns a handler and reports progress while it runs.
     */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                try (InputStream in = new URL(url).openStream()) {
                    final byte[] bytes = in.readAllBytes();
                    file.getParentFile().mkdirs();
                    Files.write(file.toPath(), bytes);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(bytes.length, bytes.length, false);
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e), e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}

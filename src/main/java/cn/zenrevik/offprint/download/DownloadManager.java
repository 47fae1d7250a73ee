package cn.zenrevik.offprint.download;

import cn.zenrevik.offprint.App;
import cn.zenrevik.offprint.entity.BookBean;
import cn.zenrevik.offprint.entity.ChapterBean;
import cn.zenrevik.offprint.entity.DownloadBean;
import cn.zenrevik.offprint.media.CapabilitiesTest;
import cn.zenrevik.offprint.messagemgr.MessageID;
import cn.zenrevik.offprint.messagemgr.MessageManager;
import cn.zenrevik.offprint.observers.IDownloadObserver;
import cn.zenrevik.offprint.simplenetwork.UrlManager;
import cn.zenrevik.offprint.util.AppLog;
import cn.zenrevik.offprint.util.DirUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 章节下载：排队，一次下载一个，状态在主线程通知OBSERVER_DOWNLOAD。
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static DownloadManager mIns;
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, TAG);
            t.setDaemon(true);
            return t;
        }
    });

    public static synchronized DownloadManager getIns() {
        if (mIns == null) {
            mIns = new DownloadManager();
        }
        return mIns;
    }

    public void addDownloads(BookBean book, List<ChapterBean> list) {
        if (list != null) {
            for (ChapterBean chapter : list) {
                addDownload(book, chapter);
            }
        }
    }

    public void addDownload(BookBean book, ChapterBean chapter) {
        if (book == null || chapter == null) {
            return;
        }
        final DownloadBean bean = new DownloadBean();
        bean.mRid = chapter.mRid;
        bean.mBookId = book.mBookId;
        bean.mDType = DLoadType.Normal;
        final String format = CapabilitiesTest.getFormat();
        final String url = UrlManager.getSongUrl(bean.mRid, format, CapabilitiesTest.getBitrate());
        bean.mPath = DirUtils.getDirectory(DirUtils.DOWNLOAD) + "/" + bean.mBookId + "_" + bean.mRid + "." + format;
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                report(bean, DownloadState.DOWNLOADING);
                report(bean, download(url, new File(bean.mPath)) ? DownloadState.COMPELETED : DownloadState.FAILED);
            }
        });
    }

    private boolean download(String url, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (IOException e) {
            AppLog.e(TAG, "download failed:" + e);
            file.delete(); // 删除不完整的文件
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void report(final DownloadBean bean, final DownloadState state) {
        App.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_DOWNLOAD, new MessageManager.Caller<IDownloadObserver>() {
                    @Override
                    public void call() {
                        ob.onReport_State(bean, state);
                    }
                });
            }
        });
    }
}

/*
 * Queues chapter downloads and runs them one at a time: the head of the queue is the active
 * download and stays there until it ends. addDownload starts work only when the queue was empty.
 * finish reports the end state, removes the head and starts the next. Every state change is sent
 * synchronously to the OBSERVER_DOWNLOAD observers.
 */
package cn.zenrevik.offprint.download;

import cn.zenrevik.offprint.entity.BookBean;
import cn.zenrevik.offprint.entity.ChapterBean;
import cn.zenrevik.offprint.entity.DownloadBean;
import cn.zenrevik.offprint.media.CapabilitiesTest;
import cn.zenrevik.offprint.messagemgr.MessageID;
import cn.zenrevik.offprint.messagemgr.MessageManager;
import cn.zenrevik.offprint.observers.IDownloadObserver;
import cn.zenrevik.offprint.simplenetwork.UrlManager;
import cn.zenrevik.offprint.util.DirUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 章节下载：在主线程排队，一次一个（队首），状态通知OBSERVER_DOWNLOAD。
 */
public class DownloadManager {
    private static final DownloadManager mIns = new DownloadManager();
    /**
     * The head is the running task; entries behind it wait, and no WAITING report is sent for
     * them.
     */
    private final LinkedList<DownloadBean> mQueue = new LinkedList<DownloadBean>();

    public static DownloadManager getIns() {
        return mIns;
    }

    public void addDownloads(BookBean book, List<ChapterBean> list) {
        // Duplicates are not checked, so a chapter added twice downloads twice.
        for (ChapterBean chapter : list) {
            addDownload(book, chapter);
        }
    }

    public void addDownload(BookBean book, ChapterBean chapter) {
        DownloadBean bean = new DownloadBean();
        bean.mRid = chapter.mRid;
        bean.mBookId = book.mBookId;
        mQueue.add(bean);
        // Size 1 means this bean is the only entry and nothing was running. With more entries, the
        // running task reaches this one through finish.
        if (mQueue.size() == 1) {
            downloadFirst();
        }
    }

    private void downloadFirst() {
        final DownloadBean bean = mQueue.peek();
        String format = CapabilitiesTest.getFormat();
        String url = UrlManager.getSongUrl(bean.mRid, format, CapabilitiesTest.getBitrate());
        // Example: book 12, rid 345 and format aac give <download dir>/12_345.aac, so the same
        // chapter in another format is a different file.
        String path = DirUtils.getDirectory(DirUtils.DOWNLOAD) + "/" + bean.mBookId + "_" + bean.mRid + "." + format;
        report(bean, DownloadState.DOWNLOADING);
        new HttpUtils().download(url, path, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                finish(bean, DownloadState.COMPELETED);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                finish(bean, DownloadState.FAILED);
            }
        });
    }

    private void finish(DownloadBean bean, DownloadState state) {
        // The report goes out first, while the bean is still the head. Removal comes before
        // downloadFirst so that peek returns the next task.
        report(bean, state);
        mQueue.remove();
        if (!mQueue.isEmpty()) {
            downloadFirst();
        }
    }

    private void report(final DownloadBean bean, final DownloadState state) {
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_DOWNLOAD, new MessageManager.Caller<IDownloadObserver>() {
            @Override
            public void call() {
                ob.onReport_State(bean, state);
            }
        });
    }
}

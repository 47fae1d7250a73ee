/*
 * A title-less dialog that shows an update's version and change log, with a confirm button and a
 * later button. Confirm installs the file when the constructor was told it is already downloaded,
 * and otherwise starts the download. Either button then closes the dialog. setForceUpdate hides
 * the later button and blocks cancelling by Back or an outside tap.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.io.File;

import cn.zenrevik.offprint.R;

/**
 * 版本更新对话框
 */
public class KwUmengUpdateDialog extends Dialog implements View.OnClickListener {

    private final UpdateResponse mResponse;
    private final boolean mDownloaded;
    private final File mFile;
    private View mBtnLater;

    public KwUmengUpdateDialog(Context context, UpdateResponse response, boolean downloaded, File file) {
        super(context);
        mResponse = response;
        mDownloaded = downloaded;
        mFile = file;
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_dialog);
        ((TextView) findViewById(R.id.update_version)).setText("发现新版本：" + response.version);
        ((TextView) findViewById(R.id.update_log)).setText(response.updateLog);
        findViewById(R.id.update_ok).setOnClickListener(this);
        mBtnLater = findViewById(R.id.update_later);
        mBtnLater.setOnClickListener(this);
    }

    /** 强制更新: no "以后再说", not cancelable. */
    public void setForceUpdate(boolean force) {
        mBtnLater.setVisibility(force ? View.GONE : View.VISIBLE);
        setCancelable(!force);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_ok) {
            if (mDownloaded) {
                // mFile is read only on this branch, when mDownloaded is true.
                UmengUpdateAgent.startInstall(getContext(), mFile);
            } else {
                UmengUpdateAgent.startDownload(getContext(), mResponse);
            }
        }
        // Dismisses for both buttons, so the later button just closes the dialog.
        dismiss();
    }
}

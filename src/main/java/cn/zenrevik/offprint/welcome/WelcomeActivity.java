package cn.zenrevik.offprint.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.simplenetwork.HttpRequestListener;
import cn.zenrevik.offprint.simplenetwork.KwUrl;
import cn.zenrevik.offprint.simplenetwork.RequestPovider;
import cn.zenrevik.offprint.simplenetwork.UrlManager;
import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.tingshudxb.ui.utils.ImageLoaderUtils;

import org.json.JSONObject;

/**
 * Launcher page. Shows the server's welcome image for two seconds, then opens MainActivity with
 * the extras this page got (push data). A click on the image opens what the image advertises
 * (type 2 a book, 3 an ad URL).
 */
public class WelcomeActivity extends Activity {
    private static final int DELAY_MS = 2000;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ImageView mImgWelcome;
    private boolean mHasConfig = false;
    private int mType;
    private String mData;

    private Runnable mGoMain = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent());
            }
            startMain(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome_activity);
        mImgWelcome = (ImageView) findViewById(R.id.welcome_img);
        mImgWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mHasConfig || isFinishing()) {
                    return;
                }
                mHandler.removeCallbacks(mGoMain);
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                intent.putExtra("type", mType);
                intent.putExtra("data", mData);
                startMain(intent);
            }
        });
        loadConfig();
        mHandler.postDelayed(mGoMain, DELAY_MS);
    }

    // The config is fetched fresh each time (no cache).
    private void loadConfig() {
        KwUrl url = new KwUrl();
        url.setUrl(UrlManager.getWelcomeImgInfo());
        url.setCacheKey("startimg");
        url.setExpireGranu(0);
        url.setExpireValue(0);
        RequestPovider.byJson().asyncGet(url, null, false, new HttpRequestListener.RemoteListener<JSONObject>() {
            @Override
            public void onRemoteResult(JSONObject json) {
                if (json == null || isFinishing()) {
                    return;
                }
                ImageLoaderUtils.displayImage(UrlManager.getWelImgUrl(json.optString("img")), mImgWelcome,
                        R.drawable.welcome_default);
                mType = json.optInt("type");
                mData = json.optString("data");
                mHasConfig = true;
            }
        }, null);
    }

    private void startMain(Intent intent) {
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving early (back key) must not open MainActivity later.
        mHandler.removeCallbacks(mGoMain);
    }
}

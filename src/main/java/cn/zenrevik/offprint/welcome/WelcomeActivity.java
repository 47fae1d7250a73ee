/*
 * Leaves for MainActivity in one of two ways: a two-second timer that forwards the launch extras,
 * or a tap on the image once the server's welcome config has arrived. While it waits, the page
 * asks the server for an image and fills it in. The timer Runnable and the click handler share
 * mHandler. A click removes the pending timer, and after the timer has fired the page is
 * finishing, so the click check refuses. Either way only one MainActivity is started before
 * finish.
 */
package cn.zenrevik.offprint.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.offprint.R;
import cn.zenrevik.offprint.simplenetwork.HttpRequestListener;
import cn.zenrevik.offprint.simplenetwork.KwUrl;
import cn.zenrevik.offprint.simplenetwork.RequestProvider;
import cn.zenrevik.offprint.simplenetwork.UrlManager;
import cn.zenrevik.offprint.view.MainActivity;
import cn.zenrevik.tingshudxb.ui.utils.ImageLoaderUtils;

import org.json.JSONObject;

/**
 * Launcher page: the welcome image for two seconds, then MainActivity with this page's extras
 * (push data); a click opens what the image advertises (type 2 a book, 3 an ad URL).
 */
public class WelcomeActivity extends Activity {
    private Handler mHandler = new Handler();
    private ImageView mImgWelcome;
    private Intent mConfigIntent; // with the image's type and data, once they arrive

    /**
     * The intent is built when the Runnable runs, so it copies getIntent()'s extras as they are at
     * that moment.
     */
    private Runnable mGoMain = new Runnable() {
        @Override
        public void run() {
            startMain(new Intent(WelcomeActivity.this, MainActivity.class).putExtras(getIntent()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        mImgWelcome = (ImageView) findViewById(R.id.welcome_img);
        mImgWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the config arrives does nothing and leaves the timer running; a tap
                // after the timer has fired is ignored because the page is finishing.
                if (mConfigIntent == null || isFinishing()) {
                    return;
                }
                // Cancel the timer first so MainActivity is not started a second time.
                mHandler.removeCallbacks(mGoMain);
                // This intent carries only type and data, not the launch intent's extras.
                startMain(mConfigIntent);
            }
        });
        // The fallback is posted before the request, so the page moves on even if the request
        // never answers.
        mHandler.postDelayed(mGoMain, 2000);
        KwUrl url = new KwUrl();
        url.setUrl(UrlManager.getWelcomeImgInfo());
        // Until onRemoteResult runs, mConfigIntent stays null and taps are ignored.
        RequestProvider.byJson().asyncGet(url, null, false, new HttpRequestListener.RemoteListener<JSONObject>() {
            @Override
            public void onRemoteResult(JSONObject json) {
                // The default drawable stays visible while the image loads and if it fails.
                ImageLoaderUtils.displayImage(UrlManager.getWelImgUrl(json.optString("img")), mImgWelcome,
                        R.drawable.welcome_default);
                mConfigIntent = new Intent(WelcomeActivity.this, MainActivity.class);
                // optInt gives 0 when type is missing or not a number.
                mConfigIntent.putExtra("type", json.optInt("type"));
                mConfigIntent.putExtra("data", json.optString("data"));
            }
        }, null);
    }

    /**
     * finish after starting, so Back from MainActivity does not come back to this page.
     */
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

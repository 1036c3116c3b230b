/*
 * Decides where the app goes at launch. It reads a first-run flag and a saved login from a private
 * preferences file, then either shows a paged guide or hands off to the host or login screen and
 * finishes. In guide mode, a row of dot image views mirrors the current page of a GuideLayout.
 * Tapping a dot snaps the layout to that page, and a page change moves the disabled dot. Both
 * listeners share mCurSel as the selected index. Analytics page timing is started on resume and
 * ended on pause.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.widgets.GuideLayout;
import com.ralleno.ylzx.widgets.OnViewChangeListener;
import com.umeng.analytics.MobclickAgent;

import org.apache.commons.lang.StringUtils;

public class GuideActivity extends Activity {
    private SharedPreferences sharedPrefs;
    GuideLayout switchLayout;
    LinearLayout linearLayout;

    /**
     * There is one dot per child page of switchLayout; the disabled dot marks the current page.
     */
    ImageView[] mImageView; //点的图片
    int mViewCount;
    int mCurSel;

    Handler handler;


    private SharedPreferences sharedPreferences = null;
    private boolean isFirstTime = true;
    private String reason;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be open before loadGuide runs, because it reads every flag and
        // credential from them.
        sharedPreferences = getSharedPreferences(Constants.Customer.SharedPrefrenceName,
                Context.MODE_PRIVATE);
        loadGuide();
    }

    /**
     * 初始化引导画面
     */
    private void loadGuide() {
        isFirstTime=sharedPreferences.getBoolean("isFirstTime",true);
        //始终跳过引导页面
        isFirstTime=false;
        if (isFirstTime) {
            init();
            isFirstTime = false;
            sharedPreferences.edit().putBoolean("isFirstTime", isFirstTime).commit();
        }else {

            // Missing keys give -1 or null, which the check below treats as not logged in.
            int id = sharedPreferences.getInt("id",-1);
            String token = sharedPreferences.getString("token", null);
            int isVip = sharedPreferences.getInt("isVip", -1);
            String password = sharedPreferences.getString("loginPassword", null);
            String name = sharedPreferences.getString("loginName", null);

            // A saved session needs both a real id and a non-blank token. isVip, name and password
            // are passed on as stored, even when absent.
            if ((id != -1) && (!StringUtils.isBlank(token))) {
                Constants.User.id = id;
                Constants.User.secretToken = token;
                Constants.User.isVip = isVip;
                Constants.Login.isDefaultLogin = true;
                Intent intent = new Intent(GuideActivity.this, HostActivity.class);
                intent.putExtra("userName", name);
                intent.putExtra("password",password);
                intent.putExtra("login",1);
                startActivity(intent);
            }else {
                Constants.Login.isDefaultLogin = false;
                startActivity(new Intent(GuideActivity.this,LoginActivity.class));
            }

            // finish removes this screen, so pressing back on the next screen does not return
            // here. The flag is then saved as false.
            finish();
            isFirstTime = false;
            sharedPreferences.edit().putBoolean("isFirstTime", isFirstTime).commit();

        }

    }

    private void init() {
        setContentView(R.layout.activity_guide);
        switchLayout = (GuideLayout) findViewById(R.id.switchLayoutID);
        linearLayout = (LinearLayout) findViewById(R.id.linerLayoutID);

        // The dot count comes from the layout's pages, so linearLayout needs at least as many
        // ImageView children, in the same order, or the cast or index fails.
        mViewCount = switchLayout.getChildCount();
        mImageView = new ImageView[mViewCount];

        for (int i = 0; i < mViewCount; i++) {
            mImageView[i] = (ImageView) linearLayout.getChildAt(i);
            mImageView[i].setEnabled(true);
            mImageView[i].setOnClickListener(new MOnClickListener());
            // The tag holds the dot's index so the shared click listener knows which page to show.
            mImageView[i].setTag(i);
        }

        mCurSel = 0;
        // Page 0 starts selected; a disabled dot marks the current page.
        mImageView[mCurSel].setEnabled(false);

        switchLayout.setOnViewChangeListener(new MOnViewChangeListener());

    }

    private void setCurPoint(int pos) {
        // Out-of-range or unchanged positions are ignored, so mCurSel always stays a valid index.
        if (pos < 0 || pos > mViewCount - 1 || mCurSel == pos) {
            return;
        }

        mImageView[mCurSel].setEnabled(true);
        mImageView[pos].setEnabled(false);

        mCurSel = pos;

    }

    /**
     * 点击事件监听器
     */
    private class MOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            System.out.println("pos:--" + pos);
            setCurPoint(pos);
            switchLayout.snapToScreen(pos);
        }
    }

    /**
     * 监听设置
     */
    private class MOnViewChangeListener implements OnViewChangeListener {
        @Override
        public void onViewChange(int screen) {
            System.out.println("view:--" + screen);
            if (screen < 0) {
                return;
            }
            if (mCurSel == screen) {
                return;
            }
            //超过最后一页则关闭界面
            if (screen > mViewCount - 1) {
                System.out.println("finish activity");
                // The setCurPoint call below still runs after finish, but it returns at its range
                // check because screen is past the last index.
                finish();
            }
            setCurPoint(screen);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

}

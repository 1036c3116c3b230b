/*
 * Pull-to-refresh list of members recommended by matchmakers, loaded LIMIT items at a time.
 * Pulling from the top reloads from offset 0. Pulling from the end is enabled only while fewer
 * than totalCount items are loaded, and it asks for the page starting at the current list size.
 * loadData runs on a plain thread and builds a new list: the old items plus the new page, or just
 * the new page on refresh. It swaps that list in and signals handler, which hands it to the
 * adapter on the main thread and ends the refresh state.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.refresh.library.PullToRefreshBase;
import com.ralleno.refresh.library.PullToRefreshListView;
import com.ralleno.ylzx.adapter.NearByUserListViewAdapter;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.NearByUserItemData;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.NetWorkUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红娘推荐界面
 */
public class MatchmakerRecommendActivity extends Activity {
    private static final String TAG = MatchmakerRecommendActivity.class.getSimpleName();
    /**
     * Sent as the request's limit, so each page holds up to 20 items.
     */
    private static final int LIMIT = 20;
    private PullToRefreshListView mListView;
    /**
     * Server-reported total; compared with list.size() to decide whether pull-up stays enabled.
     */
    private int totalCount = 0;
    private NearByUserListViewAdapter adapter;
    /**
     * Replaced as a whole by loadData, not changed in place; the handler passes the new reference
     * to the adapter.
     */
    private List<NearByUserItemData> list = new ArrayList<NearByUserItemData>();
    private Handler handler;
    private String reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_matchmaker_recommend);

        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        adapter = new NearByUserListViewAdapter(this, list, R.layout.matchmaker_recommend_item,
                new int[] {R.id.head_iv, R.id.name_tv, R.id.sex_constellation_tv, R.id.distance_tv, R.id.age_tv, R.id.content_tv});
        mListView.setAdapter(adapter);

        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Runs on both outcomes, so neither the loading dialog nor the refresh indicator
                // is left spinning.
                CommonUtils.hideLoadingDialog();
                mListView.onRefreshComplete();
                if (msg.what == Constants.Tags.DATA_LOAD_SUCCESS) {
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                    // 还有更多时可上拉加载
                    mListView.setMode(list.size() < totalCount ? PullToRefreshBase.Mode.BOTH
                            : PullToRefreshBase.Mode.PULL_FROM_START);
                } else if (msg.what == Constants.Tags.DATA_LOAD_ERROR) {
                    CommonUtils.showToast(MatchmakerRecommendActivity.this, reason);
                }
            }
        };

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MatchmakerRecommendActivity.this, OtherActivity.class);
                // 位置 0 是列表的下拉头
                intent.putExtra("name", list.get(position - 1).getNickName());
                intent.putExtra("otherId", list.get(position - 1).getOtherId());
                startActivity(intent);
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current mode gives the pull direction. A pull from the end with 20 items
                // loaded requests start 20; any other pull requests start 0.
                load(mListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END ? list.size() : 0);
            }
        });

        CommonUtils.showLoadingDialog(this);
        load(0);
    }

    /**
     * 从 from 起加载一页（0 为刷新）
     */
    private void load(final int from) {
        // Without a network the UI is reset at once, since no handler message will arrive.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadData(from);
                }
            }).start();
        } else {
            CommonUtils.hideLoadingDialog();
            mListView.onRefreshComplete();
            CommonUtils.showToast(this, "您的网络好像有问题哦");
        }
    }

    /**
     * 加载红娘推荐的会员
     */
    private void loadData(int from) {
        try {
            JSONObject obj = new JSONObject();
            // The credentials come from Constants.User rather than from preferences.
            obj.put("id", Constants.User.id);
            obj.put("secretToken", Constants.User.secretToken);
            obj.put("start", from);
            obj.put("limit", LIMIT);
            String ret = HttpUtils.getHttpString("https://api.example/mobile/recommenduser/list", obj.toString());
            LogUtil.i(TAG, ret);
            JSONObject jsonObject = new JSONObject(ret);
            if (jsonObject.getBoolean("success")) {
                Type type = new TypeToken<List<NearByUserItemData>>() {
                }.getType();
                // Gson returns null for a JSON null records value; the null check below covers
                // that.
                List<NearByUserItemData> listTemp = new Gson().fromJson(jsonObject.getString("records"), type);
                totalCount = jsonObject.getInt("totalCount");
                List<NearByUserItemData> all = new ArrayList<NearByUserItemData>();
                // A refresh (from 0) drops the old items, so after two loaded pages a pull-down
                // leaves only the first page.
                if (from > 0) {
                    all.addAll(list);
                }
                if (listTemp != null) {
                    all.addAll(listTemp);
                }
                // The list is swapped only after it is fully built, then the handler is told.
                list = all;
                handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
            } else {
                reason = jsonObject.getString("reason");
                handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            reason = "数据请求异常，请稍后再试！";
            handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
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

/*
 * Shows a paged, pull-to-refresh list of follow relations, switching between "我关注的" (type 1) and
 * "关注我的" (type 2) through a drop-down radio group. Network work runs in AsyncTasks or a plain
 * thread. That work fills tmpList, totalCount and reason, then posts a message code to handler.
 * handler runs on the main looper: it copies tmpList into listData and updates the adapter, or
 * shows reason. A full load rebuilds the adapter from offset 0, while pulling from the end calls
 * calculate to move start and limit and then appends the next page. Long-pressing a type 1 row can
 * cancel that follow, and on success the row is removed.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.refresh.library.PullToRefreshBase;
import com.ralleno.refresh.library.PullToRefreshListView;
import com.ralleno.ylzx.adapter.InterestListViewAdapter;
import com.ralleno.ylzx.bean.FocusItemData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.NetWorkUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestListViewActivity extends Activity {

    private ImageView backB;
    private PullToRefreshListView listView;
    private Handler handler;
    private TextView titleTV;
    private ImageView arrowIV;
    private RadioGroup group;
    private RadioButton interestMe_rb,myInterest_rb;

    private InterestListViewAdapter adapter;
    /**
     * start and limit are the paging offset and page size sent with each request. Every fresh load
     * resets them to 0 and 10.
     */
    private int start = 0;
    private int limit = 10;
    private String reason;
    /**
     * totalCount is the server's total row count from the last successful response. It is compared
     * with the adapter count to decide whether loading more is allowed.
     */
    private int totalCount = 0;
    /**
     * tmpList is written on background threads and read by handler, which copies it into listData,
     * so the adapter never holds tmpList itself.
     */
    private List<FocusItemData> tmpList = new ArrayList<>();
    /**
     * isClicked is true while the radio group drop-down is visible.
     */
    private boolean isClicked = false;
    private List<FocusItemData> listData = new ArrayList<>();

    private int mCurrentType = 1;  /**1为我关注的，2为关注我的**/

    private static final String TAG = InterestListViewActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_interest_listview);


        // Messages come from background work, so all UI and listData changes happen here on the
        // main thread. A what of 1 means a delete succeeded, with arg1 as the listData index to
        // drop.
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    listData.remove(msg.arg1);
                    adapter.notifyDataSetChanged();
                } else if (msg.what == Constants.Tags.DATA_LOAD_SUCCESS) { //获取数据成功
                    // A full load replaces all rows and builds a new adapter, which also resets
                    // the pull mode.
                    listData.clear();
                    listData.addAll(tmpList);
                    initListView();
                } else if (msg.what == Constants.Tags.DATA_LOAD_ERROR) {
                    CommonUtils.showToast(InterestListViewActivity.this, reason);
                }else if (msg.what == Constants.Tags.EXECUTE_DATA_RET_SUCCESS){
                    // This appends a page. Once all totalCount rows are shown, pulling from the
                    // end is turned off.
                    listData.addAll(tmpList);
                    adapter.notifyDataSetChanged();
                    if ( adapter.getCount() >= totalCount ) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }else if (msg.what == Constants.Tags.EXECUTE_DATA_RET_ERROR){
                    CommonUtils.showToast(InterestListViewActivity.this, reason);
                }
            }
        };

        findViewById();
        setListener();
        start = 0;
        limit = 10;
        // The screen opens on type 2, "关注我的".
        mCurrentType = 2;
        new LoadDataTask().execute(mCurrentType);
    }

    private void findViewById() {
        titleTV = (TextView) findViewById(R.id.textTittle);
        arrowIV = (ImageView) findViewById(R.id.switch_iv);
        backB = (ImageView) findViewById(R.id.back_btn);
        listView = (PullToRefreshListView) findViewById(R.id.interest_pull_to_refresh);
        group = (RadioGroup) findViewById(R.id.main_radio);
        interestMe_rb = (RadioButton) findViewById(R.id.radio_interest_me);
        myInterest_rb = (RadioButton) findViewById(R.id.radio_my_interest);
    }

    private void setListener() {

        backB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //点击向下的小箭头和标题打开关闭单选框
        titleTV.setOnClickListener(new View.OnClickListener() {
            // The title and the arrow share the same toggle, which flips isClicked, the arrow icon
            // and the group's visibility together.
            @Override
            public void onClick(View v) {
                if (!isClicked){
                    arrowIV.setImageResource(R.drawable.interest_arrow_up);
                    group.setVisibility(View.VISIBLE);
                    isClicked = true;
                }else {
                    arrowIV.setImageResource(R.drawable.interest_arrow_down);
                    group.setVisibility(View.GONE);
                    isClicked = false;
                }
            }
        });

        arrowIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClicked){
                    arrowIV.setImageResource(R.drawable.interest_arrow_up);
                    group.setVisibility(View.VISIBLE);
                    isClicked = true;
                }else {
                    arrowIV.setImageResource(R.drawable.interest_arrow_down);
                    group.setVisibility(View.GONE);
                    isClicked = false;
                }
            }
        });

        //选择关注或被关注
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changing the checked button resets paging and reloads the list for the new type.
                // Tapping the button that is already checked does not fire this listener.
                switch (checkedId) {
                    case R.id.radio_interest_me:
                        isClicked = false;
                        titleTV.setText("关注我的");
                        arrowIV.setImageResource(R.drawable.interest_arrow_down);
                        group.setVisibility(View.GONE);
                        start = 0;
                        limit = 10;
                        mCurrentType = 2;
                        new LoadDataTask().execute(mCurrentType);
                        break;
                    case R.id.radio_my_interest:
                        isClicked = false;
                        titleTV.setText("我关注的");
                        arrowIV.setImageResource(R.drawable.interest_arrow_down);
                        group.setVisibility(View.GONE);
                        start = 0;
                        limit = 10;
                        mCurrentType = 1;
                        new LoadDataTask().execute(mCurrentType);
                        break;
                    default:
                        break;
                }
            }
        });


        // These click listeners update only the title, type and drop-down. The reload comes from
        // onCheckedChanged when the checked button actually changes.
        myInterest_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClicked = false;
                titleTV.setText("我关注的");
                arrowIV.setImageResource(R.drawable.interest_arrow_down);
                group.setVisibility(View.GONE);
                mCurrentType = 1;

            }
        });

        interestMe_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClicked = false;
                titleTV.setText("关注我的");
                arrowIV.setImageResource(R.drawable.interest_arrow_down);
                group.setVisibility(View.GONE);
                mCurrentType = 2;

            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling from the start reloads from offset 0; pulling from the end fetches the
                // next page through calculate.
                if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    start = 0;
                    limit = 10;
                    new LoadDataTask().execute(mCurrentType);
                } else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    new LoadMoreCommentsTask().execute(mCurrentType);
                }

            }
        });
    }

    private void initListView() {

        adapter = new InterestListViewAdapter(this, listData,
                R.layout.interest_listview_item, new int[]{R.id.head_iv,
                R.id.name_tv, R.id.sex_constellation_tv, R.id.age_tv, R.id.content_tv,R.id.interest_layout});
        // Example: with totalCount 25 and 10 rows, the mode is BOTH, so pulling from the end is
        // enabled. With 25 of 25 rows, only pulling from the start remains.
        if ( adapter.getCount() < totalCount ) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        listView.setAdapter(adapter);

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(InterestListViewActivity.this, OtherActivity.class);
                // The code treats each list position as one past its listData index, hence
                // position-1.
                intent.putExtra("name",listData.get(position-1).getNickName());
                intent.putExtra("otherId",listData.get(position - 1).getOtherId());
                startActivity(intent);
            }
        });
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // Only type 1 rows, the user's own follows, can be deleted. For type 2 the long
                // press is consumed and nothing else happens.
                if (mCurrentType == 1){
                    if (NetWorkUtils.isNetworkAvailable(InterestListViewActivity.this)){
                        AlertDialog.Builder builder = new AlertDialog.Builder(InterestListViewActivity.this);
                        builder.setIcon(R.drawable.ic_delete_forever_white_24dp);
                        builder.setTitle("你确定要删除此条关注吗？");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The request runs off the main thread. Its result is
                                        // posted either as what 1 with arg1 as the row index, or
                                        // as DATA_LOAD_ERROR, whose handler shows reason.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Message msg = new Message();
                                                msg.what = deleteData(listData.get(position-1).getOtherId(),3,"") ? 1 : Constants.Tags.DATA_LOAD_ERROR;
                                                msg.arg1 = position-1;
                                                handler.sendMessage(msg);
                                            }
                                        }).start();

                                    }
                                });
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();

                    } else {
                        CommonUtils.showToast(InterestListViewActivity.this, "您的网络好像有问题哦");
                    }
                }

                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }

        });
    }

    /**
     * Sends the cancel request with the user's id and token from Constants.User, plus the target
     * otherId, type and content, and returns the server's success flag. On failure, reason holds
     * the server's message; a JSON error sets a generic message instead.
     */
    private boolean deleteData(int otherId, int type, String content){
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("id", Constants.User.id);
            paramObj.put("secretToken", Constants.User.secretToken);
            paramObj.put("otherId", otherId);
            paramObj.put("type", type);
            paramObj.put("content", content);
            String result = HttpUtils.getHttpString(
                    "https://api.service.example/mobile/focus/cancle", paramObj.toString());

            LogUtil.i("result", result);

            JSONObject resultObj = new JSONObject(result);
            boolean success = resultObj.getBoolean("success");
            if (!success) {
                reason = resultObj.getString("reason");
            }
            return success;
        } catch (JSONException e) {
            e.printStackTrace();
            reason = "数据请求异常，请稍后再试";
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Example: with 10 rows shown, limit 10 and totalCount 25, 20 < 25, so start becomes 10 and
     * limit stays 10. Next time, with 20 rows, 30 >= 25, so start becomes 20 and limit 5. The
     * smaller limit stays until a fresh load sets it back to 10.
     */
    private void calculate(){
        int current = adapter.getCount(); //现在所具有的条目数量
        if (limit + current < totalCount) { //若没有达到数据总数量

            start = current;

        } else {
            start = current;
            limit = totalCount - current; //还可以加载的数据量小于limit
        }
    }

    private class LoadDataTask extends AsyncTask<Integer, Integer, Boolean> {

        @Override
        protected void onPostExecute(Boolean result) {
            // Hides the dialog shown in onPreExecute and ends the pull animation before the result
            // message is handled.
            CommonUtils.hideLoadingDialog();
            listView.onRefreshComplete();
            if (result) {
                String label = DateUtils.formatDateTime(InterestListViewActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + label);
                handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
            } else {
                handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
            }
        }

        @Override
        protected void onPreExecute() {
            CommonUtils.showLoadingDialog(InterestListViewActivity.this);
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // params[0] is the list type, 1 or 2.
            return loadData(params[0]);
        }
    }

    /**
     * Clears tmpList first, so an empty records string leaves no rows, and a null parse result
     * becomes an empty list. Credentials come from BaseApplication.preferences, defaulting to -1
     * and an empty token when absent. reason is set on a server failure or a JSON error.
     */
    private boolean loadData(int type){
        tmpList.clear();
        try{
            JSONObject paramObj = new JSONObject();
            paramObj.put("start", start);
            paramObj.put("limit", limit);
            paramObj.put("type", type);
            paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
            paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
            String result = HttpUtils.getHttpString(
                    "https://api.service.example/mobile/userfocus/list", paramObj.toString());
            LogUtil.i(TAG, result);
            JSONObject resultObj = new JSONObject(result);
            boolean success = resultObj.getBoolean("success");
            if (success) {
                totalCount = resultObj.getInt("totalCount");
                String listStr = resultObj.getString("records");
                Gson gson = new Gson();
                Type focusType = new TypeToken<List<FocusItemData>>(){}.getType();
                if ( !StringUtils.isEmpty(listStr) ) {
                    tmpList = gson.fromJson(listStr, focusType);
                    if ( tmpList == null ) {
                        tmpList = new ArrayList<>();
                    }
                }
            } else {
                reason = resultObj.getString("reason");
            }
            return success;
        } catch (JSONException e) {
            e.printStackTrace();
            reason = "数据请求异常，请稍后再试";
            return false;
        }

    }

    /**
     * Uses the same request and parsing as loadData; it is only called after calculate has moved
     * start and limit.
     */
    private boolean loadMoreData(int type){
        tmpList.clear();
        try{
            JSONObject paramObj = new JSONObject();
            paramObj.put("start",start);
            paramObj.put("limit",limit);
            paramObj.put("type",type);
            paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
            paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
            String result = HttpUtils.getHttpString(
                    "https://api.service.example/mobile/userfocus/list", paramObj.toString());
            LogUtil.i(TAG, result);
            JSONObject resultObj = new JSONObject(result);
            boolean success = resultObj.getBoolean("success");
            if (success) {
                totalCount = resultObj.getInt("totalCount");
                String listStr = resultObj.getString("records");
                Gson gson = new Gson();
                Type focusType = new TypeToken<List<FocusItemData>>(){}.getType();
                if ( !StringUtils.isEmpty(listStr) ) {
                    tmpList = gson.fromJson(listStr, focusType);
                    if ( tmpList == null ) {
                        tmpList = new ArrayList<>();
                    }
                }
            } else {
                reason = resultObj.getString("reason");
            }
            return success;
        } catch (JSONException e) {
            e.printStackTrace();
            reason = "数据请求异常，请稍后再试";
            return false;
        }
    }

    private class LoadMoreCommentsTask extends AsyncTask<Integer, Integer, Boolean> {

        @Override
        protected void onPostExecute(Boolean result) {

            // Unlike the full load, this task shows no loading dialog and only ends the pull
            // animation.
            listView.onRefreshComplete();
            if (result) {
                handler.sendEmptyMessage(Constants.Tags.EXECUTE_DATA_RET_SUCCESS);
            } else {
                handler.sendEmptyMessage(Constants.Tags.EXECUTE_DATA_RET_ERROR);
            }

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // calculate runs first so the request starts at the offset just past the rows already
            // shown.
            calculate();
            return loadMoreData(params[0]);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page timing is started on resume and ended on pause under the name "SplashScreen", the
        // same name the guide screen uses.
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

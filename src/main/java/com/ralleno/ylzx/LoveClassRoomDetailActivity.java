/*
 * Shows one wedding class's detail page. A worker thread fetches the detail, and the Handler then
 * fills in the header text, either a single image or a looping auto-scrolling image pager, and an
 * optional video. It then starts a second request that loads the comment list into an AbListView
 * inside a pull-to-refresh scroll view. All network work runs on plain threads or an AsyncTask
 * that only post result codes to the one Handler, and the Handler does every view update. The
 * workers and the Handler share mDetailItemData, list, tmpList, totalCount, start, limit and
 * reason. The detail must load before initCtrl and initVideo read mDetailItemData, and the comment
 * adapter must exist before pull-up paging reads its count.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.refresh.library.PullToRefreshBase;
import com.ralleno.refresh.library.PullToRefreshBase.Mode;
import com.ralleno.refresh.library.PullToRefreshBase.OnRefreshListener;
import com.ralleno.refresh.library.PullToRefreshScrollView;
import com.ralleno.refresh.library.extras.AbScrollView;
import com.ralleno.ylzx.bean.LoveClassCommentBean;
import com.ralleno.ylzx.bean.WeddingClassItemData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonAdapter;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.StringUtils;
import com.ralleno.ylzx.utils.ViewHolder;
import com.ralleno.ylzx.widgets.AbListView;
import com.ralleno.ylzx.widgets.AbViewPager;
import com.ralleno.ylzx.widgets.CommonInputDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoveClassRoomDetailActivity extends Activity {

    private static final String TAG = LoveClassRoomDetailActivity.class
            .getSimpleName();
    /**
     * What-code for the pager's self-repeating advance message. It shares the Handler's switch
     * with the Constants.Tags codes, so all of these values must be distinct or the switch will
     * not compile.
     */
    private static final int VIEWPAGER_SCROLL = 0x400;
    /**
     * Stays -1 when the intent carries no "id" extra. It is sent as weddingId in every request.
     */
    private int mWeddingId = -1;
    /**
     * Page size for comment requests. Pull-down and a successful send reset it to 5, and
     * calculate() may shrink it for the last page.
     */
    private int limit = 5;
    /**
     * Offset of the first comment to request. It is 0 for a first-page load, and calculate() sets
     * it to the number of comments already shown.
     */
    private int start = 0;
    /**
     * Written only by loadCommentList from the server's totalCount. The Handler compares it with
     * the adapter count to decide whether pull-up is enabled.
     */
    private int totalCount = 0;
    private LinearLayout commentHNLayout;
    /**
     * Image paths split from the detail's images field and later passed through
     * ImageUtils.getWholeUrl. Its size (0, 1, or more) picks no image, the single ImageView or the
     * pager.
     */
    private List<String> list = new ArrayList<String>();
    private LinearLayout dotLayout;
    private FrameLayout autoLayout;
    private ImageView singleIV;
    /**
     * Pager page views. With two images there are four of them, so its length can differ from
     * list.size().
     */
    private View[] mViews;
    private AbViewPager viewPager;
    /**
     * One indicator dot per image, created in initAutoImage. It is read by the page-change
     * listener.
     */
    private ImageView[] tips;
    /**
     * Backs the adapter and is replaced only on the UI thread. Pull-up reads it to prepend the
     * comments already shown.
     */
    private List<LoveClassCommentBean> commentList = new ArrayList<LoveClassCommentBean>();
    /**
     * Filled by worker threads from the last response, then copied into a new commentList by
     * DATA_SECONDARY_LOAD_SUCCESS.
     */
    private List<LoveClassCommentBean> tmpList = new ArrayList<>();
    private WeddingClassItemData mDetailItemData = null;
    private ImageView backB;
    private TextView mTitle_tv = null;
    private TextView mCount_tv = null;
    private TextView mTime_tv = null;

    private TextView mContent_tv = null;
    private TextView submitTV = null;

    private CommentListAdapter commentListAdapter;
    private PullToRefreshScrollView pullToRefreshScrollview;
    private AbListView listView;
    private Handler handler;
    /**
     * Error text written by worker threads before they post a code. Only the DATA_LOAD_ERROR case
     * shows it.
     */
    private String reason;

    private TextView commentNumTV = null;
    private TextView commentET = null;

    private boolean isOK = false;
    private VideoView mVideoView = null;
    private FrameLayout mVideoLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // Must run before setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_love_classroom_detail);
        mWeddingId = getIntent().getIntExtra("id", -1);
        backB = (ImageView) findViewById(R.id.back_btn);
        singleIV = (ImageView) findViewById(R.id.main_top_single_image);
        viewPager = (AbViewPager) findViewById(R.id.main_top_auto_viewPager);
        autoLayout = (FrameLayout) findViewById(R.id.main_top_auto_layout);
        dotLayout = (LinearLayout) findViewById(R.id.main_top_viewGroup);

        commentHNLayout = (LinearLayout) findViewById(R.id.love_classroom_detail_comment_hn);
        mTitle_tv = (TextView) findViewById(R.id.title_tv);
        mCount_tv = (TextView) findViewById(R.id.access_num_tv);
        mTime_tv = (TextView) findViewById(R.id.time_tv);
        mContent_tv = (TextView) findViewById(R.id.content_tv);
        submitTV = (TextView) findViewById(R.id.love_detail_comment_submit);
        commentNumTV = (TextView) findViewById(R.id.love_detail_totalNum);

        // The field is typed TextView, so only getText and setText are used on this EditText.
        commentET = (EditText) findViewById(R.id.love_detail_comment_et);
        pullToRefreshScrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        listView = (AbListView) findViewById(R.id.pulltolistview);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoLayout = (FrameLayout) findViewById(R.id.video_layout);
        pullToRefreshScrollview.getRefreshableView().scrollTo(0, 0);

        backB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first makes a whitespace-only comment count as empty and be rejected.
                final String content = commentET.getText().toString().trim();
                if (StringUtils.isEmpty(content)) {
                    CommonUtils.showToast(LoveClassRoomDetailActivity.this, "评论内容不能为空");
                    return;
                }
                // On success this dialog stays open through the comment reload, and
                // DATA_SECONDARY_LOAD_SUCCESS or DATA_SECONDARY_LOAD_ERROR closes it. On failure
                // UPLOAD_PHOTO_ERROR closes it.
                CommonUtils.showLoadingDialog(LoveClassRoomDetailActivity.this);
                // The blocking HTTP call in saveMessage must stay off the main thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        saveMessage(content, 1);
                    }
                }).start();
            }
        });

        commentHNLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is four fifths of the screen width with a 4:3 shape. For example, a
                // 1080 px wide screen gives 864 by 648.
                int dialogWidth = Constants.Screen.width * 4 / 5;
                int dialogHeight = dialogWidth * 3 / 4;
                final CommonInputDialog dialog = new CommonInputDialog(LoveClassRoomDetailActivity.this, dialogWidth, dialogHeight, "请输入您给红娘的私信");
                dialog.setOnPositiveBtnClickListener(new CommonInputDialog.onPositiveBtnClickListener() {

                    @Override
                    public void onPositiveButtonClick() {
                        final String message = dialog.getEditTextContent().toString().trim();
                        // Returning before dismiss keeps the dialog open, so the user can type the
                        // message again.
                        if (StringUtils.isEmpty(message)) {
                            CommonUtils.showToast(LoveClassRoomDetailActivity.this, "私信不能为空");
                            return;
                        }
                        // Dismissed before the send starts. If the send fails, the typed text is
                        // not kept anywhere.
                        dialog.dismiss();
                        CommonUtils.showLoadingDialog(LoveClassRoomDetailActivity.this);
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // Type 2 is a private message. On success it goes through the same
                                // UPLOAD_PHOTO_SUCCESS path as a comment, so the comment list is
                                // reloaded too.
                                saveMessage(message, 2);
                            }
                        }).start();
                    }
                });

                dialog.setOnNegativeBtnClickListener(new CommonInputDialog.onNegativeBtnClickListener() {

                    @Override
                    public void onNegativeButtonClick() {
                       dialog.dismiss();
                    }
                });
            }
        });

        pullToRefreshScrollview.setOnRefreshListener(new OnRefreshListener<AbScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<AbScrollView> refreshView) {
                // The mode tells pull-down from pull-up once DATA_SECONDARY_LOAD_SUCCESS has
                // enabled Mode.BOTH. Before that only pull-down can fire.
                if (pullToRefreshScrollview.getCurrentMode() == Mode.PULL_FROM_START) {
                    // Resets paging so the reload fetches comments 0 to 4 and replaces the whole
                    // list.
                    start = 0;
                    limit = 5;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            loadCommentList();
                        }
                    }).start();
                } else if (pullToRefreshScrollview.getCurrentMode() == Mode.PULL_FROM_END) {
                    // Pull-up appends the next page. The task computes its offsets from the
                    // adapter's current count.
                    new LoadMoreCommentsTask().execute();
                }

            }
        });

        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // tips is only set in initAutoImage, just before the pager gets its adapter, so
                // this runs only in the multi-image case. With 3 images, position 301 lights dot
                // 301 % 3 = 1.
                for (int i = 0; i < tips.length; i++) {
                    if (i == position % tips.length) {
                        tips[i].setBackgroundResource(R.drawable.aio_face_indicator_current);
                    } else {
                        tips[i].setBackgroundResource(R.drawable.aio_face_indicator);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case VIEWPAGER_SCROLL:
                        // The wrap bound is mViews.length and not the adapter count. With 3 images
                        // the pager starts at item 300, so the tick moves it to 301, and the move
                        // to 0 happens only when currentItem + 1 equals mViews.length.
                        int totalcount = mViews.length;
                        int currentItem = viewPager.getCurrentItem();
                        int nextItem = (currentItem + 1) == totalcount ? 0 : currentItem + 1;
                        viewPager.setCurrentItem(nextItem, true);
                        // Reschedules itself every 3.5 s. The chain stops only through
                        // removeMessages in initAutoImage or removeCallbacksAndMessages in
                        // onDestroy.
                        sendEmptyMessageDelayed(VIEWPAGER_SCROLL, 3500);
                        break;
                    // The detail loaded successfully: its header, video and images are bound once,
                    // then the comments are fetched.
                    case Constants.Tags.DATA_LOAD_SUCCESS:
                        // the article was viewed: LoveClassroomActivity counts the view on its row
                        setResult(RESULT_OK);
                        // Runs on the UI thread after loadData has filled mDetailItemData and
                        // list, so both are complete here.
                        initCtrl();
                        initVideo();
                        // The first comment load uses the initial start 0 and limit 5. It ends in
                        // a DATA_SECONDARY code that closes the loading dialog opened in onCreate.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                loadCommentList();
                            }
                        }).start();
                        break;
                    case Constants.Tags.DATA_LOAD_ERROR:
                        // Closes the dialog opened in onCreate and shows the reason that loadData
                        // stored before posting.
                        CommonUtils.hideLoadingDialog();
                        CommonUtils.showToast(LoveClassRoomDetailActivity.this, reason);
                        break;
                    // The comments are loaded. Every later comment load or page-append also lands
                    // here and rebuilds the adapter over the list the worker built in tmpList.
                    case Constants.Tags.DATA_SECONDARY_LOAD_SUCCESS:
                        // Closes the pull gesture and any loading dialog left open by onCreate, a
                        // submit or a private message.
                        pullToRefreshScrollview.onRefreshComplete();
                        CommonUtils.hideLoadingDialog();
                        isOK = true;
                        mTitle_tv.setSelected(true);
                        commentNumTV.setText("评论(" + totalCount + ")");
                        // Copies tmpList, because the next worker clears and replaces tmpList
                        // while the adapter must keep its own list.
                        commentList = new ArrayList<LoveClassCommentBean>(tmpList);
                        commentListAdapter = new CommentListAdapter(LoveClassRoomDetailActivity.this, commentList,
                                R.layout.item_love_classroom_detail_comment_list);
                        // For example, 5 comments shown of 12 sets Mode.BOTH so pull-up can load
                        // more. 12 of 12 allows only pull-down.
                        if (commentListAdapter.getCount() < totalCount) {
                            pullToRefreshScrollview.setMode(Mode.BOTH);
                        } else {
                            pullToRefreshScrollview.setMode(Mode.PULL_FROM_START);
                        }
                        listView.setAdapter(commentListAdapter);
                        break;
                    // Fires when a comment list request fails; the dialog and the pull are closed
                    // and the list is left as it was.
                    case Constants.Tags.DATA_SECONDARY_LOAD_ERROR:
                        pullToRefreshScrollview.onRefreshComplete();
                        CommonUtils.hideLoadingDialog();
                        break;
                    // The message was sent: the comments are reloaded from the first page, as a
                    // pull-down does.
                    case Constants.Tags.UPLOAD_PHOTO_SUCCESS:
                        // Clears the comment box. For a private message the text was in the
                        // dialog, so this only empties an already empty box.
                        commentET.setText("");
                        // Same reset as a pull-down, so the reload replaces the list starting from
                        // the newest page.
                        start = 0;
                        limit = 5;
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                loadCommentList();
                            }
                        }).start();
                        break;
                    // Sending failed: the loading dialog opened by the submit or private-message
                    // action is closed.
                    case Constants.Tags.UPLOAD_PHOTO_ERROR:
                        CommonUtils.hideLoadingDialog();
                        CommonUtils.showToast(LoveClassRoomDetailActivity.this, "评论失败");
                        break;
                }
            }
        };
        CommonUtils.showLoadingDialog(this);
        new Thread(new Runnable() {

            @Override
            public void run() {
                loadData();
            }
        }).start();
    }

    private void initVideo() {
        // An empty video URL hides the whole video frame, and no player is set up.
        if (StringUtils.isEmpty(mDetailItemData.getVideoUrl())) {
            mVideoLayout.setVisibility(View.GONE);
        } else {
            mVideoLayout.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(ImageUtils.getWholeUrl(mDetailItemData.getVideoUrl()));
            mVideoView.setVideoURI(uri);
            // MediaController adds the on-screen play, pause and seek controls to the VideoView.
            mVideoView.setMediaController(new MediaController(this));
            mVideoView.requestFocus();
            // start() before preparation only records the wish to play. VideoView begins playback
            // once the stream is prepared.
            mVideoView.start();

            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });

            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // ready to play: hide the placeholder
                    View placeholder = findViewById(R.id.placeholder);
                    // The placeholder is looked up in the activity layout and hidden once the
                    // first frame can be shown.
                    placeholder.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Sets the offset and size of the next page from the adapter count. For example, limit 5, 5
     * shown, total 12: 10 < 12 gives start 5 and limit 5. Next, 10 shown: 15 is not below 12, so
     * start 10 and limit 2. Both branches use the count already shown as start.
     */
    private void calculate() {
        int current = commentListAdapter.getCount();
        if (limit + current < totalCount) {
            start = current;
        } else {
            start = current;
            limit = totalCount - current;
        }
    }

    // request parameters for the log, without the secret token
    private static String withoutToken(JSONObject paramObj) throws JSONException {
        // Copies through toString so removing the key changes only the logged copy and not the
        // object that is sent.
        JSONObject logObj = new JSONObject(paramObj.toString());
        logObj.remove("secretToken");
        return logObj.toString();
    }

    /**
     * Sends a comment on this class (type 1) or a private message (type 2). It runs off the UI
     * thread. The result goes to the handler: UPLOAD_PHOTO_SUCCESS on success, UPLOAD_PHOTO_ERROR on failure.
     */
    private void saveMessage(String message, int type) {
        try {
            JSONObject paramObj = new JSONObject();
            // Type 1 is a comment on the class and type 2 a private message.
            paramObj.put("type", type);
            paramObj.put("message", message);
            paramObj.put("weddingId", mWeddingId);
            paramObj.put("messageId", 0);
            paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
            paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
            LogUtil.i(TAG, withoutToken(paramObj));

            // Blocking call that sends the JSON text as the request body and returns the response
            // text.
            String result = HttpUtils.getHttpString("https://api.classroom.example/mobile/weddingmessage/save", paramObj.toString());
            LogUtil.i(TAG, result);

            JSONObject resultObj = new JSONObject(result);
            // A missing or non-boolean "success" throws JSONException, which ends in
            // UPLOAD_PHOTO_ERROR.
            boolean success = resultObj.getBoolean("success");

            if (success) {
                handler.sendEmptyMessage(Constants.Tags.UPLOAD_PHOTO_SUCCESS);
            } else {
                handler.sendEmptyMessage(Constants.Tags.UPLOAD_PHOTO_ERROR);
                // reason is set after the message is queued and is never shown by the UPLOAD_PHOTO_ERROR case.
                String resultMsg = resultObj.getString("reason");
                if (!StringUtils.isEmpty(resultMsg)) {
                    reason = resultMsg;
                } else {
                    reason = "抱歉，请稍后重试";
                }
            }
        } catch (JSONException e) {
            // This also covers a response that is not JSON at all.
            handler.sendEmptyMessage(Constants.Tags.UPLOAD_PHOTO_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * Fetches the class detail on a worker thread. It fills mDetailItemData and the image URL
     * list, then triggers comment loading with DATA_LOAD_SUCCESS. Any failure posts DATA_LOAD_ERROR with its reason.
     */
    private boolean loadData() {
        // Clears the list so it holds only the image paths of this load.
        list.clear();
        boolean success = false;
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("weddingId", mWeddingId);
            paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
            paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
            LogUtil.i(TAG, withoutToken(paramObj));

            String result = HttpUtils.getHttpString("https://api.classroom.example/mobile/weddinginfo/detail", paramObj.toString());
            LogUtil.i(TAG, result);

            JSONObject resultObj = new JSONObject(result);
            success = resultObj.getBoolean("success");

            if (success) {
                String objectStr = resultObj.getString("object");
                Gson gson = new Gson();
                // The fields the page uses are then copied one by one from the parsed object into
                // a new mDetailItemData.
                WeddingClassItemData data = gson.fromJson(objectStr, WeddingClassItemData.class);
                if (data != null) {
                    mDetailItemData = new WeddingClassItemData();
                    mDetailItemData.setWeddingId(data.getWeddingId());
                    mDetailItemData.setTitle(data.getTitle());
                    mDetailItemData.setContent(data.getContent());
                    mDetailItemData.setStartTime(data.getStartTime());
                    mDetailItemData.setAccessNum(data.getAccessNum());
                    mDetailItemData.setVideoUrl(data.getVideoUrl());
                    String images = data.getImages();
                    if (!StringUtils.isEmpty(images)) {
                        // split takes a regex, so the bar is escaped. For example, "a.jpg|b.jpg"
                        // gives two entries, and a value without a bar is added whole.
                        if (images.contains("|")) {
                            String[] imagesUrl = images.split("\\|");
                            int length = imagesUrl.length;
                            if (imagesUrl != null && length != 0) {
                                for (String url : imagesUrl) {
                                    list.add(url);
                                }
                            }
                        } else {
                            list.add(images);
                        }
                    }
                    // Posted only after mDetailItemData and list are filled, so the Handler reads
                    // complete data.
                    handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
                } else {
                    // Gson produced no object from the "object" string.
                    reason = "数据请求异常，请稍后再试";
                    handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
                }
            } else {
                // getString throws if "reason" is absent. The catch then stores the generic
                // message and still posts DATA_LOAD_ERROR.
                String resultMsg = resultObj.getString("reason");
                if (!StringUtils.isEmpty(resultMsg)) {
                    reason = resultMsg;
                } else {
                    reason = "抱歉，请稍后重试";
                }
                handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            reason = "数据请求异常，请稍后再试";
            handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
            success = false;
        }
        return success;
    }

    /**
     * Fetches one page at the current start and limit into tmpList for LoadMoreCommentsTask.
     * Unlike loadCommentList it leaves totalCount as it is, posts nothing itself and returns
     * whether the server reported success.
     */
    private boolean loadMoreData() {
        // Clearing first means an empty "records" string leaves tmpList empty, so the append adds
        // nothing.
        tmpList.clear();
        boolean success = false;
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("weddingId", mWeddingId);
            paramObj.put("start", start);
            paramObj.put("limit", limit);
            paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
            paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
            LogUtil.i(TAG, withoutToken(paramObj));

            String result = HttpUtils.getHttpString("https://api.classroom.example/mobile/weddingmessage/list", paramObj.toString());
            LogUtil.i(TAG, result);
            JSONObject resultObj = new JSONObject(result);
            success = resultObj.getBoolean("success");
            if (success) {
                String listStr = resultObj.getString("records");
                Gson gson = new Gson();

                Type commentType = new TypeToken<List<LoveClassCommentBean>>() {
                }.getType();
                if (!StringUtils.isEmpty(listStr)) {
                    // Gson returns a new list, so tmpList now points to a different object from
                    // the one cleared above.
                    tmpList = gson.fromJson(listStr, commentType);
                }
            } else {
                // A missing "reason" throws here, and the catch replaces it with the generic
                // message.
                reason = resultObj.getString("reason");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            reason = "数据请求异常，请稍后再试";
            success = false;
        }
        return success;
    }

    /**
     * Runs calculate and loadMoreData in the background, then reports on the UI thread by posting
     * a DATA_SECONDARY code to the Handler.
     */
    private class LoadMoreCommentsTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The offsets must be set before the request, because loadMoreData reads start and
            // limit when it builds its parameters.
            calculate();
            boolean success = loadMoreData();
            if (success) {
                // Builds the whole list aside (the comments shown, then the new page); DATA_SECONDARY_LOAD_SUCCESS hands it
                // to a fresh adapter on the UI thread.
                tmpList.addAll(0, commentList);
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                // Only the pull gesture and any dialog are closed. The shown comments stay.
                handler.sendEmptyMessage(Constants.Tags.DATA_SECONDARY_LOAD_ERROR);
            } else {
                // DATA_SECONDARY_LOAD_SUCCESS calls onRefreshComplete again; the call here ends the pull gesture without
                // waiting for the handler.
                pullToRefreshScrollview.onRefreshComplete();
                handler.sendEmptyMessage(Constants.Tags.DATA_SECONDARY_LOAD_SUCCESS);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Reloads the first page of comments using the current start/limit on a worker thread, into
     * tmpList. On success it updates totalCount and posts DATA_SECONDARY_LOAD_SUCCESS so the list is rebuilt; on failure
     * it posts DATA_SECONDARY_LOAD_ERROR.
     */
    private void loadCommentList() {
        // Clearing first means a success with an empty "records" string shows an empty list rather
        // than older comments.
        tmpList.clear();
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("weddingId", mWeddingId);
            paramObj.put("start", start);
            paramObj.put("limit", limit);
            paramObj.put("id", BaseApplication.preferences.getInt("id", -1));
            paramObj.put("secretToken", BaseApplication.preferences.getString("token", ""));
            LogUtil.i(TAG, withoutToken(paramObj));

            String result = HttpUtils.getHttpString("https://api.classroom.example/mobile/weddingmessage/list", paramObj.toString());
            LogUtil.i(TAG, result);

            JSONObject resultObj = new JSONObject(result);
            boolean success = resultObj.getBoolean("success");

            if (success) {
                String records = resultObj.getString("records");
                // The only place totalCount changes. The Handler uses it for the count label and
                // the pull mode.
                totalCount = resultObj.getInt("totalCount");
                Type type = new TypeToken<List<LoveClassCommentBean>>() {
                }.getType();
                Gson gson = new Gson();
                if (!StringUtils.isEmpty(records)) {
                    // Replaces tmpList with a new list object; DATA_SECONDARY_LOAD_SUCCESS copies it into the adapter's
                    // list on the UI thread.
                    tmpList = gson.fromJson(records, type);
                    LogUtil.i(TAG, "commentList.size===" + tmpList.size());
                }
                // Posted even when records is empty, so the label and the list still refresh.
                handler.sendEmptyMessage(Constants.Tags.DATA_SECONDARY_LOAD_SUCCESS);

            } else {
                handler.sendEmptyMessage(Constants.Tags.DATA_SECONDARY_LOAD_ERROR);
                String resultMsg = resultObj.getString("reason");
                if (!StringUtils.isEmpty(resultMsg)) {
                    reason = resultMsg;
                } else {
                    reason = "抱歉，请稍后重试";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(Constants.Tags.DATA_SECONDARY_LOAD_ERROR);
        }

    }

    /**
     * Fills the header. Empty title, time or content leave the text from the layout. The view
     * count always gets the unit suffix.
     */
    private void initCtrl() {
        if (!StringUtils.isEmpty(mDetailItemData.getTitle())) {
            mTitle_tv.setText(mDetailItemData.getTitle());
        }
        mCount_tv.setText(mDetailItemData.getAccessNum() + "次");
        mCount_tv.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(mDetailItemData.getStartTime())) {
            mTime_tv.setText(mDetailItemData.getStartTime());
        }

        if (!StringUtils.isEmpty(mDetailItemData.getContent())) {
            mContent_tv.setText(mDetailItemData.getContent());
        }

        // 0 images hide both image areas, 1 image uses the single ImageView, and 2 or more use the
        // auto-scrolling pager.
        if (list.size() == 0) {
            singleIV.setVisibility(View.GONE);
            autoLayout.setVisibility(View.GONE);
        } else if (list.size() == 1) {
            singleIV.setVisibility(View.VISIBLE);
            autoLayout.setVisibility(View.GONE);
            ImageUtils.displayImage(this, ImageUtils.getWholeUrl(list.get(0)), singleIV);
        } else {
            singleIV.setVisibility(View.GONE);
            autoLayout.setVisibility(View.VISIBLE);
            initAutoImage();
        }
    }

    private void initAutoImage() {
        // Clearing old dots and pending ticks lets a repeated call start exactly one tick chain
        // with a fresh set of dots.
        dotLayout.removeAllViews();
        handler.removeMessages(VIEWPAGER_SCROLL);
        // mViews and tips have to be sized before the first delayed tick; the tick reads
        // mViews.length and is due in 2 s. Two images get two views each: the pager holds a page
        // on either side of the current one, and a view can be on one page only.
        mViews = new View[list.size() == 2 ? 4 : list.size()];
        handler.sendEmptyMessageDelayed(VIEWPAGER_SCROLL, 2000);
        tips = new ImageView[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(this);
            // Each dot is a 10 by 10 px ImageView, spaced by the 10 px margins set below.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.aio_face_indicator_current);
            } else {
                tips[i].setBackgroundResource(R.drawable.aio_face_indicator);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            dotLayout.addView(imageView, layoutParams);
        }

        for (int i = 0; i < mViews.length; i++) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.love_classroom_detail_image_item, null);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.image_iv);
            RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.top_rl);
            // The pager pages are the item's top RelativeLayout, not the inflated root.
            mViews[i] = layout;

            LayoutParams para = imageView.getLayoutParams();
            // Each image fills the screen width and one third of the screen height, stretched with
            // FIT_XY.
            para.height = Constants.Screen.height / 3;
            para.width = Constants.Screen.width;
            imageView.setLayoutParams(para);
            imageView.setScaleType(ScaleType.FIT_XY);
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            // Views map to images by index modulo the image count. For 2 images the 4 views show
            // images 0, 1, 0, 1.
            ImageUtils.displayImage(this, ImageUtils.getWholeUrl(list.get(i % list.size())), imageView);
        }
        viewPager.setAdapter(new TopAdapter());
        // Starting at 100 times the image count leaves room to swipe backwards. The start also
        // maps to view 0 and dot 0: 3 images start at 300, and 300 % 3 = 0; 2 images start at 200,
        // and 200 % 4 = 0.
        viewPager.setCurrentItem(100 * list.size());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending pager ticks and queued result codes so the Handler does not touch views
        // after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Gives the pager an effectively endless item count and maps every position onto mViews by
     * modulo.
     */
    public class TopAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Pages are never removed, so each view stays attached to the pager once it has been
         * added.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(View container, int position) {

            try {
                ((ViewPager) container).addView(mViews[position % mViews.length], 0);
            } catch (Exception e) {
            }

            return mViews[position % mViews.length];
        }
    }

    /**
     * Binds one comment row: text, author name, formatted creation time and a circular avatar.
     */
    private class CommentListAdapter extends CommonAdapter<LoveClassCommentBean> {

        public CommentListAdapter(Context context, List<LoveClassCommentBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, LoveClassCommentBean loveClassCommentBean) {
            LogUtil.i(TAG, "CommentListAdapter.convert===" + loveClassCommentBean.getMessage());
            TextView content = holder.getView(R.id.content_tv);
            TextView name = holder.getView(R.id.name_tv);
            ImageView head = holder.getView(R.id.image_iv);
            TextView time = holder.getView(R.id.time_tv);

            content.setText(loveClassCommentBean.getMessage());
            name.setText(loveClassCommentBean.getMemberName());

            // The formatter uses the default locale. format accepts a Date or a millisecond
            // Number, so getCreated must return one of those.
            SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            String createdText = sdFormatter.format(loveClassCommentBean.getCreated());
            time.setText(createdText);

            ImageUtils.displayImageCircle(LoveClassRoomDetailActivity.this,
                    loveClassCommentBean.getIcon(), head);
        }
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes, like the back button in the header.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page tracking. onPause ends it with the same page name.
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

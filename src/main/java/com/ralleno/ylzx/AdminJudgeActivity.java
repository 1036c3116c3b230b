/*
 * Shows an admin the certification items one member has submitted and lets the admin send a
 * verdict on each. onCreate reads the phone and member id from the intent and shows a loading
 * dialog. It then fetches the item list on a worker thread, and the results reach the UI thread as
 * message codes handled by mHandler. When the list is not empty, a second worker downloads a
 * preview image for each non-video item into one of three bitmap fields. The handler then builds
 * JudgeAdapter, which reads those fields when it binds rows. Each row's button opens a JudgeDialog
 * whose two buttons post status 1 or 2 and the typed message on a new thread.
 */
package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.ylzx.bean.UserCertData;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.utils.CommonAdapter;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.StringUtils;
import com.ralleno.ylzx.utils.ViewHolder;
import com.ralleno.ylzx.widgets.JudgeDialog;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审核服务者的认证信息
 *
 */
public class AdminJudgeActivity extends Activity {

    ListView listView;
    ImageView backIV;
    TextView phoneTV, emptyTV;
    /**
     * loadData clears this list and then replaces the reference with Gson's parsed list when
     * records is non-empty. It is written on a worker thread and read on the UI thread only after
     * a handler message, so the adapter binds to whichever list was current.
     */
    List<UserCertData> judgeBeanList = new ArrayList<>();

    Handler mHandler;
    JudgeAdapter judgeAdapter;
    String phoneStr;
    /**
     * Member under review, taken from the "otherId" extra with 0 when absent; every request sends
     * it as "mid".
     */
    int mid;
    String TAG = "AdminJudgeActivity";

    //认证图片
    Bitmap previewBmp1 = null;
    /**
     * Together with previewBmp1 and previewBmp3, holds one decoded image per certificate type 1, 2
     * and 3. There is one slot per type, so a later download of the same type replaces the earlier
     * bitmap.
     */
    Bitmap previewBmp2 = null;
    Bitmap previewBmp3 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_judge);

        // Created in onCreate without a Looper argument, so it handles messages on the main
        // thread; worker threads use it to hand all view changes back.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case Constants.Tags.DATA_LOAD_SUCCESS:
                        // Empty result: no image thread is started, and the empty text takes the
                        // list's place.
                        if (judgeBeanList.size() == 0) {
                            CommonUtils.hideLoadingDialog();
                            emptyTV.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            emptyTV.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);

                            // The downloads run one after another on this worker because they are
                            // network calls and must stay off the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (this) {
                                        for (int i = 0; i < judgeBeanList.size(); i++) {
                                            if (judgeBeanList.get(i).getType() != 4)  //非视频认证 读图片
                                                loadStreamData(judgeBeanList.get(i).getType());
                                        }
                                        // Each successful loadStreamData also sends this code, so
                                        // rows fill in as images arrive. With three image items
                                        // the adapter is built three times there and once more
                                        // here, four in all.
                                        mHandler.sendEmptyMessage(Constants.Tags.HANDLER_PAY_SUCCESS);
                                    }
                                }
                            }).start();
                        }

                        break;
                    case Constants.Tags.HANDLER_PAY_SUCCESS:
                            CommonUtils.hideLoadingDialog();
                            // The adapter reads previewBmp1–3 during binding, so it must be
                            // created after those fields are assigned; a new adapter is made each
                            // time this code arrives.
                            judgeAdapter = new JudgeAdapter(AdminJudgeActivity.this, judgeBeanList, R.layout.item_admin_judge);
                            listView.setAdapter(judgeAdapter);
                        break;
                    case Constants.Tags.DATA_LOAD_ERROR:
                        // Reached from a failed list request, a null image stream or a failed
                        // verdict post; it hides the dialog and shows a toast.
                        CommonUtils.hideLoadingDialog();
                        CommonUtils.showToast(AdminJudgeActivity.this, "失败");
                        break;
                }
            }
        };

        phoneStr = getIntent().getStringExtra("phone");
        mid = getIntent().getIntExtra("otherId", 0);

        listView = (ListView) findViewById(R.id.judge_listview);
        phoneTV = (TextView) findViewById(R.id.judge_phone);
        emptyTV = (TextView) findViewById(R.id.empty_text);
        backIV = (ImageView) findViewById(R.id.back_btn);
        phoneTV.setText(phoneStr + "");

        // The dialog stays up until a handler branch hides it; loadData does network work, so it
        // runs on its own thread.
        CommonUtils.showLoadingDialog(this);
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }
        ).start();

        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 日志输出用，不包含 secretToken
    private static String withoutToken(JSONObject params) throws JSONException {
        // Re-parses the serialized params into a separate object, so removing the key leaves the
        // original intact for the request itself.
        JSONObject copy = new JSONObject(params.toString());
        copy.remove("secretToken");
        return copy.toString();
    }

    private void loadData() {
        // Clearing first means that when records is an empty string the list stays empty, and
        // DATA_LOAD_SUCCESS then shows the empty view.
        judgeBeanList.clear();
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("mid", mid);
            // When nothing is stored, id falls back to -1 and the token to an empty string, and
            // they are sent as-is.
            paramObj.put("id", BaseApplication.preferences.getInt("id",-1));
            paramObj.put("secretToken", BaseApplication.preferences.getString("token",""));

            LogUtil.i(TAG, withoutToken(paramObj));
            String result = HttpUtils.getHttpString("https://port.service.example/mobile/usermanage/shenhelist", paramObj.toString());
            LogUtil.i(TAG, result);
            JSONObject resultObj = new JSONObject(result);
            // getBoolean throws JSONException when the key is missing, and the catch below turns
            // that into DATA_LOAD_ERROR.
            boolean success = resultObj.getBoolean("success");
            if (success) {
                String listStr = resultObj.getString("records");
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type List<UserCertData>,
                // which erasure would otherwise drop, so Gson builds UserCertData elements.
                Type type = new TypeToken<List<UserCertData>>() {
                }.getType();
                if (!StringUtils.isEmpty(listStr)) {
                    judgeBeanList = gson.fromJson(listStr, type);
                }
                mHandler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
            } else {
                mHandler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
        }
    }

    /**
     * Opens the URL with MediaMetadataRetriever and takes a representative frame. It returns null
     * when opening or decoding throws, and the retriever is released in finally on every path.
     */
    private Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int kind = MediaStore.Video.Thumbnails.MINI_KIND;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // On API 14 and later this overload is used with an empty header map.
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            bitmap = retriever.getFrameAtTime();
        } catch(IllegalArgumentException ex) {
            // Assume this is a corrupt video file
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * Requests the certificate image of one type for this member and decodes the response stream
     * into the matching bitmap field.
     */
    private void loadStreamData(int uploadType) {
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("type", uploadType);
            paramObj.put("mid", mid);

            // getDimension returns pixels for the current density as a float, and the cast drops
            // the fraction; the server receives these as the wanted image size.
            paramObj.put("width", (int)getResources().getDimension(R.dimen.width_80_160));
            paramObj.put("height", (int)getResources().getDimension(R.dimen.width_64_160));

            paramObj.put("id", BaseApplication.preferences.getInt("id",-1));
            paramObj.put("secretToken", BaseApplication.preferences.getString("token",""));


            LogUtil.i("TAG", withoutToken(paramObj));
            InputStream resultStream = HttpUtils.getHttpStream("https://port.service.example/mobile/unions/certificate", paramObj.toString());
            // A null stream sends an error message, but the calling loop still goes on to the next
            // item.
            if(resultStream == null)
                mHandler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
            else {
                LogUtil.i("TAG", uploadType + resultStream.toString());

                // decodeStream returns null for undecodable data, which leaves that row's image
                // empty; types other than 1–3 are not decoded at all.
                if(uploadType == 1) {
                    previewBmp1 = BitmapFactory.decodeStream(resultStream);
                }else if(uploadType == 2){
                    previewBmp2 =  BitmapFactory.decodeStream(resultStream);
                }else if(uploadType == 3){
                    previewBmp3 =  BitmapFactory.decodeStream(resultStream);
                }
                mHandler.sendEmptyMessage(Constants.Tags.HANDLER_PAY_SUCCESS);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the verdict for item iid with the admin id and token from Constants.User, not from
     * preferences. The status is 1 from the dialog's positive button and 2 from its negative one.
     */
    private void saveJudge(int iid, String reason, int status) {
        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("id", Constants.User.id);
            paramObj.put("secretToken", Constants.User.secretToken);
            paramObj.put("mid", mid);
            paramObj.put("iid", iid);
            paramObj.put("status", status);
            paramObj.put("reason", reason);


            LogUtil.i("params", withoutToken(paramObj));
            String result = HttpUtils.getHttpString("https://port.service.example/mobile/usermanage/shenhe", paramObj.toString());
            LogUtil.i("result", result);
            JSONObject resultObj = new JSONObject(result);
            boolean success = resultObj.getBoolean("success");

            // Only failure is reported; on success no message is sent, so the list on screen is
            // not reloaded.
            if (!success)
                mHandler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
        }
    }

    /**
     * Binds one row per UserCertData, choosing the label, the image and the play button from the
     * item's type.
     */
    class JudgeAdapter extends CommonAdapter<UserCertData> {

        public JudgeAdapter(Context context, List<UserCertData> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final UserCertData judgeBean) {
            ImageView imageView = (ImageView) holder.getView(R.id.judge_image);
            TextView name = (TextView) holder.getView(R.id.judge_name);
            TextView judgeBtn = (TextView) holder.getView(R.id.judge_btn);
            Button playBtn = (Button) holder.getView(R.id.video_play_btn);

            // Types 1–3 show their bitmap and hide the play button, and type 4 shows a black image
            // area with the play button; any other type sets none of these views.
            switch (judgeBean.getType()) {
                case 1:
                    name.setText("身份证");
                    playBtn.setVisibility(View.GONE);
                    imageView.setImageBitmap(previewBmp1);
                    break;
                case 2:
                    name.setText("学历证");
                    playBtn.setVisibility(View.GONE);
                    imageView.setImageBitmap(previewBmp2);
                    break;
                case 3:
                    name.setText("工会证");
                    playBtn.setVisibility(View.GONE);
                    imageView.setImageBitmap(previewBmp3);
                    break;
                case 4:
                    name.setText("视频认证");
                    imageView.setBackgroundColor(Color.BLACK);

                    playBtn.setVisibility(View.VISIBLE);
                  break;
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the full media URL built by ImageUtils.getWholeUrl to
                    // PlayVideoActivity under the "videoUrl" key.
                    startActivity(new Intent(AdminJudgeActivity.this, PlayVideoActivity.class).putExtra("videoUrl", ImageUtils.getWholeUrl(judgeBean.getMediaUrl())));
                }
            });

            judgeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is made on each click. Each callback dismisses it first and
                    // then reads getMessage on the worker thread that posts the verdict.
                    final JudgeDialog dialog = new JudgeDialog(AdminJudgeActivity.this);
                    dialog.setOnCommonDialogCallBack(new JudgeDialog.onCommonDialogCallBack() {
                        @Override
                        public void onDlgPositiveBtnClk() {
                            dialog.dismiss();
                            new Thread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // The positive button sends status 1 with the dialog
                                            // text as the reason.
                                            saveJudge(judgeBean.getId(), dialog.getMessage(), 1);
                                        }
                                    }
                            ).start();
                        }

                        @Override
                        public void onDlgNegativeBtnClk() {
                            dialog.dismiss();
                            new Thread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // The negative button sends status 2 with the dialog
                                            // text as the reason.
                                            saveJudge(judgeBean.getId(), dialog.getMessage(), 2);
                                        }
                                    }
                            ).start();

                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each bitmap is recycled only if it is set and not yet recycled, and the field is then
        // nulled so nothing keeps pointing at the freed bitmap.
        if(previewBmp1 != null && !previewBmp1.isRecycled()) {
            previewBmp1.recycle();
            previewBmp1 = null;
        }
        if(previewBmp2 != null && !previewBmp2.isRecycled()) {
            previewBmp2.recycle();
            previewBmp2 = null;
        }
        if(previewBmp3 != null && !previewBmp3.isRecycled()) {
            previewBmp3.recycle();
            previewBmp3 = null;
        }
    }
}

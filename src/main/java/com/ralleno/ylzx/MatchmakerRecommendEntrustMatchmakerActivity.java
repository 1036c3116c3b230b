package com.ralleno.ylzx;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.CommonMutilPhoneItemData;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.NetWorkUtils;
import com.ralleno.ylzx.widgets.CommonMutilPhoneDialog;
import com.ralleno.ylzx.widgets.RecommendDialog;
import com.ralleno.ylzx.widgets.RecommendDialog.onRecommendDialogBtnCallBack;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 委托红娘：给红娘留言或电话联系红娘
 */
public class MatchmakerRecommendEntrustMatchmakerActivity extends Activity {

	private ImageView backB;
	private Button messageB;
	private Button phoneB;
	private int otherId; // 对方的用户id
	private Handler handler;
	private String reason;
	private SharedPreferences sharedPrefs;// 取引导页的标识
	private boolean showCover = true;

	private List<CommonMutilPhoneItemData> listData = new ArrayList<CommonMutilPhoneItemData>();
	private RecommendDialog mDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_entrust_matchmaker);
		sharedPrefs = getSharedPreferences(Constants.Customer.SharedPrefrenceName,
				MODE_PRIVATE);
		showCover = sharedPrefs.getBoolean("showMatchMakerCover", true);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == Constants.Tags.DATA_LOAD_SUCCESS) {
					CommonUtils.hideLoadingDialog();
				} else if (msg.what == Constants.Tags.DATA_LOAD_ERROR) {
					CommonUtils.hideLoadingDialog();
					CommonUtils.showToast(MatchmakerRecommendEntrustMatchmakerActivity.this, reason);
				}
			}
		};
		backB = (ImageView) findViewById(R.id.back_btn);
		messageB = (Button) findViewById(R.id.message_btn);
		phoneB = (Button) findViewById(R.id.phone_btn);
		backB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 红娘推荐引导
		if (showCover) {
			mDialog = new RecommendDialog(this);
			mDialog.setOnRecommendDialogBtnCallBack(new onRecommendDialogBtnCallBack() {
						@Override
						public void onDlgPositiveBtnClk() {
							mDialog.dismiss();
							if (Constants.User.isVip != 1) {
								Intent intent = new Intent(MatchmakerRecommendEntrustMatchmakerActivity.this, UserCertifyActivity.class);
								startActivity(intent);
							}
							if (showCover) {
								sharedPrefs.edit().putBoolean("showMatchMakerCover", false).commit();
							}
						}

						@Override
						public void onDlgNegativeBtnClk() {
							mDialog.dismiss();
							if (showCover) {
								sharedPrefs.edit().putBoolean("showMatchMakerCover", false).commit();
							}
						}
					});
			
		}
		otherId = getIntent().getIntExtra("otherId", -1);
		messageB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MatchmakerRecommendEntrustMatchmakerActivity.this,
						MatchmakerMessageActivity.class);
				intent.putExtra("otherId", otherId);
				startActivity(intent);
			}
		});
		phoneB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listData.size() == 0) {
					CommonUtils.showToast(MatchmakerRecommendEntrustMatchmakerActivity.this, "抱歉，没有获取到红娘电话");
				} else {
					final CommonMutilPhoneDialog commonDialog = new CommonMutilPhoneDialog(
							MatchmakerRecommendEntrustMatchmakerActivity.this);
					commonDialog.setTitleText("联系红娘");
					commonDialog.setListData(listData);
					commonDialog.setOnCommonDialogCallBack(new CommonMutilPhoneDialog.onCommonDialogCallBack() {
								@Override
								public void onDlgNegativeBtnClk() {
									commonDialog.dismiss();
								}
							});
				}
			}
		});
		if (NetWorkUtils.isNetworkAvailable(this)) {
			CommonUtils.showLoadingDialog(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadData();
				}
			}).start();
		} else {
			CommonUtils.showToast(this, "您的网络好像有问题哦");
		}
	}

	/**
	 * 获取红娘电话
	 */
	private void loadData() {
		listData.clear();
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			String result = HttpUtils.getHttpString("https://api.host.example/mobile/matchmakerphone/query",
					paramObj.toString());
			LogUtil.i("result", result);
			Gson gson = new Gson();
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if (success) {
				String records = resultObj.getString("records");
				Type listType = new TypeToken<List<CommonMutilPhoneItemData>>() {}.getType();
				List<CommonMutilPhoneItemData> listVo = gson.fromJson(records,listType);
				if (listVo != null) {
					listData.addAll(listVo);
				}
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
			} else {
				reason = resultObj.getString("reason");
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			reason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (showCover) {
			sharedPrefs.edit().putBoolean("showMatchMakerCover", false).commit();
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

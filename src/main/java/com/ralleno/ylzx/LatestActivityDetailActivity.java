/*
 * Shows the details of one event. It fetches the event's record on a background thread, passes the
 * record's fields to two tab activities, and shows the event's pictures. onCreate wires the views
 * and listeners, reads the event id from the launching Intent and, when the network is up, starts
 * loadData on a new thread. loadData fills detailData and list, then posts a success or error
 * message to the handler, which runs initCtrl on the main thread. The same handler drives the
 * banner's timed paging, and onDestroy clears its queue.
 */
package com.ralleno.ylzx;

import android.Manifest;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.google.gson.Gson;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.LatestActivityDetailData;
import com.ralleno.ylzx.utils.CommonUtils;
import com.ralleno.ylzx.utils.HttpUtils;
import com.ralleno.ylzx.utils.ImageUtils;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.NetWorkUtils;
import com.ralleno.ylzx.widgets.AbViewPager;
import com.ralleno.ylzx.widgets.CommonDialog;
import com.ralleno.ylzx.widgets.MapScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestActivityDetailActivity extends TabActivity {

	/**
	 * Each value is used both as the tab spec tag and as its indicator label; the radio listener
	 * switches tabs by these tags.
	 */
	public static final String TAB_DETAIL = "detail";
	public static final String TAB_ADDRESS = "address";
	
	private ImageView backB;
	private TabHost tabHost;
	
	MapScrollView scrollView;
	
	private Handler handler;
	/**
	 * Written by the loader thread just before it posts the error message, and read by the handler
	 * when that message arrives.
	 */
	private String reason;
	
	private int id;
	
	private LinearLayout dotLayout;
	private AbViewPager viewPager;
	private ImageView[] mImageViews;
	private ImageView[] tips;
	/**
	 * Image names filled by loadData; each one replaces the '#' in the image URL template.
	 */
	private List<String> list = new ArrayList<String>();
	ImageView singleIV;
	private FrameLayout autoLayout;
	
	private RadioGroup group;
	
	RadioButton detailRB;
	RadioButton addressRB;
	
	private LatestActivityDetailData detailData = new LatestActivityDetailData();
	
	Button queryBtn;
	/**
	 * Handler message that moves the banner one page forward and then reposts itself.
	 */
	private static final int VIEWPAGER_SCROLL = 1024;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_latest_activity_detail);
		AppManager.getInstance().addActivity(this);
		backB=(ImageView) findViewById(R.id.back_btn);
		viewPager = (AbViewPager) findViewById(R.id.main_top_auto_viewPager);
		autoLayout = (FrameLayout) findViewById(R.id.main_top_auto_layout);
		dotLayout = (LinearLayout) findViewById(R.id.main_top_viewGroup);
		scrollView=(MapScrollView) findViewById(R.id.scrollview);
		group=(RadioGroup) findViewById(R.id.main_radio);
		detailRB=(RadioButton) findViewById(R.id.latest_activity_detail_tab1);
		addressRB=(RadioButton) findViewById(R.id.latest_activity_detail_tab2);
		queryBtn=(Button) findViewById(R.id.map_call);
		singleIV=(ImageView) findViewById(R.id.main_top_single_image);
		MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
	    MeasureSpec.makeMeasureSpec( 0, MeasureSpec.UNSPECIFIED); 
		
	    tabHost=getTabHost();
		backB.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Keeps the radio buttons and tabs in step: the checked button gets the theme color and
		// the other turns white. Only the detail branch also scrolls back to the top.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.latest_activity_detail_tab1:
					detailRB.setChecked(true);
					addressRB.setChecked(false);
					addressRB.setBackgroundColor(ContextCompat.getColor(LatestActivityDetailActivity.this, R.color.white));
					detailRB.setBackgroundColor(ContextCompat.getColor(LatestActivityDetailActivity.this, R.color.common_theme_color));
					
					tabHost.setCurrentTabByTag(TAB_DETAIL);
					scrollView.smoothScrollTo(0, 0);
						
					break;
					case R.id.latest_activity_detail_tab2:
						detailRB.setChecked(false);
						addressRB.setChecked(true);
						addressRB.setBackgroundColor(ContextCompat.getColor(LatestActivityDetailActivity.this, R.color.common_theme_color));
						detailRB.setBackgroundColor(ContextCompat.getColor(LatestActivityDetailActivity.this, R.color.white));
						
						tabHost.setCurrentTabByTag(TAB_ADDRESS);
					
					break;
				}
			}
		});
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Maps the pager position onto a dot by modulo: with 3 pictures, position 301
				// gives 301 % 3 = 2, so the third dot lights.
				for (int index = 0; index < tips.length; index++) {
					// 高亮当前页对应的小点
					if (index == position % tips.length) {
						tips[index].setBackgroundResource(R.drawable.aio_face_indicator_current);
					} else {
						tips[index].setBackgroundResource(R.drawable.aio_face_indicator);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		
		queryBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With no phone number only a toast is shown and no dialog opens.
				if(StringUtils.isBlank(detailData.getPhone())){
					CommonUtils.showToast(LatestActivityDetailActivity.this, "抱歉，没有获取到活动电话");
				}else{
					final CommonDialog commonDialog = new CommonDialog(LatestActivityDetailActivity.this);
					commonDialog.setTitleText("参加活动");
					commonDialog.setMessageText("电话："+detailData.getPhone());
					commonDialog.setOnCommonDialogCallBack(new CommonDialog.onCommonDialogCallBack() {

						// 对话框下方确定按钮点击事件处理
						@Override
						public void onDlgPositiveBtnClk() {
							Uri uri = Uri.parse("tel:"+detailData.getPhone());
							Intent it = new Intent(Intent.ACTION_CALL, uri);
							
							// Starts the call only if CALL_PHONE is already granted; otherwise it
							// requests the permission with request code 0 and does not start the
							// call in this pass.
							if (ActivityCompat.checkSelfPermission(LatestActivityDetailActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
								startActivity(it);
							} else {
								ActivityCompat.requestPermissions(LatestActivityDetailActivity.this, new String[] { Manifest.permission.CALL_PHONE }, 0);
							}
						}

						// 对话框下方取消按钮点击事件
						@Override
						public void onDlgNegativeBtnClk() {
							commonDialog.dismiss();
						}
					});
				}
				
			}
		});
		
		// Created in onCreate on the main thread, so messages posted by the loader thread run
		// their UI work on the main thread.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == Constants.Tags.DATA_LOAD_SUCCESS) {
					CommonUtils.hideLoadingDialog();
					initCtrl();
				} else if (msg.what == Constants.Tags.DATA_LOAD_ERROR) {
					CommonUtils.hideLoadingDialog();
					CommonUtils.showToast(LatestActivityDetailActivity.this, reason);
				}else if (msg.what == VIEWPAGER_SCROLL) {
					int totalcount=mImageViews.length;
					int currentitem = viewPager.getCurrentItem();
					// The next item is the current one plus one, reset to 0 only when that sum
					// equals the number of views; from the start item 300 with three views it
					// moves to 301.
					int newScroll=currentitem+1==totalcount?0:currentitem+1;
					viewPager.setCurrentItem(newScroll, true);
					// Reposts itself every 3.5 s until onDestroy removes it.
					sendEmptyMessageDelayed(VIEWPAGER_SCROLL, 3500);
				}
			}
		};
		
		Intent i=getIntent();
		// Defaults to -1 when the extra is missing; loadData sends this value as activityId.
		id=i.getIntExtra("id", -1);
		if (NetWorkUtils.isNetworkAvailable(this)) {
			CommonUtils.showLoadingDialog(this);
			new Thread(new Runnable() {

				@Override
				public void run() {
					loadData();
				}
			}).start();
		} else {
			// Without a network only this toast is shown: no loading dialog, no request, and no
			// tabs are ever added.
			CommonUtils.showToast(this, "您的网络好像有问题哦");
		}
	}
	
	/**
	 * 初始化自动滚动轮播图片
	 */
	private void initAutoImage() {

		// The pager holds three pages at once and a view can show on only one: two pictures get two views each.
		mImageViews = new ImageView[list.size() == 2 ? 4 : list.size()];
		// Schedules the first automatic page change 2 s after the banner is built.
		handler.sendEmptyMessageDelayed(VIEWPAGER_SCROLL, 2000);
		// 存放小点图片的数组
		tips = new ImageView[list.size()];
		// One 10x10 dot per picture with 10 px side margins; the first starts highlighted to match
		// the start page.
		for (int i = 0; i < list.size(); i++) {
			ImageView imageview = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			imageview.setLayoutParams(params);
			tips[i] = imageview;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.aio_face_indicator_current);
			} else {
				tips[i].setBackgroundResource(R.drawable.aio_face_indicator);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			dotLayout.addView(imageview, layoutParams);
		}
		// Views past the picture count reuse pictures by i % list.size(): with 2 pictures, views 0
		// to 3 show pictures 0, 1, 0, 1.
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			mImageViews[i] = imageView;
			imageView.setScaleType(ScaleType.FIT_XY);
			String url = "http://images.example/staticmedia/images/#";

			ImageUtils.displayImage(this, url.replace("#", list.get(i % list.size())), imageView);
		}

		viewPager.setAdapter(new TopAdapter());// 设置填充ViewPager页面的适配器
		// Starts far from zero so the user can swipe backward too; with 3 pictures it starts at
		// 300, and 300 % 3 = 0, so the first picture and the first dot line up.
		viewPager.setCurrentItem(list.size() * 100);
	}
	
	/**
	 * Runs on the worker thread. It posts the user's id and secretToken with the event id as JSON,
	 * then reads the response's success flag.
	 */
	private void loadData() {
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("id", Constants.User.id);
			paramObj.put("secretToken", Constants.User.secretToken);
			paramObj.put("activityId", id);
			String result = HttpUtils.getHttpString("https://port.example/mobile/latestactivity/detail", paramObj.toString());
			LogUtil.i("result", result);
			Gson gson = new Gson();
			JSONObject resultObj = new JSONObject(result);
			boolean success = resultObj.getBoolean("success");
			if (success) {
				String detail=resultObj.getString("object");
				// This local variable shadows the field, and only a non-null result replaces the
				// field; a null object leaves the defaults in place and still reports success.
				LatestActivityDetailData detailData=gson.fromJson(detail, LatestActivityDetailData.class);
				if(detailData!=null){
					
					this.detailData=detailData;
					if(!StringUtils.isBlank(detailData.getImages())){
						// Pictures come as one pipe-separated string; the pipe is escaped because
						// split takes a regex. For example, "a.jpg|b.jpg" gives two entries.
						String[] images=detailData.getImages().split("\\|");
						for(int i=0;i<images.length;i++){
							list.add(images[i]);
						}
					}
					
				}
				handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_SUCCESS);
			}else{
				 reason=resultObj.getString("reason");
				 handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			reason = "数据请求异常，请稍后再试！";
			handler.sendEmptyMessage(Constants.Tags.DATA_LOAD_ERROR);
		}

	}
	
	
	/**
	 * Runs on the main thread after a successful load. It passes the record's fields as extras to
	 * the two activities that the tabs host.
	 */
	private void initCtrl(){
		Intent i_detail=new Intent(LatestActivityDetailActivity.this, LatestActivityDetailDetailActivity.class);
		i_detail.putExtra("id", detailData.getActivityId());
		i_detail.putExtra("content", detailData.getContent());
		i_detail.putExtra("endDate", detailData.getEndTime());
		i_detail.putExtra("attendNum", detailData.getAttendNum());
		i_detail.putExtra("boyNum", detailData.getBoyNum());
		i_detail.putExtra("girlNum", detailData.getGirlNum());
		i_detail.putExtra("currNum", detailData.getCurrNum());
		i_detail.putExtra("isAttend", detailData.getIsAttend());
		i_detail.putExtra("title", detailData.getTitle());
		i_detail.putExtra("price", detailData.getPrice());
		i_detail.putExtra("isEnd",detailData.getIsEnd());
		
		Intent i_address=new Intent(LatestActivityDetailActivity.this, LatestActivityDetailAddressActivity.class);
		i_address.putExtra("address", detailData.getAddress());
		i_address.putExtra("lon", detailData.getLon());
		i_address.putExtra("lat", detailData.getLat());
		
		tabHost.addTab(tabHost.newTabSpec(TAB_DETAIL).setIndicator(TAB_DETAIL).setContent(i_detail));
		tabHost.addTab(tabHost.newTabSpec(TAB_ADDRESS).setIndicator(TAB_ADDRESS).setContent(i_address));
		tabHost.setCurrentTabByTag(TAB_DETAIL);
		scrollView.smoothScrollTo(0, 0);
		
		// The picture count chooses the layout: 0 hides both views, 1 shows the single static
		// image, and 2 or more build the scrolling banner.
		if(list.size()>0&&list.size()!=1){
			singleIV.setVisibility(View.GONE);
			autoLayout.setVisibility(View.VISIBLE);
			initAutoImage();
		}else if(list.size()==0){
			singleIV.setVisibility(View.GONE);
			autoLayout.setVisibility(View.GONE);
		}else{
			singleIV.setVisibility(View.VISIBLE);
			autoLayout.setVisibility(View.GONE);
			String url = "http://images.example/staticmedia/images/#";
			ImageUtils.displayImage(this, url.replace("#", list.get(0)), singleIV);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending load results and banner timer messages so none of them run against this
		// destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		scrollView.smoothScrollTo(0, 0);

		// Reports this screen to the analytics page tracker under the given name; onPause closes
		// the same page.
		MobclickAgent.onPageStart("SplashScreen");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
	}


	/**
	 * Reports Integer.MAX_VALUE pages and maps each position onto the fixed view array by modulo.
	 * destroyItem leaves views attached, so when addView throws because a view already has a
	 * parent, the exception is ignored and the same view is still returned. isViewFromObject then
	 * matches that view by identity.
	 */
	public class TopAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
			} catch (Exception e) {
			}
				
			return mImageViews[position % mImageViews.length];
		}
	}
}

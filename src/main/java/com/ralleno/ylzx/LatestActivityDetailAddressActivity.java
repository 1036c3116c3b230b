/*
 * Shows a map centred on a destination whose latitude and longitude arrive as string extras in the
 * launching Intent, and lets the user plan a walking, transit or driving route to it. At startup
 * one device location fix is requested, and its callback stores the current position in currentLat
 * and currentLon. A main-thread Handler redraws the destination marker on message 1. The three
 * mode buttons share the walk, bus and car flags: pressing an inactive mode starts a route search,
 * whose callback replaces the map contents with the first returned route. Pressing the active mode
 * again clears the route and posts message 1 to redraw the marker.
 */
package com.ralleno.ylzx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.ralleno.ylzx.utils.LogUtil;
import com.ralleno.ylzx.utils.overlay.DrivingRouteOverlay;
import com.ralleno.ylzx.utils.overlay.TransitRouteOverlay;
import com.ralleno.ylzx.utils.overlay.WalkingRouteOverlay;
import com.umeng.analytics.MobclickAgent;

//最新活动详情的中的点击查看地图
public class LatestActivityDetailAddressActivity extends Activity {
	/**
	 * Raw coordinate strings from the "lat" and "lon" extras of the launching Intent, parsed into
	 * studioLat and studioLon in onCreate.
	 */
	private String lat,lon;
	/**
	 * MapView 是地图主控件
	 */
	MapView mMapView;
	/**
	 * 地图的坐标
	 */
	private double studioLat, studioLon,currentLat,currentLon;
	private String starea,enarea;
	Handler handler;
	ImageView btn;
	LocationListener mLocationListener;
	private Button BT_walk, BT_bus, BT_car;
	/**
	 * Only one of these is set to true at a time by the click handlers; all false means the map
	 * shows just the destination marker.
	 */
	private boolean walk = false, bus = false, car = false;
	/**
	 * Destination as a LatLng, used for the marker, the reverse geocode request and the centre of
	 * the nearby POI search.
	 */
	private LatLng studioPoint;
	BaiduMap mBaidumap = null;//地图的显示状态 
	// 定位相关
	private LocationClient mLocationClient = null;
	/**
	 * Created when the field is initialised, so it already exists when onCreate registers it with
	 * mLocationClient.
	 */
	private BDLocationListener mLocationListenner = new MyLocationListenner();
	/***
	 * 搜索地址
	 */
	private GeoCoder mSearch;
	// 搜索相关
	private PoiSearch mPoiSearch;
	private RoutePlanSearch routePlanSearch;
	private boolean isReverse = true;

	/**
	 * Builds the map, starts one location fix, parses the destination and creates the route, POI
	 * and geocode searchers whose callbacks draw on mBaidumap.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_latest_activity_detail_address);
		BT_walk = (Button) findViewById(R.id.map_button_walk);
		BT_bus = (Button) findViewById(R.id.map_button_bus);
		BT_car = (Button) findViewById(R.id.map_button_car);
		mMapView = (MapView) findViewById(R.id.mv);//地图覆盖视图
		mBaidumap = mMapView.getMap();
		//设置地图的zoom
		
		mBaidumap.setMaxAndMinZoomLevel(10, 15);
		//启用地图的图层缓存
		mMapView.buildDrawingCache(true); 
		// 定位初始化
		mLocationClient = new LocationClient(this);
		
		// The options are set before start() so the first fix uses them.
		initLocationOptions();
		mLocationClient.registerLocationListener(mLocationListenner);
		// 启动定位SDK
		mLocationClient.start();	
		// Message 1 places the marker at studioLat and studioLon and animates the camera there; it
		// runs at startup and again after a mode is switched off, because clear() also removes the
		// marker. Message 2 sends studioPoint to the reverse geocoder.
		handler = new Handler() {
			LayoutInflater inflater = LayoutInflater
					.from(LatestActivityDetailAddressActivity.this);
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					studioPoint = new LatLng(studioLat, studioLon);
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.map_p_dx);
					OverlayOptions option = new MarkerOptions().position(
							studioPoint).icon(bitmap);
					// 在地图上添加Marker，并显示
					mBaidumap.addOverlay(option);
					MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLngZoom(
							studioPoint, 16);
					mBaidumap.animateMapStatus(statusUpdate);
				} else if (msg.what == 2) {
					ReverseGeoCodeOption op = new ReverseGeoCodeOption();
					op.location(studioPoint);
					mSearch.reverseGeoCode(op);
				}

			};
		};
		initView();
		Intent intent = getIntent();
		lat = intent.getStringExtra("lat"); 
		lon = intent.getStringExtra("lon"); 
		// If either extra is missing, or parsing throws (for example on "abc"), studioLat and
		// studioLon stay 0.0 and no marker message is posted.
		if (lat!=null&&lon!=null) {
			try {
				studioLat = Double.parseDouble(lat);
				studioLon = Double.parseDouble(lon);
				studioPoint = new LatLng(studioLat, studioLon);
				// The message is queued on the main looper, so the marker is drawn after onCreate
				// has finished.
				handler.sendEmptyMessage(1);	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		routePlanSearch = RoutePlanSearch.newInstance();
		routePlanSearch
				.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
					// On a null result or any error a toast is shown and nothing is drawn.
					// Otherwise the map is cleared, dropping the marker and any earlier route, the
					// first route line is drawn, the overlay receives marker clicks and the camera
					// zooms to fit the route.
					public void onGetWalkingRouteResult(
							WalkingRouteResult result) {
						// 步行路线结果回调
						if  ((result == null || result.error != SearchResult.ERRORNO.NO_ERROR)){
							Toast.makeText(LatestActivityDetailAddressActivity.this,
									"抱歉，未找到结果", Toast.LENGTH_SHORT).show();
							return;
						}
						if (result.error  == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
						}
						if (result.error == SearchResult.ERRORNO.NO_ERROR) {
							mBaidumap.clear();
							WalkingRouteOverlay walkingRouteOverlay = new WalkingRouteOverlay(
									mBaidumap);
							mBaidumap.setOnMarkerClickListener(walkingRouteOverlay);
							walkingRouteOverlay.setData(result.getRouteLines().get(0));
							walkingRouteOverlay.addToMap();
							walkingRouteOverlay.zoomToSpan();
						}
					}

					// Transit results follow the same pattern as the walking callback: a toast on
					// failure, otherwise the map is cleared and only the first route line is
					// drawn.
					public void onGetTransitRouteResult(
							TransitRouteResult result) {
						// 公交换成结果回调
						if((result == null || result.error != SearchResult.ERRORNO.NO_ERROR)){
							Toast.makeText(LatestActivityDetailAddressActivity.this,
									"抱歉，未找到结果", Toast.LENGTH_SHORT).show();
							return;
						}
						if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
						}
						if (result.error == SearchResult.ERRORNO.NO_ERROR) {
							mBaidumap.clear();
							TransitRouteOverlay transitRouteOverlay = new TransitRouteOverlay(
									mBaidumap);
							mBaidumap.setOnMarkerClickListener(transitRouteOverlay);
							transitRouteOverlay
									.setData(result.getRouteLines().get(0));
							transitRouteOverlay.addToMap();
							transitRouteOverlay.zoomToSpan();
						}
					}

					// Driving results are handled the same way as walking and transit results.
					public void onGetDrivingRouteResult(
							DrivingRouteResult result) {
						// 驾车路线结果回调
						if ((result == null || result.error != SearchResult.ERRORNO.NO_ERROR)) {
							Toast.makeText(LatestActivityDetailAddressActivity.this,
									"抱歉，未找到结果", Toast.LENGTH_SHORT).show();
							return;
						}
						if (result.error  == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
						}
						if (result.error == SearchResult.ERRORNO.NO_ERROR) {
							mBaidumap.clear();
							DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
									mBaidumap);
							mBaidumap.setOnMarkerClickListener(drivingRouteOverlay);
							drivingRouteOverlay.setData(result.getRouteLines()
									.get(0));
							drivingRouteOverlay.addToMap();
							drivingRouteOverlay.zoomToSpan();
						}
					}
					// No biking search is started anywhere in this class.
					@Override
					public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
					}
				});
		// The POI searcher is used only from onActivityResult.
		mPoiSearch = PoiSearch.newInstance();
		OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
			public void onGetPoiResult(PoiResult result) {

			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}

			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
			}
		};
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

		// The geocoder receives the reverse request sent by handler message 2; both callbacks
		// return without using the result.
		mSearch = GeoCoder.newInstance();
		OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {
			// 反Geo搜索
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result != null
						&& result.error != SearchResult.ERRORNO.NO_ERROR) {
					return;
				}
			}

			// Geo搜索
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result != null
						&& result.error != SearchResult.ERRORNO.NO_ERROR) {
					return;
				}
			}
		};
		mSearch.setOnGetGeoCodeResultListener(geoListener);
	}


	/**
	 * Requests a single high-accuracy fix with GPS enabled, in bd09ll coordinates to match the
	 * Baidu map, and asks for the address, a location description and nearby POIs.
	 */
	protected void initLocationOptions() {
		LocationClientOption locationOption = new LocationClientOption();
		locationOption.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		locationOption.setCoorType("bd09ll");
		locationOption.setScanSpan(0);// 间隔为0，只定位一次
		locationOption.setIsNeedAddress(true);
		locationOption.setOpenGps(true);
		locationOption.setLocationNotify(true);
		locationOption.setIsNeedLocationDescribe(true);
		locationOption.setIsNeedLocationPoiList(true);
		locationOption.setIgnoreKillProcess(false);
		locationOption.SetIgnoreCacheException(false);
		locationOption.setEnableSimulateGps(false);
		mLocationClient.setLocOption(locationOption);
	}

	/**
	 * When both requestCode and resultCode are 0 and data is present, it searches for POIs
	 * matching the returned "name" within a radius of 5000 around studioPoint.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == 0) && (resultCode == 0)) {
			if (data != null) {
				String name = data.getStringExtra("name");
				mPoiSearch.searchNearby(new PoiNearbySearchOption()
					    .keyword(name).location(studioPoint).radius(5000));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Only a non-null fix updates the position. Until the first fix arrives, currentLat and
		 * currentLon are 0.0, and a route search started before then begins from that point.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				currentLat = location.getLatitude();
				currentLon = location.getLongitude();
				LogUtil.i("TAG","onReceiveLocation---"+currentLat);
		
			}
		}
	}

	/**
	 * Gives each of the three mode buttons a toggle listener that updates all three backgrounds
	 * and flags together.
	 */
	public void initView() {
		BT_walk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with walk active, a press on walk resets all three buttons, clears the
				// route and redraws the marker. If bus was active instead, pressing walk turns bus
				// off and starts a walking search, and its callback clears the transit route.
				if (walk) {
					BT_walk.setBackgroundResource(R.drawable.map_top_bar_walk_no);
					BT_bus.setBackgroundResource(R.drawable.map_top_bar_bus_no);
					BT_car.setBackgroundResource(R.drawable.map_top_bar_car_no);
					mBaidumap.clear();
					walk = false;
					bus = false;
					car = false;
					handler.sendEmptyMessage(1);
				} else {
					BT_walk.setBackgroundResource(R.drawable.map_top_bar_walk_press);
					BT_bus.setBackgroundResource(R.drawable.map_top_bar_bus_no);
					BT_car.setBackgroundResource(R.drawable.map_top_bar_car_no);
					walk = true;
					bus = false;
					car = false;

					// The route starts at the last location fix and ends at the destination parsed
					// in onCreate.
					PlanNode stNode = PlanNode.withLocation(new LatLng(
							currentLat,currentLon));
					PlanNode enNode = PlanNode
							.withLocation(new LatLng(studioLat,
									studioLon));
					routePlanSearch
							.walkingSearch(new WalkingRoutePlanOption()
									.from(stNode).to(enNode));
				}
			}
		});

		BT_bus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bus) {
					BT_walk.setBackgroundResource(R.drawable.map_top_bar_walk_no);
					BT_bus.setBackgroundResource(R.drawable.map_top_bar_bus_no);
					BT_car.setBackgroundResource(R.drawable.map_top_bar_car_no);
					mBaidumap.clear();
					walk = false;
					bus = false;
					car = false;
					handler.sendEmptyMessage(1);

				} else {
					BT_walk.setBackgroundResource(R.drawable.map_top_bar_walk_no);
					BT_bus.setBackgroundResource(R.drawable.map_top_bar_bus_press);
					BT_car.setBackgroundResource(R.drawable.map_top_bar_car_no);
					walk = false;
					bus = true;
					car = false;

					PlanNode stNode = PlanNode.withLocation(new LatLng(
							currentLat,currentLon));
					PlanNode enNode = PlanNode
							.withLocation(new LatLng(studioLat,
									studioLon));
					// Transit planning also passes a fixed city name to the search along with the
					// two points.
					routePlanSearch
							.transitSearch(new TransitRoutePlanOption()
									.from(stNode).city("北京").to(enNode));
				}
			}
		});
		BT_car.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Driving follows the same toggle pattern as the other two buttons.
				if (car) {
					BT_walk.setBackgroundResource(R.drawable.map_top_bar_walk_no);
					BT_bus.setBackgroundResource(R.drawable.map_top_bar_bus_no);
					BT_car.setBackgroundResource(R.drawable.map_top_bar_car_no);
					mBaidumap.clear();
					walk = false;
					bus = false;
					car = false;
					handler.sendEmptyMessage(1);

				} else {
					BT_walk.setBackgroundResource(R.drawable.map_top_bar_walk_no);
					BT_bus.setBackgroundResource(R.drawable.map_top_bar_bus_no);
					BT_car.setBackgroundResource(R.drawable.map_top_bar_car_press);
					walk = false;
					bus = false;
					car = true;
					PlanNode stNode = PlanNode.withLocation(new LatLng(
							currentLat,currentLon));
					PlanNode enNode = PlanNode
							.withLocation(new LatLng(studioLat,
									studioLon));
					routePlanSearch
							.drivingSearch(new DrivingRoutePlanOption()
									.from(stNode).to(enNode));
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Releases the route search, stops location updates, releases the geocoder, the POI search
		// and the map before the Activity is torn down.
		routePlanSearch.destroy();
		mLocationClient.stop();
		mSearch.destroy();
		mPoiSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Forwards the pause to the MapView and to the analytics agent, and ends the page session
	 * opened under the same name in onResume.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("SplashScreen");
		super.onPause();
	}

	/**
	 * Resumes the MapView and starts the analytics page session that onPause ends.
	 */
	@Override
	protected void onResume() {
		mMapView.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("SplashScreen");
		super.onResume();
	}

}

/*
 * Shows one shop on a Baidu map and lets the user start navigation to it. onCreate reads the
 * shop's coordinates, address and name from the launching intent. It centers the map on that point
 * at zoom 18, adds a marker and an info window there, and starts location updates through
 * LocationService and a broadcast receiver. Tapping the info window passes myLocation as the start
 * point and the shop point as the end point to the Baidu map app's navigation. onDestroy releases
 * the map, stops location updates and unregisters the receiver.
 */
package com.jd.pockettour.ui.foodguide;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.utils.poi.BaiduMapPoiSearch;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.jd.pockettour.R;
import com.jd.pockettour.service.location.LocationService;
import com.jd.pockettour.ui.BaseActivity;
import com.jd.pockettour.ui.widget.Topbar;

public class BaidumapActivity extends BaseActivity implements
		OnInfoWindowClickListener {

	private MapView mapView = null;
	private BaiduMap baiduMap = null;
	private Topbar topBar;

	private BitmapDescriptor markerIcon;
	private InfoWindow infoWindow;
	private View infoView;
	private TextView shopNameView;
	private TextView shopAddressView;
	private Button gpsButton;
	LatLng myLocation; // my location, used as the navigation start point

	BroadcastReceiver locatedReceiver;
	private LocationService locationService;
	int pendingCount;

	private GeoCoder geoCoder;
	private String address;
	
	/**
	 * Both default to 0.0, so a missing or unparsable extra leaves the map centered and marked at
	 * latitude 0, longitude 0.
	 */
	private Double latitude = 0.0;
	private Double longitude = 0.0;
	private LatLng shopLocation = null;
	
	/**
	 * Registers the receiver for the located action before starting the service, so it is already
	 * listening when the service begins broadcasting. onCreate calls it once, and onDestroy undoes
	 * both steps.
	 */
	final void startLocating() {
		// start locating
		locationService = LocationService.getInstance();
		locatedReceiver = new LocatedReceiver(this);
		IntentFilter filter = new IntentFilter(
				"com.jd.pockettour.intent.ACTION_LOCATED");
		registerReceiver(locatedReceiver, filter); 
		locationService.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// All three extras must be present, and they are read as strings. Any exception is
			// swallowed: values parsed before the failure stay and the rest keep their defaults,
			// so a bad "lon" leaves latitude set, longitude 0.0 and address null.
			if (getIntent().hasExtra("lon") &&
					getIntent().hasExtra("lat") &&
					getIntent().hasExtra("address")) {
				latitude = Double.parseDouble(getIntent().getStringExtra("lat"));
				longitude = Double.parseDouble(getIntent().getStringExtra("lon"));
				address = getIntent().getStringExtra("address");
			}
		} catch(Exception e) {
			
		}
		
		// The map SDK is initialized with the application context before setContentView, because
		// inflating this layout creates the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_baidumap);
		topBar = (Topbar) findViewById(R.id.topbar);
		topBar.setTitle(getIntent().getStringExtra("name"));
		topBar.setLeftBtnVisiable(View.VISIBLE);
		
		infoView = LayoutInflater.from(this)
				.inflate(R.layout.item_baiduditu_overlay, null);
		shopNameView = (TextView) infoView.findViewById(R.id.shop_name);
		shopAddressView = (TextView) infoView.findViewById(R.id.shop_address);
		gpsButton = (Button) infoView.findViewById(R.id.shop_gps);
		gpsButton.setOnClickListener(new GpsClickListener(this));

		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.showZoomControls(false);
		mapView.showScaleControl(true);
		baiduMap = mapView.getMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// One LatLng serves as map center, marker position, info window anchor and navigation end
		// point.
		shopLocation = new LatLng(latitude, longitude);
		MapStatus mapStatus = new MapStatus.Builder().target(shopLocation)
				.zoom(18).build();
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));

		markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_address);
		MarkerOptions marker = new MarkerOptions().position(shopLocation)
				.icon(markerIcon);
		baiduMap.addOverlay(marker); // adds an overlay at new LatLng(latitude, longitude).
		mapView.invalidate();
		
		startLocating();
		String hint = address;

		shopNameView.setText("" + getIntent().getStringExtra("name"));
		shopAddressView.setText(hint);
		
		// The window is built from a bitmap of infoView, so its texts must be set first. The -120
		// value shifts it vertically from the shop point, and passing this routes a tap on the
		// window to onInfoWindowClick.
		infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoView),
				shopLocation, -120, this);
		baiduMap.showInfoWindow(infoWindow);
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
		markerIcon.recycle();
		BaiduMapRoutePlan.finish(this);
		BaiduMapPoiSearch.finish(this);
		locationService.stop();
		if (locatedReceiver != null) {
			unregisterReceiver(locatedReceiver);
		}
		if (geoCoder != null) {
			geoCoder.destroy();
		}
	}

	@Override
	public void onInfoWindowClick() {
		// If the installed map app cannot navigate, the exception is only printed and nothing else
		// happens.
		LatLng startLatLng = myLocation;
		LatLng endLatLng = shopLocation;
		NaviParaOption paras = new NaviParaOption().startPoint(startLatLng)
				.endPoint(endLatLng).startName("我的位置")
				.endName(getIntent().getStringExtra("name"));
		try {
			BaiduMapNavigation.openBaiduMapNavi(paras, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
}

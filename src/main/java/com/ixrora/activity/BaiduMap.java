/*
 * Starts a location client when created and shows each location fix as an address and a longitude,
 * latitude pair. Fixes arrive on the location callback and are passed through a Handler to the
 * main thread, where the latest one is stored in location. Tapping send requires a fix, renders
 * the map view into a PNG in the cache directory, and returns the file's path together with the
 * coordinates and address as string extras. The back button just finishes the activity, the client
 * is stopped in onDestroy, and page analytics are recorded in onResume and onPause.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Location picker for privateMessage (request 3): shows the located address; "发送" returns a
 * snapshot image of the shown place as "path" with "longitude", "latitude" and "name".
 */
public class BaiduMap extends Activity implements OnClickListener {
	private LocationClient mLocationClient;
	private BDLocation location;
	private View bmapView;
	private TextView txt_dizhi, txt_zuobiao;

	// 定位结果在主线程显示
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each fix replaces the previous one, so send uses whichever fix arrived last.
			location = (BDLocation) msg.obj;
			txt_dizhi.setText(location.getAddrStr());
			txt_zuobiao.setText(location.getLongitude() + ", " + location.getLatitude());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidumap);
		bmapView = findViewById(R.id.bmapView);
		txt_dizhi = (TextView) findViewById(R.id.txt_ditu_dizhi);
		txt_zuobiao = (TextView) findViewById(R.id.txt_ditu_zuobiao);
		findViewById(R.id.lBTn_ditu_fanhui).setOnClickListener(this);
		findViewById(R.id.btn_ditu_fasong).setOnClickListener(this);
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				// The fix is forwarded as the message object; the UI is updated only in
				// handleMessage.
				handler.sendMessage(handler.obtainMessage(0, bdLocation));
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		// Asks for a location description and a list of nearby points of interest along with the
		// coordinates.
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		// Stopped before super, so no further fixes are delivered to the finishing activity.
		mLocationClient.stop();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lBTn_ditu_fanhui:
			finish();
			break;
		case R.id.btn_ditu_fasong:
			// With no fix yet, the activity stays on screen instead of returning empty
			// coordinates.
			if (location == null) {
				Toast.makeText(this, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
				break;
			}
			String path = JieTu();
			if (path == null) {
				Toast.makeText(this, "位置截图失败", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("path", path);
			// The coordinates are returned as strings, not doubles, so the receiver must parse
			// them.
			intent.putExtra("longitude", String.valueOf(location.getLongitude()));
			intent.putExtra("latitude", String.valueOf(location.getLatitude()));
			intent.putExtra("name", location.getAddrStr());
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the shown place into a PNG in the cache dir and returns its path.
	 */
	private String JieTu() {
		// Sized to the view as it is currently laid out; ARGB_8888 uses 4 bytes per pixel, so
		// 1080×800 takes about 3.5 MB.
		Bitmap bitmap = Bitmap.createBitmap(bmapView.getWidth(), bmapView.getHeight(), Bitmap.Config.ARGB_8888);
		bmapView.draw(new Canvas(bitmap));
		// The timestamp in the name gives each send its own file.
		File file = new File(getCacheDir(), "map_" + System.currentTimeMillis() + ".png");
		// Any write error ends in null, which onClick reports as a failed snapshot.
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

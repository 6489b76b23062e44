/*
 * Lets the user publish a recorded video with text and an optional location to a friend circle or
 * an industry circle, then optionally share the resulting link to Sina Weibo, QZone and WeChat.
 * onCreate starts the location client, reads the video path from the Intent, builds the views,
 * plays the video and fetches the industry-circle list into a GridView. Clicks set the shared
 * state: the target type, the chosen industry id, the position text and the three share flags.
 * Publishing uploads the video file, and on success the returned share_url feeds a share chain
 * that runs Weibo, then QQ, then WeChat.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixrora.entity.INDUSTRYSELECT;
import com.ixrora.util.HexFileFormEntity;
import com.ixrora.util.MyApplication;
import com.ixrora.util.ShowUtils;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishPlay extends Activity implements View.OnClickListener {
	private VideoView videoView;
	private String path;
	private RelativeLayout location;
	public LocationClient mLocationClient = null;
	private EditText texts;
	private TextView loc;
	private RelativeLayout IndustryCircle;
	private RelativeLayout CircleOffriends;
	private RelativeLayout include_back;
	private RelativeLayout include_arror;
	private ShowUtils showUtils;
	private RequestQueue mQueue;
	private GridView quanziGridView;
	private ImageView hangye;
	private ImageView pengyou;
	private ImageView qq;
	private ImageView weibo;
	private ImageView weixin;
	/**
	 * Share flags that the icon clicks toggle. The share callbacks clear them as each platform
	 * finishes, and the next platform in the chain checks them.
	 */
	boolean qqBool;
	boolean weiboBool;
	boolean weixinBool;
	/**
	 * A single params object shared by every platform send. Each send overwrites title, title URL
	 * and text, and any field it does not set keeps the value from an earlier send.
	 */
	SinaWeibo.ShareParams sp;
	/**
	 * Target circle: "1" is the friend circle, "2" is the industry circle, and empty means nothing
	 * is chosen yet, which blocks publishing.
	 */
	private String type = "";
	private QuanZiAdpterPlay quanZiAdpter;
	/**
	 * Position text sent with a post; it stays empty unless the location row is tapped.
	 */
	private String locations = "";
	/**
	 * Link returned by the server after publishing; every share send uses it as its title URL.
	 */
	private String share_url = "";


	/**
	 * 发表成功后返回的id
	 */
	private String finId = "";
	
	/**
	 * Id of the one selected industry circle, or empty. Only the grid adapter sets it, and
	 * requests add it as "trades" only when it is non-empty.
	 */
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_play);
		
		// The client comes from the application object, so initLocation configures it before
		// start() and requestLocation() run. The result is read later from
		// MyApplication.locationName, not from here.
		mLocationClient = ((MyApplication) getApplication()).mLocationClient;
		initLocation();
		mQueue = Volley.newRequestQueue(this);
		mLocationClient.start();
		mLocationClient.requestLocation();
		Intent i = getIntent();
		// Local path of the video to preview and upload; initPlay and htppPostSendFile both use
		// it.
		path = i.getStringExtra("path");

		initView();

	}
	
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    	}
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    	 }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Volley queue so the circle-list or publish responses cannot reach this
		// finished activity.
		mQueue.stop();
	}
   
    

	public void initView() {
		// ShareSDK must be initialised before any ShareSDK.getPlatform call in the send methods.
		ShareSDK.initSDK(this);
		sp = new SinaWeibo.ShareParams();

		qq = (ImageView) findViewById(R.id.imageViewqq);
		weixin = (ImageView) findViewById(R.id.imageViewweixin);
		weibo = (ImageView) findViewById(R.id.imageViewsin);
		qq.setOnClickListener(this);
		weixin.setOnClickListener(this);
		weibo.setOnClickListener(this);

		quanziGridView = (GridView) findViewById(R.id.quanzi);
		hangye = (ImageView) findViewById(R.id.hangyeImage);
		pengyou = (ImageView) findViewById(R.id.pengyouquanImage);
		location = (RelativeLayout) findViewById(R.id.location);
		location.setOnClickListener(this);
		showUtils = new ShowUtils(PublishPlay.this, "发布中");
		loc = (TextView) findViewById(R.id.locationgps);
		IndustryCircle = (RelativeLayout) findViewById(R.id.IndustryCircle);
		CircleOffriends = (RelativeLayout) findViewById(R.id.CircleOffriends);
		IndustryCircle.setOnClickListener(this);
		CircleOffriends.setOnClickListener(this);

		include_arror = (RelativeLayout) findViewById(R.id.include_arror);
		include_back = (RelativeLayout) findViewById(R.id.include_back);
		include_back.setOnClickListener(this);
		include_arror.setOnClickListener(this);
		texts = (EditText) findViewById(R.id.edittext_text);
		initPlay();

		// Fetches the industry circles asynchronously; the grid stays empty until the response
		// arrives.
		Findhangyequan();

	}

	public void initPlay() {

		videoView = (VideoView) findViewById(R.id.videoplay);
		videoView.setVideoPath(path);
		videoView.setMediaController(new MediaController(this));
		videoView.start();
		videoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.i("通知", "完成");

			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(PublishPlay.this, "播放错误", Toast.LENGTH_SHORT)
						.show();
				Log.i("通知", "播放中出现错误");
				// Returning false marks the error as unhandled, so VideoView then also calls the
				// completion listener above.
				return false;
			}
		});

	}

	/**
	 * Posts only the text and metadata as JSON, with the media fields empty. On success it runs
	 * the share chain, then uploads the video with htppPostSendFile to the sendPhoto URL and
	 * dismisses the progress dialog.
	 */
	public void sendImageText() {
		String url = httpUrl.PostPhoto + MyApplication.token;
		// 设置请求参数
		Map<String, String> params = new HashMap<String, String>();
		System.out.println("行业" + type);
		params.put("quanz", type);
		if(!id.equals("")){
			params.put("trades", id);
		}
		params.put("text", texts.getText().toString());
		params.put("pics", "");
		params.put("sound", "");
		params.put("video", "");
		params.put("files", "");
		params.put("position", locations);
		JSONObject param = new JSONObject(params);

		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url,
				param, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject obj) {
						try {
							// Stores the post id and share link from the response's "data" object.
							// If either key is missing, the JSONException is only printed and the
							// old values stay.
							finId = obj.getJSONObject("data").getString("id");
							share_url = obj.getJSONObject("data").getString(
									"share_url");

						} catch (JSONException e) {
							e.printStackTrace();
						}
						System.out.println(obj);
						// Starts only the first enabled platform. The others are reached through
						// each platform's listener: Weibo completion calls QQ, and QQ completion
						// or cancel calls WeChat.
						if (weiboBool) {
							WeiBoSend();
						} else if (qqBool) {
							QQSend();
						} else if (weixinBool) {
							WeinSend();
						}

						String url = httpUrl.sendPhoto + MyApplication.token;
						htppPostSendFile(path, url);
						showUtils.dismiss();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.getMessage();

					}
				});
		mQueue.add(objRequest);

	}

	/**
	 * Uploads the file at pathUrl together with the same form fields as the JSON post to url. A
	 * missing or zero-length file ends with a toast and a dismissed dialog, and no request is
	 * sent.
	 */
	public void htppPostSendFile(String pathUrl, String url) {

		AsyncHttpClient client = new AsyncHttpClient();
		File file = new File(pathUrl);
		if (file.exists() && file.length() > 0) {
			// The file is turned into text by ImageLoad.byte2hex while the request is written
			// (HexFileFormEntity). The request carries that text in the "video" field.
			RequestParams params = new RequestParams();
			params.put("quanz", type);
			params.put("text", texts.getText().toString());
			params.put("pics", "");
			params.put("sound", "");
			params.put("files", "");
			params.put("position", locations);
			params.put("datatype", "");
			if(!id.equals("")){
				params.put("trades", id);
			}

			// Both callbacks dismiss the progress dialog that the publish click opened, so every
			// path out of this method closes it.
			client.post(this, url, new HexFileFormEntity(params, "video", file), null, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Toast.makeText(PublishPlay.this, "发布失败",
							Toast.LENGTH_SHORT).show();
					showUtils.dismiss();

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					Toast.makeText(PublishPlay.this, "发布成功",
							Toast.LENGTH_SHORT).show();

					try {
						JSONObject j = new JSONObject(responseString);
						// Only share_url is read here, and finId is left unchanged. If parsing
						// fails, the share chain below still runs with the previous link.
						share_url = j.getJSONObject("data").getString(
								"share_url");

					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (weiboBool) {
						WeiBoSend();
					} else if (qqBool) {
						QQSend();
					} else if (weixinBool) {
						WeinSend();
					}
					showUtils.dismiss();

					System.out.println(responseString + "!!!!!!!!!!");
					// Closes the activity right after the share chain starts, so a successful
					// publish never returns the user to this screen.
					finish();
				}
			});

		} else {
			Toast.makeText(this, "视频文件不存在", Toast.LENGTH_SHORT).show();
			showUtils.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_back:
			finish();
			break;
		case R.id.include_arror:
			// Publishing needs a target circle. An industry id is optional and is only sent when
			// the grid set it.
			if (!type.equals("") && type != null) {
				showUtils.ShowProgressDialog();
				String url = httpUrl.PostPhoto + MyApplication.token;
				// The direct upload goes to the PostPhoto URL, with the video sent in hex form by
				// htppPostSendFile.
				htppPostSendFile(path, url);

			} else {
				Toast.makeText(PublishPlay.this, "请选择发送范围",
						Toast.LENGTH_SHORT).show();

			}

			break;
		case R.id.CircleOffriends:
			// Choosing a circle swaps the two check icons. Switching to "1" keeps any industry id
			// already selected, and it is still sent as "trades".
			type = "1";
			pengyou.setImageResource(R.drawable.fabu_checked);
			hangye.setImageResource(R.drawable.fabu_unchecke);
			Toast.makeText(PublishPlay.this, "选择了朋友圈", Toast.LENGTH_SHORT)
					.show();
			break;

		case R.id.IndustryCircle:
			type = "2";
			hangye.setImageResource(R.drawable.fabu_checked);
			pengyou.setImageResource(R.drawable.fabu_unchecke);
			Toast.makeText(PublishPlay.this, "选择了行业圈", Toast.LENGTH_SHORT)
					.show();

			break;
		case R.id.location:

			// Shows whatever name the application's location listener stored. locations is copied
			// even when that name is empty, so an empty position is sent.
			if (!MyApplication.locationName.equals("")) {
				loc.setText(MyApplication.locationName);
			} else {
				Toast.makeText(PublishPlay.this, "无法获取当前位置", 2000).show();
			}

			locations = MyApplication.locationName;

			break;
		case R.id.imageViewqq:
			// The view tag is the on/off state: null means off, and any non-null value means on.
			// The icon and qqBool follow it.
			if (qq.getTag() == null) {
				qq.setImageResource(R.drawable.fabu_qq);
				qq.setTag(true);
				qqBool = true;
			} else {
				qq.setImageResource(R.drawable.fabu_qqno);
				qq.setTag(null);
				qqBool = false;
			}
			break;
		case R.id.imageViewsin:
			if (weibo.getTag() == null) {

				weiboBool = true;
				weibo.setImageResource(R.drawable.fabu_sina);
				weibo.setTag(true);

			} else {
				weibo.setImageResource(R.drawable.fabu_sinano);
				weibo.setTag(null);
				weiboBool = false;

			}
			break;
		case R.id.imageViewweixin:
			if (weixin.getTag() == null) {
				weixin.setImageResource(R.drawable.fabu_weixin);
				weixin.setTag(true);
				weixinBool = true;

			} else {
				weixin.setImageResource(R.drawable.fabu_weixinno);
				weixin.setTag(null);
				weixinBool = false;

			}
			break;

		}
	}

	/**
	 * High-accuracy mode with GPS on, asking for a location description and a POI list; simulated
	 * GPS positions are refused.
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		option.setOpenGps(true);
		option.setIgnoreKillProcess(true);
		option.setEnableSimulateGps(false);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		mLocationClient.setLocOption(option);

	}

	public void QQSend() {
		// Shares to QZone. Completion or cancel both go on to WeChat if it is enabled, so WeChat
		// runs even when the QQ share is dismissed.
		sp.setTitle("维度分享");
		sp.setTitleUrl(share_url);
		sp.setText(texts.getText().toString());
		sp.setSite("维度");
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {

			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> data) {
				if (weixinBool) {
					WeinSend();
				}
				qqBool = false;
			}

			@Override
			public void onCancel(Platform platform, int action) {

				if (weixinBool) {
					WeinSend();
				}
				qqBool = false;
			}
		});

		qzone.share(sp);

	}

	/**
	 * Last link in the chain; its callbacks only clear weixinBool. Site fields stay as an earlier
	 * Weibo or QQ send left them in sp.
	 */
	public void WeinSend() {
		sp.setTitle("维度");
		sp.setTitleUrl(share_url);
		sp.setText(texts.getText().toString());

		Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
		weixin.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {

			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> data) {
				weixinBool = false;

			}

			@Override
			public void onCancel(Platform platform, int action) {
				weixinBool = false;

			}
		});

		weixin.share(sp);

	}

	/**
	 * Weibo is the head of the chain. Only completion goes on to QQ; cancel just clears weiboBool,
	 * so QQ and WeChat are skipped.
	 */
	public void WeiBoSend() {
		sp.setTitle("维度");
		sp.setTitleUrl(share_url);
		sp.setText(texts.getText().toString());
		sp.setSite("维度");
		sp.setSiteUrl(share_url);
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> data) {
				if (qqBool) {
					QQSend();
				}
				weiboBool = false;

			}

			@Override
			public void onCancel(Platform platform, int action) {
				weiboBool = false;

			}
		});

		weibo.share(sp);

	}


	/**
	 * GETs the circle list and maps the whole JSON with Gson into INDUSTRYSELECT. A new adapter is
	 * built on each response, and errors leave the grid empty.
	 */
	public void Findhangyequan() {
		String url = httpUrl.FINDQUANZI + MyApplication.token;
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						Gson g = new Gson();
						INDUSTRYSELECT ist = g.fromJson(obj.toString(),
								INDUSTRYSELECT.class);
						quanZiAdpter = new QuanZiAdpterPlay(ist);
						System.out.println("----------发现行业圈:" + obj);
						quanziGridView.setAdapter(quanZiAdpter);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.getMessage();
					}
				});
		mQueue.add(objRequest);
	}

	/**
	 * Shows one cell per industry circle and enforces single selection through the activity's id
	 * field. The cell's tag ("0" or null) mirrors whether that cell is the selected one.
	 */
	class QuanZiAdpterPlay extends BaseAdapter {
		private INDUSTRYSELECT it;

		public QuanZiAdpterPlay(INDUSTRYSELECT it) {
			super();
			this.it = it;
		}

		@Override
		public int getCount() {
			// The count is the size of the parsed data list, so each cell's position indexes
			// straight into it.
			return it.getData().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = PublishPlay.this.getLayoutInflater().inflate(R.layout.item_quanzi, null);
				vh.quanzi = (TextView) convertView.findViewById(R.id.quanziItem);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.quanzi.setText(it.getData().get(position).getName());
			// Selection is worked out again from id on every bind, so a recycled cell never keeps
			// another row's highlight. For example, with id "7", only the row whose item id is "7"
			// gets tag "0" and the checked background.
			boolean selected = !id.equals("") && id.equals(it.getData().get(position).getId());
			vh.quanzi.setTag(selected ? "0" : null);
			vh.quanzi.setBackgroundResource(selected ? R.drawable.xuanzhehangye2 : R.drawable.xuanzhehangye1);
			final ViewHolder holder = vh;
			vh.quanzi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Picking a circle only works after the industry target ("2") is chosen. With
					// nothing selected, a tap selects that cell. With one selected, a tap on it
					// clears id, and a tap on any other cell shows the only-one message.
					if (type.equals("2")) {
						if(id.equals("")){
							if(holder.quanzi.getTag()==null){
								holder.quanzi.setTag("0");
								holder.quanzi.setBackgroundResource(R.drawable.xuanzhehangye2);
								 id = it.getData().get(position).getId();
								
							}else{
								holder.quanzi.setBackgroundResource(R.drawable.xuanzhehangye1);
								holder.quanzi.setTag(null);
								id = "";
							}
						}else{
							if(holder.quanzi.getTag()!=null){
								holder.quanzi.setBackgroundResource(R.drawable.xuanzhehangye1);
								holder.quanzi.setTag(null);
								id = "";
							}else{
								Toast.makeText(PublishPlay.this, "只能选择一个", Toast.LENGTH_SHORT).show();
							}
						}
						
						
					} else {
						Toast.makeText(PublishPlay.this, "请选择行业圈",
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			return convertView;
		}
		
		
		/**
		 * Caches the cell's TextView on the inflated view so recycled views skip findViewById.
		 */
		class ViewHolder {
			
			TextView quanzi;
		}

	}

}

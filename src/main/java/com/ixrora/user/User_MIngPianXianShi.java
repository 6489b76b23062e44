/*
 * Shows a business card received through the intent as a vertical pager of up to three pages: the
 * card itself, a contacts-portrait page and a resource-map page. setView adds the optional pages
 * according to the card's flags. Each page's views are bound lazily the first time it is reached,
 * through onWindowFocusChanged or MyPageScrollListener, guarded by mIsFirst, RenMaiFirst and
 * ziyuanFirst. Every request goes through the single Volley queue made in onCreate, and responses
 * are parsed with Gson or org.json into fields (huaXiang, ziYuanTuPu, Alists) that later clicks
 * and the list adapter read. The card page also draws a QR bitmap of the user id, saves the card
 * to contacts, shares it, or sends an exchange request.
 */
package com.ixrora.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.activity.view;
import com.ixrora.entity.Alist;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.MingPianXiuGai;
import com.ixrora.entity.RenMaiHuaXiang;
import com.ixrora.entity.ZiYuanTuPu;
import com.ixrora.explosion.ExplosionField;
import com.ixrora.util.CircleImageView;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.MyApplication;
import com.ixrora.util.SaveMingPian_To_TongXunLu;
import com.ixrora.util.httpUrl;
import com.example.view.StatscsView;
import com.example.view.VerticalSlidingView;
import com.example.view.WaveDrawable;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class User_MIngPianXianShi extends Activity implements
		View.OnClickListener {
	private VerticalSlidingView mSlideView;
	/**
	 * Filled by the SelectMingPian and SelectMingPianZY responses respectively, each with the
	 * whole parsed response body.
	 */
	private MingPianXiuGai mingPianXiuGai,mingPianXiuGaiZY;
	private TextView txtBtn_xiugai, txt_name, txt_gongsi, txt_zhiwei, txtdizhi,
			txt_dizhi1, txtyoubian, txtphone, txteamil, txtQQ, txtweburl,
			txtweixin,txt_jiaohuan_MP;
    private ImageView img_save_toTXL,img_share;
	private Button btn_fanhui;
	private CircleImageView img_touxiang;
	private ImageView img_erweima;
	/**
	 * The card passed under the "List_MP" extra; its data supplies userId, the optional-page flags
	 * and every text shown on the card page.
	 */
	private MingPianXinXi_entity list_mingpian;
	/**
	 * Used both as the encode size and as the bitmap size in createQRImage, so matrix and pixel
	 * array have the same dimensions.
	 */
	private int QR_WIDTH = 300;
	private int QR_HEIGHT = 300;
	private ProgressDialog bar;
	private RequestQueue mQueue;
	private view v;
	private MyAdpter adpter;
	private RelativeLayout hangye,flimageView1,flimageView2,flimageView3,flimageView4,flimageView5,flimageView6,
	include_back,include_backs;
	/**
	 * x and y hold the margins most recently computed by addview and width the screen width in
	 * pixels; all three are overwritten on each addview call.
	 */
	private  int x,y,width;
	 /**
	  * One-based slot counter for generated bubble positions; addview increments it after each
	  * placed bubble and the edit button resets it to 1.
	  */
	 private int count=1;
	 private TextView ziyuantupuinfoName,infoTime,text1,text2,text3,text4,text5,text6;
	 private  RelativeLayout addViewImage;
	 private ImageView  imageView1;
	 private int ifOr=0;
	 /**
	  * Id of the card owner; resource and portrait requests are made for this id, and comparing it
	  * with the logged-in id decides whether edit and delete are offered.
	  */
	 private String userId="";
	 private TextView text_zantong1,text_zantong2,text_zantong3,text_zantong4,text_zantong5,text_zantong6;
	 /**
	  * Pages in fixed order card, contacts portrait, resource map; all three are inflated, but
	  * only those enabled by the card flags are added to the pager.
	  */
	 private View[] mViews = new View[3];
	 private boolean mIsFirst = true,ziyuanFirst=true,RenMaiFirst=true;
	 /**
	  * Record which optional pages were added; with only two pages, show_renmai decides which
	  * binder page index 1 runs.
	  */
	 private Boolean show_renmai=false,show_ziyuan=false;
	 private View first,second,third;
	 private Gson gson=new Gson();
	 /**
	  * The six resource tiles in a fixed order; index i here, in textViews and in ZanTongText,
	  * matches entry i of the resource list, and isOr depends on that alignment.
	  */
	 private List<RelativeLayout> list=new ArrayList<RelativeLayout>();
	 private List<TextView> textViews=new ArrayList<TextView>();
	 private ZiYuanTuPu ziYuanTuPu=new ZiYuanTuPu();
	 private List<TextView> ZanTongText=new ArrayList<TextView>();
	 private RenMaiHuaXiang huaXiang=new RenMaiHuaXiang();
	 /**
	  * Region rows for the portrait list; every portrait response appends to it and nothing clears
	  * it.
	  */
	 private List<Alist> Alists=new ArrayList<Alist>();
     private ImageView insertImage,bianji,upData,tinajia;
	 private ListView listView;
	 private ExplosionField mExplosionField;
	 private WaveDrawable waveDrawable;
	 @Override
	    public void onResume() {
	        super.onResume();
	        //umeng统计
	        MobclickAgent.onResume(this);
	        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
	    }
	    @Override
	    public void onPause() {
	        super.onPause();
	        //umeng统计
	        MobclickAgent.onPause(this);
	        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	    }
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Stops the queue so pending requests are not dispatched after the activity is gone.
	        mQueue.stop();
	    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_ming_pian_xianshi);
		mQueue = Volley.newRequestQueue(User_MIngPianXianShi.this);
		Intent intent = getIntent();
		// The intent must carry a serializable "List_MP" extra of this type; the cast and the
		// following getData call depend on it.
		list_mingpian = (MingPianXinXi_entity) intent.getExtras().getSerializable(
				"List_MP");
		userId = list_mingpian.getData().getUser_id(); 
		mSlideView =  (VerticalSlidingView) findViewById(R.id.mingpianxianshi_sliding_view);
		mSlideView.setOnPageScrollListener(new MyPageScrollListener());
		// Has to run after list_mingpian is set, because setView reads the page flags from it.
		setView();
	}
	
	/**
	 * Makes a new dialog on each call and keeps it in bar so the caller can dismiss it.
	 */
	private void ShowProgressDialog(){
		bar = new ProgressDialog(this);
		bar.setMessage("正在加载数据····");
		bar.setIndeterminate(false);
		bar.setCanceledOnTouchOutside(false);
		bar.show();
	}
	 /**
	  * Binds the resource-map page: starts the wave animation on the add button, collects the six
	  * tiles and their two labels into the parallel lists, then requests the resources. It must
	  * run only once, since each call appends to the lists again.
	  */
	 public void ZiYuanTuPu()
	 {
		 // Used later by Dialog3 to play the burst effect on a tile that is being deleted.
		 mExplosionField = ExplosionField.attach2Window(this);
		 SelectMingPianZY();
		 bianji=(ImageView) third.findViewById(R.id.bianji);
		 bianji.setVisibility(View.GONE);
		 insertImage=(ImageView) third.findViewById(R.id.insertImage); 
		 waveDrawable=new WaveDrawable(Color.parseColor("#8e44ad"), 120);
		 insertImage.setBackgroundDrawable(waveDrawable);
		 Interpolator interpolator = new LinearInterpolator();
		 waveDrawable.setWaveInterpolator(interpolator);
		 waveDrawable.startAnimation();
		 ziyuantupuinfoName=(TextView) third.findViewById(R.id.ZiyuantupuinfoName);
		 imageView1=(ImageView) third.findViewById(R.id.imageView1) ;
		 infoTime=(TextView) third.findViewById(R.id.infoTime);
		 include_back=(RelativeLayout) third.findViewById(R.id.include_back);
		 include_back.setOnClickListener(this); 
		 flimageView1=(RelativeLayout) third.findViewById(R.id.ziyuantubiao1s);
		 flimageView2=(RelativeLayout) third.findViewById(R.id.ziyuantubiao2s);
		 flimageView3=(RelativeLayout) third.findViewById(R.id.ziyuantubiao3s);
		 flimageView4=(RelativeLayout) third.findViewById(R.id.ziyuantubiao4);
		 flimageView5=(RelativeLayout) third.findViewById(R.id.ziyuantubiao5);
		 flimageView6=(RelativeLayout) third.findViewById(R.id.ziyuantubiao6);
		 list.add(flimageView1);
		 list.add(flimageView2);
		 list.add(flimageView3);
		 list.add(flimageView4);
		 list.add(flimageView5);
		 list.add(flimageView6);
		 for (int i = 0; i < list.size(); i++) {
			 list.get(i).setOnClickListener(this);
		 }
		 text_zantong1=(TextView) third.findViewById(R.id.text_zantong1);
		 text_zantong2=(TextView) third.findViewById(R.id.text_zantong2);
		 text_zantong3=(TextView) third.findViewById(R.id.text_zantong3);
		 text_zantong4=(TextView) third.findViewById(R.id.text_zantong4);
		 text_zantong5=(TextView) third.findViewById(R.id.text_zantong5);
		 text_zantong6=(TextView) third.findViewById(R.id.text_zantong6);
		 ZanTongText.add(text_zantong1);
		 ZanTongText.add(text_zantong2);
		 ZanTongText.add(text_zantong3);
		 ZanTongText.add(text_zantong4);
		 ZanTongText.add(text_zantong5);
		 ZanTongText.add(text_zantong6);
		 text1=(TextView) third.findViewById(R.id.text_ziyuantubiaos1);
		 text2=(TextView) third.findViewById(R.id.text_ziyuantubiaos2);
		 text3=(TextView) third.findViewById(R.id.text_ziyuantubiaos3);
		 text4=(TextView) third.findViewById(R.id.text_ziyuantubiaos4);
		 text5=(TextView) third.findViewById(R.id.text_ziyuantubiaos5);
		 text6=(TextView) third.findViewById(R.id.text_ziyuantubiaos6);
		 textViews.add(text1);
		 textViews.add(text2);
		 textViews.add(text3);
		 textViews.add(text4);
		 textViews.add(text5);
		 textViews.add(text6);
		 addViewImage=(RelativeLayout) third.findViewById(R.id.addViewImage);
		 //添加资源
		 insertImage.setOnClickListener(this);
		 // Resources are requested for the card owner, not for the logged-in user.
		 httpMeaage2(userId);
	 }
	 /**
	  * Posts {"uid": uid} with the token in the URL; on code 0 it fills the header and shows as
	  * many tiles as the list has entries, and any other code changes nothing and shows no
	  * message.
	  */
	 public void httpMeaage2(String uid) {
		// A single set is shared by every tile in this response, so all of them fade in together.
		AnimationSet animationSet = new AnimationSet(true);
		String url = httpUrl.SelectResourceImage+MyApplication.token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		JSONObject param = new JSONObject(params);
		 JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url,param,
			        new Response.Listener<JSONObject>() {
			            @Override
			            public void onResponse(JSONObject obj) {
			                System.out.println(obj.toString());
			                Type type = new TypeToken<ZiYuanTuPu>(){}.getType();
			                try {
								if (obj.getInt("code")==0) {
									ziYuanTuPu =  gson.fromJson(obj.toString().trim(), type);
									ziyuantupuinfoName.setText(ziYuanTuPu.getData().getUinfo().getRealname());
									infoTime.setText(ziYuanTuPu.getData().getUinfo().getJob());
									ImageLoader.getInstance().displayImage(ziYuanTuPu.getData().getUinfo().getHeadpic(), imageView1,ImageLoad.options() );
									AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
									aa.setDuration(1500); // 1.5秒
									animationSet.addAnimation(aa);
									// With more than six entries, list.get(6) throws; the catch
									// below prints it, and the first six tiles stay set.
									for(int i=0;i<ziYuanTuPu.getData().getList().size();i++){
										// Tiles are only ever made visible here, so reloading
										// after an add reveals the new tile while tiles beyond the
										// list keep their previous state.
										list.get(i).setVisibility(View.VISIBLE);
										list.get(i).startAnimation(animationSet);
										textViews.get(i).setText(ziYuanTuPu.getData().getList().get(i).getName());
										ZanTongText.get(i).setText("认同度"+ziYuanTuPu.getData().getList().get(i).getAgrees());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
			            }
			        }, new Response.ErrorListener() {
			            @Override
			            public void onErrorResponse(VolleyError error) {
			                Toast.makeText(User_MIngPianXianShi.this, "亲网络不流畅哦~", Toast.LENGTH_SHORT).show();
			            }
			        });
			// Volley retry policy: 20000 ms first timeout, one retry, backoff multiplier 10, so
			// the retry waits 20000 + 20000*10 = 220000 ms.
			objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10));
			mQueue.add(objRequest);
		}
	/**
	 * Posts with no body and stores the parsed card in mingPianXiuGaiZY; a failure is dropped
	 * without any message.
	 */
	public void SelectMingPianZY() {
		String url = httpUrl.SelectMingPian+MyApplication.token;
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url,null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("----------:" + obj);
						Gson g = new Gson();
						mingPianXiuGaiZY = g.fromJson(obj
								.toString(), MingPianXiuGai.class);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.getMessage();
						
					}
				});
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10));
		mQueue.add(objRequest);
	}
	public void RenMaiHuaXIang()
	{
		   initRenMaiHuaXiang();
	}
	/**
	 * Binds the portrait page: hides the arrow when no resource page follows, hides the add
	 * button, shows the edit button only to the owner, then fetches the portrait.
	 */
	private void initRenMaiHuaXiang() {
        ImageView next = (ImageView) second.findViewById(R.id.t1_next);
        if(!show_ziyuan){
        	next.setVisibility(View.GONE);
        }
		tinajia=(ImageView) second.findViewById(R.id.tinajia);
		tinajia.setVisibility(View.GONE);
		upData=(ImageView) second.findViewById(R.id.genggai);
		upData.setOnClickListener(this);
		// Ownership here is checked against DengLuUserXinXi.getUserID(), while the tile clicks
		// check MyApplication.userid.
		if(!userId.equals(DengLuUserXinXi.getUserID())){
			upData.setVisibility(View.GONE);
		}
		include_backs=(RelativeLayout) second.findViewById(R.id.include_backs);
		include_backs.setOnClickListener(this);
		hangye=(RelativeLayout) second.findViewById(R.id.hangye);
		listView=(ListView) second.findViewById(R.id.renmaihuaxianglistViews);
		adpter=new MyAdpter();
		GetRenMaiHuaXiang(MyApplication.token,userId);
	}
	/**
	 * Builds one bubble for Tlist entry index, positions it, then posts its position. Bubble size
	 * grows with num: on a 1080 px screen unit is 120, so num 5 gives 1.5 and setViewX(180).
	 */
	public void addview(int index)
	{
		try {
			    String corColor=Randomcolor();			
				DisplayMetrics mertic = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(mertic);
				v = new view(User_MIngPianXianShi.this);
			    int unit=mertic.widthPixels/9;
			    // The number is built by string concatenation, so num 5 becomes 1.5 but num 12
			    // becomes 1.12, which is smaller.
			    float nums=Float.parseFloat("1."+huaXiang.getData().getTlist().get(index).getNum());
			    v.setViewX((int)(unit*nums));
			    String addText=huaXiang.getData().getTlist().get(index).getName()+huaXiang.getData().getTlist().get(index).getNum()+"个资源";
			    v.setText(addText);
				hangye.addView(v);	
				width=mertic.widthPixels;
				// The vertical range is a quarter of the screen height, and saved y fractions are
				// relative to it.
				int hight=mertic.heightPixels/4;
				// ifOr 0 is the first load, which reuses saved positions and colours. The edit
				// button sets ifOr to 1, and from then on every entry gets a random colour and a
				// generated position. An entry with no view, or a view but no xy, also falls back
				// to generated placement on the first load.
				if (ifOr==0 && huaXiang.getData().getTlist().get(index).getView()!=null) {
					if (huaXiang.getData().getTlist().get(index).getView()!=null) {
						if (huaXiang.getData().getTlist().get(index).getView().getXy()!=null) {
							v.setColors(huaXiang.getData().getTlist().get(index).getView().getColor());
							// Saved xy are fractions of width and of the quarter height: with
							// ["0.5","0.2"] on a 1080x1920 screen, x = 540 and y = 0.2*480 = 96.
							y=(int)(Float.parseFloat(huaXiang.getData().getTlist().get(index).getView().getXy().get(1))*hight);
							x=(int)(Float.parseFloat(huaXiang.getData().getTlist().get(index).getView().getXy().get(0))*width);
						}else {
							 v.setIfOr(1);
							 v.setColorOr(corColor);
							 // Generated placement uses a random y in [0, hight); x is 0 for the
							 // first slot and otherwise unit*1.5*count, so with unit 120 and count
							 // 3 it is 540.
							 y=(int)(Math.random()*(hight));
							   if (count==1) {
								     x=(int)(0);
								}else
								{
									x=(int)(unit*1.5*count);
								}
						}
					}
				}else {
					    v.setColorOr(corColor);
						v.setIfOr(1);
						y=(int)(Math.random()*(hight));
					   if (count==1) {
						     x=(int)(0);
						}else
						{
							x=(int)(unit*1.5*count);
						}
					}
				// Runs after hangye.addView, so the view already has layout params for setLayout
				// to copy.
				setLayout(v, x, y);
		        // Converts back to fractions so the saved position is independent of screen size;
		        // for example 540/1080 gives 0.5.
		        float numX=(float)x/(float)width;
		        System.out.println("x/with"+x+"--"+width);
		        float numY=(float)y/(float)hight;
		        float[] xy={numX,numY};
		        // Advances even when a saved position was used.
		        count++;
		        AlphaAnimation aa2 = new AlphaAnimation(0.1f, 1.0f);
		        aa2.setDuration(1000);
		        v.setAnimation(aa2);
		        // Every call posts its position, including on the first load when the saved
		        // position was reused; the colour sent is corColor.
		        SavePostion(huaXiang.getData().getTlist().get(index).getTrade_id(), xy, corColor, index);
		} catch (Exception e) {
		}
		
	}
	/**
	 * Copies the view's current size into margin params and wraps them as RelativeLayout params,
	 * placing the view at left x, top y inside hangye.
	 */
	public void setLayout(View view, int x, int y) {
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
		margin.setMargins(x, y, 0, 0);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
		view.setLayoutParams(layoutParams);
		}
	/**
	 * Returns one of ten colour strings, chosen uniformly at random.
	 */
	public String Randomcolor(){
        String[] cor={"#d2691e","#cd853f","#c0c0c0","#ffc0cb","#ffdab9","#63B8FF","#008b8b","#2f4f4f","#6495ed","#800080"};
        int index=(int) (Math.random() *cor.length);
        return cor[index];
    }
	 /**
	  * Draws exactly four bubbles, indices 0 to 3, whenever portrait data is present.
	  */
	 public void setRenMatView() {
		   if (huaXiang.getData()!=null) {
		          for (int i = 0; i < 4; i++) {
		              	addview(i);
		          }
		    }
	   }
	/**
	 * GETs the portrait for uid with the token in the query. The whole response goes to huaXiang
	 * and the bubbles are drawn; data.alist is then walked key by key into Alist rows.
	 */
	public void GetRenMaiHuaXiang(String token, String uid) {
		String url = httpUrl.PortraitContacts+uid+"&access-token="+MyApplication.token;
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("请求结果:" + response);
						try {
							// If the response has no "data" object, this throws before anything is
							// parsed, so no bubbles are drawn and no rows are added.
							JSONObject dataJsonObject = response
									.getJSONObject("data");
							Gson g = new Gson();
							Type type = new TypeToken<RenMaiHuaXiang>() {
							}.getType();
							String s = response.toString();
							huaXiang = g.fromJson(s, type);
							setRenMatView();
							
							JSONObject alist = dataJsonObject
									.getJSONObject("alist");
							// alist is an object keyed by id rather than an array; rows are added
							// in the order its keys iterator yields them.
							Iterator<?> alistkeys = alist.keys();
							while (alistkeys.hasNext()) {
								Alist aLists = new com.ixrora.entity.Alist();
								JSONObject J = alist.getJSONObject((String) alistkeys.next());
								String area_id=J.getString("area_id");
								String name=J.getString("name");
								String num=J.getString("num");
								String percent=J.getString("percent");
								aLists.setArea_id(area_id);
						    	aLists.setName(name);
						    	aLists.setPercent(percent);
						    	aLists.setNum(num);
								Alists.add(aLists);
							 }
						}catch (JSONException e) {
							e.printStackTrace();
						}
						// The empty toast also appears after a parse failure; the adapter is set
						// in both cases.
						if (Alists.size()<=0) {
							Toast.makeText(User_MIngPianXianShi.this, "亲，没有添加人脉画像哦~", Toast.LENGTH_SHORT).show();
						}
						listView.setAdapter(adpter);						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
				        Toast.makeText(User_MIngPianXianShi.this, "亲网络不流畅哦~", Toast .LENGTH_SHORT).show();
					}
				});
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10));
		mQueue.add(objRequest);
	}
	/**
	 * Adds id -> {xy, color} to map0 and posts {"data": map0}. map0 keeps every earlier entry, so
	 * the fourth call of a round sends all four positions.
	 */
	public void SavePostion(String id,float[] xy,String color,int order) {
		Map<String, Object> params1=new HashMap<String, Object>();
		params1.put("xy", xy);
		params1.put("color", color);
		map0.put(id, params1);
		System.out.println("id"+id+"xy"+xy+"color"+color);
		String url = httpUrl.SAVEPortraitContacts+MyApplication.token;
		map01.put("data", map0);
		JSONObject param = new JSONObject(map01);
		System.out.println(param.toString()+"数据");
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url,
				param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("----------:" + obj);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.getMessage();
					}
				});
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10));
		mQueue.add(objRequest);
	}
	/**
	 * Same request as SelectMingPianZY, but it stores the result in mingPianXiuGai.
	 */
	public void SelectMingPian() {
		String url = httpUrl.SelectMingPian+MyApplication.token;
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url,null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("----------:" + obj);
						Gson g = new Gson();
						mingPianXiuGai = g.fromJson(obj
								.toString(), MingPianXiuGai.class);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.getMessage();
					}
				});
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10));
		mQueue.add(objRequest);
	}
	/**
	 * Inflates all three pages but adds the second and third only when their flag equals "1"; a
	 * null flag counts as hidden. Child index 1 can therefore be either optional page.
	 */
	private void setView() {
        //显示所拥有的页面
		LayoutInflater inflater = LayoutInflater.from(this);
		first=inflater.inflate(R.layout.mingpianxianshi1, null);
		mViews[0]=first;
		second=inflater.inflate(R.layout.activity_renmaihuaxiang, null);
		mViews[1]=second;
		third=inflater.inflate(R.layout.activity_ziyuantupu,null);
		mViews[2]=third;
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// 添加第一个页面
		mSlideView.addView(mViews[0], lp);;
		// 添加第二个页面
		String strrenmai = list_mingpian.getData().getShow_renmaihx();
		if(strrenmai!=null && strrenmai.equals("1"))
		{
			mSlideView.addView(mViews[1], lp);
			show_renmai=true;
		}
		String strziyuan = list_mingpian.getData().getShow_ziyuantupu();
		// 添加第三个页面
		if(strziyuan!=null && strziyuan.equals("1"))
		{
			mSlideView.addView(mViews[2], lp);
			show_ziyuan=true;
		}
		
	}
	
	/**
	 * Handles every view registered with this listener. The six tile cases behave the same: the
	 * owner gets the delete dialog and anyone else gets the agree dialog, both given the resource
	 * id from isOr.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_back:
			finish();
			break;
		case R.id.include_backs:
			finish();
			break;
		case R.id.genggai://人脉画像
			// Edit: clears the bubbles, resets the slot counter, switches to generated placement
			// and redraws four bubbles, which also posts their new positions.
			hangye.removeAllViews();
			count=1;
			ifOr=1;
			setRenMatView();
			break;
		case R.id.insertImage:
			Dialog();
			break;
		case R.id.ziyuantubiao4:
			if (userId.equals(MyApplication.userid)) {
				Dialog3(v,isOr(v.getId()));
			}else
			{
				Dialog2(isOr(v.getId()));
			}
			break;
		case R.id.ziyuantubiao6:
			if (userId.equals(MyApplication.userid)) {
				Dialog3(v,isOr(v.getId()));
			}else
			{
				Dialog2(isOr(v.getId()));
			}
			break;
		case R.id.ziyuantubiao2s:
			if (userId.equals(MyApplication.userid)) {
				Dialog3(v,isOr(v.getId()));
			}else
			{
				Dialog2(isOr(v.getId()));
			}
			break;
		case R.id.ziyuantubiao5:
			if (userId.equals(MyApplication.userid)) {
				Dialog3(v,isOr(v.getId()));
			}else
			{
				Dialog2(isOr(v.getId()));
			}
			break;
		case R.id.ziyuantubiao3s:
			if (userId.equals(MyApplication.userid)) {
				Dialog3(v,isOr(v.getId()));
			}else
			{
				Dialog2(isOr(v.getId()));
			}
			break;
		case R.id.ziyuantubiao1s:
			if (userId.equals(MyApplication.userid)) {
				Dialog3(v,isOr(v.getId()));
			}else
			{
				Dialog2(isOr(v.getId()));
			}
			break;
		case R.id.txt_jiaohuanmingpian:

			// The typed message is sent together with the card owner's id through
			// Exchange_business_cards.
			AlertDialog dialog = new AlertDialog.Builder(User_MIngPianXianShi.this)
					.create();
			final  EditText editText=new EditText(User_MIngPianXianShi.this);
			editText.setBackgroundResource(R.color.white);
			 dialog.setView(editText);
			dialog.setTitle("交换名片");

			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Exchange_business_cards(list_mingpian.getData().getUser_id(),editText.getText().toString().trim());
							dialog.dismiss();
						}
					});

			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			if (!dialog.isShowing()) {
				dialog.show();
			}
			break;
		case R.id.Img_User_MP_savetoTongXunLu://保存到通讯录
			// The progress dialog is dismissed as soon as ToSaveContactInfo returns, and the
			// success toast follows with no check on the outcome.
			ShowProgressDialog();
			SaveMingPian_To_TongXunLu.ToSaveContactInfo(User_MIngPianXianShi.this, list_mingpian.getData().getRealname(), list_mingpian.getData().getMobile(), list_mingpian.getData().getEmail(), list_mingpian.getData().getAddress(), list_mingpian.getData().getWeburl(), list_mingpian.getData().getQq(), list_mingpian.getData().getCompany(), list_mingpian.getData().getJob(), list_mingpian.getData().getPostcode(), list_mingpian.getData().getWeixin());
			bar.dismiss();
			Toast.makeText(User_MIngPianXianShi.this, "保存成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.Img_User_MP_Share://分享
				// Text, title URL and URL all use the card's share_url; SSO authorisation is
				// turned off and dialog mode is used.
				OnekeyShare oks = new OnekeyShare();
				 //关闭sso授权
				oks.disableSSOWhenAuthorize(); 

				 //信息
				oks.setText(list_mingpian.getData().getRealname() + "的名片：" + list_mingpian.getData().getShare_url());
							
				// title标题，微信、QQ和QQ空间等平台使用
				oks.setTitle("我的名片");
				// titleUrl QQ和QQ空间跳转链接 
				oks.setTitleUrl(list_mingpian.getData().getShare_url());
	 			
	 			//设置为对话模式
				oks.setDialogMode();
				

				// url在微信、微博，Facebook等平台中使用 
				oks.setUrl(list_mingpian.getData().getShare_url());
				 
				//图片
				oks.setImageUrl("http://img.example/user-head/sample.jpg");
				
				 // site是分享此内容的网站名称，仅在QQ空间使用
				 oks.setSite(getString(com.example.library.R.string.app_name));

				 // 启动分享GUI 
				 oks.show(User_MIngPianXianShi.this);
			break;
		default:
			break;
		}
	}
	/**
	 * Maps a clicked tile's view id to the resource id at the same index. It returns null when
	 * that index is not among the loaded entries, for example when the third tile is clicked while
	 * only two resources are loaded.
	 */
	public String isOr(int id)
	{
		for (int i = 0; i < ziYuanTuPu.getData().getList().size(); i++) {
			if (id==list.get(i).getId()) {
				return ziYuanTuPu.getData().getList().get(i).getId();
			}
		}
		return null;
	}
	/**
	 * Agree sends "1" and disagree sends "0" for the given resource id.
	 */
	public  void  Dialog2(final String id)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(User_MIngPianXianShi.this);
		 builder.setTitle("是否认同");
		 builder.setPositiveButton("认同", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				httpYesOrNo(id,"1");
			
			}
		});
		 builder.setNegativeButton("不认同", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					httpYesOrNo(id,"0");
			}
		});
		 builder.show();
	}
	/**
	 * Posts id and agree; the response is only logged, so agreement counts shown on the tiles do
	 * not change until a reload.
	 */
	public void httpYesOrNo(String id,String agree)
	{
		String url = httpUrl.Agreeordisagree+MyApplication.token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("agree",agree);
		JSONObject param = new JSONObject(params);
		JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url,
				param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("----------:" + obj);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.getMessage();
					}
				});
		objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10));
		mQueue.add(objRequest);
	}
	/**
	 * On delete, plays the burst on the tile and posts the id with mode 1, so a successful delete
	 * does not reload the resources.
	 */
	public  void  Dialog3(final View v,final String id)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(User_MIngPianXianShi.this);
		 builder.setTitle("是否删除");
		 builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mExplosionField.explode(v);
				String url = httpUrl.DelectResourceImage+MyApplication.token;
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", id);
				JSONObject param = new JSONObject(params);
				httpMeaage(param,url,1);
			}
		});
		 builder.setNegativeButton("放弃~", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
		});
		 builder.show();
	}
	/**
	 * Resource names are capped at four characters by the length filter; the add is posted with
	 * mode 0, so on success the resources are reloaded.
	 */
	public  void  Dialog()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(User_MIngPianXianShi.this);
		 builder.setTitle("请输入内容");
		 final EditText editText=new EditText(User_MIngPianXianShi.this);
		 editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		 editText.setBackgroundResource(R.color.white);
		 builder.setView(editText);
		 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String url = httpUrl.ResourceImage+MyApplication.token;
				Map<String, String> params = new HashMap<String, String>();
				params.put("name", editText.getText().toString());
				JSONObject param = new JSONObject(params);
				httpMeaage(param,url,0);
			}
		});
		 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
		});
		 builder.show();
	}
	 /**
	  * Shared poster for adding and deleting resources. Code 0 with mode 0 reloads the resources
	  * through httpMeaage2, code 0 with mode 1 does nothing further, and any other code shows the
	  * server's "err" text.
	  */
	 public void httpMeaage(JSONObject param,String url,int mode) {
			JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url,
					        param, new Response.Listener<JSONObject>() {
					            @Override
					            public void onResponse(JSONObject obj) {
					                System.out.println("----------:" + obj);
					                try {
										if(obj.getInt("code")==0)
										{   if(mode==0){
					                        try {
					                        	httpMeaage2(userId);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										}
										else
										{
											Toast.makeText(User_MIngPianXianShi.this, obj.getString("err").toString(), Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
					            }
					        }, new Response.ErrorListener() {
					            @Override
					            public void onErrorResponse(VolleyError error) {
					                Toast.makeText(User_MIngPianXianShi.this, "亲网络不流畅哦~", Toast.LENGTH_SHORT).show();
					            }
					        });
					objRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 10));
					mQueue.add(objRequest);
				}
	 /**
	  * Maps a page index to its binder, allowing for the optional pages. With three children,
	  * index 1 is the portrait; with two, index 1 is whichever optional page show_renmai says was
	  * added.
	  */
	 class MyPageScrollListener implements VerticalSlidingView.OnPageScrollListener {
			@Override
			public void onPageChanged(int position) {
				switch (position) {
				case 0:
					if (mIsFirst) {
						MInPianSHow();
						mIsFirst = false;
					}
					break;
				case 1:
	                    int size = mSlideView.getChildCount();
	                    //三个页面的情况
	                    if(size == 3)
	                    {
	                    	if(RenMaiFirst)
	                    	{
	                    		RenMaiHuaXIang();
	                    		RenMaiFirst=false;
	                    	}
	                    }else if(size == 2)
	                    {
	                    	if(show_renmai)
	                    	{
	                    		//人脉
	                        	if(RenMaiFirst)
		                    	{
		                    		RenMaiHuaXIang();
		                    		RenMaiFirst=false;
		                    	}
	                    	}else
	                    	{
	                    		//资源
	                    		if(ziyuanFirst)
	                    		{
	                    			ZiYuanTuPu();
		                    		ziyuanFirst=false;
	                    		}
	                    	}
	                    	
	                    }
					break;
				// Index 2 exists only when both optional pages were added, so it is always the
				// resource page.
				case 2:
					if (ziyuanFirst) {
						ZiYuanTuPu();
						ziyuanFirst = false;
					}
					break;
				default:
					break;
				}
			}
		}
	/**
	 * Binds the card page on the first focus change, whichever way focus went; mIsFirst is shared
	 * with page 0 of the listener, so the card page binds only once.
	 */
	@Override
public void onWindowFocusChanged (boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		if (mIsFirst) {
	  MInPianSHow();
	  mIsFirst = false;
	}
}

	/**
	 * Posts uid and msg; the success toast appears only when code is the string "0", any other
	 * code is silent, and no retry policy is set, so Volley's default applies.
	 */
	public void Exchange_business_cards(String uid,String message) {
		String url = httpUrl.Exchange_business_cards+MyApplication.token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("msg",message);
		JSONObject json = new JSONObject(params);
		JsonObjectRequest getqunxinxi = new JsonObjectRequest(
				Request.Method.POST, url, json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("code").equals("0")) {
								Toast.makeText(User_MIngPianXianShi.this, "申请成功", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(User_MIngPianXianShi.this, "申请失败", Toast.LENGTH_SHORT).show();
					}
				});
		mQueue.add(getqunxinxi);
	}
	/**
	 * Binds the card page. The arrow to the next page is hidden only when each of the two flags is
	 * null or "0"; for example "0" with "1" keeps it.
	 */
	private void MInPianSHow() {
		ImageView t1_next1 = (ImageView) first.findViewById(R.id.t1_next1);
		String str1 = list_mingpian.getData().getShow_renmaihx();
		String str2 = list_mingpian.getData().getShow_ziyuantupu();
		if(str1!=null)
		{
			if(str1.equals("0"))
			{
				if(str2!=null)
				{
					if(str2.equals("0"))
					{
						t1_next1.setVisibility(View.GONE);
					}
				}else
				{
					t1_next1.setVisibility(View.GONE);
				}
			}
		}else
		{
			if(str2!=null)
			{
				if(str2.equals("0"))
				{
					t1_next1.setVisibility(View.GONE);
				}
			}else
			{
				t1_next1.setVisibility(View.GONE);
			}
		}
		btn_fanhui = (Button) first.findViewById(R.id.lBTNuserMP_fanhui);
		img_erweima = (ImageView) first.findViewById(R.id.img_mingpianxianshi_erweima);
		img_touxiang = (CircleImageView) first.findViewById(R.id.user_mingpianxianshi_touxiang);
		// ---------textView-------------------------------------//
		txtBtn_xiugai = (TextView) first.findViewById(R.id.txt_xiugaimingpian);
		txt_name = (TextView) first.findViewById(R.id.txt_usermingpianxinashi_name);
		txt_gongsi = (TextView) first.findViewById(R.id.txt_mingpianxianshi_gongsi);

		txt_zhiwei = (TextView) first.findViewById(R.id.txt_mingpianxianshi_zhiwei);
		txtdizhi = (TextView) first.findViewById(R.id.txt_mingpianxianshi_dizhi);
		txt_dizhi1 = (TextView) first.findViewById(R.id.txt_mingpianxianshi_dizhi1);
		txteamil = (TextView) first.findViewById(R.id.txt_mingpianxianshi_youxiang);
		txtphone = (TextView) first.findViewById(R.id.txt_mingpianxianshi_phone);
		txtQQ = (TextView) first.findViewById(R.id.txt_mingpianxianshi_QQ);
		txtweburl = (TextView) first.findViewById(R.id.txt_mingpianxianshi_wangzhi);
		txtweixin = (TextView) first.findViewById(R.id.txt_mingpianxianshi_weixin);
		txtyoubian=(TextView) first.findViewById(R.id.txt_mingpianxianshi_youbian);
		txt_jiaohuan_MP=(TextView) first.findViewById(R.id.txt_jiaohuanmingpian);
		txt_jiaohuan_MP.setOnClickListener(this);
        img_save_toTXL=(ImageView) first.findViewById(R.id.Img_User_MP_savetoTongXunLu);
        img_share=(ImageView) first.findViewById(R.id.Img_User_MP_Share);
        img_save_toTXL.setOnClickListener(this);
        img_share.setOnClickListener(this);
		
			// The avatar loads asynchronously into the circular view with the shared loader
			// options.
			ImageLoader.getInstance().displayImage(list_mingpian.getData().getHeadpic(), img_touxiang,
					ImageLoad.options());

			// The QR code encodes the user id string.
			createQRImage(list_mingpian.getData().getUser_id());
			txt_name.setText(list_mingpian.getData().getRealname());
			txt_gongsi.setText(list_mingpian.getData().getCompany());
			txt_zhiwei.setText(list_mingpian.getData().getJob());
			txtdizhi.setText(list_mingpian.getData().getAddress());
			txt_dizhi1.setText(list_mingpian.getData().getAddress());
			txteamil.setText(list_mingpian.getData().getEmail());
			txtphone.setText(list_mingpian.getData().getMobile());
			txtQQ.setText(list_mingpian.getData().getQq());
			txtweburl.setText(list_mingpian.getData().getWeburl());
			txtweixin.setText(list_mingpian.getData().getWeixin());
			txtyoubian.setText(list_mingpian.getData().getPostcode());
			setdata1();
		
	}

	/**
	 * A non-owner sees the exchange button instead of edit. Edit finishes this activity first,
	 * then opens UserMingPian with the same card.
	 */
	private void setdata1() {
		if (!list_mingpian.getData().getUser_id()
				.equals(DengLuUserXinXi.getUserID())) {
			txtBtn_xiugai.setVisibility(View.GONE);
			txt_jiaohuan_MP.setVisibility(View.VISIBLE);
		}
		btn_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtBtn_xiugai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				User_MIngPianXianShi.this.finish();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("List_MP", list_mingpian);
				intent.putExtras(bundle);
				intent.setClass(User_MIngPianXianShi.this, UserMingPian.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * Returns early on a null or empty string. Otherwise it encodes UTF-8 text straight at 300x300
	 * and writes set modules as opaque black and the rest as opaque white, in row-major order:
	 * (x=10, y=2) goes to pixels[2*300+10] = pixels[610].
	 */
	public void createQRImage(String url) {
		try {
			if (url == null || "".equals(url)) {
				return;
			}

			if (url.length() < 1)
				return;
			// 识别参数设置
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
			BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT,
					hst);
			int width = QR_WIDTH;
			int height = QR_HEIGHT;

			// 二维矩阵转为一维像素数组,
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			// 生成二维图片的格式，使用RGB_565,这里直接生成bitmap,没有创建文件
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

			img_erweima.setImageBitmap(bitmap);

		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists one row per Alists entry and inflates a fresh row each time instead of reusing
	 * convertView. The bar width is percent*10 px, so "35" gives 350; a percent that is not an
	 * integer throws NumberFormatException.
	 */
	class MyAdpter extends BaseAdapter {
		@Override
		public int getCount() {
			return Alists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
					View view1 = getLayoutInflater().inflate(R.layout.activiy_renmaihuaxiangadpter, null);
					TextView name = (TextView) view1.findViewById(R.id.diqu);
					TextView baifenbi = (TextView) view1.findViewById(R.id.baifenbi);
                    int spX=Integer.parseInt(Alists.get(i).getPercent())*10;
					StatscsView staView = (StatscsView) view1.findViewById(R.id.statscsView1);
					ViewGroup.LayoutParams lp = staView.getLayoutParams();
					lp.width=Integer.parseInt(Alists.get(i).getPercent())*10;
					staView.setLayoutParams(lp);
					staView.setSpX(spX);
					name.setText(Alists.get(i).getName());
					baifenbi.setText(Alists.get(i).getPercent()+"%");
					return view1;
			}
		
	}
	/**
	 * Request body built up across SavePostion calls; map0 is keyed by trade id, so a repeated id
	 * replaces its earlier entry, and nothing ever clears either map.
	 */
	private Map<String, Map<String, Map<String, Object>>> map01 = new HashMap<String, Map<String, Map<String, Object>>>();
	Map<String, Map<String, Object>> map0 = new HashMap<String, Map<String, Object>>();

}

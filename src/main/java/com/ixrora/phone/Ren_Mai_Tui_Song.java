/*
 * Shows a pull-to-refresh list of recommended contacts fetched from the server. onCreate opens a
 * loading dialog, binds the adapter to an initially empty entity and starts the first fetch. Each
 * fetch replaces lv_list and passes it to the adapter, so row taps index the latest data.
 * Refreshing waits two seconds, then refetches. Error outcomes reach handler as codes that become
 * toasts.
 */
package com.ixrora.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.RenMaiTuiSong_Entiy;
import com.ixrora.user.AddFriendActivity;
import com.ixrora.user.UserZiLiaoActivity;
import com.ixrora.util.httpUrl;
import com.example.adapter.RenMaiTuiSong_adpter;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

import org.com.cctest.view.XListView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脉推送
 */
public class Ren_Mai_Tui_Song extends Activity implements XListView.IXListViewListener,RenMaiTuiSong_adpter.HandleClick_EDRM {
    private TextView img_shezhituisong;

    private Button btnfanhui;
    private com.example.adapter.RenMaiTuiSong_adpter lv_adpter;

    private Handler mHandler;
    private XListView lv_renmaituisong;
    private RequestQueue mQueue;
    /**
     * Starts empty so the adapter has an object before the first response arrives; each successful
     * fetch replaces it.
     */
    private RenMaiTuiSong_Entiy lv_list = new RenMaiTuiSong_Entiy();
    private ProgressDialog bar;
    /**
     * Set from the response's err field before code 1001 is sent, so the toast shows the server's
     * message.
     */
    private String err;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ren_mai_tui_song);
        mQueue = Volley.newRequestQueue(this);
        ShowProgressDialog();
        setview();
        // 设置下拉刷新监听器
        lv_renmaituisong.setPullLoadEnable(false);
        lv_renmaituisong.setXListViewListener(this);
        mHandler = new Handler();
        //返回
        btnfanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置推送
        img_shezhituisong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(Ren_Mai_Tui_Song.this, SheZhiTuiSong.class);
                startActivity(intent);
            }
        });

        getRenMaiTuiSong();

        lv_renmaituisong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                //跳转到用户资料，position减去下拉头
                Intent intent =new Intent();
                // The list's first row is the pull-down header, so row 1 maps to data index 0.
                intent.putExtra("uid",lv_list.getData().get(arg2-1).getUser_id());
                intent.setClass(Ren_Mai_Tui_Song.this,UserZiLiaoActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName()); }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the request queue when the screen is destroyed.
        mQueue.stop();
    }

    /**
     * 获取人脉推送列表
     */

    private void getRenMaiTuiSong(){
        // With a null body, this JsonObjectRequest sends a GET, and the token is appended to the
        // URL.
        String url = httpUrl.RenMaiTuiSong_List + DengLuUserXinXi.gettoken();
        JsonObjectRequest getrenmailist = new JsonObjectRequest(url, null,new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String code = response.getString("code");
                    // Any code other than "0" is treated as a server error, and its err text is
                    // shown.
                    if (code.equals("0") || "0".equals(code)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<RenMaiTuiSong_Entiy>() {
                        }.getType();

                        // The whole response, wrapper fields included, is parsed into the entity.
                        lv_list = gson.fromJson(response.toString().trim(), type);
                        lv_adpter.Refish(lv_list);
                        // The dialog is closed on every outcome: success, server error, parse
                        // error and network error.
                        bar.dismiss();
                    } else {
                        err = response.getString("err");
                        handler.sendEmptyMessage(1001);
                        bar.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1000);
                    bar.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                handler.sendEmptyMessage(1500);
                bar.dismiss();
            }
        });

        mQueue.add(getrenmailist);


    }
    /***
     * 控件
     */
    private  void setview(){
        img_shezhituisong=(TextView) findViewById(R.id.RMTS_shezhituisong);
        btnfanhui=(Button) findViewById(R.id.lBTNuserRMTS_fanhui);
        lv_renmaituisong=(XListView) findViewById(R.id.LV_Ren_Mai_TUI_song);


        // The adapter reports reply-button taps back through handleClick_huifu.
        lv_adpter = new RenMaiTuiSong_adpter(lv_list, this);
        lv_adpter.setHnadleClick(this);

        lv_renmaituisong.setAdapter(lv_adpter);
    }
    /***
     * 加载框
     **/
    private void ShowProgressDialog() {
        // Created and shown once, from onCreate; later refreshes only call dismiss.
        bar = new ProgressDialog(this);
        bar.setMessage("正在加载数据····");
        bar.setIndeterminate(false);

        bar.setCanceledOnTouchOutside(false);
        bar.show();

    }

    /**
     * Maps result codes to toasts: 1001 shows the server's err text, 1000 a parse error and 1500 a
     * generic access error.
     */
    private Handler handler = new Handler() {

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                Toast.makeText(Ren_Mai_Tui_Song.this, err, Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 1000) {
                Toast.makeText(Ren_Mai_Tui_Song.this, "解析错误", Toast.LENGTH_SHORT).show();
            }

            if (msg.what == 1500) {
                Toast.makeText(Ren_Mai_Tui_Song.this, "访问出错", Toast.LENGTH_SHORT).show();
            }
        }

    };
    @Override
    public void onRefresh() {
        // After a two-second delay it starts a new fetch, then stops the refresh indicator at
        // once, without waiting for the response.
        mHandler.postDelayed(new Runnable() {
            //向下拉加载------刷新
            @Override
            public void run() {
                getRenMaiTuiSong();
                onLoad();
            }
        }, 2000L);
    }

    @Override
    public void onLoadMore() {
    }

    private void onLoad() {
        lv_renmaituisong.stopRefresh();
        lv_renmaituisong.stopLoadMore();
        // The refresh time label is set to the fixed text meaning "just now".
        lv_renmaituisong.setRefreshTime("刚刚");
    }

    @Override
    public void handleClick_huifu(String userid, String userName) {
        Intent intent = new Intent();
        intent.putExtra("FK_ID",userid);
        intent.putExtra("FK_Name",userName);
        intent.setClass(this, AddFriendActivity.class);
        startActivity(intent);
    }
}

/*
 * Chat settings screen for one conversation partner: it shows the partner's avatar and name, a
 * blacklist toggle and a pin-to-top toggle, and rows that open the partner's profile and a report
 * screen. Each toggle flips its icon and flag at once, then posts the change through the
 * activity's Volley queue. A successful post re-fetches the blacklist into
 * MyApplication.messageBlack and closes the screen. The blacklist toggle's start state comes from
 * scanning MyApplication.messageBlack, so that cache must be non-null before this activity is
 * created.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.MessagehaoyousousuoEntity;
import com.ixrora.user.UserZiLiaoActivity;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.MyApplication;
import com.ixrora.util.ShowUtils;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Blacklist extends Activity implements OnClickListener {
    /**
     * Clickable rows: include_backs closes the screen, info opens the profile, jubao opens the
     * report screen.
     */
    private RelativeLayout include_backs, info, jubao;
    private ImageView heidanmingshezhi, shezhi, heimgdainheard;
    private RequestQueue mQueue;
    private TextView gongsi, infoName;
    /**
     * ontop is "1" when the conversation is already pinned; touxiang is the avatar image URL.
     */
    private String ontop, touxiang;
    private MessagehaoyousousuoEntity messageBlack;
    /**
     * toUserId is the partner's user id, sent to every server call and passed on to the profile
     * and report screens; messageid identifies the conversation for the pin request.
     */
    private String toUserId = "", messageid = "", name = "";
    private com.ixrora.util.ShowUtils showUtils;

    /**
     * bool mirrors the blacklist toggle and zhiding mirrors the pin toggle; onClick reads them to
     * decide which request to send.
     */
    private boolean bool = false, zhiding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liaotianshezhi);
        // One queue per activity instance; it is stopped in onDestroy.
        mQueue = Volley.newRequestQueue(this);
        toUserId = getIntent().getStringExtra("uid");
        ontop = getIntent().getStringExtra("ontop");
        messageid = getIntent().getStringExtra("messageid");
        name = getIntent().getStringExtra("name");
        touxiang = getIntent().getStringExtra("TouXiang");
        // The shared blacklist cache, read only here to set the toggle's start state.
        messageBlack = MyApplication.messageBlack;
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue so no further Volley callbacks are delivered after the activity is gone.
        mQueue.stop();
    }

    public void initView() {
        showUtils = new ShowUtils(this, "设置中...");
        include_backs = (RelativeLayout) findViewById(R.id.include_backs);
        include_backs.setOnClickListener(this);
        info = (RelativeLayout) findViewById(R.id.info);
        info.setOnClickListener(this);
        infoName = (TextView) findViewById(R.id.infoName);
        heimgdainheard = (ImageView) findViewById(R.id.heimgdainheard);
        // 用户信息
        ImageLoader.getInstance().displayImage(touxiang, heimgdainheard,
                ImageLoad.optionsTow());
        infoName.setText(name);
        shezhi = (ImageView) findViewById(R.id.zhidingshezhi);
        shezhi.setOnClickListener(this);
        heidanmingshezhi = (ImageView) findViewById(R.id.heidanmingshezhi);
        heidanmingshezhi.setOnClickListener(this);
        jubao = (RelativeLayout) findViewById(R.id.jubao);
        jubao.setOnClickListener(this);
        // 当前是否显示黑名单
        if (messageBlack.getData() != null) {
            for (int i = 0; i < messageBlack.getData().size(); i++) {
                if (messageBlack.getData().get(i).getUser_id().equals(toUserId)) {
                    heidanmingshezhi
                            .setImageResource(R.drawable.liaotianshezhi_checked);
                    bool = true;
                    break;
                } else {
                    bool = false;
                }
            }
        }
        // 当前是否显示在最顶层
        if (ontop != null && ontop.equals("1")) {
            shezhi.setImageResource(R.drawable.liaotianshezhi_checked);
            zhiding = true;
        }
    }

    /**
     * 发送线上请求
     *
     * @param type
     */
    public void httpMeaage(final String uid, String type) {
        String url;
        if (type.equals("set")) {
            url = httpUrl.BLACKLIST + MyApplication.token;
        } else {
            url = httpUrl.CANELBLACKLIST + MyApplication.token;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        JSONObject param = new JSONObject(params);
        JsonObjectRequest objRequest = new JsonObjectRequest(
                com.android.volley.Request.Method.POST, url, param,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        // Queues a fresh blacklist download so the cache reflects the change
                        // before this screen closes.
                        httpMeaage();
                        System.out.println("----------:" + obj);
                        showUtils.dismiss();
                        Toast.makeText(Blacklist.this, "设置成功", Toast.LENGTH_SHORT)
                                .show();
                        finish();
                        // Also finishes the activity held in privateMessage.instance.
                        privateMessage.instance.finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showUtils.dismiss();
                Toast.makeText(Blacklist.this, "网络有点问题~", Toast.LENGTH_SHORT)
                        .show();
                // onClick already flipped bool and the icon before the response came back;
                // flipping again here restores the previous state after a failed request.
                bool = !bool;
                heidanmingshezhi.setImageResource(bool ? R.drawable.liaotianshezhi_checked
                        : R.drawable.liaotianshezhi_unchecked);
                error.getMessage();
            }
        });
        // 20 s initial timeout, one retry, backoff multiplier 10, so the retry waits 20000 + 20000
        // × 10 = 220000 ms.
        objRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 10f));
        mQueue.add(objRequest);
    }

    // 置顶和取消置顶
    public void MeaageTop(String messageId, String type) {
        String url = httpUrl.ZHIDING + MyApplication.token;
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", messageId);
        params.put("top", type);
        JSONObject param = new JSONObject(params);
        JsonObjectRequest objRequest = new JsonObjectRequest(
                com.android.volley.Request.Method.POST, url, param,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        // Refreshes the blacklist cache here as well, although only the pin state
                        // changed.
                        httpMeaage();
                        System.out.println("----------:" + obj);
                        showUtils.dismiss();
                        Toast.makeText(Blacklist.this, "设置成功", Toast.LENGTH_SHORT)
                                .show();
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showUtils.dismiss();
                Toast.makeText(Blacklist.this, "网络有点问题~", Toast.LENGTH_SHORT)
                        .show();
                error.getMessage();
                // Unlike the blacklist error path, the optimistic toggle is not reverted; the
                // screen simply closes.
                finish();
            }
        });
        objRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 10f));
        mQueue.add(objRequest);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info:
                Intent i = new Intent(Blacklist.this, UserZiLiaoActivity.class);
                i.putExtra("uid", toUserId);
                startActivity(i);
                break;
            case R.id.include_backs:
                finish();
                break;
            case R.id.zhidingshezhi:
                // The request and the icon change go out together; the flag is flipped last and
                // the request's result does not change it back.
                if (zhiding) {// 如果当前显示
                    showUtils.ShowProgressDialog();
                    MeaageTop(messageid, "0");
                    shezhi.setImageResource(R.drawable.liaotianshezhi_unchecked);
                    zhiding = false;
                } else {
                    showUtils.ShowProgressDialog();
                    MeaageTop(messageid, "1");
                    shezhi.setImageResource(R.drawable.liaotianshezhi_checked);
                    zhiding = true;
                }
                break;
            case R.id.heidanmingshezhi:

                // The current bool picks the action: checked sends a remove ("no"), unchecked
                // sends an add ("set"). The error callback in httpMeaage relies on bool already
                // holding the new value when it flips it back.
                if (bool) {// 如果当前显示
                    showUtils.ShowProgressDialog();
                    httpMeaage(toUserId, "no");
                    heidanmingshezhi
                            .setImageResource(R.drawable.liaotianshezhi_unchecked);
                    bool = false;
                } else {
                    showUtils.ShowProgressDialog();
                    httpMeaage(toUserId, "set");
                    heidanmingshezhi
                            .setImageResource(R.drawable.liaotianshezhi_checked);
                    bool = true;
                }
                break;
            case R.id.jubao:
                Intent i2 = new Intent(Blacklist.this, JuBao.class);
                i2.putExtra("uid", toUserId);
                startActivity(i2);
                break;
            default:
                break;
        }

    }

    // 请求最新的黑名单
    public void httpMeaage() {
        String url = httpUrl.BLACKLISTLITEBIAO + MyApplication.token;
        JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.POST, url,
                null, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                System.out.println("黑名单:" + obj);
                Gson gson = new Gson();
                MessagehaoyousousuoEntity me = gson.fromJson(obj.toString(), MessagehaoyousousuoEntity.class);
                MyApplication.messageBlack = me;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.getMessage();
            }
        });
        objRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 10f));
        mQueue.add(objRequest);
    }
}

/*
 * Shows the signed-in user's friends as a list grouped by initial letter, with letter-index
 * jumping, live search, chat on tap and friend deletion on long press. volleyGet fetches the
 * friends, and runnable turns them into sorted rows. Two lists hold the data: list_all keeps every
 * friend, and list_show holds what the adapter displays, with a TITLE row inserted before each
 * letter group. map_IsHead maps each group letter to its title row's position. Search and deletion
 * both rebuild list_show and map_IsHead in place from list_all, and error outcomes reach
 * handler_msg as message codes that become toasts.
 */
package com.ixrora.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.activity.MyGroup;
import com.ixrora.activity.privateMessage;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.FriendsList;
import com.ixrora.user.UserZiLiaoActivity;
import com.ixrora.util.MyApplication;
import com.ixrora.util.ShowUtils;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友列表
 */
public class PhonePersion extends Activity implements View.OnClickListener,PhoneAdapter.HandleClick_perseon{
    PinnedSectionListView listView;
    LetterIndexView letterIndexView;
    EditText edit_search;
    TextView txt_center;
    //列表显示内容
    private ArrayList<PhoneBean> list_show;
    //保存全部好友
    private ArrayList<PhoneBean> list_all;
    //保存每组第一个item的position
    public HashMap<String, Integer> map_IsHead;
    /**
     * Built in initData around list_show and map_IsHead, so those two collections must be cleared
     * and refilled, never reassigned, or the adapter would keep showing the old objects.
     */
    private PhoneAdapter adapter;
    /**
     * Row types stored on each PhoneBean: ITEM rows are real friends, TITLE rows are group
     * headers, and only ITEM rows respond to clicks.
     */
    public static final int ITEM = 0;
    public static final int TITLE = 1;
    private Button lBTN_fanhui;

    private RelativeLayout wodequn;
    private ShowUtils showUtils;
    private RequestQueue mQueue;
    /**
     * Server error text written by the delete callback and read by handler_msg when it handles
     * code 1401.
     */
    private String err = "";
    /**
     * One popup reused for every long-pressed row; its view, constview, holds the delete button.
     */
    private PopupWindow popupWindow;
    private View constview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone);

        mQueue = Volley.newRequestQueue(this);
        edit_search = (EditText) findViewById(R.id.edit_search);
        listView = (PinnedSectionListView) findViewById(R.id.phone_listview);
        letterIndexView = (LetterIndexView) findViewById(R.id.phone_LetterIndexView);
        txt_center = (TextView) findViewById(R.id.phone_txt_center);

        // initView only registers listeners, and each of them runs after user input, by which time
        // initData has created the lists and adapter they use.
        initView();
        initData();
        volleyGet();
        initPopWindow();



    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName()); }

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

    private void initPopWindow() {
        constview = getLayoutInflater().inflate(R.layout.popupwindow_shanchuquanchengyuan,null);
        popupWindow = new PopupWindow(constview,  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.AnimationLeftFade);

    }

    /**
     * Wires the back button, the "my groups" row, search, the letter index and the row clicks, and
     * opens the loading dialog that volleyGet's callbacks dismiss.
     */
    private void initView() {
        lBTN_fanhui = (Button) findViewById(R.id.lBTN_fanhui);
        lBTN_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showUtils = new ShowUtils(this,"正在加载数据...");
        showUtils.ShowProgressDialog();
        wodequn = (RelativeLayout) findViewById(R.id.wodequn);
        wodequn.setOnClickListener(this);
        edit_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Both collections are shared with the adapter, so they are emptied in place and
                // then refilled from list_all.
                list_show.clear();
                map_IsHead.clear();
                // The text is upper-cased before matching, so a query such as "zh" is tested as
                // "ZH" against the name and the English name.
                String content = arg0.toString().trim().toUpperCase();

                // With no query, every friend is shown. For sorted head letters A, A, B this
                // yields list_show [TITLE A, A1, A2, TITLE B, B1] and map_IsHead {A:0, B:3}.
                if (TextUtils.isEmpty(content)) {
                    for (int i = 0; i < list_all.size(); i++) {
                        PhoneBean bean = list_all.get(i);
                        //将每组的第一项设置为组头
                        if (!map_IsHead.containsKey(bean.getHeadChar())) {
                            PhoneBean bean1 = new PhoneBean();
                            bean1.setName(bean.getName());
                            bean1.setType(TITLE);
                            list_show.add(bean1);
                            //记录组头所在的position
                            map_IsHead.put(bean1.getHeadChar(), list_show.size()-1);
                        }
                        bean.setType(ITEM);
                        list_show.add(bean);
                    }
                } else {
                    for (int i = 0; i < list_all.size(); i++) {
                        PhoneBean bean = list_all.get(i);
                        // A friend is kept if the query appears anywhere in either name, and group
                        // titles are added only for letters that have a match.
                        if (bean.getName().indexOf(content) != -1 || bean.getName_en().indexOf(content) != -1) {
                            if (!map_IsHead.containsKey(bean.getHeadChar())) {
                                PhoneBean bean1 = new PhoneBean();
                                bean1.setName(bean.getName());
                                bean1.setType(TITLE);
                                list_show.add(bean1);
                                map_IsHead.put(bean1.getHeadChar(), list_show.size()-1);
                            }
                            bean.setType(ITEM);
                            list_show.add(bean);
                        }
                    }
                }
                // Called in both branches, even when nothing matched and the list is now empty.
                adapter.notifyDataSetChanged();
            }
        });
        //索引字母事件监听
        letterIndexView.init(new LetterIndexView.OnTouchLetterIndex() {
            @Override
            public void touchLetterWitch(String letter) {
                txt_center.setVisibility(View.VISIBLE);
                txt_center.setText(letter);
                //根据索引首字母定位
                if (adapter.map_IsHead.containsKey(letter)) {//如果含有此索引就定位到指定的字母组
                    // Letters with no group in the current, possibly filtered, list are ignored,
                    // so the list does not move.
                    listView.setSelection(adapter.map_IsHead.get(letter));
                }
            }

            @Override
            public void touchFinish() {
                txt_center.setVisibility(View.GONE);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // TITLE rows are not clickable. A friend row opens the private chat with the
                // friend's id, name and avatar URL.
                if (list_show.get(position).getType() == ITEM) {
                    String uid = list_show.get(position).getUserId();
                    String name = list_show.get(position).getName();
                    String heapic_url = list_show.get(position).getImageUrl();
                    Intent chat = new Intent();

                    chat.putExtra("userid", uid);
                    chat.putExtra("name", name);
                    chat.putExtra("touxiang", heapic_url);
                    chat.setClass(PhonePersion.this, privateMessage.class);
                    startActivity(chat);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Only friend rows get the delete popup.
                if (list_show.get(position).getType() == ITEM){
                    popupWindow.setWidth(150);
                    popupWindow.setHeight(view.getHeight());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    // The popup is placed just to the right of the pressed row, at the row's
                    // screen position, and only when it is not already showing.
                    if(!popupWindow.isShowing()){
                        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupwindow_shanchuqunchengyuan));

                        int location[] = new int[2];
                        view.getLocationOnScreen(location);
                        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth(), location[1]);
                    }

                    TextView txt_shanchu = (TextView) constview.findViewById(R.id.txt_shanchu);

                    // The listener is replaced on every long press, so the delete button always
                    // acts on the most recently pressed position.
                    txt_shanchu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Delete_friends(position);
                            popupWindow.dismiss();
                        }
                    });
                }
                // Returning true consumes the long press, so the plain item click does not also
                // open the chat.
                return true;
            }

        });


    }

    /**
     * Asks the server to delete the friend at the given position in list_show. Code "0" with data
     * "true" removes the friend locally, and any other code shows the server's err text. A parse
     * failure and a network error each show their own toast.
     */
    private void Delete_friends(final int position) {
        String url = httpUrl.Delete_friends + DengLuUserXinXi.gettoken();
        HashMap<String,String> param = new HashMap<String, String>();
        // The bean is captured now, so the removal targets this friend even if list_show is
        // rebuilt while the request is pending.
        final PhoneBean target = list_show.get(position);
        param.put("uid",target.getUserId());
        // The uid goes in a JSON POST body, and the token is appended to the URL.
        JSONObject parmas = new JSONObject(param);
        JsonObjectRequest delerefrieds = new JsonObjectRequest(Request.Method.POST, url, parmas, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("code").equals("0")){
                        if (response.getString("data").equals("true")){
                            // removed from all friends, then the shown list, its heads and map_IsHead are rebuilt
                            list_all.remove(target);
                            // Setting the box to its own text fires afterTextChanged again, which
                            // rebuilds the list with the current search text still applied.
                            edit_search.setText(edit_search.getText());
                        }
                    }else {
                        err = response.getString("err");
                        handler_msg.sendEmptyMessage(1401);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_msg.sendEmptyMessage(1402);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler_msg.sendEmptyMessage(1500);

            }
        });
        mQueue.add(delerefrieds);
    }

    /**
     * Creates the empty collections and binds the adapter to them; it must run before any search,
     * index touch or fetch result arrives.
     */
    protected void initData() {
        list_all = new ArrayList<PhoneBean>();
        list_show = new ArrayList<PhoneBean>();
        //保持每个索引第一个item的位置
        map_IsHead = new HashMap<String, Integer>();
        adapter = new PhoneAdapter(this, list_show, map_IsHead);
        adapter.setHnadleClick(this);
        listView.setAdapter(adapter);
    }

    /**
     * Replaced by the parsed response in volleyGet and read by runnable.
     */
    FriendsList friendsList = new FriendsList();

    /**
     * Fetches the friend list with the application's token and parses the whole body into a
     * FriendsList. On failure it closes the loading dialog and shows the generic access-error
     * toast.
     */
    private void volleyGet(){
        String url = httpUrl.Friends_List + MyApplication.token;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Gson g = new Gson();
                Type type = new TypeToken<FriendsList>() {
                }.getType();
                friendsList = g.fromJson(s, type);
                // Building the rows runs on the main thread. The adapter is then refreshed through
                // handler on the main thread.
                runnable.run();
                showUtils.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("aa", "get请求失败" + volleyError.toString());
                showUtils.dismiss();
                handler_msg.sendEmptyMessage(1500);
            }
        });
        mQueue.add(request);
    }

    /**
     * Only refreshes the adapter, whatever the message.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Maps result codes to toasts: 1401 shows the server's err text, 1402 a JSON parsing error and
     * 1500 a generic access error.
     */
    private Handler handler_msg = new Handler(){

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what ==1401){
                Toast.makeText(PhonePersion.this, err, Toast.LENGTH_SHORT).show();
            }
            if (msg.what ==1402){
                Toast.makeText(PhonePersion.this, "JSON解析错误", Toast.LENGTH_SHORT).show();
            }
            if (msg.what ==1500){
                Toast.makeText(PhonePersion.this, "访问出错", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Copies name, avatar and user id from each FriendsList entry into list_all, sorts them, then
     * appends title and friend rows to list_show, which initData creates empty.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            friendsList.getData().size();
            for (int i = 0; i < friendsList.getData().size(); i++){
                PhoneBean cityBean = new PhoneBean();
                cityBean.setName(friendsList.getData().get(i).getRealname());
                cityBean.setImageUrl(friendsList.getData().get(i).getHeadpic());
                cityBean.setUserId(friendsList.getData().get(i).getUser_id());
                list_all.add(cityBean);
            }
            //进行排序
            MemberSortUtil sortUtil = new MemberSortUtil();
            // Sorting must come first, because the grouping loop adds a title only at the first
            // friend of each letter and relies on friends with the same letter being adjacent.
            Collections.sort(list_all, sortUtil);//排序
            for (int i = 0; i < list_all.size(); i++) {
                PhoneBean bean = list_all.get(i);
                //将每组的第一项设置为组头
                if (!map_IsHead.containsKey(bean.getHeadChar())) {
                    PhoneBean bean1 = new PhoneBean();
                    bean1.setName(bean.getName());
                    bean1.setImageUrl(bean.getImageUrl());
                    bean1.setUserId(bean.getUserId());
                    bean1.setType(TITLE);
                    list_show.add(bean1);
                    //记录组头所在的position
                    map_IsHead.put(bean1.getHeadChar(), list_show.size()-1);
                }
                list_show.add(bean);
            }
            // The adapter refresh goes through handler instead of being called directly here.
            handler.sendMessage(handler.obtainMessage());
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wodequn:
                Intent startActivitygGroup = new Intent(this,MyGroup.class);
                startActivity(startActivitygGroup);
                break;

        }
    }
    /**
     * 根据拼音排序
     */
    public class MemberSortUtil implements Comparator<PhoneBean> {
        @Override
        public int compare(PhoneBean lhs, PhoneBean rhs) {
            // Orders friends by their English name using the Chinese-locale collator, with a new
            // collator obtained for each comparison.
            Comparator<Object> cmp = Collator.getInstance(java.util.Locale.CHINA);
            return cmp.compare( lhs.getName_en(),rhs.getName_en());
        }
    }

    /**
     * Adapter callback for tapping a person inside a row; opens the user profile with the id under
     * "uid" in a Bundle.
     */
    @Override
    public void handleClick_person(String Rid) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("uid", Rid);
        intent.putExtras(bundle);
        intent.setClass(this, UserZiLiaoActivity.class);
        startActivity(intent);
    }
}

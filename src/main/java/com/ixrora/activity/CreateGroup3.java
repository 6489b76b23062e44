/*
 * Last step of creating a group: downloads the user's friend list, shows each friend with a
 * toggle, and collects the chosen user ids in dataList. The group id and name arrive as intent
 * extras. Tapping tianjia posts name, the id list and the id to the create-group endpoint; the
 * list adapter is attached only after the friend list has been parsed. The progress dialog opened
 * on submit is closed by the response or error callback.
 */
package com.ixrora.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.entity.FriendsList;
import com.ixrora.util.CircleImageView;
import com.ixrora.util.ImageLoad;
import com.ixrora.util.MyApplication;
import com.ixrora.util.ShowUtils;
import com.ixrora.util.httpUrl;
import com.example.yunjiebid.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroup3 extends Activity implements OnClickListener {
    private ListView listView;
    private TextView flish;
    /**
     * tianjia sends the create request; flinsh closes the screen.
     */
    TextView tianjia, flinsh;
    /**
     * User ids of the friends currently toggled on; rows read it in getView and change it in their
     * tap handler, and it is sent as the uids parameter.
     */
    private List<Object> dataList = new ArrayList<Object>();
    private RequestQueue mQueue;
    private String id, name;
    private Adpter adpter;
    private TextView add;
    private com.ixrora.util.ShowUtils showUtils;
    /**
     * Replaced wholesale by the parsed response in volleyGet; the adapter reads whatever object
     * this field holds at bind time.
     */
    FriendsList friendsList = new FriendsList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select);
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        mQueue = Volley.newRequestQueue(this);
        // Shared progress dialog, shown on submit and dismissed by the create-group callbacks.
        showUtils = new ShowUtils(this, "创建中...");
        initView();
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
        super.onDestroy();
        mQueue.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tianjia:
                showUtils.ShowProgressDialog();
                // Sends the live dataList, so the ids toggled on at the moment of the tap are
                // posted.
                SendPost(id, name, dataList);
                break;
            case R.id.flinsh:
                finish();
                break;
        }
    }

    /**
     * Builds the create-group body: name, uids and the group id under "tid", posting it with the
     * token appended to the URL.
     */
    public void SendPost(String id, String name, List list) {
        String url = httpUrl.CreateGroup + MyApplication.token;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", name);
        params.put("uids", list);
        params.put("tid", id);
        // org.json's JSONObject(Map) wraps the list value, so uids goes out as a JSON array of the
        // selected ids.
        JSONObject param = new JSONObject(params);
        // With no method argument and a non-null body, Volley's JsonObjectRequest sends a POST.
        JsonObjectRequest objRequest = new JsonObjectRequest(url, param,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        System.out.println("----------:" + obj);
                        try {
                            // Code "1" shows the server's err text and keeps the screen open for
                            // another try; code "0" reports success and closes. Any other code, or
                            // a missing field caught below, leaves the dialog showing.
                            if (obj.getString("code").toString().equals("1")) {
                                Toast.makeText(CreateGroup3.this, obj.getString("err").toString(), Toast.LENGTH_SHORT).show();
                                showUtils.dismiss();
                            } else if (obj.getString("code").toString().equals("0")) {
                                Toast.makeText(CreateGroup3.this, "创建成功~", Toast.LENGTH_LONG).show();
                                showUtils.dismiss();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only dismisses the dialog; dataList and the screen stay as
                // they were so the user can resend.
                Toast.makeText(CreateGroup3.this, "网络有点不好~", Toast.LENGTH_SHORT).show();
                showUtils.dismiss();
                error.getMessage();
            }
        });
        objRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 10f));
        mQueue.add(objRequest);
    }

    public void initView() {
        add = (TextView) findViewById(R.id.tianjia);
        add.setOnClickListener(this);
        flish = (TextView) findViewById(R.id.flinsh);
        flish.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.select_listview);
        adpter = new Adpter();
        volleyGet();
    }


    /**
     * Fetches the friend list with a GET and parses the whole body into FriendsList; on failure it
     * only logs, and the list never gets an adapter.
     */
    private void volleyGet() {
        String url = httpUrl.Friends_List + MyApplication.token;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println(s);
                Gson g = new Gson();
                // The anonymous TypeToken subclass supplies the target type for Gson.
                Type type = new TypeToken<FriendsList>() {
                }.getType();
                friendsList = g.fromJson(s, type);
                // The adapter is attached only now, so getCount first runs on parsed data.
                listView.setAdapter(adpter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("aa", "get请求失败" + volleyError.toString());
            }
        });
        mQueue.add(request);
    }

    class Adpter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null data list counts as zero friends.
            return friendsList.getData() != null ? friendsList.getData().size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Rows do not use getItem or getItemId; getView reads friendsList directly by
            // position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // Captures the list current at bind time; the tap handler below reads friend data
            // through this reference.
            final FriendsList ft = friendsList;
            final ViewHolder viewHolder;
            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.item_select_item, null);
                viewHolder = new ViewHolder();
                viewHolder.aware = (CircleImageView) v.findViewById(R.id.friendImage);
                viewHolder.txt = (TextView) v.findViewById(R.id.item_phone_txt_name);
                viewHolder.select = (ImageView) v.findViewById(R.id.selectOr);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            viewHolder.txt.setText(ft.getData().get(position).getRealname());
            // A reused row shows this friend's own state, kept in dataList.
            boolean on = dataList.contains(ft.getData().get(position).getUser_id());
            viewHolder.select.setTag(on ? "yes" : null);
            viewHolder.select.setImageResource(on ? R.drawable.renmai_xuanzehaoyou_xuanzhong : R.drawable.renmai_xuanzehaoyou_weixuanzhong);
            // false tells Universal Image Loader not to measure the actual view size when sizing
            // the image.
            ImageAware imageAware = new ImageViewAware(viewHolder.aware, false);
            ImageLoader.getInstance().displayImage(ft.getData().get(position).getHeadpic(), imageAware, ImageLoad.options());
            // The final copy lets the click listener update this row's own icon and tag.
            final ViewHolder holder = viewHolder;
            viewHolder.select.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag mirrors membership in dataList: null means not selected, "yes" means
                    // selected. Each tap flips the tag, the icon and the list entry together.
                    if (holder.select.getTag() == null) {
                        holder.select.setImageResource(R.drawable.renmai_xuanzehaoyou_xuanzhong);
                        dataList.add(ft.getData().get(position).getUser_id());
                        System.out.println(dataList.size() + "选中");
                        holder.select.setTag("yes");
                    } else {
                        holder.select.setImageResource(R.drawable.renmai_xuanzehaoyou_weixuanzhong);
                        dataList.remove(ft.getData().get(position).getUser_id());
                        holder.select.setTag(null);
                        System.out.println(dataList.size() + "去掉");
                    }
                }
            });
            return v;
        }

        /**
         * Caches the row's views in the row's tag so a recycled row skips findViewById.
         */
        class ViewHolder {
            CircleImageView aware;
            TextView txt;
            ImageView select;
        }
    }
}

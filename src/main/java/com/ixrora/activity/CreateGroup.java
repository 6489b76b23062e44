/*
 * First step of creating a group: shows the trade categories from MyApplication.dictionary in a
 * grid and lets the user pick one. Selection lives in map (at most one key) and ids (the chosen
 * id), both changed only by the row tap handler. Next passes the chosen id to CreateGroup2 as the
 * "id" extra and closes this screen; without a choice it shows a prompt instead.
 */
package com.ixrora.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrora.entity.Dictionary;
import com.ixrora.util.MyApplication;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class CreateGroup extends Activity implements OnClickListener {
    private GridView gridView;
    /**
     * Keys are the selected category ids; the tap handler refuses new picks while it is non-empty,
     * so it never holds more than one key.
     */
    private Map<String, Boolean> map = new HashMap<String, Boolean>();
    private MyspringAdpater myspringAdpater;
    /**
     * The id forwarded to the next step; null when nothing is selected.
     */
    private String ids;
    private RelativeLayout back, next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creategroup);
        init();
    }

    /**
     * Reports page start and session resume to the Umeng analytics agent; onPause reports the
     * matching end.
     */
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

    public void init() {
        back = (RelativeLayout) findViewById(R.id.back);
        gridView = (GridView) findViewById(R.id.gridView);
        next = (RelativeLayout) findViewById(R.id.next);
        next.setOnClickListener(this);
        back.setOnClickListener(this);
        myspringAdpater = new MyspringAdpater();
        gridView.setAdapter(myspringAdpater);
    }

    class MyspringAdpater extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 when the dictionary has no data or an empty category list, so the grid is
            // blank instead of failing.
            if (MyApplication.dictionary.getData() != null && MyApplication.dictionary.getData().getPtrade().size() > 0) {
                return MyApplication.dictionary.getData().getPtrade().size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int arg0) {
            // Items are identified only by position; the row data is read straight from the
            // dictionary in getView.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int postion, View v, ViewGroup parent) {
            // A new row is inflated on every call, so each rebuilt row takes its selection tag
            // from map.
            View view = getLayoutInflater().inflate(R.layout.adpater_sprinner, null);
            TextView srpinner = (TextView) view.findViewById(R.id.sprinner);
            final ImageView xuanzhong = (ImageView) view.findViewById(R.id.xuanzhong);
            srpinner.setText(MyApplication.dictionary.getData().getPtrade().get(postion).getName());
            // A row whose id is in map shows as selected when the grid rebuilds it, for example
            // after scrolling.
            if (map.containsKey(MyApplication.dictionary.getData().getPtrade().get(postion).getId())) {
                xuanzhong.setTag("yes");
                xuanzhong.setImageResource(R.drawable.xuanzhong);
            }
            srpinner.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // ids takes the tapped row's id only when the tap selects it.
                    String id = MyApplication.dictionary.getData().getPtrade().get(postion).getId();
                    System.out.println("选中");
                    // A null tag means this row is not selected.
                    if (xuanzhong.getTag() == null) {
                        // A second pick is refused while another category is selected; the user
                        // must clear the first one before choosing again.
                        if (map.size() > 0) {
                            Toast.makeText(CreateGroup.this, "只能选择一个", Toast.LENGTH_SHORT).show();
                        } else {
                            xuanzhong.setTag("yes");
                            xuanzhong.setImageResource(R.drawable.xuanzhong);
                            ids = id;
                            map.put(ids, true);
                            System.out.println("显示");
                        }
                    } else {
                        // Clearing the tapped row empties map and ids, so Next will prompt again
                        // until a new choice is made.
                        map.remove(id);
                        ids = null;
                        xuanzhong.setTag(null);
                        xuanzhong.setImageResource(R.drawable.renmai_xuanzehaoyou_weixuanzhong);
                        System.out.println("隐藏");
                    }
                }
            });
            return view;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                Intent i = new Intent(CreateGroup.this, CreateGroup2.class);
                // Both null and an empty string count as no choice; the screen stays open.
                if (ids == null || ids.equals("")) {
                    Toast.makeText(CreateGroup.this, "请选择", Toast.LENGTH_SHORT).show();
                } else {
                    i.putExtra("id", ids);
                    startActivity(i);
                    finish();
                }
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }

    }

}

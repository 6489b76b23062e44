/*
 * Shows a list of strings as single TextView rows and colors each row by its state. A row is red
 * when the given ListView reports it checked, blue when its text equals the text chosen through
 * setSelectedPosition, and light grey otherwise. The selection is kept as text, so every row
 * holding the same string turns blue.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yunjiebid.R;

import java.util.List;

public class USER_SHEZHIDINGYUE_ADAPTER extends BaseAdapter{
	private List<String> list;
	private Context mContext;
	private ListView mlistview;
	private int selectedPos = -1;    
    private String selectedText = "";    
    
    
	/**
	 * -1 clears the selected text; an index below list.size() stores that row's text; a larger
	 * index changes nothing. Example: with "a", "b", "a", setSelectedPosition(2) stores "a", so
	 * rows 0 and 2 turn blue unless they are checked.
	 */
	public void setSelectedPosition(int pos) {    
        if (pos == -1) {    
            selectedText = "";    
            this.notifyDataSetChanged();    
        } else if(list != null){    
            if(pos < list.size()){  
                selectedPos = pos;    
                selectedText = list.get(pos);    
                this.notifyDataSetChanged();  
            }  
        }    
    }   
	

	public USER_SHEZHIDINGYUE_ADAPTER(Context context,List<String> list,ListView listview) {
		// 获取上下文
		this.mContext = context;
		this.list = list;
		this.mlistview=listview;
	}

	@Override
	public int getCount() {
		// 数据源的数量
		return list.size() > 0 ? list.size() : 0;

	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int position) {
		// 参数 position:当前条目位置
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		// 获取convertView
		if(convertView==null){
			 // The root of choose_item must be a TextView, because it is cast directly.
			 tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
		}else{
			tv= (TextView) convertView;
		}
		
		tv.setText(list.get(position));
		// The size is set on every bind, overriding the layout's value.
		tv.setTextSize(14);
		updateTextColor(position,tv);
		return tv;
	}
	
	public void updateTextColor(int position,View view){    
        int fontColor;    
        //根据ListView的item的选中与否设置文本颜色    
        if(mlistview.isItemChecked(position)){  
            fontColor = 0xFFFF0000;    //红色    
        }else if(selectedText != null && selectedText.equals(list.get(position))){    
            fontColor = 0xFF0000FF;//蓝色    
        }else{    
            fontColor = mContext.getResources().getColor(R.color.TouBiaoSouSUoFont_Hui);//浅灰色    
        }    
        ((TextView)view).setTextColor(fontColor);      
    }    
	
}

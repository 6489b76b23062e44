/*
 * Feeds a PinnedSectionListView with PhoneBean entries of two view types. Type 0 rows show a
 * contact's name, user id, head picture and a selection mark. Type 1 rows show a section heading
 * letter, which the list pins while scrolling. Selection is not stored in the adapter: each bind
 * reads the list view's checked state through updateimgageview, and setSelectedPosition either
 * unchecks a heading or triggers a rebind so the marks follow that state.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrora.phone.PhoneBean;
import com.ixrora.phone.PinnedSectionListView;
import com.ixrora.util.ImageLoad;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.HashMap;

public class YaoQingHaoYou_adpter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter  {
	private ArrayList<PhoneBean> list;
	Context context;
	public HashMap<String, Integer> map_IsHead;
	private LayoutInflater layoutInflater;
	/**
	 * The list view this adapter serves; its checked-item state decides which selection drawable
	 * each contact row shows.
	 */
	private PinnedSectionListView mlistview;
	@SuppressLint("UseSparseArrays")
	public YaoQingHaoYou_adpter(Context context, ArrayList<PhoneBean> list,HashMap<String, Integer> h,PinnedSectionListView list1) {
		this.context = context;
		this.list = list;
		this.map_IsHead=h;
		this.mlistview=list1;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getViewTypeCount() {
		// Each PhoneBean's getType must return 0 or 1, because the list view keeps one
		// recycled-view pool per type and expects types below this count.
		return  2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return list.get(position).getType();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// convertView comes only from the pool for this position's type, so in each branch its tag
		// is the holder built for that same layout.
		int type = getItemViewType(i);
		ViewHolder viewHolder;
		switch (type) {
		case 0:
			if (view == null) {
				viewHolder = new ViewHolder();
				view = layoutInflater.inflate(R.layout.listview_tongxunlu_item,
						null);
				viewHolder.aware=(ImageView) view.findViewById(R.id.img_touxiang);
				viewHolder.xunazhong=(ImageView)view.findViewById(R.id.img_xuanzhong);
				viewHolder.txt = (TextView) view.findViewById(R.id.txtname);
				viewHolder.txtphone=(TextView)view.findViewById(R.id.txtphone);
				view.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) view.getTag();

			viewHolder.txt.setText(list.get(i).getName());
			viewHolder.txtphone.setText(list.get(i).getUserId());
			// ImageViewAware is built with checkActualViewSize off, so the loader does not take
			// the target size from the view's measured dimensions.
			ImageAware imageAware=new ImageViewAware(viewHolder.aware, false);
			ImageLoader.getInstance().displayImage(list.get(i).getImageUrl(), imageAware,ImageLoad.optionsTow());
			// The mark is set on every bind, so a recycled row shows the checked state for its new
			// position.
			updateimgageview(i,viewHolder.xunazhong);
			break;

		case 1:
			if (view == null) {
				viewHolder = new ViewHolder();
				view = layoutInflater
						.inflate(R.layout.item_phone_title, null);
				viewHolder.txt = (TextView) view
						.findViewById(R.id.item_phone_txt_head);
				view.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) view.getTag();

			// Heading rows fill only txt; the holder's other fields stay null for this type.
			viewHolder.txt.setText(list.get(i).getHeadChar());
			break;
		}
		return view;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only heading rows (type 1) are pinned.
		return viewType == 1;
	}

	private class ViewHolder {
		private TextView txt;
		private TextView txtphone;
		private ImageView aware;
		private ImageView xunazhong;
	}

	// 选中item
	public void setSelectedPosition(int pos) {
		// A heading row is unchecked straight away, so headings never stay selected. For a contact
		// row the adapter is notified, and every visible row rebinds and reads the current checked
		// state again.
		if (getItemViewType(pos) == 1)
			mlistview.setItemChecked(pos, false);
		else
			this.notifyDataSetChanged();
	}

	public void updateimgageview(int i,View v) {
		// Maps the list view's checked flag for this position to one of two background drawables.
		if (mlistview.isItemChecked(i)) {
			v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.renmai_xuanzehaoyou_xuanzhong));
		}else{
			v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.quanzi_un));
		}
	}
}

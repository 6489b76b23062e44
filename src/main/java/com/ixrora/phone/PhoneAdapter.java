/*
 * Fills a pinned-section list from one list of PhoneBean rows of two kinds. Rows of type 1 are
 * letter headers showing the bean's head letter, and all other rows show a name and an avatar
 * loaded through the universal image loader. The list and the letter-to-position map are the
 * caller's own objects, held by reference, so the caller's changes are what the list shows.
 * Tapping an avatar passes that row's user id to the listener given to setHnadleClick, which must
 * be set before any avatar can be tapped.
 */
package com.ixrora.phone;

import java.util.ArrayList;
import java.util.HashMap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yunjiebid.R;
import com.ixrora.util.ImageLoad;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 好友/群成员列表: friend rows (type 0: avatar and name) under letter headers (type 1). Tapping an
 * avatar hands the friend's user id to the HandleClick_perseon.
 */
public class PhoneAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	/**
	 * Row order here is display order, and position is the index into this list, which is also
	 * returned as the item id.
	 */
	private ArrayList<PhoneBean> list;
	/**
	 * Head letter → position of its header row; filled by the screen.
	 */
	public HashMap<String, Integer> map_IsHead;
	private LayoutInflater inflater;
	/**
	 * Receives avatar taps; it stays null until setHnadleClick is called.
	 */
	private HandleClick_perseon handleClick;

	public PhoneAdapter(Context context, ArrayList<PhoneBean> list, HashMap<String, Integer> map_IsHead) {
		this.list = list;
		this.map_IsHead = map_IsHead;
		inflater = LayoutInflater.from(context);
	}

	public void setHnadleClick(HandleClick_perseon handleClick) {
		this.handleClick = handleClick;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Row types must be 0 or 1, because getItemViewType returns the bean's type unchanged and
		// the list only accepts types below this count.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).getType();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Type 1 rows are the headers the pinned list keeps at the top while scrolling.
		return viewType == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PhoneBean bean = list.get(position);
		// Each type inflates its own layout, and the list only hands back a recycled view of the
		// same type, so a header view is never bound as a friend row.
		if (getItemViewType(position) == 1) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_phone_title, parent, false);
			}
			((TextView) convertView.findViewById(R.id.item_phone_txt_head)).setText(bean.getHeadChar());
			return convertView;
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_phone_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_phone_txt_name)).setText(bean.getName());
		ImageView touxiang = (ImageView) convertView.findViewById(R.id.friendImage);
		ImageLoader.getInstance().displayImage(bean.getImageUrl(), touxiang, ImageLoad.options());
		// A new listener is set on every bind, so a recycled row reports the bean of its current
		// position and not the one it first showed.
		touxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleClick.handleClick_person(bean.getUserId());
			}
		});
		return convertView;
	}

	public interface HandleClick_perseon {
		public void handleClick_person(String uid);
	}
}

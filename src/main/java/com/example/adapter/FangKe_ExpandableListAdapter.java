/*
 * Feeds a two-level expandable list. Group rows are the header strings in _listDataHeader, and
 * each header is the key into _listDataChild, whose list supplies that group's
 * UserFangKe_ZIITEM_List child rows. A child row shows the avatar, the name, the company text
 * (placed in the time view) and the job. Its getIs_friend value decides the add button's
 * background and whether that button gets a listener. Avatar taps and add taps on rows that are
 * not friends go to the HandleClick set by setHnadleClick. Every header needs an entry in the map,
 * because child lookups go by header with no fallback.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixrora.entity.UserFangKe_ZIITEM_List;
import com.ixrora.util.CircleImageView;
import com.ixrora.util.ImageLoad;
import com.example.yunjiebid.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class FangKe_ExpandableListAdapter extends BaseExpandableListAdapter {
	private Context _context;
	private List<String> _listDataHeader; // header titles
	// child data keyed by header title
	private HashMap<String, List<UserFangKe_ZIITEM_List>> _listDataChild;
	private HandleClick handleClick;

	/**
	 * touxiang_click receives the user id of a tapped avatar; handleClick receives the user id and
	 * real name when an add button is tapped.
	 */
	public interface HandleClick {
		public void handleClick(String id, String name);

		public void touxiang_click(String id);
	}

	public void setHnadleClick(HandleClick hc) {
		this.handleClick = hc;
	}

	public FangKe_ExpandableListAdapter(Context context,
			List<String> listDataHeader,
			HashMap<String, List<UserFangKe_ZIITEM_List>> listDataSon) {
		this._context = context;
		for (int ii = listDataHeader.size(); ii > -1; ii--) {
		}
		this._listDataHeader = listDataHeader;
		this._listDataChild = listDataSon;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// The header string at groupPosition is the map key. A header with no map entry gives null
		// here, and the following get then fails.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("NewApi")
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// The fields are read before the view is prepared; items and FH_ID are final so the
		// listeners below capture this child's values.
		final UserFangKe_ZIITEM_List items = (UserFangKe_ZIITEM_List) getChild(
				groupPosition, childPosition);
		String FK_Name = items.getRealname();
		String FK_time = items.getCompany_name();
		String FK_job = items.getJob();
		String FK_ShiRouHaoYou = items.getIs_friend();
		final String FH_ID = items.getUser_id();
		String FK_headurl = items.getHeadpic();
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.user_fangkelistitem_zi,
					null);
		}
		CircleImageView img_touxiang = (CircleImageView) convertView
				.findViewById(R.id.img_fangke_touxiang);
		TextView txtName = (TextView) convertView
				.findViewById(R.id.txt_fangke_name);
		TextView job = (TextView) convertView
				.findViewById(R.id.txt_fangke_job);
		TextView txtTime = (TextView) convertView
				.findViewById(R.id.txt_fangke_time);
		Button btn_add = (Button) convertView.findViewById(R.id.btn_AddFangke);
		txtName.setText(FK_Name);
		// The literal text "null" counts as missing and is shown blank, so "null" becomes "" while
		// any other company string is shown unchanged.
		if (FK_time.equals("null")) {
			txtTime.setText("");
		} else {
			txtTime.setText(FK_time);
		}
		// The job uses the same rule: the text "null" is cleared and any other value is displayed
		// as is.
		if (FK_job.equals("null")) {
			job.setText("");
		} else {
			job.setText(FK_job);
		}

		ImageLoader.getInstance().displayImage(FK_headurl, img_touxiang,
				ImageLoad.optionsTow());
		// The avatar listener is replaced on every bind so it reports this child's user id, even
		// on a recycled row.
		img_touxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClick.touxiang_click(FH_ID);
			}
		});

		// Only the value "1" gets the already-added background and no tap action; any other value,
		// such as "0", gets the add background and a listener that forwards to handleClick.
		if (FK_ShiRouHaoYou.equals("1")) {
			@SuppressWarnings("deprecation")
			Drawable btnBackgroundd = (Drawable) _context.getResources()
					.getDrawable(R.drawable.yitianjia);
			// View.setBackground needs API 16, which is why the method carries the NewApi
			// suppression.
			btn_add.setBackground(btnBackgroundd);
			// a recycled row may still carry the add listener of another visitor
			btn_add.setOnClickListener(null);
		} else {
			@SuppressWarnings("deprecation")
			Drawable btnBackgroundd = (Drawable) _context.getResources()
					.getDrawable(R.drawable.tianjia_xxhdpi);
			btn_add.setBackground(btnBackgroundd);
			btn_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handleClick.handleClick(FH_ID, items.getRealname());
				}
			});

		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// size() is never negative, so the first branch is never taken and the result is always
		// the size of this header's child list.
		int size = 0;
		if (this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size() < 0) {
			size = 0;
		} else {
			this._listDataChild.get(this._listDataHeader.get(groupPosition))
					.size();
			size = this._listDataChild.get(this._listDataHeader.get(groupPosition))
					.size();
		}
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.userfangke_listitem_fu,
					null);
		}
		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.txt_fangkeriqi);
		// Passing a null typeface with BOLD keeps the default font family and makes only the style
		// bold.
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which change when data changes, so they are reported as
		// unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the expandable list view deliver child click events for every child
		// row.
		return true;
	}
}

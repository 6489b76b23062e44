/*
 * Lists saved filters by title, each row with a delete icon. getView reuses rows through a
 * ViewHolder and, on every bind, gives the icon a new click listener that passes the filter's id
 * and the row position to the handler set through setHnadleClick. Only the icon gets a listener,
 * so taps elsewhere in the row still reach the ListView's own item click.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.view.UserShaiXuan_list;
import com.example.yunjiebid.R;

import java.util.List;

/**
 * The user's saved filters: a title per row and a delete icon that reports the filter id and row.
 * The row itself stays clickable for the list's own item click.
 */
public class ShaiXuan_Adpter extends BaseAdapter {
	private Context context;
	private List<UserShaiXuan_list> list;
	LayoutInflater inflater = null;

	/**
	 * Must be set before any delete icon is tapped, because the icon's click calls it without
	 * checking for null.
	 */
	private HandleClick_shaixuan_lsitview handleClick;

	public void setHnadleClick(HandleClick_shaixuan_lsitview hc) {
		this.handleClick = hc;
	}

	public interface HandleClick_shaixuan_lsitview {
		void hangleClick(String fid_ID, int postion);
	}

	public ShaiXuan_Adpter(Context context, List<UserShaiXuan_list> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_shaixuan_item, null);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_shaixuan_title);
			holder.img_delete = (ImageView) convertView.findViewById(R.id.img_shaixuan_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt_title.setText(list.get(position).getTitle());
		// Re-created on each bind so that a recycled row reports the item now at this position,
		// not the one it first showed.
		holder.img_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is read from the list at click time, using the position captured when the
				// row was bound.
				handleClick.hangleClick(list.get(position).getId(), position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView txt_title;
		ImageView img_delete;
	}
}

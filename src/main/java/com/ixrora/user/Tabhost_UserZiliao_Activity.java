/*
 * Shows a user's profile inside a Fragment: the text fields, the groups joined, the tags and the
 * hobbies, all read from one shared UserZiLiaoListentiy model. onCreateView compares the profile's
 * user id with the logged-in id and sets edt_fou, and that flag decides whether rows become
 * editable, visibility checkboxes appear and the tag and hobby grids accept add and delete. Edits
 * come from dialogs, a date picker or a two-wheel area popup and go to EditZiLiaoToServer,
 * EditYinCang or Add_Or_Delete_*, which post JSON through one Volley queue. Results come back as
 * integer codes sent to handler, which turns each into a Toast. The model must be set through
 * setListUserZiLiaos before the view is created.
 */
package com.ixrora.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixrora.activity.ChaKanQunXinXi;
import com.ixrora.activity.MyGroup;
import com.ixrora.activity.ResourceImage;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.ZiDingyi_SetSexDialog;
import com.ixrora.user.ALL_ShengShi_DIQU_List.Data.Province2;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;
import com.ixrora.wheel.widget.OnWheelChangedListener;
import com.ixrora.wheel.widget.WheelView;
import com.ixrora.wheel.widget.adapters.ArrayWheelAdapter;
import com.example.adapter.GRZL_BiaoQian_Adpter;
import com.example.adapter.GRZL_CanYuDeQun_Adpter;
import com.example.adapter.GRZL_Like_adpter;
import com.example.view.MyGridView;
import com.example.yunjiebid.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the area popup's two buttons and the visibility checkboxes, and
 * OnWheelChangedListener so a new province refills the city wheel.
 */
public class Tabhost_UserZiliao_Activity extends Fragment implements
		OnClickListener, OnWheelChangedListener {
	/**
	 * Root of the inflated layout; every widget lookup in SetView and OnClickEditZiLiao goes
	 * through it, so it must be inflated first.
	 */
	private View view;
	/**
	 * Popup layout inflated once in initpopupwindow and reused by each WheelViewDialog call, so
	 * the wheels keep their identity between openings.
	 */
	private View constview;
	private TextView txtname, txtzhanggao, txtbirthday, txtsex, txtare,
			txtphone, txteamil, txtareid, txtgeqian, hed_xianshiquanbu;
	/**
	 * Created in SetView and stopped in onDestroyView; every request in this class goes through
	 * it.
	 */
	private RequestQueue mQueue;// 创建请求队列
	/**
	 * Shared profile model, also handed to the three grid adapters, so changing its lists and then
	 * calling notifyDataSetChanged updates the grids. onCreateView reads it at once, so it must
	 * not be null then.
	 */
	private UserZiLiaoListentiy ListUserZiLiaos;
	/**
	 * Province names. The next two arrays hold, per province, the city names and city ids in the
	 * same order, so one pair of wheel indices picks a matching name and id.
	 */
	private String[] LIst_WheelView_fu;
	private String[][] LIst_WheelView_zi;
	private String[][] LIst_WheelView_ziID;
	/**
	 * Error text from the server, stored before code 1401 is sent; the handler toasts whatever it
	 * holds at that moment.
	 */
	private String err;
	private MyGridView Mgv_canyudequn, mygv_userbiaoqian, mygv_userlike;
	private GRZL_CanYuDeQun_Adpter Mgv_canyudequn_adpter;;
	private GRZL_BiaoQian_Adpter BianQian_adpter;
	private GRZL_Like_adpter AiHao_adpter;
	private ImageView img_to_mygroup;
	/** 显示字段 */
	private CheckBox chk_name, chk_zhanmghao, chk_birthday, chk_sex, chk_are,
			chk_phone, chk_eamil, chk_geqian;

	public UserZiLiaoListentiy getListUserZiLiaos() {
		return ListUserZiLiaos;
	}

	public void setListUserZiLiaos(UserZiLiaoListentiy listUserZiLiaos) {
		ListUserZiLiaos = listUserZiLiaos;
	}

	private Boolean far = true;
	/**
	 * 1 when the viewed profile belongs to the logged-in user, else 0. It is set before SetView
	 * because SetView and the later setup calls branch on it.
	 */
	private int edt_fou = 0;
	/**
	 * Host callback for a saved real name; ShowEditDialog calls it without a null check, so it has
	 * to be set before a name can be saved.
	 */
	private XiuGaiZiLiao_name xiugaiziliao;

	public void setXiugaiziliao(XiuGaiZiLiao_name xiugaiziliao) {
		this.xiugaiziliao = xiugaiziliao;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tabhost_user_zi_liao, null);
		// Owner check: the profile's user id must equal the logged-in id exactly for editing to be
		// enabled.
		if (ListUserZiLiaos.getData().getUser_id()
				.equals(DengLuUserXinXi.getUserID())) {
			edt_fou = 1;
		}
		// Order matters: SetView creates the queue, finds the widgets and builds the adapters that
		// SetData, OnClickxianshixuanze and OnClickEditZiLiao then use. initpopupwindow must run
		// before any area pick opens the popup.
		SetView();
		SetData();
		initpopupwindow();
		OnClickxianshixuanze();
		OnClickEditZiLiao();
		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts Umeng page tracking under the class's simple name; onPause ends the same page
		// name so the two calls stay paired.
		MobclickAgent.onPageStart(getClass().getSimpleName());

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());

	}

	@Override
	public void onDestroyView() {
		// Stops the queue's dispatcher threads when the view goes away, so requests still waiting
		// are not sent.
		mQueue.stop();
		super.onDestroyView();
	}

	// 控件Click事件
	public View.OnClickListener myonclicklistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relativeLayout_name:
				String name = txtname.getText().toString();
				ShowEditDialog(name, "realname", "姓名");
				break;
			case R.id.relativeLayout_birthday:
				SelectDate();
				break;
			case R.id.relativeLayout_sex:
				// The sex dialog sends "1" for male and "2" for female, the same codes SetData
				// decodes when it fills txtsex.
				ZiDingyi_SetSexDialog.Builder budile = new ZiDingyi_SetSexDialog.Builder(
						getActivity());
				budile.setBoy(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditZiLiaoToServer("1", "sex");
						// The label changes at once; the model's sex is updated only if
						// EditZiLiaoToServer gets a success reply.
						txtsex.setText("男");
						dialog.dismiss();
					}
				});
				budile.setGirl(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditZiLiaoToServer("2", "sex");
						txtsex.setText("女");
						dialog.dismiss();
					}
				});
				budile.create().show();
				break;
			case R.id.relativeLayout_are:
				SelectAll_Shengshidiqu(v);
				break;
			case R.id.relativeLayout_phone:
				// With no phone shown, opens the bind screen; otherwise opens the change screen
				// with the current mobile and type "P". Both branches finish the host activity.
				if (txtphone.getText().equals("")) {
					Intent intent = new Intent();
					intent.putExtra("Come", "G");
					intent.setClass(getActivity(), BangDingShouJiHao.class);
					startActivity(intent);
					getActivity().finish();

				} else {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							BangdingShouJiHao_HavePhone.class);
					Bundle bundle = new Bundle();
					bundle.putString("Phone", ListUserZiLiaos.getData()
							.getMobile().toString());
					bundle.putString("type", "P");
					bundle.putString("Come", "G");
					intent.putExtras(bundle);
					startActivity(intent);
					getActivity().finish();

				}
				break;
			case R.id.relativeLayout_eamil:
				// Same pattern for email: the change screen is the phone screen again, with type
				// "E" and the email passed under the "Phone" key.
				if (txteamil.getText().equals("")) {
					Intent intent = new Intent();
					intent.putExtra("Come", "G");
					intent.setClass(getActivity(), BangDingEamil.class);
					startActivity(intent);
					getActivity().finish();

				} else {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							BangdingShouJiHao_HavePhone.class);
					Bundle bundle = new Bundle();
					bundle.putString("Phone", ListUserZiLiaos.getData()
							.getEmail().toString());
					bundle.putString("type", "E");
					bundle.putString("Come", "G");
					intent.putExtras(bundle);
					startActivity(intent);
					getActivity().finish();

				}
				break;
			case R.id.relativeLayout_geqian:
				String geqian = txtgeqian.getText().toString();
				ShowEditDialog(geqian, "sign", "个签");
				break;
			case R.id.img_to_mygroup:
				Intent mygroup = new Intent();
				mygroup.setClass(getActivity(), MyGroup.class);
				startActivity(mygroup);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only wired for the owner. The code treats the position equal to the list size as the extra
	 * add cell: with 3 tags, positions 0 to 2 are tags and 3 opens the add dialog. A long press on
	 * any other position offers deletion.
	 */
	private void GV_item_Click() {
		mygv_userbiaoqian.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == ListUserZiLiaos.getData().getTags().size()) {
					// -1 marks a tag add and -2 a hobby add; Dialog_gvitem_click reads that value
					// to choose between Add_Or_Delete_Tags and Add_Or_Delete_Like.
					Dialog_gvitem_click(-1, 1, "添加标签", "请填写标签名称");
				}

			}
		});
		mygv_userlike.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == ListUserZiLiaos.getData().getHobbies().size()) {
					Dialog_gvitem_click(-2, 1, "添加爱好", "请填写爱好名称");
				}
			}
		});
		mygv_userbiaoqian
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						if (position != ListUserZiLiaos.getData().getTags()
								.size()) {
							Dialog_gvitem_click(position, 0, "是否删除该标签",
									"BQ");
						}

						return false;
					}
				});
		mygv_userlike.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != ListUserZiLiaos.getData().getHobbies().size()) {
					Dialog_gvitem_click(position, 0, "是否删除该爱好", "AH");
				}
				return false;
			}
		});
	}

	/**
	 * 一个标签或爱好的Item_Click
	 * 
	 * @param position
	 */
	public void Dialog_gvitem_click(final int position, int type, String title,
			final String hint) {
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.setTitle(title);
		if (type == 1) {
			final EditText ed_content = new EditText(getActivity());
			ed_content.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			ed_content.setHint(hint);
			ed_content.setHintTextColor(Color.LTGRAY);
			ed_content.setBackgroundResource(R.color.white);
			ed_content.setFocusable(true);
			LinearLayout llContent = new LinearLayout(getActivity());
			llContent.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 200, 4f);
			paramsLeft.gravity = Gravity.CENTER;
			llContent.addView(ed_content, paramsLeft);

			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "添加",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String Edit_contente = ed_content.getText()
									.toString();
							if (position == -1) {// 添加标签
								Add_Or_Delete_Tags(true, Edit_contente, -1);
							} else {// 添加爱好
								Add_Or_Delete_Like(true, Edit_contente, position);
							}

							dialog.dismiss();
						}
					});
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.setView(llContent);

			// The dialog is shown first, then focus is requested and the keyboard toggled, because
			// focus and input need the dialog's window to exist.
			if (!dialog.isShowing()) {
				dialog.show();
				ed_content.setFocusable(true);
				ed_content.requestFocus();
				onFocusChange(true, ed_content);

			}

		} else {
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "删除",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (hint.equals("BQ")) {
								// The item text is read when the user confirms, using the
								// long-pressed position.
								String tags = ListUserZiLiaos.getData()
										.getTags().get(position);
								Add_Or_Delete_Tags(false, tags, position);
							} else {
								String likes = ListUserZiLiaos.getData()
										.getHobbies().get(position);
								Add_Or_Delete_Like(false, likes, position);
							}
							dialog.dismiss();
						}
					});
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			if (!dialog.isShowing()) {
				dialog.show();

			}
		}

	}

	/**
	 * 设置对话框弹出时需要的EditText自动获取焦点且弹出软件盘
	 * 
	 * @param isFocus
	 * @param edt
	 */
	private void onFocusChange(final boolean isFocus, final EditText edt) {
		// Runs 100 ms later on the thread that created the Handler, giving the dialog time to
		// attach. toggleSoftInput flips the keyboard's state rather than forcing it open.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) edt.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				} else {
					imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
				}
			}
		}, 100);

	}

	/**
	 * 添加或删除爱好
	 * 
	 * @param isAdd
	 *            是否为添加
	 * @param edit_contente
	 *            需要删除或添加爱好的内容
	 * @param position
	 *            需要删除或添加的爱好的编号
	 */
	public void Add_Or_Delete_Like(final boolean isAdd,
			final String edit_contente, final int position) {
		// URL is the add or delete endpoint constant with the login token appended; the body is
		// {"hobby": text}.
		String url = "";
		if (isAdd) {
			url = httpUrl.Add_Hobby + DengLuUserXinXi.gettoken();
		} else {
			url = httpUrl.Delete_Hobby + DengLuUserXinXi.gettoken();
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("hobby", edit_contente);
		JSONObject params = new JSONObject(param);
		JsonObjectRequest hobby = new JsonObjectRequest(Method.POST, url,
				params, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						// The cached list and the grid change only after an HTTP success, and the
						// response body is not checked. A delete removes the same item text that
						// the server gets.
						if (isAdd) {
							ListUserZiLiaos.getData().getHobbies()
									.add(edit_contente);
							AiHao_adpter.notifyDataSetChanged();
						} else {
							ListUserZiLiaos.getData().getHobbies()
									.remove(edit_contente);
							AiHao_adpter.notifyDataSetChanged();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any network or HTTP error shows the generic failure toast (code 3000)
						// and leaves the local list unchanged.
						handler.sendEmptyMessage(3000);
					}
				});
		mQueue.add(hobby);
	}

	/**
	 * 添加或删除标签
	 * 
	 * @param isAdd
	 *            是否为添加
	 * @param edit_contente
	 *            需要删除或添加标签的内容
	 * @param position
	 *            需要删除或添加的标签的编号
	 */
	public void Add_Or_Delete_Tags(final boolean isAdd,
			final String edit_contente, final int position) {
		// Same request shape as hobbies, with the body key "tag".
		String URL;
		if (isAdd) {
			URL = httpUrl.Add_Tags + DengLuUserXinXi.gettoken();
		} else {
			URL = httpUrl.Delete_Tags + DengLuUserXinXi.gettoken();
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("tag", edit_contente);
		JSONObject params = new JSONObject(param);
		JsonObjectRequest tags = new JsonObjectRequest(Method.POST, URL,
				params, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						// Same rule as for hobbies: the local list changes only after the request
						// succeeds. Deletes here remove by the position fixed earlier.
						if (isAdd) {
							ListUserZiLiaos.getData().getTags()
									.add(edit_contente);
							BianQian_adpter.notifyDataSetChanged();
						} else {
							ListUserZiLiaos.getData().getTags()
									.remove(position);
							BianQian_adpter.notifyDataSetChanged();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(3000);
					}
				});
		mQueue.add(tags);
	}

	/**
	 * Click的事件
	 */
	private void OnClickEditZiLiao() {
		@SuppressWarnings("unused")
		Intent intent = new Intent(getActivity(), ResourceImage.class);
		RelativeLayout rlyt_name = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_name);
		RelativeLayout rlyt_zhanghao = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_zhanghao);
		RelativeLayout rlyt_birthday = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_birthday);
		RelativeLayout rlyt_sex = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_sex);
		RelativeLayout rlyt_area = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_are);
		RelativeLayout rlyt_phone = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_phone);
		RelativeLayout rlyt_eamil = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_eamil);
		RelativeLayout rlyt_geqian = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_geqian);

		// 参与的群
		Mgv_canyudequn
				.setOnItemClickListener(new MyGridView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent groupxiangxi = new Intent();
						groupxiangxi.putExtra("QunId", ListUserZiLiaos
								.getData().getGroups().get(position).getId());
						groupxiangxi.setClass(getActivity(),
								ChaKanQunXinXi.class);
						startActivity(groupxiangxi);
					}
				});

		// Owners get click handlers on every row. For visitors, each key in the hidden list
		// removes its row with GONE; for example, hides of "mobile" and "sign" drop the phone and
		// signature rows.
		if (edt_fou == 1) {
			rlyt_name.setOnClickListener(myonclicklistener);
			rlyt_zhanghao.setOnClickListener(myonclicklistener);
			rlyt_birthday.setOnClickListener(myonclicklistener);
			rlyt_geqian.setOnClickListener(myonclicklistener);
			rlyt_eamil.setOnClickListener(myonclicklistener);
			rlyt_sex.setOnClickListener(myonclicklistener);
			rlyt_area.setOnClickListener(myonclicklistener);
			rlyt_phone.setOnClickListener(myonclicklistener);
			img_to_mygroup.setOnClickListener(myonclicklistener);

		} else {
			// These keys must match the strings Chk_Click sends, since the same list is read back
			// here.
			List<String> hides = ListUserZiLiaos.getData().get_hides();
			int size = hides.size();
			for (int k = 0; k < size; k++) {
				String hides_str = hides.get(k);
				if (hides_str.equals("realname")) {
					rlyt_name.setVisibility(View.GONE);
				}
				if (hides_str.equals("username")) {
					rlyt_zhanghao.setVisibility(View.GONE);
				}
				if (hides_str.equals("mobile")) {
					rlyt_phone.setVisibility(View.GONE);
				}
				if (hides_str.equals("email")) {
					rlyt_eamil.setVisibility(View.GONE);
				}
				if (hides_str.equals("sex")) {
					rlyt_sex.setVisibility(View.GONE);
				}
				if (hides_str.equals("birthday")) {
					rlyt_birthday.setVisibility(View.GONE);
				}
				if (hides_str.equals("area_id")) {
					rlyt_area.setVisibility(View.GONE);
				}
				if (hides_str.equals("sign")) {
					rlyt_geqian.setVisibility(View.GONE);
				}
			}

		}

	}

	private ALL_ShengShi_DIQU_List List_shengshidiqu;
	private PopupWindow popupWindow;
	private WheelView mView_Sheng, mViewCity;
	private String str_sheng = "";

	private String str_shi = "";
	private String diqu;

	/**
	 * Reads the cached region data from MyApplication. Code "0" means usable. It builds the three
	 * parallel arrays; a province with no children gets one "" name and one "" id, so the city
	 * wheel always has an index 0. Example: a province with two cities gives zi[i] = {c1, c2} and
	 * ziID[i] = {id1, id2}.
	 */
	private void SelectAll_Shengshidiqu(View v) {
		List_shengshidiqu = MyApplication.Diqu_data;
		if (List_shengshidiqu.getCode().equals("0")) {
			List<Province2> province2 = List_shengshidiqu.getData()
					.getProvince2();
			LIst_WheelView_fu = new String[province2.size()];
			LIst_WheelView_zi = new String[province2.size()][];
			LIst_WheelView_ziID = new String[province2.size()][];

			for (int i = 0; i < province2.size(); i++) {
				LIst_WheelView_fu[i] = province2.get(i).getName();

				List<Province2.AreaChilds> childs = province2.get(i).getChilds();
				String[] str_childs = { "" };
				String[] str_childs_ID = { "" };

				if (childs.size() > 0) {

					str_childs = new String[childs.size()];
					str_childs_ID = new String[childs.size()];

					for (int j = 0; j < childs.size(); j++) {
						str_childs[j] = childs.get(j).getName();
						str_childs_ID[j] = childs.get(j).getId();
					}

				}
				LIst_WheelView_zi[i] = str_childs;
				LIst_WheelView_ziID[i] = str_childs_ID;

			}

			WheelViewDialog(LIst_WheelView_fu, LIst_WheelView_zi, "area_id", v);
		} else {
			// A non-zero code is reported through 1401, which toasts the current err text.
			handler.sendEmptyMessage(1401);
		}
	}

	private void initpopupwindow() {
		constview = getActivity().getLayoutInflater().inflate(
				R.layout.popwindowwheelview, null);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		popupWindow = new PopupWindow(constview, -1, -2);
	}

	/**
	 * 地区的弹出框
	 * 
	 * @param v
	 */
	private void WheelViewDialog(String[] lIstHangYe2, String[][] lIstHangYe_zi2,
			final String key, View v) {
		// Fills the province wheel, selects index 0 and calls updateCities so the city wheel
		// matches. It wires both buttons to this class's onClick, dims the window to 0.5 and shows
		// the popup at the bottom of v; the dismiss listener restores full opacity.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		mView_Sheng = (WheelView) constview.findViewById(R.id.id_province);
		mViewCity = (WheelView) constview.findViewById(R.id.id_city);
		mView_Sheng.addChangingListener(this);
		mView_Sheng.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
				lIstHangYe2));
		mView_Sheng.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mView_Sheng.setCurrentItem(0);
		updateCities();

		TextView txtquxiao = (TextView) constview.findViewById(R.id.pop_wheelview_txt_quxiao);
		TextView txtque = (TextView) constview.findViewById(R.id.pop_wheelview_txt_Queding);
		txtquxiao.setOnClickListener(this);
		txtque.setOnClickListener(this);

		// Background, dimming and dismiss listener are set only when the popup is not already
		// open, so a second call does not dim twice.
		if (!popupWindow.isShowing()) {
			popupWindow
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.popwindow_addhaoyou_bg));
			backgroundAlpha(0.5f);
			popupWindow.setOnDismissListener(new poponDismissListener());
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		}

	}

	/**
	 * Sets the alpha of the whole activity window, which dims everything behind the popup.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * Restores alpha 1 on every dismissal, whether by confirm, cancel or an outside touch.
	 */
	class poponDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * 弹出框的点击事件
	 */
	@Override
	public void onClick(View v) {
		// Confirm uses the current province and city indices to read both the city name and its
		// id. The label shows province plus city name, and only the id goes to the server. Every
		// checkbox case rebuilds and sends the full hidden list.
		switch (v.getId()) {
		case R.id.pop_wheelview_txt_quxiao:
			popupWindow.dismiss();
			break;
		case R.id.pop_wheelview_txt_Queding:
			popupWindow.dismiss();
			str_shi = LIst_WheelView_zi[mView_Sheng.getCurrentItem()][mViewCity
					.getCurrentItem()];
			// Kept in a field because the success path of EditZiLiaoToServer writes this text into
			// the model's area.
			diqu = str_sheng + str_shi;
			String area_id = LIst_WheelView_ziID[mView_Sheng.getCurrentItem()][mViewCity
					.getCurrentItem()];
			txtare.setText(diqu);
			EditZiLiaoToServer(area_id, "area_id");
			break;
		case R.id.GerenZiliao_chk_name:
		case R.id.GerenZiliao_chk_birthday:
		case R.id.GerenZiliao_chk_sex:
		case R.id.GerenZiliao_chk_are:
		case R.id.GerenZiliao_chk_phone:
		case R.id.GerenZiliao_chk_eamil:
		case R.id.GerenZiliao_chk_geqian:
			Chk_Click();
			break;
		default:
			break;
		}
	}

	private String set_birthday;

	/**
	 * 日期选择
	 */
	private void SelectDate() {
		// Today's date, used both as the picker's start date and as the upper bound for a valid
		// birthday.
		final Calendar cd = Calendar.getInstance();
		new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Every call acts: the listener runs once per pick.
						{
							// DatePicker months are zero-based, so one is added for display. Parts
							// are not zero-padded: year Y, month index 2, day 5 becomes "Y-3-5".
							int monthOfYear1 = monthOfYear + 1;
							set_birthday = year + "-" + monthOfYear1 + "-"
									+ dayOfMonth;
							// Rejects any future date by comparing year, then zero-based month,
							// then day against today; a rejected pick only shows code 1501 and
							// sends nothing.
							if (year > cd.get(Calendar.YEAR)) {
								handler.sendEmptyMessage(1501);
							} else if (year == (cd.get(Calendar.YEAR))
									&& monthOfYear > (cd.get(Calendar.MONTH))) {
								handler.sendEmptyMessage(1501);
							} else if (year == (cd.get(Calendar.YEAR))
									&& monthOfYear == (cd.get(Calendar.MONTH))
									&& dayOfMonth > (cd.get(Calendar.DATE))) {
								handler.sendEmptyMessage(1501);
							} else {
								txtbirthday.setText(set_birthday);
								EditZiLiaoToServer(set_birthday, "birthday");
							}
						}
					}
				}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
				cd.get(Calendar.DATE)).show();

	}

	/**
	 * 姓名，个签，的点击显示对话框
	 * 
	 * @param content
	 *            原始内容
	 * @param key
	 *            需要修改的字段
	 * @param strname
	 *            需要修改字段的中文名称（显示到dialog的title）
	 */
	private void ShowEditDialog(String content, final String key,
			final String strname) {
		// Opens an editor prefilled with content. On save, the label (and for "realname" the host
		// callback) changes before the request is sent; the server reply only affects the model
		// and the toast.
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.setTitle(strname);
		final EditText ed_content = new EditText(getActivity());
		ed_content.setTextSize(16);
		ed_content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		ed_content.setText(content);
		ed_content.setBackgroundResource(R.color.white);
		LinearLayout llContent = new LinearLayout(getActivity());
		llContent.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 200, 4f);
		paramsLeft.gravity = Gravity.CENTER;
		llContent.addView(ed_content, paramsLeft);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "保存",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String Edit_contente = ed_content.getText().toString();
						if (key.equals("sign")) {
							txtgeqian.setText(Edit_contente);
						} else if (key.equals("realname")) {
							xiugaiziliao.XiuGaiZiLiao_Name(Edit_contente);
							txtname.setText(Edit_contente);

						}
						EditZiLiaoToServer(Edit_contente, key);
						dialog.dismiss();
					}
				});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.setView(llContent);

		if (!dialog.isShowing()) {
			dialog.show();
			ed_content.setFocusable(true);
			ed_content.requestFocus();
			onFocusChange(true, ed_content);
		}
	}

	/**
	 * 修改单个资料
	 * 
	 * @param str
	 *            让改成什么样（对应Key指定的内容）
	 * @param key
	 *            要修改的内容
	 */
	private void EditZiLiaoToServer(final String str, final String key) {
		// Posts {"k": key, "v": value} to IP + path + token. Success needs code "0" and data
		// "true", which sends 1300 and updates the model for the listed keys; other data gives
		// 1301. A non-zero code stores err and gives 1401, a parse failure gives 1404, and a
		// network error gives 2404.
		final String Token = DengLuUserXinXi.gettoken();
		String Url = httpUrl.IP + httpUrl.EditUserZiLiao + Token;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("k", key);
		param.put("v", str);
		JSONObject params = new JSONObject(param);
		JsonObjectRequest editUSerZilaio = new JsonObjectRequest(Method.POST,
				Url, params, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						try {
							if (response.getString("code").equals("0")) {
								if (response.getString("data").equals("true")) {
									handler.sendEmptyMessage(1300);
									if (key.equals("sex")) {
										// The model keeps "1" or "2", as SetData reads it.
										ListUserZiLiaos.getData().setSex(str);
									}
									if (key.equals("birthday")) {
										ListUserZiLiaos.getData().setBirthday(
												str);
									}
									if (key.equals("area_id")) {
										// Stores the display text kept in diqu, not str, which
										// holds the area id.
										ListUserZiLiaos.getData().setArea(diqu);
									}
									if (key.equals("sign")) {
										ListUserZiLiaos.getData().setSign(str);
									}
									if (key.equals("realname")) {
										ListUserZiLiaos.getData().setRealname(
												str);
									}
								} else {
									handler.sendEmptyMessage(1301);
								}
							} else {
								err = response.getString("err");
								handler.sendEmptyMessage(1401);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1404);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(2404);
					}
				});
		mQueue.add(editUSerZilaio);
	}

	/**
	 * 设置个人资料的显示内容
	 */
	private void SetData() {
		// Fills the labels from the model. Sex "2" shows female, any other non-null value male,
		// and null an empty label. Then each hidden key ticks its checkbox; both "area_id" and
		// "area" tick the area box.
		txtname.setText(ListUserZiLiaos.getData().getRealname());
		txtzhanggao.setText(ListUserZiLiaos.getData().getUsername());
		txtbirthday.setText(ListUserZiLiaos.getData().getBirthday());
		String sex = ListUserZiLiaos.getData().getSex();
		if (sex != null) {
			if (sex.equals("2")) {
				txtsex.setText("女");
			} else {
				txtsex.setText("男");
			}
		} else {
			txtsex.setText("");
		}
		txtare.setText(ListUserZiLiaos.getData().getArea());
		txtphone.setText(ListUserZiLiaos.getData().getMobile());
		txteamil.setText(ListUserZiLiaos.getData().getEmail());
		txtgeqian.setText(ListUserZiLiaos.getData().getSign());
		txtareid.setText(ListUserZiLiaos.getData().getArea_id());

		// 隐藏
		List<String> lst_yincang = ListUserZiLiaos.getData().get_hides();
		for (int i = 0; i < lst_yincang.size(); i++) {
			if (lst_yincang.get(i).equals("realname")) {
				chk_name.setChecked(true);
			} else if (lst_yincang.get(i).equals("username")) {
				chk_zhanmghao.setChecked(true);
			} else if (lst_yincang.get(i).equals("birthday")) {
				chk_birthday.setChecked(true);
			} else if (lst_yincang.get(i).equals("sex")) {
				chk_sex.setChecked(true);
			} else if (lst_yincang.get(i).equals("area_id")) {
				chk_are.setChecked(true);
			} else if (lst_yincang.get(i).equals("area")) {
				chk_are.setChecked(true);
			} else if (lst_yincang.get(i).equals("mobile")) {
				chk_phone.setChecked(true);
			} else if (lst_yincang.get(i).equals("email")) {
				chk_eamil.setChecked(true);

			} else if (lst_yincang.get(i).equals("sign")) {
				chk_geqian.setChecked(true);
			}
		}
	}

	/**
	 * 限制显示选择
	 */
	private void OnClickxianshixuanze() {
		// Only the owner sees the visibility checkboxes and gets click handling on them. The
		// username checkbox is neither shown nor wired here, so its state comes only from SetData.
		if (edt_fou == 1) {
			chk_name.setVisibility(View.VISIBLE);
			chk_birthday.setVisibility(View.VISIBLE);
			chk_sex.setVisibility(View.VISIBLE);
			chk_are.setVisibility(View.VISIBLE);
			chk_phone.setVisibility(View.VISIBLE);
			chk_eamil.setVisibility(View.VISIBLE);
			chk_geqian.setVisibility(View.VISIBLE);
			chk_name.setOnClickListener(this);
			chk_are.setOnClickListener(this);
			chk_birthday.setOnClickListener(this);
			chk_eamil.setOnClickListener(this);
			chk_geqian.setOnClickListener(this);
			chk_phone.setOnClickListener(this);
			chk_sex.setOnClickListener(this);
		}

	}

	/**
	 * 多个CheckBos点击
	 */
	private void Chk_Click() {
		// Builds the whole hidden list from the current checkbox states, each key with a leading
		// comma: name and sex ticked gives ",realname,sex". With nothing ticked the empty string
		// is sent as is.
		String Str_yincang = "";

		if (chk_name.isChecked()) {
			Str_yincang += "," + "realname";
		}
		if (chk_zhanmghao.isChecked()) {
			Str_yincang += "," + "username";
		}
		if (chk_birthday.isChecked()) {
			Str_yincang += "," + "birthday";
		}
		if (chk_sex.isChecked()) {
			Str_yincang += "," + "sex";
		}
		if (chk_are.isChecked()) {
			Str_yincang += "," + "area_id";
		}
		if (chk_phone.isChecked()) {
			Str_yincang += "," + "mobile";
		}
		if (chk_eamil.isChecked()) {
			Str_yincang += "," + "email";
		}
		if (chk_geqian.isChecked()) {
			Str_yincang += "," + "sign";
		}
		EditYinCang(Str_yincang);
	}

	/**
	 * 地址修改的实践
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the province wheel refills cities; city wheel changes are read later, when the user
		// confirms.
		if (wheel == mView_Sheng) { // 判断传过来的是哪一个滚轮控制器
			updateCities(); // 更新城市滚轮控制器的adapter
		}
	}

	/**
	 * 更新WheelView
	 */
	private void updateCities() {
		// Records the province name and loads its cities, resetting to index 0.
		// SelectAll_Shengshidiqu gives every province at least one entry, so index 0 exists.
		int pCurrent = mView_Sheng.getCurrentItem();
		str_sheng = LIst_WheelView_fu[pCurrent];
		String[] cities = LIst_WheelView_zi[pCurrent];
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
				cities));
		mViewCity.setCurrentItem(0);
		str_shi = LIst_WheelView_zi[pCurrent][0];
	}

	/**
	 * 修改名字时通过接口回传新名字
	 */
	public interface XiuGaiZiLiao_name {
		public void XiuGaiZiLiao_Name(String name);
	}

	/**
	 * 隐藏修改
	 * 
	 * @param str_yincang
	 */
	private void EditYinCang(final String str_yincang) {

		// Posts {"items": list} to IP + path + token. Data "true" or "1" counts as success and
		// shows nothing; other data gives 1201. A non-zero code stores err and gives 1401.
		final String Token = DengLuUserXinXi.gettoken();
		String url = httpUrl.IP + httpUrl.EditYinCanSheZhi + Token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("items", str_yincang);
		JSONObject jso_params = new JSONObject(params);

		JsonObjectRequest objRequest1 = new JsonObjectRequest(Method.POST, url,
				jso_params, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						System.out.println("提交成功----------:" + obj);
						try {
							if (obj.getString("code").equals("0")) {
								String data = obj.getString("data");

								if (data.equals("true") || data.equals("1")) {

								} else {
									handler.sendEmptyMessage(1201);
								}

							} else {
								err = obj.getString("err");
								handler.sendEmptyMessage(1401);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1404);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("提交评论错误------" + error.getMessage());
						error.toString();

						handler.sendEmptyMessage(2404);
					}
				});
		// 50-second timeout, one retry and a backoff multiplier of 1.0, so the retry uses the same
		// timeout.
		objRequest1.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
		mQueue.add(objRequest1);
	}

	/**
	 * 控件
	 */
	private void SetView() {
		// The queue is created here, so no request can run before SetView.
		mQueue = Volley.newRequestQueue(getActivity());// 创建请求队列
		txtname = (TextView) view.findViewById(R.id.txt_GerenZiliao_name);
		txtzhanggao = (TextView) view.findViewById(R.id.txt_GerenZiliao_zhanghao);
		txtbirthday = (TextView) view
				.findViewById(R.id.txt_GerenZiliao_birthday);
		txtsex = (TextView) view.findViewById(R.id.txt_GerenZiliao_sex);
		txtare = (TextView) view.findViewById(R.id.txt_GerenZiliao_are);
		txtphone = (TextView) view.findViewById(R.id.txt_GerenZiliao_phone);
		txteamil = (TextView) view.findViewById(R.id.txt_GerenZiliao_eamil);
		txtgeqian = (TextView) view.findViewById(R.id.txt_GerenZiliao_geqian);
		txtareid = (TextView) view.findViewById(R.id.txt_GerenZiliao_areID);
		hed_xianshiquanbu = (TextView) view
				.findViewById(R.id.GRZL_hed_txtxianshixuanzhe);

		chk_name = (CheckBox) view.findViewById(R.id.GerenZiliao_chk_name);
		chk_zhanmghao = (CheckBox) view
				.findViewById(R.id.GerenZiliao_chk_zhanghao);
		chk_birthday = (CheckBox) view
				.findViewById(R.id.GerenZiliao_chk_birthday);
		chk_sex = (CheckBox) view.findViewById(R.id.GerenZiliao_chk_sex);
		chk_are = (CheckBox) view.findViewById(R.id.GerenZiliao_chk_are);
		chk_phone = (CheckBox) view.findViewById(R.id.GerenZiliao_chk_phone);
		chk_eamil = (CheckBox) view.findViewById(R.id.GerenZiliao_chk_eamil);
		chk_geqian = (CheckBox) view.findViewById(R.id.GerenZiliao_chk_geqian);

		img_to_mygroup = (ImageView) view.findViewById(R.id.img_to_mygroup);

		Mgv_canyudequn = (MyGridView) view.findViewById(R.id.mygv_userJionGroup);
		// The group adapter gets the whole model, so group clicks read indexes from the same list
		// it shows.
		Mgv_canyudequn_adpter = new GRZL_CanYuDeQun_Adpter(ListUserZiLiaos,
				getActivity());
		Mgv_canyudequn.setAdapter(Mgv_canyudequn_adpter);

		mygv_userbiaoqian = (MyGridView) view
				.findViewById(R.id.mygv_userbiaoqian);
		mygv_userlike = (MyGridView) view.findViewById(R.id.mygv_userlike);
		// Owner adapters are built with flag 1 and get the add and delete handlers; visitor
		// adapters get 0 and no item handlers.
		if (edt_fou == 1) {
			img_to_mygroup.setVisibility(View.VISIBLE);
			BianQian_adpter = new GRZL_BiaoQian_Adpter(ListUserZiLiaos,
					getActivity(), 1);
			AiHao_adpter = new GRZL_Like_adpter(ListUserZiLiaos, getActivity(),
					1);
			GV_item_Click();
		} else {
			BianQian_adpter = new GRZL_BiaoQian_Adpter(ListUserZiLiaos,
					getActivity(), 0);
			AiHao_adpter = new GRZL_Like_adpter(ListUserZiLiaos, getActivity(),
					0);
		}

		mygv_userbiaoqian.setAdapter(BianQian_adpter);
		mygv_userlike.setAdapter(AiHao_adpter);
	}

	/**
	 * Turns result codes into toasts: 3000 operation failed, 1401 the err text, 1201 setting
	 * failed, 1300 and 1301 profile edit success and failure, 2404 access error, 1404 data error,
	 * 1501 bad date. 3000 is checked apart from the else-if chain, and any exception while showing
	 * a toast is only logged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			try {
				if (msg.what == 3000) {
					Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
				}
				if (msg.what == 1401) {
					Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1200) {
					Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1201) {
					Toast.makeText(getActivity(), "设置失败", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 1300) {
					Toast.makeText(getActivity(), "修改资料成功", Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 2404) {
					Toast.makeText(getActivity(), "访问出错", Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1301) {
					Toast.makeText(getActivity(), "修改资料失败", Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1404) {
					Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 1501) {
					Toast.makeText(getActivity(), "日期选择错误", Toast.LENGTH_SHORT)
							.show();
				}

			} catch (Exception e) {
				Log.i("Toast_err", e.toString());
			}
		}
	};
}

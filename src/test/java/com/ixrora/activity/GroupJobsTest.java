/*
 * Drives the group (群) screens from the app's start against the in-process server. The helpers
 * seed users and groups directly in server.store and its Social data. The tests then tap through
 * the message tab, 我的人脉 and the group info screen, and check both the views and the store. Screen
 * changes are read from the next started intent, which is either followed or opened. Requests
 * between users are looked up in Social's sys messages with hasRequest, and acceptFromMessages
 * accepts them by starting the app again as the receiver.
 */
package com.ixrora.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.standin.Social;
import com.example.standin.Social.Group;
import com.example.standin.Store.User;
import com.example.yunjiebid.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixrora.AppTestBase;
import com.ixrora.phone.PhoneBean;
import com.ixrora.util.MyApplication;
import com.ixrora.wheel.widget.WheelView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The group (群) jobs, each from the app's start: the message tab's popup, 我的群, the group info. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupJobsTest extends AppTestBase {

	/** A new account with the given name (password 123456). */
	User user(String realname) {
		User u = new User();
		// The nanoTime suffix keeps usernames from clashing across tests that share the store.
		u.username = "qz" + System.nanoTime();
		u.password = "123456";
		u.realname = realname;
		synchronized (server.store) {
			return server.store.add(u);
		}
	}

	/** A new group of trade 1 owned by owner, with the other members. */
	Group group(User owner, String name, User... mems) {
		// The owner is always the first member, so a group made without other members counts 1 (as
		// in "人数 1/200"). Trade "1" shows as 建筑工程 in the tests below.
		Group g = new Group();
		synchronized (server.store) {
			g.id = server.store.nextId();
			g.easemob_id = "g" + g.id;
			g.name = name + g.id;
			g.owner = owner.id;
			g.tid = "1";
			g.headpic = server.store.img("group" + g.id);
			g.mems.add(owner.id);
			for (User m : mems)
				g.mems.add(m.id);
			social().groups.put(g.id, g);
		}
		return g;
	}

	Social social() {
		return Social.of(server.store);
	}

	/** Starts the app as me, opens the message tab's "+" popup and taps its item. */
	static Activity fromMessagePopup(User me, int item) {
		Activity main = startAs(me.username, "123456");
		assertTrue(main instanceof MainActivity);
		click(main, R.id.main_tab_message);
		click(main, R.id.img_pop);
		// The popup item is clicked without idling. follow then takes the activity it started.
		popup().findViewById(item).performClick();
		return follow(main);
	}

	/** 查找群 from the message tab: searches the group by name and opens its info. */
	static ChaKanQunXinXi groupInfo(User me, Group g) {
		QueryGroup q = (QueryGroup) fromMessagePopup(me, R.id.sousuoqunMessage);
		ListView lv = (ListView) q.findViewById(R.id.listSelect);
		type(q, R.id.sousuoqun_serach_edt, g.name);
		click(q, R.id.txt_qunsousuo);
		// Waits for exactly one hit, since the name carries the group id and is unique.
		waitFor("search", () -> lv.getCount() == 1);
		lv.performItemClick(row(lv, 0), 0, 0);
		ChaKanQunXinXi info = (ChaKanQunXinXi) follow(q);
		waitFor("group info", () -> text(info, R.id.txt_QunName).equals(g.name));
		return info;
	}

	/** The list row showing position pos (laid out as on screen). */
	static View row(AdapterView<?> lv, int pos) {
		// Idling first lets the list lay out its rows. Child indexes are relative to the first
		// visible position, hence the subtraction.
		shadowOf(Looper.getMainLooper()).idle();
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The content of the popup window shown last. */
	static View popup() {
		return shadowOf((android.app.Application) app()).getLatestPopupWindow().getContentView();
	}

	static AlertDialog dialog() {
		// Takes the newest dialog of any kind and casts it. The cast fails when that dialog is not
		// an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Types into the dialog's text field and taps its OK button. */
	static void answer(AlertDialog d, String text) {
		((EditText) find(d.getWindow().getDecorView(), EditText.class, null)).setText(text);
		// The text goes into the first EditText in the dialog's window before OK is tapped.
		ok(d);
	}

	static void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view of the class (with the text, if given) under v. */
	static View find(View v, Class<?> cls, String text) {
		// When text is given, the matched view is cast to TextView, so cls must be TextView or a
		// subclass.
		if (cls.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text)))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), cls, text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Taps the row of the "more" (更多) dialog with this text. */
	static void more(ChaKanQunXinXi info, String item) {
		click(info, R.id.txt_qun_gengduo);
		find(dialog().getWindow().getDecorView(), TextView.class, item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent next(Activity a) {
		// Each call takes the next intent off the shadow's queue, so a second call sees the
		// following one.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertTrue(i != null);
		return i;
	}

	boolean hasRequest(String to, String type, String gid) {
		synchronized (server.store) {
			for (Social.Sys x : social().sys)
				if (x.to.equals(to) && x.type.equals(type) && gid.equals(x.data.get("gid")))
					return true;
		}
		return false;
	}

	/** Starts the app as me and accepts the message tab's request row titled title. */
	static void acceptFromMessages(User me, String title) {
		Activity main = startAs(me.username, "123456");
		click(main, R.id.main_tab_message);
		ListView news = (ListView) main.findViewById(R.id.listview_news);
		// A one-slot array lets the polling lambda record the match. The position is absolute
		// (child index plus first visible position), and the last matching child wins.
		final int[] at = { -1 };
		waitFor(title + " row", () -> {
			for (int i = 0; i < news.getChildCount(); i++)
				if (text(news.getChildAt(i), R.id.textview_username).equals(title))
					at[0] = i + news.getFirstVisiblePosition();
			return at[0] >= 0;
		});
		news.performItemClick(row(news, at[0]), at[0], at[0]);
		DealWithActivity deal = (DealWithActivity) follow(main);
		ListView dl = (ListView) deal.findViewById(R.id.dealwithListView);
		// The deal screen must list exactly this one request before it is accepted.
		waitFor("requests", () -> dl.getCount() == 1);
		row(dl, 0).findViewById(R.id.ok).performClick();
		waitFor("accepted", deal::isFinishing);
		assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void searchAGroupApplyWithAMessageAndTheOwnerAccepts() {
		User owner = user("群主甲"), me = user("申请人");
		Group g = group(owner, "搜索测试群");
		QueryGroup q = (QueryGroup) fromMessagePopup(me, R.id.sousuoqunMessage);
		ListView lv = (ListView) q.findViewById(R.id.listSelect);
		type(q, R.id.sousuoqun_serach_edt, g.name);
		click(q, R.id.txt_qunsousuo);
		waitFor("search", () -> lv.getCount() == 1);
		// Only the owner is a member yet, out of 200.
		assertEquals("人数 1/200", text(row(lv, 0), R.id.txt_reshu));
		assertEquals("建筑工程", text(row(lv, 0), R.id.txt_sousuoqun_biaoqian));

		row(lv, 0).findViewById(R.id.txt_joingroup).performClick();
		answer(dialog(), " 我是申请人 ");
		waitFor("request", () -> hasRequest(owner.id, "groupRequest", g.id));
		// The applicant's message is stored trimmed.
		assertEquals("我是申请人", social().sys.get(social().sys.size() - 1).data.get("msg"));

		acceptFromMessages(owner, "入群申请");
		assertTrue(g.mems.contains(me.id));
	}

	@Test
	public void createAGroupWithOneTradeANameAndTickedFriends() {
		User me = user("建群人"), a = user("好友甲"), b = user("好友乙");
		server.store.befriend(me.id, a.id);
		server.store.befriend(me.id, b.id);
		CreateGroup cg = (CreateGroup) fromMessagePopup(me, R.id.chuangjianqunMessage);
		// The trade dictionary loads asynchronously into a static field.
		waitFor("trades", () -> MyApplication.dictionary != null);
		AdapterView<?> grid = (AdapterView<?>) cg.findViewById(R.id.gridView);
		// Grid cell 1 holds trade index 1, which the trade check below expects.
		String trade1 = MyApplication.dictionary.getData().getPtrade().get(1).getId();

		// nothing, then a deselected trade, is refused; a refused second pick keeps the first
		click(cg, R.id.next);
		assertEquals("请选择", ShadowToast.getTextOfLatestToast());
		// Two taps on cell 0 select it and then deselect it, so 下一步 is refused again.
		row(grid, 0).findViewById(R.id.sprinner).performClick();
		row(grid, 0).findViewById(R.id.sprinner).performClick();
		click(cg, R.id.next);
		assertEquals("请选择", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cg).getNextStartedActivity());
		row(grid, 1).findViewById(R.id.sprinner).performClick();
		// Cell 1 is picked first, so the later tap on cell 0 is refused with 只能选择一个 and cell 1
		// stays the chosen trade.
		row(grid, 0).findViewById(R.id.sprinner).performClick();
		assertEquals("只能选择一个", ShadowToast.getTextOfLatestToast());
		click(cg, R.id.next);
		CreateGroup2 c2 = (CreateGroup2) follow(cg);
		assertEquals(trade1, c2.getIntent().getStringExtra("id"));

		click(c2, R.id.next);
		assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
		String name = "新建群" + System.nanoTime();
		// The spaces around the name are trimmed, since the group is later found by the bare name.
		type(c2, R.id.edt_CreateGroup_name, " " + name + " ");
		click(c2, R.id.next);
		CreateGroup3 c3 = (CreateGroup3) follow(c2);
		ListView lv = (ListView) c3.findViewById(R.id.select_listview);
		waitFor("friends", () -> lv.getCount() == 2);
		View ticked = row(lv, 1);
		ticked.findViewById(R.id.selectOr).performClick();
		// a reused row shows its own friend's state
		View reused = lv.getAdapter().getView(0, ticked, lv);
		// An unticked row's selector has no tag, and a ticked one has "yes".
		assertNull(reused.findViewById(R.id.selectOr).getTag());
		assertEquals("yes", lv.getAdapter().getView(1, reused, lv).findViewById(R.id.selectOr).getTag());

		click(c3, R.id.tianjia);
		waitFor("created", c3::isFinishing);
		assertEquals("创建成功~", ShadowToast.getTextOfLatestToast());
		Group g = null;
		for (Group x : social().groups.values())
			if (x.name.equals(name))
				g = x;
		assertEquals(me.id, g.owner);
		assertEquals(trade1, g.tid);
		// Only the ticked friend b becomes a member. a stays out.
		assertTrue(g.mems.contains(b.id));
		assertFalse(g.mems.contains(a.id));
	}

	@Test
	public void myGroupsListsCreatedAndJoinedFiltersOpensChatsAndThePlusPopup() {
		User me = user("我自己"), other = user("他人");
		Group mine = group(me, "自建群"), joined = group(other, "加入群", me);
		Activity main = startAs(me.username, "123456");
		click(main, R.id.main_tab_renmai);
		click(main, R.id.renmai_woderenmai);
		Activity persons = follow(main);
		click(persons, R.id.wodequn);
		MyGroup mg = (MyGroup) follow(persons);
		ListView mys = (ListView) mg.findViewById(R.id.GROUNTLIST), joins = (ListView) mg.findViewById(R.id.InsertGROUNTLIST);
		waitFor("groups", () -> mys.getCount() == 1 && joins.getCount() == 1);
		assertEquals(mine.name, text(row(mys, 0), R.id.textview_groupname));
		assertEquals(joined.name, text(row(joins, 0), R.id.textview_groupname));

		// Tapping a created group starts its chat, carrying both the group id and its easemob id.
		mys.performItemClick(row(mys, 0), 0, 0);
		Intent chat = next(mg);
		assertEquals(mine.id, chat.getStringExtra("GROUPID"));
		assertEquals(mine.easemob_id, chat.getStringExtra("messageId"));

		ListView found = (ListView) mg.findViewById(R.id.listSelect);
		// Typing filters the groups into listSelect at once. "加入" matches only the joined group.
		type(mg, R.id.edit_search_qun, "加入");
		assertEquals(1, found.getCount());
		found.performItemClick(row(found, 0), 0, 0);
		Activity groupChat = open(next(mg));
		assertEquals(joined.name, text(groupChat, R.id.textview1));
		assertEquals(joined.id, groupChat.getIntent().getStringExtra("GROUPID"));

		// The title icon opens a popup with 创建群 and 搜索群, each starting its own screen.
		click(mg, R.id.img_mygroup_title);
		popup().findViewById(R.id.chuangjianqun).performClick();
		assertEquals(CreateGroup.class.getName(), next(mg).getComponent().getClassName());
		click(mg, R.id.img_mygroup_title);
		popup().findViewById(R.id.sousuoqun).performClick();
		assertEquals(QueryGroup.class.getName(), next(mg).getComponent().getClassName());
	}

	@Test
	public void theOwnerEditsTheGroupInfoShowsItsQrCodeAndDissolvesIt() throws Exception {
		User me = user("信息群主"), m = user("信息成员");
		Group g = group(me, "信息群", m);
		g.intro = "旧介绍";
		g.tags.add("旧标签");
		ChaKanQunXinXi info = groupInfo(me, g);
		// Owner plus one member.
		assertEquals("2/200", text(info, R.id.txt_QunChenYuanCount));
		assertEquals("建筑工程", text(info, R.id.txt_QunBiaoQian));
		assertEquals("旧介绍", text(info, R.id.txt_QunJieShao));

		click(info, R.id.Rlyt_QunName);
		answer(dialog(), "改名群" + g.id);
		waitFor("name", () -> text(info, R.id.txt_tilte_qunName).equals("改名群" + g.id));
		click(info, R.id.Rlyt_QunJieShao);
		answer(dialog(), "新介绍");
		waitFor("intro", () -> text(info, R.id.txt_QunJieShao).equals("新介绍"));
		assertEquals("新介绍", g.intro);

		// trade: the wheel's third entry
		click(info, R.id.Rlyt_QunHangye);
		View wheel = popup();
		((WheelView) wheel.findViewById(R.id.id_province)).setCurrentItem(2);
		wheel.findViewById(R.id.pop_wheelview_txt_Queding).performClick();
		// The label changes at once, while the store catches up, hence the wait.
		assertEquals("建材贸易", text(info, R.id.txt_QunBiaoQian));
		waitFor("trade", () -> g.tid.equals("3"));

		// avatar from the gallery
		click(info, R.id.Cimg_qunTouXiang);
		// OK in the avatar dialog starts a gallery pick with ACTION_GET_CONTENT.
		ok(dialog());
		Intent pick = next(info);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/picked/1");
		// A small PNG is served for the picked content Uri, so the screen can read and upload it.
		shadowOf(info.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// After the upload, the group's headpic points to a path containing /file/.
		waitFor("avatar", () -> g.headpic.contains("/file/"));

		// tags: add one, long-press the old one to delete it
		click(info, R.id.txt_Add_qunbiaoqian);
		answer(dialog(), "新标签");
		waitFor("tag added", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		AdapterView<?> tags = (AdapterView<?>) info.findViewById(R.id.GV_QunBiaoQIan);
		assertEquals(2, tags.getCount());
		// The long-press listener is called directly on the first tag, the old one.
		tags.getOnItemLongClickListener().onItemLongClick(tags, row(tags, 0), 0, 0);
		ok(dialog());
		waitFor("tag deleted", () -> tags.getCount() == 1);
		assertEquals("[新标签]", g.tags.toString());

		// the QR code holds the group id
		click(info, R.id.Rlyt_QunErWeiMa);
		Activity qr = open(next(info));
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_erweima_tupian)).getDrawable()).getBitmap();
		// getPixels gives ARGB ints, which RGBLuminanceSource takes as is, so ZXing can decode the
		// shown QR code.
		int[] px = new int[code.getWidth() * code.getHeight()];
		code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		assertEquals(g.id, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)))).getText());

		more(info, "解散该群");
		waitFor("dissolved", info::isFinishing);
		assertEquals("已解散该群", ShadowToast.getTextOfLatestToast());
		assertFalse(social().groups.containsKey(g.id));
	}

	@Test
	public void aMemberReportsAndLeavesThenAppliesAgain() {
		User owner = user("退群群主"), me = user("退群成员");
		Group g = group(owner, "退群测试", me);
		ChaKanQunXinXi info = groupInfo(me, g);
		// A plain member sees neither the owner's img1 nor the add-tag control.
		assertEquals(View.INVISIBLE, info.findViewById(R.id.img1).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.txt_Add_qunbiaoqian).getVisibility());

		more(info, "举报");
		Activity report = open(next(info));
		click(report, R.id.jubao1);
		waitFor("report", report::isFinishing);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

		more(info, "退出该群");
		waitFor("left", () -> "已退出该群".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(g.mems.contains(me.id));

		// Reopening with the same intent shows the group again, now to a non-member, so 更多 offers
		// 加入该群.
		ChaKanQunXinXi again = (ChaKanQunXinXi) open(info.getIntent());
		waitFor("group info", () -> text(again, R.id.txt_QunName).equals(g.name));
		more(again, "加入该群");
		answer(dialog(), "再加一次");
		// The toast text is matched exactly, trailing space included.
		waitFor("applied", () -> "申请已发送 ".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(hasRequest(owner.id, "groupRequest", g.id));
	}

	@Test
	public void membersAreSortedByLetterSearchedRemovedAndChattedWith() {
		User me = user("群主"), wang = user("王五"), ai = user("艾伦"), li = user("李雷");
		Group g = group(me, "成员群", wang, ai, li);
		ChaKanQunXinXi info = groupInfo(me, g);
		click(info, R.id.Rlyt_QunChengYuan);
		QunChengYuan_Activity qcy = (QunChengYuan_Activity) open(next(info));
		ListView lv = (ListView) qcy.findViewById(R.id.Qunchengyuan_listview);
		assertEquals("群主", text(qcy, R.id.txt_qunZhuName));
		// Members sort by letter, each letter preceded by a title row, making 8 rows for 4
		// members.
		assertEquals("A 艾伦 L 李雷 Q 群主 W 王五", rows(lv));

		type(qcy, R.id.edit_search_qCY, "li");
		assertEquals("L 李雷", rows(lv));
		type(qcy, R.id.edit_search_qCY, "");

		// the owner long-presses 李雷 → 删除; he stays removed on the next search
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 3), 3, 3);
		popup().findViewById(R.id.txt_shanchu).performClick();
		// Removing 李雷 also removes his L title row: 8 − 2 = 6.
		waitFor("removed", () -> !g.mems.contains(li.id) && lv.getCount() == 6);
		assertEquals("A 艾伦 Q 群主 W 王五", rows(lv));
		type(qcy, R.id.edit_search_qCY, "l");
		// The search after the removal must not bring 李雷 back.
		assertEquals("A 艾伦", rows(lv));

		// Position 1 is 艾伦, and tapping a member starts a private chat with that user's id.
		lv.performItemClick(row(lv, 1), 1, 1);
		Intent chat = next(qcy);
		assertEquals(privateMessage.class.getName(), chat.getComponent().getClassName());
		assertEquals(ai.id, chat.getStringExtra("userid"));
	}

	/** The member list as "A 艾伦 L 李雷": head chars of the title rows, names of the others. */
	static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getCount(); i++) {
			PhoneBean b = (PhoneBean) lv.getItemAtPosition(i);
			// Type 1 marks a letter title row. Other rows give the member's name.
			sb.append(sb.length() > 0 ? " " : "").append(b.getType() == 1 ? b.getHeadChar() : b.getName());
		}
		return sb.toString();
	}

	@Test
	public void theOwnerInvitesAFriendWhoAccepts() {
		User me = user("邀请人"), f = user("受邀好友");
		server.store.befriend(me.id, f.id);
		Group g = group(me, "邀请群");
		ChaKanQunXinXi info = groupInfo(me, g);
		AdapterView<?> mems = (AdapterView<?>) info.findViewById(R.id.GV_QunChengyuan);
		// the owner's last cell is the add control, shown with its placeholder picture
		ImageView add = (ImageView) row(mems, 1).findViewById(R.id.img_CY_touxiang);
		assertNotNull(add.getDrawable());
		add.performClick();
		SelectFrind sel = (SelectFrind) open(next(info));
		ListView lv = (ListView) sel.findViewById(R.id.select_listview);
		waitFor("friends", () -> lv.getCount() == 1);
		row(lv, 0).findViewById(R.id.selectOr).performClick();
		click(sel, R.id.tianjia);
		waitFor("invited", sel::isFinishing);
		assertEquals("添加完成", ShadowToast.getTextOfLatestToast());
		// The invitation is a sys message of type groupInvited addressed to the friend.
		assertTrue(hasRequest(f.id, "groupInvited", g.id));

		acceptFromMessages(f, "邀请加入群");
		assertTrue(g.mems.contains(f.id));
	}
}

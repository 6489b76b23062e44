/*
 * Drives each 人脉 screen end to end under Robolectric. Every test seeds users, friendships,
 * resources or categories straight into server.store or its Social view, logs in through
 * fromRenMai, follows the started activity, and then checks both what the lists show and what the
 * server holds afterwards. The static helpers wrap list gestures (row, tap, pull, loadMore) and
 * dialog answers (answer, search, addResource). tap and answer idle the main looper after
 * clicking, so posted UI work has run before the next assertion. Asynchronous loads are awaited
 * with waitFor, and next must be called once per started activity because it takes intents off the
 * shadow's queue in order.
 */
package com.ixrora.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.standin.Social;
import com.example.standin.Store.User;
import com.example.yunjiebid.R;
import com.ixrora.AppTestBase;
import com.ixrora.activity.MainActivity;
import com.ixrora.activity.ResourceImage;
import com.ixrora.activity.StatscsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The contacts (人脉) jobs, each from the app's start through the 人脉 tab of the main screen. */
public class ContactJobsTest extends AppTestBase {

	/** A new account with the given name (password 123456). */
	User user(String realname) {
		// The username comes from System.nanoTime, so each call makes a distinct login even when
		// tests share one store; lists and searches are matched on realname instead.
		User u = new User();
		u.username = "rm" + System.nanoTime();
		u.password = "123456";
		u.realname = realname;
		return server.store.add(u);
	}

	/** Starts the app as me and opens the 人脉 panel's item. */
	static Activity fromRenMai(User me, int item) {
		// Login is asserted to land on MainActivity and the panel to be visible before the item is
		// clicked, so a failure points at the step that broke.
		Activity main = startAs(me.username, "123456");
		assertTrue(main instanceof MainActivity);
		click(main, R.id.main_tab_renmai);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_renmai).getVisibility());
		click(main, item);
		return main;
	}

	/** Lets a frame pass (layout runs in frames). */
	static void frame() {
		// Idling the main looper for 50 ms lets queued layout frames run; row, and through it tap,
		// depend on this because ListView children exist only for laid-out rows.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
	}

	/** The list row showing position pos (laid out as on screen). */
	static View row(ListView lv, int pos) {
		frame();
		// Children are indexed from the first visible row: with first visible position 3, position
		// 5 is child 2. An off-screen row gives null, which is why tap calls setSelection first.
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	/** The position of the first row whose data holds text. */
	static int find(android.widget.AdapterView<?> lv, String text) {
		// Matching on the Gson JSON of each item lets one helper search any adapter's data objects
		// without knowing their type. Null items are skipped and -1 means no match; callers whose
		// position 0 is not a data row test find(...) > 0 for presence.
		for (int i = 0; i < lv.getCount(); i++)
			if (lv.getItemAtPosition(i) != null && new com.google.gson.Gson().toJson(lv.getItemAtPosition(i)).contains(text))
				return i;
		return -1;
	}

	/** Scrolls to the row and taps it. */
	static void tap(ListView lv, int pos) {
		lv.setSelection(pos);
		lv.performItemClick(row(lv, pos), pos, lv.getItemIdAtPosition(pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls to the row and taps its view id. */
	static void tap(ListView lv, int pos, int id) {
		lv.setSelection(pos);
		// performClick returns false when the view has no click listener, so the assertion catches
		// a row button that does nothing.
		assertTrue(row(lv, pos).findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls the list down from its top (refresh). */
	static void pull(ListView lv) {
		// The drag works only from the top, hence the assertion; the events at x=100 go from y=10
		// down to y=400, a 390-pixel pull, and release there.
		assertEquals(0, lv.getFirstVisiblePosition());
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } })
			lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
	}

	/** Taps the list's footer (load more). */
	static void loadMore(ListView lv) {
		// The footer is taken to be the adapter's last position: a fresh view is built for it with
		// getView, and its first child is clicked.
		assertTrue(((ViewGroup) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getChildAt(0).performClick());
	}

	/** Presses a button of the latest dialog. */
	static void answer(int which) {
		// Only the most recent AlertDialog is answered, so each call must follow the action that
		// opened its dialog; idling afterwards lets the button's handler run.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	Social.Res res(Social so, User owner, String name) {
		// Ids come from the store's counter and the row is appended, so the order in so.res
		// follows call order; the returned object lets tests inspect it later.
		Social.Res x = new Social.Res();
		x.id = server.store.nextId();
		x.uid = owner.id;
		x.name = name;
		so.res.add(x);
		return x;
	}

	/** The resources of owner on the server. */
	long owned(Social so, User owner) {
		// The count holds the store's lock, so it does not read so.res while code synchronized on
		// the same store is changing it.
		synchronized (server.store) {
			return so.res.stream().filter(x -> x.uid.equals(owner.id)).count();
		}
	}

	static int position(ListView lv, String name) {
		// Only PhoneBean rows of type 0 whose name matches exactly count.
		for (int i = 0; i < lv.getCount(); i++)
			if (lv.getItemAtPosition(i) instanceof PhoneBean && ((PhoneBean) lv.getItemAtPosition(i)).getType() == 0
					&& ((PhoneBean) lv.getItemAtPosition(i)).getName().equals(name))
				return i;
		return -1;
	}

	static Intent next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so consecutive calls give
		// successive started activities; null means nothing further was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertTrue(i != null);
		return i;
	}

	@Test
	public void renMaiTabOpensAPanelWhoseItemsStartTheirScreens() {
		Activity main = startAs("zhangsan", "123456");
		View panel = main.findViewById(R.id.main_renmai);
		click(main, R.id.main_tab_renmai);
		// A second tap on the tab toggles the panel closed; each item below is then reached by
		// reopening it.
		click(main, R.id.main_tab_renmai);
		assertEquals(View.GONE, panel.getVisibility());
		int[] items = { R.id.renmai_heimingdan, R.id.renmai_renmaisousuo };
		// Parallel to items: index i names the simple class of the screen that item i must start.
		String[] screens = { "RenMai_HeiMingDan", "RenMaiSearch_Activity" };
		for (int i = 0; i < items.length; i++) {
			click(main, R.id.main_tab_renmai);
			click(main, items[i]);
			assertEquals(View.GONE, panel.getVisibility());
			assertEquals(screens[i], open(next(main)).getClass().getSimpleName());
		}
	}

	@Test
	public void friendsAreGroupedByLetterSearchedDeletedAndOpened() {
		User me = user("测试");
		User ai = user("艾伦"), li = user("李雷"), wang = user("王五");
		for (User f : new User[] { ai, li, wang })
			server.store.befriend(me.id, f.id);
		PhonePersion p = (PhonePersion) follow(fromRenMai(me, R.id.renmai_woderenmai));
		ListView lv = (ListView) p.findViewById(R.id.phone_listview);
		// Six rows are the three friends plus one group header each; the W group comes last, with
		// its head char at 4 and 王五 at 5.
		waitFor("friends", () -> lv.getCount() == 6);
		assertEquals("W", ((PhoneBean) lv.getItemAtPosition(4)).getHeadChar());
		assertEquals(5, position(lv, "王五"));

		// side index: the touched letter shows and names its group's header
		LetterIndexView index = (LetterIndexView) p.findViewById(R.id.phone_LetterIndexView);
		// The y coordinate is the middle of the 23rd of 27 equal bands of the index height (22.5
		// of 27), which the assertion expects to be W.
		index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 22.5f / 27, 0));
		assertEquals("W", text(p, R.id.phone_txt_center));

		type(p, R.id.edit_search, "li");
		assertEquals(2, lv.getCount());
		type(p, R.id.edit_search, "");

		// long press → 删除: the friend leaves the list, its empty group and the search
		int pos = position(lv, "李雷");
		row(lv, pos).performLongClick();
		// The long press opens a PopupWindow rather than a dialog, so its 删除 item is found through
		// the latest popup's content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txt_shanchu).performClick();
		// Four rows remain: the deleted friend and its emptied group's header both leave, 6 − 2.
		waitFor("delete", () -> lv.getCount() == 4);
		assertFalse(server.store.friends(me.id).contains(li.id));
		type(p, R.id.edit_search, "li");
		assertEquals(0, lv.getCount());
		type(p, R.id.edit_search, "");
		index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, index.getHeight() * 22.5f / 27, 0));
		// A move over the same band after the deletion checks that map_IsHead was rebuilt: W's
		// entry must still point at a row whose head char is W, although the rows above it
		// shifted.
		assertEquals("W", ((PhoneBean) lv.getItemAtPosition(p.map_IsHead.get("W"))).getHeadChar());

		// tap → chat, avatar → profile, 我的群 → groups
		pos = position(lv, "王五");
		lv.performItemClick(row(lv, pos), pos, pos);
		Intent chat = next(p);
		assertEquals(wang.id, chat.getStringExtra("userid"));
		assertEquals("王五", chat.getStringExtra("name"));
		open(chat);
		// The avatar is a separate click target from the row and starts a profile whose extras
		// carry uid.
		row(lv, pos).findViewById(R.id.friendImage).performClick();
		assertEquals(wang.id, open(next(p)).getIntent().getExtras().getString("uid"));
		click(p, R.id.wodequn);
		assertEquals("MyGroup", open(next(p)).getClass().getSimpleName());
	}

	@Test
	public void recommendationsFollowTheCategoriesSavedInTheirSettings() {
		User me = user("推送测试");
		// The realnames carry me.id, so find matches only this test's users; trades 201 and 401
		// give the two users different categories.
		User it = user("程序员" + me.id), law = user("顾问" + me.id);
		it.trade_ids.add("201");
		law.trade_ids.add("401");
		Ren_Mai_Tui_Song r = (Ren_Mai_Tui_Song) follow(fromRenMai(me, R.id.renmai_renmaituisong));
		ListView lv = (ListView) r.findViewById(R.id.LV_Ren_Mai_TUI_song);
		waitFor("recommendations", () -> find(lv, law.realname) > 0 && find(lv, it.realname) > 0);

		// categories: pick 信息技术 and 咨询服务, put one back, save; the list then holds 信息技术 only
		click(r, R.id.RMTS_shezhituisong);
		SheZhiTuiSong set = (SheZhiTuiSong) open(next(r));
		GridView all = (GridView) set.findViewById(R.id.SZTS_All_grdv), mine = (GridView) set.findViewById(R.id.SZTS_user_grdv);
		waitFor("categories", () -> all.getCount() > 0 && mine.getAdapter() != null);
		for (String name : new String[] { "信息技术", "咨询服务" }) {
			int pos = find(all, name);
			// Each tap in the full grid adds that category to the user's grid, hence the 2 in
			// mine.
			all.performItemClick(all.getChildAt(pos), pos, pos);
		}
		assertEquals(2, mine.getCount());
		// Item 1 of mine is 咨询服务, picked second; removing it is confirmed through a dialog.
		mine.performItemClick(mine.getChildAt(1), 1, 1);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, mine.getCount());
		click(set, R.id.txt_save_tuisong);
		// Saving is confirmed too, and the screen finishes once the server's push set for me holds
		// the single value 2.
		answer(AlertDialog.BUTTON_POSITIVE);
		waitFor("saved", () -> set.isFinishing());
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[2]", Social.of(server.store).pushSet.get(me.id).toString());

		// leaving unsaved asks first
		click(r, R.id.RMTS_shezhituisong);
		SheZhiTuiSong again = (SheZhiTuiSong) open(next(r));
		waitFor("saved categories", () -> ((GridView) again.findViewById(R.id.SZTS_user_grdv)).getCount() == 1);
		click(again, R.id.lBTNuserTSLX_fanhui);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(again.isFinishing());

		pull(lv);
		// The refresh reloads with the saved category only: law, whose sole trade is 401, drops
		// out while it stays.
		waitFor("refreshed", () -> find(lv, law.realname) < 0 && find(lv, it.realname) > 0);
		tap(lv, find(lv, it.realname));
		assertEquals(it.id, open(next(r)).getIntent().getStringExtra("uid"));
		// The row's add button starts an activity carrying it.id as FK_ID.
		tap(lv, find(lv, it.realname), R.id.txt_RMTS_btnadd);
		assertEquals(it.id, next(r).getStringExtra("FK_ID"));
	}

	@Test
	public void secondDegreeContactsArePagedWithCommonFriends() {
		// a and b both know best, giving best 2 common friends; the ten users only a knows make 11
		// second-degree contacts in all.
		User me = user("二度测试"), a = user("甲"), b = user("乙");
		server.store.befriend(me.id, a.id);
		server.store.befriend(me.id, b.id);
		User best = user("共同" + me.id);
		server.store.befriend(a.id, best.id);
		server.store.befriend(b.id, best.id);
		for (int i = 0; i < 10; i++)
			server.store.befriend(a.id, user("朋友的朋友" + i).id);
		User_ErDuRenMai e = (User_ErDuRenMai) follow(fromRenMai(me, R.id.renmai_erdurenmai));
		ListView lv = (ListView) e.findViewById(R.id.LV_Er_Du_Ren_Mai);
		// 12 rows are the 10 contacts of page one plus a non-data row at 0 and the footer. Page
		// two adds the 11th contact (13), a third load ends with the toast 没有更多了, and the refresh
		// goes back to page one (12).
		waitFor("page 1", () -> lv.getCount() == 12);
		assertEquals(1, find(lv, best.realname));
		// best comes first, at 1, with 2 in its common-friends field.
		assertEquals("2", ((TextView) row(lv, 1).findViewById(R.id.txt_gongtonghaoyou)).getText().toString());
		loadMore(lv);
		waitFor("page 2", () -> lv.getCount() == 13);
		loadMore(lv);
		waitFor("no more", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		pull(lv);
		waitFor("refreshed", () -> lv.getCount() == 12);
		tap(lv, 1);
		assertEquals(best.id, open(next(e)).getIntent().getStringExtra("uid"));
		tap(lv, 2, R.id.txt_EDRM_btnadd);
		assertEquals(((com.ixrora.entity.Er_Du_Ren_Mai_entiy.Data) lv.getItemAtPosition(2)).getUser_id(), next(e).getStringExtra("FK_ID"));
	}

	@Test
	public void resourceSearchAsksForTheWordAndPagesThePeopleHoldingIt() {
		User me = user("搜索测试");
		// The word carries me.id, so only this test's 11 resources match; friend ends as the last
		// user made, the only one me befriends.
		String word = "盾构" + me.id;
		Social so = Social.of(server.store);
		User friend = null;
		for (int i = 0; i < 11; i++)
			res(so, friend = user("资源人" + i), word + "机");
		server.store.befriend(me.id, friend.id);
		Activity s = search(me, word);
		assertEquals(word, text(s, R.id.txt_ziyuanseach_title));
		ListView lv = (ListView) s.findViewById(R.id.list_serchjieguo);
		// The 11 holders page as 10 + 1, giving 12 and then 13 rows. friend lands at 11, the last
		// data row, while position 1 holds 资源人0, as the FK_Name check shows.
		waitFor("page 1", () -> lv.getCount() == 12);
		loadMore(lv);
		waitFor("page 2", () -> lv.getCount() == 13);
		assertEquals(11, find(lv, friend.realname));
		pull(lv);
		waitFor("refreshed", () -> lv.getCount() == 12);
		tap(lv, 1);
		assertEquals(((com.ixrora.entity.ZiYuanSouSuo_entiy.Data) lv.getItemAtPosition(1)).getUser_id(),
				open(next(s)).getIntent().getStringExtra("uid"));
		tap(lv, 1, R.id.txt_haoyoufou);
		assertEquals("资源人0", next(s).getStringExtra("FK_Name"));
	}

	/**
	 * CIRCLES and NAMES are parallel: index i of each is the circle and the label of resource slot
	 * i, six slots.
	 */
	static final int[] CIRCLES = { R.id.ziyuantubiao1s, R.id.ziyuantubiao2s, R.id.ziyuantubiao3s, R.id.ziyuantubiao4,
			R.id.ziyuantubiao5, R.id.ziyuantubiao6 };
	static final int[] NAMES = { R.id.text_ziyuantubiaos1, R.id.text_ziyuantubiaos2, R.id.text_ziyuantubiaos3,
			R.id.text_ziyuantubiaos4, R.id.text_ziyuantubiaos5, R.id.text_ziyuantubiaos6 };

	/** The circles a person sees: their names, in order. */
	static String circles(Activity a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			View c = a.findViewById(CIRCLES[i]);
			// A circle counts only when it is visible, fully opaque and at full scale, so circles
			// still animating are left out; labels are joined by single spaces, e.g. "资源1 资源3".
			if (c.getVisibility() == View.VISIBLE && c.getAlpha() == 1f && c.getScaleX() == 1f)
				sb.append(text(a, NAMES[i])).append(' ');
		}
		return sb.toString().trim();
	}

	/** 资源搜索 from the 人脉 panel: asks for the word, then shows the results. */
	static Activity search(User me, String word) {
		Activity main = fromRenMai(me, R.id.renmai_ziyuansousuo);
		((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(word);
		answer(AlertDialog.BUTTON_POSITIVE);
		return open(next(main));
	}

	static void addResource(Activity map, String name) {
		click(map, R.id.insertImage);
		((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void resourceMapIsEditedByItsOwnerAgreedByOthersAndShownOnTheCard() {
		User me = user("图谱测试"), other = user("认同者");
		Social so = Social.of(server.store);
		for (int i = 1; i <= 5; i++)
			res(so, me, "资源" + i);
		Activity map = follow(fromRenMai(me, R.id.renmai_ziyuantupu));
		assertTrue(map instanceof ResourceImage);
		// The five seeded resources fill slots one to five in seed order.
		waitFor("map", () -> circles(map).equals("资源1 资源2 资源3 资源4 资源5"));
		assertEquals("图谱测试", text(map, R.id.ZiyuantupuinfoName));
		addResource(map, "资源6");
		waitFor("6th", () -> circles(map).endsWith("资源6"));
		addResource(map, "资源7");
		// A seventh resource is refused, leaving six circles.
		waitFor("refused", () -> "最多添加6个资源".equals(ShadowToast.getTextOfLatestToast()));

		// delete the 2nd and the 6th, then add one: the circles follow the list, no old one stays
		for (int c : new int[] { 1, 5 }) {
			click(map, CIRCLES[c]);
			answer(AlertDialog.BUTTON_POSITIVE);
		}
		// The wait checks both the screen and the server: 6 − 2 = 4 owned resources.
		waitFor("deleted", () -> circles(map).equals("资源1 资源3 资源4 资源5") && owned(so, me) == 4);
		addResource(map, "新资源");
		waitFor("reloaded", () -> circles(map).equals("资源1 资源3 资源4 资源5 新资源"));

		// on the card and off again (the bianji button offers what the card state the screen last read allows)
		waitFor("the card state read", () -> answered(map));
		// The first confirmed bianji sets show_ziyuantupu to 1; after the state is read again, the
		// same button sets it to 0.
		click(map, R.id.bianji);
		answer(AlertDialog.BUTTON_POSITIVE);
		waitFor("on the card", () -> "已成功添加入名片".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", so.cards.get(me.id).get("show_ziyuantupu"));
		waitFor("the card state read again", () -> answered(map));
		click(map, R.id.bianji);
		answer(AlertDialog.BUTTON_POSITIVE);
		waitFor("off the card", () -> "0".equals(so.cards.get(me.id).get("show_ziyuantupu")));

		// another user finds the map by resource search and the profile, agrees, then disagrees
		Activity found = search(other, "新资源");
		ListView lv = (ListView) found.findViewById(R.id.list_serchjieguo);
		// Only me holds 新资源, so the 3 rows are the single result between the non-data first row
		// and the footer.
		waitFor("found", () -> lv.getCount() == 3);
		tap(lv, 1);
		Activity profile = open(next(found));
		waitFor("profile", () -> visibleTexts(profile.getWindow().getDecorView()).contains(me.realname));
		click(profile, R.id.ly_beijinziliao);
		waitFor("background tab", () -> profile.findViewById(R.id.relativeLayout_ziyuantupu) != null);
		click(profile, R.id.relativeLayout_ziyuantupu);
		Activity theirs = open(next(profile));
		waitFor("their map", () -> circles(theirs).startsWith("资源1"));
		// me's first resource in so.res is 资源1, because res appends in order and 资源2 and 资源6 were
		// deleted. Votes are keyed by voter id: the positive answer stores "1" and the negative
		// stores "0".
		Social.Res first = so.res.stream().filter(x -> x.uid.equals(me.id)).findFirst().get();
		click(theirs, CIRCLES[0]);
		answer(AlertDialog.BUTTON_POSITIVE);
		waitFor("agreed", () -> "1".equals(first.votes.get(other.id)));
		click(theirs, CIRCLES[0]);
		answer(AlertDialog.BUTTON_NEGATIVE);
		waitFor("disagreed", () -> "0".equals(first.votes.get(other.id)));
	}

	@Test
	public void contactsPortraitShowsTradesAndAreasAndTheOwnerReshufflesAndCardsIt() {
		User me = user("画像测试");
		// Trades 201, 201, 101 and areas 3101, 4401, 3101 give two distinct areas, hence two bars,
		// and two distinct trades, hence two tags whose positions are saved in so.pos.
		String[][] friends = { { "201", "3101" }, { "201", "4401" }, { "101", "3101" } };
		for (String[] f : friends) {
			User u = user("画像好友");
			u.trade_ids.add(f[0]);
			u.area_id = f[1];
			server.store.befriend(me.id, u.id);
		}
		StatscsActivity p = (StatscsActivity) follow(fromRenMai(me, R.id.renmai_renmaihuaxiang));
		ListView bars = (ListView) p.findViewById(R.id.renmaihuaxianglistViews);
		ViewGroup tags = (ViewGroup) p.findViewById(R.id.hangye);
		Social so = Social.of(server.store);
		waitFor("portrait", () -> bars.getCount() == 2 && so.pos.containsKey(me.id) && so.pos.get(me.id).size() == 2);
		// The first tag counts the two friends sharing trade 201.
		assertEquals("软件开发2个资源", ((com.ixrora.activity.view) tags.getChildAt(0)).getText());
		// The first bar is the area two of the three friends share: 2/3 rounded to 67%. The
		// message argument prints the row's texts on failure.
		assertTrue(visibleTexts(row(bars, 0)), visibleTexts(row(bars, 0)).contains("上海 | 67%"));

		// reshuffle: the tags get new places, which are saved
		String before = so.pos.get(me.id).toString();
		click(p, R.id.genggai);
		// Comparing the saved positions as strings detects any move, while the tag count stays 2.
		waitFor("new places saved", () -> !so.pos.get(me.id).toString().equals(before));
		assertEquals(2, tags.getChildCount());

		// the add button offers what the card state the screen read allows
		waitFor("the card state read", () -> answered(p));
		click(p, R.id.tinajia);
		answer(AlertDialog.BUTTON_POSITIVE);
		waitFor("on the card", () -> "已成功添加入名片".equals(ShadowToast.getTextOfLatestToast()));
		// With the card state read, the confirmed tinajia sets show_renmaihx to 1.
		assertEquals("1", so.cards.get(me.id).get("show_renmaihx"));
	}
}

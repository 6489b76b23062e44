/*
 * Drives the app's profile, business-card, visitor and card-holder screens end to end under
 * Robolectric. Each test creates accounts in the test server's store, logs in through the app's
 * start, and then taps the real views. Static helpers find views by their exact text, answer the
 * latest alert dialog, tap adapter items by the text they render, and fake an album pick with a
 * generated PNG. The helpers that press dialog buttons, adapter items, picker results or swipes
 * then idle the main looper, so posted callbacks run before the next check. Checks read back both
 * the screen and the store, and use waitFor wherever the app saves asynchronously.
 */
package com.ixrora.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.standin.Social;
import com.example.standin.Store;
import com.example.standin.Store.User;
import com.example.yunjiebid.R;
import com.ixrora.AppTestBase;
import com.ixrora.activity.MainActivity;
import com.ixrora.wheel.widget.WheelView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile and business-card jobs, each from the app's start. */
public class ProfileJobsTest extends AppTestBase {

	/** A new account with the given name (password 123456). */
	User user(String realname) {
		// Each call adds a separate account; the username gets a nanoTime suffix so accounts never
		// share a name within a run.
		User u = new User();
		u.username = "zl" + System.nanoTime();
		u.password = "123456";
		u.realname = realname;
		// The test keeps the User that store.add returns, and later checks read saved fields back
		// from it.
		return server.store.add(u);
	}

	static Activity startAsUser(User me) {
		// The password must match the one user() sets, or login fails and the instanceof check
		// below fails.
		Activity main = startAs(me.username, "123456");
		assertTrue(main instanceof MainActivity);
		return main;
	}

	/** The clickable view holding the text (a row of a list). */
	static View tapTarget(View root, String text) {
		// The match is exact, whole-text equality, so a label with extra characters is not found
		// and the assertion fails with the searched text as its message.
		View v = find(root, text);
		assertNotNull(text, v);
		// List rows usually carry the click listener on an ancestor of the TextView, so this
		// climbs parent by parent until it reaches a view with a listener.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		return v;
	}

	static View find(View v, String text) {
		// A depth-first search in child order that returns the first TextView whose whole text
		// equals the argument, or null.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types into the latest dialog's text box and presses its positive button. */
	static void answer(String text) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Passing null skips typing, which lets the same helper confirm plain yes/no dialogs and
		// DatePickerDialogs whose only input is the button.
		if (text != null)
			((EditText) first(d.getWindow().getDecorView(), EditText.class)).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the click posted, for example a dismiss or a network callback
		// queued on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View first(View v, Class<?> type) {
		// This is the same depth-first walk as find, matched by class instead of text, so a
		// subclass also counts.
		if (type.isInstance(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = first(((ViewGroup) v).getChildAt(i), type);
				if (f != null)
					return f;
			}
		return null;
	}

	static Intent next(Activity a) {
		// This consumes the intent, so a second call returns the next start after it;
		// assertNotNull fails if the action started nothing.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}

	/** The adapter position of the item showing the text. */
	static int position(AdapterView<?> av, String text) {
		// Each item's view is inflated fresh with a null convertView and searched. The match does
		// not depend on what is currently laid out on screen, so off-screen items are found too.
		for (int i = 0; i < av.getAdapter().getCount(); i++)
			if (find(av.getAdapter().getView(i, null, av), text) != null)
				return i;
		throw new AssertionError("no item " + text);
	}

	static void tapItem(AdapterView<?> av, String text) {
		int i = position(av, text);
		// The item is clicked with a null view and its position passed as the id. It works as long
		// as the app's listener reads only the position or id.
		av.performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void longTapItem(AdapterView<?> av, String text) {
		int i = position(av, text);
		// The long-click listener is called directly with the position. The return value is
		// ignored, and the registered listener must not be null.
		av.getOnItemLongClickListener().onItemLongClick(av, null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View popup() {
		// Only the latest popup window is available, so this must be read right after the action
		// that opened the popup.
		return shadowOf((Application) app()).getLatestPopupWindow().getContentView();
	}

	/** The own profile, opened from the header of the main screen's 我 tab. */
	static UserZiLiaoActivity ownProfile(Activity main) {
		// The header view exists only once the 我 tab's content has loaded, hence the wait before
		// clicking it.
		click(main, R.id.main_tab_my);
		waitFor("my tab", () -> main.findViewById(R.id.mygad_toubu) != null);
		click(main, R.id.mygad_toubu);
		UserZiLiaoActivity p = (UserZiLiaoActivity) follow(main);
		// The profile fills its views after it starts, so the name field is awaited before the
		// caller checks anything.
		waitFor("profile", () -> p.findViewById(R.id.txt_GerenZiliao_name) != null);
		return p;
	}

	/** The profile of a person in the home tab's list of new people. */
	static Activity profileFromHome(Activity main, User u) {
		click(main, R.id.main_tab_home);
		// The home list is filled asynchronously; the wait ends once a view with the user's real
		// name appears inside it.
		waitFor("new people", () -> find(main.findViewById(R.id.HLV_youngpeople), u.realname) != null);
		tapTarget(main.findViewById(R.id.HLV_youngpeople), u.realname).performClick();
		Activity p = follow(main);
		waitFor("profile", () -> p.findViewById(R.id.txt_GerenZiliao_name) != null);
		return p;
	}

	/** Answers the picker started for a result with a picture, as the album does. */
	static void pickPicture(Activity a, String name) {
		Intent pick = next(a);
		// The app must have launched an ACTION_GET_CONTENT intent, or the result below would
		// answer the wrong request.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri uri = Uri.parse("content://media/test/" + name);
		// An 8x8 ARGB bitmap, compressed to PNG at quality 100, gives a small image that a decoder
		// can read back from the content URI.
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(out.toByteArray()));
		// The result goes to the same intent the activity started, which is how the shadow matches
		// it to the original request.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void someonesProfileFromTheHomeListShowsWhatTheyShareAndTakesAFriendRequest() {
		User other = user("欧阳静");
		other.company = "晨光设计院";
		other.job = "设计总监";
		other.sex = "2";
		other.mobile = "13900000099";
		other.tags.add("绿色建筑");
		other.hobbies.add("游泳");
		other.trade_ids.add("201");
		// The hidden keys named here are expected to keep the phone row and the school row off
		// this user's profile for others.
		other.hides.addAll(Arrays.asList("mobile", "school"));
		Social.Group g = new Social.Group();
		g.id = server.store.nextId();
		g.owner = other.id;
		g.mems.add(other.id);
		// A group owned by the other user, with them as its only member, gives the profile's
		// joined-groups grid exactly one item.
		Social.of(server.store).groups.put(g.id, g);
		User me = user("测试甲");

		Activity p = profileFromHome(startAsUser(me), other);
		assertEquals(other.realname, text(p, R.id.txt_ZL_UserName));
		assertEquals("晨光设计院", text(p, R.id.txt_ZL_UserGongSi));
		assertEquals("设计总监", text(p, R.id.txt_ZL_UserZhiWei));
		// The viewer's own visit is expected to make the visitor count 1; the friend count is 0
		// because no friendship was created.
		assertEquals("1", text(p, R.id.txt_ZL_userFangKeCount));
		assertEquals("0", text(p, R.id.txt_ZL_userFriendCount));

		// basic info: sex, tags, hobbies; the hidden phone is not shown
		assertEquals("女", text(p, R.id.txt_GerenZiliao_sex));
		assertEquals(View.GONE, p.findViewById(R.id.relativeLayout_phone).getVisibility());
		String basic = visibleTexts(p.findViewById(R.id.id_content));
		assertTrue(basic, basic.contains("绿色建筑") && basic.contains("游泳") && !basic.contains("13900000099"));
		AdapterView<?> groups = (AdapterView<?>) p.findViewById(R.id.mygv_userJionGroup);
		assertEquals(1, groups.getAdapter().getCount());
		groups.performItemClick(null, 0, 0);
		// Clicking the single group must start a screen carrying that group's id in the QunId
		// extra.
		assertEquals(g.id, next(p).getStringExtra("QunId"));

		// background info: company, job and trades; the hidden school row is gone
		click(p, R.id.ly_beijinziliao);
		String back = visibleTexts(p.findViewById(R.id.id_content));
		// The asserted trade label is what the profile is expected to show for trade id 201 set
		// above.
		assertTrue(back, back.contains("设计总监") && back.contains("软件开发"));
		assertEquals(View.GONE, p.findViewById(R.id.relativeLayout_school).getVisibility());

		// not a friend: a private letter, and a friend request with a message
		click(p, R.id.userziliao_img_sixin);
		Intent letter = next(p);
		assertEquals(USer_SiXin_Activity.class.getName(), letter.getComponent().getClassName());
		assertEquals(other.id, letter.getStringExtra("ID"));
		click(p, R.id.userzilaio_img_add);
		// The typed text becomes the request message; the wait then polls the store's system
		// messages for a friendRequest from me to the other user.
		answer("你好，我是测试甲");
		waitFor("friend request", () -> Social.of(server.store).sys.stream()
				.anyMatch(s -> s.to.equals(other.id) && s.type.equals("friendRequest") && s.from.equals(me.id)));

		// the QR icon opens the user's QR code
		click(p, R.id.img_erweima);
		Activity qr = open(next(p));
		// The QR screen is opened from the captured intent, and a non-null drawable shows a code
		// image was set.
		assertEquals(other.realname, text(qr, R.id.txt_erweima_name));
		assertNotNull(((ImageView) qr.findViewById(R.id.img_erweima_tupian)).getDrawable());
	}

	@Test
	public void ownProfileIsEditedFromTheMyTab() {
		User me = user("测试乙");
		me.tags.add("旧标签");
		UserZiLiaoActivity p = ownProfile(startAsUser(me));
		// The private-letter button is hidden on one's own profile.
		assertEquals(View.GONE, p.findViewById(R.id.userziliao_img_sixin).getVisibility());

		// name, sign (each saved once the screen shows the server's answer)
		int named = ShadowToast.shownToastCount();
		click(p, R.id.relativeLayout_name);
		answer("测试丙");
		waitFor("name saved", () -> me.realname.equals("测试丙") && toastSince(named, "修改资料成功"));
		assertEquals("测试丙", text(p, R.id.txt_ZL_UserName));
		int signed = ShadowToast.shownToastCount();
		click(p, R.id.relativeLayout_geqian);
		answer("做好每个项目");
		waitFor("sign saved", () -> me.sign.equals("做好每个项目") && toastSince(signed, "修改资料成功"));

		// sex: still right after switching tabs
		int sexed = ShadowToast.shownToastCount();
		click(p, R.id.relativeLayout_sex);
		// The sex dialog has no positive button; tapping the option view saves directly, so answer
		// is not used here.
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_girl).performClick();
		waitFor("sex saved", () -> me.sex.equals("2") && toastSince(sexed, "修改资料成功"));
		// Switching to the background tab and back re-renders the basic tab, which checks that the
		// saved sex survives a refresh.
		click(p, R.id.ly_beijinziliao);
		click(p, R.id.ly_jibenziliao);
		assertEquals("女", text(p, R.id.txt_GerenZiliao_sex));

		// birthday, picked once
		click(p, R.id.relativeLayout_birthday);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 is saved as 5; the date is stored without
		// zero padding, as in 1991-5-6.
		date.updateDate(1991, 4, 6);
		answer(null);
		waitFor("birthday saved", () -> me.birthday.equals("1991-5-6"));
		assertEquals("1991-5-6", text(p, R.id.txt_GerenZiliao_birthday));

		// area from the province/city wheels
		click(p, R.id.relativeLayout_are);
		// The province and city wheels live in a popup window, not a dialog, so they are reached
		// through popup().
		View wheels = popup();
		((WheelView) wheels.findViewById(R.id.id_province)).setCurrentItem(2);
		((WheelView) wheels.findViewById(R.id.id_city)).setCurrentItem(1);
		wheels.findViewById(R.id.pop_wheelview_txt_Queding).performClick();
		// Setting province item 2 and city item 1 is expected to store the area id below and show
		// the label asserted after it.
		waitFor("area saved", () -> me.area_id.equals("4403"));
		assertEquals("广东深圳", text(p, R.id.txt_GerenZiliao_are));

		// tags and hobbies: add with the trailing cell, delete with a long press
		AdapterView<?> tags = (AdapterView<?>) p.findViewById(R.id.mygv_userbiaoqian);
		tapItem(tags, "添加");
		answer("装配式建筑");
		// The count of 3 is the two tags plus the trailing add cell; after the delete below it
		// drops to 2.
		waitFor("tag added", () -> me.tags.contains("装配式建筑") && tags.getAdapter().getCount() == 3);
		longTapItem(tags, "旧标签");
		answer(null);
		waitFor("tag deleted", () -> !me.tags.contains("旧标签") && tags.getAdapter().getCount() == 2);
		tapItem((AdapterView<?>) p.findViewById(R.id.mygv_userlike), "添加");
		answer("登山");
		waitFor("hobby added", () -> me.hobbies.contains("登山"));

		// a hidden field
		p.findViewById(R.id.GerenZiliao_chk_phone).performClick();
		waitFor("phone hidden", () -> me.hides.contains("mobile"));

		// background: school, company, job, trades, and a hidden field of this tab
		click(p, R.id.ly_beijinziliao);
		click(p, R.id.relativeLayout_school);
		answer("清华大学");
		click(p, R.id.relativeLayout_gongsi);
		answer("新城建设集团");
		click(p, R.id.relativeLayout_zhiwei);
		answer("总工程师");
		// The three background edits are awaited together since each dialog saves on its own.
		waitFor("background saved", () -> me.school.equals("清华大学") && me.company.equals("新城建设集团")
				&& me.job.equals("总工程师"));
		assertEquals("新城建设集团", text(p, R.id.txt_ZL_UserGongSi));
		assertEquals("总工程师", text(p, R.id.txt_ZL_UserZhiWei));
		click(p, R.id.txt_GerenZiliao_hangye);
		Intent pickTrades = next(p);
		Activity trades = open(pickTrades);
		tapTarget(trades.getWindow().getDecorView(), "管理咨询").performClick();
		click(trades, R.id.txt_save);
		// Only the tapped trade remains, so the picker replaces the trade list rather than adding
		// to it, and it finishes itself after saving.
		waitFor("trades saved", () -> me.trade_ids.equals(Arrays.asList("401")) && trades.isFinishing());
		// The picker's result is delivered by hand to the profile with the intent that started it,
		// so the profile runs its result handling and reloads.
		shadowOf(p).receiveResult(pickTrades, Activity.RESULT_OK, null);
		click(p, R.id.ly_jibenziliao);
		click(p, R.id.ly_beijinziliao);
		// position throws if the label is missing, so this asserts the new trade shows after the
		// tabs are re-rendered.
		position((AdapterView<?>) p.findViewById(R.id.mgv_userhangye), "管理咨询");
		p.findViewById(R.id.GerenZiliao_chk_school).performClick();
		waitFor("school hidden", () -> me.hides.containsAll(Arrays.asList("mobile", "school")));

		// background picture and avatar from the album
		click(p, R.id.llyt_userziliao_hed);
		// The background row first asks for confirmation; answering it starts the album picker
		// that pickPicture answers.
		answer(null);
		pickPicture(p, "bg");
		// The saved picture URLs are checked only for the /file/ path of an upload.
		waitFor("background picture", () -> me.bg.contains("/file/"));
		click(p, R.id.userzilaio_img_add);
		// The avatar button opens a popup menu whose album entry starts the picker.
		popup().findViewById(R.id.txt_xiangce).performClick();
		pickPicture(p, "head");
		waitFor("avatar", () -> me.headpic.contains("/file/"));
	}

	/** Swipes the card's pages one page on. */
	static void swipeUp(View pages) {
		long t = SystemClock.uptimeMillis();
		// The height must be laid out; with zero height all touch points would sit at y 0 and no
		// swipe would register.
		int h = pages.getHeight();
		assertTrue(h > 0);
		// A drag from 80% to 20% of the height in 40 ms steps moves the pages one page up; for a
		// height of 1000 the points are 800, 500 and 200.
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, h * 0.8f, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 10, h * 0.5f, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 10, h * 0.2f, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, h * 0.2f, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ownCardIsMadeAndShownWithItsPagesAndAnotherCardIsAskedForInExchange() {
		User other = user("钱多多");
		User friend = user("孙友");
		// The friend's trade and area feed the card's portrait page, which counts resources per
		// trade among friends.
		friend.trade_ids.add("101");
		friend.area_id = "1101";
		User me = user("测试丁");
		server.store.befriend(me.id, friend.id);
		Activity main = startAsUser(me);

		// no card yet: the profile's card row opens the editor, filled from the profile
		UserZiLiaoActivity p = ownProfile(main);
		click(p, R.id.ly_beijinziliao);
		click(p, R.id.relativeLayout_mingpian);
		// The card row first checks with the server whether a card exists, so the editor's start
		// is awaited rather than read at once.
		waitFor("card editor", () -> shadowOf(p).peekNextStartedActivity() != null);
		Activity edit = open(next(p));
		assertTrue(edit instanceof UserMingPian);
		// The editor is pre-filled with the profile's real name.
		assertEquals("测试丁", text(edit, R.id.edt_mingpian_name));
		type(edit, R.id.edt_mingpian_gongsi, "丁氏建设");
		type(edit, R.id.edt_mingpian_zhiwei, "董事长");
		type(edit, R.id.edt_mingpian_QQ, "12345");
		type(edit, R.id.edt_mingpian_adress, "北京市海淀区1号");
		// The two checkboxes turn on the portrait and resource-map pages, which the swipes below
		// rely on.
		edit.findViewById(R.id.cbox_ziyuantupu).performClick();
		edit.findViewById(R.id.cbox_renmaihuaxiang).performClick();
		click(edit, R.id.btn_mingpian_save);
		answer(null);
		Activity card = follow(edit);
		// The card is stored per user id in the social store, and the typed QQ number is kept
		// under the qq key.
		assertEquals("12345", Social.of(server.store).cards.get(me.id).get("qq"));

		// the card page: fields, QR code, save to the phone's contacts, share
		waitFor("card shown", () -> text(card, R.id.txt_usermingpianxinashi_name).equals("测试丁"));
		assertEquals("丁氏建设", text(card, R.id.txt_mingpianxianshi_gongsi));
		assertEquals("北京市海淀区1号", text(card, R.id.txt_mingpianxianshi_dizhi));
		assertNotNull(((ImageView) card.findViewById(R.id.img_mingpianxianshi_erweima)).getDrawable());
		click(card, R.id.Img_User_MP_savetoTongXunLu);
		// Saving to contacts goes through content provider operations on the contacts authority;
		// the check only requires that they include the name.
		assertTrue(shadowOf(card.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY)
				.toString().contains("测试丁"));
		click(card, R.id.Img_User_MP_Share);
		// The share dialog shows a link path that ends with the user's id.
		assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("/page/card/" + me.id));

		// portrait page: the friends' trades and areas
		View pages = card.findViewById(R.id.mingpianxianshi_sliding_view);
		swipeUp(pages);
		ViewGroup labels = (ViewGroup) card.findViewById(R.id.hangye);
		waitFor("portrait", () -> labels.getChildCount() == 1);
		// One label for the single friend's trade shows the resource count for that trade.
		assertEquals("房屋建筑1个资源", ((com.ixrora.activity.view) labels.getChildAt(0)).getText());
		assertEquals("北京", text(card, R.id.diqu));

		// resource map page: add a resource
		swipeUp(pages);
		// The resource-map page shows the card owner's name once it has loaded.
		waitFor("resource map", () -> text(card, R.id.ZiyuantupuinfoName).equals("测试丁"));
		click(card, R.id.insertImage);
		answer("施工资质");
		waitFor("resource added", () -> text(card, R.id.text_ziyuantubiaos1).equals("施工资质"));

		// someone else's card, from their profile: ask to exchange cards
		Activity op = profileFromHome(main, other);
		click(op, R.id.ly_beijinziliao);
		click(op, R.id.relativeLayout_mingpian);
		Activity ocard = follow(op);
		waitFor("card shown", () -> text(ocard, R.id.txt_usermingpianxinashi_name).equals("钱多多"));
		// The edit-card button is hidden on someone else's card.
		assertEquals(View.GONE, ocard.findViewById(R.id.txt_xiugaimingpian).getVisibility());
		click(ocard, R.id.txt_jiaohuanmingpian);
		answer("交换一下名片");
		// The exchange request is stored as a system message of type exchangeUserCard from me to
		// the card's owner.
		waitFor("exchange request", () -> Social.of(server.store).sys.stream()
				.anyMatch(s -> s.to.equals(other.id) && s.type.equals("exchangeUserCard") && s.from.equals(me.id)));
	}

	@Test
	public void aFriendRequestFromTheVisitorsListShowsItsResultPopup() {
		User other = user("周来访");
		User me = user("测试戊");
		Social.Event visit = new Social.Event();
		visit.uid = me.id;
		visit.by = other.id;
		visit.at = Store.now();
		// A visit by the other user to me makes them appear in my visitors list.
		Social.of(server.store).visits.add(visit);
		Activity main = startAsUser(me);
		click(main, R.id.main_tab_my);
		waitFor("my tab", () -> main.findViewById(R.id.ly_grzx_fangke) != null);
		click(main, R.id.ly_grzx_fangke);
		Activity visitors = follow(main);
		ExpandableListView lv = (ExpandableListView) visitors.findViewById(R.id.expandablelistview_userfangke);
		waitFor("visitors", () -> lv.getExpandableListAdapter() != null);
		// The first child of the first group is built directly from the adapter, without relying
		// on the list's layout.
		View row = lv.getExpandableListAdapter().getChildView(0, 0, true, null, lv);
		assertTrue(visibleTexts(row).contains("周来访"));
		row.findViewById(R.id.btn_AddFangke).performClick();

		Activity add = open(next(visitors));
		assertTrue(add instanceof AddFriendActivity);
		// Nothing is typed before sending, so the app sends its default message, which carries the
		// sender's real name.
		click(add, R.id.btn_fasong_addfriend);
		waitFor("result popup", () -> shadowOf((Application) app()).getLatestPopupWindow() != null
				&& shadowOf((Application) app()).getLatestPopupWindow().isShowing());
		assertEquals("验证消息发送成功！", ((TextView) popup().findViewById(R.id.txt_msg)).getText().toString());
		// the popup gets the screen's window although its anchor view is not on the screen
		assertNotNull(((WindowManager.LayoutParams) popup().getRootView().getLayoutParams()).token);
		assertTrue(Social.of(server.store).sys.stream().anyMatch(s -> s.to.equals(other.id)
				&& s.type.equals("friendRequest") && s.data.get("msg").equals("我是测试戊,请求添加你为好友！")));
		// Confirming the result popup must also close the add-friend screen.
		popup().findViewById(R.id.txt_ok).performClick();
		assertTrue(add.isFinishing());
	}

	@Test
	public void cardHolderPagesOpensCardsAndSendsOneIntoAChat() {
		User me = user("测试己");
		Social so = Social.of(server.store);
		// An own card entry exists before start, so the holder list shows the own card as well as
		// the held ones.
		so.cards.put(me.id, new LinkedHashMap<String, String>(Collections.singletonMap("seted", "1")));
		Set<String> held = new LinkedHashSet<String>();
		// Eleven held cards are one more than ten, so a second page is needed.
		for (int i = 1; i <= 11; i++) {
			User h = user("持卡" + i);
			h.created_at = "1600000000";
			held.add(h.id);
		}
		so.holders.put(me.id, held);
		User friend = user("好友庚");
		server.store.befriend(me.id, friend.id);
		Activity main = startAsUser(me);

		// from the 我 tab: own card first, ten a page, more appended
		click(main, R.id.main_tab_my);
		waitFor("my tab", () -> main.findViewById(R.id.ly_grzx_mingpianjia) != null);
		click(main, R.id.ly_grzx_mingpianjia);
		Activity holder = follow(main);
		AdapterView<?> lv = (AdapterView<?>) holder.findViewById(R.id.Xlv_usermingpianjia);
		// The first load gives 12 adapter items, and the last item holds the load-more text.
		waitFor("first page", () -> lv.getAdapter().getCount() == 12);
		assertEquals(1, position(lv, "测试己"));
		// The load-more row is taken from the last adapter item and its clickable ancestor is
		// pressed.
		tapTarget(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv), "加载更多").performClick();
		// After the second page the list has 14 items, and the eleventh held card is at position
		// 12.
		waitFor("second page", () -> lv.getAdapter().getCount() == 14);
		assertEquals(12, position(lv, "持卡11"));
		tapItem(lv, "持卡11");
		Activity card = follow(holder);
		assertTrue(card instanceof User_MIngPianXianShi);
		waitFor("card shown", () -> text(card, R.id.txt_usermingpianxinashi_name).equals("持卡11"));

		// from a chat with a friend: the chosen card is sent
		Activity fp = profileFromHome(main, friend);
		// The add-friend button is hidden for someone already a friend.
		assertEquals(View.GONE, fp.findViewById(R.id.userzilaio_img_add).getVisibility());
		click(fp, R.id.userziliao_img_sixin);
		Activity chat = follow(fp);
		click(chat, R.id.gengduoPrivateMessage);
		click(chat, R.id.image_mingpian);
		Intent pickCard = next(chat);
		// The chat opens the card holder in pick mode, marked by type=mingpian, so tapping a card
		// returns it instead of opening it.
		assertEquals("mingpian", pickCard.getStringExtra("type"));
		Activity picker = open(pickCard);
		AdapterView<?> plv = (AdapterView<?>) picker.findViewById(R.id.Xlv_usermingpianjia);
		waitFor("cards", () -> plv.getAdapter().getCount() == 12);
		tapItem(plv, "持卡3");
		assertTrue(picker.isFinishing());
		// In pick mode the holder finishes with the chosen card's name in the result.
		assertEquals("持卡3", shadowOf(picker).getResultIntent().getStringExtra("name"));
		// The picker's code and intent are handed back to the chat by hand; the chat then sends
		// the card as a message with the text [名片].
		shadowOf(chat).receiveResult(pickCard, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitFor("card sent", () -> so.chats.stream()
				.anyMatch(l -> l.from.equals(me.id) && l.to.equals(friend.id) && l.cont.equals("[名片]")));
	}

	@Test
	public void ownProfileRulesFutureBirthdayHidesPerTabLastTradeAndFourTradesAtMost() {
		User me = user("测试辛");
		me.birthday = "1980-1-2";
		me.trade_ids.add("101");
		UserZiLiaoActivity p = ownProfile(startAsUser(me));

		// a birthday after today is refused
		click(p, R.id.relativeLayout_birthday);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		answer(null);
		assertEquals("日期选择错误", ShadowToast.getTextOfLatestToast());
		assertEquals("1980-1-2", text(p, R.id.txt_GerenZiliao_birthday));

		// each tab's hide settings replace only that tab's keys, also when its last one is unchecked
		p.findViewById(R.id.GerenZiliao_chk_phone).performClick();
		// The exact list checks show that each tab writes only its own keys, and that unchecking
		// the last one on a tab removes only that key.
		waitFor("phone hidden", () -> me.hides.equals(Arrays.asList("mobile")));
		click(p, R.id.ly_beijinziliao);
		p.findViewById(R.id.GerenZiliao_chk_school).performClick();
		waitFor("school hidden", () -> me.hides.equals(Arrays.asList("mobile", "school")));
		p.findViewById(R.id.GerenZiliao_chk_school).performClick();
		waitFor("school shown", () -> me.hides.equals(Arrays.asList("mobile")));

		// deleting the last trade clears the trades
		AdapterView<?> trades = (AdapterView<?>) p.findViewById(R.id.mgv_userhangye);
		longTapItem(trades, "房屋建筑");
		answer(null);
		// Removing the only trade leaves an empty list, and the grid shows no add cell.
		waitFor("trade deleted", () -> me.trade_ids.isEmpty() && trades.getAdapter().getCount() == 0);

		// at most four trades are picked
		click(p, R.id.txt_GerenZiliao_hangye);
		Activity pick = open(next(p));
		// Five trades are tapped so the fifth goes past the limit of four.
		for (String t : new String[] { "房屋建筑", "市政道路", "软件开发", "系统集成", "建筑材料" })
			tapTarget(pick.getWindow().getDecorView(), t).performClick();
		// The idle lets the limit dialog appear before its message is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("最多只能选择4个行业", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}
}

/*
 * Drives the profile tab's screens end to end under Robolectric. Each test seeds users, articles,
 * comments, visits or subscriptions into server.store, logs in through profileTab, taps views, and
 * then checks the texts shown and what the store holds afterwards. Screens are built from the
 * intents that other screens start: next waits for such an intent, stops or destroys the screen
 * that sent it, and builds the new one. Every built controller goes on the screens list, and the
 * stopped set marks those already paused and stopped, so close knows whether to stop a screen
 * before destroying it. After each test, closeScreens destroys whatever is left, newest first.
 */
package com.ixrora.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.standin.Social;
import com.example.standin.Store;
import com.example.yunjiebid.R;
import com.ixrora.AppTestBase;
import com.ixrora.activity.DangQIanBanBenHao_Activity;
import com.ixrora.activity.LodingActivity;
import com.ixrora.activity.MainActivity;
import com.ixrora.activity.ToubiaoxinxixiangyeActivity;
import com.ixrora.activity.WeiDu_LoginActivity;
import com.ixrora.activity.YiJIanYuFanKui_Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.smssdk.SMSSDK;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile tab (我的): its entries, lists, subscriptions, settings and account security. */
public class UserListJobsTest extends AppTestBase {
	/**
	 * Controllers of the screens built by screen, oldest first; top reads the last one and
	 * closeScreens empties the list from the end.
	 */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Screens that next has paused and stopped while they stay alive; close and resume take them
	 * out again, so pause and stop are never run twice on one screen.
	 */
	private final Set<Activity> stopped = new HashSet<Activity>();
	/**
	 * Static, so it keeps counting across tests in one run; newUser appends it to each username so
	 * that two users made in the same millisecond still differ.
	 */
	private static int users;

	@After
	public void closeScreens() {
		// Closing the last screen first destroys screens in the reverse of their opening order;
		// close removes each controller from screens, so the loop ends.
		while (!screens.isEmpty())
			close(screens.get(screens.size() - 1).get());
		// the unbinding screen never takes back its SMS callback, which would act on later tests' codes
		SMSSDK.unregisterAllEventHandler();
	}

	@Test
	public void profileTabShowsTheUserAndOpensEachEntry() {
		Store.User me = newUser("周一", "u");
		Activity main = profileTab(me.username);
		// The real name, job, company and the 12 points that newUser sets must all show together
		// on the tab.
		waitFor("the user and points", () -> texts(main).contains("周一 | 经理 | 测试公司 | 12 |"));
		waitFor("the avatar", () -> ((ImageView) main.findViewById(R.id.cmg_touxiang)).getDrawable() != null);
		// entries and opened are parallel arrays: tapping the i-th view must start the i-th class.
		int[] entries = { R.id.mygad_toubu, R.id.ly_grzx_dongtai, R.id.ly_grzx_fangke, R.id.ly_grzx_dingyue,
				R.id.ly_grzx_shoucang, R.id.ly_grzx_shangji, R.id.ly_grzx_shezhi };
		Class<?>[] opened = { UserZiLiaoActivity.class, UserDongTaiActivity.class, UserFangKeActivity.class,
				DingYueXinXi.class, UserShouCangActivity.class, UserPingLunActivity.class, User_SheZhi_Activity.class };
		for (int i = 0; i < entries.length; i++) {
			click(main, entries[i]);
			// getNextStartedActivity takes the intent off Robolectric's queue without building the
			// screen, so main stays current and each pass sees only the intent its own tap
			// started.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(opened[i].getName(), next.getComponent().getClassName());
			// Only the first entry, UserZiLiaoActivity, is checked to carry the user's id under
			// the uid extra.
			if (i == 0)
				assertEquals(me.id, next.getExtras().getString("uid"));
		}
	}

	@Test
	public void myActivityVisitorsByDayAndFavourites() {
		Store.User me = newUser("周二", "u");
		long now = Store.now();
		// Seeding writes happen inside synchronized (server.store), as in every seeding helper
		// here, so they never interleave with other code that locks the store.
		synchronized (server.store) {
			Store.Comment c = new Store.Comment();
			c.id = server.store.nextId();
			c.about = "article";
			c.aid = "1";
			c.uid = me.id;
			c.cont = "资质要求看过了";
			c.ptime = now;
			server.store.comments.add(c);
			// Visit times are epoch seconds: user 2 visits today and user 3 one day (86400 s)
			// earlier, so the visitor list gets two day groups.
			visit(me.id, "2", now);
			visit(me.id, "3", now - 86400);
			server.store.favorites(me.id).add("2");
			server.store.favorites(me.id).add("4");
		}
		Activity main = profileTab(me.username);

		Activity feed = entry(main, R.id.ly_grzx_dongtai);
		// A comment about an article is expected to read 评论了招标, and its ptime of now to read 刚刚.
		waitFor("my comment in the feed", () -> texts(feed).contains("评论了招标 | 刚刚 | 资质要求看过了"));

		Activity visitors = entry(main, R.id.ly_grzx_fangke);
		// day formats epoch seconds as MM月dd日; e.g. if now falls on 1 March of a non-leap year,
		// today is 03月01日 and yesterday 02月28日.
		String today = day(now), yesterday = day(now - 86400);
		waitFor("the visitors", () -> texts(visitors).contains("李四") && texts(visitors).contains("王芳"));
		String t = texts(visitors);
		// 李四 must sit between today's and yesterday's headers, and 王芳 after yesterday's, matching
		// the visit times of users 2 and 3.
		assertTrue(t, t.indexOf(today) < t.indexOf("李四") && t.indexOf("李四") < t.indexOf(yesterday)
				&& t.indexOf(yesterday) < t.indexOf("王芳"));
		row(visitors.findViewById(R.id.expandablelistview_userfangke), "李四").findViewById(R.id.btn_AddFangke)
				.performClick();
		Intent add = shadowOf(visitors).getNextStartedActivity();
		assertEquals(AddFriendActivity.class.getName(), add.getComponent().getClassName());
		// FK_ID and FK_Name carry the visitor's id and name to AddFriendActivity.
		assertEquals("2", add.getExtras().getString("FK_ID"));
		assertEquals("李四", add.getExtras().getString("FK_Name"));

		Activity favs = entry(main, R.id.ly_grzx_shoucang);
		ListView list = favs.findViewById(R.id.lst_userShoucang);
		waitFor("the favourites", () -> texts(favs).contains("上海智慧城市") && texts(favs).contains("江苏省办公家具"));
		tapRow(list, "上海智慧城市");
		Intent open = shadowOf(favs).getNextStartedActivity();
		assertEquals(ToubiaoxinxixiangyeActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getExtras().getString("TouBiaoID"));
		// The row's more button opens a popup; its share entry must then raise a dialog whose
		// message holds article 2's page path.
		row(list, "上海智慧城市").findViewById(R.id.lyt_more).performClick();
		popup(R.id.lyt_fengxiang);
		AlertDialog share = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(share).getMessage().toString().contains("/page/article/2"));
	}

	@Test
	public void myCommentsAndAReplyToOne() {
		Store.User me = newUser("周三", "u");
		Activity main = profileTab(me.username);
		Activity none = entry(main, R.id.ly_grzx_shangji);
		// With no comments stored, the screen is expected to show only a toast; finish only marks
		// it as finishing, and its controller stays on screens until closeScreens destroys it.
		waitFor("no comments", () -> "没有查询到评论信息".equals(ShadowToast.getTextOfLatestToast()));
		none.finish();

		long now = Store.now();
		// An empty rid makes mine a top-level comment; the next comment's rid is mine.id, so it is
		// a reply from user 2 thirty seconds later.
		Store.Comment mine = comment(me.id, "", "这个项目什么时候开标？", now - 60);
		comment("2", mine.id, "下周一开标。", now - 30);
		Activity comments = entry(main, R.id.ly_grzx_shangji);
		ListView list = comments.findViewById(R.id.lst_userPingLun);
		waitFor("my comment", () -> texts(comments).contains("这个项目什么时候开标？"));
		// comment sets aid to 1 for every comment, so article 1's title must show beside it.
		assertTrue(texts(comments), texts(comments).contains("北京市东城区市政道路改造工程招标公告"));
		row(list, "这个项目什么时候开标？").findViewById(R.id.userpinglun_COUNT_IMAGE).performClick();
		Activity replies = next(comments);
		assertEquals(mine.id, replies.getIntent().getExtras().getString("PL_ID"));
		waitFor("the reply", () -> texts(replies).contains("下周一开标。"));
		// The reply box stays hidden until a reply's 回复 button is tapped, and it must hide again
		// once the reply is sent.
		assertEquals(View.GONE, replies.findViewById(R.id.huifupinglun_lyt).getVisibility());
		row(replies.findViewById(R.id.LV_pinglu_huifu), "下周一开标。").findViewById(R.id.txtbtn_pinglunhuifu_huifu)
				.performClick();
		assertEquals(View.VISIBLE, replies.findViewById(R.id.huifupinglun_lyt).getVisibility());
		type(replies, R.id.pinglunhuifu_huifu_edt, "好的，谢谢！");
		click(replies, R.id.btn_huifu);
		waitFor("my reply in the thread", () -> texts(replies.findViewById(R.id.LV_pinglu_huifu)).contains("好的，谢谢！"));
		// The count of 2 is the seeded reply plus the one just sent.
		assertEquals("2", ((TextView) replies.findViewById(R.id.txt_huifu_count)).getText().toString());
		assertEquals(View.GONE, replies.findViewById(R.id.huifupinglun_lyt).getVisibility());
	}

	@Test
	public void subscriptionsChosenDeletedAndRead() {
		Store.User me = newUser("周四", "u");
		// 软件开发 bids outside the subscription's region (华东) and category (中标公告)
		Store.Article beijing = article("北京软件开发中标公告"), jiangsu = article("江苏软件开发招标公告");
		synchronized (server.store) {
			// Both articles share trade 201 with the subscription chosen below, but beijing has
			// area 11 and category 2 and jiangsu has area 32, so neither may appear in its bid
			// list.
			beijing.trade_id = jiangsu.trade_id = "201";
			beijing.area_id = "11";
			beijing.cate = "2";
			jiangsu.area_id = "32";
		}
		Activity main = profileTab(me.username);
		Activity messages = entry(main, R.id.ly_grzx_dingyue);
		waitFor("no subscriptions", () -> messages.findViewById(R.id.img_zanwudingyue).getVisibility() == View.VISIBLE);
		click(messages, R.id.title_txtBetter);
		next(messages);
		// Each pass subscribes one trade; confirming starts a new subscription screen, so the
		// current screen is read again through top in every pass rather than kept.
		for (String trade : new String[] { "软件开发", "建筑材料" }) {
			waitFor("the trades", () -> texts(top()).contains(trade));
			Activity s = top();
			tapRow(s.findViewById(R.id.SZDY_All_grdv), trade);
			waitFor("the categories", () -> texts(s.findViewById(R.id.test11)).contains("中标公告"));
			tapRow(s.findViewById(R.id.test11), "中标公告");
			// test1 is the filter column: tapping its 地区 row fills test11 with regions, and
			// picking a region fills test111 with that region's areas.
			row(s.findViewById(R.id.test1), "地区").performClick();
			waitFor("the regions", () -> texts(s.findViewById(R.id.test11)).contains("华东"));
			tapRow(s.findViewById(R.id.test11), "华东");
			waitFor("the areas", () -> texts(s.findViewById(R.id.test111)).contains("全部地区"));
			tapRow(s.findViewById(R.id.test111), "全部地区");
			click(s, R.id.lBTN_SZDY_OK);
			next(s);
		}
		Activity s = top();
		waitFor("both subscribed", () -> {
			String t = texts(s.findViewById(R.id.SZDY_user_grdv));
			return t.contains("软件开发") && t.contains("建筑材料");
		});
		tapRow(s.findViewById(R.id.SZDY_user_grdv), "建筑材料");
		// Tapping a subscribed trade asks for confirmation, and the positive button deletes that
		// subscription.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity after = next(s);
		waitFor("one left", () -> texts(after.findViewById(R.id.SZDY_All_grdv)).contains("建筑材料"));
		// Only 软件开发 may remain; the joined text ends in " | " after its single item.
		assertEquals("软件开发 | ", texts(after.findViewById(R.id.SZDY_user_grdv)));
		click(after, R.id.lBTNuserDYXX_fanhui);

		Activity read = next(after);
		waitFor("the subscription", () -> texts(read).contains("软件开发 | 华东"));
		tapRow(read.findViewById(R.id.lst_DingYueXiaoXi), "软件开发");
		Activity bids = next(read);
		// DY_Fou "1" must be passed when a subscription's bids are opened from the subscription
		// list.
		assertEquals("1", bids.getIntent().getExtras().getString("DY_Fou"));
		waitFor("its bids", () -> texts(bids).contains("上海智慧城市数据平台建设项目中标公告"));
		// Only bids matching 华东 and 中标公告 may be listed, so the 北京市东城区 article and both seeded
		// articles must be absent.
		assertFalse(texts(bids), texts(bids).contains("北京市东城区") || texts(bids).contains(beijing.title)
				|| texts(bids).contains(jiangsu.title));
	}

	@Test
	public void favouriteFromTheMorePopupActsOnTheRowTapped() {
		Store.User me = newUser("周七", "u");
		// article gives both articles trade 202, the trade of the subscription put in below.
		Store.Article a = article("系统集成甲项目"), b = article("系统集成乙项目");
		synchronized (server.store) {
			server.store.favorites(me.id).add(b.id);
			// The subscription goes straight into the social store under trade 202, with empty
			// area and region.
			Social.of(server.store).subs.put(me.id, new LinkedHashMap<String, Map<String, String>>());
			Map<String, String> sub = new HashMap<String, String>();
			sub.put("area", "");
			sub.put("region", "");
			Social.of(server.store).subs.get(me.id).put("202", sub);
		}
		Activity read = entry(profileTab(me.username), R.id.ly_grzx_dingyue);
		waitFor("the subscription", () -> texts(read).contains("系统集成"));
		tapRow(read.findViewById(R.id.lst_DingYueXiaoXi), "系统集成");
		Activity bids = next(read);
		ListView list = bids.findViewById(R.id.lst_userShoucang);
		waitFor("its bids", () -> texts(list).contains(a.title) && texts(list).contains(b.title));
		// Opening a's popup and dismissing it unused sets up the case under test: the favourite
		// entry in the popup opened next must act on b, the row it was opened from, not on a.
		row(list, a.title).findViewById(R.id.lyt_more).performClick();
		shadowOf((Application) app()).getLatestPopupWindow().dismiss();
		row(list, b.title).findViewById(R.id.lyt_more).performClick();
		popup(R.id.lyt_shouchang);
		// b was already a favourite, so this tap acts on b alone; once every server answer is in,
		// a must still not be a favourite.
		waitFor("every answer shown", () -> answered(bids));
		assertFalse(server.store.favorites(me.id).contains(a.id));
		row(list, a.title).findViewById(R.id.lyt_more).performClick();
		popup(R.id.lyt_shouchang);
		// Only the popup opened from a's own row may favourite a.
		waitFor("the row tapped favourited", () -> server.store.favorites(me.id).contains(a.id));
	}

	@Test
	public void settingsHelpFeedbackVersionCacheAndLogout() throws Exception {
		Store.User me = newUser("周五", "u");
		Activity main = profileTab(me.username);
		Activity settings = entry(main, R.id.ly_grzx_shezhi);
		click(settings, R.id.ly_zhanghuanquan);
		// getNextStartedActivity takes the intent without building the screen, so settings stays
		// current for the next tap.
		assertEquals(ZhangHuAnQuan_Activity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		click(settings, R.id.ly_dangqianbanben);
		assertEquals(DangQIanBanBenHao_Activity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		click(settings, R.id.ly_bangzhu);
		Activity help = next(settings);
		assertTrue(texts(help), texts(help).contains("积分"));

		click(settings, R.id.ly_yijianyufankui);
		Activity feedback = next(settings);
		assertTrue(feedback instanceof YiJIanYuFanKui_Activity);
		// An empty feedback is refused with a toast before anything is sent.
		click(feedback, R.id.btn_YiJian_tijiao);
		assertEquals("请填写您的意见", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.edt_YiJian, "希望增加更多地区");
		click(feedback, R.id.btn_YiJian_tijiao);
		// The screen finishing itself shows that the feedback was accepted; the social store's
		// feedback must then hold the text.
		waitFor("the feedback sent", feedback::isFinishing);
		assertTrue(Social.of(server.store).feedback.toString().contains("希望增加更多地区"));

		ImageLoader loader = ImageLoader.getInstance();
		// A 2×2 bitmap is put in both the memory and the disk cache, so the clearing can be seen:
		// no memory keys left and the disk file gone.
		Bitmap picture = Bitmap.createBitmap(2, 2, Bitmap.Config.RGB_565);
		loader.getMemoryCache().put("cached", picture);
		assertTrue(loader.getDiskCache().save("cached", picture));
		click(settings, R.id.ly_qinglihuancun);
		waitFor("the cache cleared", () -> "已成功清理缓存".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(loader.getMemoryCache().keys().isEmpty());
		assertFalse(loader.getDiskCache().get("cached").exists());

		click(settings, R.id.ly_zuxiao);
		Intent login = shadowOf(settings).getNextStartedActivity();
		assertEquals(WeiDu_LoginActivity.class.getName(), login.getComponent().getClassName());
		// Logging out must start the login screen with FLAG_ACTIVITY_CLEAR_TASK set, so that the
		// screens under it are dropped.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// Once the login screen is built, a fresh start must lead to the login screen rather than
		// to main, since the account has been logged out.
		screen(login);
		assertTrue(next(launchScreen(LodingActivity.class)) instanceof WeiDu_LoginActivity);
	}

	@Test
	public void phoneBoundWithAnSmsCodeChangedAndUnbound() {
		Store.User me = newUser("周六", "u");
		Activity main = profileTab(me.username);
		Activity settings = entry(main, R.id.ly_grzx_shezhi);
		click(settings, R.id.ly_zhanghuanquan);
		Activity safety = next(settings);
		waitFor("the account", () -> texts(safety).contains(me.username));

		// The number is built from the last four characters of the user's id (which must have at
		// least four), e.g. id 10025 gives 13900250001 and other 13900250002; replace changes
		// every 0001, so an id ending in 0001 changes both parts and still gives a different
		// number.
		String phone = "139" + me.id.substring(me.id.length() - 4) + "0001", other = phone.replace("0001", "0002");
		click(safety, R.id.ly_shoujihao);
		Activity bind = next(safety);
		assertTrue(bind instanceof BangDingShouJiHao);
		Activity bound = smsBind(bind, phone);
		waitFor("the phone", () -> texts(bound).contains(phone));
		assertEquals(phone, server.store.user(me.id).mobile);

		click(bound, R.id.ly_shoujihao);
		Activity have = next(bound);
		assertTrue(texts(have), texts(have).contains(phone));
		// The change screen binds through the same field and button ids as the first binding
		// screen, so smsBind serves both.
		click(have, R.id.btn_Change_phone);
		Activity change = next(have);
		assertTrue(change instanceof Change_BangDingShouJiHao);
		Activity changed = smsBind(change, other);
		waitFor("the new phone", () -> texts(changed).contains(other));

		click(changed, R.id.ly_shoujihao);
		have = next(changed);
		click(have, R.id.btn_BangDing_JieChuBangDing);
		Activity unbind = next(have);
		click(unbind, R.id.btn_JieChuBangDing_yanzhengma);
		// SMSSDK.codes is keyed by phone number, so this reads the code sent for the bound number.
		type(unbind, R.id.edt_JieChuBangDing_yanzhengma, SMSSDK.codes.get(other));
		click(unbind, R.id.btn_JIeChubangding);
		Activity unbound = next(unbind);
		assertTrue(unbound instanceof ZhangHuAnQuan_Activity);
		waitFor("no phone", () -> !texts(unbound).contains(other) && texts(unbound).contains(me.username));
		// Unbinding must leave mobile as the empty string, not null.
		assertEquals("", server.store.user(me.id).mobile);
	}

	@Test
	public void accountNameAndEmailBoundAndEmailChanged() {
		// An empty username gives an account without one, so it logs in with its mobile instead.
		Store.User me = newUser("周日", "");
		synchronized (server.store) {
			// The mobile is set after add, under the lock, from the id's last four characters, in
			// the same way as the phone test.
			me.mobile = "137" + me.id.substring(me.id.length() - 4) + "0003";
		}
		Activity main = profileTab(me.mobile);
		Activity settings = entry(main, R.id.ly_grzx_shezhi);
		click(settings, R.id.ly_zhanghuanquan);
		Activity safety = next(settings);
		// the account row acts on the screen's answer whether a password is set
		waitFor("the account", () -> texts(safety).contains(me.mobile) && answered(safety));

		click(safety, R.id.ly_zhanghu);
		Activity name = next(safety);
		type(name, R.id.edt_zhanghao, "zhou_" + me.id);
		click(name, R.id.btn_Ok);
		waitFor("the name bound", name::isFinishing);
		// The name screen finished itself and next is not called on it, so it is closed here and
		// safety is resumed by hand.
		close(name);
		resume(safety);
		waitFor("the name shown", () -> texts(safety).contains("zhou_" + me.id));

		// Both addresses contain the id, so every run binds addresses of its own.
		String mail = "zhou" + me.id + "@example.com", mail2 = "ri" + me.id + "@example.com";
		click(safety, R.id.ly_eamil);
		Activity bind = next(safety);
		assertTrue(bind instanceof BangDingEamil);
		Activity bound = mailBind(bind, mail);
		waitFor("the email", () -> texts(bound).contains(mail));

		click(bound, R.id.ly_eamil);
		Activity have = next(bound);
		// On the bound-email screen, btn_Change_phone opens Change_BangDIngEamil.
		click(have, R.id.btn_Change_phone);
		Activity change = next(have);
		assertTrue(change instanceof Change_BangDIngEamil);
		Activity changed = mailBind(change, mail2);
		waitFor("the new email", () -> texts(changed).contains(mail2));
		assertEquals(mail2, server.store.user(me.id).email);
	}

	@Test
	public void passwordChangedAndUsedByTheNextAutoLogin() {
		Store.User me = newUser("周八", "u");
		Activity main = profileTab(me.username);
		Activity settings = entry(main, R.id.ly_grzx_shezhi);
		click(settings, R.id.ly_zhanghuanquan);
		Activity safety = next(settings);
		click(safety, R.id.ly_xiugaimima);
		Activity pwd = next(safety);
		// The first submit has differing new passwords and must be refused locally; the second has
		// the wrong old password (newUser sets 123456) and must be refused by the server.
		type(pwd, R.id.edt_oldpwd, "654321");
		type(pwd, R.id.edt_newpwd, "abcdef");
		type(pwd, R.id.edt_newpwd2, "abcdeg");
		click(pwd, R.id.btn_xiugaimima);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.edt_newpwd2, "abcdef");
		click(pwd, R.id.btn_xiugaimima);
		waitFor("the old password refused", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(pwd, R.id.edt_oldpwd, "123456");
		click(pwd, R.id.btn_xiugaimima);
		waitFor("the password changed", pwd::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals("abcdef", server.store.user(me.id).password);

		// A fresh start logs in with the saved credentials, which must now hold abcdef for it to
		// reach MainActivity.
		Activity again = next(launchScreen(LodingActivity.class));
		assertTrue(again.getClass().getName(), again instanceof MainActivity);
	}

	// ---- helpers

	/** enters the number, gets the SMS code (read from the SMS stand-in), binds; returns the account screen */
	private Activity smsBind(Activity bind, String phone) {
		type(bind, R.id.edt_bangdingphone_phone, phone);
		click(bind, R.id.btn_bangdingphone_yanzhengma);
		// The code and the 验证码已经发送 toast are both awaited, so the code is typed only after the
		// screen has handled the send.
		waitFor("the SMS code", () -> SMSSDK.codes.get(phone) != null && "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
		type(bind, R.id.edt_bangdingshoujihao_yanzhengma, SMSSDK.codes.get(phone));
		click(bind, R.id.btn_bangding);
		Activity back = next(bind);
		assertTrue(back instanceof ZhangHuAnQuan_Activity);
		return back;
	}

	/** enters the address, gets the mail code (read from the server), binds; returns the account screen */
	private Activity mailBind(Activity bind, String mail) {
		type(bind, R.id.edt_bangdingphone_phone, mail);
		click(bind, R.id.btn_bangdingphone_yanzhengma);
		// lastCode stays null until the server has made a code for this address.
		waitFor("the mail code", () -> server.store.lastCode(mail) != null);
		type(bind, R.id.edt_bangdingshoujihao_yanzhengma, server.store.lastCode(mail));
		click(bind, R.id.btn_bangding);
		Activity back = next(bind);
		assertTrue(back instanceof ZhangHuAnQuan_Activity);
		return back;
	}

	/** a new account (password 123456, points 12) with the given username ("" for none) */
	private Store.User newUser(String name, String username) {
		Store.User u = new Store.User();
		users++;
		// The username is "ul", then millis mod 100000, then the users count, joined as text; e.g.
		// millis ending 12345 for the third user gives ul123453.
		u.username = username.isEmpty() ? "" : "ul" + System.currentTimeMillis() % 100000 + users;
		u.password = "123456";
		u.realname = name;
		u.company = "测试公司";
		u.job = "经理";
		u.integral = 12;
		synchronized (server.store) {
			server.store.add(u);
		}
		return u;
	}

	/** the start with the account's saved credentials, then the profile tab */
	private Activity profileTab(String account) {
		// The password is the fixed 123456 that newUser sets for every account.
		Activity main = startAs(account, "123456");
		assertTrue(main.getClass().getName(), main instanceof MainActivity);
		click(main, R.id.main_tab_my);
		return main;
	}

	/**
	 * Taps an entry on main and returns the screen it starts; main is only paused and stopped, not
	 * closed, so later entries can still be tapped on it.
	 */
	private Activity entry(Activity main, int id) {
		click(main, id);
		return next(main);
	}

	/** waits for the screen that from starts, opens it, and ends from when it finished itself */
	private Activity next(Activity from) {
		// A one-element array lets the lambda pass the intent it found back out.
		final Intent[] next = new Intent[1];
		waitFor(from.getClass().getSimpleName() + " to start a screen",
				() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		// A screen that finished itself is destroyed now; one still open is paused and stopped
		// once, because stopped.add gives false on later calls; a screen not built by screen has
		// no controller here and is left as it is.
		if (from.isFinishing())
			close(from);
		else if (controller(from) != null && stopped.add(from))
			controller(from).pause().stop();
		return screen(next[0]);
	}

	@SuppressWarnings("unchecked")
	private Activity screen(Intent intent) {
		try {
			// The class is looked up from the intent's component, so the intent must name an
			// explicit component; setup then takes the screen through create, start and resume.
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			screens.add(c);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private Activity launchScreen(Class<? extends Activity> cls) {
		return screen(new Intent(app(), cls));
	}

	private ActivityController<? extends Activity> controller(Activity a) {
		// Matches by identity, and gives null when a was not built by screen.
		for (ActivityController<? extends Activity> c : screens)
			if (c.get() == a)
				return c;
		return null;
	}

	/** ends a screen (its onDestroy unregisters what it registered) */
	private void close(Activity a) {
		ActivityController<? extends Activity> c = controller(a);
		// stopped.remove is true for a screen that next already paused and stopped, so pause and
		// stop run only when they have not run yet; a must have been built by screen, or c is
		// null.
		if (!stopped.remove(a))
			c.pause().stop();
		c.destroy();
		screens.remove(c);
	}

	/** the screen under one that finished comes back */
	private void resume(Activity a) {
		// The screen is taken out of stopped first, so a later close pauses and stops it again.
		stopped.remove(a);
		controller(a).restart().resume();
	}

	/** the screen opened last (the subscription screen restarts itself after each change) */
	private Activity top() {
		return screens.get(screens.size() - 1).get();
	}

	private static String texts(Activity a) {
		return visibleTexts(a.getWindow().getDecorView());
	}

	private static String texts(View v) {
		return visibleTexts(v);
	}

	/** the row of a list or grid that shows the text */
	private static View row(View list, String text) {
		ViewGroup g = (ViewGroup) list;
		// Returns the first child whose texts contain text, so the text must be unique among the
		// rows, and only the rows currently laid out as children are searched.
		for (int i = 0; i < g.getChildCount(); i++)
			if (visibleTexts(g.getChildAt(i)).contains(text))
				return g.getChildAt(i);
		// fail throws, so the null return is never reached.
		fail("no row with " + text + " in " + visibleTexts(list));
		return null;
	}

	private static void tapRow(View list, String text) {
		AdapterView<?> a = (AdapterView<?>) list;
		View r = row(list, text);
		// The position comes from the row view, as a real item click would report it, and idling
		// the main looper runs whatever the click posted.
		int p = a.getPositionForView(r);
		a.performItemClick(r, p, a.getItemIdAtPosition(p));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes no lock itself, so callers seed visits inside their own synchronized block; at is in
	 * epoch seconds.
	 */
	private void visit(String uid, String by, long at) {
		Social.Event v = new Social.Event();
		v.uid = uid;
		v.by = by;
		v.at = at;
		Social.of(server.store).visits.add(v);
	}

	private Store.Article article(String title) {
		synchronized (server.store) {
			Store.Article a = new Store.Article();
			a.id = server.store.nextId();
			a.title = title;
			// Every article gets trade 202 and created_at now; tests change its trade, area or
			// category afterwards under the lock.
			a.trade_id = "202";
			a.created_at = Store.now();
			server.store.articles.put(a.id, a);
			return a;
		}
	}

	private Store.Comment comment(String uid, String rid, String cont, long at) {
		synchronized (server.store) {
			Store.Comment c = new Store.Comment();
			c.id = server.store.nextId();
			// Every comment is about article 1; rid names the comment replied to, and is empty for
			// a top-level one.
			c.about = "article";
			c.aid = "1";
			c.uid = uid;
			c.rid = rid;
			c.cont = cont;
			c.ptime = at;
			server.store.comments.add(c);
			return c;
		}
	}

	/** taps an entry of the popup window last shown */
	private void popup(int id) {
		PopupWindow w = shadowOf((Application) app()).getLatestPopupWindow();
		// The latest popup must still be showing; one that was already dismissed fails here.
		assertTrue(w.isShowing());
		w.getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String day(long at) {
		// at is in epoch seconds, hence the multiplication by 1000; the date uses the default time
		// zone.
		return new SimpleDateFormat("MM月dd日").format(new Date(at * 1000));
	}
}

/*
 * Drives the bid (投标) screens end to end against the in-process server. Each test seeds users and
 * articles directly in server.store, starts the app as that user, follows the activities it opens,
 * and checks both the views and the store. The list helpers read rows through the XListView's
 * HeaderViewListAdapter, so counts and positions leave out the header and footer rows. On screen,
 * the child at index i+1 shows adapter item i. Expected counts come from count() over the whole
 * store, capped at the page size, because other tests add articles to the same store. loaded()
 * keeps a wait from accepting a list that still belongs to the previous query.
 */
package com.ixrora.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.TouBiaoXinXi_LIST;
import com.example.standin.Social;
import com.example.standin.Store;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.entity.TBXQ_pinglun_list;
import com.ixrora.user.User_SheZhi_BangZhu_Activity;
import com.example.yunjiebid.R;
import com.ixrora.AppTestBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.com.cctest.view.XListView;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bid list with its filters, the bid detail and reports. */
public class BidJobsTest extends AppTestBase {

	@Test
	public void bidListPagesAndFiltersByAreaTradeTypeAndKeyword() {
		Store.User u = newUser("list", 0);
		// The nanoTime suffix makes these titles unlikely to clash with articles from other runs,
		// so the keyword search at the end only finds this test's rows.
		String k = "列表" + System.nanoTime() % 1000000;
		for (int i = 0; i < 12; i++)
			newArticle(k + "项目" + i, "45", i % 2 == 0 ? "302" : "301", i % 4 < 2 ? "2" : "3");
		TouBiaoMainActivity list = openList(u);
		XListView lv = (XListView) list.findViewById(R.id.lstToubiaoxinxi);
		// One page is 10 rows, and the twelve new articles alone are enough to fill it.
		assertEquals(10, rows(lv));
		loadMore(lv);
		// count(x -> true) counts every article in the store. Two pages hold at most 20 rows,
		// hence min(20, total).
		int total = count(x -> true);
		waitFor("page 2", () -> rows(lv) == Math.min(20, total));

		tab(list, 0);
		pick(popup(R.id.lstYiJi), "华南");
		pick(popup(R.id.lstErJi), "广西");
		// The area is chosen in two levels, region then province. The test pairs province 广西 with
		// area_id 45 and expects one page at most.
		waitFor("area 广西", () -> loaded() && rows(lv) == Math.min(10, count(x -> x.area_id.equals("45")))
				&& all(lv, b -> b.getDiqu().equals("广西")));
		tab(list, 1);
		pick(popup(R.id.lstSelecttoubiao), "办公家具");
		// Filters add up: area 45 and trade 302 (办公家具) together.
		waitFor("and trade 办公家具", () -> loaded() && rows(lv) == Math.min(10, count(x -> x.area_id.equals("45") && x.trade_id.equals("302")))
				&& all(lv, b -> b.getDiqu().equals("广西") && b.getHangye().equals("办公家具")));
		tab(list, 2);
		pick(popup(R.id.lstSelecttoubiao), "货物");
		// Adding type 2 (货物) leaves, among this test's articles, only i=0, 4 and 8, since they
		// need an even i and i%4 below 2.
		waitFor("and type 货物", () -> loaded() && rows(lv) == Math.min(10, count(x -> x.area_id.equals("45") && x.trade_id.equals("302")
				&& x.type_id.equals("2"))) && all(lv, b -> b.getHangye().equals("办公家具")));

		click(list, R.id.img_sousuo);
		type(list, R.id.edit_search_TB, k + "项目1");
		click(list, R.id.Btn_TouBiaoSelect);
		// The prefix k+"项目1" matches 项目1, 项目10 and 项目11, hence 3 rows. Their trades and types
		// differ (301/2, 302/3, 301/3), so the keyword search is not narrowed by the tab filters
		// chosen above.
		waitFor("keyword", () -> loaded() && rows(lv) == 3 && all(lv, b -> b.getTitle().startsWith(k + "项目1")));
	}

	@Test
	public void advancedFilterAppliesPagesSavesReusesAndDeletes() {
		Store.User u = newUser("filter", 0);
		String k = "筛选" + System.nanoTime() % 1000000;
		for (int i = 0; i < 12; i++)
			newArticle(k + "项目" + i, "45", "302", "2");
		TouBiaoMainActivity list = openList(u);
		XListView lv = (XListView) list.findViewById(R.id.lstToubiaoxinxi);

		// Tab 3 opens the advanced filter panel: a three-level pick of criterion, region and
		// province, confirmed with btn_sx_ok.
		tab(list, 3);
		pick(popup(R.id.list_saixuan_1), "地区");
		pick(popup(R.id.list_saixuan_2), "华南");
		pick(popup(R.id.list_saixuan_3), "广西");
		click(popup(R.id.btn_sx_ok));
		waitFor("filtered", () -> loaded() && rows(lv) == 10 && all(lv, b -> b.getDiqu().equals("广西")));
		// load-more keeps the filter and brings the next page, not the first one again
		int inArea = Math.min(20, count(x -> x.area_id.equals("45")));
		loadMore(lv);
		waitFor("page 2 of the filter", () -> rows(lv) > 10);
		assertEquals(inArea, rows(lv));
		// A set of ids as large as the row count proves that no row repeats, which a second copy
		// of page 1 would cause.
		assertEquals(inArea, ids(lv).size());
		assertTrue(all(lv, b -> b.getDiqu().equals("广西")));

		tab(list, 3);
		click(popup(R.id.btn_sx_save));
		// The save button raises an AlertDialog whose custom view is the EditText for the filter's
		// name.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("广西的");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This is the list held for u in the store's filters table. The waits below re-read its
		// size.
		List<Map<String, Object>> saved = filters(u);
		waitFor("saved", () -> saved.size() == 1);
		assertEquals("广西的", saved.get(0).get("title"));
		// The area is kept as a comma-prefixed list of ids, here the single id ",45".
		assertEquals(",45", saved.get(0).get("area"));

		// a saved filter is reused from 我的筛选, then deleted there
		pick(popup(R.id.list_saixuan_1), "我的筛选");
		ListView mine = popup(R.id.list_usersaixuan);
		waitFor("my filters", () -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
		// getView with a null convertView builds a fresh row, so the title can be read and the row
		// clicked without relying on the list's own layout.
		View row = mine.getAdapter().getView(0, null, mine);
		assertEquals("广西的", ((TextView) row.findViewById(R.id.txt_shaixuan_title)).getText().toString());
		mine.performItemClick(row, 0, 0);
		waitFor("by saved filter", () -> loaded() && rows(lv) == 10 && all(lv, b -> b.getDiqu().equals("广西")));
		tab(list, 3);
		pick(popup(R.id.list_saixuan_1), "我的筛选");
		ListView again = popup(R.id.list_usersaixuan);
		waitFor("my filters", () -> again.getAdapter() != null && again.getAdapter().getCount() == 1);
		// The delete icon sits inside the row, and its click must be handled (performClick returns
		// true). The saved list then empties.
		assertTrue(again.getAdapter().getView(0, null, again).findViewById(R.id.img_shaixuan_delete).performClick());
		waitFor("deleted", () -> again.getAdapter().getCount() == 0);
		assertTrue(saved.isEmpty());
	}

	@Test
	public void rowLikeUnlikeFavouriteTheRowTappedAndShare() {
		Store.User u = newUser("row", 0);
		String k = "行动" + System.nanoTime() % 1000000;
		Store.Article a = newArticle(k + "甲", "11", "101", "1");
		Store.Article b = newArticle(k + "乙", "11", "101", "1");
		Store.Article c = newArticle(k + "丙", "11", "101", "1");
		// b starts out as a favourite, so its 收藏 below must not turn into favouriting another row.
		server.store.favorites(u.id).add(b.id);
		TouBiaoMainActivity list = openList(u);
		XListView lv = (XListView) list.findViewById(R.id.lstToubiaoxinxi);
		click(list, R.id.img_sousuo);
		type(list, R.id.edit_search_TB, k);
		click(list, R.id.Btn_TouBiaoSelect);
		waitFor("the three bids", () -> loaded() && rows(lv) == 3 && ids(lv).contains(a.id));
		// a is item 0, drawn as child 1 because child 0 is the header.
		assertEquals(a.id, item(lv, 0).getID());

		// like, then unlike
		lv.getChildAt(1).findViewById(R.id.laytZan).performClick();
		// Like counts are strings, and the row reloads after the request is answered.
		waitFor("liked", () -> item(lv, 0).getDianZan_Count().equals("1"));
		assertTrue(server.store.zans("article", a.id).contains(u.id));
		lv.getChildAt(1).findViewById(R.id.laytZan).performClick();
		waitFor("unliked", () -> item(lv, 0).getDianZan_Count().equals("0"));
		assertFalse(server.store.zans("article", a.id).contains(u.id));

		// "more" on a, closed; "more" on the already favourite b: its 收藏 does not favourite a
		lv.getChildAt(1).findViewById(R.id.lyt_more).performClick();
		// a's panel is closed unused. The next panel belongs to b, and a stale reference to a must
		// not leak into it.
		shadowOf((Application) app()).getLatestPopupWindow().dismiss();
		lv.getChildAt(2).findViewById(R.id.lyt_more).performClick();
		View pop = shadowOf((Application) app()).getLatestPopupWindow().getContentView();
		// Tapping 收藏 in b's panel must act on b. answered(list) waits until every reply is shown
		// before the store is checked for a.
		pop.findViewById(R.id.lyt_shouchang).performClick();
		waitFor("every answer shown", () -> answered(list));
		assertFalse(server.store.favorites(u.id).contains(a.id));
		shadowOf((Application) app()).getLatestPopupWindow().dismiss();
		// favourite c
		lv.getChildAt(3).findViewById(R.id.lyt_more).performClick();
		// After c's "more" (child 3, item 2), 收藏 is tapped on the panel content taken earlier. c's
		// Faved flag becomes "1".
		pop.findViewById(R.id.lyt_shouchang).performClick();
		waitFor("favourite", () -> item(lv, 2).getFaved().equals("1"));
		assertTrue(server.store.favorites(u.id).contains(c.id));
		assertFalse(server.store.favorites(u.id).contains(a.id));

		// share c's page
		pop.findViewById(R.id.lyt_fengxiang).performClick();
		// Sharing shows the page link as the dialog message, ending in the article's path.
		String shared = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(shared, shared.endsWith("/page/article/" + c.id));
	}

	@Test
	public void bidDetailAfterThePointPromptWithFavouriteFontShareAndReport() {
		// Three points: one is spent on opening the detail.
		Store.User u = newUser("detail", 3);
		Store.Article a = newArticle("详情" + System.nanoTime() % 1000000, "11", "101", "1");
		ToubiaoxinxixiangyeActivity d = openDetail(openList(u), a);
		// Opening a detail first asks to confirm spending a point; the positive button accepts.
		press(dialog("您查看一次项目详情将会消耗一个积分！"), DialogInterface.BUTTON_POSITIVE);
		TextView title = (TextView) d.findViewById(R.id.TBXQ_txtTitle);
		waitFor("content", () -> title.getText().toString().equals(a.title));
		// created_at is in seconds, hence the ×1000 for Date. It is shown as yyyy-MM-dd in the
		// default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(a.created_at * 1000)),
				((TextView) d.findViewById(R.id.TBXQ_txtTime)).getText().toString());
		assertEquals(a.content, shadowOf((WebView) d.findViewById(R.id.TBXQwebv_content)).getLastLoadDataWithBaseURL().data);
		// 3 points minus the one spent on viewing leaves 2.
		assertEquals(2, u.integral);

		click(d, R.id.IMG_Pinglun_ShouCang);
		waitFor("favourite", () -> ShadowToast.showedToast("收藏成功"));
		assertTrue(server.store.favorites(u.id).contains(a.id));

		click(d, R.id.imgbtn_Setsize);
		AlertDialog font = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(font.findViewById(R.id.Imgbtn_font_l).performClick());
		// The large-font button sets the title to 25. getTextSize reports pixels.
		assertEquals(25f, title.getTextSize(), 0.01f);
		font.findViewById(R.id.fontsize_cancel).performClick();

		click(d, R.id.IMG_Pinglun_FenXiang);
		String shared = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(shared, shared.endsWith("/page/article/" + a.id));

		click(d, R.id.IMG_Pinglun_JuBao);
		// 举报 reuses the comment compose panel, which becomes visible.
		assertEquals(View.VISIBLE, d.findViewById(R.id.lyt_xiepinglun_gone).getVisibility());
		type(d, R.id.edt_tianxie_content, "信息不实");
		click(d, R.id.Btn_fasong);
		waitFor("report", () -> ShadowToast.showedToast("提交举报成功"));
		// The newest complaints row is this report. cont_type "0" marks a bid, against "1" for the
		// user reports in the chat test.
		Map<String, Object> report = complaints().get(complaints().size() - 1);
		assertEquals(a.id, report.get("subject_uid"));
		assertEquals("0", report.get("cont_type"));
		assertEquals("信息不实", report.get("content"));
	}

	@Test
	public void bidCommentsAnonymousRepliesAndLikes() {
		Store.User u = newUser("comment", 3);
		Store.Article a = newArticle("评论" + System.nanoTime() % 1000000, "11", "101", "1");
		TouBiaoMainActivity list = openList(u);
		ToubiaoxinxixiangyeActivity d = openDetail(list, a);
		// The neutral button is the prompt's 不再提示. It still opens the bid, and the end of the test
		// checks that the prompt stays away.
		press(dialog("您查看一次项目详情将会消耗一个积分！"), DialogInterface.BUTTON_NEUTRAL);
		ExpandableListView elv = (ExpandableListView) d.findViewById(R.id.TBXQ_pinglunLST);
		ExpandableListAdapter comments = elv.getExpandableListAdapter();
		// the bid and its (empty) comment list shown; each comment reloads the list, which is shown before going on
		TextView shown = (TextView) d.findViewById(R.id.TBXQ_txtTitle);
		waitFor("the bid and its comments", () -> shown.getText().toString().equals(a.title) && answered(d));

		comment(d, R.id.txt_writePinglun, false, "好项目");
		waitFor("comment", () -> comments.getGroupCount() == 1 && answered(d));
		comment(d, R.id.txt_writePinglun, true, "匿名说");
		waitFor("anonymous comment", () -> comments.getGroupCount() == 2 && answered(d));
		// newest first; the anonymous one shows no name and its avatar opens nobody, even in a reused row
		assertEquals("匿名", group(comments, 0).getUser_name());
		assertEquals("好项目", group(comments, 1).getCont());
		assertEquals(u.realname, group(comments, 1).getUser_name());
		// The named comment's row (group 1) is built first, then passed as convertView for the
		// anonymous group 0. The reused avatar must lose the click listener the named row set.
		View reused = comments.getGroupView(1, true, null, elv);
		comments.getGroupView(0, true, reused, elv);
		assertFalse(reused.findViewById(R.id.img_pinglunren_touxiang).hasOnClickListeners());

		// a reply to the comment, then a reply to that reply: both under the comment
		View g = comments.getGroupView(1, true, null, elv);
		// Clicking a group at its flat position picks that comment as the reply target, which the
		// compose hint then names.
		elv.performItemClick(g, elv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
		assertEquals("回复" + u.realname + "...", ((EditText) d.findViewById(R.id.edt_tianxie_content)).getHint().toString());
		// Opener 0 because selecting the comment already opened the compose panel.
		comment(d, 0, false, "回复一");
		waitFor("reply", () -> comments.getGroupCount() == 2 && comments.getChildrenCount(1) == 1 && answered(d));
		View c = comments.getChildView(1, 0, true, null, elv);
		// Selecting child 0 makes the next message a reply to that reply. It still lands under
		// group 1, as its second child.
		elv.performItemClick(c, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		comment(d, 0, false, "回复二");
		waitFor("reply to the reply", () -> comments.getGroupCount() == 2 && comments.getChildrenCount(1) == 2 && answered(d));
		// A reply row reads "<author> 回复 <target> :<text>". Both names are u here, since u replied
		// to itself.
		assertEquals(u.realname + " 回复 " + u.realname + " :回复二",
				((TextView) comments.getChildView(1, 1, true, null, elv).findViewById(R.id.txt_html_huifu)).getText().toString());

		// like, then unlike the comment
		String id = group(comments, 1).getId();
		comments.getGroupView(1, true, null, elv).findViewById(R.id.layout_TBXQ_zan).performClick();
		waitFor("liked", () -> group(comments, 1).getZans().equals("1"));
		assertTrue(server.store.zans("comment", id).contains(u.id));
		comments.getGroupView(1, true, null, elv).findViewById(R.id.layout_TBXQ_zan).performClick();
		waitFor("unliked", () -> group(comments, 1).getZans().equals("0"));
		assertFalse(server.store.zans("comment", id).contains(u.id));

		// "不再提示": the next bid opens without the prompt and still costs a point
		ToubiaoxinxixiangyeActivity again = openDetail(list, a);
		TextView title = (TextView) again.findViewById(R.id.TBXQ_txtTitle);
		waitFor("content without prompt", () -> title.getText().toString().equals(a.title));
		// Two detail views cost two of the three points, leaving 1.
		assertEquals(1, u.integral);
	}

	@Test
	public void bidDetailWithNoPointsOffersHelpAndAThirdPartyLoginIsAskedToCompleteItsProfile() {
		Store.User u = newUser("nopoints", 0);
		Store.Article a = newArticle("无积分" + System.nanoTime() % 1000000, "11", "101", "1");
		TouBiaoMainActivity list = openList(u);
		ToubiaoxinxixiangyeActivity d = openDetail(list, a);
		// With no points, the positive button opens the help screen and finishes the detail.
		press(dialog("您的积分已耗尽，无法查看项目信息！"), DialogInterface.BUTTON_POSITIVE);
		assertEquals(User_SheZhi_BangZhu_Activity.class.getName(),
				shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		assertTrue(d.isFinishing());

		// Five points are given so that only the profile check can stop the view. Those points
		// stay at 5, showing the prompt comes before any point is spent.
		u.integral = 5;
		// The third-party-login flag is static and global, so the finally clears it even when an
		// assertion fails.
		DengLuUserXinXi.setDiSanFang_Login(true);
		try {
			d = openDetail(list, a);
			press(dialog("您还未完善资料，马上去完善资料？"), DialogInterface.BUTTON_POSITIVE);
			assertEquals(WeiDu_ZhuCeActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
			assertTrue(d.isFinishing());
			assertEquals(5, u.integral);
		} finally {
			DengLuUserXinXi.setDiSanFang_Login(false);
		}
	}

	@Test
	public void reportAUserFromChatSettingsAndAGroupFromItsInfo() {
		Store.User u = newUser("jubao", 0);
		Store.User friend = newUser("jubaoyou", 0);
		Social.Group group = new Social.Group();
		// The friendship and the group are written in one block under the store's lock. The friend
		// owns the group and is its only member.
		synchronized (server.store) {
			server.store.befriend(u.id, friend.id);
			group.id = server.store.nextId();
			group.easemob_id = "g" + group.id;
			group.name = "举报群" + group.id;
			group.owner = friend.id;
			group.mems.add(friend.id);
			Social.of(server.store).groups.put(group.id, group);
		}
		// Reports from other tests are already in the table, so the check at the end counts from
		// here.
		int before = complaints().size();
		Activity main = startAs(u.username, "123456");

		// 人脉搜索 → the friend's profile → chat → chat settings → 举报
		click(main, R.id.main_tab_renmai);
		click(main, R.id.renmai_renmaisousuo);
		Activity search = follow(main);
		type(search, R.id.txt_shangjisearch, friend.realname);
		click(search, R.id.txtsousuo);
		ListView found = (ListView) search.findViewById(R.id.xlv_RenMaiSeach);
		waitFor("the friend", () -> found.getChildCount() > 0);
		found.performItemClick(found.getChildAt(0), 0, 0);
		Activity profile = follow(search);
		waitFor("the profile", () -> visibleTexts(profile.getWindow().getDecorView()).contains(friend.realname));
		click(profile, R.id.userziliao_img_sixin);
		Activity chat = follow(profile);
		click(chat, R.id.include_arror);
		Activity settings = follow(chat);
		// The seven report reasons on the JuBao screen, tried one per loop pass.
		int[] rows = { R.id.jubao1, R.id.jubao2, R.id.jubao3, R.id.jubao4, R.id.jubao5, R.id.jubao6, R.id.jubao7 };
		Set<String> labels = new HashSet<String>();
		for (int i = 0; i < rows.length; i++) {
			// Each report finishes JuBao, so every pass opens it again from chat settings.
			click(settings, R.id.jubao);
			JuBao jubao = (JuBao) follow(settings);
			// the row that asks for free text is the one labelled 其他, every row has a reason of its own
			String label = visibleTexts(jubao.findViewById(rows[i]));
			// Only the third row (jubao3) reads 其他, and every label must be new to the set. The
			// label carries a trailing " | " separator, which is stripped before it is compared
			// with the stored content.
			assertEquals(i == 2, label.equals("其他 | "));
			assertTrue(labels.add(label));
			click(jubao, rows[i]);
			// 其他 asks for free text in a dialog, and that text is stored instead of the label.
			if (i == 2) {
				AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
				((EditText) shadowOf(ask).getView()).setText("骚扰我");
				press(ask, DialogInterface.BUTTON_POSITIVE);
			}
			waitFor("report " + (i + 1), () -> jubao.isFinishing());
			assertTrue(ShadowToast.showedToast("举报成功"));
			Map<String, Object> report = complaints().get(complaints().size() - 1);
			assertEquals(friend.id, report.get("subject_uid"));
			assertEquals("1", report.get("cont_type"));
			assertEquals(i == 2 ? "骚扰我" : label.replace(" | ", ""), report.get("content"));
		}
		assertEquals(before + 7, complaints().size());

		// 消息 → 搜索群 → the group's info → 更多 → 举报
		click(main, R.id.main_tab_message);
		click(main, R.id.img_pop);
		// The message tab's "+" panel holds the group-search entry.
		click(shadowOf((Application) app()).getLatestPopupWindow().getContentView().findViewById(R.id.sousuoqunMessage));
		Activity query = follow(main);
		type(query, R.id.sousuoqun_serach_edt, group.name);
		click(query, R.id.txt_qunsousuo);
		ListView groups = (ListView) query.findViewById(R.id.listSelect);
		waitFor("the group", () -> groups.getChildCount() > 0);
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		Activity info = follow(query);
		waitFor("the group info", () -> visibleTexts(info.getWindow().getDecorView()).contains(group.name));
		click(info, R.id.txt_qun_gengduo);
		View more = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		// The 更多 dialog's rows have no ids, so 举报 is found by its text.
		click(findText(more, "举报"));
		JuBao jubao = (JuBao) follow(info);
		click(jubao, R.id.jubao1);
		waitFor("group report", () -> jubao.isFinishing());
		Map<String, Object> report = complaints().get(complaints().size() - 1);
		assertEquals(group.id, report.get("subject_uid"));
	}

	/**
	 * Depth-first search for the first TextView whose text equals the given text. Returns null
	 * when none matches.
	 */
	static View findText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findText(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Finds the bid in the list by its title and opens it. */
	private ToubiaoxinxixiangyeActivity openDetail(TouBiaoMainActivity list, Store.Article a) {
		XListView lv = (XListView) list.findViewById(R.id.lstToubiaoxinxi);
		click(list, R.id.img_sousuo);
		type(list, R.id.edit_search_TB, a.title);
		click(list, R.id.Btn_TouBiaoSelect);
		waitFor("the bid", () -> loaded() && rows(lv) == 1 && item(lv, 0).getID().equals(a.id));
		// Child 1 is the single result row after the header, at position 1 of the header-wrapped
		// adapter.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		return (ToubiaoxinxixiangyeActivity) follow(list);
	}

	/** Opens the compose panel with the given view (0: already open), then sends the text. */
	private static void comment(Activity d, int opener, boolean anonymous, String text) {
		if (opener != 0)
			click(d, opener);
		((CheckBox) d.findViewById(R.id.chk_niming)).setChecked(anonymous);
		type(d, R.id.edt_tianxie_content, text);
		click(d, R.id.Btn_fasong);
	}

	private static TBXQ_pinglun_list group(ExpandableListAdapter a, int g) {
		return (TBXQ_pinglun_list) a.getGroup(g);
	}

	private static AlertDialog dialog(String message) {
		// The wait checks the newest AlertDialog for being shown and for an exact message, so an
		// older dialog that is still open does not match.
		waitFor("dialog " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Whether the screen's loading dialog is gone: the answer to a search or filter is shown (an earlier list may match too). */
	static boolean loaded() {
		// True when no dialog was ever shown or the newest one is closed. A matching list may
		// still be the earlier answer.
		return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
	}

	private static void press(AlertDialog dialog, int button) {
		assertTrue(dialog.getButton(button).performClick());
		// Idling the main looper runs the work the click posted before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> complaints() {
		// Each complaint is a row map with keys such as subject_uid, cont_type and content.
		return (List<Map<String, Object>>) server.store.tables.get("complaints");
	}

	/** From the start with a new account: the home tab's 投标 opens the bid list; waits for its first page. */
	private TouBiaoMainActivity openList(Store.User u) {
		Activity main = startAs(u.username, "123456");
		click(main, R.id.img_shangji_toubiao);
		TouBiaoMainActivity list = (TouBiaoMainActivity) follow(main);
		XListView lv = (XListView) list.findViewById(R.id.lstToubiaoxinxi);
		// The first page arrives asynchronously. Any row at all means the list has loaded.
		waitFor("first page", () -> rows(lv) > 0);
		return list;
	}

	private Store.User newUser(String name, int integral) {
		synchronized (server.store) {
			Store.User u = new Store.User();
			// The same password "123456" is what startAs is given throughout.
			u.username = name + System.nanoTime() % 1000000;
			u.password = "123456";
			u.realname = "测试" + name;
			u.integral = integral;
			return server.store.add(u);
		}
	}

	private Store.Article newArticle(String title, String area, String trade, String type) {
		synchronized (server.store) {
			Store.Article a = new Store.Article();
			a.id = server.store.nextId();
			// Summary equals title, so either field can be searched. created_at from Store.now()
			// is in seconds, as the detail test's ×1000 shows.
			a.title = a.summary = title;
			a.content = "<p>" + title + "</p>";
			a.company = title + "公司";
			a.area_id = area;
			a.trade_id = trade;
			a.type_id = type;
			a.cate = "1";
			a.amount_id = "1";
			a.created_at = Store.now();
			server.store.articles.put(a.id, a);
			return a;
		}
	}

	/**
	 * Counts across every article in the store, this test's and others', under the store's lock.
	 */
	private int count(Predicate<Store.Article> p) {
		int n = 0;
		synchronized (server.store) {
			for (Store.Article a : server.store.articles.values())
				if (p.test(a))
					n++;
		}
		return n;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> filters(Store.User u) {
		synchronized (server.store) {
			Map<String, List<Map<String, Object>>> all = (Map<String, List<Map<String, Object>>>) server.store.tables.get("filters");
			// computeIfAbsent creates the user's empty list up front, so a caller can hold it
			// before the first save.
			return all.computeIfAbsent(u.id, x -> new java.util.ArrayList<Map<String, Object>>());
		}
	}

	static void tab(Activity a, int index) {
		// Children of expandtab_view are the filter tabs: 0 area, 1 trade, 2 type, 3 advanced
		// filter.
		assertTrue(((ViewGroup) a.findViewById(R.id.expandtab_view)).getChildAt(index).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T popup(int id) {
		// Looks only in the popup window shown last and fails with the id when it is absent. The
		// cast to the caller's type is unchecked.
		View v = shadowOf((Application) app()).getLatestPopupWindow().getContentView().findViewById(id);
		assertTrue("no view " + id + " in the open panel", v != null);
		return (T) v;
	}

	static void click(View v) {
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of a panel list showing the text. */
	static void pick(ListView lv, String text) {
		waitFor(text + " in the list", () -> lv.getAdapter() != null && position(lv.getAdapter(), text) >= 0);
		int p = position(lv.getAdapter(), text);
		View row = lv.getAdapter().getView(p, null, lv);
		// performClick returns false when the row view has no listener of its own. The list's item
		// click, with the position as id, is used then.
		if (!row.performClick())
			lv.performItemClick(row, p, p);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int position(ListAdapter a, String text) {
		// Matches by String.valueOf of each item, so it relies on the items' toString being their
		// shown label. It returns -1 when nothing matches.
		for (int i = 0; i < a.getCount(); i++)
			if (text.equals(String.valueOf(a.getItem(i))))
				return i;
		return -1;
	}

	static void loadMore(ListView lv) {
		// The last adapter item is the footer, and its first child takes the load-more tap. There
		// is no idle afterwards, so callers wait for the rows.
		View foot = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		assertTrue(((ViewGroup) foot).getChildAt(0).performClick());
	}

	static int rows(ListView lv) {
		// The wrapped adapter's count excludes the header and footer views.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	static TouBiaoXinXi_LIST item(ListView lv, int i) {
		return (TouBiaoXinXi_LIST) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getItem(i);
	}

	static boolean all(ListView lv, Predicate<TouBiaoXinXi_LIST> p) {
		for (int i = 0; i < rows(lv); i++)
			if (!p.test(item(lv, i)))
				return false;
		return true;
	}

	static Set<String> ids(ListView lv) {
		// Duplicate ids collapse, so a size smaller than rows(lv) reveals a repeated row.
		Set<String> s = new HashSet<String>();
		for (int i = 0; i < rows(lv); i++)
			s.add(item(lv, i).getID());
		return s;
	}
}

/*
 * Checks the home tab and its related screens against data that the tests write into server.store
 * while holding its monitor. After logging in with startAs, a test waits for asynchronously loaded
 * lists and carousels. It then taps an entry and checks that the started intent's extra
 * ("TouBiaoID" or "uid") maps back to the store record whose text was shown. The sign-in tests set
 * up past and current days by combining the "userInfo" keys isFirstQD<id> and isFirstQDtime<id>
 * with the user's signed_day on the server. List helpers count data rows through
 * HeaderViewListAdapter, and carousel pages count as loaded once one has a click listener.
 */
package com.ixrora.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.standin.Store;
import com.example.yunjiebid.R;
import com.ixrora.AppTestBase;
import com.ixrora.activity.MainActivity;
import com.ixrora.activity.ShangJi_GuangGao_TiaoZhuan_activity;
import com.ixrora.activity.ShangJi_Hot_TuiJian_Bid_Activity;
import com.ixrora.activity.ShangJi_Hot_young_people_Activity;
import com.ixrora.activity.ToubiaoxinxixiangyeActivity;
import com.ixrora.user.UserZiLiaoActivity;

import org.com.cctest.view.XListView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The home tab (商机), daily sign-in, the "more" lists and the bid search. */
public class BidJobsTest extends AppTestBase {

	@Test
	public void homeTabShowsServerDataAndOpensBidPersonAndAd() {
		Store.User u = newUser("home", 3);
		Activity main = startAs(u.username, "123456");
		// The first child of HLV_youngpeople holds the person items, so a child count above zero
		// means people arrived.
		ViewGroup people = (ViewGroup) ((ViewGroup) main.findViewById(R.id.HLV_youngpeople)).getChildAt(0);
		waitFor("new people", () -> people.getChildCount() > 0);
		waitFor("hot and recommended bids, hot people and ads", () -> hasClickablePage(main.findViewById(R.id.hot_bid_viewPager))
				&& hasClickablePage(main.findViewById(R.id.tuijian_bid_viewPager))
				&& ((ViewGroup) ((ViewGroup) main.findViewById(R.id.HLV_hotpeople)).getChildAt(0)).getChildCount() > 0
				&& hasClickablePage(main.findViewById(R.id.toubu_viewpage)));

		// a bid page of the hot carousel opens that bid
		View page = clickablePage(main.findViewById(R.id.hot_bid_viewPager));
		String title = ((TextView) page.findViewById(R.id.txtToubiaoTitle)).getText().toString();
		assertTrue(page.performClick());
		Intent bid = next(main, ToubiaoxinxixiangyeActivity.class);
		// The "TouBiaoID" extra is a key of server.store.articles, so the shown title must match
		// that article.
		assertEquals(title, server.store.articles.get(bid.getExtras().getString("TouBiaoID")).title);
		page = clickablePage(main.findViewById(R.id.tuijian_bid_viewPager));
		title = ((TextView) page.findViewById(R.id.txtToubiaoTitle)).getText().toString();
		assertTrue(page.performClick());
		bid = next(main, ToubiaoxinxixiangyeActivity.class);
		assertEquals(title, server.store.articles.get(bid.getExtras().getString("TouBiaoID")).title);

		// a person of the hot people list opens their profile
		ViewGroup hot = (ViewGroup) ((ViewGroup) main.findViewById(R.id.HLV_hotpeople)).getChildAt(0);
		View person = hot.getChildAt(0);
		String name = ((TextView) person.findViewById(R.id.txt_hotpeople_gv_item)).getText().toString();
		assertTrue(person.performClick());
		Intent profile = next(main, UserZiLiaoActivity.class);
		// The "uid" extra identifies the store user whose real name the list showed.
		assertEquals(name, server.store.user(profile.getExtras().getString("uid")).realname);

		// an ad with a link opens its page
		assertTrue(clickablePage(main.findViewById(R.id.toubu_viewpage)).performClick());
		Activity ad = open(next(main, ShangJi_GuangGao_TiaoZhuan_activity.class));
		String url = shadowOf((WebView) ad.findViewById(R.id.guanggao_webview)).getLastLoadedUrl();
		// The port of the local server varies, hence the \d+ in the pattern.
		assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/page/ad/ad\\d"));
	}

	@Test
	public void signInOncePerDayAddsPoints() {
		Store.User u = newUser("qd", 0);
		Activity main = startAs(u.username, "123456");
		TextView qd = (TextView) main.findViewById(R.id.txtQianDao);
		assertEquals("签到", qd.getText().toString());
		click(main, R.id.txtQianDao);
		waitFor("sign-in", () -> "已签到".equals(qd.getText().toString()));
		// The user started with 0 points, so 5 means one sign-in was credited.
		assertEquals(5, u.integral);
		assertEquals("签到成功", popupText(R.id.txt_title1));

		// the home tab opened again the same day keeps the button off
		TextView again = (TextView) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.txtQianDao);
		assertEquals("已签到", again.getText().toString());
		assertFalse(again.isClickable());
	}

	@Test
	public void signInOnANewDayAndARefusedOneStillMarksTheDay() throws Exception {
		Store.User u = newUser("qd2", 0);
		Activity main = startAs(u.username, "123456");
		// signed in yesterday, on the device and on the server
		app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("isFirstQD" + u.id, false)
				.putString("isFirstQDtime" + u.id, "20000101").commit();
		u.signed_day = "20000101";
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView qd = (TextView) home.findViewById(R.id.txtQianDao);
		assertEquals("签到", qd.getText().toString());
		click(home, R.id.txtQianDao);
		waitFor("sign-in", () -> "已签到".equals(qd.getText().toString()));
		assertEquals(5, u.integral);

		// signed today elsewhere (this device does not know): the server refuses and the day is marked
		app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
		TextView other = (TextView) main.findViewById(R.id.txtQianDao);
		click(main, R.id.txtQianDao);
		waitFor("refused sign-in", () -> "已签到".equals(other.getText().toString()));
		assertEquals("今日已签到", popupText(R.id.txt_title1));
		assertEquals(5, u.integral);
		// Even the refused sign-in stores isFirstQD<id> as false.
		assertFalse(app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("isFirstQD" + u.id, true));

		// signing in on the next day and leaving the app before the answer comes: the answer finds no screen to show on
		app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
		// Setting a past signed_day makes the server accept the next sign-in.
		u.signed_day = "20000102";
		ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
		click(left.get(), R.id.txtQianDao);
		// Polls every 20 ms, for up to 5 s, until the server has credited the points. The extra
		// 500 ms lets the reply reach the app before the activity is destroyed.
		for (long end = System.currentTimeMillis() + 5000; u.integral != 10 && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		Thread.sleep(500);
		left.pause().stop().destroy();
		settle(500);
		// The points are credited even though the screen that asked is gone.
		assertEquals(10, u.integral);
	}

	@Test
	public void moreListsOfBidsAndPeople() {
		Store.User u = newUser("more", 0);
		Activity main = startAs(u.username, "123456");
		// "H" and "T" open the hot and recommended bid lists, told apart by their title text.
		for (String which : new String[] { "H", "T" }) {
			click(main, which.equals("H") ? R.id.rly_hottoubiao : R.id.rly_tuijiantoubiao);
			Activity list = follow(main);
			assertTrue(list instanceof ShangJi_Hot_TuiJian_Bid_Activity);
			assertEquals(which.equals("H") ? "热门投标" : "推荐投标", ((TextView) list.findViewById(R.id.title_text)).getText());
			ListView lv = (ListView) list.findViewById(R.id.shangji_bid_list);
			waitFor("bids", () -> lv.getChildCount() > 0);
			String title = ((TextView) lv.getChildAt(0).findViewById(R.id.txtToubiaoTitle)).getText().toString();
			lv.performItemClick(lv.getChildAt(0), 0, 0);
			Intent bid = next(list, ToubiaoxinxixiangyeActivity.class);
			assertEquals(title, server.store.articles.get(bid.getExtras().getString("TouBiaoID")).title);
		}
		// "H" and "Y" open the hot and young people lists on the same activity class.
		for (String which : new String[] { "H", "Y" }) {
			click(main, which.equals("H") ? R.id.rly_hot_people : R.id.rly_young_people);
			Activity list = follow(main);
			assertTrue(list instanceof ShangJi_Hot_young_people_Activity);
			ListView lv = (ListView) list.findViewById(R.id.shangji_people_list);
			waitFor("people", () -> lv.getChildCount() > 0);
			String name = ((TextView) lv.getChildAt(0).findViewById(R.id.people_item_name)).getText().toString();
			lv.performItemClick(lv.getChildAt(0), 0, 0);
			Intent profile = next(list, UserZiLiaoActivity.class);
			assertEquals(name, server.store.user(profile.getExtras().getString("uid")).realname);
		}
	}

	@Test
	public void searchByHotWordAndKeywordWithPagingAndMoreCompanies() {
		Store.User u = newUser("search", 0);
		// The nanoTime suffix makes the keyword unlikely to match articles left from other tests.
		String k = "检索" + System.nanoTime() % 1000000;
		for (int i = 0; i < 12; i++)
			newArticle(k + "项目" + i, k + "公司" + (i % 6));
		Activity main = startAs(u.username, "123456");
		click(main, R.id.txt_shangjisearch);
		Activity s = follow(main);
		assertTrue(s instanceof ShangjiSeach_Activity);
		XListView bids = (XListView) s.findViewById(R.id.xlv_shangjixiangmuSearch);

		// a hot word searches its bids
		GridView words = (GridView) s.findViewById(R.id.mgv_reci);
		waitFor("hot words", () -> words.getChildCount() > 0);
		String word = ((TextView) words.getChildAt(0).findViewById(R.id.txt_remensousuo)).getText().toString();
		words.performItemClick(words.getChildAt(0), 0, 0);
		waitFor("results of " + word, () -> rows(bids) > 0);
		// The first page holds at most 10 rows. hits counts every article in the store containing
		// the word.
		assertEquals(Math.min(10, hits(word)), rows(bids));

		// a typed keyword: five related companies with "more", the first page, then the next one
		type(s, R.id.txt_shangjisearch, k);
		click(s, R.id.txtsousuo);
		ListView companies = (ListView) s.findViewById(R.id.lv_gongsi);
		// The first page shows 10 of the 12 bids. The company list stops at 5 of the 6, so the
		// "more" link shows.
		waitFor("companies and bids", () -> rows(bids) == 10 && companies.getAdapter() != null
				&& companies.getAdapter().getCount() == 5);
		assertEquals(View.VISIBLE, s.findViewById(R.id.txt_moregongsi).getVisibility());
		// The footer's first child loads the next page, bringing the total to 12.
		assertTrue(((ViewGroup) footer(bids)).getChildAt(0).performClick());
		waitFor("page 2", () -> rows(bids) == 12);

		// "more companies" lists all six; the one tapped is searched
		click(s, R.id.txt_moregongsi);
		// "More companies" is started for a result, so its request intent is taken from the result
		// queue and opened by hand.
		Intent request = shadowOf(s).getNextStartedActivityForResult().intent;
		Activity more = open(request);
		XListView all = (XListView) more.findViewById(R.id.xlv_gengduogongsi);
		waitFor("all companies", () -> rows(all) == 6);
		View row = all.getChildAt(2);
		String company = ((TextView) row.findViewById(R.id.txt_gongsi_name)).getText().toString();
		all.performItemClick(row, 2, 2);
		Intent result = shadowOf(more).getResultIntent();
		assertEquals(company, result.getStringExtra("Complane"));
		// Hands the result back to the search screen as it would arrive on return from the other
		// screen.
		shadowOf(s).receiveResult(request, shadowOf(more).getResultCode(), result);
		// Each company has 2 articles.
		waitFor("bids of " + company, () -> rows(bids) == 2);
		assertEquals(company, ((TextView) s.findViewById(R.id.txt_shangjisearch)).getText().toString());
	}

	private Store.Article newArticle(String title, String company) {
		synchronized (server.store) {
			Store.Article a = new Store.Article();
			a.id = server.store.nextId();
			// Title and summary share the same text, and content wraps it in a paragraph.
			a.title = a.summary = title;
			a.content = "<p>" + title + "</p>";
			a.company = company;
			a.created_at = Store.now();
			server.store.articles.put(a.id, a);
			return a;
		}
	}

	private int hits(String wd) {
		int n = 0;
		synchronized (server.store) {
			for (Store.Article a : server.store.articles.values())
				if ((a.title + a.summary + a.content + a.company).contains(wd))
					n++;
		}
		return n;
	}

	/** data rows of a list with header and footer */
	static int rows(ListView lv) {
		// Unwraps the adapter that ListView adds for headers and footers, so only data rows count.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	static View footer(ListView lv) {
		// The last position of the wrapping adapter is the footer, and getView returns the footer
		// view itself.
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	/** A new account on the stand-in server with the given points. */
	private Store.User newUser(String name, int integral) {
		synchronized (server.store) {
			Store.User u = new Store.User();
			// A nanoTime suffix keeps names apart between tests. The password is fixed at
			// "123456", which the tests pass to startAs.
			u.username = name + System.nanoTime() % 1000000;
			u.password = "123456";
			u.realname = "测试" + name;
			u.integral = integral;
			return server.store.add(u);
		}
	}

	/** The screen the activity started last, which must be of the given class. */
	static Intent next(Activity from, Class<?> cls) {
		// Reads once without waiting, so the start must already have happened. With no started
		// activity, i is null and getComponent throws.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	static boolean hasClickablePage(View pager) {
		// A page of the carousel counts as loaded once it has a click listener.
		for (int i = 0; i < ((ViewGroup) pager).getChildCount(); i++)
			if (((ViewGroup) pager).getChildAt(i).hasOnClickListeners())
				return true;
		return false;
	}

	/** A page of a carousel that takes taps. */
	static View clickablePage(View pager) {
		ViewGroup g = (ViewGroup) pager;
		for (int i = 0; i < g.getChildCount(); i++)
			if (g.getChildAt(i).hasOnClickListeners())
				return g.getChildAt(i);
		throw new AssertionError("no page to tap");
	}

	static String popupText(int id) {
		// Reads the text view with this id from the latest popup window shown in the application.
		return ((TextView) shadowOf((android.app.Application) app()).getLatestPopupWindow().getContentView().findViewById(id)).getText().toString();
	}
}

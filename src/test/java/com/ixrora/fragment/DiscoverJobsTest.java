/*
 * Drives the app's discover screens end to end under Robolectric. Each test fills the shared
 * server store with users, friendships, posts and comments through the helpers below, then logs in
 * with startAs and clicks through feeds, publishing, notices and search. It checks both the row
 * texts on screen and the store's state afterwards. The list helpers idle the main looper before
 * reading children, so rows show any queued adapter work; feed positions count the header as 0 and
 * the load-more footer as the last item. Each started screen is taken from the shadow's queue with
 * next and then shown with open, so expected starts are consumed in order.
 */
package com.ixrora.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.standin.PostApi;
import com.example.standin.Social;
import com.example.standin.Store;
import com.example.standin.Store.Comment;
import com.example.standin.Store.Post;
import com.example.standin.Store.User;
import com.example.yunjiebid.R;
import com.ixrora.AppTestBase;
import com.ixrora.activity.DynamicActivity;
import com.ixrora.activity.HistoricalNewsActivity;
import com.ixrora.activity.ImageLook;
import com.ixrora.activity.MainActivity;
import com.ixrora.activity.PublishPlay;
import com.ixrora.activity.TongZhiDynamicActivity;
import com.ixrora.activity.XuanZheHangYe;
import com.ixrora.user.UserZiLiaoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The discover (发现) jobs, each from the app's start: the discover tab and the profile tab's 发现 entry. A tall
 * screen shows a whole page of posts.
 */
@Config(qualifiers = "h2400dp")
public class DiscoverJobsTest extends AppTestBase {

	/** A new account with the given name (password 123456). */
	User user(String realname) {
		User u = new User();
		// The nanosecond clock gives every account a distinct login even when two users share a
		// real name, so each can be logged in on its own.
		u.username = "fx" + System.nanoTime();
		u.password = "123456";
		u.realname = realname;
		// Callers read the id from the user that the store's add returns, so this is the object
		// whose id later posts and friendships refer to.
		return server.store.add(u);
	}

	/** A post of u made ago seconds back, in circle quanz, with pictures named pics. */
	Post post(User u, String quanz, String text, long ago, String... pics) {
		Post p = new Post();
		p.id = server.store.nextId();
		p.user_id = u.id;
		p.quanz = quanz;
		p.text = text;
		// The age sets the feed order: with ago 50 and 100, the 50-second post is newer and is
		// listed first, as the first test expects of its two rows.
		p.created_at = Store.now() - ago;
		// Each picture name goes through the store's img, and the resulting values are what pics
		// holds; the image-viewer step later compares the started intent's list with this same
		// list.
		for (String pic : pics)
			p.pics.add(server.store.img(pic));
		// Putting the post in posts under its id lets the server's feed queries see it and lets
		// tests check a delete with containsKey.
		server.store.posts.put(p.id, p);
		return p;
	}

	/** Starts the app as me and opens the discover tab. */
	static MainActivity discover(User me) {
		// startAs gives the first screen after login; the assertion fails the test with a clear
		// message if login did not land on the main screen, before the cast below.
		Activity main = startAs(me.username, "123456");
		assertTrue(main instanceof MainActivity);
		click(main, R.id.main_tab_find);
		return (MainActivity) main;
	}

	/**
	 * Returns the first attached support fragment that is an instance of cls, so a missing tab
	 * fails with a named AssertionError and not a later null.
	 */
	static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (cls.isInstance(f))
				return cls.cast(f);
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** The list row showing position pos (the feeds' header is position 0). */
	static View row(ListView lv, int pos) {
		// Running queued main-thread work first means rows that an adapter refresh has posted
		// exist before the child is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Children exist only for visible positions, so pos is shifted by the first visible one; a
		// position scrolled out of view gives null.
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	/** The position of the row showing text, -1 if none. */
	static int find(ListView lv, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		// Only on-screen children are searched, and the matching child's adapter position is
		// returned; with the header at 0, a post row always gives 1 or more.
		for (int i = 0; i < lv.getChildCount(); i++)
			if (visibleTexts(lv.getChildAt(i)).contains(text))
				return lv.getPositionForView(lv.getChildAt(i));
		return -1;
	}

	static String texts(ListView lv, int pos) {
		return visibleTexts(row(lv, pos));
	}

	/** The rows of a feed: its list minus the header and the load-more footer. */
	static int rows(ListView lv) {
		// For a feed whose adapter holds a header, one post and a footer, getCount is 3 and this
		// gives 1; without an adapter it gives -1, so a wait for 0 rows cannot pass before the
		// list is filled.
		return lv.getAdapter() == null ? -1 : lv.getCount() - 2;
	}

	/** A comment of u on post p made ago seconds back. */
	Comment comment(User u, Post p, String cont, long ago) {
		Comment c = new Comment();
		c.id = server.store.nextId();
		// about and aid tie the comment to a post, and ptime uses the same clock as Store.now, so
		// the comment orders against posts and likes.
		c.about = "post";
		c.aid = p.id;
		c.uid = u.id;
		c.cont = cont;
		c.ptime = Store.now() - ago;
		server.store.comments.add(c);
		return c;
	}

	/** Pulls the list down past its threshold and lets go, as a finger does (at its bottom left, off any control). */
	static void pull(ListView lv) {
		// Starting two pixels in from the left and bottom edges keeps the finger inside the list
		// but off the row controls.
		pull(lv, 2, lv.getHeight() - 2);
	}

	/** Pulls the list down from (x, y) in steps, past its threshold, and lets go. */
	static void pull(ListView lv, int x, int y) {
		// The finger goes down at (x, y), moves 100 pixels lower four times at event times 10 to
		// 40, and is lifted at 400 pixels below the start at time 50.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, x, y + 100 * i, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y + 400, 0));
		// Idling after the release lets the refresh it triggers start before the caller waits for
		// the answer.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static File file(String name, byte[] content) throws IOException {
		// createTempFile adds a unique part to the name, so files from repeated calls with one
		// name never collide; the file holds exactly content, which may be empty.
		File f = File.createTempFile(name, null);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(content);
		}
		return f;
	}

	static Intent next(Activity a) {
		// Each call consumes the next start recorded on a, in order, and fails when nothing more
		// was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertTrue(i != null);
		return i;
	}

	@Test
	public void friendsCircleLikesCommentsDeletesSharesAndOpens() {
		// The stranger's post shares circle 1 but is not from a friend, so the friends' circle is
		// expected to show only two rows.
		User me = user("发现甲"), friend = user("发现乙");
		server.store.befriend(me.id, friend.id);
		Post mine = post(me, "1", "我的旧动态", 100);
		Post his = post(friend, "1", "朋友的新动态", 50, "p1", "p2");
		post(user("路人"), "1", "陌生人的动态", 10);
		MainActivity main = discover(me);
		FindFragment ff = fragment(main, FindFragment.class);
		ListView lv = (ListView) ff.getView().findViewById(R.id.fabuListView);
		waitFor("the friends' circle", () -> rows(lv) == 2);
		assertTrue(texts(lv, 1).startsWith("发现乙 | 朋友的新动态 | "));
		assertTrue(texts(lv, 2).startsWith("发现甲 | 我的旧动态 | "));
		// The delete control is hidden on another user's post; the last step of this test uses it
		// on the own post in row 2.
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.delect).getVisibility());
		// a row lays out its time, 删除, 评论, 赞 and 分享 with a width
		assertEquals("", squeezed(row(lv, 1)) + squeezed(row(lv, 2)));

		// like, then unlike
		row(lv, 1).findViewById(R.id.ZAN).performClick();
		// The like is checked in the store's zans list for the post and then in the row's count
		// label; the second click must take the like away rather than add a second one.
		waitFor("the like", () -> server.store.zans("post", his.id).contains(me.id));
		assertEquals("1", ((TextView) row(lv, 1).findViewById(R.id.ZAN_Count)).getText().toString());
		row(lv, 1).findViewById(R.id.ZAN).performClick();
		waitFor("the unlike", () -> server.store.zans("post", his.id).isEmpty());

		// a pull that starts on a post refreshes only: the first page once, and a comment after it still shows
		pull(lv, lv.getWidth() / 2, row(lv, 1).getTop() + row(lv, 1).getHeight() / 2);
		waitFor("the refresh", () -> answered(ff));
		assertEquals(2, rows(lv));
		assertTrue(texts(lv, 1).startsWith("发现乙 | 朋友的新动态 | ") && texts(lv, 2).startsWith("发现甲 | 我的旧动态 | "));

		// comment: the bar opens over the hidden tab bar, the feed reloads with the comment
		row(lv, 1).findViewById(R.id.editTextView).performClick();
		// Idling applies the visibility changes the click posted before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, ff.getView().findViewById(R.id.findPingLuns).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.bottom_layout).getVisibility());
		type(main, R.id.findcommentEditText, "恭喜恭喜");
		click(main, R.id.findcommentButton);
		// Feed rows show a comment as the author's name with a colon and then its text, so this
		// wait passes only once the reloaded feed carries the new comment.
		waitFor("the comment in the feed", () -> texts(lv, 1).contains("发现甲: | 恭喜恭喜"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_layout).getVisibility());

		// share: the share sheet carries the post's page
		row(lv, 1).findViewById(R.id.relative_praise).performClick();
		// Share opens an alert whose message holds the post's page path, built from the post id.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains("/page/post/" + his.id));

		// a picture opens the viewer with the post's pictures, the row its detail
		ViewGroup pics = (ViewGroup) row(lv, 1).findViewById(R.id.dynamic_discovery_user_interest_gridview);
		// The first cell of the picture grid starts the image viewer; opening that intent checks
		// that its pager has one page per post picture, 2 here.
		pics.getChildAt(0).findViewById(R.id.iamge).performClick();
		Intent look = next(main);
		assertEquals(ImageLook.class.getName(), look.getComponent().getClassName());
		assertEquals(his.pics, look.getStringArrayListExtra("imageArrayUrl"));
		assertEquals(2, ((android.support.v4.view.ViewPager) open(look).findViewById(R.id.imagelook_pager)).getAdapter().getCount());
		// Item position 1 is the first post, the header being 0, and its click starts the detail
		// screen.
		lv.performItemClick(row(lv, 1), 1, 0);
		Activity detail = open(next(main));
		assertTrue(detail instanceof DynamicActivity);
		assertTrue(visibleTexts(detail.getWindow().getDecorView()).contains("朋友的新动态"));

		// delete my own post after the confirm
		row(lv, 2).findViewById(R.id.delect).performClick();
		// The confirm dialog's positive button sends the delete; the wait needs the store entry
		// gone and the feed down to one row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the delete", () -> !server.store.posts.containsKey(mine.id) && rows(lv) == 1);
	}

	@Test
	public void feedLoadsTheNextPageAndRefreshesToTheFirst() {
		User me = user("分页甲"), friend = user("分页乙");
		server.store.befriend(me.id, friend.id);
		// Ages run from 99 to 88 seconds, so post 12 is newest and listed first; with 10 posts to
		// a page, posts 1 and 2 are left for the second page.
		for (int i = 1; i <= 12; i++)
			post(friend, "1", "第" + i + "条", 100 - i);
		MainActivity main = discover(me);
		ListView lv = (ListView) fragment(main, FindFragment.class).getView().findViewById(R.id.fabuListView);
		waitFor("the first page", () -> rows(lv) == 10);
		assertTrue(texts(lv, 1).contains("第12条"));
		// 加载更多 (page 2 after page 0), then a pull back to the first page
		((ViewGroup) row(lv, lv.getCount() - 1)).getChildAt(0).performClick();
		waitFor("the second page", () -> rows(lv) == 12);
		// Position 12 is the last post row and holds the oldest post.
		assertTrue(texts(lv, 12).contains("第1条"));
		pull(lv);
		// The pull reloads from the first page, so the list drops back to 10 rows.
		waitFor("the first page again", () -> rows(lv) == 10);
	}

	@Test
	public void industryCircleShowsThePostsOfTheChosenTrades() {
		User me = user("行业甲"), other = user("行业乙");
		// Both posts go to circle 2 but carry different trade ids, 101 and 201; picking the first
		// trade later must keep only the first of them.
		Post build = post(other, "2", "房屋建筑的行情", 60);
		build.trades.add("101");
		Post it = post(other, "2", "软件开发的行情", 30);
		it.trades.add("201");
		MainActivity main = discover(me);
		click(main, R.id.IndustryCircl);
		FindFragmentTwo two = fragment(main, FindFragmentTwo.class);
		ListView lv = (ListView) two.getView().findViewById(R.id.fabuListView);
		// find gives a position above 0 only for a post row, since the header is 0.
		waitFor("the industry circle", () -> find(lv, "房屋建筑的行情") > 0);
		assertTrue(texts(lv, find(lv, "软件开发的行情")).startsWith("行业乙 | 软件开发的行情 | "));

		// 选择行业: 建筑工程 only, then the refreshed circle has its post and not the other
		two.getView().findViewById(R.id.button1).performClick();
		XuanZheHangYe pick = (XuanZheHangYe) open(next(main));
		AbsListView grid = (AbsListView) pick.findViewById(R.id.XuanzhehangyeGridView);
		// The wait needs the adapter and four trade cells before the first cell is read.
		waitFor("the trades", () -> grid.getAdapter() != null && grid.getChildCount() == 4);
		assertEquals("建筑工程", ((TextView) grid.getChildAt(0).findViewById(R.id.hangyeName)).getText().toString());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The title-bar control saves the choice; the success toast marks the server having stored
		// it, after which the user's att_trades is exactly "1".
		click(pick, R.id.img_mygroup_title);
		waitFor("the trades saved", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("1"), me.att_trades);
		// A pull reloads the circle with the saved trades, after which the 201 post is gone and
		// the 101 post stays.
		pull(lv);
		waitFor("the chosen circle", () -> find(lv, "软件开发的行情") == -1);
		assertTrue(find(lv, "房屋建筑的行情") > 0);
	}

	@Test
	public void publishesAVideoAndAPictureFromTheDiscoverTab() throws Exception {
		User me = user("发布甲");
		// The user's trade id is what the publish screen lists in its trade grid: one trade here,
		// shown by name.
		me.trade_ids.add("101");
		MainActivity main = discover(me);
		ListView lv = (ListView) fragment(main, FindFragment.class).getView().findViewById(R.id.fabuListView);
		// rows gives 0 only once an adapter is set, so this waits for the empty feed to load.
		waitFor("the friends' circle", () -> rows(lv) == 0);

		// 发布 → 摄影: the camera's recording goes to the publish screen, which posts it to the friends' circle
		click(main, R.id.faxianFabu);
		click(main, R.id.fabu_sheying);
		// The camera request is only recorded; the test answers it below with a file URI, as a
		// camera app returns one.
		ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
		// Any non-empty content does here; the empty-recording test shows an empty file is
		// refused.
		File video = file("video", "....ftypmp42 a recorded video".getBytes("UTF-8"));
		shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
		PublishPlay publish = (PublishPlay) open(next(main));
		AbsListView trades = (AbsListView) publish.findViewById(R.id.quanzi);
		waitFor("my trades", () -> trades.getChildCount() == 1);
		assertEquals("房屋建筑", ((TextView) trades.getChildAt(0).findViewById(R.id.quanziItem)).getText().toString());
		type(publish, R.id.edittext_text, "工地实拍");
		// CircleOffriends picks the friends' circle and include_arror sends; the screen finishing
		// marks a successful publish.
		click(publish, R.id.CircleOffriends);
		click(publish, R.id.include_arror);
		waitFor("the video published", publish::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		pull(lv);
		waitFor("the new post in the feed", () -> rows(lv) == 1 && texts(lv, 1).startsWith("发布甲 | 工地实拍 | "));
		// A post with a video shows the video view in its row.
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.faxianvideo).getVisibility());

		// 发布 → 图文: a picture of the gallery with text, to the industry circle
		click(main, R.id.faxianFabu);
		click(main, R.id.fabu_tuwen);
		ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// A short byte array written to a temporary file serves as the picture picked from the
		// gallery.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13 };
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("pic", png))));
		publish = (PublishPlay) open(next(main));
		type(publish, R.id.edittext_text, "新中标项目");
		click(publish, R.id.IndustryCircle);
		click(publish, R.id.include_arror);
		waitFor("the picture published", publish::isFinishing);
		Post p = null;
		for (Post x : server.store.posts.values())
			if (x.text.equals("新中标项目"))
				p = x;
		// One string checks four fields at once: the user id, circle "2", one picture, and a video
		// field that adds nothing to the text.
		assertEquals(me.id + " 2 1 ", p.user_id + " " + p.quanz + " " + p.pics.size() + " " + p.video);

		// a video to the industry circle carries the trade picked in the grid
		click(main, R.id.faxianFabu);
		click(main, R.id.fabu_sheying);
		capture = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
		publish = (PublishPlay) open(next(main));
		AbsListView picked = (AbsListView) publish.findViewById(R.id.quanzi);
		waitFor("my trades", () -> picked.getChildCount() == 1);
		type(publish, R.id.edittext_text, "行业视频");
		click(publish, R.id.IndustryCircle);
		// Clicking the trade cell picks trade 101, which the stored post's trades must then carry.
		picked.getChildAt(0).findViewById(R.id.quanziItem).performClick();
		click(publish, R.id.include_arror);
		waitFor("the industry video published", publish::isFinishing);
		for (Post x : server.store.posts.values())
			if (x.text.equals("行业视频"))
				p = x;
		assertEquals("2 [101]", p.quanz + " " + p.trades);
	}

	@Test
	public void anEmptyRecordingIsNotPublished() throws Exception {
		User me = user("发布乙");
		MainActivity main = discover(me);
		click(main, R.id.faxianFabu);
		click(main, R.id.fabu_sheying);
		ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
		// An empty file comes back as the recording, so the publish screen has a video URI
		// pointing at no content.
		shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("empty", new byte[0]))));
		PublishPlay publish = (PublishPlay) open(next(main));
		type(publish, R.id.edittext_text, "只有文字");
		click(publish, R.id.CircleOffriends);
		click(publish, R.id.include_arror);
		// The refusal toast comes straight after send, and the last dialog must not be left
		// showing.
		assertEquals("视频文件不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(!ShadowAlertDialog.getLatestDialog().isShowing());
		// Waiting until every request is answered keeps a late upload from landing after the check
		// that the user has no post in the store.
		waitFor("every answer shown", () -> answered(publish));
		for (Post x : server.store.posts.values())
			assertTrue(!x.user_id.equals(me.id));
	}

	@Test
	public void postDetailLikesCommentsRepliesAndShares() {
		User me = user("详情甲"), friend = user("详情乙");
		server.store.befriend(me.id, friend.id);
		Post his = post(friend, "1", "周末团建照片", 30, "t1");
		// The friend's comment is 20 seconds old, so it stays first once newer comments are added.
		Comment first = comment(friend, his, "大家辛苦了", 20);
		MainActivity main = discover(me);
		ListView lv = (ListView) fragment(main, FindFragment.class).getView().findViewById(R.id.fabuListView);
		waitFor("the friends' circle", () -> rows(lv) == 1);
		lv.performItemClick(row(lv, 1), 1, 0);
		DynamicActivity d = (DynamicActivity) open(next(main));
		ListView comments = (ListView) d.findViewById(R.id.PingLunListView);
		// The comment list has exactly one row before any new comment.
		waitFor("the comments", () -> comments.getChildCount() == 1);
		assertTrue(visibleTexts(d.getWindow().getDecorView()).startsWith("返回 | 动态详情 | 详情乙 | "));
		assertEquals("详情乙 | 大家辛苦了 | ", visibleTexts(comments.getChildAt(0)));

		// xiepinglunImage5 likes the post; the store's zans list for it must then hold the user.
		click(d, R.id.xiepinglunImage5);
		waitFor("the like", () -> server.store.zans("post", his.id).contains(me.id));

		// a comment on the post, then a reply to the first comment
		click(d, R.id.editTextView);
		assertEquals(View.VISIBLE, d.findViewById(R.id.fabuPingLuns).getVisibility());
		type(d, R.id.commentEdit, "玩得开心");
		click(d, R.id.commentButton);
		waitFor("my comment", () -> comments.getChildCount() == 2);
		assertEquals("详情甲 | 玩得开心 | ", visibleTexts(comments.getChildAt(1)));
		// Clicking the first comment makes the next send a reply to its author, which the input
		// hint shows.
		comments.performItemClick(comments.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(" 回复: 详情乙", ((TextView) d.findViewById(R.id.commentEdit)).getHint().toString());
		type(d, R.id.commentEdit, "谢谢组织");
		click(d, R.id.commentButton);
		waitFor("my reply", () -> comments.getChildCount() == 3);
		assertEquals("详情甲    回复 : 详情乙 | 谢谢组织 | ", visibleTexts(comments.getChildAt(2)));
		// The last stored comment is the reply, and its reply_uid must be the first comment's
		// author.
		assertEquals(first.uid, server.store.comments.get(server.store.comments.size() - 1).reply_uid);

		// xiepinglunImage4 shares, with the same page path as the feed's share.
		click(d, R.id.xiepinglunImage4);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains("/page/post/" + his.id));
	}

	@Test
	public void noticesOfMyPostsOpenTheirPost() {
		User me = user("通知甲"), friend = user("通知乙");
		server.store.befriend(me.id, friend.id);
		Post mine = post(me, "1", "我的项目进展", 60);
		// The older comment is marked read, so it shows only in the history list; the newer
		// comment and the like are the new notices.
		comment(friend, mine, "早就看过了", 50).readed = true;
		comment(friend, mine, "进展顺利", 20);
		// The like is added straight to the post API's like list, 10 seconds old, so it is newer
		// than both comments.
		PostApi.Like like = new PostApi.Like();
		like.uid = friend.id;
		like.pid = mine.id;
		like.at = Store.now() - 10;
		PostApi.likes(server.store).add(like);
		MainActivity main = discover(me);

		// 通知: the new comment and like; again, nothing new, and 查看历史消息 shows the older one too
		click(main, R.id.tongzhi);
		HistoricalNewsActivity news = (HistoricalNewsActivity) open(next(main));
		ListView lv = (ListView) news.findViewById(R.id.HistoricaNewsListView);
		// The 10-second-old like is listed above the 20-second-old comment.
		waitFor("the new notices", () -> lv.getChildCount() == 2);
		assertTrue(visibleTexts(lv.getChildAt(0)).startsWith("通知乙 | 赞了你的动态 | "));
		assertTrue(visibleTexts(lv.getChildAt(1)).startsWith("通知乙 | 进展顺利 | "));
		// A notice row ends with the text of the post it is about.
		assertTrue(visibleTexts(lv.getChildAt(1)).endsWith(" | 我的项目进展 | "));
		news.finish();
		click(main, R.id.tongzhi);
		HistoricalNewsActivity again = (HistoricalNewsActivity) open(next(main));
		// The second opening is expected to find nothing unread, the first having shown the
		// notices, and says so in a toast.
		waitFor("no new notices", () -> "没有未读消息哦~".equals(ShadowToast.getTextOfLatestToast()));
		click(again, R.id.lishixiaoxi);
		ListView all = (ListView) again.findViewById(R.id.HistoricaNewsListView);
		// The history list holds all three notices, the old read comment last.
		waitFor("all notices", () -> all.getChildCount() == 3);
		assertTrue(visibleTexts(all.getChildAt(2)).startsWith("通知乙 | 早就看过了 | "));

		// a notice opens its post with its comments
		all.performItemClick(all.getChildAt(2), 2, 0);
		// The notice opens its post screen, whose two comments are listed oldest first.
		TongZhiDynamicActivity post = (TongZhiDynamicActivity) open(next(again));
		ListView comments = (ListView) post.findViewById(R.id.PingLunListView);
		waitFor("its comments", () -> comments.getChildCount() == 2);
		assertTrue(visibleTexts(post.getWindow().getDecorView()).startsWith("返回 | 动态详情 | 通知甲 | "));
		assertTrue(visibleTexts(post.getWindow().getDecorView()).contains("我的项目进展"));
		assertEquals("通知乙 | 早就看过了 | ", visibleTexts(comments.getChildAt(0)));
	}

	@Test
	public void myPostsFromTheProfileTab() {
		User me = user("我的甲"), friend = user("我的乙");
		server.store.befriend(me.id, friend.id);
		Post friends = post(me, "1", "我在朋友圈", 40);
		// The friends'-circle post gets a video file saved by the store; the step below waits for
		// the screen to keep a copy of it on external storage.
		friends.video = server.store.saveFile("00000018667479706d7034320000", "mp4");
		Post industry = post(me, "2", "我在行业圈", 30);
		post(friend, "1", "朋友在朋友圈", 20);
		// Unlike the other tests, this one goes through the profile tab and not the discover tab.
		Activity main = startAs(me.username, "123456");
		click(main, R.id.main_tab_my);
		click(main, R.id.ly_grzx_faxian);
		// The started screen is cast to MyMainFindFragment, whose fragments hold the two circles.
		MyMainFindFragment mine = (MyMainFindFragment) open(next(main));

		// 朋友圈: only my post; an empty comment is not sent, a comment is
		ListView lv = (ListView) fragment(mine, MyFindFragment.class).getView().findViewById(R.id.fabuListView);
		waitFor("my friends' circle posts", () -> rows(lv) == 1);
		assertTrue(texts(lv, 1).startsWith("我的甲 | 我在朋友圈 | "));
		// its video is kept in the video folder to play
		File kept = new File(Environment.getExternalStorageDirectory(), "downloads/weidu/" + new File(friends.video).getName());
		waitFor("the video kept", kept::exists);
		row(lv, 1).findViewById(R.id.ZAN).performClick();
		waitFor("the like", () -> server.store.zans("post", friends.id).contains(me.id));
		// The first send comes with an empty input and must add no comment, so after the real
		// comment the store has grown by exactly one.
		int before = server.store.comments.size();
		row(lv, 1).findViewById(R.id.editTextView).performClick();
		click(mine, R.id.findcommentButton);
		row(lv, 1).findViewById(R.id.editTextView).performClick();
		type(mine, R.id.findcommentEditText, "自己顶一下");
		click(mine, R.id.findcommentButton);
		waitFor("the comment", () -> texts(lv, 1).contains("我的甲: | 自己顶一下"));
		assertEquals(before + 1, server.store.comments.size());

		// 行业圈: only my post, deleted at once
		click(mine, R.id.fabuIndustryCircle);
		ListView lv2 = (ListView) fragment(mine, MyFindFragmentHangye.class).getView().findViewById(R.id.fabuListView);
		waitFor("my industry circle posts", () -> rows(lv2) == 1);
		assertTrue(texts(lv2, 1).startsWith("我的甲 | 我在行业圈 | "));
		// No confirm dialog is answered here; the click alone removes the post from the store and
		// the row from the list.
		row(lv2, 1).findViewById(R.id.delect).performClick();
		waitFor("the delete", () -> !server.store.posts.containsKey(industry.id) && rows(lv2) == 0);
	}

	@Test
	public void contactsSearchFindsFriendsAndGroups() {
		// Three users' names start with the search character, but the one who is neither a friend
		// nor in a shared group is not expected among the results.
		User me = user("搜索甲"), friend = user("钱工程师");
		friend.company = "钱塘建设";
		server.store.befriend(me.id, friend.id);
		user("钱路人");
		Social.Group g = new Social.Group();
		g.id = server.store.nextId();
		g.name = "钱塘工程群";
		// The group's chat id is the letter g followed by its id, and both users are members, so
		// it shows in the search.
		g.easemob_id = "g" + g.id;
		g.headpic = server.store.img("group" + g.id);
		g.owner = friend.id;
		g.mems.addAll(Arrays.asList(friend.id, me.id));
		Social.of(server.store).groups.put(g.id, g);
		Activity main = startAs(me.username, "123456");
		click(main, R.id.main_tab_renmai);
		click(main, R.id.renmai_renmaisousuo);
		RenMaiSearch_Activity search = (RenMaiSearch_Activity) open(next(main));
		ListView lv = (ListView) search.findViewById(R.id.xlv_RenMaiSeach);

		type(search, R.id.txt_shangjisearch, "钱");
		click(search, R.id.txtsousuo);
		// Two rows are expected: the friend first, then the group.
		waitFor("the results", () -> lv.getChildCount() == 2);
		assertEquals("钱工程师 | 钱塘建设 | ", visibleTexts(lv.getChildAt(0)));
		assertEquals("钱塘工程群 | ", visibleTexts(lv.getChildAt(1)));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent profile = next(search);
		assertEquals(UserZiLiaoActivity.class.getName(), profile.getComponent().getClassName());
		// The profile screen gets the friend's id under uid.
		assertEquals(friend.id, profile.getStringExtra("uid"));
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		// The group row starts a screen that carries the group id under QunId.
		assertEquals(g.id, open(next(search)).getIntent().getStringExtra("QunId"));

		// no hit: the notice
		type(search, R.id.txt_shangjisearch, "孙");
		click(search, R.id.txtsousuo);
		// A search with no hits shows a popup window rather than a toast, so the application's
		// latest popup is read.
		waitFor("the notice", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		assertEquals("没有查找到任何数据", ((TextView) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView().findViewById(R.id.txt_title2)).getText().toString());
	}
}

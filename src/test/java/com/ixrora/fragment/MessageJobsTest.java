/*
 * Exercises the message tab end to end. Each test creates users in the server's store, makes other
 * users act through api (a JSON POST with that user's fresh token) or through the Easemob chat
 * manager, then logs in one user and drives the screens while checking the store. Direct reads and
 * writes of the store are made while holding its lock. Row helpers either build a new row view
 * from the adapter for any position (rowView) or use the laid-out child when it is on screen
 * (shownRow). Swipes, long presses and recording are sent as raw MotionEvents, and started screens
 * are taken from the shadow's queue in order with opened or next.
 */
package com.ixrora.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.example.standin.Social;
import com.example.standin.Store;
import com.example.yunjiebid.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixrora.AppTestBase;
import com.ixrora.activity.Blacklist;
import com.ixrora.activity.ChaKanQunXinXi;
import com.ixrora.activity.DealWithActivity;
import com.ixrora.activity.Forwarding;
import com.ixrora.activity.GroupChatMessage;
import com.ixrora.activity.JuBao;
import com.ixrora.activity.MainActivity;
import com.ixrora.activity.MessagehaoyouSouSuoActivity;
import com.ixrora.activity.RenMai_HeiMingDan;
import com.ixrora.activity.Requestdetailedprocessing;
import com.ixrora.activity.privateMessage;
import com.ixrora.user.AddFriendActivity;
import com.ixrora.user.DingYueXinXi;
import com.ixrora.user.UserMingPian;
import com.ixrora.user.USer_SiXin_Activity;
import com.ixrora.user.UserZiLiaoActivity;
import com.ixrora.user.User_SiXin_LieBiao_Activity;
import com.ixrora.util.JudgMentTime;
import com.ixrora.util.MyApplication;
import com.ixrora.util.httpUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The message jobs, each from the message tab of the main screen, against the stand-in server. */
public class MessageJobsTest extends AppTestBase {

	/** 1. The message centre: summaries with unread counts, filter, pin, delete, a row opens its screen, the tab's badge. */
	@Test
	public void messageCentreListsFiltersPinsDeletesAndOpensRows() throws Exception {
		// The chat line and the friend request give two summaries; the subscription bid below
		// gives the third, for three unread in all.
		Store.User a = user("甲一"), b = user("乙二"), c = user("丙三");
		api(b, "chat/send", "uid", a.id, "msg", "你好");
		api(c, "friend/request", "uid", a.id, "msg", "加个好友");
		// a subscription to 工程监理 in 天津: a bid there reaches the subscription row unread, one in 北京 does not
		synchronized (server.store) {
			// Both bids carry trade 402 and differ only in area, 12 and 11; titles end with the
			// user's id so they cannot match rows made by another test.
			for (String[] f : new String[][] { { "12", "天津监理招标" + a.id }, { "11", "北京监理招标" + a.id } }) {
				Store.Article bid = new Store.Article();
				bid.id = server.store.nextId();
				bid.trade_id = "402";
				bid.area_id = f[0];
				bid.title = f[1];
				bid.created_at = Store.now();
				server.store.articles.put(bid.id, bid);
			}
			Map<String, String> place = new HashMap<String, String>();
			// The subscription maps trade 402 to the area text ",12" and an empty region; the test
			// expects the area 12 bid to match and the area 11 bid not to.
			place.put("area", ",12");
			place.put("region", "");
			Social.of(server.store).subs.put(a.id, new HashMap<String, Map<String, String>>());
			Social.of(server.store).subs.get(a.id).put("402", place);
		}

		MainActivity main = (MainActivity) login(a);
		TextView badge = (TextView) main.findViewById(R.id.main_txt_num);
		// The badge holds the total unread across the rows, 3 here.
		waitFor("the unread badge", () -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("3"));
		click(main, R.id.main_tab_message);
		ListView list = (ListView) main.findViewById(R.id.listview_news);
		waitFor("the summaries", () -> list.getAdapter() != null && list.getCount() == 3);
		String texts = texts(list);
		assertTrue(texts, texts.contains("乙二") && texts.contains("你好") && texts.contains("好友申请") && texts.contains("订阅消息"));
		assertTrue(texts, texts.contains("天津监理招标" + a.id) && !texts.contains("北京监理招标" + a.id));
		// The subscription's summary row in the store counts one unread, the matching bid only.
		Social.Row sub = Social.of(server.store).rows.stream().filter(x -> x.uid.equals(a.id) && x.type.equals("subscribe")).findFirst().get();
		assertEquals(1, sub.noreads);
		// each shown row lays out its name, job, text, time and count with a width
		waitFor("the rows laid out", () -> list.getChildCount() > 0 && !list.isLayoutRequested());
		for (int i = 0; i < list.getChildCount(); i++)
			assertEquals("", squeezed(list.getChildAt(i)));

		// filter by name, then show all again
		EditText search = (EditText) main.findViewById(R.id.edit_search);
		search.setText("乙");
		// The filter applies as the text changes, with no wait, and clearing it brings back all
		// three rows.
		assertEquals(1, list.getCount());
		search.setText("");
		assertEquals(3, list.getCount());

		// pin the friend request row through the swipe menu's "更多" (after the filter: the menu acts on the row shown), unpin it
		menuButton(list, row(list, "好友申请"), 0).performClick();
		latestPopup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		// Pinning moves the row to position 0 and gives it the pinned grey.
		waitFor("the pinned row first", () -> row(list, "好友申请") == 0 && pinned(list, "好友申请"));
		menuButton(list, 0, 0).performClick();
		View unpin = latestPopup().getContentView();
		// For a pinned row the pin entry is hidden, and the other popup entry unpins.
		assertEquals(View.GONE, unpin.findViewById(R.id.zhiding).getVisibility());
		unpin.findViewById(R.id.item_popupwindows_Photo).performClick();
		Social.Row request = Social.of(server.store).rows.stream().filter(x -> x.uid.equals(a.id) && x.type.equals("friendRequest")).findFirst().get();
		// The unpin shows in the store as ontop "0" and in the row's background.
		waitFor("unpinned", () -> request.ontop.equals("0") && !pinned(list, "好友申请"));
		// the subscription row opens the subscription list, whose reading clears its count, then it is deleted
		tap(list, row(list, "订阅消息"));
		Intent subscriptions = shadowOf(main).getNextStartedActivity();
		assertEquals(DingYueXinXi.class.getName(), subscriptions.getComponent().getClassName());
		open(subscriptions);
		waitFor("the subscription list read", () -> sub.noreads == 0);
		// Keeping the current adapter lets the wait see the reload as a new adapter object.
		Object shown = list.getAdapter();
		menuButton(list, row(list, "订阅消息"), 1).performClick();
		// the row goes at once; the list is then reloaded from the server's answer
		waitFor("the row deleted", () -> list.getAdapter() != shown && list.getCount() == 2 && row(list, "订阅消息") < 0);
		// The deleted summary row is gone from the store, compared by identity.
		assertTrue(Social.of(server.store).rows.stream().noneMatch(x -> x == sub));

		// the chat row opens the chat with that user; reading it drops the badge
		tap(list, row(list, "乙二"));
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(privateMessage.class.getName(), chat.getComponent().getClassName());
		// The chat screen gets the peer's id under userid.
		assertEquals(b.id, chat.getStringExtra("userid"));
		open(chat);
		// Reading the chat leaves one unread, the friend request.
		waitFor("the badge to drop", () -> badge.getText().toString().equals("1"));
	}

	/** 2. A private chat between two users: text and emoji, pictures, voice, location, a card, copy/paste and forward, the peer's profile. */
	@Test
	public void privateChatSendsEveryKindAndThePeerReceivesThem() throws Exception {
		Store.User a = user("甲一"), b = user("乙二"), c = user("丙三");
		synchronized (server.store) {
			server.store.befriend(a.id, b.id);
			server.store.befriend(a.id, c.id);
			// Putting b in a's card holder lets the card picker list b below.
			Social.of(server.store).holders.computeIfAbsent(a.id, k -> new LinkedHashSet<String>()).add(b.id);
		}
		// b's phone opens the conversation
		EMChatManager.getInstance().login(b.username, "", NONE);
		EMMessage hi = EMMessage.createSendMessage(EMMessage.Type.TXT);
		hi.addBody(new TextMessageBody("在吗"));
		hi.setReceipt(a.username);
		EMChatManager.getInstance().sendMessage(hi, NONE);
		api(b, "chat/send", "uid", a.id, "msg", "在吗");

		MainActivity main = (MainActivity) startAs(a.username, "123456");
		click(main, R.id.main_tab_message);
		ListView rows = (ListView) main.findViewById(R.id.listview_news);
		waitFor("b's row", () -> rows.getAdapter() != null && row(rows, "乙二") >= 0);
		tap(rows, row(rows, "乙二"));
		privateMessage chat = (privateMessage) opened(main, privateMessage.class);
		ListView lines = (ListView) chat.findViewById(R.id.listview);
		// One line, b's greeting, before a sends anything.
		waitFor("b's line", () -> lines.getCount() == 1);
		assertTrue(visibleTexts(chat.findViewById(R.id.textview1)).contains("乙二"));

		// text with an emoji
		type(chat, R.id.edittext_input_private_chat, "你好");
		((EditText) chat.findViewById(R.id.edittext_input_private_chat)).setSelection(2);
		click(chat, R.id.emoji);
		TextView smile = find(chat.findViewById(R.id.emojicons), "😀");
		smile.performClick();
		click(chat, R.id.button_send_message);
		waitFor("the text", () -> lines.getCount() == 2);
		// a picture from the gallery, the location, a picture from the camera
		click(chat, R.id.gengduoPrivateMessage);
		click(chat, R.id.image_album);
		reply(chat, new Intent().setData(Uri.fromFile(picture())));
		click(chat, R.id.map);
		ShadowActivity.IntentForResult toMap = shadowOf(chat).getNextStartedActivityForResult();
		// The map screen runs as its own screen; after its send, its result code and intent are
		// passed back to the chat with receiveResult.
		Activity map = open(toMap.intent);
		waitFor("the place", () -> ((TextView) map.findViewById(R.id.txt_ditu_dizhi)).length() > 0);
		click(map, R.id.btn_ditu_fasong);
		shadowOf(chat).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		// External storage is set mounted before the camera path runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(chat, R.id.image_shooting);
		reply(chat, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// Text, gallery picture, location and camera picture bring the lines from 1 to 5.
		waitFor("the pictures", () -> lines.getCount() == 5);
		assertTrue(texts(lines).contains("中国北京市东城区东长安街"));
		// a voice message
		click(chat, R.id.button_send_yuyin);
		View record = chat.findViewById(R.id.recordButton);
		// The record button is held down for 1.1 seconds of real time before release, and the
		// send-voice button then switches back.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(1100);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		click(chat, R.id.button_send_yuyin);
		waitFor("the voice", () -> lines.getCount() == 6);
		// a card from the card holder
		click(chat, R.id.image_mingpian);
		ShadowActivity.IntentForResult toCards = shadowOf(chat).getNextStartedActivityForResult();
		Activity cards = open(toCards.intent);
		ListView held = (ListView) cards.findViewById(R.id.Xlv_usermingpianjia);
		waitFor("the held cards", () -> row(held, "乙二") >= 0);
		// the header before the cards stands for the own card, in pick mode too
		assertEquals(2, held.getHeaderViewsCount());
		// Position 1 is the second header, the own card, which opens the own card screen rather
		// than picking a card.
		tap(held, 1);
		waitFor("the own card", () -> {
			Intent n = shadowOf(cards).getNextStartedActivity();
			return n != null && n.getComponent() != null && n.getComponent().getClassName().equals(UserMingPian.class.getName());
		});
		tap(held, row(held, "乙二"));
		// The holder's result for b's row is passed back to the chat, which adds the card line.
		shadowOf(chat).receiveResult(toCards.intent, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
		waitFor("the card", () -> lines.getCount() == 7);

		// copy b's line and paste it, forward it to b, open b's profile (holding a line for 2.5 s opens copy/forward, a tap does not)
		lines.setSelection(0);
		// The list is scrolled to b's line, and the test waits until more than 2.6 s have passed
		// since it was on screen before the gestures below.
		waitFor("b's line on the screen", () -> lines.getFirstVisiblePosition() == 0 && lines.getChildCount() > 0);
		long seen = System.currentTimeMillis();
		waitFor("b's line looked at for 2.5 s", () -> System.currentTimeMillis() - seen > 2600);
		View line = shownRow(lines, 0).findViewById(R.id.text_you_news_content);
		// A down and up with no delay between them is a tap and must leave no popup.
		line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertNull("a tap opens no copy/forward", latestPopup());
		line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Holding 2.6 s before the release opens the copy/forward popup, which is kept to use
		// twice.
		Thread.sleep(2600);
		line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		View copyPop = latestPopup().getContentView();
		copyPop.findViewById(R.id.copy).performClick();
		View input = chat.findViewById(R.id.edittext_input_private_chat);
		// A 750 ms press on the input opens its paste popup, and paste must fill in the copied
		// line.
		input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(750);
		input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		latestPopup().getContentView().findViewById(R.id.pats).performClick();
		assertEquals("在吗", ((TextView) input).getText().toString());
		copyPop.findViewById(R.id.zhuafa).performClick();
		Activity forward = opened(chat, Forwarding.class);
		ListView friends = (ListView) forward.findViewById(R.id.ForListView);
		waitFor("a's friends", () -> friends.getAdapter() != null && row(friends, "丙三") >= 0);
		// a friend whose account is gone: the server refuses its chat id, the dialog closes and says why
		synchronized (server.store) {
			// Removing c from users makes the server refuse that chat id.
			server.store.users.remove(c.id);
		}
		// Counting toasts first lets toastSince look only at toasts shown after this point.
		int toasts = ShadowToast.shownToastCount();
		tap(friends, row(friends, "丙三"));
		waitFor("the refusal", () -> toastSince(toasts, "用户不存在"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		tap(friends, row(friends, "乙二"));
		waitFor("the forward", () -> "转发成功".equals(ShadowToast.getTextOfLatestToast()));
		shownRow(lines, 0).findViewById(R.id.image_you_news_portrait).performClick();
		assertEquals(b.id, opened(chat, UserZiLiaoActivity.class).getIntent().getStringExtra("uid"));

		// b receives all of them
		main = (MainActivity) login(b);
		click(main, R.id.main_tab_message);
		ListView bRows = (ListView) main.findViewById(R.id.listview_news);
		// Seven lines from a are unread: text, two pictures, location, voice, card and the
		// forward.
		waitFor("a's row with 7 unread", () -> bRows.getAdapter() != null && row(bRows, "甲一") >= 0
				&& visibleTexts(rowView(bRows, row(bRows, "甲一"))).contains("7"));
		tap(bRows, row(bRows, "甲一"));
		privateMessage bChat = (privateMessage) opened(main, privateMessage.class);
		ListView bLines = (ListView) bChat.findViewById(R.id.listview);
		// b sees eight lines: its own greeting and a's seven.
		waitFor("all lines", () -> bLines.getCount() == 8);
		String got = texts(bLines);
		assertTrue(got, got.contains("你好😀") && got.contains("1 ''") && got.contains("乙二") && got.contains("在吗"));
		// Three rows show an image: the gallery picture, the location and the camera picture.
		assertEquals(3, count(bLines, R.id.privateImage));
		// the location picture starts navigation to its place, a later picture does not; the voice plays
		BaiduMapNavigation.lastRequest = null;
		// Row 3 is the location line and row 4 the camera picture; only the location line sets
		// lastRequest, with its end at latitude 39.9042.
		rowView(bLines, 4).findViewById(R.id.privateImage).performClick();
		assertEquals(null, BaiduMapNavigation.lastRequest);
		rowView(bLines, 3).findViewById(R.id.privateImage).performClick();
		assertEquals(39.9042, BaiduMapNavigation.lastRequest.endPoint.latitude, 1e-6);
		View voice = rowView(bLines, 5).findViewById(R.id.recorder_length);
		voice.performClick();
		// Playing the voice swaps its animation view's background for an AnimationDrawable.
		assertTrue(voice.findViewById(R.id.id_recorder_anim).getBackground() instanceof AnimationDrawable);
	}

	/** 3. A group chat: text, emoji and pictures with the members' names, the group's name as title, the group info. */
	@Test
	public void groupChatShowsMembersNamesAndSendsTextEmojiAndPictures() throws Exception {
		Store.User a = user("甲一"), b = user("乙二");
		// b creates the group with trade 101 and a as member; its data holds the group id and its
		// chat id, both used below.
		JSONObject g = api(b, "friend-group/new", "name", "聊天群" + b.id, "tid", "101", "uids", a.id).getJSONObject("data");
		// b's phone says hello in the group
		EMChatManager.getInstance().login(b.username, "", NONE);
		EMMessage hi = EMMessage.createSendMessage(EMMessage.Type.TXT);
		hi.addBody(new TextMessageBody("大家好"));
		hi.setChatType(EMMessage.ChatType.GroupChat);
		hi.setReceipt(g.getString("easemob_id"));
		EMChatManager.getInstance().sendMessage(hi, NONE);
		// The last-message call makes the server's summary row for the group, which a's message
		// list then shows.
		api(b, "friend-group/set-last-msg", "gid", g.getString("id"), "content", "大家好");

		MainActivity main = (MainActivity) login(a);
		click(main, R.id.main_tab_message);
		ListView rows = (ListView) main.findViewById(R.id.listview_news);
		waitFor("the group's row", () -> rows.getAdapter() != null && row(rows, "聊天群" + b.id) >= 0);
		tap(rows, row(rows, "聊天群" + b.id));
		Activity chat = opened(main, GroupChatMessage.class);
		assertEquals("聊天群" + b.id, ((TextView) chat.findViewById(R.id.textview1)).getText().toString());
		ListView lines = (ListView) chat.findViewById(R.id.listview);
		// The line must show the sender's name, since group lines name their member.
		waitFor("b's line with b's name", () -> lines.getCount() == 1 && visibleTexts(shownRow(lines, 0)).contains("乙二"));

		type(chat, R.id.edittext_input_private_chat, "你们好");
		((EditText) chat.findViewById(R.id.edittext_input_private_chat)).setSelection(3);
		click(chat, R.id.emoji);
		find(chat.findViewById(R.id.emojicons), "👍").performClick();
		click(chat, R.id.button_send_message);
		click(chat, R.id.gengduoPrivateMessage);
		click(chat, R.id.image_album);
		reply(chat, new Intent().setData(Uri.fromFile(picture())));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(chat, R.id.image_shooting);
		reply(chat, new Intent().setData(Uri.fromFile(picture())));
		// Text plus two pictures bring the lines from 1 to 4, and row 1 is the own text with the
		// emoji added at the end.
		waitFor("the three lines", () -> lines.getCount() == 4);
		String mine = visibleTexts(shownRow(lines, 1));
		assertTrue(mine, mine.contains("甲一") && mine.contains("你们好👍"));
		assertEquals(2, count(lines, R.id.privateImage));
		// Each image message kept in the group conversation must point to a local file that
		// exists.
		for (EMMessage m : EMChatManager.getInstance().getConversation(g.getString("easemob_id")).getAllMessages())
			if (m.getType() == EMMessage.Type.IMAGE)
				assertTrue(new File(((ImageMessageBody) m.getBody()).getLocalUrl()).exists());
		// b's summary row counts them
		waitFor("b's unread count", () -> Social.of(server.store).rows.stream()
				.anyMatch(x -> x.uid.equals(b.id) && x.type.equals("groupChat") && x.noreads == 3 && x.msg.equals("[图片]")));

		click(chat, R.id.include_arror);
		// The title-bar control opens the group info with the group id under QunId.
		assertEquals(g.getString("id"), opened(chat, ChaKanQunXinXi.class).getIntent().getStringExtra("QunId"));
	}

	/** 4. System messages: accepting a friend request, a card exchange (in its detail), a join request and an invitation; the notice it sends. */
	@Test
	public void systemMessagesAcceptEachKindOfRequest() throws Exception {
		Store.User a = user("甲一"), b = user("乙二"), c = user("丙三"), d = user("丁四"), e = user("戊五");
		// Four kinds of request reach a: a friend request, a card exchange, a join request to a's
		// own group and an invitation to e's group.
		api(b, "friend/request", "uid", a.id, "msg", "我是乙二");
		api(c, "user-card/exchange-request", "uid", a.id, "msg", "交换名片吧");
		String mine = api(a, "friend-group/new", "name", "甲的群" + a.id).getJSONObject("data").getString("id");
		api(d, "friend-group/request", "gid", mine, "msg", "让我进群");
		String theirs = api(e, "friend-group/new", "name", "戊的群" + e.id).getJSONObject("data").getString("id");
		api(e, "friend-group/invite", "gid", theirs, "uids", a.id);
		Social so = Social.of(server.store);

		MainActivity main = (MainActivity) login(a);
		TextView badge = (TextView) main.findViewById(R.id.main_txt_num);
		// The badge counts one unread per request, 4 here.
		waitFor("4 unread", () -> badge.getText().toString().equals("4"));
		click(main, R.id.main_tab_message);
		ListView rows = (ListView) main.findViewById(R.id.listview_news);
		waitFor("the four kinds", () -> rows.getAdapter() != null && rows.getCount() == 4);
		// the ok button of the friend request, the invitation and the join request
		for (String kind : new String[] { "好友申请", "邀请加入群", "入群申请" }) {
			tap(rows, row(rows, kind));
			// next keeps the controller, so after the screen finishes its lifecycle can be ended
			// by hand.
			ActivityController<DealWithActivity> deal = next(main, DealWithActivity.class);
			ListView list = (ListView) deal.get().findViewById(R.id.dealwithListView);
			waitFor(kind, () -> list.getAdapter() != null && list.getCount() == 1);
			shownRow(list, 0).findViewById(R.id.ok).performClick();
			waitFor(kind + " accepted", () -> deal.get().isFinishing());
			// Keeping the adapter lets the wait tell the reloaded list apart by object identity.
			Object shown = rows.getAdapter();
			deal.pause().stop().destroy();
			// the closed screen has the list reloaded; the next row is tapped as the reloaded list shows it
			waitFor("the list reloaded", () -> rows.getAdapter() != shown);
		}
		// the card exchange in its detail screen
		tap(rows, row(rows, "交换名片申请"));
		ActivityController<DealWithActivity> deal = next(main, DealWithActivity.class);
		ListView list = (ListView) deal.get().findViewById(R.id.dealwithListView);
		waitFor("the card exchange", () -> list.getAdapter() != null && list.getCount() == 1);
		assertTrue(visibleTexts(shownRow(list, 0)).contains("交换名片吧"));
		tap(list, 0);
		// Tapping the card exchange row opens its detail screen rather than accepting in the list.
		Activity detail = opened(deal.get(), Requestdetailedprocessing.class);
		assertEquals("丙三", ((TextView) detail.findViewById(R.id.request_name)).getText().toString());
		// The shown time must be JudgMentTime.XiaoXiTime applied to the time extra passed to the
		// detail screen.
		assertEquals(JudgMentTime.XiaoXiTime(detail.getIntent().getStringExtra("time")),
				((TextView) detail.findViewById(R.id.request_time)).getText().toString());
		click(detail, R.id.request_agree);
		waitFor("the exchange accepted", detail::isFinishing);
		deal.pause().stop().destroy();
		// The badge hides once all four requests are handled.
		waitFor("no unread left", () -> badge.getVisibility() == View.GONE);
		synchronized (server.store) {
			// Each acceptance is checked in the store: the friendship both ways, both group
			// memberships, and each card in the other's holder.
			assertTrue(server.store.friends(b.id).contains(a.id) && server.store.friends(a.id).contains(b.id));
			assertTrue(so.groups.get(mine).mems.contains(d.id) && so.groups.get(theirs).mems.contains(a.id));
			assertTrue(so.holders.get(a.id).contains(c.id) && so.holders.get(c.id).contains(a.id));
		}

		// b has the notice
		main = (MainActivity) login(b);
		click(main, R.id.main_tab_message);
		ListView bRows = (ListView) main.findViewById(R.id.listview_news);
		waitFor("b's notice", () -> bRows.getAdapter() != null && row(bRows, "通知消息") >= 0);
		tap(bRows, row(bRows, "通知消息"));
		ListView notices = (ListView) opened(main, DealWithActivity.class).findViewById(R.id.dealwithListView);
		waitFor("the notice", () -> notices.getAdapter() != null && notices.getCount() == 1);
		// A notice row has no accept button.
		assertTrue(visibleTexts(shownRow(notices, 0)).contains("甲一已同意你的好友申请"));
		assertEquals(View.GONE, shownRow(notices, 0).findViewById(R.id.ok).getVisibility());
	}

	/** 5. Add a friend: the recommendations, a search, a request with a message, and a scanned QR code. */
	@Test
	public void addFriendFromRecommendationsSearchAndScan() throws Exception {
		// b's name carries the clock so the name search finds only b.
		Store.User a = user("甲一"), b = user("己六" + System.nanoTime()), c = user("庚七");
		MainActivity main = (MainActivity) login(a);
		click(main, R.id.main_tab_message);
		click(main, R.id.img_pop);
		latestPopup().getContentView().findViewById(R.id.tianjiahaoyouMessage).performClick();
		Activity add = opened(main, MessagehaoyouSouSuoActivity.class);
		ListView pushed = (ListView) add.findViewById(R.id.LV_Ren_Mai_TUI_song);
		waitFor("b recommended", () -> row(pushed, b.realname) >= 0);
		tap(pushed, row(pushed, b.realname));
		assertEquals(b.id, opened(add, UserZiLiaoActivity.class).getIntent().getStringExtra("uid"));
		// The add button of b's recommended row opens the request screen.
		rowView(pushed, row(pushed, b.realname)).findViewById(R.id.txt_RMTS_btnadd).performClick();
		Activity ask = opened(add, AddFriendActivity.class);
		type(ask, R.id.edt_sendAddFriend, "我是甲一，加个好友");
		click(ask, R.id.btn_fasong_addfriend);
		// The request must reach the store with its message, and the request screen's answer must
		// have come back.
		waitFor("b's request", () -> requested(a, b, "我是甲一，加个好友") && answered(ask));

		// the search finds b by name
		type(add, R.id.edit_search, b.realname);
		click(add, R.id.sousuoSend);
		ListView found = (ListView) add.findViewById(R.id.haoyouListView);
		waitFor("b found", () -> found.getVisibility() == View.VISIBLE && found.getCount() == 1);
		rowView(found, 0).findViewById(R.id.messageSend).performClick();
		// The request screen gets the target's id under FK_ID.
		assertEquals(b.id, opened(add, AddFriendActivity.class).getIntent().getStringExtra("FK_ID"));

		// c's QR code, scanned from a picture
		click(main, R.id.img_pop);
		latestPopup().getContentView().findViewById(R.id.saoyisaoMessage).performClick();
		ShadowActivity.IntentForResult toScan = shadowOf(main).getNextStartedActivityForResult();
		Activity scan = open(toScan.intent);
		click(scan, R.id.btn_saoyisao_paizhao);
		// The scan screen's camera request is answered with a bitmap of a QR code holding c's id.
		reply(scan, new Intent().putExtra("data", qr(c.id)));
		shadowOf(main).receiveResult(toScan.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		// The scan result opens a dialog whose view is the message input.
		AlertDialog ask2 = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(ask2).getView()).setText("扫码加你");
		ask2.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("c's request", () -> requested(a, c, "扫码加你"));
		waitFor("the toast", () -> "申请已发出".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 6. Private letters from people who are not friends: the list with unread counts, reading, a reply, marking as read. */
	@Test
	public void privateLettersListReadReplyAndMarkRead() throws Exception {
		Store.User a = user("甲一"), b = user("乙二"), c = user("丙三");
		// Three letters to a: two from b and one from c, all unread.
		api(b, "message/send", "to", a.id, "cont", "你好甲一");
		api(b, "message/send", "to", a.id, "cont", "有个项目");
		api(c, "message/send", "to", a.id, "cont", "打扰了");

		MainActivity main = (MainActivity) login(a);
		click(main, R.id.main_tab_message);
		ListView rows = (ListView) main.findViewById(R.id.listview_news);
		waitFor("the letters' row", () -> rows.getAdapter() != null && row(rows, "私信") >= 0);
		// The letters' summary row counts all three unread letters.
		assertEquals("3", ((TextView) rowView(rows, row(rows, "私信")).findViewById(R.id.messageNum)).getText().toString());
		tap(rows, row(rows, "私信"));
		Activity letters = opened(main, User_SiXin_LieBiao_Activity.class);
		ListView people = (ListView) letters.findViewById(R.id.xlv_sixin_list);
		waitFor("two senders", () -> people.getCount() == 2);
		View fromB = shownRow(people, row(people, "乙二")), fromC = shownRow(people, row(people, "丙三"));
		// b's row counts two letters and shows the later one.
		assertEquals("2", ((TextView) fromB.findViewById(R.id.txt_message_count)).getText().toString());
		assertTrue(visibleTexts(fromB).contains("有个项目"));

		// c's letter marked read by a long press
		assertTrue(fromC.performLongClick());
		latestPopup().getContentView().findViewById(R.id.txt_sheweiyidu).performClick();
		waitFor("c's letter read", () -> unread(a) == 2);
		// b's letters read and answered
		fromB.performClick();
		Activity talk = opened(letters, USer_SiXin_Activity.class);
		ListView lines = (ListView) talk.findViewById(R.id.lv_sixin);
		// Opening b's letters marks both read, leaving none.
		waitFor("b's letters", () -> lines.getCount() == 2 && unread(a) == 0);
		type(talk, R.id.edt_send_message, "请讲");
		click(talk, R.id.img_send_message);
		waitFor("the reply", () -> lines.getCount() == 3);
		assertTrue(visibleTexts(shownRow(lines, 2)).contains("请讲"));
		// The reply's text must sit in the view with id txt_xiaoxi_m.
		assertEquals(R.id.txt_xiaoxi_m, find(shownRow(lines, 2), "请讲").getId());
	}

	/** 7. Chat settings: pin the conversation, report and blacklist the user; the blacklist removes them by swipe. */
	@Test
	public void chatSettingsPinReportBlacklistAndUnblock() throws Exception {
		Store.User a = user("甲一"), b = user("乙二");
		api(b, "chat/send", "uid", a.id, "msg", "你好");
		MainActivity main = (MainActivity) login(a);
		click(main, R.id.main_tab_message);
		ListView rows = (ListView) main.findViewById(R.id.listview_news);
		waitFor("b's row", () -> rows.getAdapter() != null && row(rows, "乙二") >= 0);
		tap(rows, row(rows, "乙二"));
		Activity chat = opened(main, privateMessage.class);
		// The chat with b is a's only summary row, so the first of a's rows is taken.
		Social.Row summary = Social.of(server.store).rows.stream().filter(x -> x.uid.equals(a.id)).findFirst().get();

		click(chat, R.id.include_arror);
		Activity settings = opened(chat, Blacklist.class);
		assertEquals("乙二", ((TextView) settings.findViewById(R.id.infoName)).getText().toString());
		click(settings, R.id.zhidingshezhi);
		// Pinning closes the settings and sets the store row's ontop to "1".
		waitFor("pinned", () -> settings.isFinishing() && summary.ontop.equals("1"));

		click(chat, R.id.include_arror);
		Activity settings2 = opened(chat, Blacklist.class);
		click(settings2, R.id.jubao);
		Activity report = opened(settings2, JuBao.class);
		click(report, R.id.jubao1);
		waitFor("reported", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()) && report.isFinishing());
		click(settings2, R.id.heidanmingshezhi);
		// Blacklisting closes both the settings and the chat and leaves one entry in
		// MyApplication.messageBlack.
		waitFor("blacklisted", () -> settings2.isFinishing() && chat.isFinishing()
				&& MyApplication.messageBlack.getData().size() == 1);
		synchronized (server.store) {
			assertTrue(Social.of(server.store).black.get(a.id).contains(b.id));
		}

		// the blacklist screen from the contacts panel
		click(main, R.id.main_tab_renmai);
		click(main, R.id.renmai_heimingdan);
		Activity black = opened(main, RenMai_HeiMingDan.class);
		ListView blocked = (ListView) black.findViewById(R.id.heiMingdanListView);
		// b is the only blocked user, so the row is at position 0.
		assertEquals(0, row(blocked, "乙二"));
		menuButton(blocked, 0, 0).performClick();
		// The row stays listed right after the click; it goes only after the server confirms the
		// removal.
		assertEquals(1, blocked.getCount());
		waitFor("unblocked", () -> {
			synchronized (server.store) {
				return !Social.of(server.store).black.get(a.id).contains(b.id);
			}
		});
		waitFor("row gone once the server confirms", () -> blocked.getCount() == 0);
	}

	// ---- helpers

	static final EMCallBack NONE = new EMCallBack() {
		public void onSuccess() {
		}

		public void onError(int code, String message) {
		}

		public void onProgress(int progress, String status) {
		}
	};

	/** a fresh user, password 123456 */
	Store.User user(String name) {
		Store.User u = new Store.User();
		u.username = "m" + System.nanoTime();
		u.password = "123456";
		u.realname = name;
		synchronized (server.store) {
			// The lock is held while the user is added, as for every direct use of the store in
			// this class.
			return server.store.add(u);
		}
	}

	/** what another user's phone sends to the server: a JSON POST as that user */
	JSONObject api(Store.User u, String path, String... kv) throws Exception {
		String token;
		synchronized (server.store) {
			// A fresh token from the store's login makes the request count as u's.
			token = server.store.login(u);
		}
		JSONObject body = new JSONObject();
		// Arguments are read as key, value pairs; a lone last key is dropped by the loop bound.
		for (int i = 0; i + 1 < kv.length; i += 2)
			body.put(kv[i], kv[i + 1]);
		// The token goes in the access-token query parameter after the app's base URL and the
		// path.
		HttpURLConnection c = (HttpURLConnection) new URL(httpUrl.IP + path + "?access-token=" + token).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the scanner read the whole body as one token.
			JSONObject r = new JSONObject(s.useDelimiter("\\A").next());
			// Any code other than "0" fails the test, with the whole answer as the message.
			assertEquals(r.toString(), "0", r.getString("code"));
			return r;
		}
	}

	/** position of the first row showing text, -1 when none */
	static int row(ListView list, String text) {
		// Rows are built with rowView, so positions off screen are searched too.
		for (int i = 0; i < list.getCount(); i++)
			if (visibleTexts(rowView(list, i)).contains(text))
				return i;
		return -1;
	}

	/** the texts of all rows, shown or scrolled away */
	static String texts(ListView list) {
		String t = "";
		for (int i = 0; i < list.getCount(); i++)
			t += visibleTexts(rowView(list, i));
		return t;
	}

	static View rowView(ListView list, int i) {
		// A new view for position i, built without a view to reuse, so it exists whether or not
		// the row is shown but has no layout.
		return list.getAdapter().getView(i, null, list);
	}

	/** whether the row showing text has the grey of a pinned row */
	static boolean pinned(ListView list, String text) {
		View bg = rowView(list, row(list, text)).findViewById(R.id.messageBacgroud);
		// A row counts as pinned only when its background colour is exactly #F2F2F2.
		return ((ColorDrawable) bg.getBackground()).getColor() == Color.parseColor("#F2F2F2");
	}

	/**
	 * the swipe menu's button index of row i, shown by swiping the row left through the list's touch events; before,
	 * no row shows its menu, after, only this one does
	 */
	static View menuButton(ListView list, int i, int index) {
		waitFor("the rows laid out", () -> list.getChildCount() > 0 && !list.isLayoutRequested());
		assertEquals("", openMenus(list));
		View row = shownRow(list, i);
		// The swipe runs along the row's vertical centre: down 20 pixels in from the right edge, a
		// move to the middle, and the release 20 pixels from the left, 10 ms apart.
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, list.getWidth() / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, y, 0));
		waitFor("the menu open", () -> !list.isLayoutRequested() && openMenus(list).equals(i + " "));
		// Child 0 of a row is its content, so menu button index 0 is child 1.
		View button = ((ViewGroup) shownRow(list, i)).getChildAt(1 + index);
		// A button that is shown with a width proves the menu is open.
		assertTrue(button.isShown() && button.getWidth() > 0);
		return button;
	}

	/** the shown rows that show a menu button, "position " each; each other row's content is as wide as the list */
	static String openMenus(ListView list) {
		String open = "";
		for (int j = 0; j < list.getChildCount(); j++) {
			ViewGroup row = (ViewGroup) list.getChildAt(j);
			boolean shown = false;
			// Any child after the content that is shown and has a width marks the row's menu as
			// open.
			for (int k = 1; k < row.getChildCount(); k++)
				shown |= row.getChildAt(k).isShown() && row.getChildAt(k).getWidth() > 0;
			if (shown)
				open += (list.getFirstVisiblePosition() + j) + " ";
			else
				assertEquals(list.getWidth(), row.getChildAt(0).getWidth());
		}
		return open;
	}

	static void tap(ListView list, int i) {
		// A negative position, as row gives when no row matches, fails with the position in the
		// message.
		assertTrue("row " + i, i >= 0);
		list.performItemClick(rowView(list, i), i, list.getItemIdAtPosition(i));
	}

	static Activity opened(Activity from, Class<?> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("a screen started", i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return open(i);
	}

	/** the start as another user on this phone: screens still open start nothing more */
	static Activity login(Store.User u) {
		// Drains every start recorded on the application, so later opened calls see only starts
		// made after this login.
		while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		return startAs(u.username, "123456");
	}

	/** the screen a screen started, opened with its lifecycle at hand */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(cls.getSimpleName() + " started", i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// setup runs the screen through create, start and resume.
		return Robolectric.buildActivity(cls, i).setup();
	}

	/** whether to has a friend request from from with that message */
	boolean requested(Store.User from, Store.User to, String msg) {
		synchronized (server.store) {
			return Social.of(server.store).sys.stream().anyMatch(x -> x.to.equals(to.id) && x.from.equals(from.id)
					&& x.type.equals("friendRequest") && msg.equals(x.data.get("msg")));
		}
	}

	/** a picture of a QR code holding text */
	static Bitmap qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
		return b;
	}

	/** letters to u not read yet */
	long unread(Store.User u) {
		synchronized (server.store) {
			return Social.of(server.store).letters.stream().filter(l -> l.to.equals(u.id) && !l.read).count();
		}
	}

	static PopupWindow latestPopup() {
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** the row view the list shows at a position (laid out when on screen) */
	static View shownRow(ListView list, int i) {
		// Falls back to a new adapter view when the position is off screen; that view has no
		// layout.
		View v = list.getChildAt(i - list.getFirstVisiblePosition());
		return v != null ? v : rowView(list, i);
	}

	/** rows whose view id is shown */
	static int count(ListView list, int id) {
		int n = 0;
		for (int i = 0; i < list.getCount(); i++)
			if (rowView(list, i).findViewById(id).getVisibility() == View.VISIBLE)
				n++;
		return n;
	}

	/** the first text view under v showing text */
	static TextView find(View v, String text) {
		// The search is depth first in child order and needs the exact text.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null)
				return t;
		}
		return null;
	}

	/** answers the screen's last request for a result with OK and data */
	static void reply(Activity a, Intent data) {
		// Takes the next request for a result and answers it OK, failing when none was made.
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertNotNull("a request for a result", r);
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
	}

	/** a small PNG file, as the gallery holds */
	static File picture() throws Exception {
		File f = File.createTempFile("pic", ".png");
		try (FileOutputStream o = new FileOutputStream(f)) {
			// An 8 by 8 bitmap is compressed as PNG at quality 100.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		return f;
	}
}

/*
 * Drives the app's entry screens end to end under Robolectric against a local server whose
 * accounts the tests create and change through server.store. Each flow first sets the "first_pref"
 * and "userInfo" preference files, which decide whether the splash screen opens the guide, the
 * login screen or the main screen. From there the test types into views, clicks, and follows the
 * activity each screen starts. Server replies arrive asynchronously, so toasts, dialogs, popups
 * and started screens are awaited with waitFor rather than read at once. Writes to server.store
 * happen while holding its monitor.
 */
package com.ixrora.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.smssdk.SMSSDK;

import com.example.standin.Store;
import com.example.yunjiebid.R;
import com.ixrora.AppTestBase;
import com.ixrora.entity.DengLuUserXinXi;
import com.ixrora.user.User_SheZhi_Activity;
import com.ixrora.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, guide, login (account, auto, third-party), registration, password reset, version screen. */
public class LoginJobsTest extends AppTestBase {

	/**
	 * JUnit runs this after every test, including failed ones, so SMS handlers and the flag cannot
	 * leak into the next test.
	 */
	@After
	public void forgetSdkState() {
		// screens left open keep their SMS callbacks; the third-party flag is process-wide
		SMSSDK.unregisterAllEventHandler();
		DengLuUserXinXi.setDiSanFang_Login(false);
	}

	@Test
	public void firstLaunchShowsTheGuideOnceThenLogin() {
		// Clearing both files makes the splash treat this as a first run with no saved login, so
		// it opens the guide.
		app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().clear().commit();
		app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
		Activity guide = follow(launch(LodingActivity.class, null));
		assertTrue(guide instanceof HuanYingYe_Activity);
		// The splash opens the guide with "L" in the "AC" extra; the version screen uses "D"
		// instead (see the last test).
		assertEquals("L", guide.getIntent().getStringExtra("AC"));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.huanyingye_viewpager);
		// The start button sits on the last page. Pages reuse view ids, which is why shown() is
		// used to pick the visible button.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		// Runs the queued page change and layout on the main looper before looking for the visible
		// button.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(guide, R.id.iv_start_weibo).performClick());
		assertTrue(follow(guide) instanceof WeiDu_LoginActivity);
		// A second launch with the same preferences skips the guide, which shows the guide flow
		// stored its first-run mark.
		assertTrue(follow(launch(LodingActivity.class, null)) instanceof WeiDu_LoginActivity);
	}

	@Test
	public void accountLoginEndsOnMainActivityAndWrongPasswordShowsTheServersErr() {
		Store.User u = newUser("pass123");
		Activity login = loginScreen();
		// An empty password is refused on the device with a toast, before any request is sent.
		logIn(login, u.username, "");
		assertEquals("请输入用户名与密码！！！", ShadowToast.getTextOfLatestToast());
		logIn(login, u.username, "wrong1");
		// The wrong password does go to the server, and the toast text comes from its reply, so it
		// has to be awaited.
		waitFor("the server's err", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After the refused request the button shows its idle label again, and no screen has been
		// started.
		assertEquals("登录", ((Button) login.findViewById(R.id.btnLogin)).getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
		logIn(login, u.username, "pass123");
		Activity main = follow(login);
		assertTrue(main instanceof MainActivity);
		// The user id from the login reply is kept in DengLuUserXinXi.
		assertEquals(u.id, DengLuUserXinXi.getUserID());
	}

	@Test
	public void savedLoginGoesStraightToMainActivityUntilTheServerRefusesIt() {
		Store.User u = newUser("pass123");
		Activity login = loginScreen();
		logIn(login, u.username, "pass123");
		// A successful login saves the credentials in "userInfo", so a fresh splash goes straight
		// to MainActivity without the login screen.
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), next(launch(LodingActivity.class, null)).getComponent().getClassName());
		// Holds the store's monitor while the saved user is changed.
		synchronized (server.store) {
			u.password = "changed1";
		}
		// The saved password is now out of date, so the auto-login is refused and the splash falls
		// back to the login screen with its own toast.
		assertTrue(follow(launch(LodingActivity.class, null)) instanceof WeiDu_LoginActivity);
		assertEquals("账户或密码错误！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qqWechatAndWeiboLoginsReachMainActivityAsThirdPartyUsers() {
		String[] names = { "QQ测试用户", "微信测试用户", "微博测试用户" };
		// buttons[i] is expected to produce names[i] as the real name.
		int[] buttons = { R.id.login_imgQQ, R.id.login_imgweixin, R.id.login_imgWeiBo };
		for (int i = 0; i < buttons.length; i++) {
			// Cleared on each pass so that the click itself has to set the flag.
			DengLuUserXinXi.setDiSanFang_Login(false);
			Activity login = loginScreen();
			click(login, buttons[i]);
			assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
			assertEquals(names[i], DengLuUserXinXi.getRealname());
			assertTrue(DengLuUserXinXi.getDiSanFang_Login());
		}
		// after a third-party session, an account login and the auto-login are not third-party ones
		Store.User u = newUser("pass123");
		Activity login = loginScreen();
		logIn(login, u.username, "pass123");
		next(login);
		assertFalse(DengLuUserXinXi.getDiSanFang_Login());
		// Set by hand so that the assertion below shows the auto-login clearing the flag, not
		// merely leaving it unset.
		DengLuUserXinXi.setDiSanFang_Login(true);
		next(launch(LodingActivity.class, null));
		assertFalse(DengLuUserXinXi.getDiSanFang_Login());
	}

	@Test
	public void registrationWithSmsCodeProfileAndTradesThenTheNewAccountLogsIn() {
		// The prefix "139" plus the id zero-padded to 8 digits gives an 11-digit mobile, e.g. id
		// "42" gives "13900000042". newUser uses "138", so the two kinds of number cannot clash.
		// The id must be numeric for parseLong.
		String n = server.store.nextId(), mobile = String.format("139%08d", Long.parseLong(n)), name = "reg_" + n;
		Activity login = loginScreen();
		click(login, R.id.txtZhuCe);
		Activity reg = follow(login);
		type(reg, R.id.edtzhuce_PhoneOrEamil, mobile);
		click(reg, R.id.btnzhuce_Yanzhengma);
		// The code sent for a number shows up in SMSSDK.codes under that number.
		waitFor("the SMS code", () -> SMSSDK.codes.containsKey(mobile));
		type(reg, R.id.edtzhuce_yanzhengma, SMSSDK.codes.get(mobile));
		type(reg, R.id.edtzhuce_mima, "pass123");
		type(reg, R.id.edtzhuce_mima2, "pass123");
		// the name, not the phone number, must have 5 characters
		type(reg, R.id.edtzhuce_name, "abc");
		click(reg, R.id.btnzhucetijiao);
		assertEquals("账号长度不得小于5位！", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.edtzhuce_name, "zhangsan");
		click(reg, R.id.btnzhucetijiao);
		// The test expects the server to report "zhangsan" as taken, in a dialog.
		waitFor("the refusal of a taken name", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && visibleTexts(ShadowDialog.getLatestDialog()
						.getWindow().getDecorView()).contains("账号zhangsan已被注册"));
		// Dismissed so that later waits do not find this dialog still showing.
		ShadowDialog.getLatestDialog().dismiss();
		type(reg, R.id.edtzhuce_name, name);
		click(reg, R.id.btnzhucetijiao);
		Activity info = follow(reg);
		assertTrue(info instanceof ZhuCeWanShanXinXi_Activity);
		// MyApplication.dictionary is filled in the background, and the steps that follow expect
		// it to be set.
		waitFor("the trade dictionary", () -> MyApplication.dictionary != null);
		type(info, R.id.edt_name, "王新");
		type(info, R.id.edt_wanshan_company, "新公司");
		type(info, R.id.edt_wanshan_job, "经理");
		click(info, R.id.btn_next);
		Activity trades = follow(info);
		assertEquals("0", trades.getIntent().getStringExtra("ID"));
		List<View> cells = new ArrayList<View>();
		collect(trades.findViewById(R.id.ly_hangye), R.id.txthangyename, cells);
		// Five taps on purpose: the fifth goes over the limit of four and raises the alert. That
		// is also why four trades are saved at the end.
		for (int i = 0; i < 5; i++)
			cells.get(i).performClick();
		// Lets the alert queued by the fifth tap be shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(visibleTexts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("最多只能选择4个行业"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		click(trades, R.id.txt_save);
		waitFor("the success popup", () -> popup() != null && popup().isShowing());
		PopupWindow popup = popup();
		assertTrue(popup.getContentView().findViewById(R.id.btn_Go_Login).performClick());
		// The popup's button leads back to the login screen.
		Activity login2 = follow(trades);
		assertTrue(login2 instanceof WeiDu_LoginActivity);
		// Logs in with the mobile number as the account, while the username checked below is the
		// chosen name.
		logIn(login2, mobile, "pass123");
		assertEquals(MainActivity.class.getName(), next(login2).getComponent().getClassName());
		assertEquals(name, DengLuUserXinXi.getUsername());
		assertEquals("王新", DengLuUserXinXi.getRealname());
		assertEquals(4, server.store.byAccount(name).trade_ids.size());
	}

	@Test
	public void passwordResetByPhoneAndByEmail() {
		Store.User u = newUser("old123");
		Activity login = loginScreen();
		// by phone: the SMS code
		click(login, R.id.txtWangJiPwsd);
		Activity reset = follow(login);
		type(reset, R.id.edtWJMM_PhoneOrEamil, u.mobile);
		click(reset, R.id.btnWJMM_Yanzhengma);
		waitFor("the SMS code", () -> SMSSDK.codes.containsKey(u.mobile));
		// The reset screen reuses the registration screen's id for its code field.
		type(reset, R.id.edtzhuce_yanzhengma, SMSSDK.codes.get(u.mobile));
		type(reset, R.id.edtWJMM_newPWD, "new123");
		type(reset, R.id.edtWJMM_newPWD2, "new123");
		click(reset, R.id.btnWJMM_tijiao);
		// Copied into a variable that is never reassigned, because the lambda cannot capture
		// reset, which is reassigned below.
		Activity byPhone = reset;
		// A successful reset finishes the screen.
		waitFor("the reset by phone", () -> byPhone.isFinishing());
		assertEquals("重置密码成功！", ShadowToast.getTextOfLatestToast());
		// by email: the server's mail code
		click(login, R.id.txtWangJiPwsd);
		reset = follow(login);
		type(reset, R.id.edtWJMM_PhoneOrEamil, u.email);
		click(reset, R.id.btnWJMM_Yanzhengma);
		// For an email the code comes from the server and is read with lastCode, not from SMSSDK.
		waitFor("the mail code", () -> server.store.lastCode(u.email) != null);
		type(reset, R.id.edtzhuce_yanzhengma, server.store.lastCode(u.email));
		type(reset, R.id.edtWJMM_newPWD, "newer123");
		type(reset, R.id.edtWJMM_newPWD2, "newer123");
		click(reset, R.id.btnWJMM_tijiao);
		Activity byMail = reset;
		waitFor("the reset by email", () -> byMail.isFinishing());
		// Both resets have happened, so neither "old123" nor "new123" should work; only "newer123"
		// does.
		logIn(login, u.username, "old123");
		waitFor("the old password refused", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		logIn(login, u.username, "newer123");
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void versionScreenFromSettingsShowsTheVersionAndReopensTheGuide() {
		Store.User u = newUser("pass123");
		Activity main = startAs(u.username, "pass123");
		click(main, R.id.main_tab_my);
		click(main, R.id.ly_grzx_shezhi);
		Activity settings = follow(main);
		assertTrue(settings instanceof User_SheZhi_Activity);
		click(settings, R.id.ly_dangqianbanben);
		Activity version = follow(settings);
		// The version screen shows "V1.0" among its visible texts.
		assertTrue(visibleTexts(version.getWindow().getDecorView()).contains("V1.0"));
		click(version, R.id.ly_huanyingye);
		Activity guide = follow(version);
		assertEquals("D", guide.getIntent().getStringExtra("AC"));
		((ViewPager) guide.findViewById(R.id.huanyingye_viewpager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(guide, R.id.iv_start_weibo).performClick());
		// When the guide is opened from the version screen, its start button only finishes it. No
		// login screen is started and the version screen stays open.
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertFalse(version.isFinishing());
	}

	private static PopupWindow popup() {
		// Robolectric's record of the latest popup window shown in the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** a new account on the server, with its own mobile and email */
	private Store.User newUser(String password) {
		synchronized (server.store) {
			Store.User u = new Store.User();
			u.id = server.store.nextId();
			u.username = "user_" + u.id;
			u.password = password;
			u.mobile = String.format("138%08d", Long.parseLong(u.id));
			u.email = "user" + u.id + "@mail.test";
			return server.store.add(u);
		}
	}

	/** the start with nothing saved: the splash opens the login screen */
	private static Activity loginScreen() {
		// Setting isFirstIn to false skips the guide, and clearing "userInfo" removes any saved
		// login, so the splash can only open the login screen.
		app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
		Activity login = follow(launch(LodingActivity.class, null));
		assertTrue(login instanceof WeiDu_LoginActivity);
		return login;
	}

	private static void logIn(Activity login, String account, String password) {
		type(login, R.id.edtUserName, account);
		type(login, R.id.edtUserpaswd, password);
		click(login, R.id.btnLogin);
	}

	/** the screen the activity starts next, not opened */
	private static Intent next(Activity from) {
		// A one-element array, because a lambda cannot assign a local variable.
		// getNextStartedActivity removes the intent it returns, so the next call sees the
		// following start.
		final Intent[] next = new Intent[1];
		waitFor(from.getClass().getSimpleName() + " to start a screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** the visible one of the views with this id (pages of a pager repeat ids) */
	private static View shown(Activity a, int id) {
		List<View> all = new ArrayList<View>();
		collect(a.getWindow().getDecorView(), id, all);
		// Returns the first visible match in depth-first order; with none it fails the test.
		for (View v : all)
			if (v.getVisibility() == View.VISIBLE)
				return v;
		throw new AssertionError("no visible view " + id);
	}

	private static void collect(View v, int id, List<View> out) {
		// Pre-order walk that includes v itself and every descendant of view groups.
		if (v.getId() == id)
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), id, out);
	}
}

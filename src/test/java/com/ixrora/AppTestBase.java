package com.ixrora;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.example.standin.StandInServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs the app's screens under Robolectric against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StandInServer server;

	@Before
	public void startServer() {
		server = StandInServer.startDefault();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, moving its clock on, until the condition holds (Volley answers arrive there). */
	protected static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				Assert.fail("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets pending answers arrive for a while without a condition. */
	protected static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Whether a toast came since `before` (ShadowToast.shownToastCount() read before the act) and the latest shows the text. */
	protected static boolean toastSince(int before, String text) {
		return ShadowToast.shownToastCount() > before && text.equals(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Whether every answer to the Volley requests of a screen (an activity or fragment, through its own queues) has been
	 * handled: for a state the screen keeps without showing it.
	 */
	protected static boolean answered(Object screen) {
		try {
			Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
			current.setAccessible(true);
			for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if (RequestQueue.class.isAssignableFrom(f.getType())) {
						f.setAccessible(true);
						Object queue = f.get(screen);
						if (queue == null)
							continue;
						Set<?> pending = (Set<?>) current.get(queue);
						synchronized (pending) {
							if (!pending.isEmpty())
								return false;
						}
					}
			return true;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The start with an account's saved credentials (auto-login): returns the screen it lands on. */
	protected static Activity startAs(String user, String password) {
		app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("ISCHECK", true)
				.putBoolean("AUTO_ISCHECK", true).putString("USER_NAME", user).putString("PASSWORD", password).commit();
		return follow(launch(com.ixrora.activity.LodingActivity.class, null));
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		if (intent == null)
			intent = new Intent(app(), cls);
		intent.setClass(app(), cls);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits until the activity starts another screen, then opens that screen as Android would. */
	protected static Activity follow(Activity from) {
		final Intent[] next = new Intent[1];
		waitFor(from.getClass().getSimpleName() + " to start a screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return open(next[0]);
	}

	@SuppressWarnings("unchecked")
	protected static Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		Assert.assertNotNull("view " + id, v);
		Assert.assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The texts a person sees on the screen, in order. */
	protected static String visibleTexts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, false, sb);
		return sb.toString();
	}

	/** The texts of v that are shown but laid out 0 px wide. */
	protected static String squeezed(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, true, sb);
		return sb.toString();
	}

	private static void collect(View v, boolean onlySqueezed, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && (!onlySqueezed || v.getWidth() == 0))
			sb.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), onlySqueezed, sb);
	}
}

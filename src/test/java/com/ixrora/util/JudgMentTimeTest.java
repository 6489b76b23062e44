/*
 * Checks JudgMentTime.timeLogic on epoch-second strings a set time before now, and DateUtils.time
 * on millisecond strings around local midnight.
 */
package com.ixrora.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** The "刚刚 / N分钟前 / N小时前 / 昨天 / date" texts that the lists show for epoch-second times, and the chat's day labels. */
public class JudgMentTimeTest {

	/**
	 * Gives now minus seconds as an epoch-second string; e.g. at 1700000000 s, ago(30) is
	 * "1699999970".
	 */
	private static String ago(long seconds) {
		return String.valueOf(System.currentTimeMillis() / 1000 - seconds);
	}

	@Test
	public void timeLogicTurnsEpochSecondsIntoRelativeTexts() {
		assertEquals("刚刚", JudgMentTime.timeLogic(ago(30)));
		assertEquals("5分钟前", JudgMentTime.timeLogic(ago(5 * 60 + 10)));
		assertEquals("2小时前", JudgMentTime.timeLogic(ago(7200 + 5)));
		assertEquals("昨天", JudgMentTime.timeLogic(ago(25 * 3600)));
		assertEquals("前天", JudgMentTime.timeLogic(ago(50 * 3600)));
		assertEquals("", JudgMentTime.timeLogic(""));
	}

	@Test
	public void olderTimesShowTheDateWithTheYearOnlyForOtherYears() {
		// Ten years back always falls in an earlier year, so the full yyyy-MM-dd date is expected.
		String old = ago(10L * 365 * 24 * 3600);
		assertEquals(DateUtils.getStrTime(old, "yyyy-MM-dd"), JudgMentTime.timeLogic(old));
	}

	@Test
	public void chatTimesAreLabelledByCalendarDay() {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long midnight = today.getTimeInMillis();
		// DateUtils.time takes milliseconds; one minute before midnight falls on the previous day.
		assertEquals("今天:00:00", DateUtils.time(String.valueOf(midnight)));
		assertEquals("昨天:23:59", DateUtils.time(String.valueOf(midnight - 60 * 1000)));
	}
}

package com.valrotec.welecome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quaretra.R;
import com.valrotec.AppTest;
import com.valrotec.VIVOActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The welcome guide pages through to the main tabs. */
public class WelcomeTest extends AppTest {
	@Test
	public void guidePagesThroughToTheMainTabs() throws Exception {
		launch("13800138000", "123456");
		Activity guide = open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		View pages = guide.findViewById(R.id.SplashActivity);
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.llayout);
		assertEquals(3, ((ViewGroup) pages).getChildCount());

		dots.getChildAt(2).performClick(); // a dot jumps to its page
		assertFalse(dots.getChildAt(2).isEnabled());
		dots.getChildAt(0).performClick();
		assertFalse(dots.getChildAt(0).isEnabled());
		swipeLeft(pages);
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		swipeLeft(pages);
		assertFalse(dots.getChildAt(2).isEnabled());
		assertNull(shadowOf(guide).getNextStartedActivity());

		swipeLeft(pages); // past the last page
		assertTrue(guide.isFinishing());
		Activity main = next();
		assertEquals(VIVOActivity.class, main.getClass());
		assertEquals("dial_tab", ((VIVOActivity) main).getTabHost().getCurrentTabTag());
	}

	/** A finger drawn from the right half of the page to the left. */
	private static void swipeLeft(View pages) {
		long t = SystemClock.uptimeMillis();
		float y = pages.getHeight() / 2f, from = pages.getWidth() * 0.8f, to = pages.getWidth() * 0.2f;
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, to, y, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, to, y, 0));
	}
}

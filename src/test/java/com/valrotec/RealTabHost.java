package com.valrotec;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Lets the platform's own TabHost run (Robolectric's stock shadow never starts a tab's activity), so VIVOActivity's tabs live. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	@RealObject private TabHost realTabHost;

	@Implementation
	protected void __constructor__(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		Shadow.invokeConstructor(TabHost.class, realTabHost, ClassParameter.from(Context.class, context),
				ClassParameter.from(AttributeSet.class, attrs), ClassParameter.from(int.class, defStyleAttr),
				ClassParameter.from(int.class, defStyleRes));
	}

	/** Its tab specs too. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** And the TabActivity and ActivityGroup that host the tabs' activities. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	/** Robolectric has no embedded activities: each tab's activity is built by Robolectric and its window handed to the TabHost. */
	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
		private ActivityController<? extends Activity> current;
		private boolean resumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			current = started.get(id);
			if (current == null) {
				current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.create().start().postCreate(null);
				started.put(id, current);
				if (resumed) current.resume();
			}
			return current.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.containsKey(id) ? started.get(id).get() : null;
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			resumed = false;
			if (current != null) current.pause();
		}

		@Implementation
		protected void dispatchResume() {
			resumed = true;
			if (current != null) current.resume();
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> controller : started.values()) controller.pause().stop().destroy();
			started.clear();
		}
	}
}

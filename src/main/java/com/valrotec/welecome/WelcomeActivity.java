/*
 * Runs a swipeable intro in which a ScrollLayout holds the pages and a row of ImageView dots
 * mirrors the current one, shown by its disabled dot. Swipes report through OnViewChange and dot
 * taps snap the layout to that page; a reported index past the last page opens VIVOActivity and
 * closes the intro.
 */
package com.valrotec.welecome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrotec.VIVOActivity;
import com.quaretra.R;

public class WelcomeActivity extends Activity implements OnViewChangeListener, OnClickListener
{
	private ScrollLayout mScrollLayout;
	private ImageView[] mImageViews;
	private int mViewCount;
	private int mCurSel;
	private boolean bFlag = false;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_1);
		init();
	}

	/**
	 * Sends a Bundle holding visit=1 under the key extra, then finishes so back does not return to
	 * the intro.
	 */
	private void enterMain()
	{
		Intent loadIntent = null;
		loadIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("visit", 1);
		loadIntent.putExtra("key", bundle);
		loadIntent.setClass(WelcomeActivity.this, VIVOActivity.class);
		startActivity(loadIntent);
		finish();

	}
	private void init() {

		mScrollLayout = (ScrollLayout) findViewById(R.id.SplashActivity);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llayout);

		mViewCount = mScrollLayout.getChildCount();
		mImageViews = new ImageView[mViewCount];
		// The loop runs one step past the last page: on that step dot 0 is marked current and the
		// listener is registered. Dots pair with pages by index, so llayout needs at least as many
		// children as the scroll layout.
		for (int i = 0; i <= mViewCount; i++) {
			if (i >= mViewCount) {
				mCurSel = 0;
				mImageViews[mCurSel].setEnabled(false);
				mScrollLayout.SetOnViewChangeListener(this);
				break;
			}
			else
			{
				mImageViews[i] = (ImageView) linearLayout.getChildAt(i);
				mImageViews[i].setEnabled(true);
				mImageViews[i].setOnClickListener(this);
				mImageViews[i].setTag(i);
			}
		}
	}

	private void setcurrentPoint(int position) {
		// Out-of-range positions and the current position are ignored; otherwise the old dot is
		// re-enabled and the new one disabled.
		if (position < 0 || position > mViewCount - 1 || mCurSel == position) {
			return;
		}

		mImageViews[mCurSel].setEnabled(true);
		mImageViews[position].setEnabled(false);
		mCurSel = position;

	}

	public void OnViewChange(int view) {
	 	// Any index from mViewCount up, i.e. past the last page, ends the intro.
	 	if(view < mViewCount)
		{
			setcurrentPoint(view);
		}
		else
		{
			enterMain();
		}
		Log.i("WelcomeActivity", "OnViewChange");
	}

	public void onClick(View v) {
		// The tag set in init holds this dot's page index.
		int pos = (Integer) (v.getTag());
		setcurrentPoint(pos);
		mScrollLayout.snapToScreen(pos);
		
		
		Log.i("WelcomeActivity", "onClick");
	}


	
}

/*
 * Shows a title and message chosen by the TYPE extra, which defaults to 1 when absent. Type 3
 * formats Common.iAgentId into its message. Any other type leaves both fields null, so the
 * layout's own texts stay.
 */
package com.valrotec;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaretra.R;

public class AgentDetail extends Activity {

	int type;
	String msg;
	String title;

	/**
	 * This no-argument method shares its name with Activity.getString(int). The calls inside
	 * resolve to the inherited one by their int argument.
	 */
	private void getString() {
		switch (type) {
		case 1:
			title = getString(R.string.agent_fangfa);
			msg = getString(R.string.agent_fangfa_msg);
			break;
		case 2:
			title = getString(R.string.agent_zhengce);
			msg = getString(R.string.agent_zhengce_msg);
			break;
		case 3:
			title = getString(R.string.agent_zhuce);
			// The message format takes three arguments, all of which are the agent id.
			msg = String.format(getString(R.string.agent_zhuce_msg),
					Common.iAgentId,Common.iAgentId,Common.iAgentId);
			break;

		default:
			break;
		}
	}

	private void setupView() {
		// Texts are replaced only when both were resolved.
		if (title != null && msg != null) {
			((TextView) findViewById(R.id.app_title_center)).setText(title);
			((TextView) findViewById(R.id.agent_msg)).setText(msg);
		}
		findViewById(R.id.title_btn4).setVisibility(View.INVISIBLE);
		Button b = (Button) findViewById(R.id.title_btn1);
		b.setText(R.string.app_back_tip);
		b.setVisibility(View.VISIBLE);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agent_detail);
		// The type must be read before getString runs, and both must happen before setupView uses
		// the results.
		type = getIntent().getIntExtra("TYPE", 1);
		getString();
		setupView();
	}
}

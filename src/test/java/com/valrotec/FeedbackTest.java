package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.quaretra.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** Feedback from the about screen (act submit, JSON rcode), stored by the server. */
public class FeedbackTest extends AppTest {
	@Test
	public void feedbackIsStored() throws Exception {
		Activity feedback = feedback("Calls drop after five minutes");
		assertTrue(feedback.isFinishing());
		assertEquals(Arrays.asList("13800138000: Calls drop after five minutes"), server.feedback());
	}

	@Test
	public void emptyFeedbackIsNotSent() throws Exception {
		Activity feedback = feedback("   ");
		assertFalse(feedback.isFinishing());
		assertEquals(Collections.emptyList(), server.feedback());
	}

	/** From the launcher: the "me" tab, about, feedback; types the text and submits it. */
	private Activity feedback(String text) throws Exception {
		ProfileTest.myself(launch("13800138000", "123456")).findViewById(R.id.btn_about).performClick();
		next().findViewById(R.id.btn_fankui).performClick();
		Activity feedback = next();
		assertEquals("13800138000", ((EditText) feedback.findViewById(R.id.ed_number)).getText().toString());
		((EditText) feedback.findViewById(R.id.ed_content)).setText(text);
		feedback.findViewById(R.id.btn_submit).performClick();
		settle();
		return feedback;
	}
}

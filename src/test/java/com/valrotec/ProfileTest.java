package com.valrotec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quaretra.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The profile loaded at start, edited with a new avatar, kept by the server and read back at the next start. */
public class ProfileTest extends AppTest {
	@Test
	public void editProfileWithAvatar() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Common.iHeadPath = "";
		Activity me = myself(launch("13800138000", "123456"));
		assertEquals("Tester", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());

		me.findViewById(R.id.btn_user_info).performClick();
		UserInfoActivity info = (UserInfoActivity) next();
		EditText name = (EditText) info.findViewById(R.id.ed_name);
		assertEquals("Tester", name.getText().toString());
		assertEquals("1990-1-15", ((TextView) info.findViewById(R.id.tv_birthday_desc)).getText().toString());

		// avatar: from the gallery, then the crop screen writes the picture where the app asked
		info.findViewById(R.id.btn_head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		byte[] avatar = png();
		File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(cropped.toPath(), avatar);
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);

		name.setText("Neo");
		info.findViewById(R.id.btn_sex).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("女", ((TextView) info.findViewById(R.id.tv_sex_desc)).getText().toString());
		info.findViewById(R.id.btn_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1999, 11, 24);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1999-12-24", ((TextView) info.findViewById(R.id.tv_birthday_desc)).getText().toString());

		info.findViewById(R.id.btn_back).performClick(); // "save the changes?"
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(info.isFinishing());
		assertEquals("Neo", Common.iNickName);

		// next start on a fresh install: the server's profile comes back, the avatar is downloaded
		Common.iHeadPath = "";
		Common.iNickName = "";
		while (shadowOf(info.getApplication()).getNextStartedActivity() != null) ; // the picker and crop screens
		me = myself(launch("13800138000", "123456"));
		assertEquals("0", Common.mMode.getSex());
		assertEquals("1999-12-24", Common.mMode.getBirthday());
		settle();
		assertEquals("Neo", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
		assertNotEquals(cropped.getPath(), Common.iHeadPath);
		assertArrayEquals(avatar, Files.readAllBytes(new File(Common.iHeadPath).toPath()));
	}

	/** The "me" tab of the main screen. */
	static Activity myself(Activity main) {
		((RadioButton) main.findViewById(R.id.main_tab_more)).performClick();
		return ((VIVOActivity) main).getLocalActivityManager().getActivity("more_tab");
	}

	private static byte[] png() throws Exception {
		BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 120; y++) for (int x = 0; x < 120; x++) image.setRGB(x, y, (x * 2) << 16 | (y * 2) << 8 | 0x40);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}

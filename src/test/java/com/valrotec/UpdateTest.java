package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.quaretra.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The update check (the server compares version codes), the download, then the install intent. */
public class UpdateTest extends AppTest {
	@Test
	public void noUpdateWhenLatest() throws Exception {
		Activity about = about();
		about.findViewById(R.id.btn_online_update).performClick();
		settle();
		assertEquals(about.getString(R.string.app_update_tip1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateFromAboutWithoutSdCard() throws Exception {
		serve(data -> data.getAsJsonObject("app").addProperty("versionCode", 2));
		Activity about = about();
		File apk = install(about, R.id.btn_online_update);
		assertEquals(new File(about.getDir("aaa", 0), Common.iAPKName), apk); // no SD card: the app folder
		assertEquals("versionCode=2", content(apk));
	}

	@Test
	public void updateFromMeWithoutSdCard() throws Exception {
		serve(data -> data.getAsJsonObject("app").addProperty("versionCode", 2));
		Activity me = PasswordTest.me(launch("13800138000", "123456"));
		File apk = install(me, R.id.me_upgrade);
		assertEquals(new File(me.getDir("aaa", 0), Common.iAPKName), apk);
		assertEquals("versionCode=2", content(apk));
	}

	@Test
	public void updateOfferedAtStartToSdCard() throws Exception {
		serve(data -> data.getAsJsonObject("app").addProperty("versionCode", 2));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		launch("13800138000", "123456");
		File apk = install(null, 0);
		assertEquals(new File(Environment.getExternalStorageDirectory(), Common.iAPKName), apk);
		assertEquals("versionCode=2", content(apk));
	}

	@Test
	public void updateOfferedAtStartWithoutSdCardIsNotWorldWritable() throws Exception {
		serve(data -> data.getAsJsonObject("app").addProperty("versionCode", 2));
		Activity main = launch("13800138000", "123456");
		File apk = install(null, 0);
		assertEquals(new File(main.getDir("aaa", 0), Common.iAPKName), apk);
		assertFalse(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
	}

	private static Activity about() throws Exception {
		ProfileTest.myself(launch("13800138000", "123456")).findViewById(R.id.btn_about).performClick();
		return next();
	}

	/** Checks for an update on the screen (none: the main screen's check at start), accepts the offer, and returns the file the install intent names. */
	private static File install(Activity screen, int check) throws Exception {
		if (screen != null) screen.findViewById(check).performClick();
		settle();
		List<AlertDialog> offers = dialogs(R.string.soft_update_tip);
		offers.get(offers.size() - 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		settle();
		Intent i = installIntent();
		if (i == null) throw new AssertionError("no install intent");
		return new File(i.getData().getPath());
	}

	/** The dialogs shown so far with the given title, the latest last. */
	private static List<AlertDialog> dialogs(int title) {
		List<AlertDialog> found = new ArrayList<AlertDialog>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && RuntimeEnvironment.getApplication().getString(title)
					.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) found.add((AlertDialog) d);
		}
		return found;
	}

	/** The next install intent the app started, or null. */
	private static Intent installIntent() {
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			if (Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType())) return i;
		}
		return null;
	}

	/** The version the downloaded package carries. */
	private static String content(File apk) throws Exception {
		try (ZipFile zip = new ZipFile(apk)) {
			assertNotNull(zip.getEntry("version.txt"));
			return new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	@Test
	public void failedDownloadOpensNoInstaller() throws Exception {
		serve(data -> data.getAsJsonObject("app").addProperty("versionCode", 2));
		Activity about = about(); // the main screen offered the update at start too
		about.findViewById(R.id.btn_online_update).performClick();
		settle();
		server.stop(); // no SD card and the server gone: both downloads fail
		for (AlertDialog offer : dialogs(R.string.soft_update_tip)) offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertNull(installIntent());
		for (AlertDialog progress : dialogs(R.string.updateing)) assertFalse(progress.isShowing());

		serve(data -> data.getAsJsonObject("app").addProperty("versionCode", 2));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		about.findViewById(R.id.btn_online_update).performClick();
		settle();
		serve(data -> data.getAsJsonObject("app").addProperty("apk", "other.apk")); // the package offered is gone: 404
		List<AlertDialog> offers = dialogs(R.string.soft_update_tip);
		offers.get(offers.size() - 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertNull(installIntent());
	}
}

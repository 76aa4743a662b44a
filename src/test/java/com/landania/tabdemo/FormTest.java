/*
 * Drives the complaint form in BActivity, the second tab, against a ComplaintSite. The tests cover
 * the order of validation, a fully accepted submission, a refused one and a failed one, adding and
 * removing photos, videos and recordings, and the label choice. The helpers open the form, set
 * login cookies for the host, type into fields and pick items from the attach dialogs. accepted
 * waits until the site has recorded exactly one complaint and the app shows the dialog that
 * reports it, then returns that complaint's fields.
 */
package com.landania.tabdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Puts the MediaScanner shadow in place for every test in this class.
 */
@Config(shadows = FormTest.MediaScanner.class)
public class FormTest extends AppCase {
	private static final String HOST = MainTabActivity.host;

	/**
	 * The device's media scanner, which the framework asks for a content Uri when a file:// Uri
	 * goes to the camera; the file Uri stays, where the camera stand-in writes.
	 */
	@Implements(MediaStore.class)
	public static class MediaScanner {
		@Implementation
		protected static Uri scanFile(ContentResolver resolver, File file) {
			// Returning the file Uri unchanged is what lets attachmentsComeAndGo write the
			// camera's output straight to the path given in EXTRA_OUTPUT.
			return Uri.fromFile(file);
		}
	}

	private BActivity form() {
		start();
		// Clicking the second radio button switches the tab host to B_TAB; idling lets the tab
		// activity be created before it is read.
		tabs.findViewById(R.id.radio_button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (BActivity) tabs.getCurrentActivity();
	}

	private static void login(String... cookies) {
		for (String cookie : cookies) {
			// The accepted-submission test expects these cookie values to come back as the md5 and
			// user_code fields the site receives.
			CookieManager.getInstance().setCookie(HOST, cookie);
		}
	}

	private static void submit(BActivity b) {
		clickText(b, "提交投诉");
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(BActivity b, int id, String text) {
		((TextView) b.findViewById(id)).setText(text);
	}

	private static boolean shows(BActivity b, int id) {
		return b.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static File image() throws Exception {
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A real 40 by 30 PNG, so the form gets image bytes it can decode and upload.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Picks item {@code item} of the dialog that the button opens; returns the request made. */
	private static IntentForResult choose(BActivity b, int button, int item) {
		b.findViewById(button).performClick();
		// clickOnItem picks the item as a user would; BActivity then starts an activity for a
		// result, which the shadow records for the return value.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(b).getNextStartedActivityForResult();
	}

	private static void attachFromAlbum(BActivity b) throws Exception {
		IntentForResult album = choose(b, R.id.zhaopian, 1);
		assertEquals(300, album.requestCode);
		assertEquals("image/*", album.intent.getType());
		shadowOf(b).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
	}

	private static void delete(BActivity b, int icon) {
		b.findViewById(icon).performClick();
		// Confirms the delete dialog with its positive button, then idles so the views update.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Map<String, String> accepted() throws Exception {
		// Two waits: the site receives the upload from a worker thread first, and the dialog
		// appears only after the main looper runs what the worker posted.
		await(() -> site.complaints.size() == 1);
		await(() -> shown().equals("发布成功"));
		return site.complaints.get(0).fields;
	}

	@Test
	public void submitChecksLoginAttachmentAndFields() throws Exception {
		// Each submit shows the first unmet rule, in this order: login, at least one attachment,
		// company, content, and for label two the product and then the model.
		BActivity b = form();
		submit(b);
		assertEquals("！！您未登录账号", shown());
		login("md5=m5", "user_code=u7");
		submit(b);
		assertEquals("请至少上传一个文件", shown());
		attachFromAlbum(b);
		submit(b);
		assertEquals("请填写要投诉的企业", shown());
		type(b, R.id.editQiYe, "某某 公司&");
		submit(b);
		assertEquals("请填写投诉内容", shown());
		type(b, R.id.editNeiRong, "服务差");
		// Label two makes product and model required, as the next two messages show.
		b.findViewById(R.id.biaoqian2).performClick();
		submit(b);
		assertEquals("请填写要投诉的产品", shown());
		type(b, R.id.editChanPin, "手机");
		submit(b);
		assertEquals("请填写投诉型号", shown());
		// No submission that fails a check reaches the site.
		assertTrue(site.complaints.isEmpty());
	}

	@Test
	public void acceptedComplaintClearsFormAndGoesHome() throws Exception {
		BActivity b = form();
		login("md5=m5", "user_code=u7");
		attachFromAlbum(b);
		// The space and the & check that the company name reaches the site exactly as typed.
		type(b, R.id.editQiYe, "某某 公司&");
		type(b, R.id.editNeiRong, "服务差");
		b.findViewById(R.id.biaoqian2).performClick();
		type(b, R.id.editChanPin, "手机");
		type(b, R.id.editXingHao, "X1");
		// Clicked before submitting; the site is later expected to receive com_cate 02.
		b.findViewById(R.id.feiyong).performClick();
		// A provider's stream that comes in two parts: available() and one read see only the first.
		Uri clip = Uri.parse("content://media/external/video/media/1");
		shadowOf(b.getContentResolver()).registerInputStream(clip, new SequenceInputStream(
				new ByteArrayInputStream(new byte[] {1, 2}), new ByteArrayInputStream(new byte[] {3, 4, 5})));
		// Item 1 of the video dialog is a gallery pick, here the two-part content Uri, so the app
		// must read the stream to its end to send all five bytes.
		shadowOf(b).receiveResult(choose(b, R.id.shipin, 1).intent, Activity.RESULT_OK, new Intent().setData(clip));
		// Moving the home WebView elsewhere lets the last assertion prove that acceptance reloads
		// the index page.
		function.Anew.webview.loadUrl(HOST + "elsewhere");
		submit(b);

		Map<String, String> fields = accepted();
		assertEquals("u7", fields.get("user_code"));
		assertEquals("m5", fields.get("md5"));
		// Label two is sent as com_label 02.
		assertEquals("02", fields.get("com_label"));
		assertEquals("02", fields.get("com_cate"));
		assertEquals("手机", fields.get("product_name"));
		assertEquals("X1", fields.get("product_model"));
		assertEquals("某某 公司&", fields.get("bycom_name"));
		assertEquals("服务差", fields.get("com_details"));
		assertNotNull(site.complaints.get(0).files.get("img_url"));
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, site.complaints.get(0).files.get("avi_url"));
		assertTrue(site.complaints.get(0).secure);
		// After acceptance the form is cleared: the company field is empty, the image is hidden
		// and biankuang shows again.
		assertEquals("", ((TextView) b.findViewById(R.id.editQiYe)).getText().toString());
		assertTrue(!shows(b, R.id.imageView) && shows(b, R.id.biankuang));
		// Acceptance switches to the home tab and reloads its page through function.Anew.
		assertEquals("A_TAB", tabs.mTabHost.getCurrentTabTag());
		assertEquals(HOST + "index", shadowOf(function.Anew.webview).getLastLoadedUrl());
	}

	@Test
	public void refusalIsShownAndFormStays() throws Exception {
		BActivity b = form();
		// Only md5 is set, so the site refuses the complaint, and the message about user_code that
		// the site sends is shown in the dialog as it is.
		login("md5=m5");
		attachFromAlbum(b);
		type(b, R.id.editQiYe, "某某公司");
		type(b, R.id.editNeiRong, "服务差");
		submit(b);
		await(() -> shown().equals("缺少user_code"));
		assertTrue(site.complaints.isEmpty());
		assertEquals("某某公司", ((TextView) b.findViewById(R.id.editQiYe)).getText().toString());
		assertTrue(shows(b, R.id.imageView));
		assertEquals("B_TAB", tabs.mTabHost.getCurrentTabTag());

		// With the site stopped the request fails, and the app shows its own error dialog.
		site.stop();
		submit(b);
		await(() -> shown().equals("出错了,请重试"));
		// Two seconds of main-looper time are enough for the error dialog to close by itself; the
		// attachment is still kept.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(shows(b, R.id.imageView));
	}

	@Test
	public void attachmentsComeAndGo() throws Exception {
		BActivity b = form();
		// A camera photo uses request code 100 and passes an EXTRA_OUTPUT Uri; the test writes the
		// PNG there, as a camera would, and returns no data Intent.
		IntentForResult camera = choose(b, R.id.zhaopian, 0);
		assertEquals(100, camera.requestCode);
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(image().toPath(), new File(shot.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(b).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// An image shows imageView and hides biankuang; deleting it brings biankuang back.
		assertTrue(shows(b, R.id.imageView) && !shows(b, R.id.biankuang));
		assertNotNull(((ImageView) b.findViewById(R.id.imageView)).getDrawable());
		delete(b, R.id.imageView);
		assertTrue(!shows(b, R.id.imageView) && shows(b, R.id.biankuang));

		attachFromAlbum(b);
		assertTrue(shows(b, R.id.imageView) && !shows(b, R.id.biankuang));
		IntentForResult video = choose(b, R.id.shipin, 0);
		assertEquals(200, video.requestCode);
		Uri clip = video.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(clip.getPath()).toPath(), new byte[] {1, 2, 3});
		shadowOf(b).receiveResult(video.intent, Activity.RESULT_OK, null);
		assertTrue(shows(b, R.id.videoView));
		delete(b, R.id.videoView);
		IntentForResult gallery = choose(b, R.id.shipin, 1);
		assertEquals(500, gallery.requestCode);
		assertEquals("video/*", gallery.intent.getType());
		shadowOf(b).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(clip.getPath()))));
		assertTrue(shows(b, R.id.videoView));

		// biankuang comes back only when the last attachment is gone: while the video remains, it
		// stays hidden after the image is removed.
		delete(b, R.id.imageView);
		assertTrue(!shows(b, R.id.imageView) && !shows(b, R.id.biankuang));
		delete(b, R.id.videoView);
		assertTrue(!shows(b, R.id.videoView) && shows(b, R.id.biankuang));
	}

	@Test
	public void labelTwoAsksForProductAndContentScrolls() {
		BActivity b = form();
		// The order 2, 1, 2, 3 checks that the product and model fields appear for label two and
		// hide again when another label is picked.
		int[] labels = {R.id.biaoqian2, R.id.biaoqian1, R.id.biaoqian2, R.id.biaoqian3};
		for (int label : labels) {
			b.findViewById(label).performClick();
			boolean product = label == R.id.biaoqian2;
			assertEquals(product, shows(b, R.id.editChanPin));
			assertEquals(product, shows(b, R.id.editXingHao));
		}
		// Clicking the content field scrolls the ScrollView in a posted step, so the looper is
		// idled before the offset is checked.
		b.findViewById(R.id.editNeiRong).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(b.findViewById(R.id.ScrollView).getScrollY() > 0);
	}

	@Test
	public void recordingBecomesMp3VoiceAttachment() throws Exception {
		// Counts the bytes handed to the recorder, so the MP3's size can be compared with the PCM
		// fed in.
		AtomicLong fed = new AtomicLong();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// fed counts bytes and each sample takes two, so start is the index of this read's
				// first sample, which keeps the sine continuous across reads.
				long start = fed.get() / 2;
				for (int i = 0; i + 1 < size; i += 2) {
					// A 440 Hz sine at 8000 samples per second with amplitude 8000. For example,
					// sample 0 is 0, and sample 5 is 8000 times sin(2π·440·5/8000), which is 8000
					// times sin(1.728), about 7901.
					short s = (short) (8000 * Math.sin((start + i / 2) * 2 * Math.PI * 440 / 8000));
					// Low byte first, the little-endian order that the encoder's input format
					// expects.
					data[offset + i] = (byte) s;
					data[offset + i + 1] = (byte) (s >> 8);
				}
				fed.addAndGet(size);
				try {
					// Sleeping size/16 ms keeps real time: 16 bytes per ms equals 8000 two-byte
					// samples per second, so a 640-byte read waits 40 ms.
					Thread.sleep(size / 16);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		BActivity b = form();
		b.findViewById(R.id.luyin).performClick();
		AlertDialog recording = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在录音...", shadowOf(recording).getTitle().toString());
		// About 700 ms of audio, roughly 11200 bytes at that rate.
		Thread.sleep(700);
		// The negative button ends the recording; the assertions that follow expect an MP3 and no
		// raw file left.
		recording.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(shows(b, R.id.VoicView) && !shows(b, R.id.biankuang));
		// Recordings are kept in MyCameraApp under the public Pictures directory.
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "MyCameraApp");
		assertEquals(0, dir.listFiles((d, name) -> name.endsWith(".raw")).length);
		byte[] mp3 = Files.readAllBytes(dir.listFiles((d, name) -> name.endsWith(".mp3"))[0].toPath());
		// An MP3 frame starts with a sync word whose first eleven bits are all ones: 0xFF, then a
		// byte with its top three bits set.
		assertEquals((byte) 0xFF, mp3[0]);
		assertEquals(0xE0, mp3[1] & 0xE0);
		// The encoded file must be smaller than the PCM that was fed in.
		assertTrue(fed.get() > 0 && mp3.length < fed.get());

		login("md5=m5", "user_code=u7");
		type(b, R.id.editQiYe, "某某公司");
		type(b, R.id.editNeiRong, "服务差");
		submit(b);
		accepted();
		// The recording is sent as vio_url, byte for byte the same as the file.
		assertArrayEquals(mp3, site.complaints.get(0).files.get("vio_url"));
		assertTrue(!shows(b, R.id.VoicView) && shows(b, R.id.biankuang));

		// Cancelling the recording dialog must leave no raw file behind and no voice attachment.
		b.findViewById(R.id.luyin).performClick();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, dir.listFiles((d, name) -> name.endsWith(".raw")).length);
		assertTrue(!shows(b, R.id.VoicView) && shows(b, R.id.biankuang));
	}
}

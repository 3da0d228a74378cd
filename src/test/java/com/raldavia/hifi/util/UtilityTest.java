/*
 * Exercises Utility and TextUtil against a PublisherServer whose files live in a fresh temporary
 * folder. The tests cover server lookups and downloads, the masthead logo, file copying and
 * reading, the data folder, drawer items, date ranges and the latest paid issue, email checks,
 * mail, alerts and text helpers. serverFile writes a file into the server's folder by relative
 * path, and tests compare what lands on the device byte for byte.
 */
package com.raldavia.hifi.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavia.hifi.R;
import com.raldavia.hifi.activity.SubscriptionScreen;
import com.raldavia.hifi.model.Category;
import com.raldavia.hifi.model.DrawerItem;
import com.raldavia.hifi.model.PdfInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import example.magazines.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
	/**
	 * The folder name shared by the server's paths and the device paths below.
	 */
	private static final String PUBLISHER = "643e7759d79b67eedddac5515c5b137f";
	private File serverFiles;
	private PublisherServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		serverFiles = Files.createTempDirectory("publisher").toFile();
		server = new PublisherServer(serverFiles);
		server.pointAt();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private File serverFile(String path, byte[] content) throws Exception {
		File file = new File(serverFiles, path);
		// Parent folders are made first, so any nested path can be written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		return file;
	}

	@Test
	public void askingTheServerForAFileAndDownloadingIt() throws Exception {
		byte[] issue = "the issue's index".getBytes("UTF-8");
		// The server file for issue 42 is its id followed by raldavia.ser, under the uploads
		// folder.
		serverFile("pdf/" + PUBLISHER + "/uploads/42raldavia.ser", issue);

		assertTrue(Utility.isFileExistsOnServer("42"));
		// 43 has no file, so the lookup is false.
		assertFalse(Utility.isFileExistsOnServer("43"));

		File downloaded = new File("/data/data/com.raldavia.hifi/pdfReader/" + PUBLISHER + "/raldavia.ser");
		downloaded.delete();
		// The download is saved in the device folder as raldavia.ser, without the id, with its
		// bytes unchanged.
		Utility.DownloadFromUrl("42");
		assertArrayEquals(issue, Files.readAllBytes(downloaded.toPath()));
	}

	@Test
	public void theDownloadedMastheadIsShownOnTheSubscriptionScreen() throws Exception {
		File masthead = new File("/data/data/com.raldavia.hifi/pdfReader/" + PUBLISHER + "/pdf/Masthead/masthead.png");
		masthead.delete();
		// Created empty to get the folders, then overwritten by a real 16 by 4 PNG.
		File logo = serverFile("mastheadImages/" + PUBLISHER + "/ipad/masthead.png", new byte[0]);
		ImageIO.write(new BufferedImage(16, 4, BufferedImage.TYPE_INT_RGB), "png", logo);

		// Waits up to ten seconds for the task, so the file is complete before it is compared.
		new Utility.DownloadMastheadLogo().execute().get(10, TimeUnit.SECONDS);
		assertArrayEquals(Files.readAllBytes(logo.toPath()), Files.readAllBytes(masthead.toPath()));

		// With external storage mounted, the screen shows the downloaded masthead in imageView1.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SubscriptionScreen screen = Robolectric.buildActivity(SubscriptionScreen.class).setup().get();
		assertNotNull(((ImageView) screen.findViewById(R.id.imageView1)).getDrawable());
	}

	@Test
	public void copyingReadingAndTheDataFolder() throws Exception {
		File src = Files.createTempFile("src", ".txt").toFile();
		File dst = Files.createTempFile("dst", ".txt").toFile();
		Files.write(src.toPath(), "first line\nsecond line\n".getBytes("UTF-8"));

		// Copying a file onto itself still reports success.
		assertTrue(Utility.copyFile(src, src));
		assertTrue(Utility.copyFile(src, dst));
		assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(dst.toPath()));
		// readFromFile joins lines without their line breaks: "first line\nsecond line\n" reads as
		// "first linesecond line".
		assertEquals("first linesecond line", Utility.readFromFile(dst.getPath()));
		// A missing file reads as an empty string.
		assertEquals("", Utility.readFromFile(dst.getPath() + ".missing"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Without external storage, the app's internal files folder is used.
		assertEquals(app.getFilesDir(), Utility.getDataFolder(app));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = Utility.getDataFolder(app);
		// With storage mounted, the folder is pdfReader/<publisher>/pdf/Masthead on external
		// storage, and the call creates it.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "pdfReader/" + PUBLISHER + "/pdf/Masthead"), folder);
		assertTrue(folder.isDirectory());
	}

	@Test
	public void drawerItemsAndTheAppVersion() {
		Category news = new Category();
		news.categoryName = "News";
		news.categoryID = "7";
		List<DrawerItem> items = Utility.getRightDrawerListItems(app, new ArrayList<Category>(Arrays.asList(news)));

		assertEquals(1, items.size());
		// Each category becomes one item with the category icon, its name and its id.
		assertEquals(R.drawable.side_menu_category_icon, items.get(0).icon);
		assertEquals("News", items.get(0).name);
		assertEquals("7", items.get(0).categoryID);
		// The version code the test build reports.
		assertEquals(5, Utility.getAppVersion(app));
	}

	@Test
	public void datesInRangeAndTheLatestModifiedPaidIssue() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date from = format.parse("2026-03-01");
		Date to = format.parse("2026-03-31");
		// A static value left from an earlier call would change which issue counts as latest, so
		// it is cleared first.
		Utility.latestModifiedDateCal = null;
		PdfInfo free = new PdfInfo("", "0", "0", "2026-02-27");
		PdfInfo older = new PdfInfo("hifi.march", "0", "0", "2026-02-10");
		PdfInfo newer = new PdfInfo("hifi.april", "0", "0", "2026-02-20");
		PdfInfo special = new PdfInfo("hifi.special", "0", "1", "2026-02-25");

		assertTrue(Utility.compareDatesByCalendarMethods(format, from, to, format.parse("2026-03-15"), free, 0));
		// The range is inclusive at its start.
		assertTrue(Utility.compareDatesByCalendarMethods(format, from, to, from, free, 0));
		// A date before the range is rejected.
		assertFalse(Utility.compareDatesByCalendarMethods(format, from, to, format.parse("2026-02-27"), free, 0));
		Utility.compareDatesByCalendarMethods(format, from, to, format.parse("2026-02-10"), older, 1);
		Utility.compareDatesByCalendarMethods(format, from, to, format.parse("2026-02-20"), newer, 2);
		Utility.compareDatesByCalendarMethods(format, from, to, format.parse("2026-02-25"), special, 3);

		// Newer, modified 2026-02-20 and passed with index 2, is expected as latest. It wins over
		// older from 02-10 and over the special issue from 02-25, whose special flag is "1".
		assertSame(newer, Utility.pdfInfoObjectLatestModified);
		assertEquals(2, Utility.indexPositionOfPdfObject);
	}

	@Test
	public void formsMailAndAlerts() {
		assertTrue(Utility.isEmail("reader.one@hifiworld.com"));
		assertTrue(Utility.isEmail("reader.one@Mail.HiFi-World2.co.uk"));
		// An address with nothing after @ and an empty string are both rejected.
		assertFalse(Utility.isEmail("reader.one@"));
		assertFalse(Utility.isEmail(""));

		Activity activity = Robolectric.setupActivity(Activity.class);
		Utility.sendForgotPasswordEmail(activity, "help@hifiworld.com");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the mail intent, which carries the address as a mailto URI.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:help@hifiworld.com", mail.getDataString());

		Utility.alert("Saved", activity);
		assertEquals("Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		TextView view = new TextView(app);
		Utility.forgotPasswordVisibilityFunction(view, "");
		// An empty address hides the view; a non-empty one shows it.
		assertEquals(View.GONE, view.getVisibility());
		Utility.forgotPasswordVisibilityFunction(view, "help@hifiworld.com");
		assertEquals(View.VISIBLE, view.getVisibility());
		Utility.handleCustomButtonVisibilityAndText(view, "Shop", "");
		// An empty URL hides the custom button; with a URL it shows and takes the given label.
		assertEquals(View.GONE, view.getVisibility());
		Utility.handleCustomButtonVisibilityAndText(view, "Shop", "shopUrl");
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals("Shop", view.getText().toString());
	}

	@Test
	public void textUtil() {
		assertTrue(TextUtil.isNull(null));
		// Text of only whitespace counts as null.
		assertTrue(TextUtil.isNull("  "));
		assertFalse(TextUtil.isNull(" a "));

		EditText edit = new EditText(app);
		edit.setText("  reader  ");
		// getText trims the field's text.
		assertEquals("reader", TextUtil.getText(edit));

		TextView view = new TextView(app);
		TextUtil.setText(app, view, "  plain  ", false);
		assertEquals("plain", view.getText().toString());
		TextUtil.setText(app, view, "<b>bold</b>", true);
		// With the HTML flag set the tags are rendered, so only their text remains.
		assertEquals("bold", view.getText().toString());
		TextUtil.setText(app, view, null, false);
		// A null text leaves the view empty.
		assertEquals("", view.getText().toString());
	}
}

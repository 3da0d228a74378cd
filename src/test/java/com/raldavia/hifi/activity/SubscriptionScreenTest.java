/*
 * Drives the subscription screen in Robolectric against a PublisherServer built on a fresh
 * temporary folder. It covers plans, prices and orientation, the store's result, confirmed and
 * unconfirmed purchases, restores, analytics, closing, and the foreground advert. Purchases go
 * straight to the screen's purchase listener, and Await pumps the main looper so server answers
 * reach the screen before the test checks the database, preferences or result code. The
 * application, preferences and static database are shared, so each test sets up the state it
 * relies on.
 */
package com.raldavia.hifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldavia.hifi.AppDelegate;
import com.raldavia.hifi.Await;
import com.raldavia.hifi.R;
import com.raldavia.hifi.billing.IabResult;
import com.raldavia.hifi.billing.Purchase;
import com.raldavia.hifi.billing.SkuDetails;
import com.raldavia.hifi.util.OneComAppPrefs;
import com.raldavia.hifi.util.PdfServerRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import example.magazines.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionScreenTest {
	/**
	 * The same folder DialogForFullScreenAdvert reads its image from.
	 */
	private static final File ADVERTS = new File("/data/data/com.raldavia.hifi//pdfreader/643e7759d79b67eedddac5515c5b137f/advertisementImages/BigImages/");
	private PublisherServer server;
	private AppDelegate app;

	@Before
	public void setUp() throws Exception {
		server = new PublisherServer(Files.createTempDirectory("publisher").toFile());
		server.pointAt();
		app = (AppDelegate) RuntimeEnvironment.getApplication();
		// Removes the image the advert test writes, so other tests open the screen with no advert
		// waiting.
		new File(ADVERTS, "advert.png").delete();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private SubscriptionScreen open() {
		// setup runs create, start, post-create and resume, then makes the window visible.
		return Robolectric.buildActivity(SubscriptionScreen.class).setup().get();
	}

	private static String alertMessage() {
		// Expects an alert to have been shown already.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String guid() {
		// Empty string when no guid has been stored.
		return OneComAppPrefs.getSingleInstance().getAppPrefs().getString("guid", "");
	}

	/** Clicks a plan and hands the test's own paid purchase to the screen's purchase listener */
	private SubscriptionScreen buy(int plan, Purchase purchase) throws Exception {
		SubscriptionScreen screen = open();
		screen.findViewById(plan).performClick();
		// Result code 0 and the test's purchase reach the listener directly, so no store activity
		// is involved.
		screen.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "paid by the test"), purchase);
		// Returns only once the server's answer has made the screen finish; Await fails after ten
		// seconds.
		Await.until(screen::isFinishing);
		return screen;
	}

	@Test
	public void opensWithTheMonthlyAndYearlyPlansTheStorePriceAndTheText() {
		// Only the monthly SKU gets a store price; the yearly button is expected to keep its plain
		// label.
		app.getInventory().addSkuDetails(new SkuDetails("com.hifi.1month", "£2.99"));
		Intent intent = new Intent(app, SubscriptionScreen.class)
				.putExtra("SubscriptionText1", "Every issue, every month")
				.putExtra("SubscriptionText2", "");
		SubscriptionScreen screen = Robolectric.buildActivity(SubscriptionScreen.class, intent).setup().get();

		assertEquals(View.VISIBLE, screen.findViewById(R.id.monthlySubscription).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.yearlySubscription).getVisibility());
		// Only the monthly and yearly plans are offered; the six- and three-month rows stay gone.
		assertEquals(View.GONE, screen.findViewById(R.id.sixMonthlySubscription).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.threeMonthlySubscription).getVisibility());
		assertEquals("£2.99", ((Button) screen.findViewById(R.id.monthlySubscriptionPrice)).getText().toString());
		assertEquals("Yearly", ((Button) screen.findViewById(R.id.yearlySubscriptionPrice)).getText().toString());
		assertEquals("Every issue, every month",
				((TextView) screen.findViewById(R.id.subscriptionText1)).getText().toString());
		// Without a tablet qualifier the screen is locked to portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void onATabletTheScreenFollowsTheSensor() {
		// With a smallest width of 600dp the screen follows the sensor instead.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, open().getRequestedOrientation());
	}

	@Test
	public void theStoreAnswersUnpaidThroughOnActivityResult() {
		SubscriptionScreen screen = open();
		screen.findViewById(R.id.monthlySubscriptionPrice).performClick();

		Intent store = shadowOf(screen).getNextStartedActivityForResult().intent;
		// RESULT_OK arriving with no data intent is reported as a purchase error.
		shadowOf(screen).receiveResult(store, Activity.RESULT_OK, null);

		assertTrue(alertMessage().startsWith("Error: Error purchasing: "));
		// The analytics event, written to the log under the FlurryAgent tag, names the clicked
		// plan's SKU.
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(
				log -> log.msg.equals("logEvent SubscriptionPurchase {monthly_identifier=com.hifi.1month}")));
	}

	@Test
	public void anOwnedPlanIsNotBoughtAgain() {
		// The user already owns monthly, so trying to buy yearly shows the current plan and starts
		// no store activity.
		app.getPurchasedInventory().addPurchase(new Purchase("com.hifi.1month", "order-o", "token-o"));
		SubscriptionScreen screen = open();
		screen.findViewById(R.id.yearlySubscriptionPrice).performClick();

		assertEquals("You're currently subscribed to Monthly Subscription!", alertMessage());
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
	}

	@Test
	public void aConfirmedPurchaseClosesTheScreenAndSetsTheRefreshFlag() throws Exception {
		buy(R.id.monthlySubscriptionPrice, new Purchase("com.hifi.1month", "order-1", "token-1"));

		// This purchase has a token, so the server confirms it: the refresh flag is set and no row
		// goes to subscription_failed.
		assertTrue(app.isRefresh());
		Cursor rows = SubscriptionScreen.db.getReadableDatabase().rawQuery("SELECT * FROM subscription_failed", null);
		assertEquals(0, rows.getCount());
	}

	@Test
	public void anUnconfirmedPurchaseIsStoredWithItsPlansExpiryAndSku() throws Exception {
		// a receipt without a purchase token is not confirmed by the server
		buy(R.id.yearlySubscriptionPrice, new Purchase("com.hifi.yearly", "order-y", null));
		// Copied now because the second purchase overwrites subParams.
		String yearlyParams = PdfServerRequest.subParams;
		buy(R.id.monthlySubscriptionPrice, new Purchase("com.hifi.1month", "order-m", null));

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);
		Calendar nextMonth = Calendar.getInstance();
		nextMonth.add(Calendar.MONTH, 1);
		String today = format.format(Calendar.getInstance().getTime());
		Cursor rows = SubscriptionScreen.db.getReadableDatabase().rawQuery(
				"SELECT receipt, purchase_date, expiry_date, is_restore, sku FROM subscription_failed ORDER BY _id", null);
		// Rows come back in insert order: yearly first, then monthly.
		assertEquals(2, rows.getCount());
		rows.moveToFirst();
		// The receipt column holds the form body as it was posted, so it contains the order id.
		assertEquals(yearlyParams, rows.getString(0));
		assertTrue(rows.getString(0).contains("order-y"));
		assertEquals(today, rows.getString(1));
		// Expiry follows the SKU, both as yyyy-MM-dd: a yearly purchase made today expires on the
		// same day next year, and a monthly one a month from today.
		assertEquals(format.format(nextYear.getTime()), rows.getString(2));
		// Stored as 0, since these are purchases, not restores.
		assertEquals(0, rows.getInt(3));
		assertEquals("com.hifi.yearly", rows.getString(4));
		rows.moveToNext();
		assertTrue(rows.getString(0).contains("order-m"));
		assertEquals(format.format(nextMonth.getTime()), rows.getString(2));
		assertEquals("com.hifi.1month", rows.getString(4));
	}

	@Test
	public void restoringARecordedPurchaseKeepsItsAccountAndCloses() throws Exception {
		Purchase purchase = new Purchase("com.hifi.yearly", "order-r", "token-r");
		// commit writes synchronously, so the screen sees this guid before buying.
		OneComAppPrefs.getSingleInstance().getAppPrefs().edit().putString("guid", "reader-7").commit();
		buy(R.id.yearlySubscriptionPrice, purchase);
		// Clears the guid so that only the restore can bring it back.
		OneComAppPrefs.getSingleInstance().getAppPrefs().edit().clear().commit();

		app.getPurchasedInventory().addPurchase(purchase);
		ActivityController<SubscriptionScreen> controller = Robolectric.buildActivity(SubscriptionScreen.class).setup();
		// Restores with the same purchase now owned; the guid from the earlier purchase is
		// expected back.
		controller.get().findViewById(R.id.restoreBtn).performClick();
		Await.until(controller.get()::isFinishing);

		assertEquals("reader-7", guid());
		// Result code 1 equals Activity.RESULT_FIRST_USER.
		assertEquals(1, shadowOf(controller.get()).getResultCode());
	}

	@Test
	public void restoringAnUnknownPurchaseSavesNoAccount() throws Exception {
		app.getPurchasedInventory().addPurchase(new Purchase("com.hifi.1month", "order-u", "token-u"));
		SubscriptionScreen screen = open();
		screen.findViewById(R.id.restoreBtn).performClick();
		Await.until(screen::isFinishing);

		// A purchase the server has not seen leaves the guid empty, and the screen finishes with
		// RESULT_CANCELED.
		assertEquals("", guid());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void restoringWithoutAPurchaseOrANetworkComplains() {
		SubscriptionScreen screen = open();
		screen.findViewById(R.id.restoreBtn).performClick();
		// With no owned purchase, the restore complains before it looks at the network.
		assertEquals("Error: " + app.getString(R.string.complain_msg), alertMessage());

		app.getPurchasedInventory().addPurchase(new Purchase("com.hifi.1month", "order-n", "token-n"));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removes the active network, so the next restore finds no connection and the screen stays
		// open.
		shadowOf(cm).setActiveNetworkInfo(null);
		screen.findViewById(R.id.restoreBtn).performClick();
		assertEquals("Network connection not available.", alertMessage());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void analyticsSeeTheSessionAndTheRestore() {
		ActivityController<SubscriptionScreen> controller = Robolectric.buildActivity(SubscriptionScreen.class).setup();
		controller.get().findViewById(R.id.restoreBtn).performClick();
		// Pausing and stopping ends the analytics session.
		controller.pause().stop();

		List<String> logged = new ArrayList<String>();
		ShadowLog.getLogsForTag("FlurryAgent").forEach(log -> logged.add(log.msg));
		assertTrue(logged.contains("onStartSession SubscriptionScreen"));
		// The restore event names both plans' SKUs even though none is owned.
		assertTrue(logged.contains("logEvent RestorePurchase {Monthly=com.hifi.1month, Yearly=com.hifi.yearly}"));
		assertTrue(logged.contains("onEndSession SubscriptionScreen"));
	}

	@Test
	public void closeFinishesAndBackOpensTheReader() {
		SubscriptionScreen screen = open();
		screen.findViewById(R.id.close_button).performClick();
		assertTrue(screen.isFinishing());

		screen = open();
		// Back, unlike the close button, opens the reader with the string extra flag set to "true"
		// and then finishes.
		screen.onBackPressed();
		Intent reader = shadowOf(screen).getNextStartedActivity();
		assertEquals(CustomPDFViewerActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("true", reader.getStringExtra("flag"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void comingToTheForegroundShowsAWaitingAdvert() throws Exception {
		ADVERTS.mkdirs();
		// An 8 by 8 PNG, so the dialog has a real image to decode.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(ADVERTS, "advert.png"));

		SubscriptionScreen screen = open();
		// Opening the screen with an image waiting starts the advert dialog.
		Intent advert = shadowOf(screen).getNextStartedActivity();
		assertEquals(DialogForFullScreenAdvert.class.getName(), advert.getComponent().getClassName());

		DialogForFullScreenAdvert dialog = Robolectric.buildActivity(DialogForFullScreenAdvert.class, advert).setup().get();
		// Built from the captured intent, the dialog loads the image from the folder.
		assertNotNull(((ImageView) dialog.findViewById(R.id.advertImage)).getDrawable());
		dialog.findViewById(R.id.close_button).performClick();
		assertTrue(dialog.isFinishing());
	}
}

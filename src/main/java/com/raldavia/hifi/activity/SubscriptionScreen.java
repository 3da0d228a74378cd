/*
 * Shows the subscription tiers with prices from the billing inventory held by the application
 * object, starts a Play purchase flow through IabHelper, and reports a new purchase or a restore
 * to the server in a background task. The server reply comes back through notifySuccess, which
 * only forwards it while isupdateSubscriptionCalled is set. updateSubscriptionPostExecuteMethod
 * then either stores a failed purchase in the local database with a computed expiry date, or, for
 * a restore, finishes with a result. The click handler and the purchase listener set isRestore,
 * subscriptionPurchase, purchaseList and subscriptionType before the task starts, and the task and
 * reply handler read them.
 */
package com.raldavia.hifi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.raldavia.hifi.AppDelegate;
import com.raldavia.hifi.R;
import com.raldavia.hifi.billing.IabHelper;
import com.raldavia.hifi.billing.IabResult;
import com.raldavia.hifi.billing.Inventory;
import com.raldavia.hifi.billing.Purchase;
import com.raldavia.hifi.billing.SkuDetails;
import com.raldavia.hifi.db.AppDBManager;
import com.raldavia.hifi.util.OneComAppPrefs;
import com.raldavia.hifi.util.PdfServerRequest;
import com.raldavia.hifi.util.ResponseParser;
import com.raldavia.hifi.util.VolleyInterface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as both the click listener for every tier button and the Volley callback for the
 * subscription update request.
 */
public class SubscriptionScreen extends Activity implements View.OnClickListener,VolleyInterface {
	public static final String CONNECTION_ERROR_MESSAGE = "Error occured while connecting to server. \nPlease try again.";
	public static final String CONNECTION_ERROR_TITLE = "Connection error";
	public static final String MSG_OK_TEXT = "OK";
	public static final String SERVER_ERROR_MESSAGE = "Fault error at server.";
	public static final String SERVER_ERROR_TITLE = "Server error";
	/**
	 * Static and replaced on every onCreate, so it always points at the database manager of the
	 * most recently created screen.
	 */
	public static AppDBManager db;
	private String TAG = "SubscriptionScreen";
	private ImageView btnClose;
	private Button btnLogin, btnRestore;
	private TextView subscriptionTextView1;
	String subscriptionText1, subscriptionText2, loginText1, loginText2,
			forgotPasswordUrl, passwordLabel, userNameLabel;
	/**
	 * Set just before a subscription update request is sent and cleared by notifySuccess, so only
	 * one reply per request reaches updateSubscriptionPostExecuteMethod.
	 */
	public Boolean isupdateSubscriptionCalled = false;

	// Does the user have an active subscription to this app?
	Boolean isMonthly = false;
	Boolean isSixMonthly = false;
	Boolean isThreeMonthly = false;
	Boolean isYearly = false;

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	// The helper object
	IabHelper mHelper;
	private ProgressDialog authenticating;
	private OneComAppPrefs appPrefs;
	private String guid;
	/**
	 * The purchase sent to the server on a new purchase; on restore it ends up holding the last
	 * non-null tier purchase found.
	 */
	Purchase subscriptionPurchase;
	PdfServerRequest pdfServerRequest;
	boolean isTablet = false;
	
	/**
	 * Serialized to JSON as the restore receipt; entries are added on each restore click and are
	 * never removed here.
	 */
	ArrayList<Purchase> purchaseList = new ArrayList<Purchase>();
	/**
	 * Chooses both the request payload in the background task and the branch taken when the server
	 * reply arrives.
	 */
	private boolean isRestore;
	/**
	 * Picks which expiry period updateSubscriptionPostExecuteMethod adds; one of "Monthly",
	 * "SixMonthly", "ThreeMonthly" or "Yearly", or empty.
	 */
	private String subscriptionType = "";


	private Button btnMonthly, btnYearly,btnSixMonthly, btnThreeMonthly;

	int height, width;

	/**
	 * The order matters: initUI assigns the tier buttons and text view, so it has to run before
	 * the intent texts are shown and before the prices are filled in.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = new AppDBManager(SubscriptionScreen.this);
		setContentView(R.layout.subscribe);
		// Tablets may rotate with the sensor; phones are locked to portrait.
		isTablet = getResources().getBoolean(R.bool.isTablet);
		if (isTablet) {
			// Any type of tablet
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		appPrefs = OneComAppPrefs.getSingleInstance();
		// screen size
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;

		// Also sets isMonthly, isYearly and the other tier flags from the purchased inventory,
		// which onClick later uses to refuse duplicate purchases.
		initUI();
		getSharedPreferences("com.raldavia.hifi", MODE_PRIVATE);
		Intent i = getIntent();
		if (i != null) {
			subscriptionText1 = i.getStringExtra("SubscriptionText1");
			subscriptionText2 = i.getStringExtra("SubscriptionText2");
			loginText1 = i.getStringExtra("LoginText1");
			loginText2 = i.getStringExtra("LoginText2");
			forgotPasswordUrl = i.getStringExtra("ForgotPasswordUrl");
			userNameLabel = i.getStringExtra("UserName");
			passwordLabel = i.getStringExtra("Password");
			// The first text is shown only when both texts are present; the second is never shown.
			if (subscriptionText1 != null) {
				if (subscriptionText2 != null) {
					subscriptionTextView1.setText(subscriptionText1);
				}
			}
		}
		// The helper is shared through the application object and is assumed non-null by onClick
		// and onActivityResult.
		mHelper = ((AppDelegate) getApplication()).getmHelper();
		ArrayList<String> skuList = new ArrayList<String>();
		// Without a queried inventory the buttons keep the labels from the layout.
		if (((AppDelegate) getApplication()).getInventory() != null) {
			Inventory inventory = ((AppDelegate) getApplication())
					.getInventory();
			// A button stays null when initUI hid its tier, so its price lookup is skipped.
			if (btnMonthly != null) {

				skuList.add("com.hifi.1month");
				SkuDetails sku = inventory.getSkuDetails("com.hifi.1month");
				// getSkuDetails returns null for a SKU the inventory does not hold, and the button
				// label is left unchanged.
				if (sku != null) {
					btnMonthly.setText(sku.getPrice());
				}

			}
			
			if (btnSixMonthly != null) {

				skuList.add("");
				SkuDetails sku = inventory.getSkuDetails("");
				if (sku != null) {
					btnSixMonthly.setText(sku.getPrice());
				}
			}
			
			if (btnThreeMonthly != null) {

				skuList.add("");
				SkuDetails sku = inventory.getSkuDetails("");
				if (sku != null) {
					btnThreeMonthly.setText(sku.getPrice());
				}
			}
			
			if (btnYearly != null) {
				skuList.add("com.hifi.yearly");

				SkuDetails sku = inventory.getSkuDetails("com.hifi.yearly");
				if (sku != null) {
					btnYearly.setText(sku.getPrice());
				}

			}

		}

	}
	
	/**
	 * The foreground flag is consumed once, so the advert dialog opens at most once per return to
	 * the foreground, and only when the advert folder holds at least one file.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (AppDelegate.getAppWentToForground()) {
			AppDelegate.setAppWentToForground(false);
			// check for downloaded full screen adverts
			File showingImage = new File("/data/data/com.raldavia.hifi//pdfreader/643e7759d79b67eedddac5515c5b137f/advertisementImages/BigImages/");
			if (showingImage.exists()) {
				File[] files = showingImage.listFiles();
				// listFiles returns null when the path cannot be read as a directory.
				if (files != null) {

					if (files.length > 0) {
						Intent in = new Intent(getApplicationContext(),
								DialogForFullScreenAdvert.class);
						in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(in);

					}
				}
			}
		}
	

	}
	
	 /**
	  * Each session started here is closed in onStop.
	  */
	 @Override
	    protected void onStart() {
	    	super.onStart();
	    	FlurryAgent.setReportLocation(true);
			FlurryAgent
					.onStartSession(this, "YOUR_FLURRY_API_KEY");

	    	isTablet = getResources().getBoolean(R.bool.isTablet);
	    }
	 
	 @Override
		protected void onStop() {
			super.onStop();
			FlurryAgent.onEndSession(this);

		}

	 
	/**
	 * Logs to both logcat and the viewer log, then shows the message to the user as a dialog.
	 */
	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		CustomPDFViewerActivity.LOG.error("\nSubscriptionScreen**** TrivialDrive Error: " + message );
		alert("Error: " + message);
	}

	
	/**
	 * The dialog has a single OK button with no handler, so pressing it only closes the dialog.
	 */
	void alert(String message) {
		android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(
				this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		CustomPDFViewerActivity.LOG.debug("\nSubscriptionScreen....Showing alert dialog: " + message);
		bld.create().show();
	}

	
	/**
	 * Binds the close and restore controls, loads the masthead if one was downloaded, and then
	 * handles each tier in turn: shows its row and binds its button when its SKU literal is
	 * non-empty, otherwise hides the row and leaves the button null.
	 */
	private void initUI() {
		btnRestore = (Button) findViewById(R.id.restoreBtn);
		btnRestore.setOnClickListener(this);
		subscriptionTextView1 = (TextView) findViewById(R.id.subscriptionText1);
		btnClose = (ImageView) findViewById(R.id.close_button);
		btnClose.setOnClickListener(this);

		RelativeLayout yearlySubscription = (RelativeLayout) findViewById(R.id.yearlySubscription);
		RelativeLayout monthlySubscription = (RelativeLayout) findViewById(R.id.monthlySubscription);
		RelativeLayout sixMonthlySubscription = (RelativeLayout) findViewById(R.id.sixMonthlySubscription);
		RelativeLayout threeMonthlySubscription = (RelativeLayout) findViewById(R.id.threeMonthlySubscription);

		ImageView mastheadImageView = (ImageView) findViewById(R.id.imageView1);
		// The masthead is shown only when the file exists in that folder; otherwise the layout
		// image stays.
		File storageDir = getDataFolder(this);
		File image = new File(storageDir, "masthead.png");
		if (image.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
			mastheadImageView.setImageBitmap(myBitmap);
		}

		if (!"com.hifi.yearly".equals("")) {
			yearlySubscription.setVisibility(View.VISIBLE);
			btnYearly = (Button) findViewById(R.id.yearlySubscriptionPrice);
			btnYearly.setOnClickListener(this);
			// The tier flag is true only when the purchased inventory holds a purchase for that
			// SKU and it passes verifyDeveloperPayload.
			if (((AppDelegate) getApplication()).getPurchasedInventory() != null) {
				Purchase yearlyPurchase = ((AppDelegate) getApplication())
						.getPurchasedInventory().getPurchase(
								"com.hifi.yearly");
				// subscriptionType is overwritten by each tier block that runs with an inventory,
				// whether or not a purchase is found, so after this method it holds the last such
				// tier, for example "Monthly" after both the yearly and monthly blocks run.
				subscriptionType = "Yearly";
				isYearly = ((yearlyPurchase != null) && verifyDeveloperPayload(yearlyPurchase));
				
			} else {
				isYearly = false;
			}

		} else {
			yearlySubscription.setVisibility(View.GONE);
		}

		if (!"com.hifi.1month".equals("")) {
			monthlySubscription.setVisibility(View.VISIBLE);
			btnMonthly = (Button) findViewById(R.id.monthlySubscriptionPrice);
			btnMonthly.setOnClickListener(this);
			if (((AppDelegate) getApplication()).getPurchasedInventory() != null) {
				Purchase monthlyPurchase = ((AppDelegate) getApplication())
						.getPurchasedInventory().getPurchase(
								"com.hifi.1month");
				subscriptionType = "Monthly";
				isMonthly = ((monthlyPurchase != null) && verifyDeveloperPayload(monthlyPurchase) );

			} else {
				isMonthly = false;
			}

		} else {
			monthlySubscription.setVisibility(View.GONE);
		}
		
		if (!"".equals("")) {
			sixMonthlySubscription.setVisibility(View.VISIBLE);
			btnSixMonthly = (Button) findViewById(R.id.sixMonthlySubscriptionPrice);
			btnSixMonthly.setOnClickListener(this);
			if (((AppDelegate) getApplication()).getPurchasedInventory() != null) {
				Purchase sixMonthlyPurchase = ((AppDelegate) getApplication())
						.getPurchasedInventory().getPurchase(
								"");
				subscriptionType = "SixMonthly";
				isSixMonthly = ((sixMonthlyPurchase != null) && verifyDeveloperPayload(sixMonthlyPurchase) );

			} else {
				isSixMonthly = false;
			}

		} else {
			sixMonthlySubscription.setVisibility(View.GONE);
		}
		
		if (!"".equals("")) {
			threeMonthlySubscription.setVisibility(View.VISIBLE);
			btnThreeMonthly = (Button) findViewById(R.id.threeMonthlySubscriptionPrice);
			btnThreeMonthly.setOnClickListener(this);
			if (((AppDelegate) getApplication()).getPurchasedInventory() != null) {
				Purchase threeMonthlyPurchase = ((AppDelegate) getApplication())
						.getPurchasedInventory().getPurchase(
								"");
				subscriptionType = "ThreeMonthly";
				isThreeMonthly = ((threeMonthlyPurchase != null) && verifyDeveloperPayload(threeMonthlyPurchase) );

			} else {
				isThreeMonthly = false;
			}

		} else {
			threeMonthlySubscription.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Returns the masthead folder under the app data path when external storage is mounted,
	 * creating it if needed; if storage is not mounted or the folder still is not a directory
	 * afterwards, it falls back to the app's internal files directory.
	 */
	public File getDataFolder(Context context) {
		File dataDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			dataDir = new File("/data/data/com.raldavia.hifi/",
					"/pdfReader/643e7759d79b67eedddac5515c5b137f/pdf/Masthead/");
			if (!dataDir.isDirectory()) {
				dataDir.mkdirs();
			}
		}

		if (dataDir == null || !dataDir.isDirectory()) {
			dataDir = context.getFilesDir();
		}

		return dataDir;
	}

	// The developer payload is not checked; every purchase is accepted.
	boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}

	/**
	 * Only logs the outcome; a failure is shown to the user through complain, and the result is
	 * not stored here.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			CustomPDFViewerActivity.LOG.debug("\n SuscriptionScreen....Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");
			CustomPDFViewerActivity.LOG.debug("\nSubscriptionScreen....Query inventory was successful.");
			Log.d(TAG,
					"Initial inventory query finished; enabling main UI.");
			CustomPDFViewerActivity.LOG.debug("\nSubscriptionScreen....Initial inventory query finished; enabling main UI.");
		}
	};

	
	
	/**
	 * Called by IabHelper once onActivityResult passes it the Play result. A failed or unverified
	 * purchase stops here with a message; a successful one is saved and sent to the server if the
	 * network is up.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result,
				Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);
			CustomPDFViewerActivity.LOG.debug("\nSubscriptionScreen....Purchase finished: " + result + ", purchase: "
					+ purchase);

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				return;
			}
			

			// Kept in a field because the background task reads it after this callback returns.
			subscriptionPurchase = purchase;
			if (((AppDelegate) getApplication())
					.isNetworkAvailable(getApplicationContext())) {
				// Must be cleared before the task starts so that doInBackground sends this single
				// purchase rather than the restore list.
				isRestore =false;
				new updateSubscription().execute();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SubscriptionScreen.this);
				builder.setMessage("Network connection not available.")
						.setTitle("Connection error")
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}

			Log.d(TAG, "Purchase successful.");
			CustomPDFViewerActivity.LOG.debug("\nSubscriptionScreen....Purchase successful.");
			
		}
	};

	
	/**
	 * Handles the server reply for both flows. For a purchase, a reply that is null or lacks "1"
	 * is treated as a failure and the purchase is stored with today's date and an expiry date. For
	 * a restore, "invalid" builds the error dialog, and a reply that parses as authenticated sets
	 * result 1. The refresh flag is set and the screen finishes in every case.
	 */
	public void updateSubscriptionPostExecuteMethod(String response) {
		if (authenticating != null) {
			authenticating.dismiss();
		}
		
		if (!isRestore) {
			if (response == null || !response.contains("1")) {
		
		Log.d("#Not Restore","Not Restore");
		// The calendar is reset to today in each branch, so adding the period always starts from
		// the current date.
		Calendar c = Calendar.getInstance();
		
	    Date date = new Date();
	    System.out.format("today:      %s\n", date);
    	// Both dates are stored as yyyy-MM-dd, with no time part.
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    	String dateToday   = dateFormat.format(date);
    	
	    
    	Log.d("#subscriptionType is : ", subscriptionType);
	    if(subscriptionType.equals("Monthly")) {
	    c.setTime(date);
	    // Calendar.add clamps the day, so the 31st of a month followed by a 30-day month gives the
	    // 30th as the expiry day.
	    c.add(Calendar.MONTH, 1);
	    Date comingMonth = c.getTime();
	    Log.d("#next month:", comingMonth+"");
	   
	    	String comingMonthFormatted     = dateFormat.format(comingMonth);
	    	Log.d("#PurchaseReceipt", PdfServerRequest.subParams);
	    	Log.d("#Todays Date", dateToday);
	    	Log.d("#NextMonth", comingMonthFormatted);
	    	Log.d("#isRestore", String.valueOf(isRestore));
	    	// The receipt comes from the static subParams of PdfServerRequest, which is expected
	    	// to hold the parameters of the request that failed.
	    	db.insertSubscriptionFailedData(PdfServerRequest.subParams,
	    			dateToday, comingMonthFormatted, isRestore, "com.hifi.1month");
	    }
	    
	    
	    if(subscriptionType.equals("SixMonthly")){
	    c.setTime(date);
	    c.add(Calendar.MONTH, 6);
	    Date comingMonth = c.getTime();
	    Log.d("#next month:", comingMonth+"");
	    
	    	String comingMonthFormatted     = dateFormat.format(comingMonth);
	    	Log.d("#Todays Date", dateToday);
	    	Log.d("#NextMonth", comingMonthFormatted);
	    	Log.d("#isRestore", String.valueOf(isRestore));
	    	db.insertSubscriptionFailedData(PdfServerRequest.subParams,
	    			dateToday, comingMonthFormatted, isRestore,"");
	    }
	    
	    if(subscriptionType.equals("ThreeMonthly")){
	    	c.setTime(date);
	    	c.add(Calendar.MONTH, 3);
	    	Date comingMonth = c.getTime();
	    	Log.d("#next month:", comingMonth+"");
	    	String comingMonthFormatted     = dateFormat.format(comingMonth);
	    	Log.d("#Todays Date", dateToday);
	    	Log.d("#NextMonth", comingMonthFormatted);
	    	Log.d("#isRestore", String.valueOf(isRestore));
	    	db.insertSubscriptionFailedData(PdfServerRequest.subParams,
	    			dateToday, comingMonthFormatted, isRestore,"");
	    	
	    }
	    
	    Log.d("#subscriptionType is : ", subscriptionType);
	    // Adding one year to the 29th of February gives the 28th of February in the next year.
	    if(subscriptionType.equals("Yearly")){
	    	//add one year to the date...
	    	c.setTime(date);
	    c.add(Calendar.YEAR, 1);
	    Date comingYear = c.getTime();
	    Log.d("#next year:", comingYear+"");
	    	
	    	String comingYearFormatted     = dateFormat.format(comingYear);
	    	Log.d("#PurchaseReceipt", PdfServerRequest.subParams);
	    	Log.d("#Todays Date", dateToday);
	    	Log.d("#NextYear", comingYearFormatted);
	    	Log.d("#isRestore", String.valueOf(isRestore));
	    	db.insertSubscriptionFailedData(PdfServerRequest.subParams,
	    			dateToday, comingYearFormatted, isRestore, "com.hifi.yearly");
	    	
	    }
			}
	} else {
		// A null reply on restore does nothing further and falls through to finish.
		if (response != null) {
			if(response.equals("invalid")){
				displayErrorAlert();
			} else{
				if (ResponseParser.parseAuthenticateUserResponse( response)){
			
					// Result code 1 lets the calling activity know the restore was accepted before
					// this screen closes.
					setResult(1);
					finish();
				}
				}
			}
		}
		
	
	// Runs on every path, so the screen closes whether the request succeeded or failed.
	Log.d("SubscriptionScreen", "Response is = " + response);
	((AppDelegate) getApplication()).setRefresh(true);

	
	finish();
}

	/**
	 * Builds the invalid-credentials dialog with a single button that only dismisses it, and
	 * returns it to the caller.
	 */
	private AlertDialog displayErrorAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SubscriptionScreen.this);
		builder.setTitle("Invalid Credentials").setMessage("Please provide correct username and password.");
		builder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		return builder.create();
	}
	

	/**
	 * Shows a progress dialog, then sends the update request off the UI thread. The request is
	 * asynchronous: the reply arrives through notifySuccess, not through onPostExecute.
	 */
	private class updateSubscription extends AsyncTask<Void, Integer, Void> {
		String response;

		@Override
		protected void onPreExecute() {
			// This dialog is dismissed in updateSubscriptionPostExecuteMethod once the reply
			// arrives, or in the catch block below if sending fails.
			authenticating = new ProgressDialog(SubscriptionScreen.this);
			authenticating.requestWindowFeature(Window.FEATURE_NO_TITLE);
			authenticating
					.setMessage("Please wait while we process your request..");
			authenticating.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Gson gson = new Gson();
				String purchaseReceipt = null;
				// On restore the whole accumulated list is sent as one JSON array.
				if (purchaseList != null) {
					purchaseReceipt = gson.toJson(purchaseList);
				}
				
				Log.d("SubscriptionScreen", "isRestoreValue is" + isRestore);
				CustomPDFViewerActivity.LOG.debug("SubscriptionScreen....." + "isRestoreValue is" + isRestore);
				// On restore the reply flag is set only when a receipt exists, so a reply to a
				// request with no receipt is ignored by notifySuccess.
				if (isRestore) {
					if (purchaseReceipt != null) {
						isupdateSubscriptionCalled = true;
					}
					PdfServerRequest.updateSubscription(purchaseReceipt,
							guid, isRestore, SubscriptionScreen.this,SubscriptionScreen.this);
				} else {
					isupdateSubscriptionCalled = true;
					 // The purchase path sends the string form of the single purchase captured by
					 // the purchase listener.
					 PdfServerRequest.updateSubscription(subscriptionPurchase.toString(), guid, isRestore,  SubscriptionScreen.this,SubscriptionScreen.this);
					
					 
				}

			} catch (Exception e) {
				// If anything throws while building or sending the request, the progress dialog is
				// closed and the error is logged; no reply handling follows.
				if (authenticating != null) {
					authenticating.dismiss();
				}
				e.printStackTrace();
				CustomPDFViewerActivity.LOG.error("\nSubscriptionScreen....Exception Occured while updateSubscription" + e.getMessage());

			}

			return null;
		}

		/**
		 * Does nothing extra, because the server reply is handled through the VolleyInterface
		 * callbacks.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}


	/**
	 * Every click, including close, first requires subscription support from the billing helper.
	 * The guid is then read from preferences for the server request, and the clicked view picks a
	 * close, purchase or restore action.
	 */
	@Override
	public void onClick(View v) {
		
		//ask GooglePlay is in App-Billing is supported in device or not
        if (!mHelper.subscriptionsSupported()) {
            complain("Subscriptions not supported on your device yet. Sorry!");
            return;
        }

        guid = appPrefs.getAppPrefs().getString("guid", "");
		Map<String, String> articleParams = new HashMap<String, String>();
		switch (v.getId()) {

		case R.id.close_button:
			finish();
			break;

		//ProductID is the monthly SKU
		case R.id.monthlySubscriptionPrice:
			
		//check monthly subscription is already been purchased	
		if (isMonthly) { 
			// A monthly purchase is refused while a monthly or yearly subscription is active.
			alert("You're currently subscribed to Monthly Subscription!");
		} else { 

			//check yearly subscription is already been purchased
			if (isYearly) { 
				alert("You're currently subscribed to Yearly Subscription!");
			} else {
				// Set before the flow starts so that a failed server update later computes a
				// one-month expiry.
				subscriptionType = "Monthly";
				try {
					mHelper.launchPurchaseFlow(this, "com.hifi.1month",
							"subs", null, RC_REQUEST,
							mPurchaseFinishedListener, "");
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
				}
				articleParams.put("monthly_identifier", "com.hifi.1month");
				FlurryAgent
						.logEvent("SubscriptionPurchase", articleParams);
			}
		
			
		}
		
			break;
			
			//Restore products which were purchased by user using Google Play Store's account
		case R.id.restoreBtn:
			
			// Collects the purchase for each known SKU from the purchased inventory into local
			// variables, and records which SKUs were checked in an analytics map.
			Map<String, String> map = new HashMap<String, String>();
			Purchase yearlyPurchase = null;
			Purchase monthlyPurchase = null;
			Purchase sixMonthlyPurchase = null;
			Purchase threeMonthlyPurchase = null;
			Purchase oldPurchase1 = null;
			Purchase oldPurchase2 = null;
			Purchase oldPurchase3 = null;
			Purchase oldPurchase4 = null;
			Purchase oldPurchase5 = null;
			
			if (!"com.hifi.yearly".equals("")) {
				if (((AppDelegate) getApplication()).getPurchasedInventory() != null) {
					map.put(getString(R.string.sku_yearly), "com.hifi.yearly");
				 yearlyPurchase = ((AppDelegate) getApplication())
						.getPurchasedInventory().getPurchase(
								"com.hifi.yearly");
				}
			}

			
			if (!"com.hifi.1month".equals("")) {
				if (((AppDelegate) getApplication()).getPurchasedInventory() != null) {
					map.put(getString(R.string.sku_monthly), "com.hifi.1month");
					 monthlyPurchase = ((AppDelegate) getApplication())
							.getPurchasedInventory().getPurchase(
									"com.hifi.1month");
				}
			}

			if (!"".equals("")) {
				if (((AppDelegate) getApplication()).getPurchasedInventory() != null) {
					map.put(getString(R.string.sku_6month), "");
					 sixMonthlyPurchase = ((AppDelegate) getApplication())
							.getPurchasedInventory().getPurchase(
									"");
				}
			}
			
			if (!"".equals("")) {
				if (((AppDelegate) getApplication()).getPurchasedInventory() != null) {
					map.put(getString(R.string.sku_3month), "");
					 threeMonthlyPurchase = ((AppDelegate) getApplication())
							.getPurchasedInventory().getPurchase(
									"");
				}
			}

		
			if (!"".equals("")) {
				if (((AppDelegate) getApplication()).getPurchasedInventory() != null) {
					map.put("OLD_SKU1", "");
					oldPurchase1 = ((AppDelegate) getApplication())
							.getPurchasedInventory().getPurchase(
									"");
				}
			}
			
			if (!"".equals("")) {
				if (((AppDelegate) getApplication()).getPurchasedInventory() != null) {
					map.put("OLD_SKU2", "");
					oldPurchase2 = ((AppDelegate) getApplication())
							.getPurchasedInventory().getPurchase(
									"");
				}
			}
			
			if (!"".equals("")) {
				if (((AppDelegate) getApplication()).getPurchasedInventory() != null) {
					map.put("OLD_SKU3", "");
					oldPurchase3 = ((AppDelegate) getApplication())
							.getPurchasedInventory().getPurchase(
									"");
				}
			}
			
			if (!"".equals("")) {
				if (((AppDelegate) getApplication()).getPurchasedInventory() != null) {
					map.put("OLD_SKU4", "");
					oldPurchase4 = ((AppDelegate) getApplication())
							.getPurchasedInventory().getPurchase(
									"");
				}
			}
			
			if (!"".equals("")) {
				if (((AppDelegate) getApplication()).getPurchasedInventory() != null) {
					map.put("OLD_SKU5", "");
					oldPurchase5 = ((AppDelegate) getApplication())
							.getPurchasedInventory().getPurchase(
									"");
				}
			}

			
			FlurryAgent.logEvent("RestorePurchase", map);

			
			// Tiers are checked in the order yearly, monthly, six-month, three-month, so
			// subscriptionPurchase ends up as the last one found, while every one found is added
			// to purchaseList.
			if(yearlyPurchase != null){
				subscriptionPurchase = yearlyPurchase;
				purchaseList.add(yearlyPurchase);
				Log.d(TAG, "SubscriptionScreen yearly " + yearlyPurchase.toString());
				CustomPDFViewerActivity.LOG.debug("\nSubscriptionScreen yearly" + yearlyPurchase.toString());
			}
			
			if (monthlyPurchase != null){
				subscriptionPurchase = monthlyPurchase;
				purchaseList.add(monthlyPurchase);
				Log.d(TAG, "SubscriptionScreen monthly " + monthlyPurchase.toString());
				CustomPDFViewerActivity.LOG.debug("\nSubscriptionScreen monthly",monthlyPurchase.toString());
			}

			if(sixMonthlyPurchase != null){
				subscriptionPurchase = sixMonthlyPurchase;
				purchaseList.add(sixMonthlyPurchase);
				Log.d(TAG, "SubscriptionScreen monthly " + sixMonthlyPurchase.toString());
				CustomPDFViewerActivity.LOG.debug("\nSubscriptionScreen monthly",sixMonthlyPurchase.toString());
			}
			
			if(threeMonthlyPurchase != null){
				subscriptionPurchase = threeMonthlyPurchase;
				purchaseList.add(threeMonthlyPurchase);
				Log.d(TAG, "SubscriptionScreen monthly " + threeMonthlyPurchase.toString());
				CustomPDFViewerActivity.LOG.debug("\nSubscriptionScreen monthly",threeMonthlyPurchase.toString());
			}
			
			
			//restore all old subscriptions user has ever made after in-App Billing (Google Play Store)
			if(oldPurchase1 != null){
				// Older purchases are only added to the list sent to the server; they never become
				// subscriptionPurchase.
				purchaseList.add(oldPurchase1);
				CustomPDFViewerActivity.LOG.debug("\nSubscriptionScreen Old1" + oldPurchase1.toString());
				
			}
			
			if(oldPurchase2 != null){
				purchaseList.add(oldPurchase2);
				CustomPDFViewerActivity.LOG.debug("\nSubscriptionScreen Old1" + oldPurchase2.toString());
				
			}
			
			
			if(oldPurchase3 != null){
				purchaseList.add(oldPurchase3);
				CustomPDFViewerActivity.LOG.debug("\nSubscriptionScreen Old1" + oldPurchase3.toString());
				
			}
			
			if(oldPurchase4 != null){
				purchaseList.add(oldPurchase4);
				CustomPDFViewerActivity.LOG.debug("\nSubscriptionScreen Old1" + oldPurchase4.toString());
				
			}
			
			if(oldPurchase5 != null){
				purchaseList.add(oldPurchase5);
				CustomPDFViewerActivity.LOG.debug("\nSubscriptionScreen Old1" + oldPurchase5.toString());
				
			}
			
			
			if (monthlyPurchase == null && yearlyPurchase == null && sixMonthlyPurchase == null && threeMonthlyPurchase == null
					&& oldPurchase1 == null && oldPurchase2 == null && oldPurchase3 == null) {
				// Shown when none of the checked purchases were found, and no request is sent.
				complain(getString(R.string.complain_msg));
			} else {
				if (((AppDelegate) getApplication())
						.isNetworkAvailable(getApplicationContext())) {
					// Set before the task starts so that the list receipt is sent and the reply
					// takes the restore branch.
					isRestore = true;
					new updateSubscription().execute();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SubscriptionScreen.this);
					builder.setMessage("Network connection not available.")
							.setTitle("Connection error")
							.setCancelable(false)
							.setPositiveButton("OK", 
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {
											dialog.dismiss();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
			break;

			//ProductID is the three month SKU
		case R.id.threeMonthlySubscriptionPrice:
			
		//check three month subscription is already been purchased	
		if(isThreeMonthly){
			// A three-month purchase is refused while a three-month or yearly subscription is
			// active.
			alert("You're currently subscribed to Three Month Subscription!");
		}else{
			
			//check yearly subscription is already been purchased
			if(isYearly){
				alert("You're currently subscribed to Yearly Subscription!");
			}else{
			// Sets the three-month expiry period used if the server update fails.
			subscriptionType = "ThreeMonthly";
			try {
				mHelper.launchPurchaseFlow(this, "",
						"subs", null, RC_REQUEST,
						mPurchaseFinishedListener, "");
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
			
			articleParams.put("monthly_identifier", "");
			FlurryAgent
					.logEvent("SubscriptionPurchase", articleParams);
		}
		}
			break;
			
			
		case R.id.sixMonthlySubscriptionPrice:
			// A six-month purchase is refused while a six-month or yearly subscription is active.
			if (isSixMonthly) { 
				alert("You're currently subscribed to Six Month Subscription!");
			} else {
				if (isYearly) { 
					alert("You're currently subscribed to Yearly Subscription!");
				} else {
					subscriptionType = "SixMonthly";
					try {
						mHelper.launchPurchaseFlow(this, "",
								"subs", null, RC_REQUEST,
								mPurchaseFinishedListener, "");
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					}
					
					articleParams.put("monthly_identifier", "");
					FlurryAgent
							.logEvent("SubscriptionPurchase", articleParams);
				}
			
				
			}
			
			break;
			
		case R.id.yearlySubscriptionPrice:

		// A yearly purchase is refused while either a monthly or a yearly subscription is active.
		if(isMonthly){
			alert("You're currently subscribed to Monthly Subscription!");
		}else{
		if(isYearly){
			alert("You're currently subscribed to Yearly Subscription!");
		}else{
			// Sets the one-year expiry period used if the server update fails.
			subscriptionType = "Yearly";
			try {
				mHelper.launchPurchaseFlow(this, "com.hifi.yearly",
						"subs", null, RC_REQUEST,
						mPurchaseFinishedListener, "");
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
			articleParams.put("yearly_identifier", "com.hifi.yearly");
			FlurryAgent
					.logEvent("SubscriptionPurchase", articleParams);
		}
		
		}
            break;
        
		default:
			break;
		}
	}
	
	/**
	 * After the default back handling, reopens the viewer with CLEAR_TOP so it comes back to the
	 * top with the "flag" extra.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent();
		i.putExtra("flag", "true");
		i.setClass(SubscriptionScreen.this, CustomPDFViewerActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);

	}
	
	/**
	 * IabHelper must see the result first so it can finish the purchase started with RC_REQUEST
	 * and call mPurchaseFinishedListener; any result it does not handle goes to the default
	 * handler.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!mHelper.handleActivityResult(requestCode,
				resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}  
	}

	@Override
	public void notifyError(VolleyError error) {
	}

	/**
	 * The flag is cleared before handling, so a second reply to the same request is ignored, as is
	 * any reply that arrives when no update was sent.
	 */
	@Override
	public void notifySuccess(String response) {
			if(isupdateSubscriptionCalled){
				isupdateSubscriptionCalled = false;
				updateSubscriptionPostExecuteMethod(response);
			}
	}

}

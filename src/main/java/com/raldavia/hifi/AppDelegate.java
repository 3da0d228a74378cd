/*
 * Sets up app-wide state when the process starts. It gives the preferences helper the application
 * context and starts an asynchronous query of the two subscription SKUs through IabHelper. It also
 * counts started activities to raise a static foreground flag. Once the query succeeds the
 * inventory is kept, and both inventory getters return that one object, so store prices and owned
 * purchases live together. A refresh flag and a network check are also kept here for screens to
 * read.
 */
package com.raldavia.hifi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.raldavia.hifi.billing.IabHelper;
import com.raldavia.hifi.billing.IabResult;
import com.raldavia.hifi.billing.Inventory;
import com.raldavia.hifi.util.OneComAppPrefs;

import java.util.Arrays;

public class AppDelegate extends Application {
	private static boolean appWentToForground = false;
	private IabHelper mHelper;
	private Inventory inventory;
	private boolean refresh;
	private int startedActivities = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before anything reads preferences, since OneComAppPrefs has no context until
		// this call.
		OneComAppPrefs.setContext(this);
		mHelper = new IabHelper(this);
		mHelper.queryInventoryAsync(Arrays.asList("com.hifi.1month", "com.hifi.yearly"),
				new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						if (!result.isFailure()) {
							// Until a query succeeds, inventory stays null; a failed result leaves
							// it unchanged.
							inventory = inv;
						}
					}
				});

		// the app comes to the foreground when an activity starts while none was started
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityStarted(Activity activity) {
				// Post-increment: the flag is set only when the count goes from 0 to 1, so
				// switching between two started activities does not raise it again.
				if (startedActivities++ == 0) {
					setAppWentToForground(true);
				}
			}

			public void onActivityStopped(Activity activity) {
				startedActivities--;
			}

			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public IabHelper getmHelper() {
		return mHelper;
	}

	/** The store's prices */
	public Inventory getInventory() {
		return inventory;
	}

	/** The subscriptions the user owns */
	public Inventory getPurchasedInventory() {
		return inventory;
	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network counts as unavailable.
		return info != null && info.isConnected();
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	public boolean isRefresh() {
		return refresh;
	}

	public static boolean getAppWentToForground() {
		return appWentToForground;
	}

	public static void setAppWentToForground(boolean wentToForground) {
		appWentToForground = wentToForground;
	}
}

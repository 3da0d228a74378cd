package com.raldavia.hifi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

import example.magazines.PublisherServer;

/**
 * The start: Robolectric hosts the app. With the publisher's server stand-in
 * started and pointed at, this starts the launcher activity that the manifest
 * names and prints what its screen shows. Left out of the ordinary test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		PublisherServer server = new PublisherServer(Files.createTempDirectory("publisher").toFile());
		server.pointAt();
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		String launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		Activity screen = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class))
				.setup().get();
		System.out.println("== " + launcher + " shows:");
		print(screen.getWindow().getDecorView());
		server.stop();
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + view.getContentDescription());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

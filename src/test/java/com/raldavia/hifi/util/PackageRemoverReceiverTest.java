/*
 * Sends a package-removed broadcast to PackageRemoverReceiver and expects the app's data folder,
 * with a nested file, to be gone.
 */
package com.raldavia.hifi.util;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PackageRemoverReceiverTest {

	@Test
	public void removingTheAppDeletesItsDataFolder() throws Exception {
		File folder = new File("/data/data/com.raldavia.hifi/pdfReader/643e7759d79b67eedddac5515c5b137f/");
		new File(folder, "pdf/Masthead").mkdirs();
		// A file two levels down shows the folder is removed with its contents, not only when
		// empty.
		new File(folder, "pdf/Masthead/masthead.png").createNewFile();

		// addressed to the receiver: Robolectric's copy of the manifest's filter lacks its data scheme
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.raldavia.hifi"))
				.setComponent(new ComponentName(app, PackageRemoverReceiver.class)));
		// Broadcasts are delivered on the main looper, so it is idled before the check.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(folder.exists());
	}
}

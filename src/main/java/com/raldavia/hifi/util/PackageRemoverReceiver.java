/*
 * Whenever this receiver gets any broadcast, it deletes the app's pdfReader cache directory
 * through ResponseParser.deleteDirectory, without looking at the intent.
 */
package com.raldavia.hifi.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public class PackageRemoverReceiver extends BroadcastReceiver{

	
	@Override
	public void onReceive(Context context, Intent intent) {
		File linuxFilesFolder = new File("data/data/com.raldavia.hifi/pdfReader/643e7759d79b67eedddac5515c5b137f/");
		ResponseParser.deleteDirectory(linuxFilesFolder);
		
	}

}

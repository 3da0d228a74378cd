package com.raldavia.hifi.activity;

import android.app.Activity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The magazine reader; the app's log is written through its LOG
 */
public class CustomPDFViewerActivity extends Activity {
	public static Logger LOG = LoggerFactory.getLogger(CustomPDFViewerActivity.class);
	public static boolean isAddDisplayed = false;
}

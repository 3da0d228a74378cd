/*
 * Writes enough through the reader's logger to pass the log size limit and expects one roll to
 * hifi.1.log.
 */
package com.raldavia.hifi.util;

import static org.junit.Assert.assertTrue;

import com.raldavia.hifi.activity.CustomPDFViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SizeBasedTriggeringPolicyTest {

	@Test
	public void theAppsLogRollsAtItsMaximumSize() {
		File log = new File("/data/data/com.raldavia.hifi/pdfReader/log/hifi.log");
		File rolled = new File("/data/data/com.raldavia.hifi/pdfReader/log/hifi.1.log");
		rolled.delete();
		char[] line = new char[1000];
		Arrays.fill(line, 'x');
		// 1100 lines of 1000 one-byte characters come to over 1,100,000 bytes, past 1 MiB
		// (1,048,576), so the log must roll.
		for (int i = 0; i < 1100; i++) {
			CustomPDFViewerActivity.LOG.debug(new String(line));
		}
		assertTrue(rolled.length() >= 1024 * 1024);
		assertTrue(log.length() < 1024 * 1024);
	}
}

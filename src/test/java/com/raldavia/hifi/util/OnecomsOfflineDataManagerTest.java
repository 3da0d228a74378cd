/*
 * Checks the offline cache singleton. After its folder is deleted, every getter returns an empty
 * list. Data saved for tablets, phones, categories and adverts then reads back with its order and
 * fields intact.
 */
package com.raldavia.hifi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldavia.hifi.model.Advertisement;
import com.raldavia.hifi.model.Category;
import com.raldavia.hifi.model.PdfInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OnecomsOfflineDataManagerTest {

	@Test
	public void savedDataIsReadBackAndNothingSavedReadsEmpty() {
		File folder = new File("/data/data/com.raldavia.hifi/pdfReader/643e7759d79b67eedddac5515c5b137f/");
		ResponseParser.deleteDirectory(folder);
		// getPath drops the trailing slash, so these two files sit beside the folder rather than
		// in it, out of deleteDirectory's reach, and are deleted on their own.
		new File(folder.getPath() + "magazinesForTab.ser").delete();
		new File(folder.getPath() + "magazinesForPhone.ser").delete();
		OnecomsOfflineDataManager cache = OnecomsOfflineDataManager.getSingleInstance();
		assertTrue(cache.getOfflineDataForTab().isEmpty());
		assertTrue(cache.getOfflineDataForPhone().isEmpty());
		assertTrue(cache.getOfflineCategoriesForPhone().isEmpty());
		assertTrue(cache.getOfflineImagesForPhone().isEmpty());

		// deleteDirectory removed the folder, so it is made again before saving.
		folder.mkdirs();
		PdfInfo march = new PdfInfo("hifi.march", "0", "0", "2026-03-01");
		PdfInfo april = new PdfInfo("hifi.april", "1", "0", "2026-04-01");
		// Tablet data is a list of rows, each an array of issues; the one row here holds march,
		// then april.
		cache.saveDataAsOfflineForTab(new ArrayList<PdfInfo[]>(Arrays.<PdfInfo[]>asList(new PdfInfo[] { march, april })));
		cache.saveDataAsOfflineForPhone(new ArrayList<PdfInfo>(Arrays.asList(march, april)));
		Category news = new Category();
		news.categoryName = "News";
		cache.saveCategoryaAsOfflineForPhone(new ArrayList<Category>(Arrays.asList(news)));
		cache.saveImagesAsOfflineForPhone(new ArrayList<Advertisement>(Arrays.asList(new Advertisement())));

		// Index 1 of row 0 is april.
		assertEquals("hifi.april", cache.getOfflineDataForTab().get(0)[1].getIdentifier());
		assertEquals("1", cache.getOfflineDataForPhone().get(1).getIsSubscribeOnly());
		assertEquals("News", cache.getOfflineCategoriesForPhone().get(0).categoryName);
		assertEquals(1, cache.getOfflineImagesForPhone().size());
	}
}

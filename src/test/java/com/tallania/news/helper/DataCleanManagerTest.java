/*
 * Writes files into the application's internal and external cache directories, checks the measured
 * and formatted sizes, then cleans both caches and checks that they are empty.
 */
package com.tallania.news.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCleanManagerTest {

	@Test
	public void sizesAndCleansCaches() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		File sub = new File(c.getCacheDir(), "a/b");
		sub.mkdirs();
		Files.write(new File(sub, "x").toPath(), new byte[1000]);
		Files.write(new File(c.getCacheDir(), "y").toPath(), new byte[24]);
		Files.write(new File(c.getExternalCacheDir(), "z").toPath(), new byte[5]);
		// The 1000 bytes in the nested a/b/x and the 24 bytes in y add up to 1024, so sizes are
		// summed through subdirectories; z is in the external cache and is not counted here.
		assertEquals(1024, DataCleanManager.getFolderSize(c.getCacheDir()));
		assertEquals(0, DataCleanManager.getFolderSize(null));
		assertEquals("5B", DataCleanManager.getFormatSize(5));
		assertEquals("1KB", DataCleanManager.getFormatSize(1024));
		assertEquals("1.2MB", DataCleanManager.getFormatSize(1.2 * 1024 * 1024));

		assertTrue(DataCleanManager.cleanInternalCache(c));
		DataCleanManager.cleanExternalCache(c);
		// An empty listing means the a subdirectory was removed as well, not only the loose files.
		assertEquals(0, c.getCacheDir().list().length);
		assertEquals(0, c.getExternalCacheDir().list().length);
	}
}

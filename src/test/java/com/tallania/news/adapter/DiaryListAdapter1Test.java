/*
 * Checks that DiaryListAdapter1 clears the date line when it reuses a row for a diary that has no
 * date.
 */
package com.tallania.news.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tallania.news.model.Diary;
import com.tallania.news.qianxinan.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiaryListAdapter1Test {

	/** A diary without a date, bound to a row that showed a dated one, shows no date. */
	@Test
	public void recycledRowDropsTheEarlierDate() {
		Diary dated = new Diary();
		dated.setDate("2024-05-01 08:00");
		DiaryListAdapter1 adapter = new DiaryListAdapter1(RuntimeEnvironment.getApplication(), null,
				new ArrayList<Diary>(Arrays.asList(dated, new Diary())), null);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, parent);
		// A date with a time is shown as "发布：" plus the day part only; the time is dropped.
		assertEquals("发布：2024-05-01", ((TextView) row.findViewById(R.id.desc)).getText().toString());
		// The dated row, reused for the undated diary, must show an empty string, not the earlier
		// text.
		row = adapter.getView(1, row, parent);
		assertEquals("", ((TextView) row.findViewById(R.id.desc)).getText().toString());
	}
}

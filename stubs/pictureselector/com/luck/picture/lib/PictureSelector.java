// Replacement for PictureSelector: the system picker chooses, and its result becomes LocalMedia with file paths.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
	// What the pending pick started with (one picker at a time).
	static Context ctx;
	static List<LocalMedia> kept = new ArrayList<>();
	static int max = 1;
	private final Activity act;

	private PictureSelector(Activity a) {
		act = a;
	}

	public static PictureSelector create(Activity a) {
		return new PictureSelector(a);
	}

	public PictureSelectionModel openGallery(int mimeType) {
		return new PictureSelectionModel(act, mimeType);
	}

	// The earlier selection plus the picked files, at most maxSelectNum.
	public static List<LocalMedia> obtainMultipleResult(Intent data) {
		List<LocalMedia> out = new ArrayList<>(kept);
		ClipData clip = data == null ? null : data.getClipData();
		if (clip != null)
			for (int i = 0; i < clip.getItemCount(); i++)
				add(out, clip.getItemAt(i).getUri());
		else if (data != null && data.getData() != null)
			add(out, data.getData());
		return out.size() > max ? new ArrayList<>(out.subList(0, max)) : out;
	}

	private static void add(List<LocalMedia> out, Uri uri) {
		String path = "file".equals(uri.getScheme()) ? uri.getPath() : null;
		if (path == null) {
			try (Cursor c = ctx.getContentResolver().query(uri, new String[] { "_data" }, null, null, null)) {
				if (c != null && c.moveToFirst())
					path = c.getString(0);
			} catch (RuntimeException e) {
				// no _data column: copied below
			}
		}
		if (path == null)
			path = copy(uri);
		if (path != null)
			out.add(new LocalMedia(path));
	}

	// Copies a content Uri into the cache; null if it can't be read.
	private static String copy(Uri uri) {
		File f = new File(ctx.getCacheDir(), "pick_" + System.nanoTime() + "_" + uri.getLastPathSegment());
		try (InputStream in = ctx.getContentResolver().openInputStream(uri); OutputStream o = new FileOutputStream(f)) {
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;)
				o.write(b, 0, n);
			return f.getPath();
		} catch (Exception e) {
			return null;
		}
	}
}

// Replacement for PictureSelector: the picker's options; only the media type, the count and the earlier selection matter.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activity, media type, maximum count and earlier selection; forResult copies them into
 * PictureSelector's static fields and opens the Android system picker instead of the library's own
 * gallery screen, and every other option returns this unchanged.
 */
public class PictureSelectionModel {
	private final Activity act;
	private final int type;
	private int max = 9;
	private List<LocalMedia> selected;

	PictureSelectionModel(Activity a, int mimeType) {
		act = a;
		type = mimeType;
	}

	public PictureSelectionModel maxSelectNum(int n) {
		max = n;
		return this;
	}

	public PictureSelectionModel selectionMedia(List<LocalMedia> l) {
		selected = l;
		return this;
	}

	// Asks the system picker for files of the chosen type.
	public void forResult(int requestCode) {
		PictureSelector.ctx = act.getApplicationContext();
		PictureSelector.kept = selected == null ? new ArrayList<>() : new ArrayList<>(selected);
		PictureSelector.max = max;
		String mime = type == PictureConfig.TYPE_IMAGE ? "image/*"
				: type == PictureConfig.TYPE_VIDEO ? "video/*" : type == PictureConfig.TYPE_AUDIO ? "audio/*" : "*/*";
		Intent i = new Intent(Intent.ACTION_GET_CONTENT).setType(mime).addCategory(Intent.CATEGORY_OPENABLE)
				.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max - PictureSelector.kept.size() > 1);
		act.startActivityForResult(i, requestCode);
	}

	// Options of the library's own picker screen, which the system picker doesn't have.
	public PictureSelectionModel theme(int v) { return this; }
	public PictureSelectionModel minSelectNum(int v) { return this; }
	public PictureSelectionModel imageSpanCount(int v) { return this; }
	public PictureSelectionModel selectionMode(int v) { return this; }
	public PictureSelectionModel previewImage(boolean v) { return this; }
	public PictureSelectionModel previewVideo(boolean v) { return this; }
	public PictureSelectionModel enablePreviewAudio(boolean v) { return this; }
	public PictureSelectionModel compressGrade(int v) { return this; }
	public PictureSelectionModel isCamera(boolean v) { return this; }
	public PictureSelectionModel isZoomAnim(boolean v) { return this; }
	public PictureSelectionModel enableCrop(boolean v) { return this; }
	public PictureSelectionModel compress(boolean v) { return this; }
	public PictureSelectionModel compressMode(int v) { return this; }
	public PictureSelectionModel glideOverride(int w, int h) { return this; }
	public PictureSelectionModel withAspectRatio(int x, int y) { return this; }
	public PictureSelectionModel hideBottomControls(boolean v) { return this; }
	public PictureSelectionModel isGif(boolean v) { return this; }
	public PictureSelectionModel freeStyleCropEnabled(boolean v) { return this; }
	public PictureSelectionModel circleDimmedLayer(boolean v) { return this; }
	public PictureSelectionModel showCropFrame(boolean v) { return this; }
	public PictureSelectionModel showCropGrid(boolean v) { return this; }
	public PictureSelectionModel openClickSound(boolean v) { return this; }
}

package org.fenvedor.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.Upgrade;

/**
 * Compares the server's version (a versionCode) with the installed one and offers a newer one in
 * a dialog; "update now" downloads it through DownloadServices.
 */
public class UpgradeManager implements HttpHelper.HttpListener, DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener {

	/** The check failed. */
	public static final int RESULT_ERROR = 100;
	/** The server has the installed version. */
	public static final int RESULT_NEWEST = 101;
	/** The server has an older version. */
	public static final int RESULT_OLDER = 102;
	/** The user ignores the server's version. */
	public static final int RESULT_IGNORED = 103;
	/** The download started. */
	public static final int RESULT_UPDATING = 104;
	/** The user put the update off. */
	public static final int RESULT_LATER = 105;

	private static final String KEY_IGNORED = "upgrade_ignored_version";
	// 0: push notifications use ids from 1.
	private static final int NOTIFY_ID = 0;

	private final Context mContext;
	private final Class<?> mMainCls;
	private String mCheckUrl, mTitle, mLaterLabel, mUpdateLabel, mIgnoreLabel;
	private boolean mAuto;
	private IUpgradeListener mListener;
	private Upgrade mUpgrade;

	public UpgradeManager(Context context, Class<?> mainActivityClass) {
		mContext = context;
		mMainCls = mainActivityClass;
	}

	public void setCheckUrl(String url) { mCheckUrl = url; }
	/** The silent start-up check: an ignored version is not offered again. */
	public void setAuto(boolean auto) { mAuto = auto; }
	public void setTitle(String title) { mTitle = title; }
	public void setRemindMeLaterLabel(String label) { mLaterLabel = label; }
	public void setUpdateNowLabel(String label) { mUpdateLabel = label; }
	public void setIgnoreThisVersionLabel(String label) { mIgnoreLabel = label; }
	public void setUpgradeListener(IUpgradeListener listener) { mListener = listener; }

	/**
	 * Reads the server's version off the UI thread; the result reaches the listener.
	 */
	public void checkVersion() {
		new HttpHelper("upgrade", this, null, null, 0).request(mCheckUrl);
	}

	@Override
	public void onHttpFinished(String cmd, String body, int status, int id) {
		Parser.ParsedResult r = Parser.parseUpgrade(body, status);
		int version, installed;
		try {
			mUpgrade = (Upgrade) r.obj;
			version = Integer.parseInt(mUpgrade.getVersion());
			installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			mListener.onUpgradeResult(RESULT_ERROR);
			return;
		}
		if (version == installed) {
			mListener.onUpgradeResult(RESULT_NEWEST);
		} else if (version < installed) {
			mListener.onUpgradeResult(RESULT_OLDER);
		} else if (mAuto && mUpgrade.getVersion().equals(Utils.getPrefString(mContext, KEY_IGNORED))) {
			mListener.onUpgradeResult(RESULT_IGNORED);
		} else {
			new AlertDialog.Builder(mContext).setTitle(mTitle).setMessage(mUpgrade.getChanges())
					.setPositiveButton(mUpdateLabel, this).setNeutralButton(mLaterLabel, this)
					.setNegativeButton(mIgnoreLabel, this).setOnCancelListener(this).show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Intent intent = new Intent(mContext, DownloadServices.class);
			intent.putExtra("url", mUpgrade.getUrl());
			intent.putExtra("notifyId", NOTIFY_ID);
			intent.putExtra("mainActivityCls", mMainCls);
			mContext.startService(intent);
			mListener.onUpgradeResult(RESULT_UPDATING);
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			Utils.savePref(mContext, KEY_IGNORED, mUpgrade.getVersion());
			mListener.onUpgradeResult(RESULT_IGNORED);
		} else {
			mListener.onUpgradeResult(RESULT_LATER);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		mListener.onUpgradeResult(RESULT_LATER);
	}
}

/*
 * Shows an about screen with the installed version name, a back control and a manual upgrade
 * check. The static action method clears the app-wide new flag before starting this activity.
 * onCreate wires the clicks: the back icon finishes, the check button runs checkUpgrade, and
 * tapping the name text toasts that text. checkUpgrade stops with a notice when offline; otherwise
 * it configures a fresh UpgradeManager with the check URL and localized labels, then maps the
 * result code to an optional toast. onResume and onPause report page enter and leave under TAG.
 */
package com.tallania.news;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Utils;
import com.tallania.news.qianxinan.R;
import com.ut.UT;

import org.fenvedor.library.debug.DEBUG;
import org.fenvedor.library.net.Connectivity;
import org.fenvedor.upgrade.IUpgradeListener;
import org.fenvedor.upgrade.UpgradeManager;

public class AboutActivity extends BaseActivity {

	private static final String TAG = "AboutActivity";
	private UpgradeManager mUpdator;
	private TextView text_name;
	
	public static void action(Context from, String kind) {
		App app = App.instance();
		app.setNew(false);
		from.startActivity(new Intent(from, AboutActivity.class));
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_about;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView titleText = (TextView) findViewById(R.id.titlebar_text);
		titleText.setText(R.string.action_about);
		ImageView backIcon = (ImageView) findViewById(R.id.titlebar_bt);
		backIcon.setImageResource(R.drawable.ic_back_white);
		TextView versionText = (TextView) findViewById(R.id.text_version);
		
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		String packageName = getPackageName();
		PackageInfo packageInfo;
		// If the package lookup fails, the version text keeps whatever the layout set. Otherwise
		// it reads the app_version label, a space, then versionName, e.g. the label followed by
		// 2.0.1.
		try {
			packageInfo = getPackageManager().getPackageInfo(packageName, 0);
			String packageVersion = packageInfo.versionName;
			versionText.setText(getResources().getString(R.string.app_version)
					+ " " + packageVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		Button checkUpdateBt = (Button) findViewById(R.id.btn_check_update);
		checkUpdateBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkUpgrade();
			}
		});
		
		text_name = (TextView) findViewById(R.id.text_name);
		text_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(AboutActivity.this, text_name.getText().toString(), Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void initView() {
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
			// Home is the only handled case, so no break is needed. It calls onBackPressed and
			// still falls through to super.
			case android.R.id.home:
				onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Leave is reported before super.onPause, and enter before super.onResume, both under the
		// same TAG.
		UT.Page.leave(this, TAG);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		UT.Page.enter(this, TAG);
		super.onResume();
	}

	private void checkUpgrade() {
		// Returning here happens before any toast or manager is created, so mUpdator keeps its
		// previous value.
		if (!Connectivity.isConnected(this)) {
			Utils.notifyNoNetwork(this);
			return;
		}
		Toast.makeText(this, R.string.check_upgrading, Toast.LENGTH_LONG).show();
		
		// Each tap builds a new manager. The URL, labels and listener are all set before
		// checkVersion is called.
		mUpdator = new UpgradeManager(this, MainActivity.class);
		String url = Protocol.genCheckUpgrade();
		DEBUG.i(TAG, "check upgrade:" + url);
		mUpdator.setCheckUrl(url);
		
		Resources res = getResources();
		mUpdator.setAuto(false);
		mUpdator.setTitle(res.getString(R.string.btn_checkupdate));
		mUpdator.setRemindMeLaterLabel(res.getString(R.string.btn_remind_later));
		mUpdator.setUpdateNowLabel(res.getString(R.string.btn_update_now));
		mUpdator.setIgnoreThisVersionLabel(res
				.getString(R.string.btn_ignore_version));
		mUpdator.setUpgradeListener(new IUpgradeListener() {
			@Override
			public void onUpgradeResult(int code) {
				// codes 101 and 102 keep the "newest" message, 103 means ignored, others show nothing
				int msg = R.string.update_newest;
				// RESULT_OLDER also keeps the update_newest message, because msg starts with it.
				// Only the default branch sets 0, which the msg > 0 check then suppresses.
				switch (code) {

				case UpgradeManager.RESULT_NEWEST:
					DEBUG.i(TAG, "code:" + code);
					break;

				case UpgradeManager.RESULT_OLDER:
					DEBUG.i(TAG, "code:" + code);
					break;

				case UpgradeManager.RESULT_IGNORED:
					msg = R.string.update_ignored;
					break;

				default:
					msg = 0;
					break;
				}
				// The field is cleared once a result arrives; the next check creates a new manager
				// anyway.
				mUpdator = null;
				if (msg > 0) {
					Toast.makeText(AboutActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		mUpdator.checkVersion();
	}

	@Override
	public void finish() {
		super.finish();
		// Must follow super.finish(); 0 gives the next screen no enter animation while this one
		// slides out to the right.
		overridePendingTransition(0, R.anim.slide_out_right);
	}
}

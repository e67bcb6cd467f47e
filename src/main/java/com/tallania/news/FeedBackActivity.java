/*
 * Shows the app's version name and lets the user start an upgrade check. onCreate reads the
 * version from PackageManager and wires the back and check buttons. checkUpgrade builds an
 * UpgradeManager with the check URL and localized button labels, and its listener reports the
 * result and clears mUpdator. Page enter and leave are reported to UT on resume and pause.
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

public class FeedBackActivity extends BaseActivity{
    private static final String TAG = "AboutActivity";
    /**
     * Non-null while a check is running; the result listener resets it so a later tap can start a
     * new check.
     */
    private UpgradeManager mUpdator;

    public static void action(Context context, String from) {
        // Clears the App instance's flag with setNew(false) before opening the screen.
        App.instance().setNew(false);
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        TextView titleView = (TextView) findViewById(R.id.titlebar_text);
        titleView.setText(R.string.action_about);
        ImageView backView= (ImageView) findViewById(R.id.titlebar_bt);
        TextView version= (TextView) findViewById(R.id.text_version);
        backView.setImageResource(R.drawable.ic_back_white);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The version text is the app_version label, a space, then versionName; if the package
        // lookup fails, the field keeps its layout text.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String versionName = info.versionName;
            version.setText(getResources().getString(R.string.app_version)+" "+ versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        findViewById(R.id.btn_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpgrade();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item triggers back navigation, and the item still passes on to the default
        // handler.
        if(id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        UT.Page.leave(this, TAG);
        super.onPause();
    }

    @Override
    protected void onResume() {
        UT.Page.enter(this, TAG);
        super.onResume();
    }

    private void checkUpgrade() {
        // Without connectivity the user is told, and no check starts.
        if(!Connectivity.isConnected(this)) {
            Utils.notifyNoNetwork(this);
            return;
        }

        // This toast shows on every tap while online, even when a check is already running and the
        // method returns right after.
        Toast.makeText(this, R.string.check_upgrading, Toast.LENGTH_LONG).show();

        if(mUpdator != null) {
            return;
        }

        mUpdator = new UpgradeManager(this, MainActivity.class);

        // 检查升级
        String url = Protocol.genCheckUpgrade();
        DEBUG.i(TAG, "check upgrade:" + url);
        mUpdator.setCheckUrl(url);

        Resources res = getResources();
        mUpdator.setTitle(res.getString(R.string.btn_checkupdate));
        mUpdator.setRemindMeLaterLabel(res.getString(R.string.btn_remind_later));
        mUpdator.setUpdateNowLabel(res.getString(R.string.btn_update_now));
        mUpdator.setIgnoreThisVersionLabel(res.getString(R.string.btn_ignore_version));
        mUpdator.setUpgradeListener(new IUpgradeListener() {
            @Override
            public void onUpgradeResult(int resultCode) {
                // Newest and older results both show update_newest, ignored shows update_ignored,
                // and any other code sets msgId to 0 so no toast appears.
                int msgId = R.string.update_newest;
                switch (resultCode) {
                    case UpgradeManager.RESULT_NEWEST:
                        DEBUG.i(TAG, "code:" + resultCode);
                        break;
                    case UpgradeManager.RESULT_OLDER:
                        DEBUG.i(TAG, "code:" + resultCode);
                        break;
                    case UpgradeManager.RESULT_IGNORED:
                        msgId = R.string.update_ignored;
                        break;
                    default:
                        msgId = 0;
                        break;
                }
                // Cleared for every result so the button can run another check.
                FeedBackActivity.this.mUpdator = null;
                if(msgId > 0) {
                    Toast.makeText(FeedBackActivity.this, msgId, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Starts the check; the answer arrives through the listener above.
        mUpdator.checkVersion();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
    }
}

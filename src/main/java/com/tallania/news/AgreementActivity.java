/*
 * Shows the user agreement screen: the title bar gets the agreement title and its button closes
 * the screen, while the agreement text itself comes from the layout.
 */
package com.tallania.news;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tallania.news.qianxinan.R;

/**
 * 用户协议: the agreement text under a title bar.
 */
public class AgreementActivity extends BaseActivity {

	public static void action(Context context) {
		context.startActivity(new Intent(context, AgreementActivity.class));
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_agreement;
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.titlebar_text)).setText(R.string.agreement_title);
		findViewById(R.id.titlebar_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() returns to whichever screen started this one.
				finish();
			}
		});
	}
}

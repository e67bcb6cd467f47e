/*
 * Receives WeChat SDK callbacks for this app and reacts to the result of a share. A successful
 * response sends a "share" request to the user API, and its reply adds any awarded gold to the
 * current user before the activity closes. Every other result code clears the App new flag and
 * closes at once.
 */
package com.tallania.news.qianxinan.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tallania.news.App;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.model.User;
import com.tallania.news.qianxinan.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.fenvedor.library.debug.DEBUG;

public class WXEntryActivity extends FragmentActivity implements IWXAPIEventHandler, HttpHelper.HttpListener {

    private static final String TAG = "WXEntryActivity";

    private IWXAPI mWXApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_help);
		
		DEBUG.i("kk", "WXEntryActivity");
	
		mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		// The SDK dispatches the launching intent to onReq or onResp on this handler.
		mWXApi.handleIntent(getIntent(), this);
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Stores the new intent so later getIntent calls see it, then hands it to the SDK as well.
        setIntent(intent);
        mWXApi.handleIntent(intent, this);
    }

    @Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		// On success the activity stays open until onHttpFinished finishes it after the share
		// request returns.
		case BaseResp.ErrCode.ERR_OK:
			onShareSuccess();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			DEBUG.i(TAG, "resp.errCode:"+resp.errCode);
			App.instance().setNew(false);
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			DEBUG.i(TAG, "resp.errCode:"+resp.errCode);
			App.instance().setNew(false);
			finish();
			break;
		default:
			DEBUG.i(TAG, "resp.errCode:"+resp.errCode);
			App.instance().setNew(false);
			finish();
			break;
		}
	}
	
	private void onShareSuccess() {
		String url = Protocol.genUserApiUrl("share", null, null);
		HttpHelper helper = new HttpHelper("share", this, null, null, 0);
		helper.request(url);
	}
	
	@Override
	public void onHttpFinished(String cmd, String response, int status,
			int id) {
		if(cmd.equals("share")){
			User user = App.instance().getUser_2();
			Parser.ParsedResult result = Parser.parseShare(response, status);
			if (result.isSuccess()) {
				// The parsed page field carries the gold awarded for the share; only positive
				// amounts are added to the balance and recorded as the latest gain.
				int gold = result.page;
				if (gold > 0) {
					user.setGold(user.getGold() + gold);
					user.setGoldActive(gold);
				}
			}
		}
		// Closes for every response cmd, whether parsing succeeded or not.
		finish();
	}
}

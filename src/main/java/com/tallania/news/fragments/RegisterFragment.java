/*
 * Shows a dialog in one of two modes chosen by a boolean argument. The registration form posts the
 * username, password, the phone passed in, a nickname and a sex code. The password-reset form asks
 * for an SMS code for a typed phone, then posts that phone, the code and a new password. Each
 * click handler checks its fields, hides the keyboard, shows a cancellable progress dialog and
 * starts an HttpHelper request; onHttpFinished routes the reply by task name and then closes the
 * progress. The progress field doubles as a busy flag, and a handler loop plus a saved timestamp
 * limit code requests to one per minute.
 */
package com.tallania.news.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tallania.news.App;
import com.tallania.news.MainActivity;
import com.tallania.news.helper.CustomProgress;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.MsgHandler;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.helper.Utils;
import com.tallania.news.model.User;
import com.tallania.news.qianxinan.R;
import com.ut.UT;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.fenvedor.library.debug.DEBUG;

public class RegisterFragment extends DialogFragment implements HttpHelper.HttpListener,
        View.OnClickListener,MsgHandler.MsgListener{
    /**
     * Sent with the analytics event each time the dialog is built.
     */
    private static final String TAG = "register";
    /**
     * Holds the most recent request so cancelRequest can abort it; each send creates a new helper
     * and replaces it.
     */
    protected HttpHelper mHttpHelper;
    /**
     * Delivers MSG_CODE messages back to handleMessage on this fragment, which drives the resend
     * countdown.
     */
    private MsgHandler mHandler = new MsgHandler(this);
    /**
     * Non-null only while a progress dialog is up, which is what isLoading reads as the busy flag.
     */
    private CustomProgress mProgress;
    private View mRegisterLayout;
    private View mGetlostPwdLayout;

    private EditText mEditName;
    private EditText mEditPwd;
    private EditText mEditNickname;
    private RadioButton mRadioSex1;
    private RadioButton mRadioSex2;
    private TextView mTextSendCode;
    private EditText mEditTextPhone;
    private EditText mEditTextCode;
    private EditText mEditTextNewPwd;
    private EditText mEditTextConfirmPwd;
    private Button mBtnEditor;
    
    private TextView mTitle;
    private Button mBtnRegister;
    /**
     * The phone from the arguments, sent with registration; the reset form uses the typed phone
     * instead.
     */
    private String phone;
    
    private static final int MSG_CODE = 1;
    private static final int DEFAULT_REMAIN = 60;
    /**
     * Seconds left on the resend label; set back to DEFAULT_REMAIN on each accepted send and
     * lowered by one per tick.
     */
    private int mTimeRemain = DEFAULT_REMAIN;
    /**
     * Preference key holding the time in milliseconds of the last accepted code request; a failed
     * reply sets it back to 0.
     */
    public static final String KEY_CODE_SENT = "key_code_sent";
    /**
     * 60 × 1000 ms equals DEFAULT_REMAIN seconds, so the label countdown and the preference check
     * cover the same span.
     */
    public static final int CODE_INTERVAL = 60*1000;
    
    /**
     * Given to the progress dialog, so cancelling it aborts the running request and clears
     * mProgress.
     */
    private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            cancelRequest();
        }
    };
    
    /**
     * True selects the reset form, false the registration form.
     */
    private boolean mbChangePwd;
    
    public static RegisterFragment newInstance(boolean changePwd,String mobilePhone) {
        RegisterFragment f = new RegisterFragment();

        Bundle args = new Bundle();
        f.setArguments(args);

        // Both values are kept in args, so a rebuilt dialog has them too. onCreateDialog reads
        // them before init, which reads mbChangePwd to choose the layout.
        args.putBoolean("changePwd", changePwd);
        args.putString("phone", mobilePhone);
        
        return f;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	// Records an analytics event tagged with TAG every time the dialog is created.
    	UT.Ext.commitEvent(123, TAG);
        mbChangePwd = getArguments().getBoolean("changePwd");
        phone = getArguments().getString("phone");
        // The dialog is built and shown here with the LoginDialog style and no title, holding the
        // inflated form.
        Dialog dlg = new Dialog(getActivity(), R.style.LoginDialog);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_register, null,
                false);
        init(v);
        dlg.setTitle(null);
        dlg.setContentView(v);
        dlg.show();
        return dlg;
    }

    private void init(View v) {
        mTitle = (TextView)v.findViewById(R.id.title_tv);
        mBtnRegister = (Button)v.findViewById(R.id.btn_register);
        mEditName= (EditText)v.findViewById(R.id.editTextName);
        mEditPwd= (EditText)v.findViewById(R.id.editTextPwd);
        mEditNickname= (EditText)v.findViewById(R.id.editTextNikename);
        mRadioSex1 = (RadioButton)v.findViewById(R.id.sex1);
        mRadioSex2 = (RadioButton)v.findViewById(R.id.sex2);
        // Sex1 starts checked, so startRegister sends "1" unless the user picks the other button.
        mRadioSex1.setChecked(true);
        
        mTextSendCode = (TextView)v.findViewById(R.id.text_sendcode);
        mEditTextPhone = (EditText)v.findViewById(R.id.editTextPhone);
        mEditTextCode = (EditText)v.findViewById(R.id.editTextCode);
        mEditTextNewPwd = (EditText)v.findViewById(R.id.editTextNewPwd);
        mEditTextConfirmPwd = (EditText)v.findViewById(R.id.editTextConfirmPwd);
        mBtnEditor = (Button) v.findViewById(R.id.btn_editor);
        mRegisterLayout = v.findViewById(R.id.register_layout);
        mGetlostPwdLayout = v.findViewById(R.id.getlost_layout);
        if(mbChangePwd)
        {
        	mTitle.setText("找回密码");
        	mRegisterLayout.setVisibility(View.GONE);
        	mGetlostPwdLayout.setVisibility(View.VISIBLE);
        }
        else
        {
        	mTitle.setText("账号信息");
        	mRegisterLayout.setVisibility(View.VISIBLE);
        	mGetlostPwdLayout.setVisibility(View.GONE);
        }
        // The name field is prefilled from the user that App returns.
        User user = App.instance().getUser_2();
        mEditName.setText(user.getUserName());
        if(mbChangePwd)
        {
        	mRegisterLayout.setVisibility(View.GONE);
        	mGetlostPwdLayout.setVisibility(View.VISIBLE);
        }
        else
        {
        	mRegisterLayout.setVisibility(View.VISIBLE);
        	mGetlostPwdLayout.setVisibility(View.GONE);
        }
        mTextSendCode.setOnClickListener(this);
        v.findViewById(R.id.back_bt).setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mBtnEditor.setOnClickListener(this);
        // Ensures no progress is showing; when mProgress is already null this does nothing.
        showLoading(false);
    }

    // In non-release builds a failed registration is turned into a fake success.
    private void testData(Parser.ParsedResult ret, User user) {

        // Release builds leave the parsed result and user untouched.
        if (App.RELEASE) {
            return;
        }

        if (!ret.isSuccess()) {
            ret.code = 200;
            user.setId("98798797");
            user.setName("小石头");
        }

    }

    @Override
    public void onClick(View v) {
        // The four ids match the views given this listener in init.
        switch (v.getId()) {

            case R.id.text_sendcode:
                startSendCode();
                break;
            case R.id.btn_register:   
                startRegister();
                break;
            case R.id.back_bt:
            	dismiss();
            	break;
            case R.id.btn_editor:
            	startGetlostpwd();
            	break;
        }
    }
    
    /**
     * The request is sent only if the phone number is valid and more than CODE_INTERVAL ms have
     * passed since the last send.
     */
    private void startSendCode() {
        String mobile = mEditTextPhone.getEditableText().toString();
        if (!User.isValidMobile(mobile)) {
            Toast.makeText(getActivity(), R.string.e_mobile, Toast.LENGTH_SHORT).show();
            return;
        }

        // Example: last send at t, tap at t+30000 gives 30000, not above 60000, so the too-fast
        // toast shows; at t+61000 the send goes ahead.
        long timeSended = Utils.getPrefLong(getActivity(), KEY_CODE_SENT);
        long now = System.currentTimeMillis();
        if (now - timeSended > CODE_INTERVAL) 
        {
            // Checked only once the interval has passed, so a busy dialog silently ignores the
            // tap.
            if (isLoading()) {
                return;
            }
            // The timestamp is saved before any reply arrives; a failed regcode reply resets it to
            // 0 so a retry need not wait.
            Utils.savePref(getActivity(), KEY_CODE_SENT, now);
            mTimeRemain = DEFAULT_REMAIN;
            sendCode(mobile);
            // Progress and countdown start together; the countdown keeps ticking after the
            // progress closes.
            showLoading(true);
            startTimer();
        } 
        else 
        {
            Toast.makeText(getActivity(), R.string.e_too_fast, Toast.LENGTH_SHORT)
                    .show();
        }

    }
    private void startRegister() {
        String name = mEditName.getEditableText().toString();
        // Only an empty string is rejected; text of spaces passes.
        if (name.equals("")) {
            Toast.makeText(getActivity(), R.string.e_username_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        String pwd = mEditPwd.getEditableText().toString();

        if (pwd.equals("")) {
            Toast.makeText(getActivity(), R.string.e_pwd_empty, Toast.LENGTH_SHORT).show();
            mEditPwd.requestFocus();
            return;
        }
        // Example: "12345" is rejected, "123456" is accepted.
        if (pwd.length() < 6) {
            Toast.makeText(getActivity(), R.string.e_pwd_length, Toast.LENGTH_SHORT).show();
            mEditPwd.requestFocus();
            return;
        }
        
        String nickname = mEditNickname.getEditableText().toString();
        if (nickname.equals("")) {
            Toast.makeText(getActivity(), R.string.e_name_empty, Toast.LENGTH_SHORT).show();
            mEditNickname.requestFocus();
            return;
        }
         
        // Stays empty if neither radio button is checked; otherwise "1" for sex1 and "0" for sex2,
        // the later check winning.
        String sex = "";
        if(mRadioSex1.isChecked())
        	sex = "1";
        if(mRadioSex2.isChecked())
        	sex = "0";
        if (isLoading()) {
            return;
        }
        // Picks the focused field for hideSoftKeyboard; null is passed when none of the three has
        // focus.
        EditText hideView = null;
        if (mEditName.isFocused()) {
            hideView = mEditName;
        } else if (mEditPwd.isFocused()) {
            hideView = mEditPwd;
        }
        else if (mEditNickname.isFocused()) {
            hideView = mEditNickname;
        }
        Utils.hideSoftKeyboard(getActivity(), hideView);
        showLoading(true);
        // Sends the phone from the arguments, not the phone field of the reset form.
        register(name, pwd, phone, nickname, sex);
    }
    
    private void startGetlostpwd() {
        // Here the busy check comes first, before any validation toast can appear.
        if (isLoading()) {
            return;
        }

        String mobile = mEditTextPhone.getEditableText().toString();
        if (!User.isValidMobile(mobile)) {
            Toast.makeText(getActivity(), R.string.e_mobile, Toast.LENGTH_SHORT).show();
            return;
        }
        String code = mEditTextCode.getEditableText().toString();

        if (!User.isValidCode(code)) {
            Toast.makeText(getActivity(), R.string.e_code, Toast.LENGTH_SHORT).show();
            return;
        }
        
        String pwd = mEditTextNewPwd.getEditableText().toString();

        if (pwd.equals("")) {
            Toast.makeText(getActivity(), R.string.e_pwd_empty, Toast.LENGTH_SHORT).show();
            mEditTextNewPwd.requestFocus();
            return;
        }
        if (pwd.length() < 6) {
            Toast.makeText(getActivity(), R.string.e_pwd_length, Toast.LENGTH_SHORT).show();
            mEditTextNewPwd.requestFocus();
            return;
        }
        String pwdConfirm = mEditTextConfirmPwd.getEditableText().toString();

        // An empty or mismatched confirmation shows the same message, and focus goes back to the
        // new password field.
        if (pwdConfirm.equals("")||!pwd.equals(pwdConfirm)) {
            Toast.makeText(getActivity(), R.string.e_confirmpwd_empty, Toast.LENGTH_SHORT).show();
            mEditTextNewPwd.requestFocus();
            return;
        }

        EditText hideView = null;
        if (mEditTextPhone.isFocused()) {
            hideView = mEditTextPhone;
        } else if (mEditTextCode.isFocused()) {
            hideView = mEditTextCode;
        } else if (mEditTextNewPwd.isFocused()) {
            hideView = mEditTextNewPwd;
        } else if (mEditTextConfirmPwd.isFocused()) {
            hideView = mEditTextConfirmPwd;
        }
        Utils.hideSoftKeyboard(getActivity(), hideView);
        
        showLoading(true);
        getlostpwd(mobile,code, pwd);
    }
    private void sendCode(String mobile) 
    {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The code request sends action "getlost" to the regcode endpoint with the typed phone.
        params.add(new BasicNameValuePair("action", "getlost"));
        params.add(new BasicNameValuePair("phone", mobile));
        // The task name given here is the key onHttpFinished matches to route the reply.
        mHttpHelper = new HttpHelper("regcode", this, params, null, 0);

        String url = Protocol.genUserUrl("regcode");
        mHttpHelper.request(url);
        
    }
    
    private void register(String name, String pwd, String phone, String truename, String sex) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", name));
        params.add(new BasicNameValuePair("password", pwd));
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("truename", truename));
        params.add(new BasicNameValuePair("sex", sex));
        mHttpHelper = new HttpHelper("register", this, params, null, 0);

        String url = Protocol.genUserUrl("register");
        mHttpHelper.request(url);
        // Logs the request URL at error level.
        DEBUG.e("register", url);
    }
    private void getlostpwd(String phone, String code, String newpwd) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("newpwd", newpwd));
        mHttpHelper = new HttpHelper("getlostpwd", this, params, null, 0);

        String url = Protocol.genUserUrl("getlostpwd");
        mHttpHelper.request(url);
        DEBUG.e("register", url);
    }
    
    @Override
    public void dismiss() {
        // Removes any pending tick first, so handleMessage does not set the label after the dialog
        // is gone.
        stopTimer();
        super.dismiss();
    }
    
    // Ticks once per second to update the resend countdown.
    private void startTimer() {
        // Posts one tick a second later; handleMessage posts the next one, so the loop runs one
        // message at a time.
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_CODE), 1000);
    }
    
    private void stopTimer() {
        // Drops any pending tick, which ends the countdown loop.
        mHandler.removeMessages(MSG_CODE);
    }

    
    private void showAgreement() {
    	MainActivity.instance().showAgreement();
    }
    
    private boolean isLoading() {
        return mProgress != null;
    }
    
    protected void cancelRequest() {
        if (mHttpHelper != null) {
            mHttpHelper.cancel(true);
        }
        showLoading(false);
    }
    
    /**
     * Every caller that shows progress checks isLoading first, so only one progress dialog exists
     * at a time.
     */
    public void showLoading(boolean show) {
        if (show) {
            mProgress = CustomProgress.show(getActivity(), "请稍后...", true, mCancelListener);
        } else {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        }
    }
    @Override
    public void handleMessage(Message msg) {

        // Trace: from 60 the first tick shows "59秒" and reschedules; the tick that reaches 0
        // restores the send-code label and posts nothing, about 60 seconds after the send.
        mTimeRemain--;
        if (mTimeRemain <= 0) {
            mTextSendCode.setText(R.string.send_code);
        } else {
            // Stops rescheduling once the fragment no longer shows as a dialog.
            if (!isFinishing()) {

                mTextSendCode.setText(mTimeRemain + "秒");
                startTimer();
            }
        }

    }
    
    @Override
    public boolean isFinishing() {
        // Reports finishing whenever the fragment is not set to show as a dialog.
        return !super.getShowsDialog();
    }
    
    @Override
    public void onHttpFinished(String taskName, String res, int resCode, int id) {
        // Task names are the ones passed to HttpHelper in sendCode, register and getlostpwd.
        if (taskName.equals("regcode")) {
            Parser.ParsedResult ret = Parser.parseCode(res, resCode);
            if (ret.isSuccess()) {

                Toast.makeText(getActivity(), R.string.sms_code_sended, Toast.LENGTH_LONG).show();
            }
            else 
            {
                // Resetting the timestamp to 0 makes the next tap pass the interval check; the
                // countdown is stopped and its label restored at once.
                Utils.savePref(getActivity(), KEY_CODE_SENT, 0L);
                String err = ret.getErrorMessage();
                mTextSendCode.setText(R.string.send_code);
                stopTimer();
                Toast.makeText(getActivity(), err, Toast.LENGTH_LONG).show();
            }
        }
        else 
        if (taskName.equals("register")) {
        	User user = new User();
            // parseUser fills the user from the reply; testData may then overwrite both result and
            // user in non-release builds.
            Parser.ParsedResult ret = Parser.parseUser(res, resCode, user);
            testData(ret, user);
            if (ret.isSuccess()) {
                // The dialog closes on success; on failure it stays open with the server's message
                // so the user can correct the form.
                dismiss();
                Toast.makeText(getActivity(), "注册成功，请耐心等待审核", Toast.LENGTH_LONG).show();
                
            } else {

                String err = ret.getErrorMessage();
                Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
            }
        }   
        else 
        if (taskName.equals("getlostpwd")) {
            Parser.ParsedResult ret = Parser.parseCode(res, resCode);
            if (ret.isSuccess()) {
                Toast.makeText(getActivity(), R.string.e_pwd_changed, Toast.LENGTH_LONG).show();
                // Clears pending ticks before dismissing, which also stops the timer.
                mHandler.removeMessages(MSG_CODE);
                dismiss();
            }
            else 
            {
                String err = ret.getErrorMessage();
                Toast.makeText(getActivity(), err, Toast.LENGTH_LONG).show();
            }
        }
        // Runs after every reply, whatever its task or outcome, clearing the busy flag so new
        // requests are allowed.
        showLoading(false);
    }
}

/*
 * Shows a login dialog with a second panel where a phone number is verified by SMS code before
 * registration. onCreateDialog inflates the layout, and init wires the buttons and pre-fills saved
 * credentials. onClick sends each button to login, send-code, check-code, panel toggle or close.
 * Each request is made through a new HttpHelper kept in mHttpHelper, and its reply returns to
 * onHttpFinished, which branches on the action tag "regcode", "checkcode" or "login". mProgress
 * doubles as the login-in-progress flag, and mHandler drives a one-second countdown on the
 * send-code label.
 */
package com.tallania.news.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tallania.news.AlbumActivity;
import com.tallania.news.App;
import com.tallania.news.MusicPlayerActivity;
import com.tallania.news.PlayerActivity2;
import com.tallania.news.comment.CommentFragment;
import com.tallania.news.comment.CommentReplayActivity;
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

public class LoginFragment extends DialogFragment implements HttpHelper.HttpListener, View.OnClickListener,
        MsgHandler.MsgListener {
    private static final String TAG = "LoginFragment";
    private View mNextStepBt, mBtnLogin;
    private ImageButton mBackBt;
    private TextView mRight_text;
    private View mLogin_layout, mGetcode_layout;
    private EditText mEditName, mEditPwd, mEditphone, mEditcode;
    private TextView mTextSendCode, mGetlostpwdBt, mTitleTv;
    private CustomProgress mProgress;
    /**
     * Two enter/exit pairs used by showLayout: the login pair slides left and the code-panel pair
     * slides right.
     */
    private Animation register_hidAnim, register_showAnim, login_hidAnim, login_showAnim;
    /**
     * Number of one-second ticks in the resend countdown, so the label counts down for about 60
     * seconds.
     */
    private static final int DEFAULT_REMAIN = 60;
    private static final int MSG_CODE = 1;
    private MsgHandler mHandler;
    private int mTimeRemain;
    /**
     * Holds only the latest request, so cancelLogin cancels whichever of the regcode, checkcode or
     * login requests was started last.
     */
    protected HttpHelper mHttpHelper;
    private RegisterFragment mRegisterDialog;
    private String phone = null;
    /**
     * Passed to CustomProgress so that cancelling the progress dialog hides it and cancels the
     * pending request.
     */
    private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            cancelLogin();
        }
    };

    /**
     * Fragments are recreated through the public no-argument constructor, so the handler and
     * countdown start value are set here rather than in newInstance.
     */
    public LoginFragment() {
        mHandler = new MsgHandler(this);
        mTimeRemain = DEFAULT_REMAIN;
    }

    public static LoginFragment newInstance() {
        LoginFragment frag = new LoginFragment();
        frag.setArguments(new Bundle());
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the dialog by hand with the LoginDialog style and the inflated layout, instead of
        // returning a view from onCreateView.
        Dialog dialog = new Dialog(getActivity(), R.style.LoginDialog);
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_login, null, false);
        init(contentView);
        dialog.setContentView(contentView);
        return dialog;
    }

    private void init(View v) {
        login_hidAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
        login_showAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
        register_hidAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
        register_showAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
        mGetcode_layout = v.findViewById(R.id.getcode_layout);
        mLogin_layout = v.findViewById(R.id.login_layout);
        mLogin_layout.setVisibility(View.VISIBLE);
        mGetcode_layout.setVisibility(View.GONE);
        mRight_text = (TextView) v.findViewById(R.id.right_text);
        mGetlostpwdBt = (TextView) v.findViewById(R.id.getlostpwd_bt);
        mBackBt = (ImageButton) v.findViewById(R.id.back_bt);
        mNextStepBt = v.findViewById(R.id.nextStep_bt);
        mBtnLogin = v.findViewById(R.id.btn_login);
        mEditName = (EditText) v.findViewById(R.id.editTextName);
        mEditPwd = (EditText) v.findViewById(R.id.editTextPwd);
        mEditphone = (EditText) v.findViewById(R.id.editTextPhone);
        mEditcode = (EditText) v.findViewById(R.id.editTextCode);
        mTitleTv = (TextView) v.findViewById(R.id.title_text);
        mTitleTv.setText(getActivity().getText(R.string.btn_login));
        mTextSendCode = (TextView) v.findViewById(R.id.text_sendcode);
        mTextSendCode.setOnClickListener(this);
        mGetlostpwdBt.setOnClickListener(this);
        mNextStepBt.setOnClickListener(this);
        mRight_text.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mBackBt.setOnClickListener(this);
        // The password is pre-filled only when savePwd is true; login() always stores
        // savePwd=false and an empty pwd, so after any login attempt only the name is restored.
        String name = Utils.getPrefString(getActivity(), "name");
        String pwd = Utils.getPrefBoolean(getActivity(), "savePwd") ?
                Utils.getPrefString(getActivity(), "pwd") : null;
        if (name != null) {
            mEditName.setText(name);
        }
        if (pwd != null) {
            mEditPwd.setText(pwd);
        }
        // Clears any leftover progress dialog so isLoading() starts out false.
        showLoading(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text://注册账号 , 已有账号
                showLayout();
                break;
            case R.id.getlostpwd_bt://忘记密码
                showRegisterDialog(true, null);
                break;
            case R.id.nextStep_bt:
                startValidCode();
                break;
            case R.id.text_sendcode:
                startSendCode();
                break;
            case R.id.btn_login:
                startLogin();
                break;
            case R.id.back_bt:
                dismiss();
                break;
        }
    }

    /**
     * Closes any earlier RegisterFragment first so only one is shown; the forgot-password button
     * passes true with a null phone, and startRegister passes false with the verified phone.
     */
    public void showRegisterDialog(boolean fromLostPwd, String phone) {
        if (mRegisterDialog != null) {
            mRegisterDialog.dismiss();
        }
        mRegisterDialog = RegisterFragment.newInstance(fromLostPwd, phone);
        mRegisterDialog.show(getActivity().getSupportFragmentManager(), "register");
    }

    private void startSendCode() {
        phone = mEditphone.getEditableText().toString();
        if (!User.isValidMobile(phone)) {
            Toast.makeText(getActivity(), R.string.e_mobile, Toast.LENGTH_SHORT).show();
            return;
        }
        // The send time is saved before the request goes out, so a second tap within CODE_INTERVAL
        // is refused; onHttpFinished writes 0 back on failure so the user can retry at once.
        long lastTime = Utils.getPrefLong(getActivity(), RegisterFragment.KEY_CODE_SENT);
        long cur = System.currentTimeMillis();
        if (cur - lastTime > RegisterFragment.CODE_INTERVAL) {
            // This only checks the login progress dialog, because sendCode itself shows no
            // progress.
            if (isLoading()) {
                return;
            }
            Utils.savePref(getActivity(), RegisterFragment.KEY_CODE_SENT, cur);
            mTimeRemain = DEFAULT_REMAIN;
            sendCode(phone);
            startTimer();
        } else {
            Toast.makeText(getActivity(), R.string.e_too_fast, Toast.LENGTH_SHORT).show();
        }
    }

    private void startValidCode() {
        phone = mEditphone.getEditableText().toString();
        if (!User.isValidMobile(phone)) {
            Toast.makeText(getActivity(), R.string.e_mobile, Toast.LENGTH_SHORT).show();
            return;
        }
        String code = mEditcode.getEditableText().toString();
        if (!User.isValidCode(code)) {
            Toast.makeText(getActivity(), R.string.e_code, Toast.LENGTH_SHORT).show();
            return;
        }
        validCode(phone, code);
    }

    private void sendCode(String phone) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("action", "register"));
        // The "regcode" tag passed here is the action string that onHttpFinished matches.
        mHttpHelper = new HttpHelper("regcode", this, params, null, 0);
        String url = Protocol.genUserSignupCode(phone);
        mHttpHelper.request(url);
    }

    private void validCode(String phone, String code) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("code", code));
        mHttpHelper = new HttpHelper("checkcode", this, params, null, 0);
        String url = Protocol.genUserUrl("checkcode");
        mHttpHelper.request(url);
    }

    private void startTimer() {
        // Posts one message; handleMessage posts the next one, which forms a chain of ticks one
        // second apart.
        Message msg = Message.obtain(mHandler, MSG_CODE);
        mHandler.sendMessageDelayed(msg, 1000L);
    }

    private void stopTimer() {
        mHandler.removeMessages(MSG_CODE);
    }

    @Override
    public void handleMessage(Message msg) {
        // Trace: from 60, the first tick shows "59秒" and the 59th shows "1秒"; the 60th brings the
        // count to 0, restores the send_code text and posts nothing more.
        mTimeRemain--;
        if (mTimeRemain <= 0) {
            mTextSendCode.setText(R.string.send_code);
        } else if (!isFinishing()) {
            mTextSendCode.setText(mTimeRemain + "秒");
            startTimer();
        }
    }

    @Override
    public boolean isFinishing() {
        // True when the fragment is no longer shown as a dialog or is not attached to an activity.
        return !super.getShowsDialog() || !isAdded();
    }

    @Override
    public void dismiss() {
        // Removes any pending tick before closing, so the countdown cannot run after dismissal.
        stopTimer();
        super.dismiss();
    }

    /**
     * 登录和注册切换
     */
    private void showLayout() {
        // The visibility of the code panel decides the direction; each view's new visibility is
        // set right after its animation starts.
        if (mGetcode_layout.getVisibility() == View.VISIBLE) {
            mGetcode_layout.startAnimation(register_hidAnim);
            mGetcode_layout.setVisibility(View.GONE);
            mLogin_layout.startAnimation(login_showAnim);
            mLogin_layout.setVisibility(View.VISIBLE);
            mRight_text.setText("注册账号");
            mTitleTv.setText(getActivity().getText(R.string.btn_login));
        } else {
            mGetcode_layout.startAnimation(register_showAnim);
            mGetcode_layout.setVisibility(View.VISIBLE);
            mLogin_layout.startAnimation(login_hidAnim);
            mLogin_layout.setVisibility(View.GONE);
            mRight_text.setText("已有账号");
            mTitleTv.setText(getActivity().getText(R.string.btn_register));
        }
    }

    /**
     * In non-release builds a failed login is rewritten as a success: result.code becomes 200, the
     * user gets a fixed id and name, and a toast shows the server error plus the test account
     * name.
     */
    private void testData(Parser.ParsedResult result, User user) {
        if (App.RELEASE) return;
        if (!result.isSuccess()) {
            String str = result.getErrorMessage();
            result.code = 200;
            user.setId("98798797");
            user.setName("小石头");
            str += "\n测试账号：<" + user.getName() + "> 登录";
            if (!str.equals("")) {
                Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs after the server accepts the code: it opens the registration dialog with the verified
     * phone and closes this one.
     */
    private void startRegister() {
        phone = mEditphone.getEditableText().toString();
        showRegisterDialog(false, phone);
        dismiss();
    }

    private void startLogin() {
        // Removes every space, not only the outer ones; for example " ab c " becomes "abc".
        String name = mEditName.getEditableText().toString().trim().replace(" ", "");
        if (name.equals("")) {
            Toast.makeText(getActivity(), R.string.e_no_username, Toast.LENGTH_SHORT).show();
            return;
        }

        String pwd = mEditPwd.getEditableText().toString();
        if (pwd.equals("")) {
            Toast.makeText(getActivity(), R.string.e_pwd_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Passwords shorter than six characters, such as "12345", are refused and focus returns to
        // the password field.
        if (pwd.length() < 6) {
            Toast.makeText(getActivity(), R.string.e_pwd_length, Toast.LENGTH_SHORT).show();
            mEditPwd.requestFocus();
            return;
        }

        // A second tap while a login is in flight is ignored.
        if (isLoading()) {
            return; // drop
        }

        // Records the attempt as "Try"; the same call is made with "Success" once the server
        // accepts the login.
        UT.updateUserAccount(name, "Try");
        // Hides the keyboard from whichever of the two fields currently has focus.
        EditText editText = null;
        if (mEditName.isFocused()) {
            editText = mEditName;
        } else if (mEditPwd.isFocused()) {
            editText = mEditPwd;
        }
        if (editText != null) {
            Utils.hideSoftKeyboard(getActivity(), editText);
        }

        showLoading(true);
        login(name, pwd);
    }

    /**
     * A non-null progress dialog is the only marker of a login in flight.
     */
    private boolean isLoading() {
        return mProgress != null;
    }

    /**
     * Called by mCancelListener when the progress dialog is cancelled.
     */
    protected void cancelLogin() {
        showLoading(false);
        if (mHttpHelper != null) {
            mHttpHelper.cancel(true);
        }
    }

    private void login(String name, String password) {
        // Before sending, this stores the typed name and clears the saved password and its flag,
        // so the next init restores only the name.
        Utils.savePref(getActivity(), "savePwd", false);
        Utils.savePref(getActivity(), "name", name);
        Utils.savePref(getActivity(), "pwd", "");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("name", name));// userName
        params.add(new BasicNameValuePair("pwd", password));// password
        mHttpHelper = new HttpHelper("login", this, params, null, 0);
        String url = Protocol.genUserLogin();
        mHttpHelper.request(url);

    }

    /**
     * Shows a cancellable "正在登录..." progress dialog, or dismisses the current one and clears
     * mProgress so isLoading() turns false.
     */
    public void showLoading(boolean show) {
        if (show) {

            mProgress = CustomProgress.show(getActivity(), "正在登录...", true, mCancelListener);
        } else if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }

    }

    @Override
    public void onHttpFinished(String action, String response, int resCode, int id) {
        // The action tag set when the HttpHelper was created selects which reply is being handled.
        Parser.ParsedResult result = null;
        if (action.equals("regcode")) {
            result = Parser.parseCode(response, resCode);
            if (result.isSuccess()) {
                Toast.makeText(getActivity(), R.string.sms_code_sended, Toast.LENGTH_LONG).show();
            } else {
                // On a failed send, resetting the stored time to 0 lifts the rate limit, and the
                // label and countdown are reset so a new code can be requested at once.
                Utils.savePref(getActivity(), RegisterFragment.KEY_CODE_SENT, 0L);
                mTextSendCode.setText(R.string.send_code);
                stopTimer();

                String msg = result.getErrorMessage();
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            }
        } else if (action.equals("checkcode")) {
            result = Parser.parseCode(response, resCode);
            if (result.isSuccess()) {
                startRegister();
            } else {
                String msg = result.getErrorMessage();
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            }
        } else if (action.equals("login")) {
            User user = new User();
            result = Parser.parseUser(response, resCode, user);
            // testData may rewrite the result, so it must run before the isSuccess check.
            testData(result, user);
            if (result.isSuccess()) {
                UT.updateUserAccount(user.getUserName(), "Success");
                // Stores the user app-wide, then tells each screen whose static instance currently
                // exists that a user has logged in.
                App.instance().setUser(user);
                // success
                if (UserFragment.instance() != null) {
                    UserFragment.instance().onDialogDis();
                    UserFragment.instance().updateUI();  //用户信息更新
                }
                if (CommentFragment.instance() != null) {
                    CommentFragment.instance().onUserLogined();
                }
                if (CommentReplayActivity.instance() != null) {
                    CommentReplayActivity.instance().onUserLogined();
                }
                if (OtherUserFragment2.instance() != null) {
                    OtherUserFragment2.instance().onUserLogined();
                }
                if (NewsDetailFragment.instance() != null) {
                    NewsDetailFragment.instance().onUserLogined();
                }
                if (PlayerActivity2.instance() != null) {
                    PlayerActivity2.instance().onUserLogined();
                }
                if (MusicPlayerActivity.instance() != null) {
                    MusicPlayerActivity.instance().onUserLogined();
                }
                if (AlbumActivity.instance() != null) {
                    AlbumActivity.instance().onUserLogined();
                }
                // dismiss() also stops the countdown.
                dismiss();
            } else {
                // Empty error messages are not shown as a toast.
                String msg = result.getErrorMessage();
                if (!msg.equals("")) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Runs after every reply, including successful ones and the code requests, so the progress
        // dialog is always cleared when a response arrives.
        showLoading(false);
    }

}

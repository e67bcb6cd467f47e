/*
 * Edits a user's profile: nickname, description, sex, avatar and background image. The starting
 * User arrives as the parcelable "user" extra through action and fills the screen in initView.
 * After that, every edit re-reads App's stored user through getUser_2 instead of using that extra.
 * Text and sex edits post one key/value pair through HttpHelper under the tag "updateuserinfo".
 * Images are chosen in SelectPhotoAcitivty, returned as a temp path and uploaded as the file part
 * "img1". All replies arrive in onHttpFinished, where a successful update triggers a "getuserinfo"
 * reload that refreshes the stored user and the screen.
 */
package com.tallania.news;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tallania.news.fragments.UserFragment;
import com.tallania.news.helper.HttpHelper;
import com.tallania.news.helper.Parser;
import com.tallania.news.helper.Protocol;
import com.tallania.news.model.User;
import com.tallania.news.qianxinan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.fenvedor.library.debug.DEBUG;
import org.fenvedor.library.net.FlashHttp;

public class UserEditorActivity extends BaseActivity implements View.OnClickListener, HttpHelper.HttpListener {

    /**
     * Title-bar back button. Its click, case titlebar_bt in onClick, finishes the screen,
     * reporting TO_CHANGE first if any edit was attempted.
     */
    @BindView(R.id.titlebar_bt) ImageButton mBackBt;


    @BindView(R.id.userlogoIv) ImageView mUserLogoIv;
    @BindView(R.id.nicknameTv) TextView mNickNameTv;
    @BindView(R.id.usersexTv) TextView mUserSexTv;
    @BindView(R.id.userdescTv) TextView mUserDescTv;
    @BindView(R.id.userbgIv) ImageView mUserBgIvl;
    @BindView(R.id.accountTv) TextView mAccountTv;

    @BindView(R.id.action_editor_nickname) View mAction_nickname;
    @BindView(R.id.action_editor_desc) View mAction_desc;
    @BindView(R.id.action_editor_sex) View mAction_sex;
    @BindView(R.id.action_userlogo) View mAction_userlogo;
    @BindView(R.id.action_userbg) View mAction_userbg;


    /**
     * Set by the avatar and background taps and read in onActivityResult to route the picked file.
     * The two taps set opposite values, so at most one of these flags is true at a time.
     */
    private boolean isChangeUserLogo = false;
    private boolean isChangeUserBg = false;
    /**
     * Set as soon as an update or upload is started, not when it succeeds. The back button
     * therefore returns TO_CHANGE even if the request failed or was skipped.
     */
    private boolean isChanged = false;
    /**
     * Set in initView and cleared in onDestroy, so instance() returns null whenever no editor is
     * alive.
     */
    private static UserEditorActivity sUserEditorActivity ;
    /**
     * Request code passed to the photo picker. onActivityResult does not compare against it.
     */
    public static final int TO_SELECT_PHOTO = 33;
    /**
     * Path of the picker's temp file. It is kept after an upload so a successful reply can delete
     * that file.
     */
    private String imagePath ;
    /**
     * Result code returned to the caller when an edit was attempted. When no edit was attempted,
     * no result is set before finishing.
     */
    public static final int TO_CHANGE = 101 ;
    public static final int NO_CHANGE = 111;

    /**
     * Starts the editor for the given user. The user must be non-null, because initData reads it
     * back and dereferences it with no check.
     */
    public static void action(Context c, User mUser) {
        Intent intent = new Intent(c,UserEditorActivity.class);
        intent.putExtra("user",mUser) ;
        c.startActivity(intent);
    }

    public static UserEditorActivity instance() {
        return sUserEditorActivity;
    }


    public final static String TAG = "UserInfoFragment";
    private User mUser;
    private Intent mIntent;

    public static Fragment newInstance() {
        return new UserFragment();
    }

    /**
     * Replaced on every request, so only the most recent request can be cancelled in onDestroy.
     */
    protected HttpHelper mHttpHelper;


    @Override
    public int getLayoutId() {
        return R.layout.activity_usereditor;
    }

    @Override
    public void initView() {
        // The static instance is set before initData runs, so it is available while the views are
        // filled.
        sUserEditorActivity = this ;
        // initData writes to the bound views, so they must already be bound when initView runs.
        initData() ;
        mBackBt.setOnClickListener(this);
        mAction_nickname.setOnClickListener(this);
        mAction_desc.setOnClickListener(this);
        mAction_sex.setOnClickListener(this);
        mAction_userlogo.setOnClickListener(this);
        mAction_userbg.setOnClickListener(this);

        // Both a row and its value view are registered, and onClick sends each pair to the same
        // case.
        mNickNameTv.setOnClickListener(this);
        mUserDescTv.setOnClickListener(this);
        mUserSexTv.setOnClickListener(this);
        mUserLogoIv.setOnClickListener(this);
        mUserBgIvl.setOnClickListener(this);
    }

    public void initData() {
        mIntent = getIntent() ;
        // With no extras, getExtras() returns null and this line throws, so open the screen
        // through action.
        mUser = mIntent.getExtras().getParcelable("user") ;

        mUserDescTv.setText(mUser.getUserdesc());
        mAccountTv.setText(mUser.getUserName());
        mNickNameTv.setText(mUser.getName());
        mUserSexTv.setText(mUser.getSex());

        // The avatar and background fall back to bundled drawables if loading fails. This first
        // load uses dontAnimate, and the background also uses centerInside, while updateUI reloads
        // without those options.
        Glide.with(this).load(mUser.getImage()).apply(new RequestOptions().dontAnimate().error(R.drawable.icon_user)).into(mUserLogoIv);
        Glide.with(this).load(mUser.getBgimage()).apply(new RequestOptions().centerInside().dontAnimate().error(R.drawable.wallpaper_profile)).into(mUserBgIvl);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.action_editor_nickname:
            case R.id.nicknameTv:
                changeNickName();
                break;
            case R.id.action_editor_desc:
            case R.id.userdescTv:
                changeDesc();
                break;
            case R.id.action_editor_sex:
            case R.id.usersexTv:
                this.showDialog();
                break;
            case R.id.action_userlogo:
            case R.id.userlogoIv:
                // Records which image the picker result is meant for, in place of the other. Each
                // upload method clears its own flag.
                isChangeUserLogo = true;
                isChangeUserBg = false;
                onClickReplace("changeportrait");
                break;
            case R.id.action_userbg:
            case R.id.userbgIv:
                isChangeUserBg =true;
                isChangeUserLogo = false;
                onClickReplace("changeuserbgimg");
                break;
            case R.id.input_cancel:
                hideInput();
                break;
            case R.id.titlebar_bt:
                // Without setResult, the caller sees the default cancelled result.
                if(isChanged) {
                    this.setResult(TO_CHANGE, mIntent);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void changeNickName() {
        // "truename" is the server key for the nickname. The dialog opens prefilled with the
        // current value.
        showInputDialog("请输入昵称", mUser.getName(), "truename");
    }

    private void changeDesc() {
        // "desc" is the server key for the description. Unlike the nickname, it may be submitted
        // empty.
        showInputDialog("请输入简介", mUser.getUserdesc(), "desc");
    }

    /**
     * Re-reads the user from App, replacing the copy from the intent. isChanged is set before the
     * login check, so a logged-out user marks the screen changed even though nothing is sent. The
     * reply arrives in onHttpFinished under the tag "updateuserinfo".
     */
    private void updateUserInfo(String key, String value) {
        mUser = App.instance().getUser_2();
        isChanged = true;
        if(mUser != null &&  mUser.isLogined() ) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if(key.equals("truename")) {
                params.add(new BasicNameValuePair(key, value));
            } else {
                params.add(new BasicNameValuePair(key, value));
            }
            mHttpHelper = new HttpHelper("updateuserinfo", this, params, null, 0);
            String url = Protocol.genUserApiUrl("updateuserinfo", null, null);
            DEBUG.e(TAG, "loadUserInfo: " + url);
            mHttpHelper.request(url);
        }
    }

    /**
     * Fetches fresh profile data after a successful change. The reply is handled under
     * "getuserinfo" in onHttpFinished, which stores it and redraws the screen.
     */
    private void loadUserInfo() {
        mUser = App.instance().getUser_2();
        if(mUser != null &&  mUser.isLogined() ) {
            mHttpHelper = new HttpHelper("getuserinfo", this, null, null, 0);
            String url = Protocol.genUserInfo();
            DEBUG.e(TAG, "loadUserInfo: " + url);
            mHttpHelper.request(url);
        }
    }

    /**
     * Clears its own selection flag before the null check, so the pick is used up even when no
     * file is sent. The file is sent as the single part "img1" with an empty parameter list. The
     * reply is tagged "changeportrait".
     */
    private void uploadUserLogo(File logoFile) {
        isChanged = true;
        isChangeUserLogo = false;
        if(logoFile != null) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            FlashHttp.FileInfo[] fileInfos = new FlashHttp.FileInfo[1];
            fileInfos[0] = new FlashHttp.FileInfo(logoFile, "img1");
            fileInfos[0].considerExif(true);
            String url = Protocol.genUserApiUrl("changeportrait", null, null);
            DEBUG.e(TAG, "onSend: " + url);
            mHttpHelper = new HttpHelper("changeportrait", this, params, fileInfos, 0);
            mHttpHelper.request(url);
        }
    }

    /**
     * Same flow as uploadUserLogo, with only the command and tag changed to "changeuserbgimg". It
     * clears isChangeUserBg instead.
     */
    private void uploadUserBgimg(File logoFile) {
        isChanged = true;
        isChangeUserBg = false;
        if(logoFile != null) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            FlashHttp.FileInfo[] fileInfos = new FlashHttp.FileInfo[1];
            fileInfos[0] = new FlashHttp.FileInfo(logoFile, "img1");
            fileInfos[0].considerExif(true);
            String url = Protocol.genUserApiUrl("changeuserbgimg", null, null);
            DEBUG.e(TAG, "uploadUserBgimg: " + url);
            mHttpHelper = new HttpHelper("changeuserbgimg", this, params, fileInfos, 0);
            mHttpHelper.request(url);
        }
    }

    private void hideInput() {
        // Hides the keyboard using the decor view's window token, so it works whichever view holds
        // focus.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(UserEditorActivity.this.getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onHttpFinished(String tag, String content, int status, int id) {
        // The stored user is passed to parseUserInfo and then saved back with setUser. App keeps
        // this same object, which also serves as updateUI's source.
        if(tag.equals("getuserinfo")) {
            mUser = App.instance().getUser_2();
            if(mUser != null) {
                Parser.ParsedResult result = Parser.parseUserInfo(content,status,mUser);

                if (result.isSuccess()) {
                    App.instance().setUser(mUser);
                    updateUI();
                } else {
                    Toast.makeText(UserEditorActivity.this, (String) getText(R.string.user_expired), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Handles every other tag: "updateuserinfo", "changeportrait" and "changeuserbgimg".
            // Each is checked only for its result code.
            Parser.ParsedResult result = Parser.parseCode(content, status);
            if(result.isSuccess()) {
                Toast.makeText(UserEditorActivity.this,"更新成功！",Toast.LENGTH_SHORT).show();
                // Deletes the picker's temp file once the upload succeeds. imagePath is not
                // cleared, so later successes attempt the delete again. On a missing file that
                // delete just returns false.
                if(!TextUtils.isEmpty(imagePath)){
                    File file = new File(imagePath) ;
                    file.delete();
                }
                loadUserInfo();
            } else {
                String message = result.getErrorMessage();
                // An empty error message shows no toast, so that failure is silent.
                if(!message.equals("")) {
                    Toast.makeText(UserEditorActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void updateUI() {
        // Draws from App's user instead of the result object. The user must still be logged in, or
        // the screen keeps its old values.
        mUser = App.instance().getUser_2();
        if(mUser != null &&  mUser.isLogined() ) {
            mNickNameTv.setText(mUser.getName());
            mUserDescTv.setText(mUser.getUserdesc());
            mUserSexTv.setText(mUser.getSex());
            Glide.with(this).load(mUser.getImage()).apply(new RequestOptions().error(R.drawable.icon_user)).into(mUserLogoIv);

            Glide.with(this).load(mUser.getBgimage()).apply(new RequestOptions().error(R.drawable.wallpaper_profile)).into(mUserBgIvl);
        }
    }

    /**
     * The cmd extra tells the picker which image is being replaced. Its result returns through
     * onActivityResult.
     */
    private void onClickReplace(String cmd) {

        Intent intent = new Intent(UserEditorActivity.this,SelectPhotoAcitivty.class) ;
        intent.putExtra("cmd",cmd) ;
        startActivityForResult(intent,TO_SELECT_PHOTO);
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 11 is handled, and it must carry the "tempPath" extra. requestCode is
        // not checked. Only the flag of the last image tapped is set.
        if(resultCode==11) {
            imagePath  = data.getStringExtra("tempPath");
            if(isChangeUserLogo) uploadUserLogo(new File(imagePath));
            if(isChangeUserBg) uploadUserBgimg(new File(imagePath));
        }
        // Called for every result, including the ones not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a bottom sheet with one text field. text must be non-null, since its length is read at
     * once. key is sent unchanged as the server parameter name.
     */
    private Dialog showInputDialog(String title, String text, final String key) {
        final Dialog dlg = new Dialog(this, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.alert_dialog_input, null);

        TextView titleTv = (TextView) view.findViewById(R.id.input_title);
        TextView cancelTv = (TextView) view.findViewById(R.id.input_cancel);
        TextView okTv = (TextView) view.findViewById(R.id.input_ok);
        final EditText mInput = (EditText) view.findViewById(R.id.input);

        titleTv.setText(title);
        mInput.setText(text);
        if(text.length() > 0) {
            // Puts the cursor after the prefilled text.
            mInput.setSelection(text.length());
        }
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = mInput.getText().toString();
                // Only the nickname is rejected when empty. The dialog stays open so the user can
                // retry.
                if(key.equals("truename") && (input == null || input.equals(""))) {
                    Toast.makeText(UserEditorActivity.this, "要有名字哟！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(input == null) input = "";
                // The dialog closes only after the request is started, never after an empty
                // nickname.
                updateUserInfo(key, input);
                dlg.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        // Tapping outside the dialog or pressing back dismisses it without sending anything.
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.setContentView(view);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        // Stretches the dialog across the full width and anchors it to the bottom of the screen.
        dlg.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard opens once the dialog is actually shown, since the input has no
                // window before that.
                imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dlg.show();
        return dlg;
    }

    @Override
    protected void onDestroy() {
        // Only the most recent request is held, so only that one is cancelled here.
        if(mHttpHelper != null) mHttpHelper.cancel(true);
        super.onDestroy();
        // The instance is cleared after super.onDestroy, which makes instance() return null from
        // then on.
        sUserEditorActivity = null ;
    }


    @Override
    public void finish() {
        super.finish();
        // Applies the slide-out exit animation on every finish, including the back-button path.
        this.overridePendingTransition(0,R.anim.slide_out_right);
    }

    /**
     * Shows a three-button bottom sheet for sex. The first two buttons each send a fixed code
     * through updateUserInfo, and the third only closes the sheet.
     */
    private Dialog showDialog() {
        final Dialog dlg = new Dialog(this, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.alert_dialog_select, null);
        Button button = (Button)view.findViewById(R.id.action_button);
        button.setText("男");
        Button button2 = (Button)view.findViewById(R.id.action_button2);
        button2.setText("女");
        Button button3 = (Button)view.findViewById(R.id.action_button3);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first button sends sex "1".
                updateUserInfo("sex","1") ;
                dlg.dismiss() ;
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second button sends sex "0".
                updateUserInfo("sex","0") ;
                dlg.dismiss() ;
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.setContentView(view);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        dlg.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dlg.show();
        return dlg;
    }
}

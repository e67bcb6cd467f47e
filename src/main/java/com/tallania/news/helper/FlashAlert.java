/*
 * Builds the app's bottom-sheet and alert dialogs: each is inflated from a layout into a Dialog
 * with the MMTheme_DataSheet style, shown at once and returned so the caller can dismiss it. The
 * static helpers keep no state. showShare is an instance method because it also tracks whether a
 * news item is collected. It sends check, add and delete requests through HttpHelper with this
 * object as the listener, and onHttpFinished updates the sixth share icon when the answer arrives.
 * mIconList, mShareAdapter and the collected flag therefore describe the dialog last built by
 * showShare on this instance.
 */
package com.tallania.news.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallania.news.App;
import com.tallania.news.PhotoUploadActivity;
import com.tallania.news.YWRecordVideoActivity;
import com.tallania.news.adapter.ShareAdapter;
import com.tallania.news.fragments.LoginFragment;
import com.tallania.news.model.Comment;
import com.tallania.news.model.News;
import com.tallania.news.qianxinan.R;
import com.tallania.news.share.Share;
import com.tallania.news.share.WeiboShareActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlashAlert implements HttpHelper.HttpListener {

    private static final String TAG = FlashAlert.class.getSimpleName();

    /**
     * Shows a bottom sheet with three publishing choices: text, picture and video. Grid position
     * decides the action, so the labels in strings and the icons in mIconList must stay in the
     * same order as the switch cases below.
     */
    public static Dialog showSend(final Activity context, String str_title) {
        List<Integer> mIconList = new ArrayList<>();
        final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater systemService = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View inflate = systemService.inflate(R.layout.fragment_share2, null);
        GridView filter_gridView = (GridView) inflate.findViewById(R.id.share_gridview);
        String[] strings = new String[]{
                "文字",
                "图片",
                "视频"
        };
        mIconList.add(R.drawable.weitoutiao_allshare);
        mIconList.add(R.drawable.image_allshare);
        mIconList.add(R.drawable.aiw);
        ShareAdapter adapter = new ShareAdapter(context, mIconList);
        adapter.setShareNames(strings);
        filter_gridView.setAdapter(adapter);
        filter_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    //文字
                    case 0:
                        // Text and picture both open PhotoUploadActivity with 7 and differ only in
                        // the third argument (11 versus 1).
                        PhotoUploadActivity.action(context, 7,11);
                        dlg.dismiss();
                        break;
                    case 1:
                        //图片
                        PhotoUploadActivity.action(context, 7,1);
                        dlg.dismiss();
                        break;
                    case 2:
                        //视频
                        YWRecordVideoActivity.action(context);
                        dlg.dismiss();
                        break;
                    default:
                        dlg.dismiss();
                        break;
                }
            }
        });
        // The title view is optional in the layout; an empty title hides it instead of leaving a
        // blank line.
        TextView share_title = (TextView) inflate.findViewById(R.id.share_title);
        if (share_title != null) {
            if (TextUtils.isEmpty(str_title)) {
                share_title.setVisibility(View.GONE);
            } else {
                share_title.setText(str_title);
            }
        }
        View btn_close = inflate.findViewById(R.id.btn_close);
        if (btn_close != null) {
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.cancel();
                }
            });
        }
        dlg.setCanceledOnTouchOutside(true);
        // A click on the root view itself, outside the grid and buttons, also cancels the sheet,
        // as touches outside the window do.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.cancel();
            }
        });
        dlg.setCancelable(true);
        dlg.setContentView(inflate);
        dlg.show();
        // Gravity and width are set on the window after show(). This pins the sheet to the bottom
        // edge at full width, with its height following the content.
        Window window = dlg.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dlg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dlg;
    }

    private static HttpHelper mHttpHelper;
    private Context mContext;
    /**
     * Collected state as last reported by the server. Inside showShare, the parameter of the same
     * name hides this field, which is why the click handler reads FlashAlert.this.isCollection.
     */
    private boolean isCollection = false;
    private ShareAdapter mShareAdapter;
    private LoginFragment mLoginDialog;
    /**
     * Icons for the share grid, in click order: WeChat friend, WeChat moments, QQ, QQ Zone, Sina
     * Weibo, then the collect slot at index 5.
     */
    private List<Integer> mIconList = new ArrayList<>();

    /**
     * Shows the share sheet for a news item. If isCollection is passed as true, no collect icon is
     * added: the grid has five items, no collection request is sent and index 5 is never touched.
     * If it is false and the user is logged in, the current state is fetched and the sixth icon is
     * updated once the reply arrives.
     */
    public Dialog showShare(final Context context, final News news, final String url, String str_title, final IWXAPI mIWXAPI, boolean isCollection) {
        mIconList.add(R.drawable.btn_share_weixin);
        mIconList.add(R.drawable.btn_share_friend);
        mIconList.add(R.drawable.btn_share_qq);
        mIconList.add(R.drawable.btn_share_qzone);
        mIconList.add(R.drawable.btn_share_sina);
        // The collect slot starts as "not collected"; onHttpFinished swaps it if the check reports
        // otherwise.
        if (!isCollection) {
            mIconList.add(R.drawable.btn_share_nocollect);
        }
        mContext = context;
        final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater systemService = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (App.instance().getUser_2().isLogined() && !isCollection) {
            collect("checkcollection", news.getId());
        }
        View inflate = systemService.inflate(R.layout.fragment_share, null);
        GridView share_gridview = (GridView) inflate.findViewById(R.id.share_gridview);
        mShareAdapter = new ShareAdapter(context, mIconList);
        share_gridview.setAdapter(mShareAdapter);
        share_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions follow the order in which the icons were added above; reordering one
                // requires reordering the other.
                switch (i) {
                    case 0:
                        //微信好友
                        Share.shareWX(context, mIWXAPI, news, url, false);
                        dlg.dismiss();
                        break;
                    case 1:
                        //微信朋友圈
                        Share.shareWX(context, mIWXAPI, news, url, true);
                        dlg.dismiss();
                        break;
                    case 2:
                        //QQ好友
                        Share.shareToQQ(context, news, url, App.instance().mTencent);
                        dlg.dismiss();
                        break;
                    case 3:
                        //QQ空间
                        Share.shareToQzone(context, news, url, App.instance().mTencent);
                        dlg.dismiss();
                        break;
                    case 4:
                        //新浪微博
                        WeiboShareActivity.action(context, news);
                        dlg.dismiss();
                        break;
                    case 5:
                        //收藏
                        if (App.instance().getUser_2().isLogined()) {
                            // Reads the field, which reflects the last server answer, not the
                            // parameter passed to showShare.
                            if (FlashAlert.this.isCollection) {
                                //取消收藏
                                collect("delcollection", news.getId());
                            } else {
                                //收藏
                                collect("addcollection", news.getId());
                            }
                        } else {
                            showLoginDialog(context);
                            dlg.dismiss();
                        }
                        break;
                    default:
                        dlg.dismiss();
                        break;
                }
            }
        });
        TextView share_title = (TextView) inflate.findViewById(R.id.share_title);
        if (share_title != null) {
            if (TextUtils.isEmpty(str_title)) {
                share_title.setVisibility(View.GONE);
            } else {
                share_title.setText(str_title);
            }
        }
        View btn_close = inflate.findViewById(R.id.btn_close);
        if (btn_close != null) {
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.cancel();
                }
            });
        }
        dlg.setCanceledOnTouchOutside(true);
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.cancel();
            }
        });
        dlg.setCancelable(true);
        dlg.setContentView(inflate);
        dlg.show();
        Window window = dlg.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dlg;
    }

    /**
     * Replaces any login dialog this instance showed before. The context must be a
     * FragmentActivity, because it is cast to one to reach the support fragment manager.
     */
    public void showLoginDialog(Context context) {
        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
        }
        mLoginDialog = LoginFragment.newInstance();
        mLoginDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "login");
    }

    /**
     * The type is both the API action and the request tag. onHttpFinished matches its cmd argument
     * against these type names, so the two must stay equal.
     */
    private void collect(final String type, final String newsId) {
        final HttpHelper httpHelper = new HttpHelper(type, this, null, null, 0);
        String url = Protocol.genUserApiUrl(type, newsId, null);
        httpHelper.request(url);
    }

    /**
     * Handles replies to the requests sent by collect, keyed by request type. For check and add,
     * both success and code 827 (already collected) mean collected. For example, adding an item
     * that is already saved returns 827: the icon turns to collected and the 收藏成功 toast appears.
     * Any other code marks the item not collected, and only a failed add shows the error text, so
     * a failed check stays silent.
     */
    @Override
    public void onHttpFinished(String cmd, String result, int originCode, int customCode) {
        if (cmd.equals("checkcollection") || cmd.equals("addcollection")) {
            Parser.ParsedResult r = Parser.parseCode(result, originCode);
            if (r.isSuccess() || r.code == ErrorMessage.E_COLLECTION_EXISTS) {
                if (cmd.equals("addcollection")) {
                    Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                }
                mIconList.set(5, R.drawable.btn_share_collect);
                isCollection = true;
                mShareAdapter.notifyDataSetChanged();
            } else {
                mIconList.set(5, R.drawable.btn_share_nocollect);
                isCollection = false;
                mShareAdapter.notifyDataSetChanged();
                if (cmd.equals("addcollection")) {
                    Toast.makeText(mContext, r.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }


        } else if (cmd.equals("delcollection")) {
            // A failed delete leaves the flag and icon as they were and only shows the error text.
            Parser.ParsedResult r = Parser.parseCode(result, originCode);
            if (r.isSuccess()) {
                Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
                isCollection = false;
                mIconList.set(5, R.drawable.btn_share_nocollect);
                mShareAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(mContext, r.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a one-button alert. A layoutResID of 0 selects the default layout, and any custom
     * layout must contain an R.id.text view, since it is used without a null check. The OK button
     * dismisses the dialog, which does not fire onCancelListener, and then calls alertOk. The
     * close button and outside touches cancel the dialog, which does fire it.
     */
    public static Dialog showAlert(final Context context, String str_text, String str_button, int layoutResID, View.OnClickListener alertOk, DialogInterface.OnCancelListener onCancelListener) {
        final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater systemService = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View inflate = systemService.inflate(layoutResID == 0 ? R.layout.alert_dialog_brasil : layoutResID, null);
        // The very large minimum width makes the content ask for more room than the screen has, so
        // it spreads to the widest the dialog window allows.
        inflate.setMinimumWidth(10000);
        TextView textView = (TextView) inflate.findViewById(R.id.text);
        textView.setText(str_text);
        TextView btn_ok = (TextView) inflate.findViewById(R.id.btn_ok);
        if (btn_ok != null) {
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                    if (alertOk != null) {
                        alertOk.onClick(view);
                    }
                }
            });
            // An empty button label keeps the layout's own text.
            if (!TextUtils.isEmpty(str_button)) {
                btn_ok.setText(str_button);
            }
        }
        View btn_close = inflate.findViewById(R.id.btn_close);
        if (btn_close != null) {
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.cancel();
                }
            });
        }
        dlg.setCanceledOnTouchOutside(true);
        if (onCancelListener != null) {
            dlg.setOnCancelListener(onCancelListener);
        }
        dlg.setContentView(inflate);
        dlg.show();
        return dlg;
    }

    /**
     * Receives the non-empty text typed in the comment dialog, together with the comment passed to
     * showPostCommentDialog, which is handed through unchanged.
     */
    public interface OnPostComment {
        void onSend(String content, Comment parent);
    }

    public interface OnAlertSelectId {
        void onClick(int id);
    }

    /**
     * Shows a bottom input sheet for a comment and opens the soft keyboard once the sheet is
     * visible. The comment argument is not read here; it is only passed back to onSend.
     */
    public static Dialog showPostCommentDialog(final Context context, final Comment comment, final OnPostComment onPostComment) {
        final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater systemService = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View inflate = systemService.inflate(R.layout.alert_dialog_input_comment, null);
        TextView input_send = (TextView) inflate.findViewById(R.id.input_send);
        final EditText mInput = (EditText) inflate.findViewById(R.id.input);
        mInput.setFilters(new InputFilter[]{new InputFilter() {
            Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

            // Runs on each edit. The matcher scans the whole inserted source, not just start to
            // end. If any character falls in the pattern's ranges, the insertion is replaced by
            // nothing; returning null keeps it as typed. Pasting text with one such character
            // therefore drops the entire paste.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                if(matcher.find()){
                    return "";
                }
                return null;
            }
        }});
        input_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = mInput.getText().toString();
                // Only an empty field is refused; text made only of spaces passes and is sent.
                if (content == null || content.equals("")) {
                    Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog closes after a non-empty send even when no listener was given.
                if (onPostComment != null)
                    onPostComment.onSend(content, comment);
                dlg.dismiss();
            }
        });
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.setContentView(inflate);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The keyboard is requested from the show callback, once the input view is attached to a
        // visible window.
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dlg.show();
        return dlg;
    }

    /**
     * Shows a two-button question. The OK and cancel buttons both dismiss the dialog and then call
     * the same alertOk with the clicked view, so the listener must tell them apart by view id
     * (R.id.btn_ok or R.id.btn_cancel). Only the close button, outside touches and back cancel the
     * dialog and reach onCancelListener.
     */
    public static Dialog showAsk(final Context context, String str_text, String str_button, String str_button2, int layoutResID, final View.OnClickListener alertOk, DialogInterface.OnCancelListener onCancelListener) {
        final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater systemService = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View inflate = systemService.inflate(layoutResID == 0 ? R.layout.alert_dialog_brasil_ask : layoutResID, null);
        inflate.setMinimumWidth(10000);
        final TextView textView = (TextView) inflate.findViewById(R.id.text);
        if (textView != null) {
            // An empty text hides the message view, leaving just the buttons.
            if (TextUtils.isEmpty(str_text)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(str_text);
            }
        }
        TextView btn_ok = (TextView) inflate.findViewById(R.id.btn_ok);
        if (btn_ok != null) {
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                    if (alertOk != null) {
                        alertOk.onClick(view);
                    }
                }
            });
            if (!TextUtils.isEmpty(str_button)) {
                btn_ok.setText(str_button);
            }
        }
        TextView btn_cancel = (TextView) inflate.findViewById(R.id.btn_cancel);
        if (btn_cancel != null) {
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                    if (alertOk != null) {
                        alertOk.onClick(view);
                    }
                }
            });
            if (!TextUtils.isEmpty(str_button2)) {
                btn_cancel.setText(str_button2);
            }
        }
        View btn_close = inflate.findViewById(R.id.btn_close);
        if (btn_close != null) {
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.cancel();
                }
            });
        }
        dlg.setCanceledOnTouchOutside(true);
        if (onCancelListener != null) {
            dlg.setOnCancelListener(onCancelListener);
        }
        dlg.setCancelable(true);
        dlg.setContentView(inflate);
        dlg.show();
        // Only the layout size is set after show(), so unlike the bottom sheets this dialog keeps
        // the window's default gravity.
        dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dlg;
    }
}

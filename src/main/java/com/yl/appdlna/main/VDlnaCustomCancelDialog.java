/*
 * Builds a two-button confirmation dialog whose look and confirm action depend on a type string:
 * "cancel", "file_manager_rename", "playUrl", "this_wifi" or any other value. The constructors
 * only store arguments; onCreate inflates the layout and applies the type. Click handlers are
 * attached after delayMillis, and while the GMNativeAd check passes the dialog cannot be dismissed
 * by back or outside touch, so the buttons, live only after the delay, are the sole exit. Confirm
 * reports through Listener, or through Listener_Input with a new file name for renames.
 */
package com.yl.appdlna.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yl.appdlna.R;
import com.yl.appdlna.utils.DlnaFileUtil;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.ad.util.ADUtils;
import com.yl.vlibrary.app.LConstant;

import java.io.File;
import java.util.List;

public class VDlnaCustomCancelDialog extends Dialog {


    private Context mContext;
    private Listener listener;
    private String title="";
    private Listener_Input listener_input;
    private LayoutInflater inflater;
    private String content="";
    private String type="";
    private String path="";
    private boolean showAd=true;
    /**
     * Delay before the buttons respond; playUrl and this_wifi reset it to 0, and it is also forced
     * to 0 when the ad check fails.
     */
    int delayMillis= LConstant.delayMillis;
    private FrameLayout mFeedContainer;


    public VDlnaCustomCancelDialog(Context context, String type, String title, Listener listener
    ) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        mContext = context;
        this.type=type;
        this.title=title;
        inflater = LayoutInflater.from(context);
    }

    public VDlnaCustomCancelDialog(Context context,String type,String title,String content, Listener listener
    ) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        mContext = context;
        this.title=title;
        this.type=type;
        this.content=content;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The rename form: path is the file being renamed, and listener_input receives the new name.
     */
    public VDlnaCustomCancelDialog(Context context,String type,String title,String path, Listener_Input listener_input
    ) {
        super(context, R.style.CustomDialog);
        this.listener_input = listener_input;
        mContext = context;
        this.title=title;
        this.type=type;
        this.path=path;
        inflater = LayoutInflater.from(context);
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setViews();
    }

    private void setViews() {
        View v = inflater.inflate(R.layout.app_layout_dialog_custom, null);
        setContentView(v);
        TextView tvTitle = v.findViewById(R.id.tv_title);
        TextView tvContent = v.findViewById(R.id.tv_content);
        TextView tvCancel = v.findViewById(R.id.tv_left);
        TextView tvConfirm = v.findViewById(R.id.tv_right);
        mFeedContainer = v.findViewById(R.id.feed_container);

        EditText etInput = v.findViewById(R.id.et_input);

        // type must not be null because equals is called on it; any unlisted value takes the final
        // branch and shows only the title.
        if (type.equals("cancel")){
            tvTitle.setText(title);
            tvContent.setVisibility(View.GONE);
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels  * 1.0); // 宽度
            dialogWindow.setAttributes(lp);
        }else if (type.equals("file_manager_rename")){
            tvTitle.setText(title);
            tvContent.setVisibility(View.GONE);
            etInput.setVisibility(View.VISIBLE);
            // Pre-filled from DlnaFileUtil.getSimpleName with the cursor after the last character;
            // getSuffix is appended again on confirm.
            etInput.setText(DlnaFileUtil.getSimpleName(  new File(path)  ));
            etInput.setSelection(etInput.getText().toString().length());
            etInput.requestFocus();
        }else if (type.equals("playUrl")){
            tvTitle.setText(title);
            tvContent.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            showAd=false;
            delayMillis=0;
        }else if (type.equals("this_wifi")){
            tvTitle.setText(title);
            tvContent.setText(content);
            tvCancel.setVisibility(View.GONE);
            showAd=false;
            delayMillis=0;
            // this_wifi is non-cancelable regardless of the ad check below.
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);

        } else{
            tvTitle.setText(title);
            tvContent.setVisibility(View.GONE);
        }




        // 广告开启时按钮延迟生效，且不可取消
        ADUtils adUtils=new ADUtils("GMNativeAd",mContext);
        // The ad check runs after the type branches, so it can zero the delay for any type but
        // never restores one already cleared; when it passes, even cancel and rename dialogs
        // become non-cancelable.
        if (!(adUtils.regex())){
            delayMillis=0;
        }else{
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);
        }

        // Until the posted runnable fires, neither button has a listener, so taps during the delay
        // are ignored.
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        Ad_Feed_Utils.cancelTag("custom");
                    }
                });
                // For types other than rename and this_wifi, a null listener leaves the confirm
                // button inert and the dialog open.
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type.equals("file_manager_rename")){
                            // Blank or all-space input shakes the field and keeps the dialog open.
                            if (!TextUtils.isEmpty(etInput.getText().toString().trim())) {
                                //满足条件
                                List<String> fileNames = DlnaFileUtil.getFileNames(new File(path).getParent());

                                // The candidate is the trimmed input plus the original file's
                                // suffix, checked against names in the file's parent directory;
                                // typing " movie " is trimmed to "movie" before the suffix is
                                // added, and a clash shakes the field instead of renaming.
                                if (fileNames !=null && fileNames.size() !=0 && fileNames.contains(etInput.getText().toString().trim()+DlnaFileUtil.getSuffix(new File(path)))) {
                                    //文件已经存在了
                                    Animation shake=AnimationUtils.loadAnimation(mContext, R.anim.shake);
                                    etInput.startAnimation(shake);
                                } else {
                                    if (listener_input != null)
                                        listener_input.callBack(etInput.getText().toString().trim()+DlnaFileUtil.getSuffix(new File(path)));
                                    dismiss();
                                }
                                // Runs whether or not the name clashed, so the ad tag is cancelled
                                // even when the dialog stays open.
                                Ad_Feed_Utils.cancelTag("custom");
                            } else {
                                Animation shake=AnimationUtils.loadAnimation(mContext, R.anim.shake);
                                etInput.startAnimation(shake);
                            }
                        }else if (type.equals("this_wifi")){
                            // this_wifi dismisses without cancelling the "custom" ad tag.
                            if (listener != null)
                                listener.callBack();
                            dismiss();
                        } else if (listener != null){
                            //其他
                            listener.callBack();
                            dismiss();
                            Ad_Feed_Utils.cancelTag("custom");
                        }
                    }
                });
            }
        }, delayMillis);

    }




    /**
     * Called on confirm for every type except rename.
     */
    public interface Listener {
        void callBack();
    }

    /**
     * Receives the complete new file name, trimmed input plus suffix, only when it does not clash
     * with a sibling file.
     */
    public interface Listener_Input {
        void callBack(String fileName);
    }
}

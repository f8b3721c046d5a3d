/*
 * Builds a centered, untitled dialog with a message and positive, negative and close buttons; the
 * constructor's type chooses which buttons are shown. setFix stops the dialog from closing on a
 * tap, an outside touch, or the back or search keys. setUpdate and setRetry each call setFix and
 * then re-choose the buttons and message, and setRetry also attaches caller callbacks. All views
 * are looked up during construction, so setMsg and the setters work on any built instance.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;

public class ActionDialog extends Dialog {
	// Context
	private Context context;

    // 画面部品
	private RelativeLayout root;
	private TextView txtMsg;
	public Button btnPositive, btnNegative, btnClose;

    /**
     * コンストラクタ
     * @param con アクティビティ
     * @param type ダイアログタイプ
     */
    public ActionDialog(Activity con, int type) {
        super(con, R.style.theme_dialog_3);
        // The application context is kept only to read string resources in setUpdate and setRetry.
        context = con.getApplicationContext();

        setDialog(type);
    }

    /**
     * ダイアログを設定します。
     */
    private void setDialog(int type){

        // ダイアログウィンドウの位置調整
    	getWindow().setGravity(Gravity.CENTER);
        // Color 0 is fully transparent, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

    	// ウィンドウタイトル非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ダイアログレイアウトをセット
        setContentView(R.layout.dlg_action);

        root = (RelativeLayout)findViewById(R.id.root);
        // The root is made Global.width wide, and its height wraps the content.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(Global.width, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(params);
        // Tapping anywhere on the root closes the dialog. setFix swaps this listener for one that
        // does nothing.
        root.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		dismiss();
        	}
        });

        txtMsg = CommonUtil.getFontLogoTextView(root, R.id.txt_msg);

        // 固定項目
        btnClose = (Button)findViewById(R.id.btn_close);
        btnClose.setTypeface(Global.fontLogo);
        // The positive button gets no listener here; setRetry adds one, or a caller can, since the
        // field is public.
        btnPositive = (Button)findViewById(R.id.btn_positive);
        btnPositive.setTypeface(Global.fontLogo);
        btnNegative = (Button)findViewById(R.id.btn_negative);
        btnNegative.setTypeface(Global.fontLogo);
        // The negative button plays the button sound and dismisses. setRetry replaces this only
        // when given a non-null negative listener.
        btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				dismiss();
			}
		});

        // ダイアログタイプ
        switch (type) {
		// Type 0 and any other value outside 1 and 2 show all three buttons. Type 1 shows only
		// close, and type 2 shows only positive and negative.
		case 0:
			break;

		case 1:
	    	btnPositive.setVisibility(View.GONE);
	    	btnNegative.setVisibility(View.GONE);
			break;

		case 2:
	    	btnClose.setVisibility(View.GONE);
			break;

		default:
			break;
		}

        // The close button keeps this listener through setUpdate, so the button relabelled "Store"
        // still only plays the sound and dismisses unless a caller sets another.
        btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				dismiss();
			}
		});
    }

    /**
     * ダイアログを固定します。
     */
    public void setFix(){
    	// ダイアログを固定化
    	this.setCanceledOnTouchOutside(false);
    	this.setCancelable(false);
        // A no-op listener replaces the dismissing one, so taps on the root no longer close the
        // dialog.
        root.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {}
		});
        this.setOnKeyListener(new OnKeyListener(){
        	@Override
        	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        	    // Backキーでダイアログを消去しないように
                if( keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH ){
                    // Returning true consumes back and search so the dialog's default handling
                    // never sees them; every other key returns false and is processed normally.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * メッセージをセットします。
     *
     * @param msg メッセージ
     */
    public void setMsg(String msg) {
    	txtMsg.setText(msg);
    }

    /**
     * アップデートダイアログを表示します。
     */
    public void setUpdate() {
    	setFix();
    	btnPositive.setVisibility(View.GONE);
    	btnNegative.setVisibility(View.GONE);
    	btnClose.setVisibility(View.VISIBLE);
    	btnClose.setText("Store");
    	setMsg(context.getResources().getString(R.string.new_appli));
    }

    /**
     * リトライダイアログを表示します。
     */
    public void setRetry(final CommonListener positiveListener, final CommonListener negativeListener) {
    	setFix();
    	btnPositive.setVisibility(View.VISIBLE);
    	btnNegative.setVisibility(View.VISIBLE);
    	btnClose.setVisibility(View.GONE);
    	setMsg(context.getResources().getString(R.string.communicate_msg));
    	// A null listener leaves the earlier handler in place: negative still dismisses, and
    	// positive keeps whatever it had.
    	if(positiveListener != null){
        	btnPositive.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				SoundUtil.button();
    				// The callback gets an empty string and runs before dismiss, so it executes
    				// while the dialog is still showing.
    				positiveListener.callback("");
    	    		dismiss();
    			}
    		});
    	}
    	if(negativeListener != null){
        	btnNegative.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				SoundUtil.button();
    				negativeListener.callback("");
    	    		dismiss();
    			}
    		});
    	}
    }
}

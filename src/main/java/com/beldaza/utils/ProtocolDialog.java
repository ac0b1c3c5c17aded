/*
 * Shows a consent dialog that only its two buttons can close, built in code as policy text above
 * an evenly split refuse/agree row. Agreeing writes 1 under the configured key in private shared
 * preferences, then dismisses and calls the listener's agree. Refusing stores nothing, dismisses
 * and calls cancel. The listener is read at click time, so it can be set after construction, and
 * with none set a click only dismisses.
 */
package com.beldaza.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The consent dialog, built in code. Agree stores the consent flag (value 1, committed) before
 * telling the listener; the back key cannot dismiss it.
 */
public class ProtocolDialog extends Dialog {

    public interface ProtocolListener {
        void agree();

        void cancel();
    }

    private final String prefsName;
    private final String prefsKey;
    /**
     * Null until setProtocolListener is called; each click checks it before calling.
     */
    private ProtocolListener listener;

    public ProtocolDialog(Context context) {
        this(context, "protocol_sp", "SP_PROTOCOL_KEY");
    }

    /**
     * For a dialog that keeps its consent flag under another preferences file and key.
     */
    protected ProtocolDialog(Context context, String prefsName, String prefsKey) {
        super(context);
        this.prefsName = prefsName;
        this.prefsKey = prefsKey;
        setTitle("用户协议与隐私政策");
        // Being non-cancelable also blocks closing by an outside touch, which leaves the buttons
        // as the only way out.
        setCancelable(false);

        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView text = new TextView(context);
        text.setText("感谢您的信任！在使用前，请您仔细阅读《用户协议》和《隐私政策》。"
                + "我们会按照《隐私政策》收集和使用您的设备信息，用于登录、支付和保障账号安全。"
                + "点击“同意”即表示您已阅读并同意上述协议。");
        layout.addView(text);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(context);
        // The standard dialog button ids let code that holds the dialog find each button with
        // findViewById.
        cancelButton.setId(android.R.id.button2);
        cancelButton.setText("不同意");
        // Zero width with weight 1 on both buttons gives each one half the row.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button agreeButton = new Button(context);
        agreeButton.setId(android.R.id.button1);
        agreeButton.setText("同意");
        buttons.addView(agreeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the flag is already stored when the listener's
                // agree runs and can read it back.
                getContext().getSharedPreferences(ProtocolDialog.this.prefsName, Context.MODE_PRIVATE)
                        .edit().putInt(ProtocolDialog.this.prefsKey, 1).commit();
                dismiss();
                if (listener != null) {
                    listener.agree();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.cancel();
                }
            }
        });

        setContentView(layout);
    }

    public void setProtocolListener(ProtocolListener listener) {
        this.listener = listener;
    }
}

/*
 * Builds a white, untitled dialog entirely in code: an explanation text above a row of two
 * buttons. Because it cannot be cancelled, only those buttons close it. Each button dismisses the
 * dialog first and then calls the single registered listener, if one was set.
 */
package permissiondialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tells what the app asks leave for; refuse and confirm close it and tell the listener.
 */
public class PermissionDialog extends Dialog {

    public interface OnCertainButtonClickListener {
        void onRefuse();

        void onConfirm();
    }

    private OnCertainButtonClickListener listener;
    public final Button refuseButton, confirmButton;

    public PermissionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and touches outside are ignored, so the user has to choose refuse or
        // confirm.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(30, 30, 30, 30);
        TextView text = new TextView(context);
        text.setTextColor(Color.DKGRAY);
        text.setText("权限申请\n为了向您提供游戏数据文件生成存储、用户登录功能服务，我们需要使用存储权限和设备信息权限。");
        layout.addView(text);
        LinearLayout buttons = new LinearLayout(context);
        refuseButton = addButton(buttons, "拒绝");
        confirmButton = addButton(buttons, "确定");
        layout.addView(buttons);
        setContentView(layout);
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Without a listener, a click only closes the dialog.
                if (listener != null) listener.onRefuse();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onConfirm();
            }
        });
    }

    private Button addButton(LinearLayout parent, String label) {
        Button button = new Button(getContext());
        button.setText(label);
        // Zero width with weight 1 makes the two buttons split the row equally.
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setOnCertainButtonClickListener(OnCertainButtonClickListener listener) {
        this.listener = listener;
    }
}

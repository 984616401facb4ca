/*
 * Dialog that asks for an integer under a caller-supplied title and reports it through
 * OnNumListener. Create it with getInstance so the "title" argument exists, since onViewCreated
 * reads getArguments() without a null check. Register a listener with setOnNumListener before the
 * user confirms. Cancel only dismisses; confirm parses the trimmed text and then dismisses.
 */
package com.zenrilor.supermarket.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.branedor.lib.util.AbViewUtil;

public class EditNumDialog extends DialogFragment {

    private OnNumListener onNumListener;

    /**
     * The title goes into the arguments bundle rather than a field, so the framework keeps it if
     * the fragment is recreated.
     */
    public static EditNumDialog getInstance(String title){
        EditNumDialog editNumDialog = new EditNumDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        editNumDialog.setArguments(bundle);
        return editNumDialog;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a titleless dialog with the Holo light min-width theme, so the layout's tv_title
        // acts as the heading.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.eidt_dialog_layout,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The inflated root is scaled before its child views are looked up and wired.
        AbViewUtil.scaleContentView(((ViewGroup) view));
        String title = getArguments().getString("title");
        TextView 标题_tvTitle = (TextView) view.findViewById(R.id.tv_title);
        标题_tvTitle.setText(title);
        final EditText etNum = (EditText) view.findViewById(R.id.et_num);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = etNum.getText().toString().trim();
                // Empty input yields 0, so listeners cannot tell it apart from a typed 0. Input
                // that does not parse as an int shows an error and keeps the dialog open.
                int num=0;
                if (!TextUtils.isEmpty(trim)) {
                    try {
                        num = Integer.parseInt(trim);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        etNum.setError("请输入整数");
                        return;
                    }
                }
                // The listener is optional. Without one, confirm validates the input and closes
                // the dialog without reporting anything.
                if(onNumListener!=null){
                    onNumListener.onNumConfirm(num);
                }
                dismissAllowingStateLoss();
            }
        });
        etNum.requestFocus();

        // Adjust-resize makes the dialog window shrink when the keyboard opens, so the focused
        // number field stays visible. The null check covers a dialog that has no window.
        Window window = getDialog().getWindow();
        if(window!=null){
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public void setOnNumListener(OnNumListener onNumListener) {
        this.onNumListener = onNumListener;
    }

    /**
     * Receives the confirmed number: 0 for empty input, otherwise the parsed int.
     */
    public interface OnNumListener{
        void onNumConfirm(int num);
    }
}

/*
 * Builds a six-digit payment password keypad from item_paypassword and turns key presses into a
 * list of digit strings that is mirrored into six boxes. Each key click goes through
 * mClickListener to parseActionType, which adds, removes or clears digits or cancels, and calls
 * updateUi to redraw the boxes. When the sixth digit arrives, updateUi joins the digits and passes
 * them to OnPayListener.onSurePay. The caller supplies the list and may supply its own six boxes,
 * so the digits land in objects it already holds. The caller then takes the built keypad from
 * getView to place it on screen.
 */
package com.zenrilor.supermarket.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrilor.supermarket.R;

import java.util.ArrayList;

/**
 * The layout is inflated with a null root, which is the lint check this annotation silences.
 */
@SuppressLint("InflateParams")
public class PayPasswordView {
    private View mView;
    private RelativeLayout rela_zero, rela_one, rela_two, rela_three,
            rela_four, rela_five, rela_six, rela_seven, rela_eight, rela_nine,
            rela_del,rela_down,rela_back_trans;
    private TextView pay_box1, pay_box2, pay_box3, pay_box4, pay_box5, pay_box6,
            pay_title, pay_content,pay_cancel,pay_sure;
    private Context mContext;
    private OnPayListener listener;
    /**
     * getDecorView replaces this with the caller's list, and add and size are then called on that
     * list directly, so the caller's list must not be null.
     */
    private ArrayList<String> mList = new ArrayList<String>();
    private LinearLayout pay_input;
    /**
     * Controls both whether the pay_input row is shown and whether the boxes and the list are
     * wiped after each automatic submit.
     */
    private boolean inputVisible;

    public PayPasswordView(String expend, Context mContext,
                           OnPayListener listener, boolean inputVisible, TextView pay_box1,
                           TextView pay_box2, TextView pay_box3, TextView pay_box4,
                           TextView pay_box5, TextView pay_box6, ArrayList<String> list) {
        getDecorView(expend, mContext, listener, inputVisible, pay_box1, pay_box2, pay_box3,
                pay_box4, pay_box5, pay_box6, list);
    }

    /**
     * Same as calling the constructor; each call builds a new keypad.
     */
    public static PayPasswordView getInstance(String expend, Context mContext,
                                              OnPayListener listener, boolean inputVisible, TextView pay_box1,
                                              TextView pay_box2, TextView pay_box3, TextView pay_box4,
                                              TextView pay_box5, TextView pay_box6, ArrayList<String> list) {
        return new PayPasswordView(expend, mContext, listener, inputVisible,
                pay_box1, pay_box2, pay_box3, pay_box4, pay_box5, pay_box6, list);
    }

    /**
     * Each argument is stored as given, not copied. Boxes passed as null fall back to the ones in
     * the inflated layout, so the digits can appear either inside this keypad or in the caller's
     * own views.
     */
    public void getDecorView(String expend, Context mContext,
                             OnPayListener listener, boolean inputVisible, TextView pay_box1,
                             TextView pay_box2, TextView pay_box3, TextView pay_box4,
                             TextView pay_box5, TextView pay_box6, ArrayList<String> mList) {
        this.listener = listener;
        this.mContext = mContext;
        this.inputVisible = inputVisible;
        this.mList = mList;
        this.pay_box1 = pay_box1;
        this.pay_box2 = pay_box2;
        this.pay_box3 = pay_box3;
        this.pay_box4 = pay_box4;
        this.pay_box5 = pay_box5;
        this.pay_box6 = pay_box6;

        mView = LayoutInflater.from(mContext).inflate(R.layout.item_paypassword, null);
        pay_input = (LinearLayout) mView.findViewById(R.id.pay_input);
        rela_down = (RelativeLayout) mView.findViewById(R.id.rela_down);
        rela_back_trans = (RelativeLayout) mView.findViewById(R.id.rela_back_trans);
        rela_del = (RelativeLayout) mView.findViewById(R.id.rela_del);
        // Delete reacts to both a tap and a long press, and each sends a different KeyboardEnum
        // value.
        rela_del.setOnClickListener(mClickListener);
        rela_del.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                parseActionType(KeyboardEnum.longdel);
                // Returning false leaves the long press unconsumed, so lifting the finger also
                // delivers the ordinary click to mClickListener.
                return false;
            }
        });
        rela_down.setOnClickListener(mClickListener);
        // These two share mClickListener, but its switch sends them straight to the listener
        // without touching the digits.
        rela_back_trans.setOnClickListener(mClickListener);
        rela_zero = (RelativeLayout) mView.findViewById(R.id.rela_zero);
        rela_zero.setOnClickListener(mClickListener);
        rela_one = (RelativeLayout) mView.findViewById(R.id.rela_one);
        rela_one.setOnClickListener(mClickListener);
        rela_two = (RelativeLayout) mView.findViewById(R.id.rela_two);
        rela_two.setOnClickListener(mClickListener);
        rela_three = (RelativeLayout) mView.findViewById(R.id.rela_three);
        rela_three.setOnClickListener(mClickListener);
        rela_four = (RelativeLayout) mView.findViewById(R.id.rela_four);
        rela_four.setOnClickListener(mClickListener);
        rela_five = (RelativeLayout) mView.findViewById(R.id.rela_five);
        rela_five.setOnClickListener(mClickListener);
        rela_six = (RelativeLayout) mView.findViewById(R.id.rela_six);
        rela_six.setOnClickListener(mClickListener);
        rela_seven = (RelativeLayout) mView.findViewById(R.id.rela_seven);
        rela_seven.setOnClickListener(mClickListener);
        rela_eight = (RelativeLayout) mView.findViewById(R.id.rela_eight);
        rela_eight.setOnClickListener(mClickListener);
        rela_nine = (RelativeLayout) mView.findViewById(R.id.rela_nine);
        rela_nine.setOnClickListener(mClickListener);
        pay_cancel = (TextView) mView.findViewById(R.id.pay_cancel);
        pay_cancel.setOnClickListener(mClickListener);
        pay_sure = (TextView) mView.findViewById(R.id.pay_sure);
        pay_sure.setOnClickListener(mClickListener);

        // Boxes passed by the caller take priority; only the null ones are looked up in this
        // keypad's layout.
        if (pay_box1 == null) {
            this.pay_box1 = (TextView) mView.findViewById(R.id.pay_box1);
        }
        if (pay_box2 == null) {
            this.pay_box2 = (TextView) mView.findViewById(R.id.pay_box2);
        }
        if (pay_box3 == null) {
            this.pay_box3 = (TextView) mView.findViewById(R.id.pay_box3);
        }
        if (pay_box4 == null) {
            this.pay_box4 = (TextView) mView.findViewById(R.id.pay_box4);
        }
        if (pay_box5 == null) {
            this.pay_box5 = (TextView) mView.findViewById(R.id.pay_box5);
        }
        if (pay_box6 == null) {
            this.pay_box6 = (TextView) mView.findViewById(R.id.pay_box6);
        }
        pay_title = (TextView) mView.findViewById(R.id.pay_title);
        pay_content = (TextView) mView.findViewById(R.id.pay_content);
        // expend is only shown in the amount line; it is never checked or parsed.
        pay_content.setText("支付金额：" + expend + "元");
        // GONE rather than INVISIBLE, so the hidden row takes up no space.
        pay_input.setVisibility(inputVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Branches on the key's ActionEnum type, and a type matching no branch does nothing. Cancel
     * only tells the listener and leaves the entered digits in the list.
     */
    private void parseActionType(KeyboardEnum ke) {
        if (ke.getType() == KeyboardEnum.ActionEnum.add) {
            //添加
            if (mList.size() < 6) {
                mList.add(ke.getValue());
                updateUi();
            }
        } else if (ke.getType() == KeyboardEnum.ActionEnum.delete) {
            //删除
            if (mList.size() > 0) {
                // Removes the most recently entered digit; on an empty list the key is ignored.
                mList.remove(mList.size() - 1);
                updateUi();
            }

        } else if (ke.getType() == KeyboardEnum.ActionEnum.cancel) {
            //取消
            listener.onCancelPay();
        } else if (ke.getType() == KeyboardEnum.ActionEnum.sure) {
            // Submit needs six digits. Entered "1","2","3","4","5","6" are joined into "123456".
            // A hidden input row keeps the six digits that updateUi already submitted, so the key
            // sends them only from a visible row.
            if (mList.size() < 6) {
                Toast.makeText(mContext, "支付密码必须6位", Toast.LENGTH_SHORT).show();
            } else if (inputVisible) {
                String pwd = "";
                for (int i=0;i<mList.size();i++) {
                    pwd = pwd + mList.get(i);
                }
                // The list is cleared only after onSurePay returns, so a listener holding the same
                // list object still sees all six digits during the call.
                listener.onSurePay(pwd);
                // The visible input row is cleared for the next attempt.
                if (inputVisible) {
                    pay_box1.setText("");
                    pay_box2.setText("");
                    pay_box3.setText("");
                    pay_box4.setText("");
                    pay_box5.setText("");
                    pay_box6.setText("");
                    mList.clear();
                }
            }
        } else if (ke.getType() == KeyboardEnum.ActionEnum.longClick) {
            // Empties the list in one step and redraws all six boxes as blank.
            mList.clear();
            updateUi();
        }
    }

    /**
     * Writes the first size entries into the boxes in order and blanks the rest: ["4","0","9"]
     * shows 4, 0, 9 and three empty boxes. A list longer than six matches no branch and leaves the
     * boxes unchanged.
     */
    private void updateUi() {
        if (mList.size() == 0) {
            pay_box1.setText("");
            pay_box2.setText("");
            pay_box3.setText("");
            pay_box4.setText("");
            pay_box5.setText("");
            pay_box6.setText("");
        } else if (mList.size() == 1) {
            pay_box1.setText(mList.get(0));
            pay_box2.setText("");
            pay_box3.setText("");
            pay_box4.setText("");
            pay_box5.setText("");
            pay_box6.setText("");
        } else if (mList.size() == 2) {
            pay_box1.setText(mList.get(0));
            pay_box2.setText(mList.get(1));
            pay_box3.setText("");
            pay_box4.setText("");
            pay_box5.setText("");
            pay_box6.setText("");
        } else if (mList.size() == 3) {
            pay_box1.setText(mList.get(0));
            pay_box2.setText(mList.get(1));
            pay_box3.setText(mList.get(2));
            pay_box4.setText("");
            pay_box5.setText("");
            pay_box6.setText("");
        } else if (mList.size() == 4) {
            pay_box1.setText(mList.get(0));
            pay_box2.setText(mList.get(1));
            pay_box3.setText(mList.get(2));
            pay_box4.setText(mList.get(3));
            pay_box5.setText("");
            pay_box6.setText("");
        } else if (mList.size() == 5) {
            pay_box1.setText(mList.get(0));
            pay_box2.setText(mList.get(1));
            pay_box3.setText(mList.get(2));
            pay_box4.setText(mList.get(3));
            pay_box5.setText(mList.get(4));
            pay_box6.setText("");
        } else if (mList.size() == 6) {
            pay_box1.setText(mList.get(0));
            pay_box2.setText(mList.get(1));
            pay_box3.setText(mList.get(2));
            pay_box4.setText(mList.get(3));
            pay_box5.setText(mList.get(4));
            pay_box6.setText(mList.get(5));
            // Reaching six digits submits at once without waiting for the sure key:
            // "4","0","9","1","2","3" are sent as "409123".
            String pwd = "";
            for (int i=0;i<mList.size();i++) {
                pwd = pwd + mList.get(i);
            }
            listener.onSurePay(pwd);
            // With the row hidden, the six digits stay in the list and the boxes. Further digit
            // keys are then refused by the cap in parseActionType until a delete or a clear.
            if (inputVisible) {
                pay_box1.setText("");
                pay_box2.setText("");
                pay_box3.setText("");
                pay_box4.setText("");
                pay_box5.setText("");
                pay_box6.setText("");
                mList.clear();
            }
        }
    }

    public View getView() {
        return mView;
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * getDecorView registers it on every key.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks from any view whose id has no case fall through the switch and do nothing.
            switch (v.getId()) {
                case R.id.rela_zero:
                    parseActionType(KeyboardEnum.zero);
                    break;
                case R.id.rela_one:
                    parseActionType(KeyboardEnum.one);
                    break;
                case R.id.rela_two:
                    parseActionType(KeyboardEnum.two);
                    break;
                case R.id.rela_three:
                    parseActionType(KeyboardEnum.three);
                    break;
                case R.id.rela_four:
                    parseActionType(KeyboardEnum.four);
                    break;
                case R.id.rela_five:
                    parseActionType(KeyboardEnum.five);
                    break;
                case R.id.rela_six:
                    parseActionType(KeyboardEnum.sex);
                    break;
                case R.id.rela_seven:
                    parseActionType(KeyboardEnum.seven);
                    break;
                case R.id.rela_eight:
                    parseActionType(KeyboardEnum.eight);
                    break;
                case R.id.rela_nine:
                    parseActionType(KeyboardEnum.nine);
                    break;
                case R.id.rela_del:
                    parseActionType(KeyboardEnum.del);
                    break;
                // Unlike pay_cancel, these two keys call the listener directly and skip
                // parseActionType.
                case R.id.rela_down:
                    listener.onCancelPay();
                    break;
                case R.id.rela_back_trans:
                    listener.onBackPress();
                    break;
                case R.id.pay_cancel:
                    parseActionType(KeyboardEnum.cancel);
                    break;
                case R.id.pay_sure:
                    parseActionType(KeyboardEnum.sure);
                    break;
            }
        }
    };

    /**
     * Callbacks the keypad fires: onSurePay gets the joined digits, onCancelPay comes from both
     * pay_cancel and rela_down, and onBackPress comes from rela_back_trans.
     */
    public interface OnPayListener {
        void onBackPress();

        void onCancelPay();

        void onSurePay(String pwd);

        void getCurrentResult(ArrayList<String> mList);
    }
}

/*
 * Helpers for text input: show or hide the soft keyboard, forward Enter and IME actions from an
 * editor to a view's click, set a button's enabled state and label, and wrap a click listener so
 * repeat clicks within a cooldown are ignored. The cooldown wrapper keeps its last trigger time in
 * the view's tag.
 */
package com.branedor.lib.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public final class EditorUitl {

  /**
   * 自动弹出输入法
   *
   * @param et edittext控件
   */
  public static void focusInputMethodToEditText(@NonNull final EditText et){
    // Focus is requested first, because the input method attaches to the focused view.
    et.requestFocus();
    InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // This shows the keyboard for the field, and leaves one that is already visible in place.
    imm.showSoftInput(et, 0);
  }

  /**
   * 为edittext绑定View点击动作
   *
   * @param edit edittext对象
   * @param btn 要模拟点击的按钮
   */
  public static void bindViewClickToEditText(@NonNull final EditText edit, @NonNull final View btn){
    edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Hardware Enter counts only on key down, so one press gives one click; IME actions can
        // pass a null event, which the null check handles.
        boolean keyClick =
            event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
            && KeyEvent.ACTION_DOWN == event.getAction();
        boolean keyActionDone =
            EditorInfo.IME_ACTION_DONE == actionId
            || EditorInfo.IME_ACTION_GO == actionId
            || EditorInfo.IME_ACTION_SEARCH == actionId;
        if (keyClick || keyActionDone) {
          btn.performClick();
        }
        // Returning false leaves the editor's default action handling in place.
        return false;
      }
    });
  }

  public static void unbindViewClickToEditText(@NonNull final EditText edit){
    edit.setOnEditorActionListener(null);
  }

  /**
   * 隐藏输入法
   *
   * @param view 任意一个View
   */
  public static void hideInputMehtod(@NonNull View view){
    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Any view in the window works, since only its window token is used.
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /**
   * 修改发送按钮的状态
   *
   * @param btn 要修改的按钮
   * @param status 是否保持高亮，这样更直观的表达出可发送与不可发送的状态
   * @param hint 不可发送与可发送的提示内容
   */
  public static void updateBtnStatus(@NonNull Button btn, boolean status, CharSequence hint) {
    btn.setEnabled(status);
    btn.setText(hint);
  }

  /**
   * 点击事件加入锁的机制，支持了点击事件的冷却时间
   *
   * @param view 具体要设置点击的view
   * @param coldDown 冷却时间
   * @param click 点击事件
   */
  public static void setColdDownClick(@NonNull View view, final long coldDown, @NonNull final View.OnClickListener click) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Milliseconds from System.nanoTime, a monotonic clock, so changes to wall-clock time do
        // not affect the cooldown.
        long now = System.nanoTime() / (1000 * 1000);
        Object tag = v.getTag();
        boolean trigger = true;
        if (tag != null) {
          //tag中存放上次触发的时间,与当前时间之差不大于冷却时间时不触发
          long lp = 0;
          try {
            // A tag that is not a Long leaves lp at 0, so the click fires and the tag is
            // overwritten; the view's tag cannot hold anything else.
            lp = (long) v.getTag();
          } catch (Exception e) {
          }
          trigger = (now - lp) > coldDown;
        }
        if (trigger) {
          click.onClick(v);
          // Only accepted clicks update the tag, so the cooldown runs from the last accepted
          // click. Example: with coldDown 500, clicks at 0, 300 and 600 ms fire at 0 and 600.
          v.setTag(now);
        }
      }
    });
  }

}

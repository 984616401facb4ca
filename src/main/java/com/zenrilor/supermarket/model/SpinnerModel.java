/*
 * Spinner option with a value, alias, text and optional children.
 */
package com.zenrilor.supermarket.model;

import android.text.TextUtils;

import java.util.List;

public class SpinnerModel {
    public Object value;
    public String alias;
    public String text;
    public List<SpinnerModel> childs;

    @Override
    public String toString() {
        // Shows the alias unless it is null or empty, and otherwise falls back to text.
        return TextUtils.isEmpty(alias) ? text : alias;
    }
}

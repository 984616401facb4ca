/*
 * Pairs each keypad key with an action kind and a string value. The ten digit keys use add with
 * their digit, while delete, long delete, cancel and confirm carry a fixed tag as their value.
 * Callers read getType to choose what to do and getValue for the text.
 */
package com.zenrilor.supermarket.widget;

/**
 * Keys of the pay-password keypad: digits add their value, the others carry an action.
 */
public enum KeyboardEnum {
    one(ActionEnum.add, "1"),
    two(ActionEnum.add, "2"),
    three(ActionEnum.add, "3"),
    four(ActionEnum.add, "4"),
    five(ActionEnum.add, "5"),
    sex(ActionEnum.add, "6"),
    seven(ActionEnum.add, "7"),
    eight(ActionEnum.add, "8"),
    nine(ActionEnum.add, "9"),
    zero(ActionEnum.add, "0"),
    del(ActionEnum.delete, "del"),
    longdel(ActionEnum.longClick, "longclick"),
    cancel(ActionEnum.cancel, "cancel"),
    sure(ActionEnum.sure, "sure");

    public enum ActionEnum {
        add, delete, longClick, cancel, sure
    }

    private ActionEnum type;
    private String value;

    KeyboardEnum(ActionEnum type, String value) {
        this.type = type;
        this.value = value;
    }

    public ActionEnum getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}

/*
 * Wraps a list of SignInfo records; the list stays null unless set.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 签到信息
 */
public class SignInfos implements Serializable {
    public ArrayList<SignInfo> list;
}

/*
 * Serializable wrapper whose list holds AccountRecord entries.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SMPayDetailInfo implements Serializable {

	public ArrayList<AccountRecord> records;

}

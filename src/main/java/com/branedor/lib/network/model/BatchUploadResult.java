/*
 * Serializable result holding the list of strings returned by a batch upload.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BatchUploadResult implements Serializable{

    public ArrayList<String> list;
}

package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable page of message records, giving the current page, total count and page size
 * alongside the list of MessageDetailInfo records.
 */
public class MessageDetail implements Serializable {
    public int currentPage;
    public int totalCount;
    public int size;
    public ArrayList<MessageDetailInfo> recordList;

}

/*
 * Pairs two ShareInfo share payloads, stored as fresh_list and hot_list.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class ShareBase implements Serializable {
    public ShareInfo fresh_list;
    public ShareInfo hot_list;
}

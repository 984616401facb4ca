/*
 * Serializable filter option: id, label, description and whether it is selected.
 */
package com.zenrilor.supermarket.model;

import java.io.Serializable;

/**
 * describe:     筛选的选中条件的model
 */

public class ItemSelect implements Serializable {
    public String id;
    public String item;
    public String describution;
    public boolean isSelected;
}

/*
 * ORMLite maps this class to the tb_search_history table: each row stores one search word together
 * with the user id and the part it belongs to, and the database fills in the id when the row is
 * inserted.
 */
package com.zenrilor.supermarket.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One search word of a user; part is "sp" (goods) or "gys" (suppliers).
 */
@DatabaseTable(tableName = "tb_search_history")
public class SearchHistory {

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "userId")
    private String userId;
    @DatabaseField(columnName = "part")
    private String part;
    @DatabaseField(columnName = "searchWord")
    private String searchWord;

    /**
     * ORMLite needs this no-argument constructor to build the rows it reads.
     */
    public SearchHistory() {
    }

    public SearchHistory(String userId, String part, String searchWord) {
        this.userId = userId;
        this.part = part;
        this.searchWord = searchWord;
    }

    public String getPart() {
        return part;
    }

    public String getSearchWord() {
        return searchWord;
    }
}

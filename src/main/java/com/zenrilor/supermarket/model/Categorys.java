/*
 * Recursive category node: a type id and a name, with a list of child categories.
 */
package com.zenrilor.supermarket.model;

import java.util.List;

/*
"typeId": 25972,
"typeName": "商品分类",
"categoryList": []*/
public class Categorys {
    public int typeId;
    public String typeName;
    public List<Categorys> categoryList;
}

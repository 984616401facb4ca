/*
 * Serializable main category entry with display images, link mode and parameter, sort order, audit
 * fields and a list of SecondThridType children. MainCateOpenApiArray groups these entries in a
 * list.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.List;

public class MainCateOpenApi implements Serializable {
    public long id;
    public long typeId;
    public long proxyUserId;
    public String typeName;
    public String level ;
    public String image ;
    public String normalImage ;
    public String pressDownImage ;
    public String urlMod ;
    public String urlParam ;
    public String colorFont ;
    public long sortNo;
    public String platform;
    public long createrId;
    public long updaterId;
    public String created ;
    public String updated ;

    public long show;
    public String isDel ;
    public List<SecondThridType> typeList;


    /**本地数据判断专用*/
    public boolean isSelect = false;
}

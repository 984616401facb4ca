/*
 * Serializable data holder for one goods type and the goods listed under it. It has only public
 * fields and no logic, and listmap may arrive empty or null.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FrontGoodsType implements Serializable{
    public long id;
    public long typeId;
    public long proxyUserId;
    public String typeName;
    public String level ;
    public String image ;
    public String colorFont ;
    public long sortNo;
    public String platform;
    public long createrId;
    public long updaterId;
    public String created ;
    public String updated ;
    public String isDel ;
    public ArrayList<BaseGood> listmap;
}

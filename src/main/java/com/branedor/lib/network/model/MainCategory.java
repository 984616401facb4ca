/*
 * Serializable category record with a name, level, image, colour and text timestamps.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class MainCategory implements Serializable {
    public long id;
    public String typeName;
    public String level ;
    public String image ;
    public String createDate ;
    public String modifyTime ;
    public String deleted ;
    public String colorFont ;


}

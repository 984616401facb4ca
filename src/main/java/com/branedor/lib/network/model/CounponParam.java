/*
 * Serializable pair of a ukey and a scheme id, both held as strings.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class CounponParam implements Serializable {

    public String ukey;
    public String schemeId;

}

/*
 * Holds a list of UserAuthCodeInfo entries; not Serializable.
 */
package com.branedor.lib.network.model;

import java.util.List;

public class UserAuthCode {
    public List<UserAuthCodeInfo> userAuthCodeInfos;
}

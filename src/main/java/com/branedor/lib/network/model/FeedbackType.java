/*
 * Serializable feedback type with id, type text and prompt message.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class FeedbackType implements Serializable {

    public long id;
    public String type;
    public String promptMsg;
}

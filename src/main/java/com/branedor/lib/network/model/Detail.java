/*
 * Serializable class with no fields or methods.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;

public class Detail implements Serializable {
}

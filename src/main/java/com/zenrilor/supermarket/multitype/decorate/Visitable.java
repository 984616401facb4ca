/*
 * Items report their view type by calling back into a TypeFactory.
 */
package com.zenrilor.supermarket.multitype.decorate;

import com.zenrilor.supermarket.multitype.factory.TypeFactory;

public interface Visitable {
    public int type(TypeFactory typeFactory);
}

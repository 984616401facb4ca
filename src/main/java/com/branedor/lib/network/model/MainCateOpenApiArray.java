/*
 * Serializable wrapper around a list of main category entries that also acts as a Visitable item.
 * The factory decides which view type to return.
 */
package com.branedor.lib.network.model;

import com.zenrilor.supermarket.multitype.decorate.Visitable;
import com.zenrilor.supermarket.multitype.factory.TypeFactory;

import java.io.Serializable;
import java.util.ArrayList;

public class MainCateOpenApiArray  implements Serializable, Visitable {
	public ArrayList<MainCateOpenApi> goodsTypeList;

	@Override
	public int type(TypeFactory factory) {
		// Passing this selects the factory overload for MainCateOpenApiArray, so the type is
		// resolved by the factory rather than by this class.
		return factory.type(this);
	}

}

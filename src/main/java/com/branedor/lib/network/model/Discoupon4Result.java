/*
 * Serializable coupon result for one supplier, holding the coupon list and a separate list of
 * optional coupons, both of Discoupon entries as in the two samples.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Discoupon4Result implements Serializable {
    /**
     * shopId : ""
     * list : [{"id":5,"name":"加价购发布的优惠券","amount":12000,"supplierId":41756,"orderId":934632309856501760},{"id":5,"name":"加价购发布的优惠券","amount":12000,"supplierId":41756,"orderId":934632309856501760}]
     */
    public long supplierId;
    public ArrayList<Discoupon> list;



    /**
     * optionalCoupons : [{"id":892409640634843136,"name":"二供的现金券","amount":1000,"supplierId":"0435-1","orderId":"928864947834216448"}]
     */

    public ArrayList<Discoupon> optionalCoupons;

}

/*
 * Order record with ids, code, state, type, freight, receipt state, notes and times, plus a nested
 * OrderDetail. The setters for detail and notes trim surrounding whitespace, but writing to the
 * public fields directly skips that trimming.
 */
package com.branedor.lib.network.model;

public class OrderSrc  {
	public long   id;
	public long   userId;
    public long   driverUserId;
	public String orderCode;
	public int    state;
	public int    type;// 0自营订单，1整车调货单
	public double freight;
	public int    carType ;
	public int    receiptState ;//收货状态：0-未收货；1-已收货
	public String detail;
	public String notes;
	public String activetime ;
	public String created ;
	public String updated ;
	public int    payment;
	public int    yn ;
	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		// Null stays null; otherwise whitespace is trimmed, so "  abc " is stored as "abc".
		this.detail = detail == null ? null : detail.trim();
	}

	public double getFreight() {
		return freight;
	}

	public void setFreight(double freight) {
		this.freight = freight;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		// Trims the same way as setDetail, so "\tnote\n" becomes "note".
		this.notes = notes == null ? null : notes.trim();
	}

 	public OrderDetail orderDetail;
}

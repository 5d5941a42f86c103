/*
 * Holds the data for one item line inside an order's details as a plain serializable bean. Each
 * field is set and read only through its own getter and setter. There are no checks and no links
 * between fields, and any field never set keeps Java's default value.
 */
package com.bravitec.emro.model;

import java.io.Serializable;

/**
 * 订单详情内的item信息
 */
public class OrderItemInfoBean implements Serializable {
	/**
	 * A fixed id for Java serialization; changing it makes instances serialized earlier fail to
	 * deserialize with this class.
	 */
	private static final long serialVersionUID = 2663115136445616025L;

	private String goodName;

	private String model;

	private String buyNo;

	private String image;

	/**
	 * goodId and goodsId are separate fields with separate accessors, so setting one leaves the
	 * other unchanged; the same holds for sellerGoodId and sellerGoodsId.
	 */
	private String goodId;

	private String sellerGoodId;

	/**
	 * Quantity is an int and stays 0 until it is set.
	 */
	private int num;

	private double unitPrice;

	private double saleUnitPrice;

	private String title;

	private String sellerGoodsId;

	private String goodsId;

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getBuyNo() {
		return buyNo;
	}

	public void setBuyNo(String buyNo) {
		this.buyNo = buyNo;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public String getSellerGoodId() {
		return sellerGoodId;
	}

	public void setSellerGoodId(String sellerGoodId) {
		this.sellerGoodId = sellerGoodId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public double getSaleUnitPrice() {
		return saleUnitPrice;
	}

	public void setSaleUnitPrice(double saleUnitPrice) {
		this.saleUnitPrice = saleUnitPrice;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSellerGoodsId() {
		return sellerGoodsId;
	}

	public void setSellerGoodsId(String sellerGoodsId) {
		this.sellerGoodsId = sellerGoodsId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
}

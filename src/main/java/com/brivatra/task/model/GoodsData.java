/*
 * Serializable holder of fifteen GoodsItem lists: one per field named by a currency code, plus
 * k3test. Each field has only a getter and a setter. Lists start null and are stored and returned
 * by reference, so a caller who changes a list it passed in or got back also changes this object's
 * data.
 */
package com.brivatra.task.model;

import java.io.Serializable;
import java.util.List;

public class GoodsData implements Serializable {
    /**
     * The field names are capitalized, so the setters below can assign them straight from a
     * parameter with a lower-case first letter, such as cNY, without needing this.
     */
    private List<GoodsItem> AUD;
    private List<GoodsItem> BRL;
    private List<GoodsItem> CNY;
    private List<GoodsItem> IDR;
    private List<GoodsItem> INR;
    private List<GoodsItem> MYR;
    private List<GoodsItem> NZD;
    private List<GoodsItem> PHP;
    private List<GoodsItem> SGD;
    private List<GoodsItem> THB;
    private List<GoodsItem> TWD;
    private List<GoodsItem> USD;
    private List<GoodsItem> VND;
    private List<GoodsItem> k3test;
    private List<GoodsItem> EUR;
    
    public List<GoodsItem> getCNY() {
		return CNY;
	}
	public void setCNY(List<GoodsItem> cNY) {
		CNY = cNY;
	}
	public List<GoodsItem> getUSD() {
		return USD;
	}
	public void setUSD(List<GoodsItem> uSD) {
		USD = uSD;
	}
	public List<GoodsItem> getVND() {
		return VND;
	}
	public void setVND(List<GoodsItem> vND) {
		VND = vND;
	}
	public List<GoodsItem> getMYR() {
		return MYR;
	}
	public void setMYR(List<GoodsItem> mYR) {
		MYR = mYR;
	}
	public List<GoodsItem> getSGD() {
		return SGD;
	}
	public void setSGD(List<GoodsItem> sGD) {
		SGD = sGD;
	}
	public List<GoodsItem> getTHB() {
		return THB;
	}
	public void setTHB(List<GoodsItem> tHB) {
		THB = tHB;
	}
	public List<GoodsItem> getINR() {
		return INR;
	}
	public void setINR(List<GoodsItem> iNR) {
		INR = iNR;
	}
	public List<GoodsItem> getIDR() {
		return IDR;
	}
	public void setIDR(List<GoodsItem> iDR) {
		IDR = iDR;
	}
	public List<GoodsItem> getPHP() {
		return PHP;
	}
	public void setPHP(List<GoodsItem> pHP) {
		PHP = pHP;
	}
	public List<GoodsItem> getAUD() {
		return AUD;
	}
	public void setAUD(List<GoodsItem> aUD) {
		AUD = aUD;
	}
    
	public List<GoodsItem> getTWD() {
		return TWD;
	}
	public void setTWD(List<GoodsItem> tWD) {
		TWD = tWD;
	}
	public List<GoodsItem> getBRL() {
		return BRL;
	}
	public void setBRL(List<GoodsItem> bRL) {
		BRL = bRL;
	}
	
	public List<GoodsItem> getNZD() {
		return NZD;
	}
	public void setNZD(List<GoodsItem> nZD) {
		NZD = nZD;
	}
	public List<GoodsItem> getK3test() {
		return k3test;
	}
	public void setK3test(List<GoodsItem> k3test) {
		this.k3test = k3test;
	}
	public List<GoodsItem> getEUR() {
		return EUR;
	}
	/**
	 * Here the parameter has the same name as the field, so this.EUR is needed; a bare EUR = EUR
	 * would assign the parameter to itself and leave the field null.
	 */
	public void setEUR(List<GoodsItem> EUR) {
		this.EUR = EUR;
	}
	
}

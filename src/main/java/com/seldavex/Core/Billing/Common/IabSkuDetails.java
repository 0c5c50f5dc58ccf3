package com.seldavex.Core.Billing.Common;

import android.util.Log;

import com.android.billingclient.api.SkuDetails;

import java.util.Currency;

public class IabSkuDetails {	
	// Product identifier
	String mSku;
	// Product type. Either “inapp” or “subs”
	String mType;
	// Formatted Price.
	String mPrice;
	// Title
	String mTitle;
	// Description
	String mDescription;

	// Stringified JSON object containing all the SkuDetails data.
	String mJson;

	String mCurrency;

	// Price in micro-units, where 1,000,000 micro-units equal one unit of the currency
	// For example, if price is "€7.99", price_amount_micros is "7990000".
	// This value represents the localized, rounded price for a particular currency.
	long mPriceAmountMicros;

	public static boolean isNumeric(String strNum) {
		return strNum.matches("-?\\d+(\\.\\d+)?");
	}
	public IabSkuDetails(){
	}

	public IabSkuDetails(SkuDetails sd) {
		mSku = sd.getSku();
		mType = sd.getType();
		mPrice = sd.getPrice();
		mTitle = sd.getTitle();
		mDescription = sd.getDescription();
		String strCurrency = sd.getPriceCurrencyCode();

		mPriceAmountMicros = sd.getPriceAmountMicros();
		mCurrency = strCurrency;

		if (strCurrency != null && mPrice != null) {
			Currency currency = Currency.getInstance(strCurrency);
			String strSymbol = currency.getSymbol();

			String strWithoutComma = mPrice.replace(",", "");
			if (mPrice.length() > 1) {
				String strSubNumber = strWithoutComma.substring(1);
				if (isNumeric(strSubNumber)) {//一般都是美元符号
					mPrice = mPrice.replace("$", strSymbol);
				}
			}

			Log.w("mylog","IabSkuDetails strCurrency = " + strCurrency + " strSymbol = " + strSymbol + " mPrice = " + mPrice );
			Log.w("mylog","IabSkuDetails mPriceAmountMicros = " + mPriceAmountMicros);
		}
	}
	
	public void setSku(String sku){
		mSku = sku;
	}
	
	public void setType(String type){
		mType = type;
	}
	
	public void setPrice(String price){
		mPrice = price;
	}
	
	public void setTitle(String title){
		mTitle = title;
	}
	
	public void setDescription(String desc){
		mDescription = desc;
	}
	
	public void setCurrency(String currency){
		mCurrency = currency;
	}
	
	public void setPriceAmountMicros(long amountMicros){
		mPriceAmountMicros = amountMicros;
	}
	
	public String getSku(){
		return mSku;
	}
	
	public String getType(){
		return mType;
	}
	
	public String getPrice(){
		return mPrice;
	}
	
	public String getTitle(){
		return mTitle;
	}
	
	public String getDescription(){
		return mDescription;
	}
	
	public String getCurrency(){
		return mCurrency;
	}
	
	public int getPriceAmountMicros(){
		return (int) mPriceAmountMicros;
	}
	
	public double getPriceAmount(){
		return Double.parseDouble(mPrice);
	}
	
	@Override
	public String toString(){
		return "SkuDetails:" + mJson;
	}
}

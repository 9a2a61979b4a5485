/*
 * Describes one purchasable pack: ids, name, description, terms, badge, credits, price and
 * currency, nested price and info labels, and payment options. Price, credits and both
 * default-price values are strings, so callers must parse them before any arithmetic. The class
 * keeps a list of payment options and, separately, a single paymentOption, each with its own
 * accessors. Every getter and setter passes values straight through with no validation.
 */
package com.apps.just4laughs.models;

import java.util.ArrayList;

public class Packs {

    private String pack_id;

    /**
     * price_label and info_label are nested objects stored by reference and null until set.
     */
    private PriceLabel price_label;

    private String packType;

    private String tnc;

    private String description;

    private InfoLabel info_label;

    private String badge;

    /**
     * The setter stores the given list and the getter returns that same reference, so edits
     * through either side change one shared list.
     */
    private ArrayList<String> paymentOptions;

    private String credits;

    private String in_app_product_id;

    private String price;

    private String name;

    private String currency;

    /**
     * default_price_android and default_price_currency form a second price and currency pair
     * beside price and currency; nothing keeps the two pairs consistent.
     */
    private String default_price_android;

    private String default_price_currency;

    /**
     * paymentOption is a single value independent of the paymentOptions list; setting one does not
     * update the other.
     */
    private String paymentOption;

    public String getPack_id() {
        return pack_id;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public PriceLabel getPrice_label() {
        return price_label;
    }

    public void setPrice_label(PriceLabel price_label) {
        this.price_label = price_label;
    }

    public String getPackType() {
        return packType;
    }

    public void setPackType(String packType) {
        this.packType = packType;
    }

    public String getTnc() {
        return tnc;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public InfoLabel getInfo_label() {
        return info_label;
    }

    public void setInfo_label(InfoLabel info_label) {
        this.info_label = info_label;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public ArrayList<String> getPaymentOptions() {
        return paymentOptions;
    }

    public void setPaymentOptions(ArrayList<String> paymentOptions) {
        this.paymentOptions = paymentOptions;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getIn_app_product_id() {
        return in_app_product_id;
    }

    public void setIn_app_product_id(String in_app_product_id) {
        this.in_app_product_id = in_app_product_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDefault_price_android() {
        return default_price_android;
    }

    public void setDefault_price_android(String default_price_android) {
        this.default_price_android = default_price_android;
    }

    public String getDefault_price_currency() {
        return default_price_currency;
    }

    public void setDefault_price_currency(String default_price_currency) {
        this.default_price_currency = default_price_currency;
    }

    @Override
    public String toString() {
        // Nested labels print through their own toString and the list prints as [a, b];
        // default_price_android, default_price_currency and paymentOption are not included, so
        // this output never shows them.
        return "ClassPojo [pack_id = " + pack_id + ", price_label = " + price_label + ", packType = " + packType + ", tnc = " + tnc + ", description = " + description + ", info_label = " + info_label + ", badge = " + badge + ", paymentOptions = " + paymentOptions + ", credits = " + credits + ", in_app_product_id = " + in_app_product_id + ", price = " + price + ", name = " + name + ", currency = " + currency + "]";
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    public void setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
    }

}

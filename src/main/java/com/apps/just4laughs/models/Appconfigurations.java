/*
 * Holds app-wide configuration: service short codes, the calling server address and port, feature
 * flags, force-update settings and several URLs. Almost every value is a String, including the
 * flags and the port, so callers must parse or compare text rather than test a boolean or number.
 * Only showImpulseBuy and showRechargeBalance are primitive booleans, which read as false until
 * set, while the String values read as null. Each field has a plain getter and setter with no
 * validation, and fields declared after their accessors behave the same as the others.
 */
package com.apps.just4laughs.models;

public class Appconfigurations {

    private String forceUpdateMessage;
    private String hmp_short_code;
    private String short_code;
    /**
     * hide_cli and forceUpdate hold flag values as text, so a check must compare strings, and a
     * null value must be handled before any comparison on it.
     */
    private String hide_cli;
    private String forceUpdate;
    private String echo_short_code;
    private String demo_short_code;
    /**
     * The port is stored as text; a caller that needs a number must parse it and deal with null or
     * non-numeric input itself.
     */
    private String calling_server_port;

    public String getFeedback_url() {
        return feedback_url;
    }

    public void setFeedback_url(String feedback_url) {
        this.feedback_url = feedback_url;
    }

    private String refnearnScratchURL;
    private String showrefnearn;
    private String call_recording;
    private String prank_short_code;
    private String show_coupon;
    private String trendingURL;
    /**
     * Primitive boolean, so an unset value is false, unlike the String flags, which are null until
     * set.
     */
    private boolean showImpulseBuy;
    private String notifications;
    private String feedback_url;

    public String getDemo_short_code() {
        return demo_short_code;
    }

    public void setDemo_short_code(String demo_short_code) {
        this.demo_short_code = demo_short_code;
    }

    public String getNotifications() {
        return notifications;
    }

    public void setNotifications(String notifications) {
        this.notifications = notifications;
    }

    /**
     * The message is independent of forceUpdate; nothing here ties showing it to that flag's
     * value.
     */
    public String getForceUpdateMessage() {
        return forceUpdateMessage;
    }

    public void setForceUpdateMessage(String forceUpdateMessage) {
        this.forceUpdateMessage = forceUpdateMessage;
    }

    public String getHide_cli() {
        return hide_cli;
    }

    public void setHide_cli(String hide_cli) {
        this.hide_cli = hide_cli;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getEcho_short_code() {
        return echo_short_code;
    }

    public void setEcho_short_code(String echo_short_code) {
        this.echo_short_code = echo_short_code;
    }

    public String getCall_recording() {
        return call_recording;
    }

    public void setCall_recording(String call_recording) {
        this.call_recording = call_recording;
    }

    /**
     * calling_server_ip and calling_server_port are separate strings, so nothing ensures both are
     * set together before a connection uses them.
     */
    public String getCalling_server_ip() {
        return calling_server_ip;
    }

    public void setCalling_server_ip(String calling_server_ip) {
        this.calling_server_ip = calling_server_ip;
    }

    private String calling_server_ip;

    public String getBg_short_code() {
        return bg_short_code;
    }

    public void setBg_short_code(String bg_short_code) {
        this.bg_short_code = bg_short_code;
    }

    private String bg_short_code;

    public String getHmp_short_code() {
        return hmp_short_code;
    }

    public void setHmp_short_code(String hmp_short_code) {
        this.hmp_short_code = hmp_short_code;
    }

    /**
     * The refer-and-earn scratch and share URLs are kept apart from the showrefnearn flag; none is
     * checked against the others.
     */
    public String getRefnearnScratchURL() {
        return refnearnScratchURL;
    }

    public void setRefnearnScratchURL(String refnearnScratchURL) {
        this.refnearnScratchURL = refnearnScratchURL;
    }

    public String getRefnearnShareURL() {
        return refnearnShareURL;
    }

    public void setRefnearnShareURL(String refnearnShareURL) {
        this.refnearnShareURL = refnearnShareURL;
    }

    private String refnearnShareURL;

    public String getShowAppTrendings() {
        return showAppTrendings;
    }

    public void setShowAppTrendings(String showAppTrendings) {
        this.showAppTrendings = showAppTrendings;
    }

    private String showAppTrendings;


    public String getShowrefnearn() {
        return showrefnearn;
    }

    public void setShowrefnearn(String showrefnearn) {
        this.showrefnearn = showrefnearn;
    }

    public String getCalling_server_port() {
        return calling_server_port;
    }

    public void setCalling_server_port(String calling_server_port) {
        this.calling_server_port = calling_server_port;
    }


    public String getPrank_short_code() {
        return prank_short_code;
    }

    public void setPrank_short_code(String prank_short_code) {
        this.prank_short_code = prank_short_code;
    }

    public String getShort_code() {
        return short_code;
    }

    public void setShort_code(String short_code) {
        this.short_code = short_code;
    }

    public String getFaqURL() {
        return faqURL;
    }

    public void setFaqURL(String faqURL) {
        this.faqURL = faqURL;
    }

    private String faqURL;

    public String getShow_coupon() {
        return show_coupon;
    }

    public void setShow_coupon(String show_coupon) {
        this.show_coupon = show_coupon;
    }

    public String getTrendingURL() {
        return trendingURL;
    }

    public void setTrendingURL(String trendingURL) {
        this.trendingURL = trendingURL;
    }


    /**
     * Returns the primitive field directly, so the result is false whenever the setter was never
     * called.
     */
    public boolean getShowImpulseBuy() {
        return showImpulseBuy;
    }

    public void setShowImpulseBuy(boolean showImpulseBuy) {
        this.showImpulseBuy = showImpulseBuy;
    }

    /**
     * Like showImpulseBuy, this defaults to false until setShowRechargeBalance is called.
     */
    private boolean showRechargeBalance;

    public boolean getShowRechargeBalance() {
        return showRechargeBalance;
    }

    public void setShowRechargeBalance(boolean showRechargeBalance) {
        this.showRechargeBalance = showRechargeBalance;
    }


}

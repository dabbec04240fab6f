/*
 * Adds four fields to WalletBean, each reached only through a plain getter and setter: a guild
 * head flag, two strings and a diamond total.
 */
package com.valvivio.gift.bean;

import tv.garvoza.base.bean.WalletBean;

public class NewWalletBean extends WalletBean {

    //1 工会长 2 非工会长
    private int individual;
    private String incomeurl;
    private String individualtips;
    /**
     * Held as a long, so totals beyond the int range still fit.
     */
    private long unionPersonalDiamond;

    public int getIndividual() {
        return individual;
    }

    public void setIndividual(int individual) {
        this.individual = individual;
    }

    public String getIncomeurl() {
        return incomeurl;
    }

    public void setIncomeurl(String incomeurl) {
        this.incomeurl = incomeurl;
    }

    public String getIndividualtips() {
        return individualtips;
    }

    public void setIndividualtips(String individualtips) {
        this.individualtips = individualtips;
    }

    public long getUnionPersonalDiamond() {
        return unionPersonalDiamond;
    }

    public void setUnionPersonalDiamond(long unionPersonalDiamond) {
        this.unionPersonalDiamond = unionPersonalDiamond;
    }
}

package tv.garvoza.base.bean;

import java.io.Serializable;

public class WalletBean implements Serializable {
    /** The member's coin balances as last read from the server, shared by the gift and pay screens. */
    public static long localWallet;
    public static long localPopWallet;

    private int amount;
    private int animation;
    private int combonum;
    private int danmakuCount;
    private long diamond;
    private long goldcoin;
    private int need_mobile;
    private long popcoin;
    private long rechargeGoldcoin;
    private int surpriseid;
    private float totalcash;
    private int unlockDanmaku;
    private long diamondmonth;
    private long exchangeday;
    private long giftincomesum;
    private long givegoldcoin;
    private String mobile;
    private String msg;
    private long next;
    private String questions;
    private int result;
    private long subsidymonth;
    private String subsidyrules;
    private long subsidysum;
    private long totaldiamond;

    public int getAmount() {
        return amount;
    }

    public int getAnimation() {
        return animation;
    }

    public int getCombonum() {
        return combonum;
    }

    public int getDanmakuCount() {
        return danmakuCount;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    public long getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(long goldcoin) {
        this.goldcoin = goldcoin;
    }

    public int getNeed_mobile() {
        return need_mobile;
    }

    public long getPopcoin() {
        return popcoin;
    }

    public void setPopcoin(long popcoin) {
        this.popcoin = popcoin;
    }

    public long getRechargeGoldcoin() {
        return rechargeGoldcoin;
    }

    public void setRechargeGoldcoin(long rechargeGoldcoin) {
        this.rechargeGoldcoin = rechargeGoldcoin;
    }

    public int getSurpriseid() {
        return surpriseid;
    }

    public float getTotalcash() {
        return totalcash;
    }

    public void setTotalcash(float totalcash) {
        this.totalcash = totalcash;
    }

    public int getUnlockDanmaku() {
        return unlockDanmaku;
    }

    public void setDiamondmonth(long diamondmonth) {
        this.diamondmonth = diamondmonth;
    }

    public void setExchangeday(long exchangeday) {
        this.exchangeday = exchangeday;
    }

    public void setGiftincomesum(long giftincomesum) {
        this.giftincomesum = giftincomesum;
    }

    public void setGivegoldcoin(long givegoldcoin) {
        this.givegoldcoin = givegoldcoin;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNext(long next) {
        this.next = next;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setSubsidymonth(long subsidymonth) {
        this.subsidymonth = subsidymonth;
    }

    public void setSubsidyrules(String subsidyrules) {
        this.subsidyrules = subsidyrules;
    }

    public void setSubsidysum(long subsidysum) {
        this.subsidysum = subsidysum;
    }

    public void setTotaldiamond(long totaldiamond) {
        this.totaldiamond = totaldiamond;
    }
}

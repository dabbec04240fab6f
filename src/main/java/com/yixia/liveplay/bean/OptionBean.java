/*
 * Holds up to four answer option texts under the keys keyA to keyD, and turns a chosen key order
 * into an ordered list of key and value pairs. The getters pass each raw field through
 * StringUtil2.trimToEmpty, while initKeyValueList and toString read the raw fields directly. The
 * pair list changes only through setKeyValueList or initKeyValueList, so initKeyValueList must run
 * after the option fields are filled for the list to show them.
 */
package com.yixia.liveplay.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.yixia.liveplay.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class OptionBean {
    private String keyA;
    private String keyB;
    private String keyC;
    private String keyD;

    /**
     * Starts as an empty list rather than null, so reading it before initKeyValueList gives no
     * pairs.
     */
    @Expose
    private List<OptionBeanKeyValue> keyValueList = new ArrayList<OptionBeanKeyValue>();

    public String getKeyC() {
        return StringUtil2.trimToEmpty(keyC);
    }

    public void setKeyC(String keyC) {
        this.keyC = keyC;
    }

    public String getKeyA() {
        return StringUtil2.trimToEmpty(keyA);
    }

    public void setKeyA(String keyA) {
        this.keyA = keyA;
    }

    public String getKeyB() {
        return StringUtil2.trimToEmpty(keyB);
    }

    public void setKeyB(String keyB) {
        this.keyB = keyB;
    }

    public String getKeyD() {
        return StringUtil2.trimToEmpty(keyD);
    }

    public void setKeyD(String keyD) {
        this.keyD = keyD;
    }

    public void setKeyValueList(List<OptionBeanKeyValue> keyValueList) {
        this.keyValueList = keyValueList;
    }

    public List<OptionBeanKeyValue> getKeyValueList() {
        return keyValueList;
    }

    /**
     * Builds a fresh list in the order of keys, adding a pair only for "keyA" to "keyD" when the
     * raw field is neither null nor empty. Unknown keys are skipped, a repeated key gives a
     * repeated pair, and a null array throws NullPointerException. With keys
     * {"keyC","keyA","keyE"}, keyA "x" and keyC "", the result is the single pair ("keyA","x"),
     * stored untrimmed.
     */
    public void initKeyValueList(String[] keys){
        List<OptionBeanKeyValue> keyValueList = new ArrayList<OptionBeanKeyValue>();
        for (String key : keys){
            if ("keyA".equals(key) && !TextUtils.isEmpty(keyA)){
                keyValueList.add(new OptionBeanKeyValue(key, keyA));
            }else if ("keyB".equals(key) && !TextUtils.isEmpty(keyB)){
                keyValueList.add(new OptionBeanKeyValue(key, keyB));
            }else if ("keyC".equals(key) && !TextUtils.isEmpty(keyC)){
                keyValueList.add(new OptionBeanKeyValue(key, keyC));
            }else if ("keyD".equals(key) && !TextUtils.isEmpty(keyD)){
                keyValueList.add(new OptionBeanKeyValue(key, keyD));
            }
        }
        setKeyValueList(keyValueList);
    }

    @Override
    public String toString() {
        return "OptionBean{" +
                "keyA='" + keyA + '\'' +
                ", keyB='" + keyB + '\'' +
                ", keyC='" + keyC + '\'' +
                ", keyD='" + keyD + '\'' +
                '}';
    }

    public static class OptionBeanKeyValue{
        private String key;
        private String value;

        public OptionBeanKeyValue(String key,String value){
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}

// Stand-in for the closed Alibaba Baichuan trade SDK's AlibcShowParams: how a page is opened.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {

    private final OpenType openType;
    private final boolean needBack;

    public AlibcShowParams(OpenType openType, boolean needBack) {
        this.openType = openType;
        this.needBack = needBack;
    }
}

// Stand-in for the closed Alibaba Baichuan trade SDK's AlibcPage: a product or coupon page by URL.
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage {

    private final String url;

    public AlibcPage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

// Stand-in for the closed Alibaba Baichuan trade SDK's OpenType: open in the shop app or in a page.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto, Native, H5
}

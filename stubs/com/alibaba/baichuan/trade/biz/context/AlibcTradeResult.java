// Stand-in for the closed Alibaba Baichuan trade SDK's AlibcTradeResult: a finished trade.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}

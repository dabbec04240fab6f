/*
 * Turns answer strings into per-digit tokens, then uses them to build a key or to compare a chosen
 * answer with the correct one position by position. splitToChars feeds both buildKey and
 * compareAnswers, and the instance holds no state.
 */
package com.yixia.goldtenmsg;

import android.text.TextUtils;

import com.yixia.libs.android.log.Logger;
import com.yixia.libs.android.utils.StringUtils2;
import com.yixia.liveplay.bean.GoldTenMsgBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnswerKeyHelper {
    private static class Holder {
        private static final AnswerKeyHelper INSTANCE = new AnswerKeyHelper();
    }

    public AnswerKeyHelper() {
    }

    public static final AnswerKeyHelper getInstance() {
        return AnswerKeyHelper.Holder.INSTANCE;
    }

    public List<String> splitToChars(String s) {
        s = StringUtils2.valueOf(s);
        // The character class strips every character except '-', '?', digits, '+' and '$'; for
        // example, "A1,-2" becomes "1-2".
        Pattern r = Pattern.compile("[^-?\\d+$]");
        Matcher m = r.matcher(s);
        String p = m.replaceAll("");
        p = p.trim();

        List<String> list = new ArrayList();

        // A '-' is joined with the character after it into one token, so "1-23" gives [1, -2, 3].
        for (int i = 0; i < p.length(); ++i) {
            String x = p.substring(i, i + 1);
            if (x.equals("-")) {
                x = p.substring(i, i + 2);
                list.add(x);
                ++i;
            } else {
                list.add(x);
            }
        }

        for (int i = 0; i < list.size(); ++i) {
            Logger.logInfoWithTag("GoldTenQAShoppingSupport", "stringToIntList " + i + "=" + list.get(i));
        }

        return list;
    }

    /**
     * Prefixes "key" to the tokens and inserts "." at index point when point is positive. For
     * example, tokens [1, 2, 3] with point 1 give "key1.23". The caller's list is modified.
     * Returns an empty string when the bean or its question is missing.
     */
    public String buildKey(GoldTenMsgBean goldtenBean, List<String> list) {
        String key = "";
        if (goldtenBean != null && goldtenBean.getQuestionBean() != null) {
            int point = goldtenBean.getQuestionBean().getPoint();
            if (point > 0) {
                list.add(point, ".");
            }

            key = "key";

            for (int i = 0; i < list.size(); ++i) {
                key = key + list.get(i);
            }
        }

        return key;
    }

    /**
     * 逐位比较正确答案与所选答案，返回每一位是否一致
     * @param goldtenBean
     * @return
     */
    public List<Boolean> compareAnswers(GoldTenMsgBean goldtenBean) {
        // The result has one entry per key token. Positions past the end of the answer's tokens
        // are false, so key "12" with answer "1" gives [true, false]. A missing or empty key gives
        // an empty list.
        List<Boolean> list = new ArrayList();
        if ((goldtenBean.getQuestionBean().getAnswerListBean() == null) || (TextUtils.isEmpty(goldtenBean.getQuestionBean().getAnswerListBean().getKey()))) {
            return list;
        }
        String key = goldtenBean.getQuestionBean().getAnswerListBean().getKey();
        String answerId = goldtenBean.getQuestionBean().getAnswerId();
        List<String> keylist = this.splitToChars(key);
        List<String> answerIdList = this.splitToChars(answerId);

        for (int i = 0; i < keylist.size(); ++i) {
            boolean result = false;
            if (i < answerIdList.size()) {
                result = keylist.get(i).equals(answerIdList.get(i));
            }

            list.add(result);
        }

        return list;
    }
}

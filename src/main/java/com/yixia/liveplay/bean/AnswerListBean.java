/*
 * Holds one question's answer data as parsed by Gson: four option beans, a row by column grid of
 * per-cell counts, the correct cells as a comma-separated coordinate string, and scoring fields.
 * Each cell is addressed by a coordinate string built from its one-based row and column numbers.
 * getCompareArray produces these strings in row-major order, so position i lines up with
 * answerPicList.get(i). getRightTotal, getCountByCoordinate and the index lookups all rebuild that
 * array from row and column on each call, so both must be set before any of them is used.
 * initKeyValueList turns the four fixed slots into a list ordered by a caller-supplied key order.
 */
package com.yixia.liveplay.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AnswerListBean {

    /**
     * Pairs an option slot key such as keyA with its AnswerBean, so options can be kept in a
     * chosen order.
     */
    public static class AnswerBeanKeyValue {
        //answer key value
        private String key;
        private AnswerBean value;

        public AnswerBeanKeyValue(String key, AnswerBean answerBean) {
            this.key = key;
            this.value = answerBean;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public AnswerBean getValue() {
            return value;
        }

        public void setValue(AnswerBean value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "AnswerBeanKeyValue{" +
                    "key='" + key + '\'' +
                    ", value=" + value +
                    '}';
        }
    }

    @SerializedName("lieWin")
    @Deprecated
    private long lieWin; //废弃
    @SerializedName("teamCount")
    private long teamCount; //当前线路答对旁观人头数

    /**
     * Grid size read by getCompareArray; a zero in either dimension yields an empty coordinate
     * array, so coordinate searches find nothing.
     */
    @Expose
    private int column;
    @Expose
    private int row;
    /**
     * Holds the last split of answerPicRight; getAnswerRightArray overwrites it on each call
     * whenever answerPicRight is non-empty.
     */
    @Expose
    private String[] answerRightArray;

    /**
     * Starts as an empty list, so getKeyValueList returns non-null unless setKeyValueList is given
     * null.
     */
    @Expose
    private List<AnswerBeanKeyValue> keyValueList = new ArrayList<>();

    /**
     * Option beans for the four slots, read from the same keys that AnswerIdEnum names.
     */
    @SerializedName("keyA")
    private AnswerBean answerBeanA;
    @SerializedName("keyB")
    private AnswerBean answerBeanB;
    @SerializedName("keyC")
    private AnswerBean answerBeanC;
    @SerializedName("keyD")
    private AnswerBean answerBeanD;

    @SerializedName("r")
    private String answerPicRight;//图片上表示正确答案的格式如"11,22"
    @SerializedName("s")
    private List<Integer> answerPicS;//图片上表示多余的牌数组如[1,2,3,4]

    @SerializedName("t")  //图片中正确总数（初始牌数+多余牌数)
    private int answerPicTotal;

    @SerializedName("query_card_use") //是否已使用查看阵图卡  0未使用 >0已使用
    private long queryCardUse;

    @SerializedName("key") //选中的答案
    private String key;

    @SerializedName("point") //获得的积分
    private int point;

    @SerializedName("all_rights")//总答对次数
    private long allRights;


    @SerializedName("all_fails")//总错误次数
    private long allFails;

    /**
     * Count per grid cell in row-major order; index i belongs to the coordinate at position i of
     * getCompareArray.
     */
    @SerializedName("num")//矩阵的数值
    private List<Integer> answerPicList;

    // 废弃字段
    @Deprecated
    public long getLieWin() {
        return lieWin;
    }

    @Deprecated
    public void setLieWin(long lieWin) {
        this.lieWin = lieWin;
    }

    public long getAllRights() {
        return allRights;
    }

    public void setAllRights(long allRights) {
        this.allRights = allRights;
    }

    public long getAllFails() {
        return allFails;
    }

    public void setAllFails(long allFails) {
        this.allFails = allFails;
    }

    public long getTeamCount() {
        return teamCount;
    }

    public void setTeamCount(long teamCount) {
        this.teamCount = teamCount;
    }


    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    /**
     * Splits answerPicRight on commas afresh on every call, so "11,22" gives ["11","22"]; null or
     * empty text returns null.
     */
    public String[] getAnswerRightArray() {
        if (TextUtils.isEmpty(getAnswerPicRight())) {
            return null;
        } else {
            answerRightArray = answerPicRight.split(",");
            return answerRightArray;
        }
    }

    public void setAnswerRightArray(String[] answerRightArray) {
        this.answerRightArray = answerRightArray;
    }

    public int getAnswerPicTotal() {
        return answerPicTotal;
    }

    public void setAnswerPicTotal(int answerPicTotal) {
        this.answerPicTotal = answerPicTotal;
    }

    public List<Integer> getAnswerPicS() {
        return answerPicS;
    }

    public void setAnswerPicS(List<Integer> answerPicS) {
        this.answerPicS = answerPicS;
    }

    public List<Integer> getAnswerPicList() {
        return answerPicList;
    }

    public void setAnswerPicList(List<Integer> answerPicList) {
        this.answerPicList = answerPicList;
    }

    public String getAnswerPicRight() {
        return answerPicRight;
    }

    public void setAnswerPicRight(String answerPicRight) {
        this.answerPicRight = answerPicRight;
    }

    /**
     * Alias of getAnswerPicRight; both accessor pairs read and write the same field.
     */
    public String getPicRight() {
        return answerPicRight;
    }

    public void setPicRight(String picRight) {
        this.answerPicRight = picRight;
    }

    public AnswerBean getAnswerBeanC() {
        return answerBeanC;
    }

    public void setAnswerBeanC(AnswerBean answerBeanC) {
        this.answerBeanC = answerBeanC;
    }

    public AnswerBean getAnswerBeanA() {
        return answerBeanA;
    }

    public void setAnswerBeanA(AnswerBean answerBeanA) {
        this.answerBeanA = answerBeanA;
    }

    public AnswerBean getAnswerBeanB() {
        return answerBeanB;
    }

    public void setAnswerBeanB(AnswerBean answerBeanB) {
        this.answerBeanB = answerBeanB;
    }

    public AnswerBean getAnswerBeanD() {
        return answerBeanD;
    }

    public void setAnswerBeanD(AnswerBean answerBeanD) {
        this.answerBeanD = answerBeanD;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public long getQueryCardUse() {
        return queryCardUse;
    }

    public void setQueryCardUse(long queryCardUse) {
        this.queryCardUse = queryCardUse;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    public void setKeyValueList(List<AnswerBeanKeyValue> keyValueList) {
        this.keyValueList = keyValueList;
    }

    public List<AnswerBeanKeyValue> getKeyValueList() {
        return keyValueList;
    }

    /**
     * 获取图片中正确总数
     *
     * @return
     */
    public int getRightTotal() {
        // Sums the cell counts of every listed correct coordinate. With row 2 and column 2 the
        // coordinates are 11,12,21,22; with answerPicList [3,1,0,2] and answerPicRight "11,22" the
        // result is 3 + 2 = 5. Coordinates outside the grid add nothing.
        int rightTotal = 0;

        // Any exception, such as a null answerPicList, ends the summing, and the amount gathered
        // so far is returned.
        try {
            String[] answerRightArray = getAnswerRightArray();//服务端传过来的正确数组

            if (answerRightArray != null) {
                String[] compareString = getCompareArray();//对比数组
                int len = answerRightArray.length;
                for (int i = 0; i < len; i++) {
                    String answer = answerRightArray[i];
                    for (int j = 0; j < compareString.length; j++) {
                        if (compareString[j].equals(answer)) {
                            rightTotal += answerPicList.get(j);
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rightTotal;
    }


    /**
     * 得到错误数
     *
     * @return
     */

    public int getErrorTotal() {
        // Total minus correct: answerPicTotal 8 and getRightTotal 5 give 3, and the result goes
        // negative if the correct count exceeds the total.
        return answerPicTotal - getRightTotal();
    }

    /**
     * 根据坐标值获取数量
     *
     * @param coordinate
     * @return
     */
    public int[] getCountByCoordinate(String coordinate) {
        // Returns {index, count} for the matching cell, so "21" on a 2 by 2 grid gives {2,
        // answerPicList.get(2)}; returns null when no cell matches.
        String[] compareString = getCompareArray();
        for (int i = 0; i < compareString.length; i++) {
            if (compareString[i].equals(coordinate)) {
                return new int[]{i, answerPicList.get(i)};
            }
        }
        return null;
    }

    /**
     * 根据索引获取坐标值
     *
     * @param index
     * @return
     */
    public String getCoordinateByIndex(int index) {
        // Valid indexes run from 0 to row * column - 1, and any other index throws
        // ArrayIndexOutOfBoundsException; index 4 on a 2 by 3 grid gives "22".
        return getCompareArray()[index];
    }

    /**
     * 根据坐标值获取索引
     *
     * @param coordinate
     * @return
     */
    public int getIndexByCoordinate(String coordinate) {
        // Returns the row-major position of the coordinate, or -1 if it is not in the grid; it is
        // the inverse of getCoordinateByIndex.
        String[] compareString = getCompareArray();
        for (int i = 0; i < compareString.length; i++) {
            if (compareString[i].equals(coordinate)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 拼接对比字符串数组
     *
     * @return
     */
    private String[] getCompareArray() {
        // Position i * column + j holds (i + 1) followed by (j + 1), so a 2 by 3 grid yields
        // 11,12,13,21,22,23. A new array is built on every call.
        String[] compareString = new String[row * column];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {
                compareString[i * column + j] = String.valueOf(i + 1) + String.valueOf(j + 1);
            }
        }
        return compareString;
    }

    public float[] getAnswerPicListAlpha() {
        float alpha[];
        if (answerPicList == null) {
            alpha = null;
        } else {
            // Gives one value per cell: its count divided by answerPicTotal, rounded to three
            // decimals, so 1 out of 3 gives 0.333.
            alpha = new float[answerPicList.size()];
            for (int i = 0; i < answerPicList.size(); i++) {
                // With answerPicTotal 0 the division is not finite; Math.round maps NaN to 0 and
                // infinity to Integer.MAX_VALUE before the final division by 1000.
                alpha[i] = Math.round((float) (answerPicList.get(i) * 1.f / answerPicTotal) * 1000) / 1000f;//保留3位小数
            }
        }

        return alpha;
    }


    public void initKeyValueList(String[] answerOrder) {
        // Walks answerOrder and adds each slot whose bean exists and has a non-empty name, so the
        // result follows the given order and drops blank options. Unknown keys are skipped, a
        // repeated key adds its bean again, and a null array throws.
        List<AnswerBeanKeyValue> list = new ArrayList<>();
        for (String key : answerOrder) {
            if (AnswerIdEnum.KEYA.toString().equals(key) && answerBeanA != null && !TextUtils.isEmpty(answerBeanA.getName())) {
                list.add(new AnswerBeanKeyValue(key, answerBeanA));
            } else if (AnswerIdEnum.KEYB.toString().equals(key) && answerBeanB != null && !TextUtils.isEmpty(answerBeanB.getName())) {
                list.add(new AnswerBeanKeyValue(key, answerBeanB));
            } else if (AnswerIdEnum.KEYC.toString().equals(key) && answerBeanC != null && !TextUtils.isEmpty(answerBeanC.getName())) {
                list.add(new AnswerBeanKeyValue(key, answerBeanC));
            } else if (AnswerIdEnum.KEYD.toString().equals(key) && answerBeanD != null && !TextUtils.isEmpty(answerBeanD.getName())) {
                list.add(new AnswerBeanKeyValue(key, answerBeanD));
            }
        }
        // Replaces the previous list instead of appending to it.
        setKeyValueList(list);
    }


    @Override
    public String toString() {
        // Omits row, column, lieWin, answerRightArray and keyValueList, and prints answerPicList
        // under the label answerPicMatrix.
        return "AnswerListBean{" +
                "answerBeanA=" + answerBeanA +
                ", answerBeanB=" + answerBeanB +
                ", answerBeanC=" + answerBeanC +
                ", answerBeanD=" + answerBeanD +
                ", answerPicRight=" + answerPicRight +
                ", answerPicS=" + answerPicS +
                ", answerPicTotal=" + answerPicTotal +
                ", queryCardUse=" + queryCardUse +
                ", teamCount=" + teamCount +
                ", key=" + key +
                ", point=" + point +
                ", allRights=" + allRights +
                ", allFails=" + allFails +
                ", answerPicMatrix=" + (answerPicList != null ? answerPicList.toString() : null) +
                '}';
    }
}

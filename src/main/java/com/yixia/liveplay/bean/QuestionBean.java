/*
 * Holds one quiz question mapped by Gson from JSON: the order number, answer type code, picture
 * grid size, option texts in an OptionBean, answers in an AnswerListBean, a random key and a point
 * value, plus fields with no JSON key that callers set later. getAnswerListBean copies the grid
 * size into the answer list on each read, so the list always reports the question's current column
 * and row counts. getCheckedName turns the chosen name into a trimmed string that is never null.
 */
package com.yixia.liveplay.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionBean {
    private String qud;
    private String name;
    @SerializedName("order")
    private int number;   //答题的序号
    private int total;
    @SerializedName("answer_type")
    private int answerType;  //答题的类型 0 - 文字 1 - 图片 3- 商品
    /**
     * picMartrixX, read from "x", is the column count and picMartrixY, read from "y", is the row
     * count; getAnswerListBean pushes both into the answer list.
     */
    @SerializedName("x")
    private int picMartrixX; //列
    @SerializedName("y")
    private int picMartrixY; //行
    private String pic;

    private String desc;
    @SerializedName("options")
    private OptionBean optionBean;
    @SerializedName("answers")
    private AnswerListBean answerListBean;
    @Expose
    private String checkedName;
    @Expose
    private String answerId;
    @SerializedName("rand_key")
    private String randKey;
    @SerializedName("point")
    private int point; //题目分数
    @Expose
    private int randomOrder; //随机排序后的题目序号

    public int getRandomOrder() {
        return randomOrder;
    }

    public void setRandomOrder(int randomOrder) {
        this.randomOrder = randomOrder;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    /**
     * Returns "" for null or empty and trims anything else, so " B " returns "B"; toString still
     * prints the raw value.
     */
    public String getCheckedName() {
        return TextUtils.isEmpty(checkedName) ? "":checkedName.trim();
    }

    public void setCheckedName(String checkedName) {
        this.checkedName = checkedName;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getQud() {
        return qud;
    }

    public void setQud(String qud) {
        this.qud = qud;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRandKey() {
        return randKey;
    }

    public void setRandKey(String randKey) {
        this.randKey = randKey;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public OptionBean getOptionBean() {
        return optionBean;
    }

    public void setOptionBean(OptionBean optionBean) {
        this.optionBean = optionBean;
    }

    /**
     * Before returning the stored list, writes picMartrixX into its column count and picMartrixY
     * into its row count, which changes that shared object on every call. A null list comes back
     * as null with nothing written. For x of 3 and y of 2, the list reports 3 columns and 2 rows.
     */
    public AnswerListBean getAnswerListBean() {
        if (answerListBean != null){
            answerListBean.setColumn(picMartrixX);
            answerListBean.setRow(picMartrixY);
        }
        return answerListBean;
    }

    public void setAnswerListBean(AnswerListBean answerListBean) {
        this.answerListBean = answerListBean;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public int getPicMartrixX() {
        return picMartrixX;
    }

    public void setPicMartrixX(int picMartrixX) {
        this.picMartrixX = picMartrixX;
    }

    public int getPicMartrixY() {
        return picMartrixY;
    }

    public void setPicMartrixY(int picMartrixY) {
        this.picMartrixY = picMartrixY;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public String toString() {
        return "QuestionBean{" +
                "qud='" + qud + '\'' +
                ", name='" + name + '\'' +
                ", number=" + number +
                ", total=" + total +
                ", answerType=" + answerType +
                ", picMartrixX=" + picMartrixX +
                ", picMartrixY=" + picMartrixY +
                ", pic=" + pic + '\'' +
                ", desc='" + desc + '\'' +
                ", optionBean=" + (optionBean != null ? optionBean.toString():null) +
                ", optionPicBean=" +
                ", answerListBean=" + (answerListBean != null ? answerListBean.toString():null) +
                ", checkedName='" + checkedName + '\'' +
                ", answerId='" + answerId + '\'' +
                ", randKey='" + randKey + '\'' +
                ", point='" + point + '\'' +
                '}';
    }
}

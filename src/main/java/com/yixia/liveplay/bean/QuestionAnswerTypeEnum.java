/*
 * Maps answer types to the integer codes 0, 1 and 3; toString returns the code.
 */
package com.yixia.liveplay.bean;

public enum  QuestionAnswerTypeEnum {
      WORDS(0)
    , PIC(1)
    , SHOPPING(3);

    public int answerType;

    QuestionAnswerTypeEnum(int answerType){
        this.answerType = answerType;
    }

    public String toString() {
        return String.valueOf(this.answerType);
    }

    /**
     * Scans every constant for a matching code and stops at the first match. An input of 3 gives
     * true, while 2 has no constant and gives false.
     */
    public static boolean isExistInAnswerTypeEnum(int answerType){

        boolean isExist = false;

        QuestionAnswerTypeEnum[] enums = QuestionAnswerTypeEnum.values();
        for (QuestionAnswerTypeEnum e : enums){
            if (answerType == e.answerType){
                isExist = true;
                break;
            }
        }

        return isExist;
    }

}

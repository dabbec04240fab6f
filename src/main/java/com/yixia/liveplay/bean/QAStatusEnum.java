/*
 * Maps each room status to an integer code; toString returns that code, so string concatenation
 * shows "3" rather than GONGBUDAAN.
 */
package com.yixia.liveplay.bean;

public enum QAStatusEnum {
      KAISHIDATI(1)
      , GONGBUDAAN(3)
      , XIAFAJINBI(4)
      , XIAFARENMINGBI(5)
      , PIAOPIN(6)
      , GAILIU(100)
      , RESET(101)
      , EXITROOM(102);

    public int status;

    QAStatusEnum(int status){
        this.status = status;
    }

    public String toString() {
        return String.valueOf(this.status);
    }

}

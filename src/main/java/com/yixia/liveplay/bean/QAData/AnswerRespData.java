/*
 * Declares no fields, so JSON mapped onto it keeps no data.
 */
package com.yixia.liveplay.bean.QAData;

public class AnswerRespData{
}

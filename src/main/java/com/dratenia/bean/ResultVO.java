package com.dratenia.bean;

/**
 * The server's reply: retCode is "SUCCESS" when retData holds the answer, which Gson reads as a
 * LinkedTreeMap.
 */
public class ResultVO {
	public String retCode;
	public Object retData;
}

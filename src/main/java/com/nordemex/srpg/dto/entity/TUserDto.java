/*
 * Serializable holder of forty public fields: five String, seven java.util.Date and twenty-eight
 * Integer, in blank-line groups with no methods.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;
import java.util.Date;

public class TUserDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer userId;
	public String name;
	public String code;
	public String country;
	public String language;
	/**
	 * token is a plain String field with no transient modifier, so Java serialization writes it
	 * along with the rest.
	 */
	public String token;
	public Date infoDate;
	public Date syncDate;
	public Integer pushFlg;
	public Integer mstVer;
	public Integer lv;
	public Integer exp;
	public Integer jem;
	public Integer coin;
	public Integer stm;
	public Date stmDate;

	public Integer loginCnt;
	public Date loginDate;
	public Integer actPartyNo;

	public Integer mailId;
	public Integer maxUnitCnt;
	public Integer maxItemCnt;

	/**
	 * Each stm-prefixed counter sits next to a Date with the same prefix; the class never updates
	 * one from the other.
	 */
	public Integer stmArIn;
	public Date stmArInDate;

	public Integer stmArTe;
	public Date stmArTeDate;

	public Integer stmPiece;

	public Integer arInPoint;
	public Integer arInRank;
	public Integer arInWin;
	public Integer arInLose;
	public Integer arTePoint;
	public Integer arTeRank;
	public Integer arTeWin;
	public Integer arTeLose;

	public Integer fp;

	public Date reviewDispDate;
	public Integer reviewFlg;
	public Integer adFlg;
	public Integer soundFlg;
}

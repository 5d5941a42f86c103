package com.bravitec.emro.model;

/**
 * Plain holder with public fields and no accessors; every int field is 0 until assigned.
 */
public class UserInfoEntity {
	public String openId;
	public String mobile;	//手机号
	public int rankScore;	//等级分数
	public int rank;	//等级
	public int cartNum;		//购物车商品数量
	public int score;		//积分
	public String dealerName;	//公司
	public String userName;		//用户名
	public String loginId;
	public String dealerType;
	public String dealerId;
	public int cash;		//余额
	public String checkStatus;		//审核状态
	public int bean;
	
	
}

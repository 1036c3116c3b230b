/*
 * Holds the criteria a person sets for a partner as a mutable bean: education, constellation,
 * province and city, income, marital status, children, housing, and age and height ranges. Every
 * field is private and has a getter and setter that store and return the value unchanged. Most
 * criteria are an int code plus a String label, set separately, with nothing keeping the two in
 * step. Age and height each have min and max ints as well as a code and a label. No constructor is
 * declared, so a new instance starts with all ints at 0 and all Strings null.
 */
package com.ralleno.ylzx.entity;

public class ChooseMateEntity {
	/**
	 * id stays 0 until setId is called.
	 */
	private int id;
	/**
	 * secretToken is kept exactly as set, with no checking.
	 */
	private String secretToken;//认证
	private int educationcode_c;//学历code
	private String education_c;//学历
	
	private int constellationcode_c;//星座code
	private String constellation_c;//星座
	/**
	 * Province and city codes and names are four independent fields, so setting citycode_c does
	 * not update city_c or the province fields.
	 */
	private int provincecode_c;//省code
	private int citycode_c;//市code
	private String province_c;//省
	private String city_c;//市
	private int incomecode_c;//收入code
	private String income_c;//收入
	private int maritalstatuscode_c;//婚姻状况code
	private String maritalstatus_c;//婚姻状况
	private int childsituationcode_c;// 有无子女情况code
	private String childsituation_c;// 有无子女情况
	/**
	 * maxAge_c and minAge_c are set independently with no range check; for example,
	 * setMinAge_c(30) followed by setMaxAge_c(25) stores both values, and the getters then return
	 * 30 and 25.
	 */
	private int maxAge_c;
	private int minAge_c;//    期望年龄
	private int agecode_c;//期望年龄code
	/**
	 * maxHeight_c and minHeight_c follow the same rule as the age bounds: each setter accepts any
	 * int, so a minimum above the maximum is kept as given.
	 */
	private int maxHeight_c;
	private int minHeight_c;//期望身高
	private int heightcode_c;//身高code
	/**
	 * height_c and age_c are text labels held apart from the numeric bounds, so changing minAge_c
	 * or maxAge_c leaves age_c unchanged.
	 */
	private String height_c;//身高
	private String age_c;//年龄
	/**
	 * flag is a plain int with no behaviour attached in this class; it starts at 0 and changes
	 * only through setFlag.
	 */
	private int flag;
	/**
	 * housesituationcode_c and housesituation_c are another code and label pair, set through their
	 * own setters.
	 */
	private int housesituationcode_c;
	private String housesituation_c;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSecretToken() {
		return secretToken;
	}
	public void setSecretToken(String secretToken) {
		this.secretToken = secretToken;
	}
	public int getEducationcode_c() {
		return educationcode_c;
	}
	public void setEducationcode_c(int educationcode_c) {
		this.educationcode_c = educationcode_c;
	}
	public String getEducation_c() {
		return education_c;
	}
	public void setEducation_c(String education_c) {
		this.education_c = education_c;
	}
	public int getConstellationcode_c() {
		return constellationcode_c;
	}
	public void setConstellationcode_c(int constellationcode_c) {
		this.constellationcode_c = constellationcode_c;
	}
	public String getConstellation_c() {
		return constellation_c;
	}
	public void setConstellation_c(String constellation_c) {
		this.constellation_c = constellation_c;
	}
	public int getProvincecode_c() {
		return provincecode_c;
	}
	public void setProvincecode_c(int provincecode_c) {
		this.provincecode_c = provincecode_c;
	}
	public int getCitycode_c() {
		return citycode_c;
	}
	public void setCitycode_c(int citycode_c) {
		this.citycode_c = citycode_c;
	}
	public String getProvince_c() {
		return province_c;
	}
	public void setProvince_c(String province_c) {
		this.province_c = province_c;
	}
	public String getCity_c() {
		return city_c;
	}
	public void setCity_c(String city_c) {
		this.city_c = city_c;
	}
	public int getIncomecode_c() {
		return incomecode_c;
	}
	public void setIncomecode_c(int incomecode_c) {
		this.incomecode_c = incomecode_c;
	}
	public String getIncome_c() {
		return income_c;
	}
	public void setIncome_c(String income_c) {
		this.income_c = income_c;
	}
	public int getMaritalstatuscode_c() {
		return maritalstatuscode_c;
	}
	public void setMaritalstatuscode_c(int maritalstatuscode_c) {
		this.maritalstatuscode_c = maritalstatuscode_c;
	}
	public String getMaritalstatus_c() {
		return maritalstatus_c;
	}
	public void setMaritalstatus_c(String maritalstatus_c) {
		this.maritalstatus_c = maritalstatus_c;
	}
	public int getChildsituationcode_c() {
		return childsituationcode_c;
	}
	public void setChildsituationcode_c(int childsituationcode_c) {
		this.childsituationcode_c = childsituationcode_c;
	}
	public String getChildsituation_c() {
		return childsituation_c;
	}
	public void setChildsituation_c(String childsituation_c) {
		this.childsituation_c = childsituation_c;
	}
	public int getHeightcode_c() {
		return heightcode_c;
	}
	public void setHeightcode_c(int heightcode_c) {
		this.heightcode_c = heightcode_c;
	}
	public String getHeight_c() {
		return height_c;
	}
	public void setHeight_c(String height_c) {
		this.height_c = height_c;
	}
	public int getAgecode_c() {
		return agecode_c;
	}
	public void setAgecode_c(int agecode_c) {
		this.agecode_c = agecode_c;
	}
	public String getAge_c() {
		return age_c;
	}
	public void setAge_c(String age_c) {
		this.age_c = age_c;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getHousesituationcode_c() {
		return housesituationcode_c;
	}
	public void setHousesituationcode_c(int housesituationcode_c) {
		this.housesituationcode_c = housesituationcode_c;
	}
	public String getHousesituation_c() {
		return housesituation_c;
	}
	public void setHousesituation_c(String housesituation_c) {
		this.housesituation_c = housesituation_c;
	}
	public int getMaxAge_c() {
		return maxAge_c;
	}
	public void setMaxAge_c(int maxAge_c) {
		this.maxAge_c = maxAge_c;
	}
	public int getMinAge_c() {
		return minAge_c;
	}
	public void setMinAge_c(int minAge_c) {
		this.minAge_c = minAge_c;
	}
	public int getMaxHeight_c() {
		return maxHeight_c;
	}
	public void setMaxHeight_c(int maxHeight_c) {
		this.maxHeight_c = maxHeight_c;
	}
	public int getMinHeight_c() {
		return minHeight_c;
	}
	public void setMinHeight_c(int minHeight_c) {
		this.minHeight_c = minHeight_c;
	}
	
}

/*
 * Holds another member's full profile as plain fields with accessors and no logic. It groups
 * identity and display data, check flags, age and date parts, body measurements, and place fields
 * that pair a name with an int code. It also holds personal details as text and a block of _c
 * fields. Most fields have both a getter and a setter, but bgimage, sex, isVip, isGreat, isFocus,
 * starSelect, the four check ints and unionmaster have only getters. No setter checks or converts
 * its argument, so any value, including null or a negative number, is stored as given.
 */
package com.ralleno.ylzx.modle;

/**
 * Another member's profile (Gson, the object of nearuser/detail); fields with _w are where the member lives, _c the partner wanted.
 */
public class OtherUserInfo {

	private int otherId;
	private String nickName;
	private String icon;
	/**
	 * Has no setter, so unlike icon it cannot be replaced on a loaded profile.
	 */
	private String bgimage;
	private String description;
	private int sex;
	private int isVip;
	private int isGreat;
	private int isFocus;
	private int starSelect;
	/**
	 * xlcheck, sfcheck, spcheck, ghcheck and unionmaster are plain ints with getters only. This
	 * class gives them no range and never checks them.
	 */
	private int xlcheck;
	private int sfcheck;
	private int spcheck;
	private int ghcheck;
	private int unionmaster;
	/**
	 * age is stored apart from year, month and day. Setting a date part leaves age unchanged, so a
	 * caller editing those must set age too to keep them consistent.
	 */
	private int age;
	private int year;
	private int month;
	private int day;
	/**
	 * height is an int while weight is a String, so only height can be compared as a number
	 * without parsing.
	 */
	private int height;
	private String weight;
	/**
	 * Each place name has its own int code. setProvince_w and setProvincecode_w are independent,
	 * so changing one without the other leaves the name and the code disagreeing.
	 */
	private String province_w;
	private int provincecode_w;
	private String city_w;
	private int citycode_w;
	private String area_w;
	private int areacode_w;
	/**
	 * province and city repeat the name-and-code pairing without a suffix and with no area pair,
	 * so this group holds two levels instead of three.
	 */
	private String province;
	private int provincecode;
	private String city;
	private int citycode;
	/**
	 * income, education and maritalstatus each keep text in one field and an int code in the next.
	 * An unfilled code reads as 0, the Java default.
	 */
	private String income;
	private int incomecode;
	private String education;
	private int educationcode;
	private String maritalstatus;
	private int maritalstatuscode;
	/**
	 * The fields from bloodtype to godliness are text only, with no code field beside them.
	 */
	private String bloodtype;
	private String constellation;
	private String zodiac;
	private String shape;
	private String nation;
	private String school;
	private String major;
	private String carsituation;
	private String childsituation;
	private String language;
	private String companyproperty;
	private String industrys;
	private String godliness;
	/**
	 * Every _c field is a String, even height_c and age_c, so any number or range in them stays
	 * text for the caller to parse.
	 */
	private String height_c;
	private String age_c;
	private String education_c;
	private String constellation_c;
	/**
	 * province_c and city_c have no code fields, unlike the _w and unsuffixed place groups.
	 */
	private String province_c;
	private String city_c;
	private String income_c;
	private String maritalstatus_c;
	private String housesituation_c;
	private String childsituation_c;

	public int getOtherId() {
		return otherId;
	}

	/**
	 * Setters store the argument directly and notify nothing, so anything showing this profile
	 * must be refreshed by the caller after a change.
	 */
	public void setOtherId(int otherId) {
		this.otherId = otherId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBgimage() {
		return bgimage;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getSex() {
		return sex;
	}

	public int getIsVip() {
		return isVip;
	}

	public int getIsGreat() {
		return isGreat;
	}

	public int getIsFocus() {
		return isFocus;
	}

	public int getStarSelect() {
		return starSelect;
	}

	public int getXlcheck() {
		return xlcheck;
	}

	public int getSfcheck() {
		return sfcheck;
	}

	public int getSpcheck() {
		return spcheck;
	}

	public int getGhcheck() {
		return ghcheck;
	}

	public int getUnionmaster() {
		return unionmaster;
	}

	public int getAge() {
		return age;
	}

	/**
	 * The number is stored as given, without reference to year: setYear(1990) after setAge(30)
	 * still leaves age at 30.
	 */
	public void setAge(int age) {
		this.age = age;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getProvince_w() {
		return province_w;
	}

	public void setProvince_w(String province_w) {
		this.province_w = province_w;
	}

	public int getProvincecode_w() {
		return provincecode_w;
	}

	public void setProvincecode_w(int provincecode_w) {
		this.provincecode_w = provincecode_w;
	}

	public String getCity_w() {
		return city_w;
	}

	public void setCity_w(String city_w) {
		this.city_w = city_w;
	}

	public int getCitycode_w() {
		return citycode_w;
	}

	public void setCitycode_w(int citycode_w) {
		this.citycode_w = citycode_w;
	}

	public String getArea_w() {
		return area_w;
	}

	public void setArea_w(String area_w) {
		this.area_w = area_w;
	}

	public int getAreacode_w() {
		return areacode_w;
	}

	public void setAreacode_w(int areacode_w) {
		this.areacode_w = areacode_w;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public int getProvincecode() {
		return provincecode;
	}

	public void setProvincecode(int provincecode) {
		this.provincecode = provincecode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getCitycode() {
		return citycode;
	}

	public void setCitycode(int citycode) {
		this.citycode = citycode;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public int getIncomecode() {
		return incomecode;
	}

	public void setIncomecode(int incomecode) {
		this.incomecode = incomecode;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public int getEducationcode() {
		return educationcode;
	}

	public void setEducationcode(int educationcode) {
		this.educationcode = educationcode;
	}

	public String getMaritalstatus() {
		return maritalstatus;
	}

	public void setMaritalstatus(String maritalstatus) {
		this.maritalstatus = maritalstatus;
	}

	public int getMaritalstatuscode() {
		return maritalstatuscode;
	}

	public void setMaritalstatuscode(int maritalstatuscode) {
		this.maritalstatuscode = maritalstatuscode;
	}

	public String getBloodtype() {
		return bloodtype;
	}

	public void setBloodtype(String bloodtype) {
		this.bloodtype = bloodtype;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getZodiac() {
		return zodiac;
	}

	public void setZodiac(String zodiac) {
		this.zodiac = zodiac;
	}

	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getCarsituation() {
		return carsituation;
	}

	public void setCarsituation(String carsituation) {
		this.carsituation = carsituation;
	}

	public String getChildsituation() {
		return childsituation;
	}

	public void setChildsituation(String childsituation) {
		this.childsituation = childsituation;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCompanyproperty() {
		return companyproperty;
	}

	public void setCompanyproperty(String companyproperty) {
		this.companyproperty = companyproperty;
	}

	public String getIndustrys() {
		return industrys;
	}

	public void setIndustrys(String industrys) {
		this.industrys = industrys;
	}

	public String getGodliness() {
		return godliness;
	}

	public void setGodliness(String godliness) {
		this.godliness = godliness;
	}

	public String getHeight_c() {
		return height_c;
	}

	public void setHeight_c(String height_c) {
		this.height_c = height_c;
	}

	public String getAge_c() {
		return age_c;
	}

	public void setAge_c(String age_c) {
		this.age_c = age_c;
	}

	public String getEducation_c() {
		return education_c;
	}

	public void setEducation_c(String education_c) {
		this.education_c = education_c;
	}

	public String getConstellation_c() {
		return constellation_c;
	}

	public void setConstellation_c(String constellation_c) {
		this.constellation_c = constellation_c;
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

	public String getIncome_c() {
		return income_c;
	}

	public void setIncome_c(String income_c) {
		this.income_c = income_c;
	}

	public String getMaritalstatus_c() {
		return maritalstatus_c;
	}

	public void setMaritalstatus_c(String maritalstatus_c) {
		this.maritalstatus_c = maritalstatus_c;
	}

	public String getHousesituation_c() {
		return housesituation_c;
	}

	public void setHousesituation_c(String housesituation_c) {
		this.housesituation_c = housesituation_c;
	}

	/**
	 * Returns null when the field was never filled, as do the other String getters; the int
	 * getters return 0 instead.
	 */
	public String getChildsituation_c() {
		return childsituation_c;
	}

	public void setChildsituation_c(String childsituation_c) {
		this.childsituation_c = childsituation_c;
	}

}

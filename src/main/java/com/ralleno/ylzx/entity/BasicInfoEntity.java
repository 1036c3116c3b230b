/*
 * Holds one person's basic profile as a mutable bean: real name, birth date and age, weight and
 * height, blood type, constellation, zodiac, nickname, expected age and height, and current
 * province, city and area. Each field is private and is read or written only through its own
 * getter and setter, which store and return the value unchanged with no checks. A descriptive text
 * and its numeric code are kept in separate fields, so callers must set both of a pair themselves.
 * No constructor is declared, so the default no-argument one gives every int 0 and every String
 * null.
 */
package com.ralleno.ylzx.entity;

public class BasicInfoEntity {
	/**
	 * id starts at 0 and changes only through setId.
	 */
	private int id;
	private String trueName;//真实姓名
	private int day;//生日日
	private int month;//生日月份
	private int year;//出生年
	/**
	 * age is stored on its own and is not worked out from year, month and day; for example,
	 * calling setYear(1990) still leaves getAge() at 0 until setAge is called.
	 */
	private int age;//年龄
	/**
	 * weight and height are Strings while weightcode and heightcode are ints, and no parsing links
	 * them, so any text is kept as given.
	 */
	private String weight;//体重
	private int weightcode;//体重code
	private String height;//身高
	private int heightcode;//身高code
	/**
	 * minAge and minHeight are single ints with no matching maximum here, and they are not
	 * compared with age or height.
	 */
	private int minAge;//    期望年龄
	private int agecode;//期望年龄code
	private int minHeight;//期望身高
	/**
	 * secretToken is stored and returned exactly as set, with no checking or transformation.
	 */
	private String secretToken;//认证
	private String bloodtype;//血型
	private int bloodtypecode;//血型code
	private String constellation;//星座
	private int constellationcode;//星座code
	private int zodiaccode;//属相code
	private String zodiac;//属相
	private String nickName;//昵称
	/**
	 * The residence codes and names are independent fields, so changing provincecode_w leaves
	 * citycode_w, areacode_w and all three names unchanged.
	 */
	private int provincecode_w;//现居住地省份code
	private int citycode_w;//现居住地市code
	private int areacode_w;//现居住地区code
	private String city_w;//现居住地市
	private String area_w;//现居住地区
	private String province_w;//现居住地省份
	
	
	public String getTrueName() {
		return trueName;
	}
	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public int getMonth() {
		return month;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getHeight() {
		return height;
	}
	public int getWeightcode() {
		return weightcode;
	}
	public void setWeightcode(int weightcode) {
		this.weightcode = weightcode;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public int getMinHeight() {
		return minHeight;
	}
	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}
	public int getMinAge() {
		return minAge;
	}
	public void setMinAge(int minAge) {
		this.minAge = minAge;
	}
	public int getHeightcode() {
		return heightcode;
	}
	public void setHeightcode(int heightcode) {
		this.heightcode = heightcode;
	}
	public int getAgecode() {
		return agecode;
	}
	public void setAgecode(int agecode) {
		this.agecode = agecode;
	}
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
	public int getBloodtypecode() {
		return bloodtypecode;
	}
	public void setBloodtypecode(int bloodtypecode) {
		this.bloodtypecode = bloodtypecode;
	}
	public String getBloodtype() {
		return bloodtype;
	}
	public void setBloodtype(String bloodtype) {
		this.bloodtype = bloodtype;
	}
	public int getConstellationcode() {
		return constellationcode;
	}
	public void setConstellationcode(int constellationcode) {
		this.constellationcode = constellationcode;
	}
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public int getZodiaccode() {
		return zodiaccode;
	}
	public void setZodiaccode(int zodiaccode) {
		this.zodiaccode = zodiaccode;
	}
	public String getZodiac() {
		return zodiac;
	}
	public void setZodiac(String zodiac) {
		this.zodiac = zodiac;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getProvincecode_w() {
		return provincecode_w;
	}
	public void setProvincecode_w(int provincecode_w) {
		this.provincecode_w = provincecode_w;
	}
	public String getProvince_w() {
		return province_w;
	}
	public void setProvince_w(String province_w) {
		this.province_w = province_w;
	}
	
	public int getCitycode_w() {
		return citycode_w;
	}
	public void setCitycode_w(int citycode_w) {
		this.citycode_w = citycode_w;
	}
	public String getCity_w() {
		return city_w;
	}
	public void setCity_w(String city_w) {
		this.city_w = city_w;
	}
	public int getAreacode_w() {
		return areacode_w;
	}
	public void setAreacode_w(int areacode_w) {
		this.areacode_w = areacode_w;
	}
	public String getArea_w() {
		return area_w;
	}
	public void setArea_w(String area_w) {
		this.area_w = area_w;
	}
	
}

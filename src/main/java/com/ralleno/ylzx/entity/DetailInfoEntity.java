/*
 * Holds a person's detailed profile as a mutable bean: education, marital status, income, housing,
 * province and city, body shape, ethnicity, school and major, car, children, language, company
 * type, belief and industry. Most attributes are a String label plus an int code with separate
 * setters, and nothing ties one to the other, so callers must set both. Each getter and setter
 * simply returns or stores its field without checks. No constructor is declared, so a fresh
 * instance has every int at 0 and every String null.
 */
package com.ralleno.ylzx.entity;

public class DetailInfoEntity {
	/**
	 * id remains 0 until setId is called.
	 */
	private int id;
	/**
	 * secretToken is stored and returned exactly as set.
	 */
	private String secretToken;//认证
	
	private String education;//教育程度    
	private int educationcode;//教育程度code
	
	private String maritalstatus;//婚姻状况
	private int maritalstatuscode;//婚姻状况code
	private String income;//收入
	private int incomecode;//收入code
	private String housesituation;//住房情况
	private int housesituationcode;//住房情况code
	/**
	 * The province and city codes and names are independent, so setting citycode leaves city,
	 * province and provincecode unchanged.
	 */
	private int provincecode;//省code
	private String province;//省
	private int citycode;//市code
	/**
	 * city is the text label paired with citycode, set through setCity.
	 */
	private String city;
	private String shape;//体型
	private int shapecode;//体型
	private String nation;//民族
	private int nationcode;//民族
	/**
	 * school and major are free text with no matching code field, so they carry whatever string
	 * the caller supplies.
	 */
	private String school;//学校
	private String major;//专业
	private String carsituation;//买车情况
	private int carsituationcode;//买车情况
	private String childsituation;//有无子女情况
	private int childsituationcode;//有无子女情况
	private String language;//语言
	private int languagecode;//语言
	
	/**
	 * The code for companyproperty is named compropertycode, so its accessors are
	 * getCompropertycode and setCompropertycode rather than names built from companyproperty.
	 */
	private String companyproperty;//公司性质
	private int compropertycode;//公司性质
	
	/**
	 * godliness and godlinesscode are a label and code pair with separate setters.
	 */
	private String godliness;//信仰
	private int godlinesscode;//信仰
	
	/**
	 * The usual naming is reversed here: the int code is named industry and the text is named
	 * industrys, so getIndustry returns a number and getIndustrys returns the label.
	 */
	private int industry;//竞争力行业
	private String industrys;//竞争力行业

	
	public int getEducationcode() {
		return educationcode;
	}
	public void setEducationcode(int educationcode) {
		this.educationcode = educationcode;
	}
	public String getEducation() {
		return education;
	}
	public void setEducation(String education) {
		this.education = education;
	}
	public int getMaritalstatuscode() {
		return maritalstatuscode;
	}
	public void setMaritalstatuscode(int maritalstatuscode) {
		this.maritalstatuscode = maritalstatuscode;
	}
	public String getMaritalstatus() {
		return maritalstatus;
	}
	public void setMaritalstatus(String maritalstatus) {
		this.maritalstatus = maritalstatus;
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
	public int getHousesituationcode() {
		return housesituationcode;
	}
	public void setHousesituationcode(int housesituationcode) {
		this.housesituationcode = housesituationcode;
	}
	public String getHousesituation() {
		return housesituation;
	}
	public void setHousesituation(String housesituation) {
		this.housesituation = housesituation;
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
	public int getProvincecode() {
		return provincecode;
	}
	public void setProvincecode(int provincecode) {
		this.provincecode = provincecode;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	
	public int getCitycode() {
		return citycode;
	}
	public void setCitycode(int citycode) {
		this.citycode = citycode;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public int getShapecode() {
		return shapecode;
	}
	public void setShapecode(int shapecode) {
		this.shapecode = shapecode;
	}
	public String getShape() {
		return shape;
	}
	public void setShape(String shape) {
		this.shape = shape;
	}
	public int getNationcode() {
		return nationcode;
	}
	public void setNationcode(int nationcode) {
		this.nationcode = nationcode;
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
	public int getCarsituationcode() {
		return carsituationcode;
	}
	public void setCarsituationcode(int carsituationcode) {
		this.carsituationcode = carsituationcode;
	}
	public String getCarsituation() {
		return carsituation;
	}
	public void setCarsituation(String carsituation) {
		this.carsituation = carsituation;
	}
	public int getChildsituationcode() {
		return childsituationcode;
	}
	public void setChildsituationcode(int childsituationcode) {
		this.childsituationcode = childsituationcode;
	}
	public String getChildsituation() {
		return childsituation;
	}
	public void setChildsituation(String childsituation) {
		this.childsituation = childsituation;
	}
	public int getLanguagecode() {
		return languagecode;
	}
	public void setLanguagecode(int languagecode) {
		this.languagecode = languagecode;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public int getCompropertycode() {
		return compropertycode;
	}
	public void setCompropertycode(int compropertycode) {
		this.compropertycode = compropertycode;
	}
	public String getCompanyproperty() {
		return companyproperty;
	}
	public void setCompanyproperty(String companyproperty) {
		this.companyproperty = companyproperty;
	}
	
	/**
	 * getIndustry returns the int code for the industry, not its text; read getIndustrys for the
	 * label.
	 */
	public int getIndustry() {
		return industry;
	}
	public void setIndustry(int industry) {
		this.industry = industry;
	}
	public String getIndustrys() {
		return industrys;
	}
	public void setIndustrys(String industrys) {
		this.industrys = industrys;
	}
	public int getGodlinesscode() {
		return godlinesscode;
	}
	public void setGodlinesscode(int godlinesscode) {
		this.godlinesscode = godlinesscode;
	}
	public String getGodliness() {
		return godliness;
	}
	public void setGodliness(String godliness) {
		this.godliness = godliness;
	}
	
}

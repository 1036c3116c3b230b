/*
 * Holds one user's profile as a mutable bean: each private field is read and written only through
 * a public getter and setter that return or store the value unchanged, with no checks, conversion
 * or side effects. Many attributes come as a display String plus an int code, for example
 * bloodtype with bloodtypecode, and nothing in the class ties the two together, so callers must
 * set both. No constructor is declared, so the implicit no-argument one leaves every int at 0 and
 * every String at null until a setter runs.
 */
package com.ralleno.ylzx.bean;

/**
 * No equals, hashCode or toString is overridden, so equals compares object identity: two instances
 * holding identical values are not equal, and code that needs value comparison must compare fields
 * itself.
 */
public class UserData {
    /**
     * An id that was never set reads 0, which this class cannot tell apart from an id that really
     * is 0.
     */
    private int id;
    /**
     * Kept exactly as passed to setSecretToken, with no trimming or formatting, and null until
     * that setter is called.
     */
    private String  secretToken;
    private String icon;
    private String nickName;
    /**
     * The String age and the int agecode are independent: setAge leaves agecode untouched and the
     * reverse, so after only setAge("28") on a fresh object getAgecode() still returns 0.
     */
    private String age;
    private int agecode;
    private String height;
    private int heightcode;
    /**
     * Any int is accepted; the class defines no allowed set of values, so what each number means
     * is decided by the code that reads and writes it.
     */
    private int sex;
    private String description;//个人描述
    private String bloodtype;//血型
    private int bloodtypecode;
    private String constellation;//星座
    private int constellationcode;
    private String zodiac;//生肖
    private int zodiaccode;
    private String nation;//民族
    private int nationcode;
    private String school;//学校
    private String major;//专业
    private String carsituation;//车况
    private int carsituationcode;
    private String childsituation;//子女状态
    private int childsituationcode;
    /**
     * A plain counter with no increment method; to add one a caller reads and writes back, e.g.
     * getFocusedNum() returns 4, then setFocusedNum(5).
     */
    private int focusedNum;//关注数
    private int weightcode;
    private int accessNum;//访问次数
    private String trueName;
    private String companyproperty;//公司性质
    private int compropertycode;
    /**
     * The int industry and the String industrys further down are separate fields with separate
     * accessors; updating one leaves the other as it was.
     */
    private int industry;//行业
    /**
     * year, month and day are three unrelated ints with no date check, so setMonth(13) or a day 31
     * in a 30-day month is stored as given; a caller forming a date must validate them.
     */
    private int year;//年
    private String income;//收入
    private int incomecode;
    private int month;//月
    private int educationcode;
    private String education;// 学历
    private int maritalstatuscode;
    private String maritalstatus;//婚姻状况
    private String weight;//体重
    private int day;//日
    /**
     * The _c fields repeat the names of the unsuffixed attributes with their own String and int
     * pairs but are stored apart from them, so setChildsituation does not change childsituation_c
     * and setAgecode does not change agecode_c.
     */
    private String  childsituation_c;
    private String constellation_c;
    private int constellationcode_c;
    private int childsituationcode_c;
    private int citycode_c;
    private int provincecode_c;
    private String income_c;
    private int incomecode_c;
    private int educationcode_c;
    private String education_c;
    private int maritalstatuscode_c;
    private String maritalstatus_c;
    private int heightcode_c;
    private String height_c;
    private int agecode_c;
    private String age_c;
    /**
     * Any int is stored; it starts at 0 on a new instance.
     */
    private int flag;
    private String godliness;
    private int godlinesscode;
    private String industrys;
    private String province_c;
    private String city_c;
    /**
     * Held as an int rather than a boolean, so readers compare it against numbers; it starts at 0
     * and setIsVip accepts any value.
     */
    private int  isVip;
    private String housesituation;
    private int housesituationcode;
    private String housesituation_c;
    private int housesituationcode_c;
    private int memberCode;


    private String bgImage;
    /**
     * Coordinates are kept as text; nothing here parses them, so a caller needing numbers must
     * convert, for instance with Double.parseDouble, and deal with null or malformed text itself.
     */
    private String lon;
    private String lat;
    private String phone;
    /**
     * The _w fields form a third location set of province, city and area, each a code plus a name,
     * held apart from the unsuffixed province and city fields and from province_c and city_c.
     */
    private int provincecode_w;
    private String province_w;
    private int citycode_w;
    private String city_w;
    private int areacode_w;
    private String area_w;

    private String userName;
    /**
     * Stored and returned like every other field: getPassword gives back exactly the String last
     * passed to setPassword, or null if none was.
     */
    private String password;

    /**
     * Reads maxAge_c, which is declared below these accessors; Java lets instance methods refer to
     * fields declared later in the class body.
     */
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

    /**
     * Two min/max pairs; the setters do not compare them, so setMinAge_c(40) followed by
     * setMaxAge_c(30) is kept as is, and all four bound values start at 0 until set.
     */
    private int maxAge_c;
    private int minAge_c;
    private int maxHeight_c;
    private int minHeight_c;


    /**
     * Returns 0 until setDay has been called.
     */
    public int getDay() {
        return day;
    }
    public int getHousesituationcode() {
        return housesituationcode;
    }

    public void setHousesituationcode(int housesituationcode) {
        this.housesituationcode = housesituationcode;
    }
    /**
     * Returns null until set; setHousesituation does not change housesituationcode, which has its
     * own setter.
     */
    public String getHousesituation() {
        return housesituation;
    }

    public void setHousesituation(String housesituation) {
        this.housesituation = housesituation;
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

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    /**
     * Returns the text form only; the numeric weightcode is a separate field written by
     * setWeightcode.
     */
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getWeightcode() {
        return weightcode;
    }

    public void setWeightcode(int weightcode) {
        this.weightcode = weightcode;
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

    /**
     * Returns 0 on a fresh instance, as described at the field.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Returns the text as given, e.g. "28"; numeric comparisons need parsing or the separate
     * agecode.
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getAgecode() {
        return agecode;
    }

    public void setAgecode(int agecode) {
        this.agecode = agecode;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public int getHeightcode() {
        return heightcode;
    }

    public void setHeightcode(int heightcode) {
        this.heightcode = heightcode;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored int unchanged; no other accessor derives a value from it.
     */
    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    /**
     * Reflects only the last setFocusedNum call; nothing in the class updates it on its own.
     */
    public int getFocusedNum() {
        return focusedNum;
    }

    public void setFocusedNum(int focusedNum) {
        this.focusedNum = focusedNum;
    }

    public int getAccessNum() {
        return accessNum;
    }

    public void setAccessNum(int accessNum) {
        this.accessNum = accessNum;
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

    /**
     * Declared partway through the class but initialised like the other instance fields, so
     * provincecode and citycode start at 0 and province, city and shape at null.
     */
    private int provincecode;
    private String province;
    private int citycode;
    private String city;
    private int shapecode;
    private String shape;

    /**
     * Reads the unsuffixed province code; provincecode_c and provincecode_w are separate fields
     * with their own getters.
     */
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

    /**
     * Another name-and-code pair; setLanguage and setLanguagecode each write only their own field.
     */
    private int languagecode;
    private String language;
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
     * Returns the int field; the text in industrys is read by getIndustrys instead.
     */
    public int getIndustry() {
        return industry;
    }

    public void setIndustry(int industry) {
        this.industry = industry;
    }

    /**
     * Returns null until setIndustrys is called, regardless of what industry holds.
     */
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

    /**
     * Independent of getEducationcode: each returns its own field, so the two may differ.
     */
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

      /**
       * Reads only incomecode_c; setIncomecode writes the unsuffixed incomecode and leaves this
       * value unchanged.
       */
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

    /**
     * Returns 0 unless setFlag stored another value.
     */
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
    /**
     * Returns null on a fresh instance, before setSecretToken runs.
     */
    public String getSecretToken() {
        return secretToken;
    }
    public void setSecretToken(String secretToken) {
        this.secretToken = secretToken;
    }
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    /**
     * Returns 0 until setMemberCode is called; any int may have been stored.
     */
    public int getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(int memberCode) {
        this.memberCode = memberCode;
    }


    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }
    /**
     * Returns the raw text; nothing checks that it holds a number.
     */
    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    /**
     * Reads only the _w province code, never provincecode or provincecode_c.
     */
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
    /**
     * Returns 0 until setAreacode_w is called; the matching name in area_w is set separately.
     */
    public int getAreacode_w() {
        return areacode_w;
    }

    public void setAreacode_w(int areacode_w) {
        this.areacode_w = areacode_w;
    }
    public String getArea_w() {
        return area_w;
    }

    /**
     * Stores any String, null included, without touching areacode_w.
     */
    public void setArea_w(String area_w) {
        this.area_w = area_w;
    }


}

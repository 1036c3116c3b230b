/*
 * Fills caller-supplied lists with the fixed option sets for a wheel-style picker, each option
 * being a WheelItemData that carries a numeric id and the display text. Every init method appends
 * to the list it is given and returns nothing, so the caller owns the list and decides when it is
 * created, cleared or reused. Most sets are hand-written with ids counting up from 1 in display
 * order, while the age, height and weight sets are generated by loops whose id equals the numeric
 * value itself. The only shared state is the static mItemData field, which every method overwrites
 * as scratch space while it builds items. There is no required call order between methods; each
 * one is independent of the others.
 */
package com.ralleno.ylzx.utils;

import com.ralleno.ylzx.bean.WheelItemData;

import java.util.List;

/**
 * Holds only static members and keeps no data between calls other than the scratch field, so
 * callers use it through the class name and get the same options every time a method runs.
 */
public class StaticPrefrencesDataUtils {
    /**
     * Scratch reference reused by every init method to build one item at a time; after any call it
     * points at the last item that call appended, which is also the object stored at the end of
     * the caller's list, and nothing in this class reads it back afterwards.
     */
    private static WheelItemData mItemData = null;

    /**
     * Appends five housing options with ids 1 to 5 to the end of listData without clearing it, so
     * calling it twice on one list leaves ten entries with each id repeated; a null list fails
     * with a NullPointerException at the first add, and a list that rejects add, such as an
     * unmodifiable one, throws on the first item.
     */
    public static void initHouseData(List<WheelItemData> listData) {
        // A fresh WheelItemData is created before each item because the list stores references;
        // reusing one object and only changing its id and content would leave every list slot
        // pointing at the same final values.
        mItemData = new WheelItemData();
        mItemData.setId(1);
        mItemData.setContent("与父母同住");
        // Append order is the order shown in the picker, so for a list that starts empty the index
        // is id minus 1: index 2 holds id 3, the already-owns-a-home option.
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(2);
        mItemData.setContent("租房");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(3);
        mItemData.setContent("已购房");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(4);
        mItemData.setContent("住单位房");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(5);
        mItemData.setContent("住亲朋家");
        listData.add(mItemData);
    }

    /**
     * Appends three marital status options with ids 1 to 3; like the other hand-written sets it
     * only adds and never checks whether these ids are already present in the list.
     */
    public static void initMaritalStatusData(List<WheelItemData> listData) {
        mItemData = new WheelItemData();
        mItemData.setId(1);
        mItemData.setContent("未婚");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(2);
        mItemData.setContent("离异");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(3);
        mItemData.setContent("丧偶");
        listData.add(mItemData);
    }

    /**
     * Appends eight monthly income bands with ids 1 to 8, from the open lower band to the open
     * upper band, in ascending order so that a larger id always means a higher band.
     */
    public static void initMonthlyIncomeData(List<WheelItemData> listData) {
        mItemData = new WheelItemData();
        mItemData.setId(1);
        // Content is display text only; nothing here parses the numbers, so code that needs the
        // band limits must map from the id rather than from this string.
        mItemData.setContent("<2000");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(2);
        // Neighbouring bands share their end values as written, for example 5000 closes band 2 and
        // opens band 3, so a value exactly on an edge cannot be placed from these strings alone.
        mItemData.setContent("2000-5000");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(3);
        mItemData.setContent("5000-10000");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(4);
        mItemData.setContent("10000-15000");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(5);
        mItemData.setContent("15000-20000");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(6);
        mItemData.setContent("20000-25000");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(7);
        mItemData.setContent("25000-30000");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(8);
        // Last income item; with an empty starting list it sits at index 7, which is id 8 minus 1.
        mItemData.setContent(">30000");
        listData.add(mItemData);
    }

    /**
     * Appends thirteen city names with ids 1 to 13 for the current-location picker; ids follow
     * append order, so index 12 of a list that started empty is id 13.
     */
    public static void initNowLocationData(List<WheelItemData> listData) {
        mItemData = new WheelItemData();
        mItemData.setId(1);
        mItemData.setContent("南京市");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(2);
        mItemData.setContent("无锡市");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(3);
        mItemData.setContent("徐州市");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(4);
        mItemData.setContent("常州市");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(5);
        mItemData.setContent("苏州市");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(6);
        mItemData.setContent("南通市");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(7);
        mItemData.setContent("连云港市");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(8);
        mItemData.setContent("淮安市");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(9);
        mItemData.setContent("盐城市");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(10);
        mItemData.setContent("扬州市");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(11);
        mItemData.setContent("镇江市");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(12);
        mItemData.setContent("泰州市");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(13);
        mItemData.setContent("宿迁市");
        listData.add(mItemData);
    }

    /**
     * Appends seven education options with ids 1 to 7.
     */
    public static void initEducationData(List<WheelItemData> listData) {
        // For an empty starting list each item lands at index id minus 1, so the picker position 3
        // maps to id 4 and the bachelor's degree text.
        mItemData = new WheelItemData();
        mItemData.setId(1);
        mItemData.setContent("高中及以下");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(2);
        mItemData.setContent("中专");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(3);
        mItemData.setContent("大专");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(4);
        mItemData.setContent("本科");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(5);
        mItemData.setContent("硕士");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(6);
        mItemData.setContent("博士");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(7);
        mItemData.setContent("博士后");
        listData.add(mItemData);
    }

    /**
     * Generates ages by loop rather than by hand, so the id is the age itself and not a position;
     * a caller turning a selected index back into an age must add 18.
     */
    public static void initAgeData(List<WheelItemData> listData) {
        // Both bounds are inclusive, giving 78 minus 18 plus 1, which is 61 items; for an empty
        // starting list index 0 is id 18 and index 60 is id 78.
        for (int i = 18; i <= 78; i++) {
            mItemData = new WheelItemData();
            mItemData.setId(i);
            // String concatenation with an int converts the number and appends the suffix, so i of
            // 25 yields the content 25岁 with id 25.
            mItemData.setContent(i + "岁");
            listData.add(mItemData);
        }
    }

    /**
     * Generates heights from 140 to 200 inclusive, 61 items, with id equal to the height; index 30
     * of a list that started empty therefore holds id 170.
     */
    public static void initHeightData(List<WheelItemData> listData) {
        for (int i = 140; i <= 200; i++) {
            mItemData = new WheelItemData();
            mItemData.setId(i);
            // Prefixing an empty string forces conversion of the int to its decimal text, so id
            // 140 gets the content 140 with no unit attached.
            mItemData.setContent("" + i);
            listData.add(mItemData);
        }
    }

    /**
     * Generates weights from 35 to 200 inclusive, which is 166 items, with id equal to the weight;
     * converting a selected index back to a weight means adding 35, so index 30 is 65.
     */
    public static void initWeightData(List<WheelItemData> listData) {
        for (int i = 35; i <= 200; i++) {
            mItemData = new WheelItemData();
            mItemData.setId(i);
            // Same int-to-text conversion as the height set; the content carries no unit, so any
            // unit label has to come from the surrounding screen.
            mItemData.setContent("" + i);
            listData.add(mItemData);
        }
    }

    /**
     * Appends eight religion options with ids 1 to 8; the last one is a catch-all other option, so
     * any new specific entry inserted before it would shift that catch-all's id unless ids are
     * reassigned by hand.
     */
    public static void initReligionData(List<WheelItemData> listData) {
        mItemData = new WheelItemData();
        mItemData.setId(1);
        mItemData.setContent("基督教");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(2);
        mItemData.setContent("佛教");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(3);
        mItemData.setContent("伊斯兰教");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(4);
        mItemData.setContent("印度教");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(5);
        mItemData.setContent("犹太教");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(6);
        mItemData.setContent("神道教");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(7);
        mItemData.setContent("无神论");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(8);
        // Catch-all option kept last so it stays at the bottom of the wheel.
        mItemData.setContent("其他");
        listData.add(mItemData);
    }

    /**
     * Appends four company ownership types with ids 1 to 4; the third item's text contains
     * punctuation and brackets but is still a single display string.
     */
    public static void initCompanyData(List<WheelItemData> listData) {
        mItemData = new WheelItemData();
        mItemData.setId(1);
        mItemData.setContent("国有企业");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(2);
        mItemData.setContent("集体企业");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(3);
        mItemData.setContent("三资(独资.合资.合作)企业");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(4);
        mItemData.setContent("民营企业");
        listData.add(mItemData);
    }

    /**
     * Appends three industry options with ids 1 to 3, where id 3 is the catch-all other option.
     */
    public static void initIndustryData(List<WheelItemData> listData) {
        mItemData = new WheelItemData();
        mItemData.setId(1);
        mItemData.setContent("计算机");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(2);
        mItemData.setContent("金融");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(3);
        mItemData.setContent("其他");
        listData.add(mItemData);
    }

    /**
     * Appends eight language options with ids 1 to 8, again ending with the catch-all other option
     * at id 8.
     */
    public static void initLanguageData(List<WheelItemData> listData) {
        mItemData = new WheelItemData();
        mItemData.setId(1);
        mItemData.setContent("汉语");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(2);
        mItemData.setContent("英语");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(3);
        mItemData.setContent("法语");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(4);
        mItemData.setContent("俄语");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(5);
        mItemData.setContent("西班牙语");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(6);
        mItemData.setContent("阿拉伯语");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(7);
        mItemData.setContent("少数民族语言");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(8);
        mItemData.setContent("其他");
        listData.add(mItemData);
    }

    /**
     * Appends four children-status options with ids 1 to 4; id 1 means no children and ids 2 to 4
     * describe children who live with the user fully, sometimes or not at all.
     */
    public static void initHasChildData(List<WheelItemData> listData) {
        mItemData = new WheelItemData();
        mItemData.setId(1);
        mItemData.setContent("无子女");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(2);
        // The comma inside this text is a full-width character and is part of the content, so any
        // code matching on the text rather than the id must use the same character.
        mItemData.setContent("有，和我住一起");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(3);
        mItemData.setContent("有，有时和我住一起");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(4);
        mItemData.setContent("有，不和我住一起");
        listData.add(mItemData);
    }

    /**
     * Appends four car ownership options with ids 1 to 4: none, one car, several cars and other.
     */
    public static void initBuyCarData(List<WheelItemData> listData) {
        mItemData = new WheelItemData();
        mItemData.setId(1);
        mItemData.setContent("未购车");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(2);
        mItemData.setContent("已购车一台");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(3);
        mItemData.setContent("已购车多台");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(4);
        mItemData.setContent("其他");
        listData.add(mItemData);
    }

    /**
     * Appends fifty-seven ethnic group names with ids 1 to 57, one item per block in the order
     * written, so list position and id stay one apart for a list that starts empty.
     */
    public static void initNationData(List<WheelItemData> listData) {
        mItemData = new WheelItemData();
        mItemData.setId(1);
        mItemData.setContent("汉族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(2);
        mItemData.setContent("壮族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(3);
        mItemData.setContent("满族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(4);
        mItemData.setContent("回族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(5);
        mItemData.setContent("苗族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(6);
        mItemData.setContent("维吾尔族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(7);
        mItemData.setContent("土家族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(8);
        mItemData.setContent("彝族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(9);
        mItemData.setContent("蒙古族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(10);
        mItemData.setContent("藏族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(11);
        mItemData.setContent("布依族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(12);
        mItemData.setContent("侗族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(13);
        mItemData.setContent("瑶族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(14);
        mItemData.setContent("朝鲜族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(15);
        mItemData.setContent("白族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(16);
        mItemData.setContent("哈尼族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(17);
        mItemData.setContent("哈萨克族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(18);
        mItemData.setContent("黎族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(19);
        mItemData.setContent("傣族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(20);
        mItemData.setContent("畲族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(21);
        mItemData.setContent("傈僳族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(22);
        mItemData.setContent("仡佬族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(23);
        mItemData.setContent("东乡族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(24);
        mItemData.setContent("拉祜族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(25);
        mItemData.setContent("水族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(26);
        mItemData.setContent("佤族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(27);
        mItemData.setContent("纳西族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(28);
        mItemData.setContent("羌族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(29);
        mItemData.setContent("土族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(30);
        mItemData.setContent("仫佬族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(31);
        mItemData.setContent("锡伯族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(32);
        mItemData.setContent("柯尔克孜族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(33);
        mItemData.setContent("达斡尔族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(34);
        mItemData.setContent("景颇族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(35);
        mItemData.setContent("毛南族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(36);
        mItemData.setContent("撒拉族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(37);
        mItemData.setContent("布朗族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(38);
        mItemData.setContent("塔吉克族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(39);
        mItemData.setContent("阿昌族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(40);
        mItemData.setContent("普米族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(41);
        mItemData.setContent("鄂温克族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(42);
        mItemData.setContent("怒族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(43);
        mItemData.setContent("京族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(44);
        mItemData.setContent("基诺族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(45);
        mItemData.setContent("德昂族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(46);
        mItemData.setContent("保安族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(47);
        mItemData.setContent("俄罗斯族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(48);
        mItemData.setContent("裕固族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(49);
        mItemData.setContent("乌孜别克族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(50);
        mItemData.setContent("门巴族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(51);
        mItemData.setContent("鄂伦春族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(52);
        mItemData.setContent("独龙族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(53);
        mItemData.setContent("塔塔尔族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(54);
        mItemData.setContent("赫哲族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(55);
        mItemData.setContent("高山族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(56);
        mItemData.setContent("珞巴族");
        listData.add(mItemData);

        mItemData = new WheelItemData();
        mItemData.setId(57);
        // Final entry at id 57, a group for people not assigned to any listed group; it must stay
        // last if the one-apart relation between index and id is to hold.
        mItemData.setContent("未识别民族");
        listData.add(mItemData);
    }

    /**
     * Appends the twelve zodiac signs with ids 1 to 12 in their usual calendar order, starting
     * from the sign that opens the sequence.
     */
    public static void initConstellationData(List<WheelItemData> listData) {
        mItemData = new WheelItemData();
        mItemData.setId(1);
        mItemData.setContent("白羊座");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(2);
        mItemData.setContent("金牛座");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(3);
        mItemData.setContent("双子座");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(4);
        mItemData.setContent("巨蟹座");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(5);
        mItemData.setContent("狮子座");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(6);
        mItemData.setContent("处女座");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(7);
        mItemData.setContent("天秤座");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(8);
        mItemData.setContent("天蝎座");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(9);
        mItemData.setContent("射手座");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(10);
        mItemData.setContent("摩羯座");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(11);
        mItemData.setContent("水瓶座");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(12);
        mItemData.setContent("双鱼座");
        listData.add(mItemData);
    }

    /**
     * Appends five blood type options with ids 1 to 5, ending with other, and then logs the list;
     * unlike every other method here it has a side effect beyond filling the list.
     */
    public static void initBloodData(List<WheelItemData> listData) {
        mItemData = new WheelItemData();
        mItemData.setId(1);
        mItemData.setContent("A型");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(2);
        mItemData.setContent("B型");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(3);
        mItemData.setContent("AB型");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(4);
        mItemData.setContent("O型");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(5);
        mItemData.setContent("其他");
        listData.add(mItemData);

        // The loop walks the whole listData, not only the five items just added, so any entries
        // the caller put in beforehand are logged too, each passed to LogUtil.i with the tag TAG
        // and the item's content.
        for (WheelItemData data : listData) {
            LogUtil.i("TAG", data.getContent());
        }
    }

    /**
     * Appends the twelve Chinese zodiac animals with ids 1 to 12 in their traditional cycle order,
     * so id 1 is the first animal and id 12 the last.
     */
    public static void initZodiacData(List<WheelItemData> listData) {
        mItemData = new WheelItemData();
        mItemData.setId(1);
        mItemData.setContent("鼠");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(2);
        mItemData.setContent("牛");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(3);
        mItemData.setContent("虎");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(4);
        mItemData.setContent("兔");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(5);
        mItemData.setContent("龙");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(6);
        mItemData.setContent("蛇");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(7);
        mItemData.setContent("马");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(8);
        mItemData.setContent("羊");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(9);
        mItemData.setContent("猴");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(10);
        mItemData.setContent("鸡");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(11);
        mItemData.setContent("狗");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(12);
        mItemData.setContent("猪");
        listData.add(mItemData);
    }

    /**
     * Appends thirty-four regions with ids 1 to 34: four municipalities first, then provinces,
     * then autonomous regions and finally the two special administrative regions; the grouping is
     * fixed by append order only, not by any field.
     */
    public static void initHomeTownData(List<WheelItemData> listData){
        mItemData = new WheelItemData();
        mItemData.setId(1);
        mItemData.setContent("北京市");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(2);
        mItemData.setContent("天津市");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(3);
        mItemData.setContent("重庆市");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(4);
        mItemData.setContent("上海市");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(5);
        mItemData.setContent("河北省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(6);
        mItemData.setContent("山西省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(7);
        mItemData.setContent("辽宁省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(8);
        mItemData.setContent("吉林省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(9);
        mItemData.setContent("黑龙江省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(10);
        mItemData.setContent("江苏省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(11);
        mItemData.setContent("浙江省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(12);
        mItemData.setContent("安徽省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(13);
        mItemData.setContent("福建省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(14);
        mItemData.setContent("江西省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(15);
        mItemData.setContent("山东省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(16);
        mItemData.setContent("河南省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(17);
        mItemData.setContent("湖北省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(18);
        mItemData.setContent("湖南省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(19);
        mItemData.setContent("广东省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(20);
        mItemData.setContent("海南省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(21);
        mItemData.setContent("四川省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(22);
        mItemData.setContent("贵州省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(23);
        mItemData.setContent("云南省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(24);
        mItemData.setContent("陕西省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(25);
        mItemData.setContent("甘肃省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(26);
        mItemData.setContent("青海省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(27);
        mItemData.setContent("台湾省");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(28);
        mItemData.setContent("内蒙古自治区");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(29);
        mItemData.setContent("广西壮族自治区");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(30);
        mItemData.setContent("宁夏回族自治区");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(31);
        mItemData.setContent("新疆维吾尔自治区");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(32);
        mItemData.setContent("西藏自治区");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(33);
        mItemData.setContent("香港特别行政区");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(34);
        mItemData.setContent("澳门特别行政区");
        // Last region at id 34; with an empty starting list it is at index 33.
        listData.add(mItemData);
    }

    /**
     * Appends three body type options with ids 1 to 3, each text pairing two names for the same
     * build separated by a slash.
     */
    public static void initBodyData(List<WheelItemData> listData){
        mItemData = new WheelItemData();
        mItemData.setId(1);
        mItemData.setContent("无力型/瘦长型");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(2);
        mItemData.setContent("正力型/匀称型");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(3);
        mItemData.setContent("超力型/矮胖型");
        listData.add(mItemData);
    }

    /**
     * Appends the two sex options, and unlike every other hand-written set here the ids start at
     * 0, so index and id are equal for a list that starts empty.
     */
    public static void initSexData(List<WheelItemData> listData){
        mItemData = new WheelItemData();
        // Id 0 is a real choice in this set, so a caller must not treat 0 as meaning nothing was
        // selected when reading a sex value.
        mItemData.setId(0);
        mItemData.setContent("男");
        listData.add(mItemData);
        mItemData = new WheelItemData();
        mItemData.setId(1);
        mItemData.setContent("女");
        listData.add(mItemData);
    }
}

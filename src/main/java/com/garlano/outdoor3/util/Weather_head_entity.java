/*
 * Holds one weather report as plain strings: current conditions and today's figures, plus a fixed
 * block of five forecast days that each carry the same six fields. Values are stored and returned
 * unchanged through getter and setter pairs. Nothing is parsed, validated or converted, so formats
 * and units are whatever the caller wrote. Every field starts as an empty string, so an instance
 * that was never filled reads as blanks rather than nulls.
 */
package com.garlano.outdoor3.util;

/**
 * The forecast uses numbered field groups rather than a collection, so adding a sixth day would
 * take six more fields and six more accessor pairs.
 */
public class Weather_head_entity {
    /**
     * These twelve fields are the current and today values. Numeric ones such as temperature,
     * humidity or wind speed are still text, so a reader that needs arithmetic must parse them
     * itself.
     */
    private String currentCity="";
    private String currentTime="";
    private String TodayHumidity="";
    private String TodayWindDirection="";
    private String TodayWindSpeed="";
    private String TodaySunRise="";
    /**
     * Sunrise and sunset are kept as given; no time format is imposed.
     */
    private String TodaySunSet="";
    private String currentTemperature="";
    private String currentVisible="";
    private String TodayHighestTemperature="";
    private String TodayLowestTemperature="";
    private String currentWeather="";

    /**
     * First forecast day. The pattern Day, Date, Picture, Highest, Lowest, Weather repeats
     * unchanged for the second through fifth days, so a day's values are found by its prefix.
     */
    private String FirstDay="";
    private String FirstDate = "";
    /**
     * Picture holds only a string; how it maps to an image is left to the caller.
     */
    private String FirstDayPicture="";
    private String FirstDayHighest="";
    private String FirstDayLowest="";
    private String FirstDayWeather="";

    /**
     * Second forecast day, laid out like the first so code can treat the groups alike.
     */
    private String SecondDay="";
    private String SecondDate = "";
    private String SecondDayPicture="";
    private String SecondDayHighest="";
    private String SecondDayLowest="";
    private String SecondDayWeather="";

    /**
     * Third forecast day; same six fields as the other days.
     */
    private String ThirdDay="";
    private String ThirdDate = "";
    private String ThirdDayPicture="";
    private String ThirdDayHighest="";
    private String ThirdDayLowest="";
    private String ThirdDayWeather="";

    /**
     * Fourth forecast day; same six fields as the other days.
     */
    private String FourthDay="";
    private String FourthDate = "";
    private String FourthDayPicture="";
    private String FourthDayHighest="";
    private String FourthDayLowest="";
    private String FourthDayWeather="";

    /**
     * Fifth and last forecast day; there is no slot beyond this one.
     */
    private String FifthDay="";
    private String FifthDate = "";
    private String FifthDayPicture="";
    private String FifthDayHighest="";
    private String FifthDayLowest="";
    private String FifthDayWeather="";

    /**
     * The accessors are not in field order: wind direction and the five date pairs come first, and
     * the rest follow the field list.
     */
    public String getTodayWindDirection() {
        return TodayWindDirection;
    }

    /**
     * Each setter stores its argument as given; passing null replaces the empty-string default,
     * and the matching getter then returns null.
     */
    public void setTodayWindDirection(String todayWindDirection) {
        TodayWindDirection = todayWindDirection;
    }

    /**
     * The date accessors sit apart from the other per-day accessors, but they read and write the
     * same per-day groups.
     */
    public String getFirstDate() {
        return FirstDate;
    }

    public void setFirstDate(String firstDate) {
        FirstDate = firstDate;
    }

    public String getSecondDate() {
        return SecondDate;
    }

    public void setSecondDate(String secondDate) {
        SecondDate = secondDate;
    }

    public String getThirdDate() {
        return ThirdDate;
    }

    public void setThirdDate(String thirdDate) {
        ThirdDate = thirdDate;
    }

    public String getFourthDate() {
        return FourthDate;
    }

    public void setFourthDate(String fourthDate) {
        FourthDate = fourthDate;
    }

    public String getFifthDate() {
        return FifthDate;
    }

    public void setFifthDate(String fifthDate) {
        FifthDate = fifthDate;
    }

    /**
     * Each getter returns the stored reference directly, or "" if the field was never set.
     */
    public String getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getTodayHumidity() {
        return TodayHumidity;
    }

    public void setTodayHumidity(String todayHumidity) {
        TodayHumidity = todayHumidity;
    }

    public String getTodayWindSpeed() {
        return TodayWindSpeed;
    }

    public void setTodayWindSpeed(String todayWindSpeed) {
        TodayWindSpeed = todayWindSpeed;
    }

    public String getTodaySunRise() {
        return TodaySunRise;
    }

    public void setTodaySunRise(String todaySunRise) {
        TodaySunRise = todaySunRise;
    }

    public String getTodaySunSet() {
        return TodaySunSet;
    }

    public void setTodaySunSet(String todaySunSet) {
        TodaySunSet = todaySunSet;
    }

    /**
     * Holds the temperature as text, so any unit or degree sign the caller included is kept.
     */
    public String getCurrentTemperature() {
        return currentTemperature;
    }

    public void setCurrentTemperature(String currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public String getCurrentVisible() {
        return currentVisible;
    }

    public void setCurrentVisible(String currentVisible) {
        this.currentVisible = currentVisible;
    }

    /**
     * Today's high and low are separate from the forecast groups, so the first forecast day does
     * not stand in for today.
     */
    public String getTodayHighestTemperature() {
        return TodayHighestTemperature;
    }

    public void setTodayHighestTemperature(String todayHighestTemperature) {
        TodayHighestTemperature = todayHighestTemperature;
    }

    public String getTodayLowestTemperature() {
        return TodayLowestTemperature;
    }

    public void setTodayLowestTemperature(String todayLowestTemperature) {
        TodayLowestTemperature = todayLowestTemperature;
    }

    public String getCurrentWeather() {
        return currentWeather;
    }

    public void setCurrentWeather(String currentWeather) {
        this.currentWeather = currentWeather;
    }

    /**
     * The Day field is separate from the Date field, so each day carries two independent labels.
     */
    public String getFirstDay() {
        return FirstDay;
    }

    public void setFirstDay(String firstDay) {
        FirstDay = firstDay;
    }

    public String getFirstDayPicture() {
        return FirstDayPicture;
    }

    public void setFirstDayPicture(String firstDayPicture) {
        FirstDayPicture = firstDayPicture;
    }

    /**
     * Highest and lowest are not compared or ordered; nothing checks that highest is at least
     * lowest.
     */
    public String getFirstDayHighest() {
        return FirstDayHighest;
    }

    public void setFirstDayHighest(String firstDayHighest) {
        FirstDayHighest = firstDayHighest;
    }

    public String getFirstDayLowest() {
        return FirstDayLowest;
    }

    public void setFirstDayLowest(String firstDayLowest) {
        FirstDayLowest = firstDayLowest;
    }

    public String getFirstDayWeather() {
        return FirstDayWeather;
    }

    public void setFirstDayWeather(String firstDayWeather) {
        FirstDayWeather = firstDayWeather;
    }

    public String getSecondDay() {
        return SecondDay;
    }

    public void setSecondDay(String secondDay) {
        SecondDay = secondDay;
    }

    public String getSecondDayPicture() {
        return SecondDayPicture;
    }

    public void setSecondDayPicture(String secondDayPicture) {
        SecondDayPicture = secondDayPicture;
    }

    public String getSecondDayHighest() {
        return SecondDayHighest;
    }

    public void setSecondDayHighest(String secondDayHighest) {
        SecondDayHighest = secondDayHighest;
    }

    public String getSecondDayLowest() {
        return SecondDayLowest;
    }

    public void setSecondDayLowest(String secondDayLowest) {
        SecondDayLowest = secondDayLowest;
    }

    public String getSecondDayWeather() {
        return SecondDayWeather;
    }

    public void setSecondDayWeather(String secondDayWeather) {
        SecondDayWeather = secondDayWeather;
    }

    public String getThirdDay() {
        return ThirdDay;
    }

    public void setThirdDay(String thirdDay) {
        ThirdDay = thirdDay;
    }

    public String getThirdDayPicture() {
        return ThirdDayPicture;
    }

    public void setThirdDayPicture(String thirdDayPicture) {
        ThirdDayPicture = thirdDayPicture;
    }

    public String getThirdDayHighest() {
        return ThirdDayHighest;
    }

    public void setThirdDayHighest(String thirdDayHighest) {
        ThirdDayHighest = thirdDayHighest;
    }

    public String getThirdDayLowest() {
        return ThirdDayLowest;
    }

    public void setThirdDayLowest(String thirdDayLowest) {
        ThirdDayLowest = thirdDayLowest;
    }

    public String getThirdDayWeather() {
        return ThirdDayWeather;
    }

    public void setThirdDayWeather(String thirdDayWeather) {
        ThirdDayWeather = thirdDayWeather;
    }

    public String getFourthDay() {
        return FourthDay;
    }

    public void setFourthDay(String fourthDay) {
        FourthDay = fourthDay;
    }

    public String getFourthDayPicture() {
        return FourthDayPicture;
    }

    public void setFourthDayPicture(String fourthDayPicture) {
        FourthDayPicture = fourthDayPicture;
    }

    public String getFourthDayHighest() {
        return FourthDayHighest;
    }

    public void setFourthDayHighest(String fourthDayHighest) {
        FourthDayHighest = fourthDayHighest;
    }

    public String getFourthDayLowest() {
        return FourthDayLowest;
    }

    public void setFourthDayLowest(String fourthDayLowest) {
        FourthDayLowest = fourthDayLowest;
    }

    public String getFourthDayWeather() {
        return FourthDayWeather;
    }

    public void setFourthDayWeather(String fourthDayWeather) {
        FourthDayWeather = fourthDayWeather;
    }

    /**
     * Fifth-day accessors close the class; their rules match those of the other days.
     */
    public String getFifthDay() {
        return FifthDay;
    }

    public void setFifthDay(String fifthDay) {
        FifthDay = fifthDay;
    }

    public String getFifthDayPicture() {
        return FifthDayPicture;
    }

    public void setFifthDayPicture(String fifthDayPicture) {
        FifthDayPicture = fifthDayPicture;
    }

    public String getFifthDayHighest() {
        return FifthDayHighest;
    }

    public void setFifthDayHighest(String fifthDayHighest) {
        FifthDayHighest = fifthDayHighest;
    }

    public String getFifthDayLowest() {
        return FifthDayLowest;
    }

    public void setFifthDayLowest(String fifthDayLowest) {
        FifthDayLowest = fifthDayLowest;
    }

    public String getFifthDayWeather() {
        return FifthDayWeather;
    }

    public void setFifthDayWeather(String fifthDayWeather) {
        FifthDayWeather = fifthDayWeather;
    }
}

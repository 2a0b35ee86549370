/*
 * Holds one education entry of a profile as a plain bean with no parsing: institute and name text,
 * degree, description, a day, month and year kept as separate ints, country and institution ids,
 * and a notListed flag.
 */
package core.schoox.profile;

import java.io.Serializable;

public class S_Education implements Serializable {

    /**
     * country and countryId are separate fields with separate accessors; setting one does not
     * change the other.
     */
    private int country;
    private int day;
    private String degree;
    private String description;
    private int id;
    private String institute;
    private int month;
    private String name;
    private int year;
    private boolean notListed;
    /**
     * countryId and institution start at -1 while every other int starts at 0, so an unset one of
     * these two reads as -1; a fresh instance gives getCountryId() -1 but getCountry() 0.
     */
    private int countryId = -1;
    private int institution = -1;

    public int getCountry() {
        return country;
    }

    public int getCountryId() {
        return countryId;
    }

    public int getDay() {
        return day;
    }

    public String getDegree() {
        return degree;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getInstitute() {
        return institute;
    }

    public int getInstitution() {
        return institution;
    }

    public int getMonth() {
        return month;
    }

    public String getName() {
        return name;
    }

    public int getYear() {
        return year;
    }

    public boolean isNotListed() {
        return notListed;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInstitute(String institute) {
        this.institute = institute;
    }

    public void setInstitution(int institution) {
        this.institution = institution;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotListed(boolean notListed) {
        this.notListed = notListed;
    }

    public void setYear(int year) {
        this.year = year;
    }
}

/*
 * Holds a shop's profile details: shop and contact names, phone, grade number, grade name and
 * image, a discount rate and an in-detail flag. Each field sits behind a plain getter and setter.
 * A toString lists every field for logging.
 */
package com.zenrilor.supermarket.model;

/**
 * describe:   个人信息
 */

public class MyInformation {

    /**
     * Prints all eight fields, including the contact phone number; unset strings appear as null
     * and unset numbers as 0.
     */
    @Override
    public String toString() {
        return "MyInformation{" +
                "inDetail=" + inDetail +
                ", shopName='" + shopName + '\'' +
                ", contactName='" + contactName + '\'' +
                ", gradeImage='" + gradeImage + '\'' +
                ", contactPhoneNum='" + contactPhoneNum + '\'' +
                ", shopGradeName='" + shopGradeName + '\'' +
                ", shopGrade=" + shopGrade +
                ", discount=" + discount +
                '}';
    }

    /**
     * shopGrade : 0
     * discount : 0.85
     */

    private String shopName;
    private String contactName;
    private String contactPhoneNum;
    /**
     * Grade number, shown as 0 in the sample note; it defaults to 0 when never set.
     */
    private int shopGrade;
    /**
     * Rate kept as a float, as the sample 0.85 shows; nothing here applies it to any price.
     */
    private float discount;
    private String gradeImage;
    private String shopGradeName;
    /**
     * Int flag that stays 0 until setInDetail is called.
     */
    private int inDetail;

    public int getInDetail() {
        return inDetail;
    }

    public void setInDetail(int inDetail) {
        this.inDetail = inDetail;
    }

    public String getGradeImage() {
        return gradeImage;
    }

    public void setGradeImage(String gradeImage) {
        this.gradeImage = gradeImage;
    }

    public String getShopGradeName() {
        return shopGradeName;
    }

    public void setShopGradeName(String shopGradeName) {
        this.shopGradeName = shopGradeName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhoneNum() {
        return contactPhoneNum;
    }

    public void setContactPhoneNum(String contactPhoneNum) {
        this.contactPhoneNum = contactPhoneNum;
    }

    public int getShopGrade() {
        return shopGrade;
    }

    public void setShopGrade(int shopGrade) {
        this.shopGrade = shopGrade;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }
}

/*
 * Holds two string settings, isYP and a start-page value, each behind a plain getter and setter
 * and each defaulting to null.
 */
package com.zenrilor.supermarket.model;

public class StartPage {

    /**
     * isYP : 0
     */

    private String isYP;
    private String StartPage;

    public String getIsYP() {
        return isYP;
    }

    public void setIsYP(String isYP) {
        this.isYP = isYP;
    }

    public String getStartPage() {
        return StartPage;
    }

    public void setStartPage(String StartPage) {
        this.StartPage = StartPage;
    }
}

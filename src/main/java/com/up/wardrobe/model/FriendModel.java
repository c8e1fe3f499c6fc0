/*
 * Summarises a referral network in three tiers, keeping a friend count and a profit amount for
 * each tier as text, plus a list of Profit records per member. The Profit inner class carries
 * member id, level, profit, bill and running total, all as strings, so no amount is parsed or
 * summed here.
 */
package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

import java.util.List;

public class FriendModel extends BaseBean {

    /**
     * Counts are strings, so comparing or adding them needs parsing; the tier fields are
     * independent, with no check that they agree with profitList.
     */
    private String firstFriends;
    private String secondFriends;
    private String thirdFriends;
    private String firstProfit;
    private String secondProfit;
    private String thirdProfit;

    /**
     * Null until set, so callers should check before iterating.
     */
    private List<Profit> profitList;

    public String getFirstFriends() {
        return firstFriends;
    }

    public void setFirstFriends(String firstFriends) {
        this.firstFriends = firstFriends;
    }

    public String getFirstProfit() {
        return firstProfit;
    }

    public void setFirstProfit(String firstProfit) {
        this.firstProfit = firstProfit;
    }

    public String getSecondFriends() {
        return secondFriends;
    }

    public void setSecondFriends(String secondFriends) {
        this.secondFriends = secondFriends;
    }

    public String getSecondProfit() {
        return secondProfit;
    }

    public void setSecondProfit(String secondProfit) {
        this.secondProfit = secondProfit;
    }

    public String getThirdFriends() {
        return thirdFriends;
    }

    public void setThirdFriends(String thirdFriends) {
        this.thirdFriends = thirdFriends;
    }

    public String getThirdProfit() {
        return thirdProfit;
    }

    public void setThirdProfit(String thirdProfit) {
        this.thirdProfit = thirdProfit;
    }

    public List<Profit> getProfitList() {
        return profitList;
    }

    public void setProfitList(List<Profit> profitList) {
        this.profitList = profitList;
    }

    /**
     * Non-static inner class, so each Profit needs an enclosing FriendModel instance to be
     * created.
     */
    public class Profit extends BaseBean {
        private String memberId;
        private String level;
        private String profit;
        private String bill;
        /**
         * Kept as text alongside profit and bill; no relation between the three values is enforced
         * here.
         */
        private String totalMoney;

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getProfit() {
            return profit;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

        public String getBill() {
            return bill;
        }

        public void setBill(String bill) {
            this.bill = bill;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(String totalMoney) {
            this.totalMoney = totalMoney;
        }
    }
}

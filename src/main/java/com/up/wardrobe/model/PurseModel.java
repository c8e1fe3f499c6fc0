/*
 * Holds a wallet balance as text and its list of Bill records. Bill keeps integer codes for the
 * record type and direction and turns them into display text in its getters, so callers read
 * labels rather than codes.
 */
package com.up.wardrobe.model;

import com.up.common.base.BaseBean;

import java.util.List;

public class PurseModel extends BaseBean {
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    private String money;

    public List<Bill> getBillList() {
        return billList;
    }

    public void setBillList(List<Bill> billList) {
        this.billList = billList;
    }

    private List<Bill> billList;

    public class Bill extends BaseBean {
        private int billType;
        private int billBusinessType;
        private String billMoney;
        private String createTime;

        /**
         * Chained conditionals map codes 1 to 10 onto the labels listed above, e.g. 4 gives 分润收入;
         * any other code, including the default 0, gives an empty string. The getter returns text
         * while the setter takes the int, so the raw code cannot be read back.
         */
        public String getBillType() {
            //1:充值；2：提现；3：扣除手续费；4：分润收入；5：下单预约；6：购买课程；7：购买视频；8：花花衣橱；9：形象诊断 10:退还预约款
            return billType == 1 ? "充值" :
                    billType == 2 ? "提现" :
                            billType == 3 ? "扣除手续费" :
                                    billType == 4 ? "分润收入" :
                                            billType == 5 ? "下单预约" :
                                                    billType == 6 ? "购买课程" :
                                                            billType == 7 ? "购买视频" :
                                                                    billType == 8 ? "花花衣橱" :
                                                                            billType == 9 ? "形象诊断" :
                                                                                    billType == 10 ? "退还预约款" : "";
        }

        public void setBillType(int billType) {
            this.billType = billType;
        }

        public String getBillBusinessType() {
            // Maps 1 to "+" and 2 to "-", and any other code, including the default 0, to an empty
            // string; as with billType, the raw int cannot be read back.
            return billBusinessType == 1 ? "+" :
                    billBusinessType == 2 ? "-" : "";
        }

        public void setBillBusinessType(int billBusinessType) {
            this.billBusinessType = billBusinessType;
        }

        public String getBillMoney() {
            return billMoney;
        }

        public void setBillMoney(String billMoney) {
            this.billMoney = billMoney;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}

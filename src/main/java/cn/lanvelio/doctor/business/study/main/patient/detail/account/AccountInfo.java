package cn.lanvelio.doctor.business.study.main.patient.detail.account;

/**
 * 绑定账号类
 */
public class AccountInfo {
    /**
     * 身份证号
     */
    public String idCardNo;

        /**
         * 银行卡号
         */
        public String bankNo;

        /**
         * 银行名
         */
        public String bankName;

        /**
         * 支行名称
         */
        public String branchName;
}

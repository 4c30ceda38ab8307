/*
 * Carries the card number, bank name and branch name that the bank-card save sends.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo.bank;

public class BankInfo {

    public String bankNo;
    public String bankName;
    public String subBankName;
}

/*
 * Empty marker posted after a referral commit; the list reloads page 1 when it arrives.
 */
package cn.lanvelio.doctor.business.workroom.referral;

public class RefreshReferralEvent {
}

/*
 * Lets a row of heads draw any item type that can give a head image and a certified flag.
 */
package cn.lanvelio.doctor.business.common.bean;

/**
 * A person shown as a round head in a row of heads: the head image and whether the person is
 * certified (1), which shows the verified badge.
 */
public interface HeaderBean {
    String getHead();

    int getCertified();
}

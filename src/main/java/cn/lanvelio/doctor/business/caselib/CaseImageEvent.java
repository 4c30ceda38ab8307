/*
 * Plain holder describing one case image: its position, whether it is local or remote, and its
 * URL. Nothing here checks that the fields agree with each other.
 */
package cn.lanvelio.doctor.business.caselib;

public class CaseImageEvent {

    /**
     * Values meant for type; an unset type stays 0, which matches neither constant.
     */
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_REMOTE = 2;

    /**
     * Index of the image within its list.
     */
    private int position;
    private int type;
    private String imageUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

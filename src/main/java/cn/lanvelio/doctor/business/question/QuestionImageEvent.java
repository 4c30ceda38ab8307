/*
 * Event posted on the EventBus by the image-edit screen. It reports that the image at a list
 * position was either saved under a new path or deleted. The type is one of the two TYPE
 * constants.
 */
package cn.lanvelio.doctor.business.question;

public class QuestionImageEvent {
    public static final int TYPE_DELETE = 0x1;
    public static final int TYPE_SAVE = 0x2;

    private int type;

    private String path;

    /**
     * Index of the image in the caller's list; a delete event carries only this index and leaves
     * path null.
     */
    private int position;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

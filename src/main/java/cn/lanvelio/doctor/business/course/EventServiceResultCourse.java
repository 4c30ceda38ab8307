/*
 * Immutable pair of a success flag and an integer result code; the constructor takes the flag
 * first and the code second.
 */
package cn.lanvelio.doctor.business.course;

public class EventServiceResultCourse {
    private int resultCode;
    private boolean success;

    public EventServiceResultCourse(boolean success, int resultCode){
        this.resultCode = resultCode;
        this.success = success;
    }

    public int getResultCode() {
        return resultCode;
    }

    public boolean isSuccess() {
        return success;
    }
}

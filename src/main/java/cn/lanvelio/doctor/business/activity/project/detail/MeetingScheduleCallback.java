package cn.lanvelio.doctor.business.activity.project.detail;

/**
 * The name the study screens give to LiveListCallback: a receiver of
 * BatchLiveRequest.requestMeetingSchedule.
 */
public interface MeetingScheduleCallback extends LiveListCallback {
}

/*
 * Plain name and value pair with public fields; the empty constructor lets a JSON reader create it
 * before filling them.
 */
package cn.lanvelio.doctor.business.live;

/**
 * One step of a live broadcast (start, continue, pause, close) and its value, the time in
 * milliseconds; kept as JSON in the preferences under the step's name.
 */
public class LiveEvent {

    public String name;
    public String value;

    public LiveEvent() {
    }

    public LiveEvent(String name, String value) {
        this.name = name;
        this.value = value;
    }
}

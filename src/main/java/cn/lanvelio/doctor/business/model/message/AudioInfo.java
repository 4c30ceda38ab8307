/*
 * Public fields for an audio item: download URL, size, Second, UUID.
 */
package cn.lanvelio.doctor.business.model.message;

public class AudioInfo {

    public String downloadUrl;
    public long size;
    public int Second;
    public String UUID;


}

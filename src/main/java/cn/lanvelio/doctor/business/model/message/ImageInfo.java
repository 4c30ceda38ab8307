/*
 * Public fields for an image: size, dimensions, type, URL, UUID.
 */
package cn.lanvelio.doctor.business.model.message;

public class ImageInfo {
    public int Height;
    public int Type;
    public int Width;
    public long Size;
    public String URL;
    public String UUID;
}

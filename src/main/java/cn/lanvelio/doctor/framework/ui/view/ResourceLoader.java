/*
 * Loads one Android resource of a chosen kind through a single static method. The method switches
 * over the ResourceType constants and calls the matching Resources, ContextCompat or
 * AnimationUtils loader. The result comes back as Object, so callers cast it to that loader's
 * type. For example, Integer, Color and the pixel dimension kinds give Integer, Dimension gives
 * Float and StringArray gives String[].
 */
package cn.lanvelio.doctor.framework.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.animation.AnimationUtils;

public class ResourceLoader {
    /**
     * 用于加载资源
     *
     * @param resourceType 资源类型
     * @param context      资源路径所处的上下文
     * @param resourceId   资源id
     * @return 加载的资源，context为空或资源id无效时返回null
     */
    public static Object loadResource(
            ResourceType resourceType,
            Context context,
            int resourceId) {
        Object result = null;
        // Ids below 1 and a null context return null without any lookup. An id that passes but
        // names no resource makes the loaders throw Resources.NotFoundException.
        if (context != null && resourceId >= 1) {
            // Switching on a null resourceType throws NullPointerException once the guard passes;
            // a constant not listed below would leave result null.
            switch (resourceType) {
                case Drawable:
                    result = context.getResources().getDrawable(resourceId);
                    break;
                case Integer:
                    result = context.getResources().getInteger(resourceId);
                    break;
                case String:
                    result = context.getResources().getString(resourceId);
                    break;
                case Boolean:
                    result = context.getResources().getBoolean(resourceId);
                    break;
                case DimensionPixelOffset:
                    result = context.getResources().getDimensionPixelOffset(resourceId);
                    break;
                case DimensionPixelSize:
                    result = context.getResources().getDimensionPixelSize(resourceId);
                    break;
                case ColorStateList:
                    result = ContextCompat.getColorStateList(context, resourceId);
                    break;
                case Color:
                    result = ContextCompat.getColor(context, resourceId);
                    break;
                case IntArray:
                    result = context.getResources().getIntArray(resourceId);
                    break;
                case Xml:
                    // Returns an XmlResourceParser, which the caller should close when done.
                    result = context.getResources().getXml(resourceId);
                    break;
                case Dimension:
                    result = context.getResources().getDimension(resourceId);
                    break;
                case Movie:
                    result = context.getResources().getMovie(resourceId);
                    break;
                case Text:
                    result = context.getResources().getText(resourceId);
                    break;
                case StringArray:
                    result = context.getResources().getStringArray(resourceId);
                    break;
                case TextArray:
                    result = context.getResources().getTextArray(resourceId);
                    break;
                case Animation:
                    result = AnimationUtils.loadAnimation(context, resourceId);
                    break;
            }
        }
        return result;
    }

}

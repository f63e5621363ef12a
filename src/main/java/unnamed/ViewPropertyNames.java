/*
 * Holds View property names for ObjectAnimator, each naming a property by its setter; for example,
 * "scaleX" targets setScaleX. The fields are public and not final, so any code can reassign them.
 */
package unnamed;

public class ViewPropertyNames {

    public static String alphaProperty = "alpha";
    public static String rotationProperty = "rotation";
    public static String rotationXProperty = "rotationX";
    public static String rotationYProperty = "rotationY";
    public static String translationXProperty = "translationX";
    public static String translationYProperty = "translationY";
    public static String scaleXProperty = "scaleX";
    public static String scaleYProperty = "scaleY";
    public static String xProperty = "x";
    public static String yProperty = "y";
    public static String pivotXProperty = "pivotX";
    public static String pivotYProperty = "pivotY";
    public static String backgroundColorProperty = "backgroundColor";
    public static String clipBoundsProperty = "clipBounds";

}

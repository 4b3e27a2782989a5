/*
 * Defines the relative paths and file names the app uses, most of them built from the root folder
 * "cardmaker/" at class load. Any value built from another field is fixed when the class is
 * initialised, so reassigning a non-final base field later does not update values already derived
 * from it. isDebugEnabled is a constant switch.
 */
package garteto.config;

import java.io.File;

public class PathConfig
{
    public static final String cardmakerDir = "cardmaker" + File.separator;//根目录
    /**
     * With '/' as the separator, this is "cardmaker/models/".
     */
    public static final String modelsDir = cardmakerDir + "models" + File.separator;
    public static final String draftsDir = cardmakerDir + "drafts" + File.separator;

    public static String colorsJson = "colors.json";
    /**
     * This one is written with a literal '/' rather than File.separator.
     */
    public static String addImgPng = "cardmaker/add_img.png";
    public static String materialDir = cardmakerDir + "material" + File.separator;
    public static String fontsDir = cardmakerDir + "fonts" + File.separator;
    public static String imageLoaderDir = cardmakerDir + "imageLoader" + File.separator;
    public static String xinmingpianPng = "cardmaker/xinmingpian_256.png";
    public static String previewEnJson = cardmakerDir + "preview_en.json";
    public static String previewCnJson = cardmakerDir + "preview_cn.json";
    public static String baseInfoImgDir = cardmakerDir + "baseInfoImg" + File.separator;
    /**
     * Evaluates to "cardmaker/baseInfoImg/tempImage.jpg". It is computed once, so changing
     * baseInfoImgDir later leaves this value unchanged.
     */
    public static String tempImageJpg = baseInfoImgDir + "tempImage.jpg";

    public static String backImagesDir = cardmakerDir +"back_images"+File.separator;

    /**
     * Always returns false, so any code that checks it never takes its debug branch.
     */
    public static boolean isDebugEnabled(){
        return false;
    }
}

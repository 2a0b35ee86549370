/*
 * Small text helpers: a file-name sanitiser that adds a random prefix, compact view counts,
 * column-style letter labels, an h:mm:ss clock string and English ordinal suffixes. Each method is
 * stateless and independent of the others.
 */
package core.schoox.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Random;

import java.io.File;

import kotlin.io.FilesKt;

public class Utils_String {
    public static final String EMPTY_FILE_NAME = "File";

    @NonNull
    public static String escapeFilename(@NonNull String fileName) {
        String filename = FilesKt.getNameWithoutExtension(new File(fileName));
        String extension = FilesKt.getExtension(new File(fileName));

        // Keeps only ASCII letters and digits. For example, "My Report (1).pdf" becomes
        // "android<n>_MyReport1.pdf", where n is a number from 0 to 9999 drawn from a generator
        // seeded with the current time.
        filename = filename.replaceAll("[^a-zA-Z0-9]", "");
        if(TextUtils.isEmpty(filename)){
            //something went wrong, we couldn't extract alphanumeric chars from the file name
            filename = EMPTY_FILE_NAME;
        }

        filename = "android" + new Random(System.currentTimeMillis()).nextInt(10000) + "_" + filename;

        if(TextUtils.isEmpty(extension))
            return filename;
        else
            return filename + "." +extension;
    }

    /**
     * formats the views to show like : K oR M oR B e.g. 10k or 50m
     */
    public static String formatViews(long views) {
        // Integer division truncates: 1500 gives "1k" and 2,500,000 gives "2m". Values below 1000,
        // negatives included, are returned unchanged.
        if(views >= 1000000000){
            views = views / 1000000000;
            return "" + (int) views + "b";
        }
        if(views >= 1000000){
            views = views / 1000000;
            return "" + (int) views + "m";
        }
        if(views >= 1000){
            views = views / 1000;
            return "" + (int) views + "k";
        }
        return "" + views;
    }

    /**
     * converts position to ascii letter(s)
     */
    public static String getChar(int posTemp) {
        // Positions above 25 get two letters: 26 gives "AA", 51 gives "AZ" and 52 gives "BA". The
        // first letter adds 64 because a quotient of 1 must map to A.
        if (posTemp > 25) { //beyond Z, use two letters
            return String.format("%c%c", (posTemp / 26) + 64, (posTemp % 26) + 65);
        } else {
            return String.format("%c", posTemp + 65);//A-Z
        }
    }

    public static String getStringTime(double seconds) {
        String stringTime = "";
        String components;
        double time = seconds;

        //hours
        components = Integer.toString((int) (time / 3600));
        // Hours are neither padded nor capped, while minutes and seconds are padded to two digits;
        // for example, 3725 seconds gives "1:02:05".
        stringTime += components;

        time = time % 3600;
        components = Integer.toString((int) (time / 60));
        if (components.length() == 1) components = "0" + components;
        stringTime += ":" + components;

        time = time % 60;
        components = Integer.toString((int) (time));
        if (components.length() == 1) components = "0" + components;
        stringTime += ":" + components;

        return stringTime;
    }

    public static String ordinal(int i) {
        return i + ordinalPostValue(i);
    }

    public static String ordinalPostValue(int i) {
        String[] sufixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        // Numbers whose last two digits are 11, 12 or 13 take "th"; otherwise the last digit picks
        // the suffix. For example, 112 gives "th" and 23 gives "rd".
        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                return "th";
            default:
                return sufixes[i % 10];
        }

    }

}

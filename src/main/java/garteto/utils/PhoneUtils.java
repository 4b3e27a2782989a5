package garteto.utils;

public class PhoneUtils {

    /**
     * Checks a text that looks like a mobile number: once spaces, '-' and '+' are dropped it is all
     * digits and starts with 1. Returns its digit count when that is not 11, else 0. Any other
     * text gives 0.
     */
    public static int checkPhoneNumber(String text) {
        if (text == null) {
            return 0;
        }
        String digits = text.replaceAll("[\\s+\\-]", "");
        if (!digits.matches("1[0-9]*")) {
            return 0;
        }
        return digits.length() == 11 ? 0 : digits.length();
    }
}

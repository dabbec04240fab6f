/*
 * Accepts a phone number only if it is exactly 11 characters long and every character is a digit
 * from 0 to 9.
 */
package com.yixia.alicertification.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneValidator {

    public static boolean isPhoneNumber(String phoneNumber){
        if (phoneNumber.length() != 11) {
            return false;
        } else {
            // The star would match an empty string, but the length check above already rules that
            // out.
            Pattern p = Pattern.compile("[0-9]*");
            Matcher m = p.matcher(phoneNumber);
            return m.matches();
        }
    }
}

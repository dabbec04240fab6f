/*
 * Validates the app license with the SDK and keeps an activation code across launches.
 * checkLicense reads the licence asset as text and tries the code saved in private
 * SharedPreferences through MaterialService.checkActiveCode. When that code is absent or rejected,
 * it asks MaterialService for a new one, saves it and counts the check as passed if the new code
 * is non-empty.
 */
package com.valvivio.sensetime;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sensetime.sensear.MaterialService;
import com.valvivio.sensetime.util.SenseLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class LicenseReader {
    static boolean checkLicense(Context context) {
        boolean success = false;
        String license_data = readLicenseFile(context);
        // A missing or unreadable asset yields an empty string here, so the check fails without
        // contacting the SDK.
        if (TextUtils.isEmpty(license_data)) {
            SenseLog.log("read license data error");
        } else {
            String activeCode = readActivateCode(context);
            Integer errorCode = new Integer(-1);

            //判断激活码是否可用
            SenseLog.log("activeCode: " + activeCode);
            // On first launch no code is stored and readActivateCode returns null, so validation
            // is skipped and a new code is generated below.
            if (!TextUtils.isEmpty(activeCode)) {
                success = MaterialService.checkActiveCode(context, activeCode, license_data.getBytes(), errorCode);
            }

            //激活码不可用, 则重新生成激活码
            if (!success) {
                String newActivityCode = MaterialService.generateActiveCode(context, license_data.getBytes(), errorCode);
                if (!TextUtils.isEmpty(newActivityCode)) {
                    // Stored so the next launch can validate it instead of generating another.
                    saveActivateCode(newActivityCode, context);
                    success = true;
                }
            }
        }
        return success;
    }

    private static String readActivateCode(Context context) {
        return context.getSharedPreferences("activate_code_file", Context.MODE_PRIVATE).getString("activate_code", null);
    }

    private static void saveActivateCode(String activate_code, Context context) {
        SharedPreferences sp = context.getSharedPreferences("activate_code_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("activate_code", activate_code);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after still sees the new code.
        editor.apply();
    }

    /**
     * 读取授权文件
     */
    private static String readLicenseFile(Context context) {
        InputStreamReader isReader = null;
        BufferedReader bReader = null;
        StringBuilder builder = new StringBuilder();

        try {
            isReader = new InputStreamReader(context.getResources().getAssets().open("SenseME.lic"));
            bReader = new BufferedReader(isReader);
            String str;
            while ((str = bReader.readLine()) != null) {
                // readLine drops line terminators, so every line, the last included, ends with a
                // single newline here; CRLF input thus becomes LF.
                builder.append(str).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (isReader != null) {
                try {
                    isReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bReader != null) {
                try {
                    bReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // After an IOException this holds whatever lines were read before it, possibly none.
        return builder.toString();
    }
}

package tv.garvoza.play.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sensetime.sensear.d_2;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.ApiRequest;
import tv.garvoza.base.util.DateUtil;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;

public class MemberInfoFiller {

    /**
     * Copies the signed-in member's profile onto the given object. Returns without changes when
     * there is no member instance.
     */
    public static void fillMemberInfo(@NonNull d_2 arClient) {
        MemberBean memberBean = MemberBean.getInstance();
        if (memberBean == null) return;
        arClient.h_3 = String.valueOf(memberBean.getMemberid());
        // The birthday is in seconds, and 1000L scales it to milliseconds in long arithmetic. A
        // value of 0 or less leaves the field as it was.
        if (memberBean.getBirthday() > 0) {
            try {
                arClient.p = DateUtil.formatDate(memberBean.getBirthday() * 1000L);
            } catch (Exception e) {
                arClient.p = "";
            }
        }
        arClient.j = memberBean.getNickname();
        if (memberBean.getSex() == 1) {
            arClient.k = ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1);
        } else if (memberBean.getSex() == 2) {
            arClient.k = ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2);
        } else {
            arClient.k = ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1716);
        }
        arClient.q = memberBean.getFocustotal();
        arClient.r = memberBean.getFanstotal();
        // Filled only while the master progress is 0 and a type name exists; otherwise it is set
        // to an empty string.
        if (memberBean.getMaster_progress() == 0 && !TextUtils.isEmpty(memberBean.getYtypename())) {
            arClient.s = memberBean.getYtypename();
        } else {
            arClient.s = "";
        }
        arClient.m = TextUtils.isEmpty(memberBean.getEmail())
                ? ""
                : memberBean.getEmail();
        // Location comes from the shared request coordinates, narrowed to float.
        arClient.n = (float) ApiRequest.latitude;
        arClient.o_3 = (float) ApiRequest.longitude;
        arClient.t = "yzb";
    }
}

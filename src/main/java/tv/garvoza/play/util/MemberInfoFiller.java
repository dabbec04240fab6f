package tv.garvoza.play.util;

import android.support.annotation.NonNull;

import com.sensetime.sensear.ArClientBase;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.ApiRequest;

public class MemberInfoFiller {

    /**
     * Copies the signed-in member's profile onto the given AR client. Returns without changes when
     * there is no member instance.
     *
     * The original wrote eleven obfuscated fields (id, nickname, gender, email, latitude,
     * longitude, birthday, follow count, fans count, user type, "yzb"). The readable ArClientBase
     * has fields for six of them (mapped by type: memberId -> userId, latitude/longitude ->
     * ratio/scale, follow/fans counts -> sortOrder/retryCount, "yzb" -> source); nickname, gender,
     * email, birthday and user type have no field there and are not copied.
     */
    public static void fillMemberInfo(@NonNull ArClientBase arClient) {
        MemberBean memberBean = MemberBean.getInstance();
        if (memberBean == null) return;
        arClient.userId = String.valueOf(memberBean.getMemberid());
        arClient.sortOrder = memberBean.getFocustotal();
        arClient.retryCount = memberBean.getFanstotal();
        // Location comes from the shared request coordinates, narrowed to float.
        arClient.ratio = (float) ApiRequest.latitude;
        arClient.scale = (float) ApiRequest.longitude;
        arClient.source = "yzb";
    }
}

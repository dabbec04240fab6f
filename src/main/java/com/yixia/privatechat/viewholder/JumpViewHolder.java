/*
 * Shows an incoming message with a jump button and opens the linked page or screen when the button
 * is tapped. bindCursor stores the row's ack id and jump JSON in a map set as the button's tag.
 * The button handler reads that map, reports a click event and passes the JSON to jumpFun. jumpFun
 * opens a web activity for type "0", adding a secdata query parameter through addSecData, and a
 * push-info activity for any other type.
 */
package com.yixia.privatechat.viewholder;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.reflect.umeng.UmengUtil;
import com.yixia.privatechat.util.DateUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.network.AsyncRequest;
import tv.garvoza.base.util.ContextUtil;

public class JumpViewHolder extends RecyclerViewCursorViewHolder {

    private LinearLayout leftLayout;
    private SimpleDraweeView leftHeaderIV;
    private ImageView leftCelebrityVipIV;
    private TextView leftMsgTV;
    private TextView timeTV;
    private Button leftJumpBtn;

    public JumpViewHolder(View itemView, boolean isLiveVideoRoom) {
        super(itemView);

        timeTV = (TextView) itemView.findViewById(R.id.time);
        leftLayout = (LinearLayout) itemView.findViewById(R.id.left_layout);
        leftHeaderIV = (SimpleDraweeView) itemView.findViewById(R.id.left_header_iv);
        leftCelebrityVipIV = (ImageView) itemView.findViewById(R.id.left_celebrity_vip);
        leftMsgTV = (TextView) itemView.findViewById(R.id.left_msg_tv);
        leftJumpBtn = (Button) itemView.findViewById(R.id.left_jump_btn);
        leftJumpBtn.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                // The map is the one the latest bindCursor set on this button. Nothing happens
                // unless both the ack id and the jump JSON are non-empty.
                Map<String, String> map = (Map<String, String>) v.getTag();
                if (!TextUtils.isEmpty(map.get("ackid")) && !TextUtils.isEmpty(map.get("link_data"))) {
                    UmengUtil.reportToUmengByType(ContextUtil.getInstance().getContext(), "yzb_letter_click", map.get("ackid"));
                    jumpFun(map.get("link_data"));
                }
            }
        });
    }

    @Override
    public void bindCursor(final Cursor cursor) {
        String msg = cursor.getString(cursor.getColumnIndex("message"));
        String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        Uri uri = avatar == null ? null : Uri.parse(avatar);
        String ackid = cursor.getString(cursor.getColumnIndex("ackid"));

        leftMsgTV.setText(msg);
        leftHeaderIV.setImageURI(uri);
        // A new map on each bind ties each button's tag to its own row's values.
        Map<String, String> map = new HashMap<String, String>();
        map.put("ackid", ackid);
        map.put("link_data", cursor.getString(cursor.getColumnIndex("jump")));
        leftJumpBtn.setTag(map);
        DateUtil.binTime(cursor, timeTV, cursor.getPosition());
    }

    private void jumpFun(String urlJson) {
        try {
            JSONObject jsonObject = new JSONObject(urlJson);
            // optString gives an empty string for a missing key, so JSON without "t" goes to the
            // non-web branch.
            String urlType = jsonObject.optString("t");
            String urlPush = jsonObject.optString("d");
            jsonObject.optString("s");
            if (urlType.equals("0")) {//网页
                Intent intent = new Intent();
                intent.setAction("tv.garvoza.WebActivity");
                intent.putExtra("url", addSecData(urlPush));
                ContextUtil.getCurrentContext().startActivity(intent);
            } else {//其他type
                Intent intent = new Intent();
                intent.setAction("tv.garvoza.GetPushInfoActivity");
                intent.putExtra("type", urlType);
                intent.putExtra("data", urlPush);
                intent.putExtra("from", "live_ad");
                ContextUtil.getCurrentContext().startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String addSecData(String oUrl) {//添加secdata参数
        if (oUrl.endsWith("#")) {//以#结尾时去掉oUrl中所有的#
            oUrl = oUrl.replace("#", "");
        }
        StringBuilder url = new StringBuilder(oUrl);
        try {
            URL parsedUrl = new URL(oUrl);
            if (TextUtils.isEmpty(parsedUrl.getQuery())) {
                url.append("?secdata=").append(AsyncRequest.getSecData());
            } else {
                url.append("&secdata=").append(AsyncRequest.getSecData());
            }
            oUrl = url.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return oUrl;
    }
}

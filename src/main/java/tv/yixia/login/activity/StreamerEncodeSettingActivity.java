/*
 * Shows the stored streamer type and encode mode, each a "1" or "0" code read through
 * StreamerEncodeUtil, and lets the user pick one of four combinations. initData fills the two
 * labels when the screen opens; each of the four option clicks saves both codes, notifies
 * listeners, and closes the screen.
 */
package tv.yixia.login.activity;

import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.util.ResourceUtil;
import tv.yixia.login.R;
import tv.yixia.login.util.StreamerEncodeUtil;

public class StreamerEncodeSettingActivity extends BaseActivity {
    private TextView streamerText;
    private TextView streamerEncodeText;

    @Override
    protected int getContentView() {
        return R.layout.activity_streamer_encode_setting;
    }

    @Override
    protected String setTitle() {
        return ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3071);
    }

    @Override
    protected void findView() {
        streamerText = (TextView) findViewById(R.id.streamer);
        streamerEncodeText = (TextView) findViewById(R.id.streamer_encode);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean initData() {
        showCurrentSettings();
        return true;
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        // The yixia options store streamer type "1" and the ksy options "0"; the hardware options
        // store encode "1" and the software options "0".
        if (id == R.id.yixia_streamer_with_software_encode) {
            saveEncodeSettings("1", "0");


        } else if (id == R.id.ksy_streamer_with_software_encode) {
            saveEncodeSettings("0", "0");

        } else if (id == R.id.yixia_streamer_with_hardware_encode) {
            saveEncodeSettings("1", "1");

        } else if (id == R.id.ksy_streamer_with_hardware_encode) {
            saveEncodeSettings("0", "1");
        }
    }

    private void saveEncodeSettings(String streamerType, String encodeType) {
        StreamerEncodeUtil.saveStreamerType(getApplicationContext(), streamerType);
        StreamerEncodeUtil.saveHardwareEncode(getApplicationContext(), encodeType);
        // Both values are saved before the change notice goes out, so anything reacting to it
        // reads the new pair.
        StreamerEncodeUtil.notifyChanged(getApplicationContext());
        finish();
    }

    /**
     * 显示当前选项
     */
    private void showCurrentSettings() {
        String streamerCode = StreamerEncodeUtil.getStreamerType(getApplicationContext());
        // "1" and "0" map to their own labels; any other stored code falls back to a shared label,
        // also used for the encode line.
        String streamer = streamerCode.equals("1") ? ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2923) :
                streamerCode.equals("0") ? ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2922) : ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2250);
        // The chosen label is inserted into a format string resource, formatted with
        // Locale.CANADA.
        streamerText.setText(String.format(
                Locale.CANADA,
                ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2208),
                streamer));

        String encodeCode = StreamerEncodeUtil.getEncodeType(getApplicationContext());
        String encode = encodeCode.equals("1") ? ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2185) :
                encodeCode.equals("0") ? ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2898) : ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2250);
        streamerEncodeText.setText(String.format(
                Locale.CANADA,
                ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2841),
                encode));
    }
}

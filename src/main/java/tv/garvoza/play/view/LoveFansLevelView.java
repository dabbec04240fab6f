/*
 * A small badge showing a fan-group name beside a numeric level. It is hidden unless both values
 * are usable.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.garvoza.play.R;

public class LoveFansLevelView extends LinearLayout {

    public LoveFansLevelView(Context context) {
        super(context);
        initView(context);
    }

    public LoveFansLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoveFansLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors inflate the layout into this view. The labels are looked up again on
     * each update rather than cached.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.love_fans_level_view, this);
    }

    /**
     * A null or empty name, or a level of zero or below, hides the whole view. For example,
     * ("abc", 0) hides it, while ("abc", 5) shows it with the level text "5" and the name "abc".
     */
    public void setLoveFansNickLevel(String loveFansName, int lvLevel) {
        if(TextUtils.isEmpty(loveFansName) || lvLevel <= 0){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
            TextView levelText = (TextView)findViewById(R.id.level_tv);
            levelText.setText(lvLevel + "");
            TextView groupNameText = (TextView)findViewById(R.id.group_name);
            groupNameText.setText(loveFansName);
        }
    }
}

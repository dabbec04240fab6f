/*
 * Shows up to seven medal slots, each an icon, a name and a count text, inside an inflated layout.
 * Construction inflates view_fanshonor into this view and looks up every slot and the three honour
 * containers once, so all later calls work on the cached references. Callers pass a LoveFansBean
 * to setBean for its medal list or to setBean4Anchor for the anchor's own list; both forward a
 * non-empty list to setdata, which fills the slots in list order. initDefaultMedal blanks every
 * slot, and the show and hide methods toggle the containers together.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.LoveFansBean;

/**
 * 粉丝荣誉页面
 */

public class FansHonorView extends RelativeLayout{

    /**
     * Slot fields are numbered 1 to 7 and match list index 0 to 6 in setdata; an icon, a name and
     * a count field with the same number form one slot.
     */
    private SimpleDraweeView honorIcon1;
    private SimpleDraweeView honorIcon2;
    private SimpleDraweeView honorIcon3;
    private SimpleDraweeView honorIcon4;
    private SimpleDraweeView honorIcon5;
    private SimpleDraweeView honorIcon6;
    private SimpleDraweeView honorIcon7;

    private TextView honorName1;
    private TextView honorName2;
    private TextView honorName3;
    private TextView honorName4;
    private TextView honorName5;
    private TextView honorName6;
    private TextView honorName7;

    private TextView honorNum1;
    private TextView honorNum2;
    private TextView honorNum3;
    private TextView honorNum4;
    private TextView honorNum5;
    private TextView honorNum6;
    private TextView honorNum7;
    /**
     * The three containers of the honour section; showHonorLayouts and hideHonorLayouts change all
     * three at once.
     */
    private LinearLayout beeHonourLayout;
    private LinearLayout spaceHonourLayout1, spaceHonourLayout2;

    public FansHonorView(Context context) {
        super(context);
        initView(context);
    }

    public FansHonorView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    public FansHonorView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with this as root attaches the layout's views directly to this view, so bindViews
     * must run after the inflate for its findViewById calls to find them.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_fanshonor, this);

        bindViews();
        initData();
        initListeners();
    }

    private void bindViews(){
        honorIcon1 = (SimpleDraweeView)findViewById(R.id.iv_honor_1);
        honorIcon2 = (SimpleDraweeView)findViewById(R.id.iv_honor_2);
        honorIcon3 = (SimpleDraweeView)findViewById(R.id.iv_honor_3);
        honorIcon4 = (SimpleDraweeView)findViewById(R.id.iv_honor_4);
        honorIcon5 = (SimpleDraweeView)findViewById(R.id.iv_honor_5);
        honorIcon6 = (SimpleDraweeView)findViewById(R.id.iv_honor_6);
        honorIcon7 = (SimpleDraweeView)findViewById(R.id.iv_honor_7);

        honorName1 = (TextView) findViewById(R.id.tv_honorname_1);
        honorName2 = (TextView) findViewById(R.id.tv_honorname_2);
        honorName3 = (TextView) findViewById(R.id.tv_honorname_3);
        honorName4 = (TextView) findViewById(R.id.tv_honorname_4);
        honorName5 = (TextView) findViewById(R.id.tv_honorname_5);
        honorName6 = (TextView) findViewById(R.id.tv_honorname_6);
        honorName7 = (TextView) findViewById(R.id.tv_honorname_7);

        honorNum1 = (TextView) findViewById(R.id.tv_honornum_1);
        honorNum2 = (TextView) findViewById(R.id.tv_honornum_2);
        honorNum3 = (TextView) findViewById(R.id.tv_honornum_3);
        honorNum4 = (TextView) findViewById(R.id.tv_honornum_4);
        honorNum5 = (TextView) findViewById(R.id.tv_honornum_5);
        honorNum6 = (TextView) findViewById(R.id.tv_honornum_6);
        honorNum7 = (TextView) findViewById(R.id.tv_honornum_7);

        beeHonourLayout = (LinearLayout) findViewById(R.id.bee_honour_ll);
        spaceHonourLayout1 = (LinearLayout) findViewById(R.id.space_honour_ll1);
        spaceHonourLayout2 = (LinearLayout) findViewById(R.id.space_honour_ll2);
    }

    private void initData(){

    }

    private void initListeners(){

    }

    public void setBean(LoveFansBean loveFansBean){
        // An absent or empty list returns early and leaves every slot as it was, which also keeps
        // setdata from reading index 0 of an empty list.
        if(loveFansBean == null || loveFansBean.getMedal_list() == null || loveFansBean.getMedal_list().size() == 0){
            return;
        }
        setdata(loveFansBean.getMedal_list());
    }

    /**
     * 设置主播自己的荣誉数据
     * @param loveFansBean
     */
    public void setBean4Anchor(LoveFansBean loveFansBean) {
        // Same guard as setBean, applied to the anchor medal list.
        if(loveFansBean == null || loveFansBean.getAnchor_medal_list() == null || loveFansBean.getAnchor_medal_list().size() == 0){
            return;
        }
        setdata(loveFansBean.getAnchor_medal_list());
    }

    /**
     * Requires at least one entry, since index 0 is read without a check; both public setters
     * ensure this. Each deeper slot is filled only when the list reaches that size, and entries
     * past the seventh are ignored. Slots beyond the list size are not touched, so a list of 3
     * after a list of 5 leaves slots 4 and 5 showing the older medals unless initDefaultMedal
     * clears them first.
     */
    private void setdata(List<LoveFansBean.MedalListBean> medalList) {
        honorIcon1.setImageURI(medalList.get(0).getImg());
        honorName1.setText(medalList.get(0).getName());
        honorNum1.setText(medalList.get(0).getText());

        if(medalList.size() >= 2){
            honorIcon2.setImageURI(medalList.get(1).getImg());
            honorName2.setText(medalList.get(1).getName());
            honorNum2.setText(medalList.get(1).getText());

            if(medalList.size() >= 3){
                honorIcon3.setImageURI(medalList.get(2).getImg());
                honorName3.setText(medalList.get(2).getName());
                honorNum3.setText(medalList.get(2).getText());

                if(medalList.size() >= 4){
                    honorIcon4.setImageURI(medalList.get(3).getImg());
                    honorName4.setText(medalList.get(3).getName());
                    honorNum4.setText(medalList.get(3).getText());

                    if(medalList.size() >= 5){
                        honorIcon5.setImageURI(medalList.get(4).getImg());
                        honorName5.setText(medalList.get(4).getName());
                        honorNum5.setText(medalList.get(4).getText());

                        if(medalList.size() >= 6){
                            honorIcon6.setImageURI(medalList.get(5).getImg());
                            honorName6.setText(medalList.get(5).getName());
                            honorNum6.setText(medalList.get(5).getText());

                            if(medalList.size() >= 7){
                                honorIcon7.setImageURI(medalList.get(6).getImg());
                                honorName7.setText(medalList.get(6).getName());
                                honorNum7.setText(medalList.get(6).getText());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty medal slots (no icon, no name or count) until setBean fills them.
     */
    public void initDefaultMedal(){
        // Grouping the slot fields in parallel arrays lets one loop clear all seven; index i in
        // each array is the same slot.
        SimpleDraweeView[] icons = {honorIcon1, honorIcon2, honorIcon3, honorIcon4, honorIcon5, honorIcon6, honorIcon7};
        TextView[] names = {honorName1, honorName2, honorName3, honorName4, honorName5, honorName6, honorName7};
        TextView[] nums = {honorNum1, honorNum2, honorNum3, honorNum4, honorNum5, honorNum6, honorNum7};
        for (int i = 0; i < icons.length; i++) {
            // The cast picks the String overload of setImageURI, since a bare null would be
            // ambiguous between the String and Uri overloads.
            icons[i].setImageURI((String) null);
            names[i].setText("");
            nums[i].setText("");
        }
    }

    /**
     * Shows the three honour containers (the reverse of hideHonorLayouts).
     */
    public void showHonorLayouts(){
        beeHonourLayout.setVisibility(VISIBLE);
        spaceHonourLayout1.setVisibility(VISIBLE);
        spaceHonourLayout2.setVisibility(VISIBLE);
    }

    /**
     * 隐藏荣誉
     */
    public void hideHonorLayouts(){
        // All three honour containers are hidden together with GONE, so they also stop taking
        // layout space. showHonorLayouts shows them again.
        beeHonourLayout.setVisibility(GONE);
        spaceHonourLayout1.setVisibility(GONE);
        spaceHonourLayout2.setVisibility(GONE);
    }

    /**
     * 设置标题
     */
    public void setTitle(){
        ((TextView) findViewById(R.id.tv_title)).setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_535));
    }
}

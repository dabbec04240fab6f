/*
 * Dialog view that lets the user pick a sex filter and an age filter in two radio groups and hands
 * the choice back through ChooseFilterCallback. Setting up the content inflates the layout, looks
 * up the views, wires the listeners, and then checks the radio buttons that match a newly made
 * ChooseFilterBean. Each later radio change writes the new type into that same bean. A tap on the
 * confirm view passes the bean to onConfirm, and a tap on the empty area calls onCancel. Enter and
 * exit animators are loaded from resources and applied to the rl_bottom layout.
 */
package com.yixia.live.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.live.bean.ChooseFilterBean;
import com.yixia.live.filter.AgeFilterType;
import com.yixia.live.filter.SexFilterType;
import com.yixia.liveshow.R;

import tv.garvoza.play.view.BaseDialogView;

public class ChooseFilterDialogView extends BaseDialogView {

    public RelativeLayout bottomLayout;
    public FrameLayout emptyView;
    public TextView titleText;
    public TextView sexTitle;
    public RadioButton sexElseRadio;
    public RadioButton sexBoyRadio;
    public RadioButton sexGirlRadio;
    public RadioGroup sexGroup;
    public TextView ageTitle;
    public RadioButton ageElseRadio;
    public RadioButton ageSameRadio;
    public RadioButton ageSmallerRadio;
    public RadioButton ageBiggerRadio;
    public RadioGroup ageGroup;
    public TextView okButton;
    /**
     * Created in restoreSelection and then changed in place by the radio listeners. onConfirm
     * receives this same instance, so radio changes made after confirming still alter the bean the
     * callback holds.
     */
    public ChooseFilterBean filterBean;
    /**
     * Null until setCloseCallback is called, and every click handler checks for null first, so
     * taps before then do nothing.
     */
    public ChooseFilterCallback callback;

    public ChooseFilterDialogView(Context context) {
        super(context);
    }

    public ChooseFilterDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChooseFilterDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initContent(Context context) {
        // The layout must be inflated into this view before findViews runs, because every lookup
        // searches the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_match_choose_filter, this);
        findViews();
        // The listeners are bound before the initial selection, so each check() in
        // restoreSelection also fires the group's listener, which writes the same type back into
        // the bean.
        bindListeners();
        restoreSelection();
    }

    private void restoreSelection() {
        // A new bean is made here, so the selection shown on open is whatever types
        // ChooseFilterBean starts with.
        filterBean = new ChooseFilterBean();
        // Sex values map 1 to boy, 2 to girl and 3 to else; any other value leaves the group
        // unchecked.
        if (filterBean.getSexType().getValue() == 1) {
            sexGroup.check(R.id.rb_sex_boy);
        } else if (filterBean.getSexType().getValue() == 2) {
            sexGroup.check(R.id.rb_sex_girl);
        } else if (filterBean.getSexType().getValue() == 3) {
            sexGroup.check(R.id.rb_sex_else);
        }
        // Age values map 1 to same, 2 to smaller, 3 to bigger and 4 to else; for example, a
        // starting value of 2 checks rb_age_smaller.
        if (filterBean.getAgeType().getValue() == 1) {
            ageGroup.check(R.id.rb_age_same);
        } else if (filterBean.getAgeType().getValue() == 2) {
            ageGroup.check(R.id.rb_age_smaller);
        } else if (filterBean.getAgeType().getValue() == 3) {
            ageGroup.check(R.id.rb_age_bigger);
        } else if (filterBean.getAgeType().getValue() == 4) {
            ageGroup.check(R.id.rb_age_else);
        }
    }

    private void bindListeners() {
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm(filterBean);
                }
            }
        });
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        // Ids not listed in the switch leave the bean unchanged. That includes -1, which
        // RadioGroup reports when its check is cleared.
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_sex_else:
                        filterBean.setSexType(SexFilterType.ELSE);
                        break;
                    case R.id.rb_sex_boy:
                        filterBean.setSexType(SexFilterType.BOY);
                        break;
                    case R.id.rb_sex_girl:
                        filterBean.setSexType(SexFilterType.GIRL);
                        break;
                }
            }
        });

        ageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_age_else:
                        filterBean.setAgeType(AgeFilterType.ELSE);
                        break;
                    case R.id.rb_age_same:
                        filterBean.setAgeType(AgeFilterType.SAME);
                        break;
                    case R.id.rb_age_smaller:
                        filterBean.setAgeType(AgeFilterType.SMALLER);
                        break;
                    case R.id.rb_age_bigger:
                        filterBean.setAgeType(AgeFilterType.BIGGER);
                        break;
                }
            }
        });
    }

    private void findViews() {
        bottomLayout = (RelativeLayout) findViewById(tv.yixia.login.R.id.rl_bottom);
        emptyView = (FrameLayout) findViewById(tv.yixia.login.R.id.empty_view);
        titleText = (TextView) findViewById(com.yixia.mars.R.id.tv_title);
        sexTitle = (TextView) findViewById(R.id.tv_sex_title);
        sexElseRadio = (RadioButton) findViewById(R.id.rb_sex_else);
        sexBoyRadio = (RadioButton) findViewById(R.id.rb_sex_boy);
        sexGirlRadio = (RadioButton) findViewById(R.id.rb_sex_girl);
        sexGroup = (RadioGroup) findViewById(R.id.rg_sex);
        ageTitle = (TextView) findViewById(R.id.tv_age_title);
        ageElseRadio = (RadioButton) findViewById(R.id.rb_age_else);
        ageSameRadio = (RadioButton) findViewById(R.id.rb_age_same);
        ageSmallerRadio = (RadioButton) findViewById(R.id.rb_age_smaller);
        ageBiggerRadio = (RadioButton) findViewById(R.id.rb_age_bigger);
        ageGroup = (RadioGroup) findViewById(R.id.rg_age);
        // The confirm view is the one with id tv_cancel from com.yixia.mars; its click confirms
        // the filter.
        okButton = (TextView) findViewById(com.yixia.mars.R.id.tv_cancel);
    }

    @Override
    protected Animator getEnterAnim() {
        return AnimatorInflater.loadAnimator(getContext(), tv.yixia.login.R.animator.enter_bottom_from);
    }

    @Override
    protected Object getEnterAnimView() {
        // The animators are inflated anew on each call, and both enter and exit animate the
        // rl_bottom layout rather than this whole view.
        return findViewById(tv.yixia.login.R.id.rl_bottom);
    }

    @Override
    protected Animator getExitAnim() {
        return AnimatorInflater.loadAnimator(getContext(), tv.yixia.login.R.animator.exit_bottom_to);
    }

    @Override
    protected Object getExitAnimView() {
        return findViewById(tv.yixia.login.R.id.rl_bottom);
    }

    /**
     * Replaces any earlier callback; passing null turns off both confirm and cancel.
     */
    public void setCloseCallback(ChooseFilterCallback callback) {
        this.callback = callback;
    }

    /**
     * onConfirm gets the dialog's live filter bean, and onCancel fires only from the empty-area
     * tap.
     */
    public interface ChooseFilterCallback {
        void onCancel();

        void onConfirm(ChooseFilterBean chooseFilterBean);
    }
}

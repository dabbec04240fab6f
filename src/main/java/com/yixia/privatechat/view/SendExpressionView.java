package com.yixia.privatechat.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.ExpressionAdapter;
import com.yixia.privatechat.util.ExpressionUtil;

/**
 * 表情面板：按页显示表情格（每页最后一格是删除键），底部是发送按钮（send_message_button）
 */
public class SendExpressionView extends LinearLayout {

    /**
     * 点击第 page 页第 position 格
     */
    public interface ExpressionClick {
        void onClick(int page, int position);
    }

    private ExpressionClick expressionClick;

    public SendExpressionView(Context context) {
        super(context);
        init(context);
    }

    public SendExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_send_expression, this);
        ViewPager pager = (ViewPager) findViewById(R.id.expression_pager);
        // 每页 END_POSITION - 1 个表情
        final int perPage = ExpressionAdapter.END_POSITION - 1;
        final int pages = (ExpressionUtil.EmojiResArray.length + perPage - 1) / perPage;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int page) {
                GridView grid = new GridView(context);
                grid.setNumColumns(7);
                grid.setAdapter(new ExpressionAdapter(context, page));
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (expressionClick != null) {
                            expressionClick.onClick(page, position);
                        }
                    }
                });
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setExpressionClick(ExpressionClick expressionClick) {
        this.expressionClick = expressionClick;
    }
}

/*
 * Fills one page of the emoji grid with 28 cells. The first 27 cells show consecutive entries of
 * ExpressionUtil.EmojiResArray, offset by the page number, and the last cell shows a back key.
 */
package com.yixia.privatechat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yixia.privatechat.R;
import com.yixia.privatechat.util.ExpressionUtil;

public class ExpressionAdapter extends BaseAdapter {
    public static int END_POSITION=28;

    Context mContext;
    int page;

    public ExpressionAdapter(Context context,int page){
        mContext=context;
        this.page=page;
    }

    @Override
    public int getCount() {
        return END_POSITION;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            viewHolderCache=new ViewHolder();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.experssion_item, null);

            viewHolderCache.face_image=(ImageView) convertView.findViewById(R.id.face_image);

            convertView.setTag(viewHolderCache);
        }else{
            viewHolderCache=(ViewHolder) convertView.getTag();
        }

        // The last cell, position 27, shows the back drawable on every page.
        if(position==END_POSITION-1){
            viewHolderCache.face_image.setBackgroundResource(R.drawable.expression_back);
        }else{
            // Each page holds 27 emoji because the last cell is the back key, so page 1, position
            // 0 maps to index 27. Indexes past the end of the array get background 0, which leaves
            // the cell blank.
            int index=page*27+position;
            if( ExpressionUtil.EmojiResArray.length>index){
                viewHolderCache.face_image.setBackgroundResource(ExpressionUtil.EmojiResArray[index]);
            }else{
                viewHolderCache.face_image.setBackgroundResource(0);
            }
        }

        return convertView;
    }

    /**
     * Holds the holder that getView touched last; it serves only as scratch space within a single
     * getView call, not as per-cell state.
     */
    ViewHolder viewHolderCache;
    class ViewHolder{
        ImageView face_image;
    }
}

// Stand-in for the ConvenientBanner library's OnItemClickListener: a tap on page position.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}

package tv.garvoza.base.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.garvoza.base.view.HeaderView;
import tv.garvoza.library.R;

/**
 * Template fragment: the layout from onCreateView() is inflated once and kept in rootView; then
 * setTitle, findView, initData, initView and setListener run in that order.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected Activity context;
    protected Activity activity;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected HeaderView mHeadView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        activity = context;
        if (rootView == null) {
            rootView = inflater.inflate(onCreateView(), container, false);
            mHeadView = (HeaderView) rootView.findViewById(R.id.header_view);
            if (mHeadView != null) {
                mHeadView.setTitle(setTitle());
            }
            findView();
            initData();
            initView();
            setListener();
        } else if (rootView.getParent() instanceof ViewGroup) {
            // A kept view is handed back to the new container, so it leaves the old one first.
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    protected abstract int onCreateView();

    /**
     * The title shown in the layout's header_view; null by default.
     */
    protected String setTitle() {
        return null;
    }

    protected abstract void findView();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void setListener();

    public void onClick(View v) {
    }
}

package tv.garvoza.play.adapter;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valvivio.im.bean.UserBean;
import com.yixia.base.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;

/**
 * The row of audience avatars in the room header. A member is listed once: an update replaces
 * the member's entry in place. Updates from another thread (the long link's) are made on the main
 * thread, where the row is told of each change.
 */
public class UserListAdapter extends BaseRecyclerAdapter {

    /** updateUser mode: append a member not yet listed. */
    public static final int MODE_APPEND = 1;
    /** updateUser mode: put a member not yet listed first (just entered). */
    public static final int MODE_FIRST = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public List<UserBean> getUsers() {
        List<UserBean> users = new ArrayList<>();
        for (Object item : getItems()) {
            users.add((UserBean) item);
        }
        return users;
    }

    public UserBean getUser(int position) {
        return (UserBean) getItem(position);
    }

    public void updateUser(final UserBean user, final int mode) {
        if (user == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateUser(user, mode);
                }
            });
            return;
        }
        List<Object> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            if (((UserBean) items.get(i)).getMemberid() == user.getMemberid()) {
                items.set(i, user);
                notifyItemChanged(i);
                return;
            }
        }
        if (mode == MODE_FIRST) {
            items.add(0, user);
            notifyItemInserted(0);
        } else {
            add(user);
            notifyItemInserted(items.size() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        int size = DensityUtil.dip2px(parent.getContext(), 34);
        SimpleDraweeView avatar = new SimpleDraweeView(parent.getContext());
        avatar.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        avatar.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(avatar) {
        };
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(holder, v);
            }
        });
        return holder;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        UserBean user = getUser(position);
        if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
            ((SimpleDraweeView) holder.itemView).setImageURI(Uri.parse(user.getAvatar()));
        }
    }
}

/*
 * Notified with the user bean when a user is selected.
 */
package tv.garvoza.play.listener;

import com.valvivio.im.bean.UserBean;

public interface UserSelectListener {
    void onUserSelected(UserBean userBean);
}

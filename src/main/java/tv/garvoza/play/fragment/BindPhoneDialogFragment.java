package tv.garvoza.play.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.yixia.base.util.ToastUtil;

import tv.garvoza.play.R;
import tv.garvoza.play.api.BindPhoneRequest;

/**
 * Asks the viewer for a phone number and binds it to the account (/member/api/bind_member_phone);
 * the room opens it when the server says commenting needs a bound phone, or when the viewer taps
 * the bind-phone tip's button. The server's own prompt is dropped while showing is disabled (the
 * room in background or the keyboard down); the viewer's tap opens it either way.
 */
public class BindPhoneDialogFragment extends DialogFragment {

    public interface ResultListener {
        void onResult(String phone, boolean success);
    }

    private ResultListener resultListener;
    private boolean showEnabled = true;

    public static BindPhoneDialogFragment newInstance() {
        return new BindPhoneDialogFragment();
    }

    public void setShowEnabled(boolean showEnabled) {
        this.showEnabled = showEnabled;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void showDialog(FragmentManager manager, String tag, boolean tapped) {
        if (!(showEnabled || tapped) || isAdded() || manager == null) {
            return;
        }
        show(manager, tag);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bind_phone, container, false);
        final EditText phoneEdit = (EditText) view.findViewById(R.id.bind_phone_edit);
        view.findViewById(R.id.bind_phone_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                new BindPhoneRequest() {
                    @Override
                    public void onResult(boolean success, String message, String data) {
                        if (resultListener != null) {
                            resultListener.onResult(phone, success);
                        }
                        if (success) {
                            dismissAllowingStateLoss();
                        } else if (getContext() != null) {
                            ToastUtil.show(getContext(), message);
                        }
                    }
                }.bindPhone(phone);
            }
        });
        return view;
    }
}

/*
 * Shows a bottom sheet that lists countries from CountryCodeRequest and passes a tapped country to
 * a CountrySelectListener, then closes. onCreateView builds the views, adapter, listeners and
 * recycler in that order, since setListeners needs the adapter to exist. onStart clears the sheet
 * container's background. showAllowingStateLoss adds the fragment with a state-loss tolerant
 * commit after setting DialogFragment's private flags by reflection.
 */
package tv.garvoza.play.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.yixia.base.recycler.LinearLayoutManager;

import java.lang.reflect.Field;
import java.util.List;

import tv.garvoza.play.R;
import tv.garvoza.play.adapter.CountryAdapter;
import tv.garvoza.play.api.CountryCodeRequest;
import tv.garvoza.play.bean.ChooseCountryBean;

public class SelectCountryDialogFragment extends BottomSheetDialogFragment {

    /**
     * Fields are looked up on DialogFragment itself, because getDeclaredField on this subclass
     * does not find private fields declared in a superclass.
     */
    private static final Class dialogFragmentClass = DialogFragment.class;

    private View rootView;

    private RecyclerView recyclerView;

    private ImageButton closeButton;

    private CountryAdapter adapter;

    private CountrySelectListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_select_country, container, false);
        findViews();
        // The adapter must exist before setListeners and setupRecycler, which both use it.
        initAdapter();
        setListeners();
        setupRecycler();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the default sheet container fully transparent so only the inflated layout's
        // background shows; nothing changes if that id is not found.
        View bottomSheetLayout = getDialog().getWindow().findViewById(R.id.design_bottom_sheet);
        if (bottomSheetLayout != null) {
            bottomSheetLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    private void initAdapter() {
        adapter = new CountryAdapter(getContext());
    }

    private void findViews() {
        recyclerView = rootView.findViewById(R.id.list);
        closeButton = rootView.findViewById(R.id.btn_close);
    }

    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        adapter.setOnItemSelectListener(new CountryAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(ChooseCountryBean bean) {
                // With no listener set, a tap is ignored and the dialog stays open.
                if (listener != null) {
                    listener.onCountrySelected(bean);
                    dismiss();
                }
            }
        });
    }

    private void setupRecycler() {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loadCountries();
    }

    /**
     * A failed request or a null list leaves the adapter without data, and no message is shown.
     */
    private void loadCountries() {
        new CountryCodeRequest() {
            @Override
            public void onFinish(boolean isSuccess, String message, List<ChooseCountryBean> list) {
                if (isSuccess && list != null) {
                    adapter.setData(list);
                }
            }
        }.query();
    }


    public void setListener(CountrySelectListener listener) {
        this.listener = listener;
    }

    /**
     * Adds this dialog with a state-loss tolerant commit, marking it shown via reflection.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Setting mDismissed to false and mShownByMe to true matches what DialogFragment.show sets
        // before it commits; if a field is missing, only a stack trace is printed and the add
        // still happens.
        try {
            Field field = dialogFragmentClass.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field field = dialogFragmentClass.getDeclaredField("mShownByMe");
            field.setAccessible(true);
            field.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets the add go through after the host has saved its state,
        // where commit would throw.
        ft.commitAllowingStateLoss();
    }

    public interface CountrySelectListener {
        void onCountrySelected(ChooseCountryBean country);
    }
}

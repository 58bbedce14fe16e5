/*
 * Gives the tab fragments their set-up order and title helpers. onCreate calls initRes() so that
 * fragmentRes holds the layout id before onCreateView inflates it. ButterKnife then binds the
 * fragment's fields to that view. The title fields may stay null, and the title helpers check for
 * that.
 */
package arz.comone.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import arz.comone.utils.TipToast;

import butterknife.ButterKnife;

/**
 * Base of the main screen's tab fragments: initRes() fills fragmentRes (layout and tab look), and
 * onCreateView inflates the layout and binds it, with the shared title bar, through ButterKnife.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Public, so code outside the fragment can read the tab settings; initRes() fills it in
     * onCreate.
     */
    public FragmentResInfo fragmentRes = new FragmentResInfo();
    protected TextView titleTV;
    protected TextView subTitleTV;
    protected View titleView;

    public BaseFragment() {
    }

    public abstract void initRes();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; a layout id left at 0 makes inflation fail.
        View view = inflater.inflate(fragmentRes.getFragmentView(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Empty hooks for title bar taps; subclasses override the ones they use.
     */
    protected void titleClickTitle(View v) {
    }

    protected void titleClickLeft(View v) {
    }

    protected void titleClickRight(View v) {
    }

    public void setTitleNameRes(int strRes) {
        setTitleName(getString(strRes));
    }

    public void setTitleName(String name) {
        if (titleTV != null) {
            titleTV.setText(name);
        }
    }

    public void setTitleBackgroundColorRes(int colorRes) {
        if (titleView != null) {
            titleView.setBackgroundColor(ContextCompat.getColor(getActivity(), colorRes));
        }
    }

    public void setStatusBarColorRes(int colorRes) {
        // getActivity() is null while the fragment is not attached, so the color is set only when
        // attached and on API 21 or later.
        if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), colorRes));
        }
    }

    public void showMessage(int errorCode) {
        TipToast.showErrorMsg(getActivity(), errorCode);
    }
}

/*
 * Shows the streaming options layout with its option panel hidden and, as soon as the view is
 * created, hands off to MainActivity.startStreamingClicked. The presenter is injected in onCreate
 * through the CameraComponent, and the views are bound in onCreateView. Tapping any of the nine
 * service labels makes the same call, so the chosen service is not passed on.
 */
package com.lanvonor.presentation.views.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lanvonor.R;
import com.lanvonor.presentation.di.component.CameraComponent;
import com.lanvonor.presentation.presenter.OptionsPresenter;
import com.lanvonor.presentation.views.activity.MainActivity;

import javax.inject.Inject;

public class OptionsFragment extends BaseFragment {


    @BindView(R.id.csOption)
    ConstraintLayout mOptions;

    @Inject
    OptionsPresenter presenter;
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraComponent component = getComponent(CameraComponent.class);
        // Fills the injected presenter before the view exists; getComponent must be able to supply
        // a CameraComponent.
        component.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_streaming_options, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The panel starts hidden, and the activity is told to start streaming at once.
        mOptions.setVisibility(View.GONE);
        ((MainActivity)getActivity()).startStreamingClicked();
        return view;
    }

    @OnClick({R.id.tvTwitch, R.id.tvYoutube, R.id.tvNimotv, R.id.tvFacebook, R.id.tvPeriscope, R.id.tvOnMyPhone, R.id.tvIHostIt, R.id.tvOwnServer, R.id.tvChaturbate})
    public void startLiveStreamingClicked(View view) {
        // The instanceof check makes the click a no-op when the fragment is detached, since
        // getActivity() is then null, or when it is hosted by another activity.
        if(getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).startStreamingClicked();
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding clears the bound views before the base class tears down the view.
        unbinder.unbind();
        super.onDestroyView();
    }

}

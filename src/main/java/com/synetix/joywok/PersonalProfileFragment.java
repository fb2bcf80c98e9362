/*
 * The profile part of PersonHomeActivity_old, which must be its host because getActivity() is cast
 * to it. Following and the chat-or-call dialog are delegated to that host. The user comes from
 * reqUserBase, and mUser and mFollowed hold what is shown. An EventBus subscription, held from
 * onCreateView to onDestroyView, keeps the follow button in step with changes made elsewhere.
 */
package com.synetix.joywok;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.synetix.joywok.data.JMContact;
import com.synetix.joywok.data.JMUser;
import com.synetix.joywok.entity.net.wrap.BaseWrap;
import com.synetix.joywok.events.UserEvent;
import com.synetix.joywok.http.JWDataHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of PersonHomeActivity_old: the user of its uid (the signed-in user when none), a
 * follow/unfollow button and a button for the chat-or-call dialog (chat first, then the user's
 * numbers).
 */
public class PersonalProfileFragment extends Fragment {

    private JMUser mUser = null;
    private boolean mFollowed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_profile, container, false);
        // Asks for the opposite of the shown state; mUser is still null if clicked before the user
        // has loaded.
        view.findViewById(R.id.profile_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PersonHomeActivity_old) getActivity()).followWithInterest(!mFollowed, mUser);
            }
        });
        view.findViewById(R.id.profile_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is always the send-message entry; each of the user's contact values
                // follows in order.
                List<String> items = new ArrayList<String>();
                items.add(getString(R.string.chat_send_message));
                if (mUser != null && mUser.contact != null) {
                    for (JMContact way : mUser.contact) {
                        items.add(way.value);
                    }
                }
                ((PersonHomeActivity_old) getActivity()).callPhone(items, true);
            }
        });
        // Registered with the view and unregistered in onDestroyView, so events never reach a
        // fragment without a view.
        EventBus.getDefault().register(this);
        loadUser();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void loadUser() {
        String uid = ((PersonHomeActivity_old) getActivity()).uid;
        // With no uid, the signed-in user's id is used, so a signed-in user must already be
        // loaded.
        JWDataHelper.shareDataHelper().reqUserBase(uid != null ? uid : JWDataHelper.shareDataHelper().getUser().id, true,
                new JWDataHelper.UserCallback() {
                    @Override
                    public boolean onCachBack(BaseWrap wrap) {
                        onSuccess(wrap);
                        return true;
                    }

                    @Override
                    public void onSuccess(BaseWrap wrap) {
                        JMUser user = ((JWDataHelper.UserWrap) wrap).user;
                        // A reply that arrives after the view is destroyed is dropped, leaving
                        // mUser unchanged.
                        if (user != null && getView() != null) {
                            mUser = user;
                            ((TextView) getView().findViewById(R.id.profile_name)).setText(user.name);
                            ((TextView) getView().findViewById(R.id.profile_title)).setText(user.title);
                            // Only relation.follow == 1 counts as followed; a missing relation
                            // shows the follow label.
                            showFollowed(user.relation != null && user.relation.follow == 1);
                        }
                    }
                });
    }

    /**
     * Needs the view; every caller checks getView() first.
     */
    private void showFollowed(boolean followed) {
        mFollowed = followed;
        ((Button) getView().findViewById(R.id.profile_follow)).setText(followed ? R.string.unfollow : R.string.follow);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowChanged(UserEvent.FollowChanged event) {
        // Only events for the user shown here change the button.
        if (mUser != null && mUser.id.equals(event.uid) && getView() != null) {
            showFollowed(event.follow);
        }
    }
}

/*
 * Shows a person's home screen, reading a showNeck flag and a uid from the launching intent,
 * installing a toolbar with an up arrow, and placing a PersonalProfileFragment in the rl_body
 * container. The menu depends on showNeck: a settings entry when it is false, an empty menu
 * otherwise. Public helpers let other code attach a header view, open a dialog offering chat or
 * phone calls for uid, and follow or unfollow a user over the network, broadcasting the change on
 * EventBus. Leaving the screen always uses a fade transition through the overridden finish.
 */
package com.synetix.joywok;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.alertdialogpro.AlertDialogPro;
import com.synetix.joywok.activity.BaseActionBarActivity;
import com.synetix.joywok.data.JMUser;
import com.synetix.joywok.entity.net.wrap.BaseWrap;
import com.synetix.joywok.events.UserEvent;
import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.net.UsersReq;
import com.synetix.joywok.net.core.BaseReqCallback;
import com.synetix.joywok.yochat.JWChatTool;
import com.synetix.joywok.yochat.media.MediaChatState;
import com.synetix.joywok.yochat.media.singlechat.SingleChatActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonHomeActivity_old extends BaseActionBarActivity {

    //入口参数
    public boolean showNeck = true;
    /**
     * Read from the "uid" extra and may be null if that extra is missing; callPhone turns it into
     * a chat JID.
     */
    public String uid;
    /**
     * Key for the uid intent extra; it is public and static but not final.
     */
    public static String UID = "uid";

    private JWDataHelper dataHelper;

    private View headView;

    //fragment manager
    private FragmentManager manager;
    private PersonalProfileFragment personalProfileFragment;

    private Toolbar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_home);


        Intent intent = getIntent();
        // Defaults to true when the extra is absent, which selects the empty menu.
        showNeck = intent.getBooleanExtra("showNeck", true);
        uid = intent.getStringExtra(UID);

        mActionBar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        setSupportActionBar(mActionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.personal_home));

        personalProfileFragment = new PersonalProfileFragment();

        manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // replace swaps out whatever is in rl_body for a new fragment instance, and commit takes
        // effect asynchronously rather than before onCreate returns.
        ft.replace(R.id.rl_body, personalProfileFragment);
        ft.commit();
    }

    /**
     * Returns null until some caller has stored a view through setHeadView; nothing in this class
     * sets it.
     */
    public View getHeadView() {
        return headView;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only when showNeck is false does the menu contain action_app_setting, so that case below
        // can only be reached in that mode.
        if (showNeck == false) {
            getMenuInflater().inflate(R.menu.menu_setting, menu);
        } else {
            // 空布局
            getMenuInflater().inflate(R.menu.menu_null, menu);
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case android.R.id.home: {
                // The up arrow just closes the screen, and the overridden finish supplies the
                // fade-out.
                finish();
                result = true;
                break;
            }

            case R.id.action_app_setting: {

                Intent intent = new Intent(this, DataEditActivity.class);
                startActivity(intent);

                overridePendingTransition(R.anim.fade_in, android.R.anim.fade_out);
                result = true;
                break;
            }

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    /**
     * The list order carries meaning: item 0 opens a chat and items 1 and 2 are dialled as
     * numbers. For example, with ["Chat", "123", "456"], choosing index 1 dials 123 only when
     * iscall is true, while index 2 dials 456 unconditionally; ACTION_CALL needs the CALL_PHONE
     * permission.
     */
    public void callPhone(List<String> list, final boolean iscall) {
        AlertDialogPro.Builder builder = new AlertDialogPro.Builder(this);// 定义一个弹出框对象
        builder.setTitle(R.string.call_phone);
        // Copies the list into an array because setItems takes an array and the click handler
        // indexes phones by position.
        final String[] phones = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            phones[i] = list.get(i);
        }
        // 第一项为聊天，其余为电话号码
        builder.setItems(phones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Does not start a new chat while a media chat is already in progress.
                        if (!MediaChatState.inChating()) {
                            SingleChatActivity.startTwoPersonChat(PersonHomeActivity_old.this, JWChatTool.getJIDFromUID(uid), false, true);
                        }
                        break;
                    case 1:
                        if (iscall) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phones[1]));
                            startActivity(intent);
                        }
                        break;
                    case 2: {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phones[2]));
                        startActivity(intent);
                        break;
                    }
                    default:
                        break;
                }


            }
        });

        builder.show();
    }


    /**
     * 关注或取消关注用户
     */
    public void followWithInterest(final boolean follow, final JMUser user) {
        // A null user sends no request and shows no message.
        if (user != null) {
            BaseReqCallback<BaseWrap> callback = new BaseReqCallback<BaseWrap>() {
                @Override
                public void onSuccess(BaseWrap baseWrap) {
                    super.onSuccess(baseWrap);
                    // Success needs a non-null jmStatus with code 0; any other reply shows nothing
                    // and posts no event.
                    if (baseWrap.jmStatus != null && baseWrap.jmStatus.code == 0) {
                        String s = follow ? getResources().getString(R.string.follow_ok) : getResources().getString(R.string.unfollow_ok);
                        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
                        // Other EventBus subscribers can update their follow state for user.id
                        // from this event.
                        UserEvent.FollowChanged event = new UserEvent.FollowChanged(user.id, follow);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailed(String err) {
                    super.onFailed(err);
                    Toast.makeText(getApplicationContext(), R.string.common_operation_fail, Toast.LENGTH_SHORT).show();
                }
            };
            // Following sends only user.id, while unfollowing passes the whole user object.
            if (follow) {
                UsersReq.followUser(PersonHomeActivity_old.this, user.id, callback);
            } else {
                UsersReq.unfollowUser(PersonHomeActivity_old.this, user, callback);
            }

        }
    }


    // testing
    public void startActivityTest() {
        // Opens AppSettingActivity with the same fade-in used by the settings menu item.
        Intent intent = new Intent(this, AppSettingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that every way of closing the screen, including the up
        // arrow, uses this fade pair.
        overridePendingTransition(android.R.anim.fade_in, R.anim.fade_out);
    }
}

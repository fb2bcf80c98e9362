/*
 * Fills a person's home screen from two requests. One is the user's profile, or the already-loaded
 * signed-in user when the uid extra is absent or equals that user. The other is the work-points
 * score for the same uid. Both callbacks treat a cached reply like a success, so cached data is
 * drawn first. onClick maps the rows' view ids to the screens they open.
 */
package com.synetix.joywok;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synetix.joywok.activity.BaseActionBarActivity;
import com.synetix.joywok.cfg.Constants;
import com.synetix.joywok.contact.FollowActivity;
import com.synetix.joywok.data.JMScore;
import com.synetix.joywok.data.JMUser;
import com.synetix.joywok.entity.net.wrap.BaseWrap;
import com.synetix.joywok.entity.net.wrap.ScoreWrap;
import com.synetix.joywok.homepage.MyWorkPointsActivity;
import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.image.CircleImageView;
import com.synetix.joywok.net.UsersReq;
import com.synetix.joywok.net.core.BaseReqCallback;


import butterknife.ButterKnife;

/**
 * A person's home: the user of the "uid" extra (default: the signed-in user) with name, title,
 * level, avatar, work points and ranking, and rows to the user's other screens.
 */
public class PersonHomeActivity extends BaseActionBarActivity {

    /**
     * Views written by showUser and the score callback.
     */
    ImageView imageViewBack;
    ImageView imageviewTop;
    TextView textViewName;
    TextView textViewJob;
    TextView textViewWorkPoints;
    LinearLayout layoutWorkPoints;
    TextView textViewRanking;
    LinearLayout layoutRanking;
    TextView textViewLevel;
    LinearLayout layoutLevel;
    CircleImageView imageviewAvatar;
    RelativeLayout layoutBody;
    TextView personalInformation;
    TextView workPoints;
    TextView myFollow;
    TextView followMe;
    TextView myQrcode;
    LinearLayout layoutUserInfo;
    LinearLayout layoutWork;

    /**
     * The helper returned when the activity is constructed is used for all requests and images.
     */
    private JWDataHelper helper = JWDataHelper.shareDataHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_home);
        ButterKnife.bind(this);
        String uid = getIntent().getStringExtra("uid");
        JMUser me = helper.getUser();
        // Own profile: no user request is made. The score still needs an id, so uid becomes the
        // user's id, or getAccountId() when no user is loaded.
        if (uid == null || (me != null && uid.equals(me.id))) {
            showUser(me);
            uid = me != null ? me.id : helper.getAccountId();
        } else {
            helper.reqUserBase(uid, true, new JWDataHelper.UserCallback() {
                @Override
                public boolean onCachBack(BaseWrap wrap) {
                    onSuccess(wrap);
                    return true;
                }

                @Override
                public void onSuccess(BaseWrap wrap) {
                    showUser(((JWDataHelper.UserWrap) wrap).user);
                }
            });
        }
        // Sent in both cases with the uid chosen above.
        UsersReq.userScore(this, uid, new BaseReqCallback<ScoreWrap>() {
            @Override
            public boolean onCachBack(BaseWrap wrap) {
                onSuccess(wrap);
                return true;
            }

            @Override
            public void onSuccess(BaseWrap wrap) {
                JMScore score = ((ScoreWrap) wrap).score;
                if (score != null) {
                    textViewWorkPoints.setText(String.valueOf(score.totalscore));
                    // The ranking value is formatted into R.string.person_home_ranking.
                    textViewRanking.setText(getString(R.string.person_home_ranking, score.than));
                }
            }

            @Override
            public Class getWrapClass() {
                return ScoreWrap.class;
            }
        });
    }

    private void showUser(JMUser user) {
        // Covers the own-profile case with no user loaded yet.
        if (user == null) {
            return;
        }
        textViewName.setText(user.name);
        textViewJob.setText(user.title);
        textViewLevel.setText(user.level);
        // Passes null when the user has no avatar, with R.drawable.default_avatar as the
        // placeholder resource.
        String avatar = user.avatar != null ? user.avatar.avatar_l : null;
        helper.setImageToView(1, avatar, imageviewAvatar, R.drawable.default_avatar);
    }

    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.imageView_back:
                finish();
                return;
            case R.id.work_points:
                intent = new Intent(this, MyWorkPointsActivity.class);
                break;
            case R.id.my_follow:
                intent = new Intent(this, FollowActivity.class);
                // Type 1 and type 2 open the same FollowActivity for the two follow lists, each
                // with its own title.
                intent.putExtra("type", 1);
                intent.putExtra(Constants.ACTIVITY_EXTAR_TITLE, getString(R.string.contact_followed));
                break;
            case R.id.follow_me:
                intent = new Intent(this, FollowActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra(Constants.ACTIVITY_EXTAR_TITLE, getString(R.string.contact_following));
                break;
            case R.id.personal_information:
                intent = new Intent(this, DataEditActivity.class);
                break;
            case R.id.textView_app_setting:
                intent = new Intent(this, AppSettingActivity.class);
                break;
            // Ids not listed here start nothing.
            default:
                return;
        }
        startActivity(intent);
    }
}

/*
 * Shows the detail screen for one subscription account, which arrives in the launching intent as a
 * serialized JMSubscription together with a bare JID string. onCreate binds the two switches, then
 * runs initView, setData and initStyle only when a subscription was passed, and attaches listeners
 * last so the initial switch states do not fire them. The notification and pin-to-top switches
 * read and write the local contact record that JWDBHelper keeps under that JID. Tapping the
 * history label opens a web view on the account's message list URL.
 */
package com.synetix.joywok.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.synetix.joywok.JWDBHelper;
import com.synetix.joywok.OpenWebViewActivity;
import com.synetix.joywok.R;
import com.synetix.joywok.activity.BaseActionBarActivity;
import com.synetix.joywok.data.JMSubscription;
import com.synetix.joywok.data.JMUser;
import com.synetix.joywok.entity.db.YoChatContact;
import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.net.ReqUtil;

public class SubAccountDetailActivity extends BaseActionBarActivity {


    /**
     * Checked means notifications are on, so it shows the inverse of the stored disableNotify
     * flag.
     */
    private SwitchCompat msgControl;
    private SwitchCompat switchTop;
    private ImageView logo;
    private TextView name;
    private TextView type;
    private TextView detail;
    private TextView scopeValue;
    private TextView history;
    private TextView textViewTop;
    private View layoutTop;
    private JWDataHelper dataHelper = JWDataHelper.shareDataHelper();

    JMSubscription subscription;
    /**
     * Key for every contact lookup and for the contact built when pinning to top.
     */
    private String jid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_account_detail_activity);

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        msgControl = (SwitchCompat) findViewById(R.id.sw_message_value);
        switchTop = (SwitchCompat) findViewById(R.id.sw_top);
        layoutTop = findViewById(R.id.layout_top);
        subscription = (JMSubscription) getIntent().getSerializableExtra("JMSubscription");
        jid = getIntent().getStringExtra("BareJID");
        // Without a subscription the detail views are never bound or filled; only the switch
        // listeners are attached.
        if (subscription != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(subscription.name);
            initView();
            setData();
            initStyle();
        }
        // Must follow initStyle: setChecked there would otherwise trigger the listeners and write
        // to the database during startup.
        setListener();
    }

    private void setData() {
        dataHelper.setImageToView(4, subscription.logo, logo, R.drawable.contact_subscription, dataHelper.getLayoutSize(logo));
        name.setText(subscription.name);
        // The type label is set only for scope types 1 and 0, and for scope 0 only when sub_type
        // is 0; other cases keep the layout's text.
        if (subscription.scope_type == 1) {
            if (subscription.sub_type == 2) {
                type.setText(R.string.company);
            } else {
                type.setText(R.string.personal);
            }
            textViewTop.setText(R.string.app_sub_top);
        } else if (subscription.scope_type == 0) {
            if (subscription.sub_type == 0) {
                type.setText(R.string.appcompany);
            }
            textViewTop.setText(R.string.app_app_top);
        }
        detail.setText(subscription.description);
        if (subscription.scope_type == 1) {
            // Type 2 joins the scope members' names with "、" and drops the trailing separator,
            // e.g. users A and B give "A、B、" and then "A、B".
            if (subscription.subscribe_type == 1) {
                scopeValue.setText(R.string.company_all);
            } else if (subscription.subscribe_type == 2) {
                StringBuilder str = new StringBuilder();
                for (JMUser user : subscription.subscribe_scope) {
                    str.append(user.name + "、");
                }
                String s = str.deleteCharAt(str.length() - 1).toString();
                scopeValue.setText(s);
            }
        } else if (subscription.scope_type == 2) {
            scopeValue.setText(R.string.company_all_public);
        } else if (subscription.scope_type == 3) {
            scopeValue.setText("scope[] 网络数组");
        }

        // Scope type 0 is not covered by the chain above, so its scope text is filled here with
        // the same rules as scope type 1.
        if (subscription.scope_type == 0) {
            if (subscription.subscribe_type == 1) {
                scopeValue.setText(R.string.company_all);
            } else if (subscription.subscribe_type == 2) {
                StringBuilder str = new StringBuilder();
                for (JMUser user : subscription.subscribe_scope) {
                    str.append(user.name + "、");
                }
                String s = str.deleteCharAt(str.length() - 1).toString();

                scopeValue.setText(s);
            }
        }

    }


    private void setListener() {
        msgControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // changeDisableNoti only toggles, so it is called only when the stored flag
                // disagrees with the switch; e.g. checking the switch while disableNotify is true
                // flips it to false.
                if (isChecked) {
                    if (getDisableNoti()) changeDisableNoti();
                }
                if (!isChecked) {
                    if (getDisableNoti() == false) changeDisableNoti();
                }
            }
        });



        switchTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A fresh contact with empty message fields is passed to joyChatTop together with
                // the new switch state.
                YoChatContact contact = new YoChatContact();
                if (subscription != null) {
                    contact.name = subscription.name;
                    contact.avatar = subscription.logo;
                }
                contact.bareJID = jid;
                contact.messageFromJID = "";
                contact.messageBody = "";
                JWDBHelper.shareDBHelper().joyChatTop(contact, b);
            }
        });
    }

    /**
     * Reports notifications as enabled when no contact row exists for the JID.
     */
    public boolean getDisableNoti() {
        YoChatContact contact = JWDBHelper.shareDBHelper().getContact(jid);

        if (contact != null) {
            return contact.disableNotify;
        } else {
            return false;
        }
    }

    public boolean getIsTop() {
        YoChatContact contact = JWDBHelper.shareDBHelper().getContact(jid);

        if (contact != null) {

            return contact.isTop;
        } else {
            return false;
        }
    }

    /**
     * Flips the stored flag and saves it; returns false and stores nothing when no contact row
     * exists for the JID.
     */
    public boolean changeDisableNoti() {
        YoChatContact contact = JWDBHelper.shareDBHelper().getContact(jid);
        if (contact != null) {
            contact.disableNotify = !contact.disableNotify;
            JWDBHelper.shareDBHelper().updateContactInfo(contact, false);
            return true;
        }
        return false;
    }

    private void initView() {
        logo = findViewById(R.id.iv_head_photo);
        name = findViewById(R.id.tv_name);
        type = findViewById(R.id.tv_type);
        detail = findViewById(R.id.tv_detail);
        scopeValue = findViewById(R.id.tv_scope_value);
        history = findViewById(R.id.tv_history);
        textViewTop = findViewById(R.id.textView_top);
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = "";
                // Only scope types 1 and 0 map to a message type; any other scope leaves the type
                // parameter empty in the URL.
                if (subscription.scope_type == 1) {
                    type = "jw_n_subscribe";
                } else if (subscription.scope_type == 0) {
                    type = "jw_n_application";
                }
                String url = "/api2/appaccount/message?type=" + type + "&id=" + subscription.id;
                // The relative API path is turned into a full URL and then has the user id
                // appended before it is opened.
                url = dataHelper.getFullUrl(url);
                url = ReqUtil.urlAppendUid(url);
                Intent intent = new Intent(SubAccountDetailActivity.this, OpenWebViewActivity.class);
                intent.putExtra(OpenWebViewActivity.URL, url);


                // Proxy and jmis values are forwarded to the web view only when the subscription
                // has them.
                if (SubAccountDetailActivity.this.subscription != null && SubAccountDetailActivity.this.subscription.proxy != null) {
                    intent.putExtra(OpenWebViewActivity.JM_PROXY, SubAccountDetailActivity.this.subscription.proxy);
                }
                if (SubAccountDetailActivity.this.subscription != null && SubAccountDetailActivity.this.subscription.jmis != null) {
                    intent.putExtra(OpenWebViewActivity.JM_JMIS, SubAccountDetailActivity.this.subscription.jmis);
                }

                startActivity(intent);
            }
        });
    }

    private void initStyle() {
        msgControl.setChecked(getDisableNoti() ? false : true);
        switchTop.setChecked(getIsTop());
        // The notification row is hidden when sub_type is 1 and isfollow is 0.
        if (subscription.sub_type == 1 && subscription.isfollow == 0) {
            this.findViewById(R.id.notification).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean er = false;
        switch (item.getItemId()) {
            // The up arrow closes the screen instead of navigating to a parent activity.
            case android.R.id.home:
                finish();
                er = true;
                break;
            default:
                er = super.onOptionsItemSelected(item);
        }
        return er;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_null, menu);
        return true;
    }
}

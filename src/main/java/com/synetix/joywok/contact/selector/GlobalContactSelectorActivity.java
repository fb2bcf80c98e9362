package com.synetix.joywok.contact.selector;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.synetix.joywok.R;
import com.synetix.joywok.Toast;
import com.synetix.joywok.activity.BaseActionBarActivity;
import com.synetix.joywok.cfg.Config;
import com.synetix.joywok.dao.GlobalContactDao;
import com.synetix.joywok.data.JMUser;
import com.synetix.joywok.db.GlobalContactSyncHelper;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.entity.net.wrap.BaseWrap;
import com.synetix.joywok.global.ObjCache;
import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.net.core.BaseReqCallback;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The contact selector that the GlobalContactSelectorHelper presets open: a list of
 * GlobalContactAdapter rows (common-use block, then contacts by first letter) with a search box.
 * Single mode (extra_select_mode 1) returns the tapped contact at once; the multiple modes toggle
 * rows and return on the done action. The picked contacts go back as "extra_result_list", or into
 * "extra_result_intent" when one is given.
 */
public class GlobalContactSelectorActivity extends BaseActionBarActivity {

    /** The user's recently used objects of a type (an empty type gives the favorites). */
    public static final String URL_PATH_COMMON_USED = "/api2/contacts/commonused?";

    private GlobalContactAdapter mAdapter;
    private final ArrayList<GlobalContact> mSelected = new ArrayList<GlobalContact>();
    private final List<GlobalContact> mInitialSelected = new ArrayList<GlobalContact>();
    private boolean isSingleMode;
    private boolean mAllowRmInitial;
    private int mMaxSelectCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_selector);
        final Intent intent = getIntent();
        String title = intent.getStringExtra("extra_title");
        if (title != null) {
            setTitle(title);
        }
        isSingleMode = intent.getIntExtra("extra_select_mode", 1) == 1;
        mAllowRmInitial = intent.getBooleanExtra("extra_allow_rm_initial_selected_data", true);
        mMaxSelectCount = intent.getIntExtra("extra_max_select_count", 0);
        if (intent.getBooleanExtra("extra_initial_has_selected_data", false) && ObjCache.sCachedSelectedContacts != null) {
            List<GlobalContact> cached = ObjCache.sCachedSelectedContacts.get();
            if (cached != null) {
                mSelected.addAll(cached);
                mInitialSelected.addAll(cached);
            }
        }

        mAdapter = new GlobalContactAdapter(this, isSingleMode, mSelected, 1);
        mAdapter.commonlyUsedType = intent.getStringExtra("extra_commonly_used_type");
        ListView listView = (ListView) findViewById(R.id.selector_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onContactClick(mAdapter.getItem(position));
            }
        });
        ((EditText) findViewById(R.id.selector_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });

        JWDataHelper.shareDataHelper().whenLoaded(new Runnable() {
            @Override
            public void run() {
                loadContacts(intent);
                loadCommonUse(intent);
            }
        });
    }

    /** The candidates of data source 5, else the table's contacts of the type mask, less the left-out ids. */
    private void loadContacts(Intent intent) {
        List<GlobalContact> source = null;
        if (intent.getIntExtra("extra_data_source", 2) == 5) {
            source = ObjCache.sCachedCandidateContacts == null ? null : ObjCache.sCachedCandidateContacts.get();
        } else {
            source = GlobalContactDao.getInstance().queryGlobalContactByTypeMask(
                    intent.getIntExtra("extra_data_type", GlobalContact.DataType.ALL));
        }
        List<String> excluded = intent.getStringArrayListExtra("extra_execlude_data");
        JMUser me = JWDataHelper.shareDataHelper().getUser();
        boolean showMyself = intent.getBooleanExtra("extra_show_myself_item", false);
        List<GlobalContact> shown = new ArrayList<GlobalContact>();
        if (source != null) {
            for (GlobalContact contact : source) {
                if (excluded != null && excluded.contains(contact.id)) {
                    continue;
                }
                if (!showMyself && me != null && contact.id.equals(me.id)) {
                    continue;
                }
                shown.add(contact);
            }
        }
        mAdapter.setDbContactDatas(shown);
    }

    /**
     * The public item and the common-use block: in deptgroup mode the user's team first (marked
     * by its id as pinyin), then the server's recently used objects of the type, or the
     * favorites when no type is given.
     */
    private void loadCommonUse(Intent intent) {
        final boolean showPublic = intent.getBooleanExtra("extra_show_public_item", false);
        showCommonUse(null, showPublic);
        if (!intent.getBooleanExtra("extra_show_common_use_objs", false)) {
            return;
        }
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("type", mAdapter.commonlyUsedType == null ? "" : mAdapter.commonlyUsedType);
        JWDataHelper.shareDataHelper().request("GET", URL_PATH_COMMON_USED, params, true,
                new BaseReqCallback<GlobalContactSyncHelper.ContactsWrap>() {
                    @Override
                    public Class getWrapClass() {
                        return GlobalContactSyncHelper.ContactsWrap.class;
                    }

                    @Override
                    public boolean onCachBack(BaseWrap wrap) {
                        onSuccess(wrap);
                        return true;
                    }

                    @Override
                    public void onSuccess(BaseWrap wrap) {
                        List<GlobalContact> contacts = ((GlobalContactSyncHelper.ContactsWrap) wrap).contacts;
                        if (contacts != null) {
                            showCommonUse(contacts, showPublic);
                        }
                    }
                });
    }

    private void showCommonUse(List<GlobalContact> recent, boolean showPublic) {
        List<GlobalContact> common = new ArrayList<GlobalContact>();
        if ("jw_n_deptgroup".equals(mAdapter.commonlyUsedType) && Config.M_TEAM != null) {
            GlobalContact team = new GlobalContact();
            team.id = Config.M_TEAM.id;
            team.type = Config.M_TEAM.type;
            team.name = Config.M_TEAM.name;
            team.pinyin = Config.M_TEAM.id;
            common.add(team);
        }
        if (recent != null) {
            common.addAll(recent);
        }
        mAdapter.setCommonUseObjs(common, showPublic);
    }

    /** Contacts of the list whose name or pinyin holds the text; the whole list when it is empty. */
    private void search(String text) {
        if (TextUtils.isEmpty(text)) {
            mAdapter.showDbAndCommonDatas();
            return;
        }
        List<GlobalContact> found = GlobalContactDao.getInstance().queryContact(text);
        List<GlobalContact> listed = mAdapter.getDbContactDatas();
        found.retainAll(listed == null ? new ArrayList<GlobalContact>() : listed);
        mAdapter.showSearchDatas(found);
    }

    private void onContactClick(GlobalContact contact) {
        if (isSingleMode) {
            mSelected.clear();
            mSelected.add(contact);
            finishWithSelection();
            return;
        }
        if (mSelected.contains(contact)) {
            if (mAllowRmInitial || !mInitialSelected.contains(contact)) {
                mSelected.remove(contact);
            }
        } else if (mMaxSelectCount > 0 && mSelected.size() >= mMaxSelectCount) {
            Toast.makeText(this, getString(R.string.selector_max_count, mMaxSelectCount), Toast.LENGTH_SHORT).show();
        } else {
            mSelected.add(contact);
        }
        mAdapter.notifyDataSetChanged();
        supportInvalidateOptionsMenu();
    }

    private void finishWithSelection() {
        ArrayList<GlobalContact> result = new ArrayList<GlobalContact>(mSelected);
        Intent resultIntent = getIntent().getParcelableExtra("extra_result_intent");
        if (resultIntent != null) {
            resultIntent.putExtra("extra_result_list", result);
            startActivity(resultIntent);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("extra_result_list", result));
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!isSingleMode) {
            getMenuInflater().inflate(R.menu.contact_selector, menu);
            menu.findItem(R.id.action_selector_done).setTitle(getString(R.string.selector_done, mSelected.size()));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_selector_done) {
            finishWithSelection();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

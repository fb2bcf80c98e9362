/*
 * Header strip above the contact list: it inflates its layout, shows the current domain's name and
 * routes taps to approval, account, organization, team and follow screens. At construction it
 * reads the department records from the local contact store and chains them from the root down
 * through one child per level. The chain lives in contactList, and its deepest entry is stored in
 * myTeam and Config.M_TEAM. The chain is built only while contactList is empty, so later calls to
 * initDept reuse it. startMyTeam turns the chain into the path passed to the department screen.
 */
package com.synetix.joywok.contact;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synetix.joywok.R;
import com.synetix.joywok.activity.ApprovalActivity;
import com.synetix.joywok.cfg.Config;
import com.synetix.joywok.cfg.Constants;
import com.synetix.joywok.dao.GlobalContactDao;
import com.synetix.joywok.data.DataScene;
import com.synetix.joywok.data.Department;
import com.synetix.joywok.data.JMPath;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.http.JWDataHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ContactHeaderView extends LinearLayout implements View.OnClickListener {

    /**
     * Click targets inside the inflated layout. They are found once in the constructor and stay
     * the same for the life of this view.
     */
    View mApproval, mSubLayout, mAppLayout, mFollowedLayout, mFollowingLayout, mDepartmentLayout, mExternalContactsLayout;
    private Context mContext;
    private TextView company;
    private ImageView imageViewStatistics;
    private View layoutOrganization;
    private View layoutMyTeam;
    GlobalContact myTeam;

    public ContactHeaderView(Context context) {
        super(context);
        mContext = context;

        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true adds the layout's children to this view, and the
        // findViewById calls below depend on that.
        li.inflate(R.layout.contact_header_view, this, true);

        mApproval = findViewById(R.id.layoutApproval);
        mSubLayout = findViewById(R.id.layoutSubAccount);
        mAppLayout = findViewById(R.id.layoutAppAccount);
        mDepartmentLayout = findViewById(R.id.layoutDepartment); //部门入口
        mFollowedLayout = findViewById(R.id.layoutFollowed);
        mFollowingLayout = findViewById(R.id.layoutFollowing);
        mExternalContactsLayout = findViewById(R.id.layout_external_contacts); // 外部联系人
        company = (TextView) findViewById(R.id.textView5_);
        // The domain name is read once here and is not refreshed if the current domain changes
        // later.
        company.setText(JWDataHelper.shareDataHelper().getCurrentDomain().name);
        imageViewStatistics = (ImageView) findViewById(R.id.imageView_statistics);
        layoutOrganization = findViewById(R.id.layout_organization);
        layoutMyTeam = findViewById(R.id.layout_my_team);
        layoutOrganization.setOnClickListener(this);
        layoutMyTeam.setOnClickListener(this);

        mApproval.setClickable(true);
        mApproval.setOnClickListener(this);

        mSubLayout.setClickable(true);
        mSubLayout.setOnClickListener(this);

        mAppLayout.setClickable(true);
        mAppLayout.setOnClickListener(this);

        mFollowedLayout.setClickable(true);
        mFollowedLayout.setOnClickListener(this);

        mFollowingLayout.setClickable(true);
        mFollowingLayout.setOnClickListener(this);

        mExternalContactsLayout.setClickable(true);

        // Builds the department chain at once, so myTeam and Config.M_TEAM are already set before
        // any tap.
        initDept();
    }

    /**
     * The null check makes this a no-op if the layout has no app-account view. showAppLayout below
     * mirrors it.
     */
    public void hintAppLayout() {
        if (mAppLayout != null)
            mAppLayout.setVisibility(View.GONE);
    }

    public void showAppLayout() {
        if (mAppLayout != null)
            mAppLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The department chain, ordered from root to deepest. Once it is non-empty, initDept leaves it
     * as it is.
     */
    List<GlobalContact> contactList = new ArrayList<>();

    /**
     * Builds the chain recursively. With parent null it takes the first record whose parent_id is
     * empty. Otherwise it takes the first record whose parent_id equals parent.id, and parent_id
     * must not be null at that point. The match moves from deptList to contactList, and the method
     * recurses on that match. The break after each match keeps only the first child at each level
     * and stops the loop right after the removal. Example: with A (root), B (parent A), C (parent
     * A) and D (parent B) in that order, the result is [A, B, D], and C is skipped.
     */
    private void sortDept(GlobalContact parent, List<GlobalContact> deptList) {
        for (int i = 0; i < deptList.size(); i++) {
            GlobalContact cont = deptList.get(i);
            if (parent != null) {
                if (cont.parent_id.equals(parent.id)) {
                    deptList.remove(cont);
                    contactList.add(cont);
                    sortDept(cont, deptList);
                    break;
                }
            } else {
                if (StringUtils.isEmpty(cont.parent_id)) {
                    deptList.remove(cont);
                    contactList.add(cont);
                    sortDept(cont, deptList);
                    break;
                }
            }
        }

    }

    /**
     * If the store returns no departments, contactList stays empty, myTeam stays null and
     * Config.M_TEAM is not touched. The next call then queries the store again.
     */
    private void initDept() {
        if (contactList.size() == 0) {
            GlobalContactDao gcDao = GlobalContactDao.getInstance();
            List<GlobalContact> deptList = gcDao.queryGlobalContactByTypeMask(GlobalContact.DataType.DEPT);
            if (deptList != null && deptList.size() > 0) {
                contactList.clear();
                sortDept(null, deptList);
                if (contactList != null && contactList.size() > 0) {
                    // The last entry is the deepest department in the chain, which becomes the
                    // user's team.
                    myTeam = contactList.get(contactList.size() - 1);
                    Config.M_TEAM = myTeam;
                }
            }
        }
    }

    /**
     * Each department in the chain becomes one JMPath, in order from root to deepest. Its
     * DataScene points at that department's id and name, and backReloadData is set to true. The
     * whole list goes out as the path extra, together with myTeam, which is null if no departments
     * were found.
     */
    public void startMyTeam() {
        initDept();
        ArrayList<JMPath> path = new ArrayList<>();
        for (GlobalContact contact : contactList) {
            JMPath curPath = new JMPath();
            curPath.id = contact.id;
            curPath.name = contact.name;
            curPath.dataScene = new DataScene();
            curPath.dataScene.mDepartment = new Department();
            curPath.dataScene.mDepartment.gid = contact.id;
            curPath.dataScene.mDepartment.name = contact.name;
            curPath.dataScene.backReloadData = true;
            path.add(curPath);
        }
        Intent intent = new Intent(getContext(), DepartmentActivity2.class);
        intent.putExtra(Constants.ACTIVITY_EXTAR_DEPT_PATH, path);
        intent.putExtra(Constants.ACTIVITY_EXTAR_MY_TEAM, myTeam);
        getContext().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The follow-list Intent is built up front. Cases that open other screens start their own
        // Intent and return, while the two follow cases add extras and break so this Intent is
        // launched after the switch.
        Intent intent = new Intent(getContext(), FollowActivity.class);
        switch (v.getId()) {
            //审批
            case R.id.layoutApproval:
                Intent intentApproval = new Intent(getContext(), ApprovalActivity.class);
                getContext().startActivity(intentApproval);
                return;
            //企业号
            case R.id.layoutSubAccount:
                Intent pubintent = new Intent(getContext(), AccountActivity.class);
                // account_type 2 selects enterprise accounts, and 1, further down, selects app
                // accounts.
                pubintent.putExtra("account_type", 2);
                getContext().startActivity(pubintent);
                return;
            //App号
            case R.id.layoutAppAccount:
                Intent appintent = new Intent(getContext(), AccountActivity.class);
                appintent.putExtra("account_type", 1);
                getContext().startActivity(appintent);
                return;
            //公司架构
            case R.id.layout_organization:
                initDept();
                // The organization screen gets only myTeam and no path, unlike startMyTeam.
                intent = new Intent(getContext(), DepartmentActivity2.class);
                intent.putExtra(Constants.ACTIVITY_EXTAR_MY_TEAM, myTeam);
                getContext().startActivity(intent);
                return;
            //我的团队
            case R.id.layout_my_team:
                startMyTeam();
                return;
            //我关注的
            case R.id.layoutFollowed:
                // type 1 lists the people the user follows, and type 2 lists the people who follow
                // the user. Each comes with a matching title.
                intent.putExtra("type", 1);
                intent.putExtra(Constants.ACTIVITY_EXTAR_TITLE, mContext.getString(R.string.contact_followed));
                break;
            //关注我的
            case R.id.layoutFollowing:
                intent.putExtra("type", 2);
                intent.putExtra(Constants.ACTIVITY_EXTAR_TITLE, mContext.getString(R.string.contact_following));
                break;
            // 外部联系人
            case R.id.layout_external_contacts:
                return;
            // An unmatched view id falls through to start the follow screen with no type or title.
            default:
                break;
        }

        //关注我的和我关注的
        getContext().startActivity(intent);
    }
}

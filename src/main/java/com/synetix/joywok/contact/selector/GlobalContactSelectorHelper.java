/*
 * Builds and starts the contact selector screens, with one static method for each use case. Each
 * method fills a fixed set of string-keyed extras: a title from a string resource, the data
 * source, the data type, the select mode and some display flags. It then calls
 * startActivityForResult, or startActivity in the last method. Preselected contacts do not travel
 * in the intent. The methods that take a selected list copy it into the shared static
 * ObjCache.sCachedSelectedContacts and set extra_initial_has_selected_data, so the opened screen
 * knows to read it. Excluded contacts travel as a list of their ids.
 */
package com.synetix.joywok.contact.selector;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import com.synetix.joywok.R;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.global.ObjCache;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class GlobalContactSelectorHelper {

    /**
     * 单用户选择器
     *
     * @param activity
     * @param reqCode
     * @param selectorTitle
     * @param showMyself 是否显示自己
     */
    public static void selectSingleUser(@NonNull Activity activity, int reqCode, @StringRes int selectorTitle, boolean showMyself) {
        // showMyself is copied straight into extra_show_myself_item. Every other extra is fixed,
        // so callers can vary only the title and that flag.
        Intent intent = new Intent(activity, GlobalContactSelectorActivity.class);
        intent.putExtra("extra_title", activity.getString(selectorTitle));
        intent.putExtra("extra_data_source", 2);
        intent.putExtra("extra_data_type", GlobalContact.DataType.USER);
        intent.putExtra("extra_show_myself_item", showMyself);
        intent.putExtra("extra_select_mode", 1);
        activity.startActivityForResult(intent, reqCode);

        // overridePendingTransition has to follow the start call directly to swap the system
        // transition for a fade. Methods that skip it keep the default animation.
        activity.overridePendingTransition(R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 联系人单选器
     *
     * @param fragment
     * @param reqCode
     * @param selectorTitle
     */
    public static void selectContactForAt(Fragment fragment, int reqCode, @StringRes int selectorTitle) {

        // A fragment that is not attached has a null activity. In that case the method returns
        // without starting anything, and the caller never gets a result callback.
        Activity activity = fragment.getActivity();
        if(activity == null){
            return;
        }
        Intent intent = new Intent(activity, GlobalContactSelectorActivity.class);
        intent.putExtra("extra_title", fragment.getString(selectorTitle));
        intent.putExtra("extra_data_source", 2);
        intent.putExtra("extra_data_type", GlobalContact.DataType.ALL);
        intent.putExtra("extra_select_mode", 1);
        intent.putExtra("extra_show_common_use_objs", true);
        intent.putExtra("extra_share_scope_grouping", 2);
        // Starting through the fragment instead of the activity sends the result, tagged with
        // reqCode, to the fragment's onActivityResult.
        fragment.startActivityForResult(intent, reqCode);

        activity.overridePendingTransition(R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 联系人单选器
     *
     * @param activity
     * @param reqCode
     * @param selectorTitle
     */
    public static void selectContactForAt(@NonNull Activity activity, int reqCode, @StringRes int selectorTitle) {

        // Uses the same extras as the fragment overload, but the title is resolved through the
        // activity and the result returns to the activity.
        Intent intent = new Intent(activity, GlobalContactSelectorActivity.class);
        intent.putExtra("extra_title", activity.getString(selectorTitle));
        intent.putExtra("extra_data_source", 2);
        intent.putExtra("extra_data_type", GlobalContact.DataType.ALL);
        intent.putExtra("extra_select_mode", 1);
        intent.putExtra("extra_show_common_use_objs", true);
        intent.putExtra("extra_share_scope_grouping", 2);
        activity.startActivityForResult(intent, reqCode);

        activity.overridePendingTransition(R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void snsShareScope(@NonNull Activity activity, int reqCode,
                                     ArrayList<GlobalContact> selectedList) {

        Intent intent = new Intent(activity, GlobalContactSelectorActivity.class);
        intent.putExtra("extra_title", activity.getResources().getString(R.string.select_target));
        intent.putExtra("extra_data_source", 2);
        intent.putExtra("extra_data_type", GlobalContact.DataType.ALL);
        intent.putExtra("extra_select_mode", 4);
        intent.putExtra("extra_show_myself_item", false);
        intent.putExtra("extra_show_public_item", true);
        intent.putExtra("extra_show_common_use_objs", true);
        intent.putExtra("extra_allow_rm_initial_selected_data", true);
        intent.putExtra("extra_share_scope_grouping", 1);

        // The selection is copied into a new list and parked in the shared static cache instead of
        // the intent. The copy is shallow, so the contact objects themselves are shared.
        // selectedList must not be null, because copying null throws NullPointerException. The
        // SoftReference can be cleared by the garbage collector under memory pressure, so the
        // receiving screen may find it empty.
        ObjCache.sCachedSelectedContacts = new SoftReference<>(new ArrayList<>(selectedList));
        // This flag is set even when selectedList is empty, whereas selectUsers sets it only for a
        // non-empty list.
        intent.putExtra("extra_initial_has_selected_data", true);

        // The cache is written before the start call, so it is in place when the selector opens.
        // If another of these methods runs before that screen reads the cache, it replaces the
        // cached list.
        activity.startActivityForResult(intent, reqCode);
    }

    public static void eventsInviteUser(@NonNull Activity activity, int reqCode,
                                        ArrayList<GlobalContact> selectedList) {

        // Opens EventsInviteUserActivity instead of GlobalContactSelectorActivity, but with the
        // same extra keys.
        Intent intent = new Intent(activity, EventsInviteUserActivity.class);
        intent.putExtra("extra_title", activity.getString(R.string.select_target));
        intent.putExtra("extra_data_source", 2);
        intent.putExtra("extra_data_type", GlobalContact.DataType.USER);
        intent.putExtra("extra_select_mode", 3);
        intent.putExtra("extra_show_myself_item", false);

        ObjCache.sCachedSelectedContacts = new SoftReference<>(new ArrayList<>(selectedList));
        intent.putExtra("extra_initial_has_selected_data", true);
        // Initial selections may not be removed here, which is the opposite of snsShareScope,
        // selectTeamGroup, selectTask and selectProject.
        intent.putExtra("extra_allow_rm_initial_selected_data", false);

        activity.startActivityForResult(intent, reqCode);
    }

    public static void selectTeamGroup(@NonNull Activity activity, int reqCode,
                                       ArrayList<GlobalContact> selectedList) {

        Intent intent = new Intent(activity, GlobalContactSelectorActivity.class);
        intent.putExtra("extra_title", activity.getString(R.string.app_sns_share_to_team_group));
        intent.putExtra("extra_data_source", 2);
        // The two data type constants are combined with bitwise OR, so the extra carries the bits
        // of both group and department.
        intent.putExtra("extra_data_type", GlobalContact.DataType.GROUP | GlobalContact.DataType.DEPT);
        intent.putExtra("extra_select_mode", 4);
        intent.putExtra("extra_show_myself_item", false);
        intent.putExtra("extra_show_common_use_objs", true);
        intent.putExtra("extra_allow_rm_initial_selected_data", true);

        ObjCache.sCachedSelectedContacts = new SoftReference<>(new ArrayList<>(selectedList));
        intent.putExtra("extra_initial_has_selected_data", true);
        // The commonly-used key matches the data type: jw_n_deptgroup goes with groups and
        // departments, as in atTeamGroup.
        intent.putExtra("extra_commonly_used_type", "jw_n_deptgroup");

        activity.startActivityForResult(intent, reqCode);
    }

    public static void atTeamGroup(@NonNull Activity activity, int reqCode) {

        // Counterpart of selectTeamGroup without a preselected list. It uses the same data type
        // and commonly-used key, but select mode 1 as selectSingleUser does, and writes nothing to
        // the cache.
        Intent intent = new Intent(activity, GlobalContactSelectorActivity.class);
        intent.putExtra("extra_title", activity.getString(R.string.app_sns_at_team_group));
        intent.putExtra("extra_data_source", 2);
        intent.putExtra("extra_data_type", GlobalContact.DataType.GROUP | GlobalContact.DataType.DEPT);
        intent.putExtra("extra_select_mode", 1);
        intent.putExtra("extra_show_myself_item", false);
        intent.putExtra("extra_show_common_use_objs", true);
        intent.putExtra("extra_commonly_used_type", "jw_n_deptgroup");

        activity.startActivityForResult(intent, reqCode);
    }

    public static void selectTask(@NonNull Activity activity, int reqCode,
                                  ArrayList<GlobalContact> selectedList) {

        // Has the same shape as selectTeamGroup, but with the task data type and the jw_n_task
        // commonly-used key.
        Intent intent = new Intent(activity, GlobalContactSelectorActivity.class);
        intent.putExtra("extra_title", activity.getString(R.string.app_sns_share_to_task));
        intent.putExtra("extra_data_source", 2);
        intent.putExtra("extra_data_type", GlobalContact.DataType.TASK);
        intent.putExtra("extra_select_mode", 4);
        intent.putExtra("extra_show_myself_item", false);
        intent.putExtra("extra_show_common_use_objs", true);
        intent.putExtra("extra_allow_rm_initial_selected_data", true);

        ObjCache.sCachedSelectedContacts = new SoftReference<>(new ArrayList<>(selectedList));
        intent.putExtra("extra_initial_has_selected_data", true);
        intent.putExtra("extra_commonly_used_type", "jw_n_task");

        activity.startActivityForResult(intent, reqCode);
    }

    public static void atTask(@NonNull Activity activity, int reqCode) {

        // Pairs with selectTask in the way atTeamGroup pairs with selectTeamGroup: select mode 1,
        // no cached list, no transition override.
        Intent intent = new Intent(activity, GlobalContactSelectorActivity.class);
        intent.putExtra("extra_title", activity.getString(R.string.app_sns_at_task));
        intent.putExtra("extra_data_source", 2);
        intent.putExtra("extra_data_type", GlobalContact.DataType.TASK);
        intent.putExtra("extra_select_mode", 1);
        intent.putExtra("extra_show_myself_item", false);
        intent.putExtra("extra_show_common_use_objs", true);
        intent.putExtra("extra_commonly_used_type", "jw_n_task");

        activity.startActivityForResult(intent, reqCode);
    }

    public static void selectProject(@NonNull Activity activity, int reqCode,
                                     ArrayList<GlobalContact> selectedList) {

        // Has the same shape as selectTask, with the project data type and the jw_n_project key.
        Intent intent = new Intent(activity, GlobalContactSelectorActivity.class);
        intent.putExtra("extra_title", activity.getString(R.string.app_sns_share_to_project));
        intent.putExtra("extra_data_source", 2);
        intent.putExtra("extra_data_type", GlobalContact.DataType.PROJECT);
        intent.putExtra("extra_select_mode", 4);
        intent.putExtra("extra_show_myself_item", false);
        intent.putExtra("extra_show_common_use_objs", true);
        intent.putExtra("extra_allow_rm_initial_selected_data", true);

        ObjCache.sCachedSelectedContacts = new SoftReference<>(new ArrayList<>(selectedList));
        intent.putExtra("extra_initial_has_selected_data", true);
        intent.putExtra("extra_commonly_used_type", "jw_n_project");

        activity.startActivityForResult(intent, reqCode);
    }

    public static void atProject(@NonNull Activity activity, int reqCode) {

        // Pairs with selectProject: the same data type and key, select mode 1, and no preselected
        // contacts.
        Intent intent = new Intent(activity, GlobalContactSelectorActivity.class);
        intent.putExtra("extra_title", activity.getString(R.string.app_sns_at_project));
        intent.putExtra("extra_data_source", 2);
        intent.putExtra("extra_data_type", GlobalContact.DataType.PROJECT);
        intent.putExtra("extra_select_mode", 1);
        intent.putExtra("extra_show_myself_item", false);
        intent.putExtra("extra_show_common_use_objs", true);
        intent.putExtra("extra_commonly_used_type", "jw_n_project");

        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * 多用户选择器
     *
     * @param activity
     * @param reqCode
     * @param selectorTitle 选择器标题
     * @param selectedList  已选列表
     * @param execludeList  排除列表
     */
    public static void selectUsers(@NonNull Activity activity, int reqCode, @StringRes int selectorTitle,
                                   ArrayList<GlobalContact> selectedList, ArrayList<GlobalContact> execludeList) {

        Intent intent = new Intent(activity, GlobalContactSelectorActivity.class);
        intent.putExtra("extra_title", activity.getString(selectorTitle));
        intent.putExtra("extra_data_source", 2);
        intent.putExtra("extra_data_type", GlobalContact.DataType.USER);
        intent.putExtra("extra_select_mode", 3);
        intent.putExtra("extra_allow_rm_initial_selected_data", true);

        // The cache and its flag are written only for a non-empty list. A null or empty
        // selectedList leaves ObjCache.sCachedSelectedContacts as an earlier call left it, but
        // without the flag set.
        if (selectedList != null && selectedList.size() > 0) {
            ObjCache.sCachedSelectedContacts = new SoftReference<ArrayList<GlobalContact>>(new ArrayList<GlobalContact>(selectedList));
            intent.putExtra("extra_initial_has_selected_data", true);
        }

        if (execludeList != null && execludeList.size() > 0) {
            // Only each contact's id is sent. For example, two excluded contacts give two id
            // strings in list order, and duplicates are kept. The list goes through the
            // Serializable overload of putExtra.
            ArrayList<String> excludeIds = new ArrayList<String>();
            for (GlobalContact item : execludeList) {
                excludeIds.add(item.id);
            }
            intent.putExtra("extra_execlude_data", excludeIds);
        }

        activity.startActivityForResult(intent, reqCode);

        activity.overridePendingTransition(R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * (用于)创建群聊，邀请成员选择器
     * @param activity
     * @param reqCode
     * @param selectorTitle 选择器标题
     * @param execludeList  排除列表
     */
    public static void selectUsersForMUC(@NonNull Activity activity, int reqCode, @StringRes int selectorTitle,
                                         ArrayList<GlobalContact> execludeList, int selectCount, boolean excludeMe) {

        Intent intent = new Intent(activity, GlobalContactSelectorActivity.class);
        intent.putExtra("extra_title", activity.getString(selectorTitle));
        // This method and selectUsersForMUCWithIntent pass data source 1, where every other method
        // passes 2.
        intent.putExtra("extra_data_source", 1);
        intent.putExtra("extra_data_type", GlobalContact.DataType.USER);
        intent.putExtra("extra_select_mode", 3);
        // excludeMe is inverted because the extra states whether to show the current user, not
        // whether to hide them.
        intent.putExtra("extra_show_myself_item", !excludeMe);
        // selectCount is forwarded without any check, so zero or negative values reach the
        // selector unchanged.
        intent.putExtra("extra_max_select_count", selectCount);

        // Exclusions are handled as in selectUsers, but this method takes no preselected list, so
        // the cache is never written here.
        if (execludeList != null && execludeList.size() > 0) {
            ArrayList<String> excludeIds = new ArrayList<String>();
            for (GlobalContact item : execludeList) {
                excludeIds.add(item.id);
            }
            intent.putExtra("extra_execlude_data", excludeIds);
        }

        activity.startActivityForResult(intent, reqCode);

        activity.overridePendingTransition(R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void selectUsersForMUCWithIntent(@NonNull Activity activity, @StringRes int selectorTitle,
                                         ArrayList<GlobalContact> execludeList, int selectCount, int maxcount, boolean excludeMe, Intent intentRet) {

        Intent intent = new Intent(activity, GlobalContactSelectorActivity.class);
        intent.putExtra("extra_title", activity.getString(selectorTitle));
        intent.putExtra("extra_data_source", 1);
        intent.putExtra("extra_data_type", GlobalContact.DataType.USER);
        intent.putExtra("extra_select_mode", 3);
        intent.putExtra("extra_show_myself_item", !excludeMe);
        intent.putExtra("extra_max_select_count", selectCount);
        // selectCount and maxcount are sent under separate keys, extra_max_select_count and
        // extra_max_count, with no check between them.
        intent.putExtra("extra_max_count", maxcount);

        if (execludeList != null && execludeList.size() > 0) {
            ArrayList<String> excludeIds = new ArrayList<String>();
            for (GlobalContact item : execludeList) {
                excludeIds.add(item.id);
            }

            intent.putExtra("extra_execlude_data", excludeIds);
        }

        // There is no request code: the screen is opened with startActivity, so nothing comes back
        // through onActivityResult. intentRet is passed along as a Parcelable extra for the
        // selector to use.
        intent.putExtra("extra_result_intent", intentRet);

        activity.startActivity(intent);

        activity.overridePendingTransition(R.anim.fade_in, android.R.anim.fade_out);
    }

}

/*
 * Feeds a contact selector list from two sources: a common-use list, shown first, followed by
 * contacts loaded from the database, or else a search result list that replaces both. An optional
 * public pseudo-item can be placed at the head of the common list. isSearchData decides whether
 * getView draws section headers: the common group gets a single recent or favorite header, and the
 * remaining contacts get alphabetical headers taken from the first pinyin letter, with every
 * non-letter grouped under '#'. In multi-select mode each row's checkbox mirrors membership in the
 * selected list handed over by the caller.
 */
package com.synetix.joywok.contact.selector;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.synetix.joywok.R;
import com.synetix.joywok.cfg.Config;
import com.synetix.joywok.entity.db.GlobalContact;
import com.synetix.joywok.http.JWDataHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class GlobalContactAdapter extends ArrayAdapter<GlobalContact> {
    private boolean isSingleSelectMode = false;
    private List<GlobalContact> mSelectedDatas = null;
    private List<GlobalContact> mDbContactDatas = null;
    private List<GlobalContact> mCommonUseObjs = null;
    private List<GlobalContact> mSearchDatas = null;
    private GlobalContact mPublicItem = null;
    private boolean isSearchData = false;
    private int mDescType = 0; //0 不显示 1 职位 2邮箱

    /**
     * Compared against "jw_n_deptgroup" to enable the my-team header, and chooses the recent or
     * favorite label for the common section.
     */
    public String commonlyUsedType = null;

    /**
     * The caller's selection list is kept by reference, so adding or removing items there changes
     * the checkboxes on the next redraw.
     */
    public GlobalContactAdapter(Context context, boolean isSingleSelectMode, List<GlobalContact> selectedDatas, int descType) {
        super(context, android.R.layout.simple_list_item_multiple_choice);
        this.isSingleSelectMode = isSingleSelectMode;
        this.mSelectedDatas = selectedDatas;
        this.mDescType = descType;
    }

    public void setCommonUseObjs(List<GlobalContact> commonUseObjs, boolean insertPublicItem) {
        if (insertPublicItem) {
            if (commonUseObjs == null) {
                commonUseObjs = new ArrayList<GlobalContact>();
            }

            // The public item is created once and reused, so later calls test for the same object
            // through contains.
            if (mPublicItem == null) {
                mPublicItem = new GlobalContact();
                mPublicItem.id = "joywok_post_public_object";
                mPublicItem.name = getContext().getString(R.string.share_public);
                mPublicItem.title = getContext().getString(R.string.app_sns_public_item_title);
            }
            if (!commonUseObjs.contains(mPublicItem)) {
                commonUseObjs.add(0, mPublicItem);
            }
        }

        // A null or empty list is ignored and the previous common list stays in place, unless the
        // public item was just added to it.
        if (commonUseObjs != null && commonUseObjs.size() > 0) {
            this.mCommonUseObjs = commonUseObjs;
            resetAllDatas();
            isSearchData = false;
        }
    }

    public void setDbContactDatas(List<GlobalContact> contactDatas) {
        // A null or empty list is ignored and the displayed data is left as it was.
        if (contactDatas != null && contactDatas.size() > 0) {
            this.mDbContactDatas = contactDatas;
            resetAllDatas();
            isSearchData = false;
        }
    }

    public List<GlobalContact> getDbContactDatas() {
        return this.mDbContactDatas;
    }

    public void showSearchDatas(List<GlobalContact> contactDatas) {
        if (contactDatas != null) {
            // Notification is paused so clear and addAll cause a single refresh; an empty result
            // clears the list but keeps the previous mSearchDatas.
            setNotifyOnChange(false);
            clear();

            if (contactDatas.size() > 0) {
                addAll(contactDatas);
                mSearchDatas = contactDatas;
            }
            setNotifyOnChange(true);
            notifyDataSetChanged();
            isSearchData = true;
        }
    }

    public void showDbAndCommonDatas() {
        resetAllDatas();
        isSearchData = false;
    }

    public boolean hasSearchData(GlobalContact contact) {
        return mSearchDatas != null && mSearchDatas.contains(contact);
    }

    public boolean isCurSearch() {
        return isSearchData;
    }

    /**
     * Rebuilds the list with common-use items first and database contacts after them, which the
     * section logic in getView relies on.
     */
    private void resetAllDatas() {
        setNotifyOnChange(false);
        clear();
        if (mCommonUseObjs != null && mCommonUseObjs.size() > 0) {
            addAll(mCommonUseObjs);
        }
        if (mDbContactDatas != null && mDbContactDatas.size() > 0) {
            addAll(mDbContactDatas);
        }
        setNotifyOnChange(true);
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GlobalContact contact = getItem(position);
        MyViewHolder holder = null;
        // userID is set only when a holder is first created, so reused rows keep the id of their
        // first contact.
        if (convertView == null) {
            holder = new MyViewHolder(getContext());
            convertView = holder.mView;
            holder.userID = contact.id;
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        // In single-select mode the checkbox visibility is left as the layout sets it.
        if (!isSingleSelectMode) {
            holder.checkBox1.setVisibility(View.VISIBLE);
            if (mSelectedDatas.contains(contact)) {
                holder.checkBox1.setChecked(true);
            } else {
                holder.checkBox1.setChecked(false);
            }
        }

        updateAvatarView(holder, contact);

        // Underscores in names are shown as spaces.
        String name = contact.name.replace("_", " ");
        holder.textViewName.setText(name);

        String desc = "";
        if (mDescType == 1) {
            if (!StringUtils.isEmpty(contact.title)) {
                desc = contact.title;
            }
        } else if (mDescType == 2) {
            if (!StringUtils.isEmpty(contact.email)) {
                desc = contact.email;
            }
        }

        holder.textViewDetail.setText(desc);
        if (isSearchData) { //搜索结果，不显示section等
            holder.textViewSection.setVisibility(View.GONE);
            holder.imageViewLineTop.setVisibility(View.GONE);
        } else {
            {
                // A department-group entry equal to Config.M_TEAM whose id equals its pinyin gets
                // a "my team" header.
                if ("jw_n_deptgroup".equals(commonlyUsedType)
                        && contact.equals(Config.M_TEAM)
                        && contact.id.equals(contact.pinyin)) {
                    holder.textViewSection.setText(R.string.app_my_team);
                    holder.textViewSection.setVisibility(View.VISIBLE);
                    holder.imageViewLineTop.setVisibility(View.VISIBLE);
                } else {
                    // The row that follows the my-team entry treats it as having no predecessor,
                    // so a common item there gets its section header again.
                    GlobalContact preContact = position == 0 ? null : getItem(position - 1);
                    if (preContact != null && "jw_n_deptgroup".equals(commonlyUsedType)
                            && preContact.equals(Config.M_TEAM)
                            && preContact.id.equals(preContact.pinyin)) {
                        preContact = null;
                    }
                    updateSectionViewWithData(holder, contact, preContact);
                }
            }
        }
        return convertView;
    }

    private void updateAvatarView(MyViewHolder holder, GlobalContact contact) {
        // Recycled rows may still hold an earlier bitmap, so it is cleared before a new image is
        // chosen.
        holder.imageViewAvatar.setImageBitmap(null);
        if (mPublicItem != null && mPublicItem.equals(contact)) {
            holder.imageViewAvatar.setImageResource(R.drawable.folder_public_focus);
            holder.textViewDetail.setVisibility(View.VISIBLE);
        } else {
            int defaultImg = contact.getDefaultImgSrc();
            // Users load avatar_l and keep the detail line; other entries with a logo load it and
            // hide the detail line; the rest fall back to a group or default drawable.
            if ("jw_n_user".equals(contact.type)) {
                JWDataHelper dataHelper = JWDataHelper.shareDataHelper();
                dataHelper.setImageToView(2, contact.avatar_l, holder.imageViewAvatar, defaultImg, dataHelper.getLayoutSize(holder.imageViewAvatar));
                holder.textViewDetail.setVisibility(View.VISIBLE);
            } else if(!TextUtils.isEmpty(contact.logo)) {
                JWDataHelper dataHelper = JWDataHelper.shareDataHelper();
                dataHelper.setImageToView(2, contact.logo, holder.imageViewAvatar, defaultImg, dataHelper.getLayoutSize(holder.imageViewAvatar));
                holder.textViewDetail.setVisibility(View.GONE);
            } else {
                if (contact.type.equals("jw_n_group")) {
                    holder.imageViewAvatar.setImageResource(R.drawable.group_default_avatar);
                } else {
                    holder.imageViewAvatar.setImageResource(R.drawable.default_avatar);
                }
                holder.textViewDetail.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateSectionViewWithData(MyViewHolder holder, GlobalContact contact, GlobalContact preContact) {
        if (isCommonUserContains(contact)) {
            updateCommonSectionView(holder, contact, preContact);
        } else {
            updateNormalSectionView(holder, contact, preContact);
        }
    }

    /**
     * indexOf matches by equals, but only the same instance counts, so an equal contact from the
     * database list is treated as a normal entry; only the first equal element is checked.
     */
    private boolean isCommonUserContains(GlobalContact contact) {
        if (mCommonUseObjs != null) {
            int x = mCommonUseObjs.indexOf(contact);
            if(x >= 0) {
                GlobalContact con = mCommonUseObjs.get(x);
                if (con == contact) return true;
            }
        }
        return false;
    }

    private void updateCommonSectionView(MyViewHolder holder, GlobalContact contact, GlobalContact preContact) {
        // Only the first common item, which has no predecessor, shows the header; later common
        // items hide it.
        if (preContact == null) {
            if(!StringUtils.isEmpty(commonlyUsedType)) {
                holder.textViewSection.setText(R.string.app_sns_share_recently_used);
            }
            else {
                holder.textViewSection.setText(R.string.favorite);
            }
            holder.textViewSection.setVisibility(View.VISIBLE);
            holder.imageViewLineTop.setVisibility(View.VISIBLE);
        } else {
            holder.textViewSection.setVisibility(View.GONE);
            holder.imageViewLineTop.setVisibility(View.GONE);
        }
    }

    private void updateNormalSectionView(MyViewHolder holder, GlobalContact contact, GlobalContact preContact) {
        char c = getHeaderChar(contact, preContact);
        // A zero char from getHeaderChar means the row continues the previous letter group.
        if (c > 0) {
            holder.textViewSection.setText(c + "");
            holder.textViewSection.setVisibility(View.VISIBLE);
            holder.imageViewLineTop.setVisibility(View.VISIBLE);
        } else {
            holder.textViewSection.setVisibility(View.GONE);
            holder.imageViewLineTop.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so recycled views can be reused for any position.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Reads the checkbox through the holder stored in the row's tag, so the view must come from
     * this adapter's getView.
     */
    public boolean isItemChecked(View itemView) {
        MyViewHolder holder = (MyViewHolder) itemView.getTag();
        return holder.checkBox1.isChecked();
    }

    public boolean isCommonUseObj(GlobalContact contact) {
        return mCommonUseObjs != null && isCommonUserContains(contact);
    }

    /**
     * Matches by the fixed id rather than by instance, so a separately created copy of the public
     * item also counts.
     */
    public boolean isPublicItem(GlobalContact contact) {
        return "joywok_post_public_object".equals(contact.id);
    }

    public GlobalContact getPublicItem() {
        return mPublicItem;
    }

    static class MyViewHolder {
        public View mView = null;

        public TextView textViewName;
        public TextView textViewDetail;
        public TextView textViewSection;

        public CheckBox checkBox1;
        public ImageView imageViewAvatar;
        public ImageView imageViewLineTop;
        public String userID;

        public int position;

        public MyViewHolder(Context context) {
            mView = View.inflate(context, R.layout.contact_item, null);

            textViewName = (TextView) mView.findViewById(R.id.textViewName);
            textViewDetail = (TextView) mView.findViewById(R.id.textViewDetail);
            textViewSection = (TextView) mView.findViewById(R.id.textViewSection);
            checkBox1 = (CheckBox) mView.findViewById(R.id.checkBox1);
            imageViewAvatar = (ImageView) mView.findViewById(R.id.imageViewAvatar);
            imageViewLineTop = (ImageView) mView.findViewById(R.id.imageViewLineTop);
        }
    }

    /**
     * The comparison is skipped when the previous row is a common item, so the first database
     * contact always starts a section; e.g. previous "li" and current "lu" both give 'L', so no
     * header appears.
     */
    private char getHeaderChar(GlobalContact thisContact, GlobalContact preContact) {
        char thisC = getFirstChar(thisContact);
        if (preContact != null && (mCommonUseObjs == null || !isCommonUserContains(preContact))) { //常用分组
            char preC = getFirstChar(preContact);
            // Two letter-less first characters, such as '1' and '@', share the '#' group, so the
            // second one shows no header.
            if (thisC == preC || ((thisC < 'A' || thisC > 'Z') && (preC < 'A' || preC > 'Z'))) { //首字符都是#或者相同
                thisC = 0;
            }
        }
        // A contact with empty pinyin yields 0 and never gets a header.
        if (thisC > 0) {
            if (thisC < 'A' || thisC > 'Z') {
                thisC = '#';
            }
        }
        return thisC;
    }

    private char getFirstChar(GlobalContact contact) {
        char c = 0;
        if (contact != null && !TextUtils.isEmpty(contact.pinyin)) {
            c = contact.pinyin.charAt(0);
        }
        // Lower-case ASCII letters become upper case by subtracting 0x20, e.g. 'b' (0x62) becomes
        // 'B' (0x42); other characters pass through unchanged.
        if (c >= 'a' && c <= 'z') {
            c = (char) (c - 0x20);
        }
        return c;
    }

}

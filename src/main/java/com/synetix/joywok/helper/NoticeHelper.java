/*
 * Maps a notification to the Intent that opens its target screen. The activity is chosen from
 * app_type and, for some types, also from the numeric key. Whenever an intent is built, the
 * notification's app_id and domain_id are attached as extras. A type with no matching key yields
 * null. Unknown app types fall back to the main activity.
 */
package com.synetix.joywok.helper;

import android.content.Context;
import android.content.Intent;

import com.synetix.joywok.GroupDetailActivity3;
import com.synetix.joywok.MainActivity;
import com.synetix.joywok.cfg.Constants;
import com.synetix.joywok.data.JMNotification;
import com.synetix.joywok.file.FileActivity2;
import com.synetix.joywok.joymail.CommentEmail;
import com.synetix.joywok.joymail.MailActivity;
import com.synetix.joywok.joymail.MailListSecondaryActivity;
import com.synetix.joywok.sns.SnsDetailActivity;
import com.synetix.joywok.sns.SnsFileComment;
import com.synetix.joywok.util.XUtil;

public class NoticeHelper {
    public static Intent systemNofity(Context context , JMNotification notify){
        Intent intent =null;
       if("jw_app_as".equals(notify.app_type)){
           intent = new Intent(context,SnsDetailActivity.class);
       }else if("jw_app_folder".equals(notify.app_type)){
           intent = new Intent(context,FileActivity2.class);
           intent.putExtra("file_root_type",Constants.FILE_ROOT_IN_FOLDER);

       }else if("jw_app_file".equals(notify.app_type)){
           //如果是评论，就进入评论页面
           if(notify.key == 4  ){
                intent = new Intent(context,SnsFileComment.class);
           }else if(notify.key == 3){
                intent = new Intent(context,FileActivity2.class);
                intent.putExtra("file_root_type",Constants.FILE_ROOT_IN_FOLDER);
            }

       }else if("jw_app_group".equals(notify.app_type)){
           intent = new Intent(context,GroupDetailActivity3.class);
       }else if("jw_app_joymail".equals(notify.app_type)){
           if(notify.key == 15){
               intent = new Intent(context,MailActivity.class);
           }else if(notify.key == 20){
               intent = new Intent(context,CommentEmail.class);
           }else if(notify.key == 21){
               intent = new Intent(context, MailListSecondaryActivity.class);
           }
            // For mail notifications a missing app_id is filled from the notification id. This
            // changes the passed object, so the extra added below carries that id instead.
            if(notify.app_id == null) {
                notify.app_id =notify.id;
            }
       } else if("jw_app_sys".equals(notify.app_type) || "sys".equals(notify.app_type)){
           if(notify.key == 110){
               intent = new Intent(context, MainActivity.class);
               intent.putExtra("SwitchingDomain",notify.domain_id);
           }else if(notify.key == 1){
               // Key 1 delegates intent creation to XUtil. If the result is non-null, the app_id
               // and domain extras are still added below.
               intent = XUtil.getStartHomePageIntent(context,notify.app_id);
           }
       }else{
           intent = new Intent(context,MainActivity.class);
       }
       // The intent is still null here for cases such as jw_app_file with key 5 or jw_app_sys with
       // key 2, so the caller must check the result.
       if(intent != null){
           intent.putExtra("app_id",notify.app_id);
           intent.putExtra("DomainID",notify.domain_id);
       }
       return intent;
    }
}
